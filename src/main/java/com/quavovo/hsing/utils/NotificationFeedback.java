/*
 * Static helpers for notification feedback: a single 200 ms vibration, a two-pulse vibration
 * pattern, and playback of a preloaded new-message sound from one shared SoundPool. The sound is
 * loaded when the class initializes, and the static block then pauses that thread for 500 ms.
 */
package com.quavovo.hsing.utils;

import android.app.Service;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;

public class NotificationFeedback {

    /**
     * Up to 3 simultaneous streams on the system audio stream.
     */
    private static SoundPool soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);
    /**
     * Assigned once at class initialization and reused by every playSound call.
     */
    private static int soundId = soundPool.load(HSingApplication.getContext(), R.raw.im_new_msg_notity, 1);

    static {
        try {
            // Blocks whichever thread first touches the class for half a second, so the
            // asynchronous sound load has that time before the first play.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void vibrate2(){
        Vibrator vibrator = (Vibrator) HSingApplication.getContext().getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    public static void playSound() {
        if (soundPool != null) {
            // Full volume on both channels, priority 0, no loop, normal rate 1.
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    public static void vibratePattern(){
        Vibrator vibrator = (Vibrator) HSingApplication.getContext().getSystemService(Service.VIBRATOR_SERVICE);
        // Times in milliseconds: wait 0, vibrate 120, pause 150, vibrate 120, 390 ms in all.
        long[] pattern = {0, 120, 150, 120} ;   // 停止 开启 停止 开启
        vibrator.vibrate(pattern, -1);           // -1：不重复，只震动一次
    }

}
