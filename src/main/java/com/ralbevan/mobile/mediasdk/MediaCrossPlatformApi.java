/*
 * Wraps a native object behind a Java API for audio effects, listener and callback registration,
 * channel and device info, and live transcoding. Callers obtain the object through instance(),
 * which calls a static native method and returns the CppProxy subclass. Each CppProxy holds a
 * non-zero native handle and passes it, with the caller's arguments unchanged, to a matching
 * private native method. The handle is released by _djinni_private_destroy at most once, either
 * when it is called directly or when finalize runs.
 */
package com.ralbevan.mobile.mediasdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MediaCrossPlatformApi {
    /** a ref to singlton instance of C++ proxy object */
    public static MediaCrossPlatformApi instance() {
        // Callers use this static entry point instead of a constructor. The object comes from the
        // static native CppProxy.instance(), so whether repeated calls return the same object is
        // decided on the native side.
        return MediaCrossPlatformApi.CppProxy.instance();
    }

    /** bridge to implement of C++ Object, implement some non static method */
    public abstract void setLocalAudioStatsListener(OnLocalAudioStatsListener listener);

    /** bridge to implement of C++ Object, implement some non static method */
    public abstract void setMediaConfigsCallback(OnMediaConfigsCallback callback);

    /** bridge to implement of C++ Object, implement some non static method */
    public abstract void setRtmpUrlRes(boolean success, String url, int code, long value);

    public abstract void setAndroidDeviceInfo(String deviceModel, String osVersion);

    public abstract int pollysdkSetAudioMixingPitch(int pitch);

    public abstract int pollysdkSetLocalVoiceChanger(int voiceChanger);

    public abstract int pollysdkSetLocalVoiceEqualization(int band, int gain);

    public abstract int pollysdkSetLocalVoiceEqualizerPreset(int preset);

    public abstract int pollysdkSetLocalVoicePitch(double pitch);

    public abstract int pollysdkSetLocalVoiceReverb(int reverbKey, int value);

    public abstract int pollysdkSetLocalVoiceReverbPreset(int preset);

    public abstract void preSetJoinChannelInfo(MediaChannelInfo info);

    public abstract void setMicSeatChangeListener(OnMsMicSeatChangeListener listener);

    public abstract void setPKChannelTs(long ts);

    public abstract int setLiveTranscoding(long roomId, long uid, LiveTranscoding transcoding);

    public abstract void stopLiveTranscoding();

    public abstract void setLiveTranscodingCallback(LiveTranscodingCallback callback);

    /**
     * Holds no Java-side state except the handle and the destroyed flag. Every override is final
     * and does no work of its own beyond calling its native counterpart.
     */
    static final class CppProxy extends MediaCrossPlatformApi {
        /**
         * The handle to the native object, passed as the first argument to every native call. It
         * is final, so it cannot change after construction, and the Java code never reads it for
         * anything else.
         */
        private final long nativeRef;
        /**
         * Starts false. It turns true on the first destroy call, so the native object is released
         * only once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, and no Java code here calls it. A zero handle is rejected with a
         * RuntimeException, so a proxy cannot exist with a zero handle.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            } else {
                this.nativeRef = nativeRef;
            }
        }

        /**
         * Takes the handle explicitly rather than reading the field, like every other native
         * method in this class.
         */
        private native void nativeDestroy(long nativeRef);

        /**
         * The listener object itself is passed to native code, and the Java side keeps no
         * reference to it.
         */
        @Override
        public final void setLocalAudioStatsListener(OnLocalAudioStatsListener listener) {
            native_setLocalAudioStatsListener(this.nativeRef, listener);
        }

        private native void native_setLocalAudioStatsListener(long nativeRef, OnLocalAudioStatsListener listener);

        @Override
        public final void setMediaConfigsCallback(OnMediaConfigsCallback callback) {
            native_setMediaConfigsCallback(this.nativeRef, callback);
        }

        private native void native_setMediaConfigsCallback(long nativeRef, OnMediaConfigsCallback callback);

        /**
         * All four result values go to native code unchanged. No validation of url or code happens
         * in Java.
         */
        @Override
        public final void setRtmpUrlRes(boolean success, String url, int code, long value) {
            native_setRtmpUrlRes(this.nativeRef, success, url, code, value);
        }

        private native void native_setRtmpUrlRes(long nativeRef, boolean success, String url, int code, long value);

        @Override
        public final void setAndroidDeviceInfo(String deviceModel, String osVersion) {
            native_setAndroidDeviceInfo(this.nativeRef, deviceModel, osVersion);
        }

        private native void native_setAndroidDeviceInfo(long nativeRef, String deviceModel, String osVersion);

        /**
         * The int from native code is returned to the caller unchanged, and Java does not check
         * it. The same holds for the other pollysdk methods.
         */
        @Override
        public final int pollysdkSetAudioMixingPitch(int pitch) {
            return native_pollysdkSetAudioMixingPitch(this.nativeRef, pitch);
        }

        private native int native_pollysdkSetAudioMixingPitch(long nativeRef, int pitch);

        @Override
        public final int pollysdkSetLocalVoiceChanger(int voiceChanger) {
            return native_pollysdkSetLocalVoiceChanger(this.nativeRef, voiceChanger);
        }

        private native int native_pollysdkSetLocalVoiceChanger(long nativeRef, int voiceChanger);

        @Override
        public final int pollysdkSetLocalVoiceEqualization(int band, int gain) {
            return native_pollysdkSetLocalVoiceEqualization(this.nativeRef, band, gain);
        }

        private native int native_pollysdkSetLocalVoiceEqualization(long nativeRef, int band, int gain);

        @Override
        public final int pollysdkSetLocalVoiceEqualizerPreset(int preset) {
            return native_pollysdkSetLocalVoiceEqualizerPreset(this.nativeRef, preset);
        }

        private native int native_pollysdkSetLocalVoiceEqualizerPreset(long nativeRef, int preset);

        /**
         * This is the only effect setter that takes a double, so its native signature differs from
         * the int-based ones.
         */
        @Override
        public final int pollysdkSetLocalVoicePitch(double pitch) {
            return native_pollysdkSetLocalVoicePitch(this.nativeRef, pitch);
        }

        private native int native_pollysdkSetLocalVoicePitch(long nativeRef, double pitch);

        @Override
        public final int pollysdkSetLocalVoiceReverb(int reverbKey, int value) {
            return native_pollysdkSetLocalVoiceReverb(this.nativeRef, reverbKey, value);
        }

        private native int native_pollysdkSetLocalVoiceReverb(long nativeRef, int reverbKey, int value);

        @Override
        public final int pollysdkSetLocalVoiceReverbPreset(int preset) {
            return native_pollysdkSetLocalVoiceReverbPreset(this.nativeRef, preset);
        }

        private native int native_pollysdkSetLocalVoiceReverbPreset(long nativeRef, int preset);

        /**
         * Declared static and native, so it needs no handle and can be called before any proxy
         * exists.
         */
        public static native MediaCrossPlatformApi instance();

        @Override
        public final void preSetJoinChannelInfo(MediaChannelInfo info) {
            native_preSetJoinChannelInfo(this.nativeRef, info);
        }

        private native void native_preSetJoinChannelInfo(long nativeRef, MediaChannelInfo info);

        @Override
        public final void setMicSeatChangeListener(OnMsMicSeatChangeListener listener) {
            native_setMicSeatChangeListener(this.nativeRef, listener);
        }

        private native void native_setMicSeatChangeListener(long nativeRef, OnMsMicSeatChangeListener listener);

        @Override
        public final void setPKChannelTs(long ts) {
            native_setPKChannelTs(this.nativeRef, ts);
        }

        private native void native_setPKChannelTs(long nativeRef, long ts);

        /**
         * Both IDs and the transcoding object are passed straight through, and the int result is
         * returned as is.
         */
        @Override
        public final int setLiveTranscoding(long roomId, long uid, LiveTranscoding transcoding) {
            return native_setLiveTranscoding(this.nativeRef, roomId, uid, transcoding);
        }

        private native int native_setLiveTranscoding(long nativeRef, long roomId, long uid, LiveTranscoding transcoding);

        /**
         * Passes only the handle, because stopping needs no other arguments.
         */
        @Override
        public final void stopLiveTranscoding() {
            native_stopLiveTranscoding(this.nativeRef);
        }

        private native void native_stopLiveTranscoding(long nativeRef);

        @Override
        public final void setLiveTranscodingCallback(LiveTranscodingCallback callback) {
            native_setLiveTranscodingCallback(this.nativeRef, callback);
        }

        private native void native_setLiveTranscodingCallback(long nativeRef, LiveTranscodingCallback callback);

        /**
         * getAndSet(true) returns the previous value, so only the first caller sees false and runs
         * nativeDestroy. For example, an explicit call followed later by finalize releases the
         * native object once, because the second call sees true and does nothing. The same applies
         * when two threads race.
         */
        public final void _djinni_private_destroy() {
            if (!this.destroyed.getAndSet(true)) {
                this.nativeDestroy(this.nativeRef);
            }

        }

        /**
         * This is a fallback for proxies that were never destroyed explicitly. It releases the
         * native object when the garbage collector finalizes the proxy, and only then runs the
         * superclass finalizer.
         */
        @Override
        protected final void finalize() throws Throwable {
            this._djinni_private_destroy();
            super.finalize();
        }
    }
}
