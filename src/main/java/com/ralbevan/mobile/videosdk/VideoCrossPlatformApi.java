/*
 * Java API over native code. instance() comes from a native method, and CppProxy forwards each
 * abstract method, together with its nonzero nativeRef, to a matching native method. The native
 * side is released through nativeDestroy, which runs at most once whether it is reached from
 * _djinni_private_destroy or from finalize.
 */
package com.ralbevan.mobile.videosdk;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class VideoCrossPlatformApi {
    /**
     * Delegates to the native CppProxy.instance.
     */
    public static VideoCrossPlatformApi instance() {
        return CppProxy.instance();
    }

    public abstract double getSendFrameRate();

    public abstract void preSetJoinChannelInfo(VideoChannelInfo info);

    public abstract void setConfigs(HashMap<String, String> configs);

    public abstract void setLocalVideoStatsListener(
            OnLocalVideoStatsListener onVideoStatsListener);

    public abstract void setMicSeatChangeListener(OnVsMicSeatChangeListener listener);

    public abstract void setPKChannelTs(long pkChannelTs);

    public abstract void setRole(Role role);

    static final class CppProxy extends VideoCrossPlatformApi {
        /**
         * Handle passed as the first argument to every native call; the constructor rejects zero.
         */
        private final long nativeRef;
        /**
         * Atomic, so an explicit destroy racing with finalize still releases the handle only once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public static native VideoCrossPlatformApi instance();

        public final void _djinni_private_destroy() {
            // getAndSet returns the previous value: the first caller sees false and calls
            // nativeDestroy, and every later caller sees true and skips it.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }

        @Override
        protected final void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public final double getSendFrameRate() {
            return native_getSendFrameRate(this.nativeRef);
        }

        @Override
        public final void preSetJoinChannelInfo(VideoChannelInfo info) {
            native_preSetJoinChannelInfo(this.nativeRef, info);
        }

        @Override
        public final void setConfigs(HashMap<String, String> configs) {
            native_setConfigs(this.nativeRef, configs);
        }

        @Override
        public final void setLocalVideoStatsListener(
                OnLocalVideoStatsListener onVideoStatsListener) {
            native_setLocalVideoStatsListener(this.nativeRef, onVideoStatsListener);
        }

        @Override
        public final void setMicSeatChangeListener(OnVsMicSeatChangeListener listener) {
            native_setMicSeatChangeListener(this.nativeRef, listener);
        }

        @Override
        public final void setPKChannelTs(long pkChannelTs) {
            native_setPKChannelTs(this.nativeRef, pkChannelTs);
        }

        @Override
        public final void setRole(Role role) {
            native_setRole(this.nativeRef, role);
        }

        private native void nativeDestroy(long nativeRef);

        private native double native_getSendFrameRate(long _nativeRef);

        private native void native_preSetJoinChannelInfo(long _nativeRef, VideoChannelInfo info);

        private native void native_setConfigs(long _nativeRef, HashMap<String, String> configs);

        private native void native_setLocalVideoStatsListener(long _nativeRef,
                OnLocalVideoStatsListener onVideoStatsListener);

        private native void native_setMicSeatChangeListener(long _nativeRef,
                OnVsMicSeatChangeListener listener);

        private native void native_setPKChannelTs(long _nativeRef, long pkChannelTs);

        private native void native_setRole(long _nativeRef, Role role);
    }
}
