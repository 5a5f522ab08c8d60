// A small working replacement for ActiveAndroid, written for this project: the database name,
// version and model classes handed to ActiveAndroid.initialize.
package com.activeandroid;

import android.content.Context;

/**
 * Holds the builder's settings unchanged; unlike ActiveAndroid, create reads no manifest meta-data
 * or defaults, so an unset database name stays null.
 */
public final class Configuration {
    final Context context;
    final String databaseName;
    final int databaseVersion;
    final Class<?>[] modelClasses;

    private Configuration(Builder b) {
        context = b.context;
        databaseName = b.databaseName;
        databaseVersion = b.databaseVersion;
        modelClasses = b.modelClasses;
    }

    public static final class Builder {
        private final Context context;
        private String databaseName;
        private int databaseVersion = 1;
        private Class<?>[] modelClasses = new Class<?>[0];

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDatabaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Builder setDatabaseVersion(int databaseVersion) {
            this.databaseVersion = databaseVersion;
            return this;
        }

        public Builder setModelClasses(Class<?>... modelClasses) {
            this.modelClasses = modelClasses;
            return this;
        }

        public Configuration create() {
            return new Configuration(this);
        }
    }
}
