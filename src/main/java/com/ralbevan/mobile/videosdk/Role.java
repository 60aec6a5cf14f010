package com.ralbevan.mobile.videosdk;

/** Client role in a video channel, passed to the cross-platform video layer. */
public enum Role {
    UNKNOWN,
    BROADCASTER,
    AUDIENCE;

    private Role() {
    }
}
