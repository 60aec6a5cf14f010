/*
 * Keeps a single instance that holds three providers keyed 1, 2 and 4, each built from the
 * context. f queries them in the order 1, 2, 4 and returns the first c_2 whose c field passes
 * h_2.e, or a new c_2 when none does. b takes that result and sets c to the given id. It fills a
 * and b from h_2 helpers on the application context when h_2.d rejects them, stamps d with the
 * current time and passes the result to every provider.
 */
package com.tencent.a.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class g_2 {
    private static g_2 i;
    private Map<Integer, f_2> f = null;
    private int g = 0;
    private Context h = null;

    private g_2(Context context) {
        h = context.getApplicationContext();
        f = new HashMap<>(3);
        f.put(1, new e_2(context));
        f.put(2, new b_2(context));
        f.put(4, new d_2(context));
    }

    private c_2 a(List<Integer> list) {
        if (list != null && list.size() >= 0) {
            for (Integer id : list) {
                f_2 provider = f.get(id);
                if (provider != null) {
                    c_2 info = provider.e();
                    if (info != null && h_2.e(info.c)) {
                        return info;
                    }
                }
            }
        }

        return new c_2();
    }

    /**
     * Lazily creates the singleton under the class lock; the context is used only on the first
     * call.
     */
    public static synchronized g_2 a(Context context) {
        if (i == null) {
            i = new g_2(context);
        }
        return i;
    }

    public final void b(String reportId) {
        c_2 di = f();
        di.c = reportId;

        if (!h_2.d(di.a)) {
            di.a = h_2.b(h);
        }

        if (!h_2.d(di.b)) {
            di.b = h_2.c(h);
        }

        di.d = System.currentTimeMillis();
        for (Map.Entry<Integer, f_2> e : f.entrySet()) {
            e.getValue().a(di);
        }
    }

    public final c_2 f() {
        Integer[] ints = new Integer[]{1, 2, 4};
        List<Integer> list = new ArrayList<>(Arrays.asList(ints));
        return a(list);
    }
}
