// Stand-in for ActiveAndroid's TableInfo (internal): a model class's table name and @Column
// fields, with the SQL that creates, fills, reads and deletes its rows.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> sCache = new HashMap<Class<?>, TableInfo>();

    final String mName;
    private final Class<? extends Model> mType;
    private final List<Field> mFields = new ArrayList<Field>();
    private final List<String> mColumns = new ArrayList<String>();

    private TableInfo(Class<? extends Model> type) {
        mType = type;
        Table table = type.getAnnotation(Table.class);
        mName = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    mFields.add(field);
                    mColumns.add(column.name().length() > 0 ? column.name() : field.getName());
                }
            }
        }
    }

    public static synchronized TableInfo get(Class<? extends Model> type) {
        TableInfo info = sCache.get(type);
        if (info == null) {
            info = new TableInfo(type);
            sCache.put(type, info);
        }
        return info;
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + mName + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < mFields.size(); i++) {
            Field field = mFields.get(i);
            Column column = field.getAnnotation(Column.class);
            sql.append(", ").append(mColumns.get(i)).append(' ').append(sqlType(field.getType()));
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        return sql.append(")").toString();
    }

    /**
     * Only int and boolean map to INTEGER here. ActiveAndroid also maps long, short and byte to
     * INTEGER and float and double to REAL, while this stub stores them as TEXT.
     */
    private static String sqlType(Class<?> type) {
        return type == int.class || type == boolean.class ? "INTEGER" : "TEXT";
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (int i = 0; i < mFields.size(); i++) {
                String name = mColumns.get(i);
                Object value = mFields.get(i).get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else {
                    values.put(name, String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /**
     * Runs a SELECT on this table and returns one filled object per row, Id included. A null
     * where, orderBy or limit leaves that part out.
     */
    public List<Model> select(String where, String[] whereArgs, String orderBy, String limit) {
        List<Model> result = new ArrayList<Model>();
        Cursor cursor = ActiveAndroid.getDatabase().query(mName, null, where, whereArgs, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                result.add(load(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Deletes the rows matching where (all rows when it is null). */
    public void delete(String where, String[] whereArgs) {
        ActiveAndroid.getDatabase().delete(mName, where, whereArgs);
    }

    private Model load(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            Model model = constructor.newInstance();
            model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (int i = 0; i < mFields.size(); i++) {
                Field field = mFields.get(i);
                Class<?> type = field.getType();
                int index = cursor.getColumnIndexOrThrow(mColumns.get(i));
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (type == int.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else {
                    // Any field that is not int or boolean is set from getString. A long or double
                    // column therefore cannot be loaded here, unlike in ActiveAndroid, which reads
                    // each type back as itself.
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot load a row of " + mName + " into " + mType.getName(), e);
        }
    }
}
