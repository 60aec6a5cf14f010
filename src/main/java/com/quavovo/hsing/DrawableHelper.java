package com.quavovo.hsing;

import android.content.Context;

/**
 * Looks a drawable up by its resource name, for the many places that build names such as
 * "rank_3", "vip5" or "tarot_12" at run time.
 */
public class DrawableHelper {

    /**
     * The id of the drawable called name in the app's package, or 0 when there is none (or no
     * application yet).
     */
    public static final int getDrawableResId(final String name) {
        Context context = HSingApplication.getInstance();
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
