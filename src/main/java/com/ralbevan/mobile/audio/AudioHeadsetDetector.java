/*
 * Tracks wired headset plug state from the HEADSET_PLUG broadcast and pushes it into AudioParams
 * as a headset status: 2 with a microphone, 1 without, 0 when unplugged. registerHeadsetReceiver
 * registers the receiver once and reads the sticky intent it returns for the current state. After
 * that, the receiver updates the public state fields on each plug event and asks
 * AudioDeviceManager to re-pick the speaker type. hasMic and isHeadsetConnected read those fields
 * and treat the initial -1 as false.
 */
package com.ralbevan.mobile.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.ralbevan.mobile.util.BizLogger;

public final class AudioHeadsetDetector
{
    public static String TAG = "AudioHeadsetDetector";

    private AudioManager audioManager;

    public Context context;

    private boolean headsetChecked = false;

    public BroadcastReceiver headsetReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context1, Intent intent)
        {
            // Events without a state extra are ignored entirely.
            if ("android.intent.action.HEADSET_PLUG".equals(intent.getAction()) && intent.hasExtra("state"))
            {
                headsetState = intent.getIntExtra("state", -1);
                AudioParams audioparams = AudioParams.inst();
                // State 1 means plugged; any other value, including the -1 fallback, is handled as
                // unplugged.
                if (headsetState == 1)
                {
                    // The microphone extra falls back to -1 here, which hasMic reports as no mic.
                    headsetHasMic = intent.getIntExtra("microphone", -1);
                    headsetName = intent.getStringExtra("name");
                    if (headsetHasMic == 1)
                    {
                        audioparams.setHeadsetStatus(2);
                    } else
                    {
                        audioparams.setHeadsetStatus(1);
                    }
                    BizLogger.warn(TAG, "Headset \"" + headsetName + "\" with" + (headsetHasMic == 1 ? "" : "out") + " mic has just been pluged in");
                } else
                {
                    // Logged before the reset so that the message names the headset that was
                    // removed.
                    BizLogger.warn(TAG, "Headset \"" + headsetName + "\" with" + (headsetHasMic == 1 ? "" : "out") + " mic has just been unpluged");
                    headsetState = 0;
                    headsetHasMic = 0;
                    headsetName = "";
                    audioparams.setHeadsetStatus(0);
                }
                BizLogger.info(TAG, (new StringBuilder()).append("mHeadsetState=").append(headsetState).append(", mHeadsetHasMic=").append(headsetHasMic).append(", mHeadsetName=").append(headsetName).toString());
                // Only plug events carrying a state extra reach this call, and it is skipped when
                // AudioDeviceManager has no instance.
                if (AudioDeviceManager.getInstance() != null)
                {
                    AudioDeviceManager.getInstance().changeSpeakerType();
                    return;
                }
            }
        }
    };

    public int headsetHasMic;

    public String headsetName;

    public int headsetState;

    public boolean receiverRegistered;

    public AudioHeadsetDetector(Context context1)
    {
        headsetState = -1;
        headsetHasMic = -1;
        receiverRegistered = false;
        headsetName = "";
        BizLogger.error("StartSeq", "AudioHeadsetDetector constructor");
        context = context1;
        audioManager = (AudioManager)context.getSystemService("audio");
    }

    public final boolean hasMic()
    {
        return headsetHasMic > 0;
    }

    public final boolean isHeadsetConnected()
    {
        return headsetState > 0;
    }

    /**
     * Returns 0 on success and also when the receiver is already registered, in which case it does
     * nothing; any exception returns -1. receiverRegistered is set only after registerReceiver
     * returns, so a failed call can be retried later.
     */
    public final int registerHeadsetReceiver()
    {
        BizLogger.debug(TAG, "registerHeadsetPlugReceiver()");
        try
        {
            AudioParams audioparams = AudioParams.inst();
            if (!receiverRegistered)
            {
                IntentFilter intentfilter = new IntentFilter();
                intentfilter.addAction("android.intent.action.HEADSET_PLUG");
                // For this sticky broadcast, registerReceiver returns the last plug intent, or
                // null if there was none, so the current state is known without waiting for an
                // event.
                Intent intent = context.registerReceiver(headsetReceiver, intentfilter);
                receiverRegistered = true;
                if (intent != null)
                {
                    // Missing extras fall back to 0 here, unlike the receiver's -1.
                    headsetState = intent.getIntExtra("state", 0);
                    headsetHasMic = intent.getIntExtra("microphone", 0);
                    headsetName = intent.getStringExtra("name");
                    if (headsetState == 1)
                    {
                        BizLogger.warn(TAG, "Headset \"" + headsetName + "\" with" + (headsetHasMic == 1 ? "" : "out") + " mic is already pluged in");
                        if (headsetHasMic == 1)
                        {
                            audioparams.setHeadsetStatus(2);
                        } else
                        {
                            audioparams.setHeadsetStatus(1);
                        }
                    }
                }
                // Also covers a null intent: headsetState then keeps its earlier value, -1 after
                // construction, and the status is set to 0.
                if (headsetState != 1)
                {
                    audioparams.setHeadsetStatus(0);
                    BizLogger.warn(TAG, "No headset detected");
                }
            }
        }
        catch (Exception exception)
        {
            BizLogger.error(TAG, "registerHeadsetPlugReceiver error");
            return -1;
        }
        return 0;
    }
}
