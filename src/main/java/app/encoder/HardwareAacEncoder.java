/*
 * Encodes PCM audio to AAC with a MediaCodec, feeding and draining on the caller's thread. start
 * configures channel count, sample rate, bit rate, profile and maximum input size from an
 * AudioConfig; each encode call queues one input buffer and then pulls output buffers until the
 * codec has none ready, copying each into a new array for the listener. stop queues end of stream,
 * runs encode with no input for up to eight passes, then stops and releases the codec and detaches
 * the listener, so an instance cannot be restarted with callbacks.
 */
package app.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class HardwareAacEncoder extends AudioEncoder {
    public static String TAG = "KHardwareAacEncoder";

    private MediaCodec codec;// 编解码器
    private long threadId;

    public HardwareAacEncoder(EncoderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean start(AudioConfig config) {
        threadId = Thread.currentThread().getId();

        try {
            try {
                // A creation failure is only printed here; the outer catch turns the failure of
                // the calls that follow into false.
                codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
            } catch (IOException e) {
                e.printStackTrace();
            }

            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, config.channelCount);
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, config.sampleRate);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
            // The flag picks between the AAC LC and HE profiles.
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, config.lcProfile ? MediaCodecInfo.CodecProfileLevel.AACObjectLC : MediaCodecInfo.CodecProfileLevel.AACObjectHE);
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, config.maxInputSize);

            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            if (listener != null)
                listener.onStart();
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    public boolean encode(byte[] data) {
        try {
            ByteBuffer[] inBuffers = codec.getInputBuffers();
            codec.getOutputBuffers();
            if (null != data) {
                // 数据输入
                int status = codec.dequeueInputBuffer(-1);
                if (status >= 0) {
                    ByteBuffer inputBuffer = inBuffers[status];
                    inputBuffer.clear();
                    inputBuffer.put(data, 0, data.length);
                    codec.queueInputBuffer(status, 0, data.length, 0, 0);
                }
            }

                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // Waits up to 10 ms per output; the loop keeps going until the codec reports
                // nothing ready.
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                while (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // A buffer-set or format change returns at once without draining further;
                    // remaining outputs are picked up by the next call.
                    if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        codec.getOutputBuffers();
                        return true;
                    } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        Log.w(TAG, "format changed");
                        return true;
                    } else if (outIndex >= 0) {
                        ByteBuffer outputBuffer = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            outputBuffer = codec.getOutputBuffer(outIndex);
                        } else {
                            outputBuffer = codec.getOutputBuffers()[outIndex];
                        }

                        // A fresh array per output means the listener may keep the bytes.
                        byte[] outData = new byte[info.size];
                        outputBuffer.position(info.offset);
                        outputBuffer.limit(info.offset + info.size);
                        outputBuffer.get(outData);

                        codec.releaseOutputBuffer(outIndex, false);
                        if (null != listener)
                            listener.onFrame(outData, 0, info.size);

                        outIndex = codec.dequeueOutputBuffer(info, 10000);
                    }
                }

                // Logged whenever the drain loop ends by timing out, which is the normal way the
                // loop ends.
                Log.w(TAG, "编码当前帧超时");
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
                // 数据输入
                int status = codec.dequeueInputBuffer(0);
                // End of stream is queued only if an input buffer is free immediately.
                if (status >= 0) {
                    codec.queueInputBuffer(status, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }

                int tryCount = 8;
                // encode returns false only from its catch, so the loop usually runs the full
                // eight passes, each waiting at least 10 ms for output.
                while (encode(null)) {
                    if (--tryCount <= 0)
                        break;

                    Log.d(TAG, "after finish feed data: " + tryCount);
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
        // Clearing the listener after onStop means no further callbacks even if the instance is
        // reused.
        listener = null;
    }
}
