/*
 * Callback interface with a single no-argument onFrame method.
 */
package com.quavovo.hsing.video.listener;

public interface FrameListener {
    void onFrame();
}
