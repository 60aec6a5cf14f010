/*
 * Passes every lookup on to the StringResolver singleton, so language package overrides apply here
 * too.
 */
package com.quavovo.hsing.utils;

/** Strings by resource id, through StringResolver. */
public class StringProvider {
    private static final StringProvider instance = new StringProvider();

    public static StringProvider getInstance() {
        return instance;
    }

    public String getString(int id) {
        return StringResolver.getInstance().getString(id);
    }
}
