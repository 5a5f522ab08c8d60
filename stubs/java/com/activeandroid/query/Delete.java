// A small working replacement for ActiveAndroid, written for this project: starts a DELETE.
package com.activeandroid.query;

public final class Delete {
    public From from(Class<?> table) {
        return new From(table, true);
    }
}
