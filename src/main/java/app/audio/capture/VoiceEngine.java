/*
 * start builds the pipeline in a fixed order: a SongClip opened on micBuffer, then, outside mode
 * 2, an AudioRecorder prepared on accompanyBuffer, then a configured EncodeThread, then an
 * Mp3Player given both buffers and the encoder. stop releases them as recorder, player, encoder
 * and mic, each only if present. Between the two, the setters forward volume, gain, effect and
 * session changes to the live encoder and player, and in mode 2 feedAccompany supplies the
 * accompanyBuffer data.
 */
package app.audio.capture;

import app.audio.decode.AudioRingBuffer;
import app.audio.decode.SongClip;
import app.audio.decode.EffectMapper;
import app.audio.decode.PlayerListener;

import karaoke.audio.AudioRecorder;
import karaoke.audio.PlayerCallback;

import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SettingsStore;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Ties together mic capture, accompaniment playback, the encode thread and a SongClip recorder. start
 * and stop swap these under stateLock. Also holds key/value settings for AudioRecorder.
 */
public class VoiceEngine implements AudioRecorder.SettingsStore, PlayerListener
{
    private AudioRecorder micCapture = null;
    private Mp3Player accompanyPlayer = null;
    private EncodeThread encoder = null;
    private SongClip recorder = null;
    /**
     * micBuffer goes to SongClip and Mp3Player. accompanyBuffer goes to AudioRecorder and Mp3Player,
     * and in mode 2 it is filled by feedAccompany.
     */
    AudioRingBuffer micBuffer = new AudioRingBuffer(614400);
    AudioRingBuffer accompanyBuffer = new AudioRingBuffer(20480);
    private int latency;
    private int effect = EffectMapper.toId(EffectMapper.EffectMode.kRecordingStudio);
    private boolean dropInput;
    private float volume = 1.0F;
    private float gain = 1.0F;
    private final ReentrantLock stateLock = new ReentrantLock();
    private boolean enabled;
    /**
     * Backing map for the AudioRecorder.SettingsStore put and get calls.
     */
    private HashMap<String, Object> params = new HashMap();
    private boolean stopped = true;
    /**
     * Set by onDecodeFinished and handed to each new player at start, so a decode end seen before
     * start still reaches the player.
     */
    private boolean finishing = false;
    /**
     * -1 means no chorus: EncodeHandler sends chorus packets only when this id, passed as
     * chorusId, is not -1.
     */
    private int sessionId = -1;
    private int mode;


    public VoiceEngine(int mode)
    {
        this.mode = mode;
    }

    @Override
    public void put(String key, Object value)
    {
        params.put(key, value);
    }

    public void stop(boolean waitEncoder)
    {
        stopped = true;
        dropInput = false;
        stateLock.lock();
        if(recorder != null)
        {
            recorder.release();
            recorder = null;
        }
        if(accompanyPlayer != null)
        {
            accompanyPlayer.release();
            accompanyPlayer = null;
        }
        if(encoder != null)
        {
            // With waitEncoder true this waits up to 10 s for queued frames; with false the
            // handler drops them.
            encoder.release(waitEncoder);
            encoder = null;
        }
        if(micCapture != null)
        {
            micCapture.shutDown();
            micCapture = null;
        }
        stateLock.unlock();
    }

    public long getPlayPosition()
    {
        if(recorder != null)
            return recorder.getPosition();
        else
            return 0L;
    }

    /**
     * Returns -1 without a player, while getPlayPosition returns 0 without a recorder.
     */
    public long getAccompanyPosition()
    {
        if(accompanyPlayer == null)
            return -1L;
        else
            return accompanyPlayer.getPositionMs();
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isStopped()
    {
        return stopped;
    }

    @Override
    public void onDecodeFinished()
    {
        finishing = true;
        if(accompanyPlayer != null)
            accompanyPlayer.setMonitoring(true);
    }

    @Override
    public Object get(String key)
    {
        return params.get(key);
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * The value goes to the player's setPitchShift; with no player it is ignored.
     */
    public void setAccompanyVolume(float pitch) {
        if (accompanyPlayer != null)
            accompanyPlayer.setPitchShift(pitch);
    }

    public boolean start(int streamId, String recordingSrc,PlayerCallback playerCallback, int volumeLevel,
                         EncodeThread.PcmCallback callback,  AudioRecorder.RecordEndListener onStop, int minBufferSize,
                         boolean callBackMode, boolean useHeadSet,boolean accompany,
                         int playMode)
    {
        stopped = false;
        dropInput = false;
        stateLock.lock();
        recorder = new SongClip();
        recorder.open(recordingSrc, micBuffer, true, this, accompany);
        // Mode 2 opens no mic capture; accompanyBuffer then gets its data only through
        // feedAccompany.
        if(mode != 2){
            micCapture = new AudioRecorder(this, playMode != 2);
            // A result of zero or less reports the error, calls onStop, shuts the mic and returns
            // false. The SongClip opened above stays until stop().
            if (micCapture.prepare(accompanyBuffer, onStop) <= 0) {
                ReportUtil.reportEventType("record_audio_error","xx");
                if (onStop != null) {
                    onStop.onRecordEnd();
                }
                micCapture.shutDown();
                stateLock.unlock();
                return false;
            }
            micCapture.start();
        }

        // The stored key_kroom_effect setting, default 0, passes through EffectMapper and replaces
        // the field's initial studio effect.
        effect = EffectMapper.toId(EffectMapper.fromId(SettingsStore.getInstance().getInt("key_kroom_effect", 0)));
        encoder = new EncodeThread();
        // The session id goes to the encoder and player before they start, so their first frames
        // use it.
        encoder.setChorusId(sessionId);
        encoder.configure(streamId, volumeLevel, effect, callback, minBufferSize,
                callBackMode,playMode);
        encoder.start();
        accompanyPlayer = new Mp3Player(this,playMode != 2);
        accompanyPlayer.setHostVoiceId(sessionId);
        accompanyPlayer.startPlayback(micBuffer, accompanyBuffer, encoder, playerCallback, volumeLevel, useHeadSet);
        accompanyPlayer.start();
        accompanyPlayer.setMonitoring(finishing);
        stateLock.unlock();
        return true;
    }

    public int getLatency() {
        return latency;
    }

    public void setGain(float gain)
    {
        if(gain == this.gain)
            return;
        this.gain = gain;
        // Use only between start and stop, since encoder is called without a null check;
        // EncodeHandler applies this value as gain when no accompaniment arrives and passes it to
        // the AudioJNI call otherwise.
        encoder.setAccompanyVolume(gain);
    }

    /**
     * Works at any time: the values are kept for the next start and also pushed to a running
     * encoder and player.
     */
    public void setSession(int sessionId, int latency)
    {
        this.sessionId = sessionId;
        this.latency = latency;
        if (encoder != null) {
            encoder.setChorusId(sessionId);
        }
        if (accompanyPlayer != null) {
            accompanyPlayer.setHostVoiceId(sessionId);
        }
    }

    public int getSessionId() {
        return sessionId;
    }

    public void feedAccompany(byte[] bArray, int nBufferSize) {
        if (dropInput) {
            return;
        }
        // Outside mode 2 the data is ignored.
        if (mode == 2) {
            accompanyBuffer.writeRange(bArray, 0, nBufferSize);
        }
    }

    public void setVolume(float volumeLevel)
    {
        if(volumeLevel == volume)
            return;
        volume = volumeLevel;
        // One value sets both the player volume and the encoder's inputVolume; like setGain it
        // needs a started engine.
        accompanyPlayer.setVolume(volume);
        encoder.setInputVolume(volume);
    }

    public void setEffect(EffectMapper.EffectMode newEffect)
    {
        effect = EffectMapper.toId(newEffect);
        // Sent every time; EncodeThread.setEffect itself skips a value it already has.
        encoder.setEffect(effect);
    }

}
