/*
 * Wraps native GL context functions and keeps, for each calling thread, a flag saying whether that
 * thread holds a working shared context. The three create methods set the flag when the native
 * side returns a nonzero handle and clear it on zero. makeCurrent clears it when the native result
 * is not 0x3000, and a successful release clears it too. isShared reads only the calling thread's
 * flag, so it must be asked on the thread that created or bound the context.
 */
package com.lorlator.mobile.sharedcontext;

import android.util.Log;

public class ContextManager {
    private static final String TAG = ContextManager.class.getSimpleName();

    /**
     * Each thread starts at false, and a value set on one thread is never seen by another.
     */
    private static ThreadLocal<Boolean> sIsSharedThread = new ThreadLocal<Boolean>() {
        @Override
        protected final Boolean initialValue() {
            return false;
        }
    };

    static {
        // Runs once when the class is initialized, so these libraries are loaded before any native
        // method here can be called.
        System.loadLibrary("c++_shared");
        System.loadLibrary("sdkLog");
        System.loadLibrary("sharedcontext");
    }

    private static void clearShared() {
        sIsSharedThread.set(false);
    }

    public static native void config(boolean supportShared, boolean enableGL30);

    public static native long createContext();

    public static long createSharedContext() {
        // A handle of 0 means the native side could not create a shared context; the handle is
        // returned unchanged either way, so callers must test for 0 themselves.
        long ctx = native_createSharedContext();
        if (ctx != 0) {
            markShared();
        } else {
            Log.e(TAG, "[createSharedContext] NOT SUPPORT SHARED "
                    + " TID: " + Thread.currentThread().getId() + " NAME:" + Thread.currentThread().getName());
            clearShared();
        }
        return ctx;
    }

    public static long createSharedPbufferContext(int w, int h) {
        long ctx = native_createSharedPbufferContext(w, h);
        if (ctx != 0) {
            markShared();
        } else {
            Log.e(TAG, "[createSharedPbufferContext] NOT SUPPORT SHARED "
                    + " TID: " + Thread.currentThread().getId() + " NAME:" + Thread.currentThread().getName());
            clearShared();
        }
        return ctx;
    }

    public static long createSharedWindowContext(Object nativeWindow) {
        long ctx = native_createSharedWindowContext(nativeWindow);
        if (ctx != 0) {
            markShared();
        } else {
            Log.e(TAG, "[createSharedWindowContext] "
                    + " NOT SUPPORT SHARED "
                    + " TID: " + Thread.currentThread().getId() + " NAME:" + Thread.currentThread().getName());
            clearShared();
        }
        return ctx;
    }

    public static native int[] getEglResult();
    public static native boolean isGLES30Enabled();

    public static native void getCoreNumber(int[] coreNumbers, int[] coreMasks);
    public static native boolean getStatResult(int[] first, int[] second);

    public static boolean isShared() {
        return sIsSharedThread.get();
    }

    public static int makeCurrent(long ctx) { // check result
        int res = native_makeCurrent(ctx);
        // Any result other than 0x3000 marks the calling thread as not shared, even if an earlier
        // create had set it; the raw code is still returned.
        if (res != 0x3000) {
            Log.e(TAG, "[makeCurrent] NOT SUPPORT SHARED "
                    + " TID: " + Thread.currentThread().getId() + " NAME:" + Thread.currentThread().getName());
            clearShared();
        }
        return res;
    }

    private static void markShared() {
        sIsSharedThread.set(true);
    }

    public static native int createEGLSurface(long ctx, Object nativeWindow);

    public static native boolean destroyEGLSurface(long displayId);

    public static native int swapBuffer(long displayId);

    public static boolean releaseSharedContext(long ctx) {
        boolean res = native_releaseSharedContext(ctx);
        // Only a true result clears the flag; on false the thread keeps its state and the handle
        // is logged.
        if (res) {
            clearShared();
        } else {
            Log.e(TAG, "[releaseSharedContext] ctxHandle is invalid? " + ctx);
        }
        return res;
    }

     private static native long native_createSharedContext();
     private static native long native_createSharedPbufferContext(int w, int h);
     private static native long native_createSharedWindowContext(Object nativeWindow);
     private static native int native_makeCurrent(long ctx);
     private static native boolean native_releaseSharedContext(long ctxHandle);
}
