/*
 * Sets and reads the system volume of the stream named by the current player config, mapping an
 * SDK volume level onto the stream's own range. getVolume and setVolume look up the stream type on
 * every call, so they follow whatever player config AudioDeviceManager holds at that moment.
 * setVolume also records the mute flag and the resulting volume in public fields.
 */
package com.ralbevan.mobile.audio;

import android.content.Context;
import android.media.AudioManager;

import com.ralbevan.mobile.device.SdkConfig;
import com.ralbevan.mobile.util.BizLogger;

public final class AudioVolumeController
{
    public static String TAG = "AudioVolumeController";

    /**
     * Uses the player config's audioFormat field as the AudioManager stream type.
     */
    public static int getStreamType()
    {
        AudioDeviceManager.getInstance();
        return AudioDeviceManager.getPlayer().audioFormat;
    }

    public AudioManager audioManager;

    private Context context;

    public int lastVolume = 0;

    public boolean muted = false;

    public AudioVolumeController(Context context1)
    {
        BizLogger.error("StartSeq", "AudioVolumeController constructor");
        context = context1;
        audioManager = (AudioManager)context.getSystemService("audio");
    }

    public final int getVolume()
    {
        return audioManager.getStreamVolume(getStreamType());
    }

    public final void setVolume(int i)
    {
        int j = audioManager.getStreamMaxVolume(getStreamType());
        // Scales level i to the stream range with integer division by the SdkConfig mode value;
        // for example, max 15, mode 10 and i 4 give 15*5/10 = 7.
        int k = (j * (i + 1)) / SdkConfig.getInstance().mode;
        muted = false;
        if (k > j)
        {
            audioManager.setStreamVolume(getStreamType(), j, 0);
        } else
        if (i == 0)
        {
            muted = true;
            audioManager.setStreamVolume(getStreamType(), 0, 0);
        } else
        {
            audioManager.setStreamVolume(getStreamType(), k, 0);
        }
        // Stores the volume read back from AudioManager, not the computed k.
        lastVolume = audioManager.getStreamVolume(getStreamType());
    }
}
