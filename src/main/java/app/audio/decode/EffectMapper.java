package app.audio.decode;

import com.quavovo.hsing.score.ScoreDrawView;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import karaoke.audio.AccompanyPlayer;
import karaoke.audio.AudioRecorder;
import karaoke.audio.PlayerCallback;

/**
 * Two jobs under one name. Statically it maps the reverb choices: an EffectMode, its index in the
 * effect pickers and its native reverb id (100 means no reverb). As an object it is the recording
 * clock of a take: the mic (AudioRecorder) fills a ring buffer, the AccompanyPlayer plays the
 * decoded song from AppUrls.decAccomPcmPath, pairs it with the mic data and hands both to a
 * RecordSaveThread, which writes recorder.pcm and accompany.pcm.
 */
public class EffectMapper implements AudioRecorder.SettingsStore {

    /**
     * In the order of the effect pickers: index 0 is kRecordingStudio, 4 kNoReverb.
     */
    public enum EffectMode {
        kRecordingStudio,
        kKTVRoom,
        kConcert,
        kMusicHall,
        kNoReverb,
        kUnderWater,
        kHanger,
        kStoneCorridor,
        kCave,
        kForest
    }

    /**
     * 44.1 kHz, the rate the decoded song and the recording are kept at.
     */
    private static final int SAMPLE_RATE = 44100;
    private static final int NO_REVERB_ID = 100;

    /**
     * The native reverb id of a mode; kNoReverb is 100, the others their picker index.
     */
    public static int getEffectId(EffectMode mode) {
        if (mode == null) {
            mode = EffectMode.kRecordingStudio;
        }
        return mode == EffectMode.kNoReverb ? NO_REVERB_ID : mode.ordinal();
    }

    public static int toId(EffectMode mode) {
        return getEffectId(mode);
    }

    /**
     * The mode at a picker index; an unknown index gives kRecordingStudio.
     */
    public static EffectMode getEffect(int index) {
        EffectMode[] modes = EffectMode.values();
        return index >= 0 && index < modes.length ? modes[index] : EffectMode.kRecordingStudio;
    }

    public static EffectMode toEffect(int index) {
        return getEffect(index);
    }

    public static EffectMode toMode(int index) {
        return getEffect(index);
    }

    public static EffectMode fromId(int index) {
        return getEffect(index);
    }

    private final ScoreDrawView scoreView;
    private final HashMap<String, Object> settings = new HashMap<>();
    private final ReentrantLock seekLock = new ReentrantLock();
    private AudioRecorder mic;
    private AccompanyPlayer player;
    private RecordSaveThread saver;
    private PlayerCallback playerCallback;
    private boolean started;
    private boolean paused;
    private boolean playWhenReady = true;
    private boolean origEnabled;

    public EffectMapper() {
        this(null);
    }

    public EffectMapper(ScoreDrawView scoreView) {
        this.scoreView = scoreView;
    }

    @Override
    public void put(String key, Object val) {
        settings.put(key, val);
    }

    @Override
    public Object get(String key) {
        return settings.get(key);
    }

    /**
     * Starts a take at startMs of the song. swapChannels is for songs whose file carries the
     * original vocal on one channel. Returns false when the mic or the audio track cannot be
     * opened; the onStop listener then hears onRecordEnd if the mic fails later.
     */
    public boolean start(PlayerCallback callback, int maxRecAmp, AudioRecorder.RecordEndListener onStop,
            boolean swapChannels, long startMs, RecordCallback saveCallback) {
        playerCallback = callback;
        AudioRingBuffer micBuffer = new AudioRingBuffer(SAMPLE_RATE * 2 * 4);
        saver = new RecordSaveThread();
        saver.setScoreView(scoreView);
        saver.prepare(saveCallback, maxRecAmp, swapChannels);
        saver.start();
        // The player posts to the saver's handler, which exists once its looper runs.
        while (saver.isAlive() && saver.getHandler() == null) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        mic = new AudioRecorder(this, false);
        if (mic.prepare(micBuffer, onStop) <= 0) {
            mic.shutDown();
            mic = null;
            saver.finish(false);
            return false;
        }
        player = new AccompanyPlayer(this);
        if (player.prepare(micBuffer, saver, callback, maxRecAmp, swapChannels, startMs) <= 0) {
            mic.shutDown();
            mic = null;
            saver.finish(false);
            return false;
        }
        player.setKeepLeft(!origEnabled);
        paused = !playWhenReady;
        if (paused) {
            player.pause();
            mic.pause();
        }
        player.start();
        mic.start();
        started = true;
        if (callback instanceof PlayerListener) {
            ((PlayerListener) callback).onStartRecord(true);
        }
        return true;
    }

    public void pause() {
        paused = true;
        if (player != null) {
            player.pause();
        }
        if (mic != null) {
            mic.pause();
        }
    }

    public void resume() {
        paused = false;
        if (player != null) {
            player.resumePlayback();
        }
        if (mic != null) {
            mic.resumeRecording();
        }
    }

    /**
     * Holds a take paused until set true; a take started before this call follows it at once.
     */
    public void setPlayWhenReady(boolean play) {
        playWhenReady = play;
        if (started) {
            if (play) {
                resume();
            } else {
                pause();
            }
        }
    }

    /**
     * Ends the take. normal saves what was recorded (the save callback hears the progress and
     * onFinished(true)); otherwise the saved files are abandoned.
     */
    public void stop(boolean normal) {
        if (!started) {
            return;
        }
        started = false;
        if (mic != null) {
            mic.shutDown();
            mic = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        if (saver != null) {
            saver.finish(normal);
            saver = null;
        }
        if (playerCallback instanceof PlayerListener) {
            ((PlayerListener) playerCallback).onStopped();
        }
    }

    public void release(boolean forwards) {
        stop(forwards);
    }

    /**
     * Playback position of the song in ms.
     */
    public long getCurrentPosition() {
        return player != null ? player.getPositionMs() : 0L;
    }

    /**
     * Position in ms, or -1 when no take is running.
     */
    public long getPosition() {
        return player != null ? player.getPositionMs() : -1L;
    }

    /**
     * Length of the vocal saved so far, in ms of 44.1 kHz stereo 16-bit audio.
     */
    public long getRecordedTime() {
        return (long) (RecordSaveThread.bytesWritten / (SAMPLE_RATE * 4 / 1000.0));
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public boolean isHeadsetOn() {
        return player != null && player.isOutputHeadset();
    }

    public boolean isPlaying() {
        return started && !paused && AccompanyPlayer.running;
    }

    public boolean isRecording() {
        return started && !paused;
    }

    /**
     * Moves the song to ms; sampleRate is the rate of the decoded file.
     */
    public void seekTo(long ms, int sampleRate) {
        if (player == null) {
            return;
        }
        seekLock.lock();
        try {
            player.skipTo(ms * sampleRate * 4 / 1000 / 4 * 4);
        } finally {
            seekLock.unlock();
        }
    }

    public void startFrom(long ms) {
        seekTo(ms, SAMPLE_RATE);
    }

    /**
     * A seek to targetMs is possible once the song is decoded that far (decodedSeconds, as
     * SongClip.getPosition gives it).
     */
    public boolean canSeek(long targetMs, long decodedSeconds) {
        return started && targetMs <= decodedSeconds * 1000L;
    }

    public void lock() {
        seekLock.lock();
    }

    public void unlock() {
        seekLock.unlock();
    }

    /**
     * With a song that has its original vocal on one channel, true plays the original and false
     * the accompaniment only.
     */
    public void setOrigEnabled(boolean enabled) {
        origEnabled = enabled;
        if (player != null) {
            player.setKeepLeft(!enabled);
        }
    }

    /**
     * Kept in the shared settings with the recorder's other values.
     */
    public void setMicOverflow(boolean overflow) {
        put("kMicOverflow", overflow);
    }

    /**
     * Key change of the accompaniment, in semitones.
     */
    public void setPitch(float pitch) {
        if (player != null) {
            player.setEffect(pitch);
        }
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * While the song is still being decoded, a short read of its file is not its end.
     */
    public void setDecodeFinished(boolean finished) {
        if (player != null) {
            player.setLoopPlayback(finished);
        }
    }
}
