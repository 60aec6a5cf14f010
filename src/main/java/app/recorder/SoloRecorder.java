/*
 * Ties together a SongClip, an EffectMapper held as the clock, and a SoloFilterVideoRecorder
 * behind the RecorderBase methods, and forwards their callbacks to a RecorderCallback. bindView
 * must supply the camera view and prepare must supply the clip before startRecord, which creates a
 * new recorder and clock on each call. pendingStart lets prepareStart run before or after
 * startRecord, since startRecord copies it into the new clock. Pause, resume and volume calls
 * reach the recorder and clock only while they exist, and stopRecord and cancelRecord clear them.
 */
package app.recorder;

import com.ixnono.magicfilter.widget.MagicCameraView;
import com.ixnono.magicfilter.widget.base.MagicBaseView;
import com.quavovo.hsing.score.ScoreDrawView;
import com.quavovo.hsing.utils.LogUtil;

import app.audio.decode.SongClip;
import app.audio.decode.EffectMapper;
import app.audio.decode.PlayerListener;
import karaoke.audio.AudioRecorder;
import karaoke.audio.PlayerCallback;

public class SoloRecorder extends RecorderBase implements PlayerCallback,SoloFilterVideoRecorder.CameraListener,PlayerListener{
    private final String TAG="SoloRecorder";
    private MagicCameraView cameraView=null;
    private SoloFilterVideoRecorder recorder=null;
    private EffectMapper clock=null;
    private SongClip clip=null;
    private AudioRecorder.RecordEndListener source=null;

    private boolean recording=false;
    private boolean stopping=false;
    private boolean paused=true;

    private RecorderCallback listener=null;
    private boolean pendingStart=false;
    private ScoreDrawView scoreView;

    public SoloRecorder(AudioRecorder.RecordEndListener source, RecorderCallback listener, ScoreDrawView scoreView){
        this.source = source;
        this.listener = listener;
        this.scoreView = scoreView;
    }

    @Override
    public void prepare(SongClip clip) {
        // A second prepare while a clip is held, or a null clip, is ignored.
        if (this.clip!=null || clip==null)
            return;

        this.clip = clip;
        this.clip.setListener(this);
        // A clip that is already prepared starts the play request at once.
        if (this.clip.isPrepared()) {
            prepareStart();
        }
    }

    @Override
    public void setPaused(boolean paused) {
        if (this.recorder != null)
            this.recorder.setPaused(paused);
    }

    @Override
    public void cancelRecord(boolean useless) {
        if (this.recorder!=null)
            this.recorder.cancel();

        if (this.clip!=null) {
            if (useless)
                this.clip.discard();
            this.clip = null;
        }

        stopRecord(true,useless);
        // Clearing the source means a later startRecord passes null to the clock.
        this.source = null;
    }

    @Override
    public long getRecordedTime() {
        // Without a clock, before startRecord or after stopRecord, the recorded time is -1.
        if (this.clock==null)
            return -1;
        return this.clock.getPosition();
    }

    @Override
    public long getDurationSeconds() {
        // Returns -1 when no clip is held; onPosition passes this value on as is.
        if (this.clip==null)
            return -1;
        return this.clip.getDuration();
    }

    @Override
    public void prepareStart() {
        // Remembered so a clock created later by startRecord is told the same thing.
        this.pendingStart=true;
        if (this.clock!=null)
            this.clock.setPlayWhenReady(true);
    }

    @Override
    public boolean isRecording() {
        // Reflects the clock's playback state, unlike isStarted, which follows the recording flag.
        if (this.clock!=null)
            return this.clock.isPlaying();
        return false;
    }

    @Override
    public boolean isStarted() {
        return this.recording;
    }

    @Override
    public void startCapture() {
        // do nothing
    }

    @Override
    public void onStart3() {
        // Requires startRecord to have created the recorder first.
        recorder.onAudioReady();
    }

    @Override
    public void pauseCapture() {
        if (this.recorder!=null)
            this.recorder.pauseRecording();
        if (this.clock!=null)
            this.clock.pause();
    }

    @Override
    public void resumeCapture() {
        if (this.recorder!=null)
            this.recorder.resumeRecording();
        if (this.clock!=null)
            this.clock.resume();
    }

    @Override
    public void setVolume(float volume) {
        if (this.clock!=null)
            this.clock.setVolume(volume);
    }

    @Override
    public void bindView(MagicBaseView previewView) {
        // The cast means only a MagicCameraView can be bound.
        cameraView = (MagicCameraView) previewView;
    }

    @Override
    public void startRecord(long startTime, boolean noAccompany) {
        stopping = false;
        this.recorder = new SoloFilterVideoRecorder(cameraView, this);
        this.clock = new EffectMapper(scoreView);

        recorder.startRecording();

        // 已解码字节数换算为毫秒（44100Hz，每帧4字节）
        long decodeTime = (long) (((float) clip.getDecodedBytes() / (44100.0f * 4.0f)) * 1000.0f);
        LogUtil.debug("SoloRecorder", " startTime : " + startTime + " ,dectime : " + decodeTime);
        // The start position is capped at the decoded time, so a requested 15,000 ms with 10,000
        // ms decoded starts at 10,000.
        this.clock.start(this,0, this.source,noAccompany,startTime > decodeTime ? decodeTime : startTime, null);
        this.clock.setPlayWhenReady(this.pendingStart);
        recording = true;
    }

    @Override
    public void onStopped() {
        // The finish report carries the paused state last set by onPlayingChanged, which begins as
        // true.
        this.stopping = true;
        if (this.listener!=null && this.stopping) {
            this.recording=false;
            this.listener.onFinished(this.paused);
        }
    }

    @Override
    public void stopRecord(boolean finishPost,boolean useless) {
        // Only a non-final stop drops the clip here, discarding it when useless is set.
        if (!finishPost && this.clip!=null) {
            if (useless)
                this.clip.discard();
            this.clip=null;
        }

        if (this.recorder!=null) {
            this.recorder.stopRecording(finishPost);
            // The recorder is kept after a non-final stop and cleared only when finishPost is
            // true.
            if (finishPost)
                this.recorder = null;
        }

        if (this.clock!=null) {
            // The clock is stopped and cleared on every call, so getRecordedTime returns -1
            // afterwards.
            this.clock.stop(true);
            this.clock=null;
        }
    }

    @Override
    public void onPosition(long decoderPos) {
        if (this.listener!=null)
            this.listener.onTimeUpdate(decoderPos,getDurationSeconds());
    }

    @Override
    public boolean onPlayingChanged(boolean paused) {
        // Any playback state change stops the recorder without finishing the post.
        if (this.recorder != null)
            this.recorder.stopRecording(false);

        this.paused=paused;
        return true;
    }

    @Override
    public void onStarted() {
        if (this.listener!=null)
            this.listener.onReady();
    }

    @Override
    public void onProgress(float percent) {
        if (this.listener!=null)
            this.listener.onProgress(percent);
    }
}
