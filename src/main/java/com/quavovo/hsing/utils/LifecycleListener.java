package com.quavovo.hsing.utils;

/**
 * A part of a screen that lets go of what it holds (registrations, the activity) when its
 * screen is destroyed.
 */
public interface LifecycleListener {
    void onDestroy();
}
