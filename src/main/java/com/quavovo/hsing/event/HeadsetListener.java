package com.quavovo.hsing.event;

/**
 * Told when a wired headset is plugged in or out.
 */
public interface HeadsetListener {
    void onHeadsetChanged(boolean plugged, boolean hasMicrophone);
}
