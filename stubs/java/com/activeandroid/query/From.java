// Stand-in for ActiveAndroid's From: a SELECT on one model's table with optional where (bound
// arguments), order by and limit, returning filled model objects.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From<T extends Model> {
    final Class<T> mType;
    String mWhere;
    private final List<String> mArgs = new ArrayList<String>();
    private String mOrderBy;
    private String mLimit;

    From(Class<T> type) {
        mType = type;
    }

    /** Each ? in clause takes the next arg; a second where() is joined with AND. */
    public From<T> where(String clause, Object... args) {
        mWhere = mWhere == null ? clause : "(" + mWhere + ") AND (" + clause + ")";
        mArgs.addAll(Arrays.asList(toArgs(args)));
        return this;
    }

    public From<T> orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From<T> limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    public List<T> execute() {
        return run(mLimit);
    }

    /** The first matching row, or null when there is none. */
    public T executeSingle() {
        List<T> rows = run("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The where arguments, or null when there are none. */
    String[] args() {
        return mArgs.isEmpty() ? null : mArgs.toArray(new String[mArgs.size()]);
    }

    private List<T> run(String limit) {
        List<T> result = new ArrayList<T>();
        for (Model model : TableInfo.get(mType).select(mWhere, args(), mOrderBy, limit)) {
            result.add(mType.cast(model));
        }
        return result;
    }

    /** Booleans bind as 1 and 0, everything else as String.valueOf. */
    private static String[] toArgs(Object[] args) {
        if (args == null) {
            return new String[0];
        }
        String[] result = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Boolean) {
                result[i] = (Boolean) args[i] ? "1" : "0";
            } else {
                result[i] = String.valueOf(args[i]);
            }
        }
        return result;
    }
}
