package app.audio.capture;

import android.os.Handler;
import android.os.HandlerThread;

import com.quavovo.hsing.utils.LogUtil;

/**
 * Follows the singer's stream of a K room for a listener. The room's voice itself is received and
 * played by the native room client; this player keeps the stream's play clock (ms since the
 * stream started, halted while suspended, paused or inactive) and reports it to the PlayCallback
 * about ten times a second, which drives the listener's lyrics and countdown.
 */
public class NetAudioPlayer {

    public interface PlayCallback {
        /**
         * Play position of the current stream in ms.
         */
        void onTimestamp(int timestamp);
    }

    private static final String TAG = "NetAudioPlayer";
    private static final long TICK_MS = 100;

    private HandlerThread thread;
    private Handler handler;
    private PlayCallback callback;
    private int streamId = -1;
    private long positionMs;
    private long lastTick;
    private boolean suspended;
    private boolean paused;
    private boolean active = true;
    private boolean silent;
    private boolean seatMode;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            synchronized (NetAudioPlayer.this) {
                if (isRunning() && lastTick > 0) {
                    positionMs += now - lastTick;
                }
                lastTick = now;
            }
            PlayCallback cb = callback;
            if (cb != null && isRunning()) {
                cb.onTimestamp((int) positionMs);
            }
            Handler h = handler;
            if (h != null) {
                h.postDelayed(this, TICK_MS);
            }
        }
    };

    private synchronized boolean isRunning() {
        return streamId != -1 && active && !suspended && !paused;
    }

    public synchronized void start(PlayCallback callback) {
        this.callback = callback;
        if (thread == null) {
            thread = new HandlerThread("NetAudioPlayer");
            thread.start();
            handler = new Handler(thread.getLooper());
            handler.post(tick);
        }
    }

    /**
     * A new stream starts its clock at 0.
     */
    public synchronized void setStreamId(int id) {
        if (id != streamId) {
            streamId = id;
            positionMs = 0;
            LogUtil.debug(TAG, "stream " + id);
        }
    }

    public synchronized void suspend() {
        suspended = true;
    }

    public synchronized void unsuspend() {
        suspended = false;
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resumeFromPause() {
        paused = false;
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The room voice is muted for this listener while silent.
     */
    public synchronized void setSilent(boolean silent) {
        this.silent = silent;
        LogUtil.debug(TAG, "silent " + silent + ", seat mode " + seatMode);
    }

    public synchronized void setSeatMode(boolean seatMode) {
        this.seatMode = seatMode;
    }

    public synchronized void release() {
        callback = null;
        if (thread != null) {
            handler.removeCallbacksAndMessages(null);
            thread.quit();
            thread = null;
            handler = null;
        }
    }
}
