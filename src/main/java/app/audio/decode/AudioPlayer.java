/*
 * Plays a preview of a recorded take in 20 ms frames. The run loop reads the accompaniment file in
 * order, passes it through a native handle when keyOffset is non-zero, reads the vocal frame at
 * the accompaniment position shifted by the voice offset, and mixes both into the buffer written
 * to the AudioTrack. Setters on other threads only store volatile values that the loop picks up at
 * the next frame. Effect state is shared with release under one lock, and the gate hears
 * onPlayFinished only when playback ends by itself or fails.
 */
package app.audio.decode;

import JNI.pack.AudioJNI;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Preview of a take: plays accompany.pcm mixed with recorder.pcm the way Mp3EncoderThread will
 * save them (reverb on the vocal, key change on the accompaniment, both volumes, vocal offset),
 * through a streaming AudioTrack. init before start; as a Thread it starts once.
 */
public class AudioPlayer extends Thread {
    private static final String TAG = "PreviewAudioPlayer";

    private DecodeGate gate;
    private AudioTrack track;
    private int sampleRate = 44100;
    private int frameBytes;
    /**
     * Vocal gain used when init gets no usable maxRecAmp (0, negative or above 32767); otherwise
     * it is 13000 / maxRecAmp, so 10000 gives 1.3.
     */
    private float volumeScale = 0.45f;
    private float pitchShift;
    private volatile float vocalVolume = 1.0f;
    private volatile float musicVolume = 1.0f;
    private volatile int voiceOffsetMs;
    /**
     * effectChanged starts true, so the first played frame applies this default.
     */
    private volatile int effectId = EffectMapper.getEffectId(EffectMapper.EffectMode.kRecordingStudio);
    private volatile boolean effectChanged = true;
    private boolean effectInited;
    private volatile boolean playing;
    private volatile boolean paused;
    private volatile long playedBytes;
    /**
     * -1 means no pending seek; any other value is the byte position the loop moves the
     * accompaniment to before its next read.
     */
    private volatile long seekTarget = -1;
    private long totalBytes;
    private final Object lock = new Object();

    /**
     * maxRecAmp is the loudest sample of the take (13000 / maxRecAmp scales the vocal, as in the
     * saved mix); keyOffset the key change in semitones.
     */
    public void init(DecodeGate gate, int sampleRate, int maxRecAmp, float keyOffset) {
        this.gate = gate;
        if (sampleRate > 0) {
            this.sampleRate = sampleRate;
        }
        if (maxRecAmp > 0 && maxRecAmp <= Short.MAX_VALUE) {
            volumeScale = 13000.0f / maxRecAmp;
        }
        pitchShift = keyOffset;
        // 20 ms of 16-bit stereo: at 44100 Hz, 44100 * 4 * 20 / 1000 = 3528 bytes. Reads and seeks
        // are kept in whole frames of this size.
        frameBytes = this.sampleRate * 2 * 2 * 20 / 1000;
        totalBytes = new File(AppUrls.accompanyPcmPath).length();
        int minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        // The buffer holds at least four frames, and a streaming write blocks while it is full,
        // which paces the loop to real time.
        track = new AudioTrack(AudioManager.STREAM_MUSIC, this.sampleRate,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minBufferSize, frameBytes * 4), AudioTrack.MODE_STREAM);
        playing = true;
    }

    public void setVolume(float vocal, float music) {
        vocalVolume = vocal;
        musicVolume = music;
    }

    /**
     * Shifts the vocal against the accompaniment: positive ms delay it, negative ms drop its start.
     */
    public void setVoiceOffset(int ms) {
        voiceOffsetMs = ms;
        // Seeking to the current position makes the loop realign the accompaniment file with
        // playedBytes; the vocal position is recomputed from the new offset every frame anyway.
        seekTarget = playedBytes;
    }

    public void setSoundEffect(EffectMapper.EffectMode mode) {
        effectId = EffectMapper.getEffectId(mode);
        effectChanged = true;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    /**
     * Length of the accompaniment in ms.
     */
    public long getDuration() {
        return bytesToMs(totalBytes);
    }

    public long getCurrentPosition() {
        return bytesToMs(playedBytes);
    }

    /**
     * Moves to a point given in ten-thousandths of the duration.
     */
    public void seekTo(int fraction) {
        // Clamped to 0..10000 and rounded down to a whole frame: a 10,584,000-byte song at 2500
        // gives 2,646,000, exactly 750 frames of 3528.
        long target = totalBytes * Math.max(0, Math.min(10000, fraction)) / 10000;
        seekTarget = target / frameBytes * frameBytes;
    }

    private long bytesToMs(long bytes) {
        // Four bytes per stereo sample pair, so 176,400 bytes are 1000 ms at 44100 Hz.
        return bytes * 1000L / (sampleRate * 4L);
    }

    private long vocalStart(long accompanyPos) {
        // The byte offset is cut toward zero to a multiple of 4 to stay on sample-pair boundaries:
        // 7 ms at 44100 Hz is 1234 bytes, taken as 1232. A positive offset reads the vocal from
        // earlier in its file, so it sounds later.
        return accompanyPos - (long) voiceOffsetMs * sampleRate * 4 / 1000 / 4 * 4;
    }

    @Override
    public void run() {
        boolean reachedEnd = false;
        boolean failed = false;
        long pitchHandle = 0;
        RandomAccessFile music = null;
        RandomAccessFile vocal = null;
        try {
            music = new RandomAccessFile(AppUrls.accompanyPcmPath, "r");
            vocal = new RandomAccessFile(AppUrls.recorderPcmPath, "r");
            long vocalLength = vocal.length();
            byte[] musicFrame = new byte[frameBytes];
            byte[] shifted = new byte[frameBytes];
            byte[] vocalFrame = new byte[frameBytes];
            byte[] silence = new byte[frameBytes];
            if (pitchShift != 0) {
                pitchHandle = AudioJNI.a(sampleRate, 2);
                AudioJNI.a(pitchShift, pitchHandle);
            }
            track.play();
            while (playing) {
                // While paused, silent frames keep the track fed, and the blocking write keeps
                // this branch from spinning.
                if (paused) {
                    track.write(silence, 0, frameBytes);
                    continue;
                }
                long target = seekTarget;
                // A seek moves both playedBytes and the file pointer, so the vocal, which is
                // located from playedBytes, follows it.
                if (target >= 0) {
                    seekTarget = -1;
                    playedBytes = target;
                    music.seek(target);
                }
                if (effectChanged) {
                    effectChanged = false;
                    synchronized (lock) {
                        // Id 100 means no reverb: nothing is set up and effectInited stays false.
                        if (effectId != 100) {
                            AudioJNI.a(effectId, 0.7f, frameBytes / 2, sampleRate);
                            effectInited = true;
                        }
                    }
                }
                int read = music.read(musicFrame);
                // A short read, including -1 at end of file, ends playback, so a trailing partial
                // frame is never played.
                if (read < frameBytes) {
                    reachedEnd = true;
                    break;
                }
                byte[] accompaniment = musicFrame;
                if (pitchHandle != 0) {
                    AudioJNI.a(musicFrame, frameBytes, shifted, pitchHandle);
                    accompaniment = shifted;
                }
                long vocalPos = vocalStart(playedBytes);
                boolean hasVocal = false;
                // Only a whole frame inside the vocal file is used. Before its start (positive
                // offset) or past its end, the accompaniment plays alone.
                if (vocalPos >= 0 && vocalPos + frameBytes <= vocalLength) {
                    vocal.seek(vocalPos);
                    hasVocal = vocal.read(vocalFrame) == frameBytes;
                }
                if (hasVocal && effectId != 100) {
                    synchronized (lock) {
                        // release clears playing under this lock before calling AudioJNI.c, so no
                        // vocal frame is processed after that.
                        if (playing) {
                            AudioJNI.a(vocalFrame);
                        }
                    }
                }
                // The mix is written back into musicFrame. This works even when musicFrame is also
                // the accompaniment, because each sample is read before it is overwritten.
                mix(hasVocal ? vocalFrame : null, accompaniment, musicFrame);
                track.write(musicFrame, 0, frameBytes);
                playedBytes += frameBytes;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "preview failed: " + e);
            failed = true;
        } finally {
            try {
                if (music != null) {
                    music.close();
                }
                if (vocal != null) {
                    vocal.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pitchHandle != 0) {
                AudioJNI.a(pitchHandle);
            }
        }
        // A stop by release has already cleared playing, so only a natural end or an error reaches
        // the gate, with false for an error.
        if ((reachedEnd || failed) && playing) {
            playing = false;
            if (gate != null) {
                gate.onPlayFinished(reachedEnd);
            }
        }
    }

    /**
     * out = vocal * vocalVolume * volumeScale + accompaniment * musicVolume, per 16-bit sample,
     * clamped to the sample range.
     */
    private void mix(byte[] vocalFrame, byte[] accompaniment, byte[] out) {
        float vocalGain = vocalVolume * volumeScale;
        float musicGain = musicVolume;
        for (int i = 0; i + 1 < frameBytes; i += 2) {
            // Little-endian 16-bit: the low byte is masked and the high byte keeps its sign. For
            // example, accompaniment 20000 plus vocal 10000 at gain 1.3 gives 33000, clamped to
            // 32767.
            float sample = (short) ((accompaniment[i] & 0xff) | (accompaniment[i + 1] << 8)) * musicGain;
            if (vocalFrame != null) {
                sample += (short) ((vocalFrame[i] & 0xff) | (vocalFrame[i + 1] << 8)) * vocalGain;
            }
            int value = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
            out[i] = (byte) value;
            out[i + 1] = (byte) (value >> 8);
        }
    }

    /**
     * Stops playback, waits up to 2 s for the thread and frees the track. Safe to call twice.
     */
    public void release() {
        synchronized (lock) {
            playing = false;
            if (effectInited) {
                AudioJNI.c();
                effectInited = false;
            }
        }
        try {
            join(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The track is freed only after waiting for the loop that writes to it.
        if (track != null) {
            if (track.getState() != AudioTrack.STATE_UNINITIALIZED) {
                track.stop();
            }
            track.release();
            track = null;
        }
    }
}
