package app.audio.capture;

import JNI.pack.AudioJNI;
import JNI.pack.SLESPlayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.LogUtil;

import java.io.RandomAccessFile;

import app.audio.decode.AudioRingBuffer;
import karaoke.audio.PlayerCallback;

/**
 * The song player of a room mic. AccompanyReadThread fills pcmSource from the decoded song file
 * (AppUrls.decAccomPcmPath, 44.1 kHz stereo); this thread plays it (through SLESPlayer or an
 * AudioTrack) and hands every frame, with the mic audio recorded meanwhile, to the EncodeThread
 * that mixes and sends them. Call startPlayback before start.
 */
public class Mp3Player extends Thread {
    private static final String TAG = "RoomMp3Player";

    /**
     * Bytes of one stereo frame handed to the encoder: 960 samples per channel, as EncodeThread
     * expects.
     */
    final int frameSize = 3840;
    AudioRingBuffer pcmSource;
    RandomAccessFile accompanyFile;
    volatile boolean running;
    volatile boolean monitoring;
    volatile boolean readFinished;
    boolean useAccompany;

    private final boolean useSles;
    private AudioRingBuffer recordBuffer;
    private EncodeThread encoder;
    private PlayerCallback callback;
    private AudioTrack track;
    private Thread readerThread;
    private volatile long playedBytes;
    private volatile float pitch;
    private volatile boolean pitchChanged;
    private long pitchHandle;
    private int hostVoiceId = -1;

    public Mp3Player(VoiceEngine engine, boolean useSles) {
        this.useSles = useSles;
    }

    /**
     * pcm receives the decoded song, mic holds what the microphone records (mono), encoder takes
     * the paired frames. useAccompany plays the accompaniment channel of a song that carries the
     * original vocal on the other one.
     */
    public void startPlayback(AudioRingBuffer pcm, AudioRingBuffer mic, EncodeThread encoder,
            PlayerCallback callback, int volumeLevel, boolean useAccompany) {
        this.pcmSource = pcm;
        this.recordBuffer = mic;
        this.encoder = encoder;
        this.callback = callback;
        this.useAccompany = useAccompany;
        try {
            accompanyFile = new RandomAccessFile(AppUrls.decAccomPcmPath, "r");
        } catch (Exception e) {
            LogUtil.error(TAG, "no decoded song: " + e);
        }
        if (useSles) {
            SLESPlayer.create();
        } else {
            int minBuffer = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                    AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minBuffer, frameSize * 4), AudioTrack.MODE_STREAM);
        }
        running = true;
        readFinished = false;
        if (accompanyFile != null) {
            readerThread = new Thread(new AccompanyReadThread(this));
            readerThread.start();
        } else {
            readFinished = true;
        }
    }

    /**
     * The chorus session the room mic belongs to, -1 for none.
     */
    public void setHostVoiceId(int id) {
        hostVoiceId = id;
        LogUtil.debug(TAG, "host voice " + id);
    }

    /**
     * Set once the song is fully decoded: the reader then treats a short read as the end.
     */
    public void setMonitoring(boolean monitoring) {
        this.monitoring = monitoring;
    }

    public void setPitchShift(float pitch) {
        this.pitch = pitch;
        pitchChanged = true;
    }

    public void setVolume(float volume) {
        if (track != null) {
            track.setVolume(volume);
        }
    }

    public long getPositionMs() {
        return playedBytes * 1000L / (44100 * 4);
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        byte[] frame = new byte[frameSize];
        byte[] shifted = new byte[frameSize];
        byte[] micFrame = new byte[frameSize / 2];
        boolean first = true;
        boolean reachedEnd = false;
        if (track != null) {
            track.play();
        } else if (useSles) {
            SLESPlayer.play();
        }
        try {
            while (running) {
                if (!pcmSource.read(frame)) {
                    if (readFinished) {
                        reachedEnd = true;
                        break;
                    }
                    Thread.sleep(10);
                    continue;
                }
                if (pitchChanged) {
                    pitchChanged = false;
                    if (pitchHandle == 0 && pitch != 0) {
                        pitchHandle = AudioJNI.a(44100, 2);
                    }
                    if (pitchHandle != 0) {
                        AudioJNI.a(pitch, pitchHandle);
                    }
                }
                byte[] out = frame;
                if (pitchHandle != 0 && pitch != 0) {
                    AudioJNI.a(frame, frameSize, shifted, pitchHandle);
                    out = shifted;
                }
                if (track != null) {
                    track.write(out, 0, frameSize);
                } else {
                    SLESPlayer.write(out, frameSize);
                }
                playedBytes += frameSize;
                if (first) {
                    first = false;
                    if (callback != null) {
                        callback.onStart3();
                    }
                }
                if (callback != null) {
                    callback.onPosition(getPositionMs());
                }
                // Missing mic audio goes out as silence so the mix keeps pace with the song.
                if (recordBuffer == null || !recordBuffer.read(micFrame)) {
                    java.util.Arrays.fill(micFrame, (byte) 0);
                }
                sendFrame(micFrame.clone(), out.clone(), playedBytes == frameSize ? 1 : 0);
            }
        } catch (InterruptedException e) {
            LogUtil.error(TAG, "player interrupted");
        }
        if (callback != null) {
            callback.onPlayingChanged(reachedEnd);
        }
    }

    private void sendFrame(byte[] record, byte[] accompany, int isHead) {
        Handler handler = encoder != null ? encoder.getHandler() : null;
        if (handler == null) {
            return;
        }
        Message m = handler.obtainMessage(0);
        Bundle data = m.getData();
        data.putByteArray("RecordData", record);
        data.putByteArray("AccompanyData", accompany);
        data.putInt("PlayTimeStamp", isHead);
        handler.sendMessage(m);
    }

    /**
     * Stops the reader and the player (each waited for up to 2 s) and frees the output.
     */
    public void release() {
        running = false;
        try {
            if (readerThread != null) {
                readerThread.join(2000L);
                readerThread = null;
            }
            join(2000L);
            if (accompanyFile != null) {
                accompanyFile.close();
                accompanyFile = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pitchHandle != 0) {
            AudioJNI.a(pitchHandle);
            pitchHandle = 0;
        }
        if (track != null) {
            if (track.getState() != AudioTrack.STATE_UNINITIALIZED) {
                track.stop();
            }
            track.release();
            track = null;
        } else if (useSles) {
            SLESPlayer.destroy();
        }
    }
}
