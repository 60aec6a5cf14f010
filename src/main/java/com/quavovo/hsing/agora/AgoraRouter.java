/*
 * Forwards audio-control calls to one of two engine singletons, AgoraImpl or AudioEngine, chosen
 * by engineMode; most methods look the mode up on every call and pass their arguments through
 * unchanged. setEngineMode sets the mode from a room's numeric property or from a string.
 * setEngineListener is the setup step: it registers the listener with the selected engine, creates
 * a WavExportTask whose result notifySong later feeds into mixing, and optionally starts a
 * periodic Talk5MinTask timer. release undoes those three steps. Because the engine is picked anew
 * on each call, the mode must be set before setEngineListener for the listener, the conversion
 * callback and later calls to reach the same engine.
 */
package com.quavovo.hsing.agora;

import com.quavovo.hsing.utils.SettingsStore;

import java.util.Timer;

public class AgoraRouter
{

    /**
     * volatile makes the fully built instance visible to threads that read the field outside the
     * lock.
     */
    private static volatile AgoraRouter sharedInstance = null;
    // 0 routes every call to AgoraImpl, 1 ("qtt") to AudioEngine
    private int engineMode;
    /**
     * Runs Talk5MinTask every 10 seconds while a key_in_talk5min setting is stored; it is replaced
     * on each setEngineListener and cleared by release.
     */
    private Timer timer = null;
    /**
     * Pending conversion created by setEngineListener; null before that and after release, in
     * which case notifySong does nothing.
     */
    private WavExportTask callback;
    /**
     * Wall-clock milliseconds at which role 1 was entered through recordTimeStamp, or -1 when the
     * last role given was not 1.
     */
    long qttStartTime;

    /**
     * Checks the field once without the lock and again inside it, so at most one thread constructs
     * the shared instance.
     */
    public static AgoraRouter getInstance()
    {
        if (sharedInstance == null)
        {
            synchronized (AgoraRouter.class)
            {
                if (sharedInstance == null)
                {
                    sharedInstance = new AgoraRouter();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * Each instance starts routing to AgoraImpl (mode 0) with no role-1 start time.
     */
    public AgoraRouter()
    {
        engineMode = 0;
        qttStartTime = -1;
    }

    /**
     * The argument is forwarded unchanged as the mute flag of the selected engine (setMuteState or
     * setMicMuted).
     */
    public void setPlaybackEnabled(boolean mute)
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().setMuteState(mute);
        else
            AudioEngine.getInstance().setMicMuted(mute);
    }

    public void setRecordEnabled(boolean disable)
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().notifyRemoteMuted(disable);
        else
            AudioEngine.getInstance().setCallbackMute(disable);
    }

    public void setReverbType(int mode)
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().setReverbType(mode);
        else
            AudioEngine.getInstance().setAudioVolume(mode);
    }

    public boolean isPlaying()
    {
        if (engineMode == 0)
            return AgoraImpl.getInstance().isRemoteMuted();
        else
            return AudioEngine.getInstance().isRemoteMuted();
    }

    public void stopPlaying()
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().leaveChannel();
        else
            AudioEngine.getInstance().stop();
    }

    public void prepareNewSong()
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().newSongPrepare();
        else
            AudioEngine.getInstance().clearBuffers();
    }

    /**
     * Mode 0 calls AgoraImpl.release; mode 1 clears AudioEngine's buffers and its callback.
     */
    public void resumeEngine()
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().release();
        else
            AudioEngine.getInstance().clearBuffersAndCallback();
    }

    public void releaseReverb()
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().releaseReverb();
        else
            AudioEngine.getInstance().resetAudioEffects();
    }

    public void stopRecording()
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().stopMixing();
        else
            AudioEngine.getInstance().stopMixing();
    }

    /**
     * Order matters: the old conversion task is cancelled before the new one is built, the
     * listener is registered on the current engine, then the timer is restarted.
     */
    public void setEngineListener(final AgoraImpl.EngineListener listener)
    {
        // Cancelling keeps a conversion requested under the previous listener from starting mixing
        // after it has been replaced.
        if (callback != null) {
            callback.cancel();
        }
        callback = new WavExportTask(new WavExportTask.Callback() {
            @Override
            public Object complete(String path) {
                // engineMode is read when the task completes, not when it is created, so the
                // converted song plays on whichever engine is active at that moment.
                if (engineMode == 0) {
                    AgoraImpl.getInstance().startMixing(path);
                }
                else
                {
                    AudioEngine.getInstance().startMixing(path);
                }
                return null;
            }
        });

        // AudioEngine takes the listener through init, so in mode 1 this call also initialises
        // that engine.
        if (engineMode == 0)
            AgoraImpl.getInstance().setListener(listener);
        else
            AudioEngine.getInstance().init(listener);
        // Cancelling any running timer first means repeated calls never leave two Talk5MinTask
        // timers running.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // -1 is both the default and the absent marker, so the timer starts only when a stored
        // value other than -1 exists; it runs at once and then every 10000 ms on the Timer's own
        // thread.
        if (SettingsStore.getInstance().getLong("key_in_talk5min", -1L) != -1L)
        {
            timer = new Timer();
            timer.schedule(new Talk5MinTask(this), 0, 10000);
        }
    }

    /**
     * Only mode 0 acts, passing the name to AgoraImpl.renewToken; in mode 1 the call does nothing.
     */
    public void setBackingTrack(String name)
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().renewToken(name);
    }


    public void setMicVolume(int volume)
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().setMixingPitch(volume);
        else
            AudioEngine.getInstance().setMixingPitch(volume);
    }

    public int getPlaybackPosition()
    {
        if (engineMode == 0)
            return AgoraImpl.getInstance().getMixingDuration();
        else
            return AudioEngine.getInstance().getMixingDuration();
    }

    /**
     * Example: roles 1, 1, 2 in turn set qttStartTime on the first call, keep it on the second and
     * reset it to -1 on the third; the selected engine's setClientRole result is returned.
     */
    public boolean recordTimeStamp(int timestamp)
    {
        // remember when role 1 was first entered; any other role resets it
        if (timestamp == 1)
        {
            if (qttStartTime == -1)
            {
                qttStartTime = System.currentTimeMillis();
            }
        }
        else
        {
            qttStartTime = -1;
        }
        if (engineMode == 0)
        {
            return AgoraImpl.getInstance().setClientRole(timestamp);
        }
        else
        {
            return AudioEngine.getInstance().setClientRole(timestamp);
        }
    }

    public void destroyEngine()
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().destroySoundChanger();
        else
            AudioEngine.getInstance().resetAudioHandle();
    }


    /** The room's media_sdk property: 1 selects the QTT engine, anything else Agora. */
    public void setEngineMode(int mediaSdk)
    {
        // Only 0 or 1 is ever stored, which the two-way branches in the other methods rely on.
        engineMode = mediaSdk == 1 ? 1 : 0;
    }

    /**
     * The match is exact and case-sensitive, so "QTT" selects mode 0; calling equals on the
     * literal lets a null mode select 0 without an exception.
     */
    public void setEngineMode(String mode)
    {
        if ("qtt".equals(mode))
            engineMode = 1;
        else
            engineMode = 0;
    }

    public int getElapsedTime()
    {
        if (engineMode == 0)
            return AgoraImpl.getInstance().getMixingPosition();
        else
            return AudioEngine.getInstance().getMixingPosition();
    }

    /**
     * In mode 0 this and setLiveEnabled both drive AgoraImpl.setPaused, so whichever is called
     * last decides the paused state.
     */
    public void setHeadphoneMode(boolean mode)
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().setPaused(mode);
        else
            AudioEngine.getInstance().setMixingEnabled(mode);
    }

    public void setAudioChannel(int channel)
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().setRecordingVolume(channel);
        else
            AudioEngine.getInstance().setRecordingVolume(channel);
    }

    public void setReverbDelay(int delayMs)
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().setMixingVolume(delayMs);
        else
            AudioEngine.getInstance().setMixingVolume(delayMs);
    }

    /**
     * Tears down what setEngineListener set up; engineMode and qttStartTime keep their values.
     */
    public void release()
    {
        if (callback != null) {
            callback.cancel();
            callback = null;
        }
        if (engineMode == 0)
            AgoraImpl.getInstance().detachListener();
        else
            AudioEngine.getInstance().release();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void startMixing(String channel, String key, boolean createTrack)
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().joinChannel(channel, key, createTrack);
        else
            AudioEngine.getInstance().joinChannel(channel, key, createTrack);
    }

    public boolean startEngine(boolean start)
    {
        if (engineMode == 0)
            return AgoraImpl.getInstance().muteRemoteAudio(start);
        else
            return AudioEngine.getInstance().muteAllRemote(start);
    }

    /**
     * The first pair is the chunk read from SoundDecoder's PCM file and the second its ring-buffer
     * frame; either may be null with length 0, and SoundDecoder treats a false result as a refused
     * chunk and re-reads it later.
     */
    public boolean pushAudioFrame(byte[] audioFrame, int length, byte[] frame, int size)
    {
        if (engineMode == 0)
            return AgoraImpl.getInstance().pushData(audioFrame, length, frame, size);
        else
            return AudioEngine.getInstance().writeMixedAudio(audioFrame, length, frame, size);
    }

    public void setFrameListener(AgoraPlayTimeListener listener)
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().setPlayTimeListener(listener);
        else
            AudioEngine.getInstance().setPlayTimeCallback(listener);
    }

    public void setChannelVolume(float volume_a, float volume_b)
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().setVolume(volume_a, volume_b);
        else
            AudioEngine.getInstance().setGains(volume_a, volume_b);
    }

    /**
     * Only mode 0 acts; a value of 1 or more counts as plugged, so 1 gives true and 0 gives false.
     */
    public void setHeadsetMode(int plugged)
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().setHeadsetState(plugged >= 1);
    }

    public void createEffect(int mode, int channel)
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().createSoundChanger(mode, channel);
        else
            AudioEngine.getInstance().createAudioHandle(mode, channel);
    }

    /** Pauses (false) or resumes (true) the live room's audio, on whichever engine is in use. */
    public void setLiveEnabled(boolean enabled)
    {
        // The flag is inverted: enabled true becomes setPaused(false) on AgoraImpl or
        // setCallbackMute(false) on AudioEngine.
        if (engineMode == 0)
            AgoraImpl.getInstance().setPaused(!enabled);
        else
            AudioEngine.getInstance().setCallbackMute(!enabled);
    }

    /** A voice effect is a pitch factor (see AgoraImpl.getEffect). */
    public void setVoiceEffect(float effect)
    {
        setPitchShift(effect);
    }

    public void setPitchShift(float effect_type)
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().setPitch(effect_type);
        else
            AudioEngine.getInstance().setVoiceEffect(effect_type);
    }

    public void initReverbEffect(int mode, float time, int strength, int delay_time)
    {
        if (engineMode == 0)
            AgoraImpl.getInstance().initReverb(mode, time, strength, delay_time);
        else
            AudioEngine.getInstance().setAudioParams(mode, time, strength, delay_time);
    }

    /**
     * Hands the song to the task built by the last setEngineListener; when it completes, its path
     * starts mixing on the engine selected at that moment.
     */
    public void notifySong(String path, boolean real_size)
    {
        if (callback != null)
            callback.requestConvert(path, real_size);
    }

}
