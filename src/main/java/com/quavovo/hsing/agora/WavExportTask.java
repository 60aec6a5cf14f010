/*
 * Converts audio files to 44.1 kHz stereo WAV on a looper thread that each instance starts in its
 * constructor. requestConvert queues a what-1 message, or stores it as pending until run has built
 * the Handler; ConvertMessageCallback then calls convertToWav on that thread, so requests run one
 * at a time in order. The volatile flags cancelled and converting let other threads stop a running
 * conversion. cancel queues the message that quits the looper. Output always goes to baseDir plus
 * tempx.wav, and the callback receives that path.
 */
package com.quavovo.hsing.agora;

import JNI.pack.AudioJNI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AppUrls;

import app.audio.decode.AudioRingBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.IOException;
import java.io.RandomAccessFile;

public class WavExportTask implements Runnable {
    private final Function1<String, Unit> callback;
    /**
     * Set by cancel and read on the looper thread; once it is true no further conversion runs or
     * reports.
     */
    private volatile boolean cancelled;
    // set by a newer request, aborts the conversion in progress
    private volatile boolean converting;
    private Handler handler;
    /**
     * Holds the latest request made before run has built handler; run sends it once the handler
     * exists.
     */
    private Message pendingMessage;

    @Override
    public void run() {
        // Looper.prepare has to come before the Handler is built, because the Handler binds to
        // this thread's looper.
        Looper.prepare();
        // Taken with the same lock as requestConvert and cancel, so a request or cancel made
        // before the handler existed is either seen here or sent to the new handler, and never
        // lost.
        synchronized (this) {
            this.handler = new Handler(new ConvertMessageCallback(this));
            if (this.pendingMessage != null) {
                Handler handler = this.handler;
                if (handler != null) {
                    Message message = this.pendingMessage;
                    handler.sendMessage(message);
                }
            }
            if (this.cancelled) {
                this.handler.sendEmptyMessage(0);
            }
        }
        // Blocks and runs queued conversions one after another until a what-0 message quits the
        // looper.
        Looper.loop();
    }

    /**
     * Told the path of each converted file.
     */
    public interface Callback {
        Object complete(String path);
    }

    /**
     * Told of each conversion that completes; msg is then the converted file's path.
     */
    public interface ExportCallback {
        void onStartStatus(boolean success);

        void onProgressStatus(long total, long current);

        void onFinalStatus(int errorType, String msg, boolean success);
    }

    /**
     * Adapts Callback to the function form; its return value is ignored.
     */
    public WavExportTask(Callback callback) {
        this((Function1<String, Unit>) path -> {
            callback.complete(path);
            return Unit.INSTANCE;
        });
    }

    /**
     * Reports success only, with error type 0 and the output path; onStartStatus and
     * onProgressStatus are not called here.
     */
    public WavExportTask(ExportCallback callback) {
        this((Function1<String, Unit>) path -> {
            callback.onFinalStatus(0, path, true);
            return Unit.INSTANCE;
        });
    }

    public WavExportTask(Function1<? super String, Unit> callback) {
        this.callback = (Function1<String, Unit>) callback;
        this.cancelled = false;
        this.converting = false;
        // Each instance starts its own looper thread here, and it lives until cancel.
        new Thread(this).start();
    }

    /**
     * Runs on the looper thread. converting is cleared first, so only a request made after this
     * point stops this loop. Each run overwrites the same tempx.wav.
     */
    private final void convertToWav(String path, boolean encrypted) {
        this.converting = false;
        long decoder = AudioJNI.a();
        RandomAccessFile input = null;
        RandomAccessFile output = null;
        int sampleRate = 44100;
        boolean written = false;
        try {
            String source;
            // With that flavor and the encrypted flag, path and the live_temp.hsing path go to
            // AudioJNI.a, and the temp file becomes the source.
            if (AppFlavor.isGosingOrIndia() && encrypted) {
                AudioJNI.a(HSingApplication.getInstance(), path, AppUrls.baseDir + "live_temp.hsing");
                source = AppUrls.baseDir + "live_temp.hsing";
            } else {
                source = path;
            }
            output = new RandomAccessFile(AppUrls.baseDir + "tempx.wav", "rw");
            // Reserves 44 bytes for the header, which is written last, once the data length is
            // known.
            output.setLength(44L);
            output.seek(44L);
            input = new RandomAccessFile(source, "r");
            byte[] magic = new byte[4];
            // The first four bytes are read only to test for a tag; seek(0) lets the full 10-byte
            // tag header be read.
            input.read(magic);
            input.seek(0L);
            // skip an ID3v2 tag; its size is stored as a syncsafe integer
            if ((char) magic[0] == 'I' && (char) magic[1] == 'D' && (char) magic[2] == '3') {
                byte[] id3Header = new byte[10];
                input.read(id3Header);
                int tagSize = 0;
                for (int index = 6; index <= 8; index++) {
                    // Each pass adds a byte and then shifts by 7 bits, so the loop yields b6·2^21
                    // + b7·2^14 + b8·2^7, and the seek adds b9 plus the 10 header bytes. Example:
                    // bytes 0, 0, 2, 1 give 257, so decoding starts at offset 267.
                    tagSize = (tagSize + id3Header[index]) * 128;
                }
                input.seek(tagSize + (id3Header[9] + 10));
            }
            byte[] frame = new byte[104];
            byte[] pcm = new byte[20480];
            AudioRingBuffer ringBuffer = new AudioRingBuffer(96000);
            byte[] resampled = new byte[10000];
            boolean waitingForRate = true;
            int chunkSize = 0;
            byte[] chunk = null;
            // Reads 104 bytes per pass until end of file, cancel or a newer request.
            while (!cancelled && !converting && input.read(frame) != -1) {
                int decoded = AudioJNI.a(decoder, frame, pcm);
                // Nothing is written until AudioJNI.b returns a positive rate; that rate then
                // holds for the rest of the file.
                if (waitingForRate) {
                    int rate = AudioJNI.b(decoder);
                    if (rate > 0) {
                        sampleRate = rate;
                        // A chunk is one fifth of the rate in bytes, e.g. 9600 for 48000.
                        // AudioJNI.a(2, rate, 44100) runs once here and AudioJNI.b() once after
                        // the loop, both only when the rate differs from 44100.
                        chunkSize = rate / 5;
                        if (rate != 44100) {
                            AudioJNI.a(2, rate, 44100);
                        }
                        waitingForRate = false;
                    }
                }
                if (waitingForRate || decoded <= 0) {
                    continue;
                }
                // copy the left channel sample into the right channel
                for (int index = 0; index < decoded; index += 4) {
                    pcm[index + 2] = pcm[index];
                    pcm[index + 3] = pcm[index + 1];
                }
                // At 44100 the bytes go straight to the file; otherwise they pass through the ring
                // buffer in whole chunks, and bytes short of a full chunk stay in it.
                if (44100 == sampleRate) {
                    output.write(pcm, 0, decoded);
                } else {
                    ringBuffer.write(pcm, 0, decoded);
                    if (chunk == null) {
                        chunk = new byte[chunkSize];
                    }
                    while (ringBuffer.available() >= chunkSize) {
                        ringBuffer.read(chunk);
                        int resampledLength = AudioJNI.a(chunk, chunk.length, resampled);
                        if (resampledLength > 0) {
                            output.write(resampled, 0, resampledLength);
                        }
                    }
                }
            }
            // dataLength counts only the bytes written after the reserved header.
            long dataLength = output.getFilePointer() - 44;
            output.seek(0L);
            // The header always declares 44100 Hz and two channels, whatever the source rate.
            output.write(buildWavHeader(dataLength, 44100, 2));
            output.close();
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (sampleRate != 44100) {
            AudioJNI.b();
        }
        // decoder is released on every path, including after an exception.
        AudioJNI.c(decoder);
        // Skipped when an exception cut the conversion short, after cancel or after a newer
        // request.
        if (written && !cancelled && !converting) {
            callback.invoke(AppUrls.baseDir + "tempx.wav");
        }
    }

    /**
     * Static accessors used by ConvertMessageCallback on the looper thread.
     */
    public static final void convertFile(WavExportTask wavExportTask, String path, boolean encrypted) {
        wavExportTask.convertToWav(path, encrypted);
    }

    public static final boolean isCancelled(WavExportTask wavExportTask) {
        return wavExportTask.cancelled;
    }

    /**
     * converting is set before the lock, so a conversion running on the looper thread stops at its
     * next loop test and its callback is skipped. If the handler doesn't exist yet, this request
     * replaces any earlier pending one, so only the latest survives.
     */
    public final void requestConvert(String path, boolean encrypted) {
        this.converting = true;
        Handler handler;
        synchronized (this) {
            handler = this.handler;
            if (handler == null) {
                this.pendingMessage = Message.obtain();
                Message message = this.pendingMessage;
                if (message != null) {
                    message.what = 1;
                }
                message = this.pendingMessage;
                if (message != null) {
                    message.arg1 = encrypted ? 1 : 0;
                }
                message = this.pendingMessage;
                if (message != null) {
                    message.arg2 = 0;
                }
                message = this.pendingMessage;
                if (message != null) {
                    message.obj = path;
                }
            }
        }
        if (handler != null) {
            // what 1, arg1 the encrypted flag and obj the path, matching what
            // ConvertMessageCallback reads.
            Message message = handler.obtainMessage(1, encrypted ? 1 : 0, 0, path);
            if (message != null) {
                message.sendToTarget();
            }
        }
    }

    /**
     * A running conversion stops at its next loop test, and the queued what-0 message then quits
     * the looper. If run hasn't built a handler yet, run sees cancelled and sends that message
     * itself.
     */
    public final void cancel() {
        synchronized (this) {
            this.cancelled = true;
            Handler handler = this.handler;
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Builds the 44-byte header with every multi-byte field written low byte first. riffLength is
     * dataLength + 36 and byteRate is sampleRate × channels × 2, which gives 176400 for 44100 Hz
     * stereo. Only the low 32 bits of each length are kept.
     */
    private final byte[] buildWavHeader(long dataLength, long sampleRate, int channels) {
        long riffLength = (dataLength + 44) - 8;
        long byteRate = ((sampleRate * ((long) channels)) * 16) / 8;
        return new byte[]{(byte) 82, (byte) 73, (byte) 70, (byte) 70, (byte) ((int) (255 & riffLength)), (byte) ((int) ((riffLength >> 8) & 255)), (byte) ((int) ((riffLength >> 16) & 255)), (byte) ((int) ((riffLength >> 24) & 255)), (byte) 87, (byte) 65, (byte) 86, (byte) 69, (byte) 102, (byte) 109, (byte) 116, (byte) 32, (byte) 16, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) channels, (byte) 0, (byte) ((int) (255 & sampleRate)), (byte) ((int) ((sampleRate >> 8) & 255)), (byte) ((int) ((sampleRate >> 16) & 255)), (byte) ((int) ((sampleRate >> 24) & 255)), (byte) ((int) (byteRate & 255)), (byte) ((int) ((byteRate >> 8) & 255)), (byte) ((int) ((byteRate >> 16) & 255)), (byte) ((int) ((byteRate >> 24) & 255)), (byte) 4, (byte) 0, (byte) 16, (byte) 0, (byte) 100, (byte) 97, (byte) 116, (byte) 97, (byte) ((int) (dataLength & 255)), (byte) ((int) ((dataLength >> 8) & 255)), (byte) ((int) ((dataLength >> 16) & 255)), (byte) ((int) ((dataLength >> 24) & 255))};
    }
}
