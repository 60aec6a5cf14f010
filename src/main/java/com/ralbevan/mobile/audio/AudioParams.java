package com.ralbevan.mobile.audio;

import com.ralbevan.mobile.util.BizLogger;

/**
 * Process-wide audio parameters shared by the device manager, the headset detector and the
 * player config: headset status, current output route, the stream type the OpenSL player uses,
 * the system volume as last reported and an extra gain on top of it. The media engine reads these
 * values; this class only keeps them consistent.
 */
public final class AudioParams {
    private static final String TAG = "AudioParams";

    /** Output routes passed to changeAudioOutRoute. */
    public static final int ROUTE_EARPIECE = 0;
    public static final int ROUTE_SPEAKER = 1;
    public static final int ROUTE_BLUETOOTH_SCO = 2;
    public static final int ROUTE_HEADSET = 3;
    public static final int ROUTE_BLUETOOTH_A2DP = 4;

    private static volatile AudioParams instance;

    private volatile int headsetStatus;
    private volatile int audioOutRoute = ROUTE_SPEAKER;
    private volatile boolean usingOpenslPlay;
    private volatile int openslStreamType;
    private volatile int systemVolume = -1;
    private volatile int systemMaxVolume = -1;
    private volatile int extraVolume;

    private AudioParams() {
    }

    public static AudioParams inst() {
        AudioParams params = instance;
        if (params == null) {
            synchronized (AudioParams.class) {
                if (instance == null) {
                    instance = new AudioParams();
                }
                params = instance;
            }
        }
        return params;
    }

    /** 0 = no headset, 1 = headset without microphone, 2 = headset with microphone. */
    public void setHeadsetStatus(int status) {
        if (headsetStatus != status) {
            BizLogger.info(TAG, "headset status " + headsetStatus + " -> " + status);
        }
        headsetStatus = status;
    }

    public int getHeadsetStatus() {
        return headsetStatus;
    }

    public void changeAudioOutRoute(int route) {
        if (audioOutRoute != route) {
            BizLogger.info(TAG, "audio out route " + audioOutRoute + " -> " + route);
        }
        audioOutRoute = route;
    }

    public int getAudioOutRoute() {
        return audioOutRoute;
    }

    public boolean isUsingOpenslPlay() {
        return usingOpenslPlay;
    }

    public void setUsingOpenslPlay(boolean using) {
        usingOpenslPlay = using;
    }

    public void setOpenslStreamType(int streamType) {
        openslStreamType = streamType;
    }

    public int getOpenslStreamType() {
        return openslStreamType;
    }

    /** Records the system stream volume (volume out of maxVolume) the user just set. */
    public void changeSystemVol(int volume, int maxVolume) {
        systemVolume = volume;
        systemMaxVolume = maxVolume;
        BizLogger.debug(TAG, "system volume " + volume + "/" + maxVolume);
    }

    public int getSystemVolume() {
        return systemVolume;
    }

    public int getSystemMaxVolume() {
        return systemMaxVolume;
    }

    /** Drops the extra gain, used when the stream changes and the volume is carried over. */
    public void resetExtraVol() {
        extraVolume = 0;
    }

    public void setExtraVol(int volume) {
        extraVolume = volume;
    }

    public int getExtraVol() {
        return extraVolume;
    }
}
