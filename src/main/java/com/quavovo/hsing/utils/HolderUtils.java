package com.quavovo.hsing.utils;

/**
 * Whether a recommendation row is the one already playing.
 */
public class HolderUtils {

    public static boolean isSameHolder(Object current, Object holder) {
        return current != null && current == holder;
    }
}
