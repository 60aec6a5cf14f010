package com.quavovo.hsing.app.res;

import com.quavovo.hsing.utils.StringResolver;

/** Strings by resource id, through StringResolver. */
public class ResHelper {

    public static String getString(int id) {
        return StringResolver.getInstance().getString(id);
    }
}
