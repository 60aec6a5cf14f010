package com.quavovo.hsing;

import android.content.Context;

public class DrawableHelper {

    /**
     * Captured once at class load, so this class must not load before the Application is
     * constructed.
     */
    private static Context context = HSingApplication.getInstance();

    public static final int getDrawableResId(final String id) {
        // getIdentifier returns 0 when no drawable has this name.
        return context.getResources().getIdentifier(id, "drawable", context.getPackageName());
    }
}
