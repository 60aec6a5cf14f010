package com.quavovo.hsing.activity;

/**
 * The reply of a registration: errno 0 on success, vtoken whether a verification token was
 * issued, and the new account with that token.
 */
class UserKey {
    int errno;
    boolean vtoken;
    Me me;

    static class Me {
        int uid;
        String mmToken;

        String getMmToken() {
            return mmToken;
        }
    }

    int getErrno() {
        return errno;
    }

    boolean isVtoken() {
        return vtoken;
    }

    Me getMe() {
        return me;
    }
}
