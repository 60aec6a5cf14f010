package com.ralbevan.mobile.util;

/**
 * Keys of the long values carried in the extra data of media events.
 */
public enum ExtraLongKey {
    KEY_UID("uid"),
    KEY_ROLE("role");

    public final String key;

    ExtraLongKey(String key) {
        this.key = key;
    }
}
