/*
 * Encodes PCM audio to AAC with a MediaCodec, splitting the work between the caller's thread,
 * which queues input in encode, and a background thread that drains output in run and hands each
 * buffer to the listener. start configures and starts the codec before starting the thread,
 * because run reads codec right away. stop queues end of stream and then waits on the volatile
 * finished flag or the thread's exit, so the drain thread has made its last codec call before the
 * codec is stopped and released.
 */
package app.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class Mp4AacEncoder extends AudioEncoder implements Runnable {
    public static String TAG = "KHardwareAacEncoder";

    private MediaCodec codec;// 编解码器
    private long threadId;
    /**
     * Written by the drain thread when it sees end of stream and read by stop on the caller's
     * thread.
     */
    private volatile boolean finished;
    private volatile Thread drainThread;

    public Mp4AacEncoder(EncoderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean start(AudioConfig config) {
        // 放到新线程中处理
        threadId = Thread.currentThread().getId();

        try {
            try {
                codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
            } catch (IOException e) {
                e.printStackTrace();
            }

            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, config.channelCount);
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, config.sampleRate);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, config.lcProfile ? MediaCodecInfo.CodecProfileLevel.AACObjectLC : MediaCodecInfo.CodecProfileLevel.AACObjectHE);
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, config.maxInputSize);

            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();

            // The thread starts only after codec.start, since run dequeues from the codec
            // immediately.
            drainThread = new Thread(this, "MP4AacEncoder");
            drainThread.start();
            if (listener != null)
                listener.onStart();
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    public void run() {
        // Cleared as the drain thread begins, and set again only when end of stream is seen.
        finished = false;
        while (true) {
            int outIndex;
            codec.getOutputBuffers();

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Each dequeue waits up to 10 ms; a buffer-set or format change breaks out early so
            // the outer loop restarts the pass.
            for (outIndex = codec.dequeueOutputBuffer(info, 10000); outIndex != MediaCodec.INFO_TRY_AGAIN_LATER; outIndex = codec.dequeueOutputBuffer(info, 10000)) {
                if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    codec.getOutputBuffers();
                    break;
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Log.w(TAG, "format changed");
                    break;
                } else if (outIndex >= 0) {
                    ByteBuffer outputBuffer;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        outputBuffer = codec.getOutputBuffer(outIndex);
                    } else {
                        outputBuffer = codec.getOutputBuffers()[outIndex];
                    }

                    // Each output is copied into its own array, so the listener may keep it.
                    byte[] outData = new byte[info.size];
                    outputBuffer.position(info.offset);
                    outputBuffer.limit(info.offset + info.size);
                    outputBuffer.get(outData);

                    codec.releaseOutputBuffer(outIndex, false);
                    if (null != listener)
                        listener.onFrame(outData, 0, info.size);
                }
            }

            if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                Log.w(TAG, "编码当前帧超时");
            }

            // The end-of-stream check reads the flags left in info by the last dequeued buffer;
            // without that flag the outer loop runs forever.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                Log.w(TAG, "buffer stream end");
                finished = true;
                break;
            }
        }
    }

    @Override
    public boolean encode(byte[] data) {
        try {
            ByteBuffer[] inBuffers = codec.getInputBuffers();
            if (null != data) {
                int status;
                // 数据输入
                for (status = -1; status < 0; status = codec.dequeueInputBuffer(10000)) {
                }

                if (status >= 0) {
                    ByteBuffer inputBuffer = inBuffers[status];
                    inputBuffer.clear();
                    inputBuffer.put(data, 0, data.length);
                    // Every buffer is queued with timestamp 0.
                    codec.queueInputBuffer(status, 0, data.length, 0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void stop() {
        try {
            if (null != codec) {
                int status;
                // 数据输入
                for (status = -1; status < 0; status = codec.dequeueInputBuffer(10000)) {
                }

                if (status >= 0) {
                    codec.queueInputBuffer(status, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }

                // Polls every 20 ms until the drain thread sees end of stream or has exited.
                // There is no timeout.
                Thread drain = drainThread;
                while (!this.finished && drain != null && drain.isAlive()) {
                    Thread.sleep(20);
                }

                codec.stop();
                codec.release();
            }
        } catch (Exception se) {
            Log.d(TAG, "finish audio ecn exceotion ");
            se.printStackTrace();
        }

        Log.d(TAG, "finish audio before end ");
        codec = null;
        if (null != listener) {
            Log.d(TAG, "audio enc finish");
            listener.onStop();
        }
        // Clearing the listener after onStop stops any further callbacks from this instance.
        listener = null;
    }
}
