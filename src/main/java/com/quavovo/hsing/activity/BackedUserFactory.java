package com.quavovo.hsing.activity;

/**
 * The account a verification result stands for.
 */
class BackedUserFactory {
    /** The registered account of a verified registration; null when the reply named none. */
    static UserKey.Me getBackedUser(AuthType type, UserKey key) {
        return key == null ? null : key.getMe();
    }
}
