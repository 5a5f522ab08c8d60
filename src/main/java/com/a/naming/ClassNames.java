/*
 * Joins a class's canonical name and a given name with a dot.
 */
package com.a.naming;

public final class ClassNames {
    public static String qualifiedNameOf(Class<?> cls, String name) {
        return cls.getCanonicalName() + "." + name;
    }
}
