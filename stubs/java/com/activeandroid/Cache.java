// A small working replacement for ActiveAndroid, written for this project: holds the app context,
// the open database and each model's columns, and maps field values to and from SQLite.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Cache {
    static Context context;
    static SQLiteOpenHelper helper;
    /** The @Column fields of each model class whose table exists. */
    static final Map<Class<?>, List<Field>> columns = new HashMap<Class<?>, List<Field>>();

    private Cache() {
    }

    public static Context getContext() {
        return context;
    }

    /** The database, with the table of the given model class created if it is missing. */
    public static synchronized SQLiteDatabase openDatabase(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // ActiveAndroid creates every model's table when the database is first created, but here a
        // table is created on the first call for its class. An existing table keeps its old
        // columns, because CREATE TABLE IF NOT EXISTS adds none.
        if (!columns.containsKey(type)) {
            List<Field> fields = new ArrayList<Field>();
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(type)
                    + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            List<String> indexed = new ArrayList<String>();
            for (Class<?> c = type; c != Model.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    Column column = f.getAnnotation(Column.class);
                    if (column == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.add(f);
                    sql.append(", \"").append(columnName(f)).append("\" ").append(sqlType(f.getType()));
                    sql.append(column.notNull() ? " NOT NULL" : "").append(column.unique() ? " UNIQUE" : "");
                    if (column.index()) {
                        indexed.add(columnName(f));
                    }
                }
            }
            db.execSQL(sql.append(")").toString());
            for (String name : indexed) {
                db.execSQL("CREATE INDEX IF NOT EXISTS \"index_" + tableName(type) + "_" + name + "\" ON "
                        + tableName(type) + " (\"" + name + "\")");
            }
            columns.put(type, fields);
        }
        return db;
    }

    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    static List<Field> columnsOf(Class<?> type) {
        openDatabase(type);
        return columns.get(type);
    }

    static String columnName(Field f) {
        String name = f.getAnnotation(Column.class).name();
        return name.isEmpty() ? f.getName() : name;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /** A field value as stored: booleans 1/0, dates in millis, a model as its row id. */
    static Object toSql(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        } else if (v instanceof Date) {
            return ((Date) v).getTime();
        } else if (v instanceof Model) {
            return ((Model) v).id;
        } else if (v instanceof Float || v instanceof Double) {
            return ((Number) v).doubleValue();
        } else if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return v == null ? null : v.toString();
    }

    /** Query arguments as stored values, bound as strings (column affinity compares them). */
    public static String[] toArgs(Object[] args) {
        String[] out = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object v = toSql(args[i]);
            out[i] = v == null ? null : v.toString();
        }
        return out;
    }

    /** Runs a SELECT over the table of the given class and loads each row as a new model. */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> query(Class<?> type, String sql, Object[] args) {
        Cursor cursor = openDatabase(type).rawQuery(sql, toArgs(args));
        try {
            List<T> out = new ArrayList<T>();
            while (cursor.moveToNext()) {
                out.add((T) load(type, cursor));
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
    }

    private static Model load(Class<?> type, Cursor c) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        // Every row is loaded as a new instance, with no cache of models already loaded. Two
        // queries that reach the same row therefore give two separate objects, where ActiveAndroid
        // first looks for a loaded model with the same class and id.
        Model model = (Model) constructor.newInstance();
        model.id = c.getLong(c.getColumnIndexOrThrow("Id"));
        for (Field f : columnsOf(type)) {
            int i = c.getColumnIndex(columnName(f));
            Class<?> t = f.getType();
            if (i < 0 || c.isNull(i)) {
                if (i >= 0 && !t.isPrimitive()) {
                    f.set(model, null);
                }
                continue;
            }
            Object v;
            if (t == String.class) {
                v = c.getString(i);
            } else if (t == boolean.class || t == Boolean.class) {
                v = c.getLong(i) != 0;
            } else if (t == int.class || t == Integer.class) {
                v = c.getInt(i);
            } else if (t == long.class || t == Long.class) {
                v = c.getLong(i);
            } else if (t == double.class || t == Double.class) {
                v = c.getDouble(i);
            } else if (t == float.class || t == Float.class) {
                v = c.getFloat(i);
            } else if (t == Date.class) {
                v = new Date(c.getLong(i));
            } else {
                List<Model> found = query(t, "SELECT * FROM " + tableName(t) + " WHERE Id = ?",
                        new Object[] {c.getLong(i)});
                v = found.isEmpty() ? null : found.get(0);
            }
            f.set(model, v);
        }
        return model;
    }
}
