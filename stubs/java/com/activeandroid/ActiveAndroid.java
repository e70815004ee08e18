// Stand-in for ActiveAndroid's entry point: opens the app's SQLite database and creates the
// tables of the configured model classes.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
    private static final String DATABASE_NAME = "Application.db";
    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    /**
     * Opens the database for the configuration's context and creates any missing tables. A
     * second call closes the previous handle first.
     */
    public static synchronized void initialize(Configuration configuration) {
        if (sDatabase != null) {
            try {
                sDatabase.close();
            } catch (RuntimeException ignored) {
            }
            sDatabase = null;
        }
        SQLiteDatabase db = configuration.mContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        for (Class<? extends Model> type : configuration.mModelClasses) {
            db.execSQL(TableInfo.get(type).createSql());
        }
        sDatabase = db;
    }

    static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null) {
            throw new IllegalStateException("ActiveAndroid.initialize has not been called");
        }
        return sDatabase;
    }
}
