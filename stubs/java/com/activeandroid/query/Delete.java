// Stand-in for ActiveAndroid's Delete: new Delete().from(Model.class).where(...).execute()
// removes the matching rows (all rows without a where).
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public final class Delete {
    /** The table and where clause, built as a Select's are. */
    private From<?> mFrom;

    public Delete from(Class<? extends Model> table) {
        mFrom = new From<>(table);
        return this;
    }

    public Delete where(String clause, Object... args) {
        mFrom.where(clause, args);
        return this;
    }

    public void execute() {
        TableInfo.get(mFrom.mType).delete(mFrom.mWhere, mFrom.args());
    }
}
