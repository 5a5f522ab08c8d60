// A small working replacement for ActiveAndroid, written for this project: opens the app's SQLite
// database (creating each model's table when missing) and runs transactions on it.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    /** A new version only creates the tables still missing; existing tables are left as they are. */
    public static synchronized void initialize(Configuration configuration, boolean loggingEnabled) {
        dispose();
        Cache.context = configuration.context;
        Cache.helper = new SQLiteOpenHelper(configuration.context, configuration.databaseName, null,
                configuration.databaseVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        for (Class<?> type : configuration.modelClasses) {
            Cache.openDatabase(type);
        }
    }

    public static synchronized void dispose() {
        if (Cache.helper != null) {
            Cache.helper.close();
        }
        Cache.helper = null;
        Cache.columns.clear();
    }

    public static void beginTransaction() {
        Cache.helper.getWritableDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.helper.getWritableDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.helper.getWritableDatabase().endTransaction();
    }
}
