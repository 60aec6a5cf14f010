package app.audio.decode;

import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The song of a take. Mp3Decoder decodes the song file into a ring buffer, and this clip's own
 * thread drains it into AppUrls.decAccomPcmPath as 44.1 kHz stereo 16-bit PCM, the file the
 * accompaniment players read while it grows. The listener hears prepareStart once the first audio
 * is in the file and onDecodeFinished at the end.
 */
public class SongClip implements Runnable {
    private static final String TAG = "Clip2";
    private static final int SAMPLE_RATE = 44100;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 4;

    private final AudioRingBuffer decodeBuffer = new AudioRingBuffer(192000);
    private Mp3Decoder decoder;
    private Thread drainThread;
    private PlayerListener listener;
    private String sourcePath;
    private volatile boolean running;
    private volatile boolean prepared;
    private volatile boolean finished;
    private volatile long decodedBytes;
    private long durationSeconds;

    /**
     * Opens the song and starts decoding it at once.
     */
    public void load(String path, AudioRingBuffer playBuffer, boolean resample, PlayerListener l,
            boolean transcode) {
        open(path, playBuffer, resample, l, transcode);
    }

    /**
     * Opens the song and starts decoding it. playBuffer, the buffer a player fills from the
     * decoded file, is emptied so the new song starts clean.
     */
    public void open(String path, AudioRingBuffer playBuffer, boolean resample, PlayerListener l,
            boolean transcode) {
        release();
        sourcePath = path;
        listener = l;
        if (playBuffer != null && playBuffer.getAvailable() > 0) {
            playBuffer.skip(playBuffer.getAvailable());
        }
        decoder = new Mp3Decoder();
        decoder.prepare(path, decodeBuffer);
        durationSeconds = decoder.getDurationSeconds();
        prepare();
    }

    /**
     * Starts decoding if the clip is open and not decoding yet.
     */
    public synchronized void prepare() {
        if (decoder == null || drainThread != null) {
            return;
        }
        running = true;
        prepared = false;
        finished = false;
        decodedBytes = 0;
        // The decoder's shared end flag still holds the previous take's end until its thread runs.
        Mp3Decoder.finished = false;
        drainThread = new Thread(this, "Clip2Drain");
        drainThread.start();
        decoder.startDecoding();
    }

    @Override
    public void run() {
        byte[] chunk = new byte[3528];
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(AppUrls.decAccomPcmPath));
            while (running) {
                if (decodeBuffer.read(chunk)) {
                    out.write(chunk);
                    decodedBytes += chunk.length;
                    if (!prepared) {
                        prepared = true;
                        if (listener != null) {
                            listener.prepareStart();
                        }
                    }
                } else if (Mp3Decoder.finished) {
                    // The decoder has ended: the tail shorter than a chunk goes out last.
                    int rest = decodeBuffer.getAvailable();
                    if (rest > 0) {
                        byte[] tail = new byte[rest];
                        decodeBuffer.read(tail);
                        out.write(tail);
                        decodedBytes += rest;
                    }
                    finished = true;
                    break;
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (IOException | InterruptedException e) {
            LogUtil.error(TAG, "decode to " + AppUrls.decAccomPcmPath + " failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (finished && listener != null) {
            prepared = true;
            listener.onDecodeFinished();
        }
    }

    public void setListener(PlayerListener l) {
        listener = l;
    }

    /**
     * True once decoded audio is in the file.
     */
    public boolean isPrepared() {
        return prepared;
    }

    public long getDecodedBytes() {
        return decodedBytes;
    }

    /**
     * Decoded length in whole seconds.
     */
    public long getPosition() {
        return decodedBytes / BYTES_PER_SECOND;
    }

    public long getDurationSeconds() {
        return durationSeconds;
    }

    /**
     * Song length in whole seconds, as RecorderBase reports it.
     */
    public long getDuration() {
        return durationSeconds;
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    /**
     * Stops decoding and drops the decoded file.
     */
    public void discard() {
        release();
        new File(AppUrls.decAccomPcmPath).delete();
    }

    /**
     * Stops decoding; what was decoded stays in the file.
     */
    public void release() {
        running = false;
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        if (drainThread != null) {
            try {
                drainThread.join(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            drainThread = null;
        }
        if (decodeBuffer.getAvailable() > 0) {
            decodeBuffer.skip(decodeBuffer.getAvailable());
        }
    }
}
