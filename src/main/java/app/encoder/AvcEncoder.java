/*
 * Drives an Android MediaCodec video encoder that takes raw 4:2:0 frames and hands each encoded
 * buffer to an EncoderCallback tagged with a stream id. start gathers candidate color formats from
 * the device's video/avc encoders, then configures the codec with one candidate after another
 * until one works. feedFrame fills a frame buffer with a routine picked by the chosen format and
 * the mirror flag, and passes it to queueAndDrain, which queues one input buffer and pulls at most
 * one output buffer. The frame counter, output arrays and first-frame flag live across calls, so
 * start must succeed before feedFrame, and stop ends the stream and releases the codec.
 */
package app.encoder;

import JNI.pack.yuv;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AvcEncoder {
    public static String TAG = "KAvcEncoder";
    private MediaCodec codec;
    private byte[] yuvBuffer = null;
    private EncoderCallback listener;
    /**
     * Counts frames queued since construction and drives presentation timestamps; start does not
     * reset it.
     */
    private int frameCount; // 当前的帧数
    private long threadId;
    /**
     * Created on first use and only appended to, so a second start adds its matches after the
     * earlier ones while start reads only the first four indices.
     */
    private List<Integer> colorFormats = null;
    private int colorFormat;
    /**
     * Reused for every encoded buffer and grown only when a buffer is larger, so the array passed
     * to onFrame is overwritten by the next output.
     */
    private byte[] out = new byte[1024 * 100];
    private EncoderConfig config;
    private int streamId;
    /**
     * Stays set until a first output buffer goes through the leading-NAL scan in queueAndDrain.
     */
    private boolean firstFrame = true;
    /**
     * feedFrame has a branch only for these four layouts; within each encoder, matches are added
     * in this order.
     */
    private final int[] supportedFormats = {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar,MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar};
    /**
     * Upper bound on how many colorFormats entries start tries.
     */
    private final int maxRetries=4;

    public AvcEncoder(EncoderCallback listener,int streamId) {
        this.streamId = streamId;
        this.listener = listener;
        this.frameCount = 0;
    }

    private void collectColorFormats() {
        if (null == colorFormats)
            colorFormats = new ArrayList<>();


        // Walks every codec on the device; each encoder listing video/avc adds its matching
        // formats, so several encoders or a repeated entry can put the same value in the list more
        // than once.
        for (int j = 0; j < MediaCodecList.getCodecCount(); j++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(j);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (type.equals("video/avc")) {
                    MediaCodecInfo.CodecCapabilities capabilities = codecInfo
                            .getCapabilitiesForType(type);
                    for (int suportColorFormat : supportedFormats) {
                        for (int i = 0; i < capabilities.colorFormats.length; i++) {
                            Log.d(TAG, "suportColorFormat = " + suportColorFormat
                                    + " capabilities " + capabilities.colorFormats[i]);

                            int format = capabilities.colorFormats[i];
                            if (suportColorFormat == format)
                                colorFormats.add(format);
                        }
                    }
                }
            }
        }
    }

    public boolean start(EncoderConfig config) {
        threadId = Thread.currentThread().getId();

        collectColorFormats();

        boolean ret = false;
        int i = 0;

        // The index is advanced inside get, so it moves on even when get throws. With only two
        // candidates, for example, after both fail get(2) and get(3) throw, the catch swallows
        // them, and the loop ends with false once i reaches 4.
        while (i!=maxRetries) {
            try {
                this.config = config;
                colorFormat=colorFormats.get(i++);
                // The codec comes from config.mime, while the candidate formats came only from
                // video/avc encoders.
                codec = MediaCodec.createEncoderByType(config.mime);
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                        config.mime, config.width, config.height);
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate);

                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        colorFormat);
                mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,
                        config.iFrameInterval);

                // A format the codec rejects throws here or in start, which sends control to the
                // catch and on to the next candidate.
                codec.configure(mediaFormat, null, null,
                        MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();

                // onStart fires only once the codec has started, and at most once per start call
                // because of the break.
                if (null != listener)
                    listener.onStart(streamId);

                ret = true;
                break;
            } catch (Exception e) {
                ret = false;
                // The failed codec is released so the next attempt creates a fresh instance.
                if (null != codec) {
                    codec.release();
                    codec = null;
                }
            }
        }
        return ret;
    }

    /**
     * Scratch copy used only while scanning the first output buffer for an IDR start code.
     */
    private byte[] spsBuffer = new byte[1024 * 100];

    public void feedFrame(byte[] data, int offset, int length, boolean mirror) {
        if (null == data) {
            return;
        }

        // Allocated once from the config of the first frame, for example 1280x720 gives
        // 1280*720*3/2 = 1,382,400 bytes, and never resized afterwards.
        if (null == yuvBuffer) {
            yuvBuffer = new byte[config.width * config.height * 3 / 2];
        }

        if (mirror) {
            if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar == colorFormat) {
                yuv.b(data, yuvBuffer, config.width, config.height,false);
            } else if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar == colorFormat) {
                yuv.c(data, yuvBuffer, config.width, config.height);
            } else if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar == colorFormat) {
                yuv.b(data, yuvBuffer, config.width, config.height,true);
            } else if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar == colorFormat) {
                System.arraycopy(data, 0, yuvBuffer, 0, length);
            } else {
                // Any other color format drops the frame without encoding it.
                return;
            }
        } else {
            if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar == colorFormat) {
                System.arraycopy(data, 0, yuvBuffer, 0, length);
            } else if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar == colorFormat) {
                yuv.a(data, yuvBuffer, config.width, config.height);
            } else if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar == colorFormat) {
                copyPlanes(data, yuvBuffer, config.width, config.height);
            } else if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar == colorFormat) {
                yuv.b(data, yuvBuffer,  config.width, config.height);
            } else {
                return;
            }
        }

        // The whole frame buffer is queued, whatever length the caller passed.
        queueAndDrain(yuvBuffer, 0, yuvBuffer.length);
    }

    /**
     * Returns false after an end-of-stream output or an exception and true otherwise, including
     * when no input buffer was available; stop loops on this value while draining.
     */
    private boolean queueAndDrain(byte[] data, int offset, int length) {
        try {
            if (null != data) {
                // 数据输入
                int status = codec.dequeueInputBuffer(-1);
                // The dequeue above waits with no timeout, so a negative index here is logged and
                // treated as success.
                if (status < 0) {
                    Log.d(TAG, "input buffer status less than 0, status:" + status);
                    return true;
                }

                ByteBuffer inputBuffer = null;
                // From Lollipop the per-index getter is used; older releases index into the buffer
                // array.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    inputBuffer = codec.getInputBuffer(status);
                } else {
                    inputBuffer = codec.getInputBuffers()[status];
                }

                inputBuffer.clear();
                inputBuffer.put(data, offset, length);


                // Timestamps are in microseconds from the frame count, for example frame 30 at 15
                // fps gives 30 * 1000000 / 15 = 2,000,000.
                long timeStamp = frameCount++ * 1000000L / config.frameRate;
                codec.queueInputBuffer(status, 0, data.length, timeStamp, 0);
            }

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // A zero timeout returns at once, so each call delivers at most one encoded buffer;
            // other outputs wait for later calls, and negative status codes fall through to return
            // true.
            int outputBufferIndex = codec.dequeueOutputBuffer(info, 0);
            if (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    outputBuffer = codec.getOutputBuffer(outputBufferIndex);
                } else {
                    outputBuffer = codec.getOutputBuffers()[outputBufferIndex];
                }

                // For example a 150,000-byte keyframe replaces the 102,400-byte array, and the
                // larger array is kept for later frames.
                if (info.size > out.length) {
                    out = null;
                    out = new byte[info.size];
                }

                int outLength = info.size;
                // Position and limit restrict the read to the valid region the codec reported in
                // info.
                outputBuffer.position(info.offset);
                outputBuffer.limit(info.offset + info.size);
                // 返回编码数据
                outputBuffer.get(out, 0, info.size);

                // The codec buffer is handed back before the callback, since the bytes are already
                // copied into out.
                codec.releaseOutputBuffer(outputBufferIndex, false);

                if (null != listener) {
                    // 首帧不以 IDR 或 SPS 开头时，从第一个 IDR 起始码处截取
                    if (firstFrame) {
                        // With a leading four-byte start code, byte 4 is the NAL header; type 5 is
                        // an IDR slice and 7 is an SPS, so only a first buffer starting with
                        // something else is scanned and trimmed.
                        if (((out[4] & 0x1F) != 0x5) && ((out[4] & 0x1F) != 0x07)) {
                            if (outLength > spsBuffer.length) {
                                spsBuffer = null;
                                spsBuffer = new byte[outLength];
                            }

                            System.arraycopy(out, 0, spsBuffer, 0, outLength);

                            // The search begins at 4 to step past the leading start code, and each
                            // miss restarts 4 bytes past the previous match.
                            int sei = findStartCode(spsBuffer, 4);
                            while (sei != -1) {
                                if ((spsBuffer[sei + 4] & 0x1F) == 0x5) {
                                    break;
                                }

                                sei = findStartCode(spsBuffer, sei + 4);
                            }

                            if (sei != -1) {
                                // Everything before the IDR start code is dropped: with a 120-byte
                                // buffer and the code at 40, bytes 40..119 move to the front and
                                // 80 bytes are reported.
                                outLength = info.size - sei;
                                System.arraycopy(spsBuffer, sei, out, 0, outLength);
                            }
                            firstFrame = false;
                        }
                    }

                    // Receivers must copy the bytes if they keep them, because out is reused.
                    listener.onFrame(out, 0, outLength, streamId);
                }

                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions are printed and reported as false, which also ends stop's drain loop.
        return false;
    }

    // 交换 U、V 平面
    private void copyPlanes(byte[] in, byte[] out, int w, int h) {
        // Copies the luma plane, then writes the two quarter-size chroma planes in swapped order;
        // for 640x480 the luma is 307,200 bytes, each chroma plane 76,800, and input bytes from
        // 384,000 land at output 307,200.
        int chromPlaneSize = (w * h) / 4;
        System.arraycopy(in, 0, out, 0, w * h);
        System.arraycopy(in, w * h, out, w * h + chromPlaneSize, w * h / 4);
        System.arraycopy(in, w * h + chromPlaneSize, out, w * h, chromPlaneSize);
    }

    //找到起始码的位置，如果没有找到返回-1
    private int findStartCode(byte[] data, int off) {
        // Matches only the four-byte pattern 00 00 00 01; the bound leaves room to read i+3.
        for (int i = off; i < data.length - 3; i++) {
            if (data[i] == 0x0 && data[i + 1] == 0x0 && data[i + 2] == 0x0 && data[i + 3] == 0x1) {
                return i;
            }
        }
        return -1;
    }

    public void stop() {
        Log.d(TAG, "stop encode avc");
        try {
            if (null != codec) {
                // 数据输入
                int status = codec.dequeueInputBuffer(0);
                // The zero timeout means end of stream is queued only if an input buffer is free
                // right now; its timestamp is the slot after the last frame.
                if (status >= 0) {
                    long timeStamp = frameCount * 1000000L / config.frameRate;
                    codec.queueInputBuffer(status, 0, 0, timeStamp, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }

                // 排空输出缓冲
                int tryCount = 8;
                // Pulls at most one output per pass with no input, for up to eight passes or until
                // queueAndDrain reports end of stream or an error.
                while (queueAndDrain(null, 0, 0)) {
                    if (--tryCount <= 0) {
                        break;
                    }
                }

                codec.stop();
                codec.release();
                codec = null;
                Log.d(TAG, "release codec ========");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even after an exception, so the codec reference is dropped and onStop is
        // delivered in every case.
        codec = null;
        if (null != listener)
            listener.onStop(streamId);
        return;
    }

    /**
     * Plain settings read by start and feedFrame; width and height size the frame buffer and
     * frameRate scales timestamps, so it must be non-zero.
     */
    public static class EncoderConfig {
        public int height;
        public int width;

        public int bitrate;
        public String mime;
        public int iFrameInterval;
        public int frameRate;
    }

    /**
     * onStart and onStop carry the same stream id as onFrame, so one callback can serve several
     * encoders.
     */
    public interface EncoderCallback {
        void onStart(int streamId);

        void onFrame(byte[] data, int off, int length, int streamId);

        void onStop(int streamId);
    }
}
