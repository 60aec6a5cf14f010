package com.quavovo.hsing.utils;

import android.app.Activity;
import android.os.Process;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.ActivityResultHandler;
import com.quavovo.hsing.event.ConnectionManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import JNI.pack.ProtoInterface;

/**
 * Starting and ending the user's session: login through the native session, logout, being
 * kicked out, quitting the app, and resolving the server hosts the native rooms connect to.
 */
public class SessionUtils {
    private static final String TAG = "SessionUtils";
    private static final ExecutorService dnsExecutor = Executors.newCachedThreadPool();
    /** The verification token of the last SMS check, sent with a password reset. */
    private static String verifyToken;
    /** Set by a kick until the next login: the session and the main screen both hear the refused login. */
    private static boolean kicked;

    /**
     * Logs in with the given account: type 1 phone (account "+zone-number", token the password
     * hash), 3 Facebook, 5 Google, 6 LINE, 7 Zalo (account the open id, token the access token).
     * The handler, usually the screen that started it, gets the result.
     */
    public static void startLogin(Activity activity, ActivityResultHandler handler, int type, String account, String token) {
        if (handler != null) {
            ConnectionManager.getInstance().addListener(handler);
        }
        kicked = false;
        HSingApplication.getInstance().loginType = type;
        HSingApplication.getInstance().loginNumber = account;
        HSingApplication.getInstance().loginPassword = token;
        LogUtil.info(TAG, "login type " + type + (activity != null ? " from " + activity.getClass().getSimpleName() : ""));
        ProtoInterface.getInstance().login2(type, account, account, token);
    }

    public static void login(Activity activity, ActivityResultHandler handler, int type, String account, String token) {
        startLogin(activity, handler, type, account, token);
    }

    public static void setVerifyToken(String token) {
        verifyToken = token;
    }

    public static String getVerifyToken() {
        return verifyToken;
    }

    /** Logs out: the session ends off the main thread and the start screen opens again. */
    public static void startBackgroundSync() {
        new LogoutTask(false).execute();
    }

    /** Another device took over the account: the user is logged out and told so on the login screen. */
    public static synchronized void kickOut() {
        if (kicked) return;
        kicked = true;
        new LogoutTask(true).execute();
    }

    /** Closes every screen and stops the app's services and native session. */
    public static void quitApp() {
        ActivityLauncher.clearStack();
        HSingApplication.getInstance().stopHSingService();
        ProtoInterface.getInstance().shutdown();
    }

    public static void killApp() {
        quitApp();
        Process.killProcess(Process.myPid());
    }

    /**
     * The address of a server host, looked up at most 3 s; the name itself when the lookup
     * fails. slot only tells the log which connection asked (-1 KTV, -2 radio, -3 live).
     */
    public static String resolveHost(String host, int slot) {
        try {
            Future<AccountSession.DnsResult> future = dnsExecutor.submit(new HostPingTask(host));
            AccountSession.DnsResult result = future.get(3, TimeUnit.SECONDS);
            LogUtil.info(TAG, "resolve " + host + " (" + slot + "): " + result.result + " " + result.ip
                    + " in " + result.duration + " ms");
            if (result.result == 1 && result.ip != null) {
                return result.ip;
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, "resolve " + host + " failed: " + e);
        }
        return host;
    }
}
