/*
 * Keeps an attached media player muted or unmuted from four flags: in a call, user-muted, app in
 * background and holding audio focus. It registers itself with the shared focus helper on
 * construction. attachPlayer passes its enable flag to the helper's focus call for the current
 * play stream and stores the player. Focus callbacks update hasFocus and call updatePlayerMute.
 * inCall, inBackground and muted are public and set from outside, and updatePlayerMute has to be
 * called after changing them for the player to follow.
 */
package com.ralbevan.mobile.audio;

import android.content.Context;

import com.ralbevan.mobile.audio.render.AudioPlayConfig;
import com.ralbevan.mobile.mediasdk.YYMedia;
import com.ralbevan.mobile.util.AudioFocusHelper;
import com.ralbevan.mobile.util.BizLogger;

public final class AudioFocusManager
    implements AudioFocusHelper.AudioFocusListener
{
    private static String tag = "AudioFocusManager";
    /**
     * Starts false and is changed only by focus callbacks with gain codes 1 and 2 or loss codes -1
     * and -2.
     */
    boolean hasFocus;
    public boolean inBackground;
    public boolean inCall;
    public boolean muted;
    /**
     * Null until attachPlayer is called with enable true. While null, focus callbacks only log and
     * updatePlayerMute only logs.
     */
    YYMedia player;

    public AudioFocusManager(Context context)
    {
        inBackground = false;
        inCall = false;
        player = null;
        hasFocus = false;
        muted = false;
        BizLogger.error("StartSeq", "AudioFocusManager constructor");
        AudioFocusHelper.getInstance(context).addListener(this);
    }

    /**
     * Returns false without touching focus when there is no player config. When enable is false the
     * player is cleared, so later focus changes are only logged.
     */
    public final boolean attachPlayer(YYMedia media, boolean enable)
    {
        AudioDeviceManager.getInstance();
        Object obj = AudioDeviceManager.getPlayer();
        if (obj == null)
        {
            return false;
        }
        // The stream type comes from AudioDeviceManager's player config, and the focus call is
        // made whether enable is true or false.
        boolean focusResult = AudioFocusHelper.instance.setAudioFocus(((AudioPlayConfig) (obj)).streamType, enable);
        obj = media;
        if (!enable)
        {
            obj = null;
        }
        player = ((YYMedia) (obj));
        return focusResult;
    }

    @Override
    public final void onAudioFocusCahanged(int streamType, int focusChange)
    {
        String focusName;
        // Turns the focus code into a readable label for the log only; 0 and unknown codes are
        // logged as their number.
        switch (focusChange)
        {
        case 0: // '\0'
        default:
            focusName = Integer.toString(focusChange);
            break;

        case 1: // '\001'
            focusName = "Focus Gain";
            break;

        case 2: // '\002'
            focusName = "Focus Gain Transient";
            break;

        case 3: // '\003'
            focusName = "Focus Gain Transient May Duck";
            break;

        case 4: // '\004'
            focusName = "Focus Gain Transient Exclusive";
            break;

        case -1: 
            focusName = "Focus Loss";
            break;

        case -2: 
            focusName = "Focus Loss Transient";
            break;

        case -3: 
            focusName = "Focus Loss Transient Can Duck";
            break;
        }
        BizLogger.info(tag, (new StringBuilder("AudioFocus changed:")).append(focusName).toString());
        if (player != null)
        {
            // Only codes 1, 2, -1 and -2 change state; 3, 4, -3 and anything else return here,
            // after the log line above.
            switch (focusChange)
            {
            default:
                return;

            case 1: // '\001'
            case 2: // '\002'
                hasFocus = true;
                break;

            // A loss re-evaluates muting even in background, so the player can be muted at once.
            case -1: 
            case -2: 
                hasFocus = false;
                updatePlayerMute();
                return;
            }
            // After a gain the mute is re-evaluated only in the foreground; in background the
            // flags are just logged.
            if (!inBackground)
            {
                updatePlayerMute();
                return;
            }
            BizLogger.info(tag, (new StringBuilder("togglePlayerMute: Call:")).append(inCall).append(", BG:").append(inBackground).append(", Focus:").append(hasFocus).append(", Muted:").toString());
        }
    }

    /**
     * Rules are checked in order: a call mutes, then the user mute, then being in the foreground
     * unmutes, then lack of focus mutes; in background with focus the current mute is kept.
     * Example: not in a call, not muted, in background and without focus gives mute true.
     */
    public final void updatePlayerMute()
    {
        String logLine = (new StringBuilder("togglePlayerMute: Call:")).append(inCall).append(", BG:").append(inBackground).append(", Focus:").append(hasFocus).append(", Muted:").append(muted).toString();
        if (player != null)
        {
            if (inCall)
            {
                logLine = logLine + "->true";
                player.internalMutePlayer(true);
            } else
            {
                if (muted)
                {
                    logLine = logLine + "->true";
                    player.internalMutePlayer(true);
                } else
                if (!inBackground)
                {
                    logLine = logLine + "->false";
                    player.internalMutePlayer(false);
                } else
                if (!hasFocus)
                {
                    logLine = logLine + "->true";
                    player.internalMutePlayer(true);
                } else
                {
                    logLine = logLine + " keep";
                }
            }
        }
        BizLogger.info(tag, logLine);
    }
}
