package app.recorder;

import com.ixnono.magicfilter.widget.base.MagicBaseView;

import app.audio.decode.SongClip;

/**
 * Base class of the MV recorders that record the camera view together with audio.
 */
public abstract class RecorderBase{

    public abstract void prepare(SongClip clip);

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

    /**
     * Recorded time in ms, as getRecordedTime.
     */
    public long getCurrentPosition() {
        return getRecordedTime();
    }

    /**
     * Song length in whole seconds, as getDurationSeconds.
     */
    public long getDuration() {
        return getDurationSeconds();
    }

    /**
     * Ends the take in progress before a new one; the song stays prepared.
     */
    public void resetRecord() {
        stopRecord(true, false);
    }

    /**
     * Ends the take; toEdit keeps what is needed by the edit page.
     */
    public void finishRecord(boolean toEdit) {
        stopRecord(toEdit, false);
    }

    /**
     * Drops the recorder; without keepSource the decoded song is discarded too.
     */
    public void release(boolean keepSource) {
        cancelRecord(!keepSource);
    }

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
