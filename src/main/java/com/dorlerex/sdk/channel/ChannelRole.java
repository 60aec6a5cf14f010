package com.dorlerex.sdk.channel;

/**
 * A member's role in a channel; the native code uses 0 for a talker, 1 for the audience.
 */
public enum ChannelRole {
    TALKER(0),
    AUDIENCE(1);

    private final int value;

    ChannelRole(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
