/*
 * Fails fast with a caller-supplied message on null arguments.
 */
package com.quavovo.hsing.utils;

public class Preconditions {

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

}
