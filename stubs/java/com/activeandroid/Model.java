// Stand-in for ActiveAndroid's Model: one object is one row of its class's @Table, with an Id
// set once the row is inserted or loaded. Deliberately not Serializable, so a deserialized copy
// (e.g. from an Intent extra) has no Id and its save() inserts a new row.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    Long mId = null;

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the row when this object has no Id yet (an insert skipped by a UNIQUE ... ON
     * CONFLICT IGNORE column leaves the Id unset), otherwise updates the row with this Id.
     */
    public final void save() {
        TableInfo info = TableInfo.get(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            long id = db.insert(info.mName, null, info.toValues(this));
            if (id != -1) {
                mId = id;
            }
        } else {
            db.update(info.mName, info.toValues(this), "Id = ?", new String[]{String.valueOf(mId)});
        }
    }
}
