package com.dorlerex.sdk.channel;

/**
 * Volume of one talking member, refilled by ChannelEngine for every onTalking event.
 */
public class VolumeInfo {
    public int uid;
    /**
     * Voice activity: non-zero while the member is speaking.
     */
    public int vad;
    public int volume;
}
