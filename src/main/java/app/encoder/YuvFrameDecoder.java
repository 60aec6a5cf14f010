/*
 * Decodes the video track of an MP4 file to raw YUV frames through the native H264Decoder, sizing
 * the output buffer from the track's width and height and exposing them with the duration. The SPS
 * and PPS, parsed separately and given start codes, go to the decoder once before the first
 * sample. Each decodeFrame call then feeds samples until a frame comes out, and seekToStart
 * rewinds the extractor. The public methods lock the instance.
 */
package app.encoder;

import JNI.pack.H264Decoder;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import media.mp4.parser.SpsPps;
import media.mp4.parser.SpsPpsParser;

public class YuvFrameDecoder {
    private final String logTag = "MP4ExtractYUV";
    MediaExtractor extractor;
    H264Decoder decoder;

    /**
     * Filled from the last video track found in open, and left at 0 when the file has none.
     */
    public int width, height;
    public long durationMs;

    ByteBuffer spsPpsBuffer, outputBuffer, inputBuffer;
    byte[] frameBytes;
    long timeOffset;
    long firstPts; //读取到的第一帧的 pts
    boolean needConfig = true;

    public YuvFrameDecoder(String path) {
        open(path);
    }

    private void open(String path) {
        readParameterSets(path);
        extractor = new MediaExtractor();

        try {
            extractor.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int numTracks = extractor.getTrackCount();
        Log.d(logTag, "Extractor TrackCount " + numTracks);
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);

            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                extractor.selectTrack(i);
                // KEY_DURATION is in microseconds, so 5000000 becomes 5000 ms.
                durationMs = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                width = format.getInteger(MediaFormat.KEY_WIDTH);
                height = format.getInteger(MediaFormat.KEY_HEIGHT);
                decoder = new H264Decoder(0);
            }
        }

        timeOffset = 0;
        firstPts = 0;
        needConfig = true;
        // A 1280 by 720 frame needs 1280 * 720 * 3 / 2 = 1382400 bytes.
        outputBuffer = ByteBuffer.allocateDirect(width * height * 3 / 2);
        inputBuffer = ByteBuffer.allocateDirect(1024 * 300);
    }

    private void readParameterSets(String path) {
        SpsPpsParser g = null;
        try {
            g = new SpsPpsParser(path);
            g.parse();
            SpsPps ppsSps = g.getSpsPps();
            byte[] sps = ppsSps.getSps();
            byte[] pps = ppsSps.getPps();

            // 写入 sps 、pps 起始码
            spsPpsBuffer = ByteBuffer.allocateDirect(sps.length + pps.length + 8);
            byte[] startCode = {0, 0, 0, 1};
            spsPpsBuffer.put(startCode);
            spsPpsBuffer.put(sps);
            spsPpsBuffer.put(startCode);
            spsPpsBuffer.put(pps);

        } catch (IOException e) {
            if (g != null) g.close();
            // The failure is rethrown unchecked after the parser is closed, so construction fails.
            throw new RuntimeException("parsePpsSps");
        }
        g.close();
    }

    /**
     * needConfig and firstPts are not reset, so after the seek the parameter sets are not fed
     * again and firstPts keeps its first value.
     */
    public synchronized void seekToStart() {
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
    }

    /**
     * @param timestamps 返回解码出的帧的时间戳
     * @return 返回帧数据
     */
    public synchronized byte[] decodeFrame(long[] timestamps) {
        if (decoder == null) {
            Log.e(logTag, "mCodec is null,decode failed.");
        } else {
            long timeout = System.currentTimeMillis();
            long outPts;
            do {
                int length = extractor.readSampleData(inputBuffer, 0);
                // A sample length of 0 or less means the extractor has no more samples, and null
                // then marks the end of the stream.
                if (length <= 0) {
                    Log.e(logTag, "mv effect read finish..");
                    return null;
                }

                long pts = extractor.getSampleTime();
                if (firstPts == 0) firstPts = pts;
                if (needConfig) {
                    needConfig = false;
                    int spsPpsLen = spsPpsBuffer.capacity();
                    decoder.feedH264Data(spsPpsBuffer, spsPpsLen, pts);
                }

                decoder.feedH264Data(inputBuffer, length, pts);
                outputBuffer.clear();
                // The native call returns -1 while no frame is ready, so one decoded frame may
                // consume several samples; the extractor advances after every sample either way.
                outPts = decoder.decodeFrameToDirectBuffer(outputBuffer);
                extractor.advance();
            } while (outPts == -1);

            timestamps[0] = outPts;
            int length = outputBuffer.limit();
            // The returned array is reused across calls with the same frame size, so a caller must
            // copy it before decoding the next frame.
            if (frameBytes == null || frameBytes.length != length) frameBytes = new byte[length];
            outputBuffer.get(frameBytes);
            return frameBytes;
        }
        return null;
    }

    public synchronized void release() {
        // Clearing the decoder makes any later decodeFrame call return null without touching the
        // released extractor.
        decoder = null;
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
