/*
 * Keeps one shared instance whose getText and getString both ask StringResolver's shared instance,
 * so the two return the same string for an id.
 */
package com.quavovo.hsing.utils;

/** Strings by resource id, through StringResolver. */
public class ValuesUtil {
    private static final ValuesUtil instance = new ValuesUtil();

    public static ValuesUtil getInstance() {
        return instance;
    }

    public String getText(int id) {
        return StringResolver.getInstance().getString(id);
    }

    public String getString(int id) {
        return StringResolver.getInstance().getString(id);
    }
}
