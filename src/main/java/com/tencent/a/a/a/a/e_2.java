package com.tencent.a.a.a.a;

import android.content.Context;
import android.provider.Settings;

/**
 * MID store in the system settings, shared by all apps of the SDK. Writing needs WRITE_SETTINGS;
 * without it the write is skipped (f_2.a catches the SecurityException).
 */
public final class e_2 extends f_2 {
    private static final String KEY = "com.tencent.mid.info";

    public e_2(Context context) {
        super(context);
    }

    @Override
    protected String read() {
        return Settings.System.getString(context.getContentResolver(), KEY);
    }

    @Override
    protected void write(String value) {
        Settings.System.putString(context.getContentResolver(), KEY, value);
    }
}
