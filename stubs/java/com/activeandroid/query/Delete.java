// Stand-in for ActiveAndroid's Delete: new Delete().from(Model.class).where(...).execute()
// removes the matching rows (all rows without a where).
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Delete {
    private Class<? extends Model> mType;
    private String mWhere;
    private final List<String> mArgs = new ArrayList<String>();

    public Delete from(Class<? extends Model> table) {
        mType = table;
        return this;
    }

    /** Each ? in clause takes the next arg; a second where() is joined with AND. */
    public Delete where(String clause, Object... args) {
        mWhere = mWhere == null ? clause : "(" + mWhere + ") AND (" + clause + ")";
        mArgs.addAll(Arrays.asList(From.toArgs(args)));
        return this;
    }

    public void execute() {
        TableInfo.get(mType).delete(mWhere, mArgs.isEmpty() ? null : mArgs.toArray(new String[mArgs.size()]));
    }
}
