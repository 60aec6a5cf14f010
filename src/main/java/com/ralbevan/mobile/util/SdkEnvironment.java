package com.ralbevan.mobile.util;

/**
 * Codec and playback settings the media servers may hand down; 0 means "use the default".
 */
public final class SdkEnvironment {
    public static final SdkEnvironment CONFIG = new SdkEnvironment();

    public int hwCodecConfig;
    public int hwCodecConfigForLocalPlay;
    public int encoderFeatureConfig;
    public int videoEncodecConfig;
    public int videoDecodecConfig;
    public int disableAvcEncode;
    public int avcColorFormat;
    public int hevcColorFormat;
    public boolean hwDecoderForceDisable;
    public int openslPlayConfig;
    /**
     * kHz.
     */
    public byte openslSampleRate;
    public byte openslPlayMode;
    /**
     * Tens of ms.
     */
    public byte openslPlayBuffer;
    public byte openslPlayDelay;

    private SdkEnvironment() {
    }
}
