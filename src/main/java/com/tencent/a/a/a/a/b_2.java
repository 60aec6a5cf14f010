/*
 * Keeps the MID record text under one key of a private SharedPreferences file, and f_2 parses what
 * read returns.
 */
package com.tencent.a.a.a.a;

import android.content.Context;

/** MID store in the app's SharedPreferences. */
public final class b_2 extends f_2 {
    private static final String PREFS = "__QQ_MID_STR__";
    private static final String KEY = "mid_info";

    public b_2(Context context) {
        super(context);
    }

    @Override
    protected String read() {
        // This is null until something has been written, and f_2.e then yields a null record.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
    }

    @Override
    protected void write(String value) {
        // apply() updates memory at once and saves to disk later.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, value).apply();
    }
}
