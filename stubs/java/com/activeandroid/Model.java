// A small working replacement for ActiveAndroid, written for this project: a row of the table its
// subclass names, written from and read into the subclass's @Column fields.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

public abstract class Model {
    /** The row id, null until the first successful save. */
    Long id;

    /** Inserts or updates the row; returns its id, or -1 when a constraint rejects an insert. */
    public final Long save() {
        SQLiteDatabase db = Cache.openDatabase(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : Cache.columnsOf(getClass())) {
                Object v = Cache.toSql(f.get(this));
                String name = Cache.columnName(f);
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Long) {
                    values.put(name, (Long) v);
                } else if (v instanceof Double) {
                    values.put(name, (Double) v);
                } else {
                    values.put(name, (String) v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = Cache.tableName(getClass());
        if (id == null) {
            long row = db.insert(table, null, values);
            id = row == -1 ? null : row;
            return row;
        }
        db.update(table, values, "Id = ?", new String[] {id.toString()});
        return id;
    }

    public final void delete() {
        Cache.openDatabase(getClass()).delete(Cache.tableName(getClass()), "Id = ?", new String[] {String.valueOf(id)});
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof Model && id != null && id.equals(((Model) o).id)
                && Cache.tableName(getClass()).equals(Cache.tableName(o.getClass()));
    }

    @Override
    public int hashCode() {
        return id == null ? super.hashCode() : id.hashCode();
    }
}
