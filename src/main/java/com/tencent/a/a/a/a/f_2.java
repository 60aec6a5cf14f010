package com.tencent.a.a.a.a;

import android.content.Context;

/**
 * One place the MID record is stored (g_2 keeps three). e() reads the record, a(c_2) writes it.
 */
public abstract class f_2 {
    protected final Context context;

    protected f_2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Raw stored text, or null. */
    protected abstract String read();

    protected abstract void write(String value);

    public final c_2 e() {
        try {
            return c_2.fromJson(read());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public final void a(c_2 info) {
        if (info == null) {
            return;
        }
        try {
            write(info.toJson());
        } catch (RuntimeException ignored) {
            // A store that cannot be written (permission, storage) is skipped.
        }
    }
}
