// A small working replacement for ActiveAndroid, written for this project: the table, WHERE clause
// (its arguments bound as parameters) and ORDER BY of a Select or Delete, and running it.
package com.activeandroid.query;

import android.database.DatabaseUtils;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<?> type;
    private final boolean delete;
    private String where = "";
    private Object[] args = new Object[0];
    private String orderBy = "";

    From(Class<?> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        this.where = " WHERE " + clause;
        this.args = args;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = " ORDER BY " + orderBy;
        return this;
    }

    /** The matching rows in a new ArrayList; a Delete returns an empty list and throws SQLException on error. */
    public <T extends Model> List<T> execute() {
        if (delete) {
            Cache.openDatabase(type).execSQL("DELETE FROM " + Cache.tableName(type) + where, Cache.toArgs(args));
            return new ArrayList<T>();
        }
        return Cache.query(type, "SELECT * FROM " + Cache.tableName(type) + where + orderBy, args);
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        List<T> found = Cache.query(type, "SELECT * FROM " + Cache.tableName(type) + where + orderBy + " LIMIT 1", args);
        return found.isEmpty() ? null : found.get(0);
    }

    public int count() {
        return (int) DatabaseUtils.longForQuery(Cache.openDatabase(type),
                "SELECT COUNT(*) FROM " + Cache.tableName(type) + where, Cache.toArgs(args));
    }
}
