/*
 * Plain mutable bag of audio settings kept in public int fields. The constructor fills in defaults
 * and copyFrom overwrites every field from another instance, so callers set fields directly and no
 * state is shared between instances.
 */
package com.ralbevan.mobile.audio;

public final class AudioConfig
{
    public int bufferCount;

    public int bufferSize;

    public int channelCount;

    public int deviceIndex;

    public int encoding;

    public int flags;

    public int inputIndex;

    public int mode;

    public int playRate;

    public int sampleRate;

    public AudioConfig()
    {
        mode = 0;
        bufferSize = 4;
        bufferCount = 4;
        deviceIndex = -1;
        inputIndex = -1;
        channelCount = 3;
        sampleRate = 16000;
        playRate = 16000;
        encoding = 3;
        flags = 0;
    }

    /**
     * Copies all ten fields one by one, so the two objects are independent afterwards; a null
     * argument fails with NullPointerException on the first read.
     */
    public final void copyFrom(AudioConfig audioconfig)
    {
        mode = audioconfig.mode;
        deviceIndex = audioconfig.deviceIndex;
        inputIndex = audioconfig.inputIndex;
        flags = audioconfig.flags;
        channelCount = audioconfig.channelCount;
        sampleRate = audioconfig.sampleRate;
        playRate = audioconfig.playRate;
        bufferSize = audioconfig.bufferSize;
        bufferCount = audioconfig.bufferCount;
        encoding = audioconfig.encoding;
    }
}
