/*
 * Drives one MV take by combining three parts: a ChorousMP4AudioDecoder for the song, a
 * ChorousVideoRecorder for the camera and an EffectMapper for audio recording. startCapture needs
 * bindView first and startRecord needs startCapture, since each uses what the previous one set.
 * Pause, resume and stop calls are passed to whichever parts exist. A take ends only after both
 * onPlayingChanged, which sets stopping, and onRecordStop, which sets ready, in either order;
 * whichever runs second stops everything and reports onFinished. paused here records that decoding
 * has finished and is handed to each new EffectMapper.
 */
package app.recorder;

import com.ixnono.magicfilter.widget.ChorousCameraView;
import com.ixnono.magicfilter.widget.base.MagicBaseView;

import app.audio.decode.SongClip;
import app.audio.decode.EffectMapper;
import app.audio.decode.PlayerListener;
import karaoke.audio.AudioRecorder;
import karaoke.audio.PlayerCallback;

public class ChorousMVRecorder extends RecorderBase
                               implements PlayerCallback, ChorousVideoRecorder.RecorderListener, PlayerListener{

    private ChorousCameraView cameraView;
    private AudioRecorder.RecordEndListener cameraListener = null;
    private EffectMapper audioRecorder;
    private ChorousVideoRecorder recorder;
    private ChorousMP4AudioDecoder audioDecoder;

    private String outputPath;
    private RecorderCallback callback;

    private boolean ready;
    private boolean paused;
    private boolean started;
    private boolean finished;
    private boolean stopping;
    private final String TAG = "ChorousMVRecorder";
    /**
     * Held by onRecordStop and onPlayingChanged, so the stop-and-report step runs exactly once,
     * from whichever of them sees both flags set.
     */
    private Object lock;

    public ChorousMVRecorder(String outputPath, AudioRecorder.RecordEndListener cameraListener, RecorderCallback callback) {
        this.cameraView = null;
        this.finished = true;
        this.lock = new Object();
        this.outputPath = outputPath;
        this.cameraListener = cameraListener;
        this.callback = callback;
    }

    @Override
    public void bindView(MagicBaseView view) {
        cameraView = (ChorousCameraView) view;
    }

    /**
     * The decoder is created only once. Later calls leave the running one in place, and with it
     * whether its decoding has finished.
     */
    @Override
    public void prepare(SongClip clip) {
        clip.prepare();
        if (audioDecoder == null) {
            paused = false;
            audioDecoder = new ChorousMP4AudioDecoder(outputPath);
            audioDecoder.start(this);
        }
    }

    @Override
    public void setPaused(boolean pause) {

    }

    @Override
    public void setVolume(float volume) {
        EffectMapper audioRecorder = this.audioRecorder;
        if (audioRecorder != null) {
            audioRecorder.setVolume(volume);
        }
    }

    @Override
    public void cancelRecord(boolean immediate) {
        // The decoder is stopped here because stopRecord with immediate true leaves it running.
        if (audioDecoder != null) {
            audioDecoder.stop();
            audioDecoder = null;
        }
        
        stopRecord(true, false);
    }

    @Override
    public void onRecordStop() {
        synchronized (lock) {
            ready = true;
            if (callback != null) {
                if (stopping) {
                    started = false;
                    stopRecord(true, false);
                    callback.onFinished(finished);
                }
            }
        }
    }

    @Override
    public long getRecordedTime() {
        EffectMapper audioRecorder = this.audioRecorder;
        if (audioRecorder == null)
            return -1;
        return audioRecorder.getRecordedTime();
    }

    @Override
    public long getDurationSeconds() {
        ChorousVideoRecorder recorder = this.recorder;
        if (recorder == null)
            return -1;
        // Milliseconds from the video recorder's source duration truncated to seconds: 215,340 ms
        // gives 215. Returns -1 while no video recorder exists.
        return recorder.getDuration() / 1000;
    }

    @Override
    public void onDecodeFinished() {
        // Stored even when no EffectMapper exists yet, so startRecord can pass it to the next one.
        paused = true;
        EffectMapper audioRecorder = this.audioRecorder;
        if (audioRecorder != null) {
            audioRecorder.setDecodeFinished(true);
        }
    }

    @Override
    public boolean isRecording() {
        boolean recording = false;
        EffectMapper audioRecorder = this.audioRecorder;
        if (audioRecorder != null) {
            recording = audioRecorder.isRecording();
        }
        return recording;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void onStart3() {
        // Sets the video recorder's stopRequested flag; its onAudioFrame handles no frame until
        // this has happened.
        recorder.requestStop();
    }

    @Override
    public void pauseCapture() {
        ChorousVideoRecorder recorder = this.recorder;
        if (recorder != null) {
            recorder.pauseRecording();
        }
        EffectMapper audioRecorder = this.audioRecorder;
        if (audioRecorder != null) {
            audioRecorder.pause();
        }
    }

    @Override
    public void startCapture() {
        // A new video recorder is made for every capture; startRecord and the stop path use this
        // instance.
        recorder = new ChorousVideoRecorder(cameraView, outputPath, this);
        recorder.startKeyframeThread();
    }

    @Override
    public void resumeCapture() {
        ChorousVideoRecorder recorder = this.recorder;
        if (recorder != null) {
            recorder.resumeRecording();
        }
        EffectMapper audioRecorder = this.audioRecorder;
        if (audioRecorder != null) {
            audioRecorder.resume();
        }
    }

    @Override
    public void onRecordStart() {
        RecorderCallback callback = this.callback;
        if (callback != null) {
            callback.onReady();
        }
    }

    @Override
    public void startRecord(long start, boolean pcmReady) {
        // Both flags are cleared so the end of this take waits for a fresh onPlayingChanged and
        // onRecordStop.
        stopping = false;
        ready = false;
        audioRecorder = new EffectMapper();
        // Video recording starts first, then the audio recorder is started with this object as its
        // callback.
        recorder.startRecording();
        audioRecorder.start(this,0,cameraListener,pcmReady,0L,null);
        // Tells the new audio recorder whether the song has already finished decoding.
        audioRecorder.setDecodeFinished(paused);
        started = true;
    }

    @Override
    public void stopRecord(boolean immediate, boolean all) {
        // Only a non-immediate stop ends the decoder; an immediate one keeps it for the next take.
        if (!immediate) {
            if (audioDecoder != null) {
                audioDecoder.stop();
                audioDecoder = null;
            }
        }
        if (recorder != null) {
            // The writer thread is joined before stopRecording closes the recorder's files.
            recorder.joinWriterThread();
            recorder.stopRecording(immediate);
            recorder = null;
        }

        EffectMapper audioRecorder = this.audioRecorder;
        if (audioRecorder != null) {
            audioRecorder.stop(true);
            this.audioRecorder = null;
        }
    }

    @Override
    public void onProgress(float value, long position) {

    }

    @Override
    public void onPosition(long posMs) {
        ChorousVideoRecorder recorder = this.recorder;
        if (recorder != null) {
            // Each playback position becomes the video frame stamp and is then sent to the
            // callback with the duration in seconds.
            recorder.setFrameStamp(posMs);
        }
        RecorderCallback callback = this.callback;
        if (callback != null) {
            callback.onTimeUpdate(posMs, getDurationSeconds());
        }
    }

    @Override
    public boolean onPlayingChanged(boolean state) {
        // Set outside the lock; onRecordStop passes the same value to onFinished if it is the one
        // that ends the take. Every path returns false.
        finished = state;
        synchronized (lock) {
            stopping = true;
            if (callback != null && ready) {
                started = false;
                stopRecord(true, false);
                callback.onFinished(finished);
            }
            return false;
        }
    }

}
