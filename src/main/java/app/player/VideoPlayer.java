/*
 * Plays back a recorded MV against an audio clock. open reads the frame count and length, opens
 * the frame, stamp and key frame files, sets up an H.264 decoder on the surface and starts the
 * playback thread. That thread reads each length-prefixed frame with its stamp and waits until the
 * audio clock set through setAudioPosition, shifted by the sync offset, reaches it. It then queues
 * the frame to the decoder and sends the decoder's output to the surface. seekTo moves the files
 * to a key frame under the same lock the thread reads under, and release ends the thread before
 * closing everything.
 */
package app.player;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.SurfaceView;

import com.quavovo.hsing.utils.LogUtil;

import app.encoder.ByteConverter;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Plays the H.264 frames of a recorded MV onto a SurfaceView, paced by the audio clock that
 * MVPlayer feeds in. The recording leaves four files: videoinfo.tmp (frame count, whole seconds),
 * timepts.tmp (12-byte records: frame diff in ms, running stamp in ms), video.tmp (4-byte length,
 * then the frame) and keyframe.tmp (20-byte records: frame position in video.tmp, stamp, record
 * offset in timepts.tmp). All numbers are little endian.
 */
public class VideoPlayer implements Runnable {

    /**
     * Hears a seek finish.
     */
    public interface PlaybackListener {
        /**
         * Called after every seekTo, including one that found no key frame or failed.
         */
        void onPlaybackEnd();
    }

    private static final String TAG = "MVVideoPlayer";
    /**
     * The stamp is read as an 8-byte long at offset 4, and a record's offset divided by 12 gives
     * its frame index.
     */
    private static final int PTS_RECORD = 12;
    /**
     * The frame position is a long at offset 0, the stamp a long at offset 8, and the stamp record
     * offset an int at offset 16.
     */
    private static final int KEYFRAME_RECORD = 20;

    private final SurfaceView surfaceView;
    private final VideoPlaybackListener listener;
    private final PlaybackListener seekListener;
    private final int width;
    private final int height;
    private RandomAccessFile frames;
    private RandomAccessFile stamps;
    private RandomAccessFile keyFrames;
    private MediaCodec decoder;
    private Thread thread;
    private int frameCount;
    private int durationSeconds;
    private volatile boolean running;
    private volatile boolean paused;
    private volatile boolean finishing;
    private volatile int audioPositionMs;
    private volatile int syncOffsetMs;
    /**
     * Guards the three files, the decoder and frameIndex between the playback thread and seekTo;
     * the clock wait runs outside it, so a seek never waits on a slow frame.
     */
    private final Object fileLock = new Object();
    /**
     * Frames read so far, used for progress; a seek to stamp record offset 120 makes it 10.
     */
    private int frameIndex;

    public VideoPlayer(SurfaceView surfaceView, VideoPlaybackListener listener,
            PlaybackListener seekListener, int width, int height) {
        this.surfaceView = surfaceView;
        this.listener = listener;
        this.seekListener = seekListener;
        this.width = width;
        this.height = height;
    }

    /**
     * Opens the recording and starts the playback thread.
     */
    public void open(File infoFile, File ptsFile, File videoFile, File keyFrameFile) {
        try {
            RandomAccessFile info = new RandomAccessFile(infoFile, "r");
            try {
                byte[] b = new byte[4];
                // The info file holds the frame count first, then the length in seconds.
                info.readFully(b);
                frameCount = ByteConverter.toInt(b);
                info.readFully(b);
                durationSeconds = ByteConverter.toInt(b);
            } finally {
                info.close();
            }
            frames = new RandomAccessFile(videoFile, "r");
            stamps = new RandomAccessFile(ptsFile, "r");
            // Without a key frame index, seekTo leaves the position alone and returns -1.
            keyFrames = keyFrameFile.exists() ? new RandomAccessFile(keyFrameFile, "r") : null;
        } catch (Exception e) {
            LogUtil.error(TAG, "open failed: " + e);
            return;
        }
        try {
            // If no decoder can be made, the thread still runs: frames are paced and progress is
            // reported, but render draws nothing.
            decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            decoder.configure(format, surfaceView.getHolder().getSurface(), null, 0);
            decoder.start();
        } catch (Exception e) {
            LogUtil.error(TAG, "no H.264 decoder: " + e);
            if (decoder != null) {
                decoder.release();
            }
            decoder = null;
        }
        running = true;
        thread = new Thread(this, "MVVideoPlayer");
        thread.start();
    }

    /**
     * Length of the recording in whole seconds.
     */
    public long getDuration() {
        return durationSeconds;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * The audio clock in ms.
     */
    public void setAudioPosition(int ms) {
        audioPositionMs = ms;
    }

    /**
     * Shifts the video against the audio clock by ms.
     */
    public void setSyncOffset(int ms) {
        syncOffsetMs = ms;
    }

    /**
     * Set once the audio has ended: the remaining frames no longer wait for the clock.
     */
    public void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }

    /**
     * Moves to the last key frame at or before ms and returns its time, or -1 when there is no
     * key frame index.
     */
    public long seekTo(int ms) {
        // Takes the first key frame whatever its stamp, then each later one up to ms, stopping at
        // the first stamp past ms. With stamps 0, 2000 and 4000 and ms 3000, the frame at 2000 is
        // chosen; this relies on the index being in stamp order.
        long result = -1;
        synchronized (fileLock) {
            try {
                if (keyFrames != null && frames != null) {
                    long bestPos = -1;
                    long bestStamp = 0;
                    long bestPtsOffset = 0;
                    byte[] record = new byte[KEYFRAME_RECORD];
                    keyFrames.seek(0);
                    // A short trailing record ends the scan.
                    while (keyFrames.read(record) == KEYFRAME_RECORD) {
                        long pos = toLong(record, 0);
                        long stamp = toLong(record, 8);
                        if (bestPos >= 0 && stamp > ms) {
                            break;
                        }
                        bestPos = pos;
                        bestStamp = stamp;
                        bestPtsOffset = ByteConverter.toInt(new byte[]{record[16], record[17], record[18], record[19]});
                    }
                    if (bestPos >= 0) {
                        // Both files move together so that each frame read next still pairs with
                        // its own stamp record.
                        frames.seek(bestPos);
                        stamps.seek(bestPtsOffset);
                        frameIndex = (int) (bestPtsOffset / PTS_RECORD);
                        if (decoder != null) {
                            // Drops the frames queued before the seek, so none of them reaches the
                            // surface.
                            decoder.flush();
                        }
                        result = bestStamp;
                    }
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "seek failed: " + e);
            }
        }
        // Called outside the lock, whether or not the seek moved anything.
        if (seekListener != null) {
            seekListener.onPlaybackEnd();
        }
        return result;
    }

    /**
     * Reads 8 little-endian bytes, starting from the highest one, at b[offset + 7].
     */
    private static long toLong(byte[] b, int offset) {
        long value = 0;
        for (int i = 7; i >= 0; i--) {
            value = (value << 8) | (b[offset + i] & 0xff);
        }
        return value;
    }

    @Override
    public void run() {
        byte[] lengthBytes = new byte[4];
        byte[] ptsRecord = new byte[PTS_RECORD];
        byte[] frame = new byte[100 * 1024];
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean ended = false;
        try {
            while (running) {
                // Paused, the thread polls every 10 ms without reading.
                if (paused) {
                    Thread.sleep(10);
                    continue;
                }
                long stamp;
                int length;
                synchronized (fileLock) {
                    // Fewer than 4 length bytes means the recording is used up.
                    if (frames.read(lengthBytes) != 4) {
                        ended = true;
                        break;
                    }
                    length = ByteConverter.toInt(lengthBytes);
                    // The buffer starts at 100 KiB and grows to the largest frame seen.
                    if (length > frame.length) {
                        frame = new byte[length];
                    }
                    frames.readFully(frame, 0, length);
                    // A missing stamp record gives stamp 0, so that frame is shown without
                    // waiting.
                    stamp = stamps.read(ptsRecord) == PTS_RECORD ? toLong(ptsRecord, 4) : 0;
                    frameIndex++;
                }
                // A frame is shown once the audio clock has reached it.
                while (running && !finishing && !paused
                        && stamp > audioPositionMs + syncOffsetMs) {
                    // With a stamp of 1500, an audio clock of 1400 and an offset of 0, this waits
                    // in 5 ms steps until the clock reaches 1500; an offset of 100 lets the frame
                    // through at once. Setting finishing or paused, or clearing running, also ends
                    // the wait, and the frame is still rendered.
                    Thread.sleep(5);
                }
                // Held here so that a seek's flush cannot fall between queuing a frame and
                // draining the output.
                synchronized (fileLock) {
                    render(frame, length, stamp, info);
                }
                if (listener != null && frameCount > 0) {
                    // Clamped at 1; with a frame count of 0, no progress is sent.
                    listener.onVideoProgress(Math.min(1f, frameIndex / (float) frameCount));
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "playback stopped: " + e);
        }
        // Only reaching the end of the file while still running reports the end, never release or
        // an error.
        if (ended && running && listener != null) {
            listener.onVideoFinished();
        }
    }

    private void render(byte[] frame, int length, long stampMs, MediaCodec.BufferInfo info) {
        if (decoder == null) {
            return;
        }
        // Waits up to 10 ms (10000 µs) for an input buffer; if none is free, this frame is
        // skipped.
        int in = decoder.dequeueInputBuffer(10000);
        if (in >= 0) {
            ByteBuffer buffer = decoder.getInputBuffer(in);
            buffer.clear();
            buffer.put(frame, 0, Math.min(length, buffer.capacity()));
            // The length is capped at the buffer capacity, and the stamp goes from ms to µs.
            decoder.queueInputBuffer(in, 0, Math.min(length, buffer.capacity()), stampMs * 1000L, 0);
        }
        // Waits up to 10 ms for the first output, then takes every frame that is ready without
        // waiting and renders each one to the surface.
        int out = decoder.dequeueOutputBuffer(info, 10000);
        while (out >= 0) {
            decoder.releaseOutputBuffer(out, true);
            out = decoder.dequeueOutputBuffer(info, 0);
        }
    }

    /**
     * Stops the thread (waiting up to 2 s) and closes the files and the decoder.
     */
    public void release() {
        // Clearing the flag ends both the read loop and the clock wait, so the join normally
        // returns before the files close.
        running = false;
        if (thread != null) {
            try {
                thread.join(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            thread = null;
        }
        try {
            if (frames != null) {
                frames.close();
            }
            if (stamps != null) {
                stamps.close();
            }
            if (keyFrames != null) {
                keyFrames.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (decoder != null) {
            try {
                // A failing stop still lets the decoder be released.
                decoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            decoder.release();
            decoder = null;
        }
    }
}
