package app.recorder;

import com.ixnono.magicfilter.widget.base.MagicBaseView;

import app.audio.decode.Clip2;

/**
 * Base class of the MV recorders that record the camera view together with audio.
 */
public abstract class RecorderBase{

    public abstract void prepare(Clip2 clip);

    /**
     * ChorousMVRecorder needs startCapture to have run before this call.
     */
    public abstract void startRecord(long place, boolean isEnd);

    public abstract void stopRecord(boolean immediate, boolean isStop);

    public abstract void bindView(MagicBaseView view);

    public abstract void setPaused(boolean isPauseRecordAudio);

    public abstract void setVolume(float volume);

    public abstract void cancelRecord(boolean immediate);

    public abstract long getRecordedTime();

    public abstract long getDurationSeconds();

    public abstract boolean isRecording();

    public abstract boolean isStarted();

    public abstract void pauseCapture();

    public abstract void startCapture();

    public abstract void resumeCapture();

    public interface RecorderCallback{
        void onReady();

        void onProgress(float progress);

        /**
         * ChorousMVRecorder reports position in ms and duration in whole seconds, with -1 when the
         * duration is unknown.
         */
        void onTimeUpdate(long position, long duration);

        /**
         * ChorousMVRecorder passes the state last given to onPlayingChanged.
         */
        void onFinished(boolean needExport);
    }

}
