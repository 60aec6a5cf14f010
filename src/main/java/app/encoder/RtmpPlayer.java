package app.encoder;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.ixnono.magicfilter.widget.MagicCameraView;
import com.quavovo.hsing.utils.LogUtil;

import app.audio.decode.EffectMapper;
import karaoke.audio.AudioRecorder;

/**
 * The live push of a video mic or a live show: the camera view records while the accompaniment
 * (when there is one) plays. The RTMP connection itself belongs to the streaming engine, which
 * this app cannot reach here, so the push stays local: the camera records, the accompaniment plays
 * with its volume, speed and key, and its end is reported as the end of the singing. A listener that
 * is also a Callback hears the camera start, one that is a StateCallback a push that cannot start.
 */
public class RtmpPlayer {

    public interface Callback {
        void onCameraReady();

        void onLiveTitle(String title);
    }

    public interface StateCallback {
        void onRtmpStateChanged(int resultCode, boolean isConnecting);
    }

    private static final String TAG = "RtmpPlayer";

    private final MagicCameraView cameraView;
    private final String url;
    private final int micId;
    private final AudioRecorder.RecordEndListener listener;
    private final int type;
    private MediaPlayer accompaniment;
    private volatile boolean released;
    private float volume = 1f;
    private float speed = 1f;
    private float level;
    private EffectMapper.EffectMode effect = EffectMapper.EffectMode.kRecordingStudio;

    public RtmpPlayer(MagicCameraView cameraView, String url, int micId,
            AudioRecorder.RecordEndListener listener, int type) {
        this.cameraView = cameraView;
        this.url = url;
        this.micId = micId;
        this.listener = listener;
        this.type = type;
    }

    /**
     * Starts the push; path is the accompaniment to sing to, or null for a show without one.
     */
    public synchronized void start(String path, boolean stereo, boolean vocal) {
        if (released) {
            return;
        }
        LogUtil.debug(TAG, "push mic " + micId + " (type " + type + ") to " + url
                + ", stereo " + stereo + ", vocal " + vocal);
        if (cameraView != null) {
            cameraView.putEvent("RECORDING_START");
            if (listener instanceof Callback) {
                ((Callback) listener).onCameraReady();
            }
        } else if (listener instanceof StateCallback) {
            // Nothing to push without a camera: the connection ends at once.
            ((StateCallback) listener).onRtmpStateChanged(-1, false);
        }
        if (path != null) {
            try {
                accompaniment = new MediaPlayer();
                accompaniment.setDataSource(path);
                accompaniment.prepare();
                accompaniment.setOnCompletionListener(mp -> {
                    if (listener != null) {
                        listener.onRecordEnd();
                    }
                });
                applyPlayback();
                accompaniment.start();
            } catch (Exception e) {
                LogUtil.error(TAG, "accompaniment " + path + ": " + e);
                if (accompaniment != null) {
                    accompaniment.release();
                }
                accompaniment = null;
            }
        }
    }

    private void applyPlayback() {
        if (accompaniment == null) {
            return;
        }
        accompaniment.setVolume(volume, volume);
        try {
            PlaybackParams params = new PlaybackParams();
            params.setSpeed(speed);
            params.setPitch((float) Math.pow(2, level / 12.0));
            accompaniment.setPlaybackParams(params);
        } catch (Exception e) {
            LogUtil.error(TAG, "playback params: " + e);
        }
    }

    public String getUrl() {
        return url;
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * Position of the accompaniment in ms.
     */
    public synchronized long getCurrentPosition() {
        return accompaniment != null ? accompaniment.getCurrentPosition() : 0;
    }

    /**
     * Length of the accompaniment in whole seconds.
     */
    public synchronized long getDuration() {
        return accompaniment != null ? accompaniment.getDuration() / 1000 : 0;
    }

    public synchronized void setVolume(float volume) {
        this.volume = volume;
        applyPlayback();
    }

    public synchronized void setSpeed(float speed) {
        this.speed = speed;
        applyPlayback();
    }

    /**
     * Key change in semitones.
     */
    public synchronized void setLevel(float level) {
        this.level = level;
        applyPlayback();
    }

    /**
     * The reverb the streaming engine puts on the voice.
     */
    public synchronized void setEffect(EffectMapper.EffectMode effect) {
        this.effect = effect;
        LogUtil.debug(TAG, "voice effect " + effect);
    }

    public synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        if (cameraView != null) {
            cameraView.putEvent("RECORDING_STOP_IMMEDIATE");
        }
        if (accompaniment != null) {
            accompaniment.release();
            accompaniment = null;
        }
    }
}
