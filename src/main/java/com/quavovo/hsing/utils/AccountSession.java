package com.quavovo.hsing.utils;

import android.content.Intent;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.StartActivity;

import JNI.pack.ProtoInterface;

/**
 * Ending the session on logout, and the result of a host lookup (see HostPingTask).
 */
public class AccountSession {

    /** A host lookup: result 1 resolved (ip set), 2 failed; duration in milliseconds. */
    public static class DnsResult {
        public int result;
        public String ip;
        public long duration;
    }

    /**
     * Logs the native session out and forgets the user's credentials, so the next start does
     * not log in again: the stored password, the token, the uid and the relation lists.
     */
    public static void clearSessionSilently() {
        HSingApplication app = HSingApplication.getInstance();
        int uid = app.getUid();
        ProtoInterface.getInstance().logout();
        new AccountDbManager(app).clearPassword(uid);
        UserRelationManager.getInstance().clearAll();
        app.setToken("");
        app.setUid(0);
    }

    /** The start screen in a fresh task; it routes to the login screens. */
    public static Intent getStartIntent() {
        Intent intent = new Intent(HSingApplication.getInstance(), StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
