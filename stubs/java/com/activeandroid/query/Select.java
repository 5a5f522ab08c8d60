// A small working replacement for ActiveAndroid, written for this project: starts a SELECT.
package com.activeandroid.query;

public final class Select {
    public From from(Class<?> table) {
        return new From(table, false);
    }
}
