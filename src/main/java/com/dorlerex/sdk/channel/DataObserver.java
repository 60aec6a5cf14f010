package com.dorlerex.sdk.channel;

import java.nio.ByteBuffer;

/**
 * Sees the recorded or played PCM of a channel; it may change the bytes in place. The result tells
 * whether the data was taken.
 */
public interface DataObserver {
    boolean onData(ByteBuffer buffer, int length, long timestamp);

    /** Whether the observer wants the frame of that time at all. */
    boolean dataEnabled(long timestamp);
}
