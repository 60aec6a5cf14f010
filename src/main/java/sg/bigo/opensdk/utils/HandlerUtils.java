/*
 * Keeps five background threads, each created on first use with one Handler on its looper, and
 * offers a post that falls back to running the task on the caller. The getters are static
 * synchronized, so they share one lock on the class, and each thread and handler pair is created
 * once however many callers race; later calls return the same handler.
 */
package sg.bigo.opensdk.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public final class HandlerUtils {

    private static HandlerThread daemonThread;
    private static Handler daemonHandler;
    private static HandlerThread otherThread;
    private static Handler otherHandler;
    private static HandlerThread mediaThread;
    private static Handler mediaHandler;
    private static HandlerThread reqThread;
    private static Handler reqHandler;
    private static HandlerThread callTimerThread;
    private static Handler callTimerHandler;

    public static synchronized Handler getOtherHandler() {
        if (otherThread == null) {
            // The thread must be started before getLooper, which waits for the looper to exist;
            // every getter keeps this order.
            otherThread = new HandlerThread("bigosdk-other");
            otherThread.start();
        }
        if (otherHandler == null) {
            otherHandler = new NamedHandler(
                    otherThread.getLooper(), "otherHandler");
        }
        return otherHandler;
    }

    public static synchronized Handler getCallTimerHandler() {
        if (callTimerThread == null) {
            callTimerThread = new HandlerThread("rtm_call_timer");
            callTimerThread.start();
        }
        if (callTimerHandler == null) {
            callTimerHandler = new NamedHandler(
                    callTimerThread.getLooper(), "rtm_call_timer_call_and_callback");
        }
        return callTimerHandler;
    }

    public static synchronized Handler getMediaHandler() {
        if (mediaThread == null) {
            mediaThread = new HandlerThread("mediasdk_api_call_and_callback");
            mediaThread.start();
        }
        if (mediaHandler == null) {
            mediaHandler = new NamedHandler(mediaThread.getLooper(), "mediasdk_api_call_and_callback");
        }
        return mediaHandler;
    }

    public static synchronized Handler getReqHandler() {
        if (reqThread == null) {
            reqThread = new HandlerThread("bigosdk-req");
            reqThread.start();
        }
        if (reqHandler == null) {
            reqHandler = new NamedHandler(
                    reqThread.getLooper(), "reqHandler");
        }
        return reqHandler;
    }

    public static synchronized Handler getDaemonHandler() {
        if (daemonThread == null) {
            daemonThread = new HandlerThread("bigosdk-daemon");
            daemonThread.start();
        }
        if (daemonHandler == null) {
            daemonHandler = new NamedHandler(daemonThread.getLooper(),
                    "handler");
        }
        return daemonHandler;
    }

    /**
     * Tries to queue the task on handler; when post returns false or throws
     * IllegalArgumentException or IllegalStateException, the task runs at once on the calling
     * thread instead.
     */
    public static void safePostOrExecute(Handler handler, Runnable task) {
        boolean result = false;
        try {
            result = handler.post(task);
        } catch (IllegalArgumentException e) {
            android.util.Log.e("BigDaemonoSdkDaemon", "safePostOrExecute: " + e);
        } catch (IllegalStateException e) {
            android.util.Log.e("BigDaemonoSdkDaemon", "safePostOrExecute: " + e);
        } finally {
            // run on the calling thread when the task could not be posted
            if (!result) {
                // The finally also covers any other exception from post, so the task still runs
                // before that exception propagates.
                task.run();
            }
        }
    }

    /**
     * A Handler bound to a given looper that also stores a name. Its two overrides pass straight
     * to Handler, and its private constructor means only HandlerUtils creates it.
     */
    static final class NamedHandler extends Handler {
        private String name;

        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }

        @Override
        public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }

        private NamedHandler(Looper looper, String name) {
            super(looper);
            this.name = name;
        }
    }
}
