package com.ixnono.magicfilter.widget;

/**
 * Events of the camera views (the screens implement these short names): e() the camera could not
 * be opened, l() the filter pipeline has its first frame, a(msg) a message from the filter. Each
 * has an empty default.
 */
public interface a_2 {
    default void e() {
    }

    default void l() {
    }

    default void a(String msg) {
    }
}
