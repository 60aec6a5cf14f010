package com.ixnono.magicfilter.widget;

/**
 * Events of the camera views (the screens implement these): onOpenCameraError() the camera could
 * not be opened, onSetFilter() the filter pipeline has its first frame, onErrorMessage(msg) a
 * message from the filter. Each has an empty default.
 */
public interface FilterEventListener {
    default void onOpenCameraError() {
    }

    default void onSetFilter() {
    }

    default void onErrorMessage(String msg) {
    }
}
