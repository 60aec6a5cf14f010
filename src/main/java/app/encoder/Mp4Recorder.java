/*
 * Builds an MP4 through the native Mp4Muxer from H.264 packets given to onVideoData and from PCM
 * given to onAudioData, which Mp4AacEncoder turns into AAC frames. Each AAC frame reaches onFrame
 * and is appended to a temp file as a length-prefixed record. The audio track is written only once
 * audio and video have both finished, by replaying that file. Video timestamps come from 12-byte
 * headers read in order from the yuvFile opened in start.
 */
package app.encoder;

import JNI.pack.Mp4Muxer;

import android.util.Log;

import com.quavovo.hsing.utils.AppUrls;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Mp4Recorder implements AudioEncoder.EncoderListener {
    private final String logTag = "Mp4Recorder";
    private FileStreamReader sampleReader;
    private byte[] sampleHeader;
    private Mp4RecorderListener mListener;
    Mp4AacEncoder audioEncoder;
    /**
     * The first video packet creates the H.264 track instead of being written as a sample.
     */
    boolean needVideoTrack = true;
    boolean videoPending = true;

    boolean audioFinished = false;
    boolean videoFinished = false;

    float frameDuration;
    private long totalPts;//累计
    private int ptsOffset;
    private boolean startPending;

    private int videoWidth;
    private int videoHeight;

    public Mp4Recorder(Mp4RecorderListener listener, int ptsOffset, int videoWidth, int videoHeight) {
        mListener = listener;
        this.ptsOffset = ptsOffset;
        totalPts = 0;
        startPending = this.ptsOffset < 0;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    private int aacFrameCount;

    private RandomAccessFile tempFile;

    private void muxAacTempFile() {
        // Treats totalPts as milliseconds of 44.1 kHz stereo 16-bit PCM: 44.1 samples per ms,
        // times 2 channels, times 2 bytes, so 1000 gives 176400 bytes.
        long pcmLength = (long) (totalPts * 44.1 * 2 * 2);

        try {
            tempFile.seek(0);
            boolean isFirstPacket = true;
            while (true) {
                byte[] b = new byte[4];
                if (tempFile.read(b) != 4) {
                    break;
                }
                int frameLength = ByteConverter.toInt(b);

                b = new byte[frameLength];
                tempFile.read(b);

                if (isFirstPacket) {
                    isFirstPacket = false;
                    // The first record goes to mp4AddAACTrack rather than being written as data,
                    // together with the PCM bytes per later frame divided by 4 bytes per stereo
                    // sample: 176400 bytes over 44 records gives 176400 / 43 / 4 = 1025.
                    int adtsLength = (int) (pcmLength / Math.max(aacFrameCount - 1, 1) / 4);
                    Mp4Muxer.mp4AddAACTrack(adtsLength, b, b.length);
                } else {
                    Mp4Muxer.mp4WriteAACData(b, b.length, 0);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void start(String filename, File pcmFile, File yuvFile) {
        try {
            aacFrameCount = 0;
            // Truncating the temp file keeps records from an earlier run out of this MP4.
            tempFile = new RandomAccessFile(AppUrls.rootDirPath + "aac.tmp", "rw");
            tempFile.setLength(0);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("cannot prepare aac temp file", e);
        }

        audioFinished = false;
        videoFinished = false;
        sampleHeader = new byte[12];

        byte[] b = new byte[4];
        FileStreamReader fileStreamReader = new FileStreamReader(pcmFile);
        fileStreamReader.open();
        // The PCM file starts with two 4-byte values, the PCM length and then the sample rate;
        // only this header is read.
        fileStreamReader.read(b);
        int pcmLen = ByteConverter.toInt(b);
        fileStreamReader.read(b);
        int sampleRate = ByteConverter.toInt(b);

        // For example, 441000 and 44100 give 441000 / 44.1 = 10000. A sample rate of 0 or less
        // leaves frameDuration unchanged.
        if (sampleRate > 0) {
            float duration = pcmLen / (sampleRate / 1000.0f);
            frameDuration = duration;
        }
        fileStreamReader.close();

        sampleReader = new FileStreamReader(yuvFile);
        sampleReader.open();

        Mp4Muxer.createMp4File(filename);
        audioEncoder = new Mp4AacEncoder(this);

        AudioEncoder.AudioConfig audioConfig = new AudioEncoder.AudioConfig();

        audioConfig.channelCount = 2;
        audioConfig.bitrate = 96000;
        audioConfig.sampleRate = 44100;
        audioConfig.maxInputSize = 2048;
        audioConfig.useAdts = false;

        audioEncoder.start(audioConfig);

        if (mListener != null) {
            mListener.onStarted();
        }
    }

    public void onAudioData(byte[] data, int len) {
        if (audioEncoder == null) {
            return;
        }

        // A null buffer ends the audio input: the encoder is stopped, and later calls return at
        // once.
        if (data != null) {
            audioEncoder.encode(data);
        } else {
            Log.d(logTag, "feed audio data finish");
            audioEncoder.stop();
            audioEncoder = null;
        }
    }

    @Override
    public void onStop() {
        audioFinished = true;
        Log.d(logTag, " audio encode finish ");
        // Both finish paths run this check, so whichever of audio and video ends second muxes the
        // AAC records and reports onFinished.
        if (audioFinished && videoFinished) {
            muxAacTempFile();
            if (mListener != null) {
                mListener.onFinished();
            }
        }
    }

    public void onVideoData(byte[] data, int len) {
        if(data==null)
        {
            videoFinished = true;
            Log.d(logTag, "video encode finish ");
            if (audioFinished && videoFinished) {
                muxAacTempFile();
                if (mListener != null) {
                    mListener.onFinished();
                }
            }
            return;
        }
        if (needVideoTrack) {
            Mp4Muxer.mp4AddH264Track(data, len, videoWidth, videoHeight, frameDuration);
            needVideoTrack = false;
            Log.d(logTag, " write h264 track, len = " + len);
        } else {
            // Each packet after the first consumes one 12-byte header, so headers must line up
            // with packets in order.
            sampleReader.read(sampleHeader);
            long pts = ByteConverter.toInt(sampleHeader);
            // The constructor offset is added only to the first data packet.
            if (ptsOffset != 0) {
                pts += ptsOffset;
                ptsOffset = 0;
            }
            totalPts += pts;
            // 偏移为负时，累计值转正之前写 0，转正时写累计值
            if (startPending) {
                // With an offset of -100 and headers of 40 each, totals run -60, -20, 20, so the
                // written pts are 0, 0 and 20. After that, each packet writes its own header
                // value, 40.
                if (totalPts < 0) {
                    pts = 0;
                } else {
                    pts = totalPts;
                    startPending = false;
                }
            }

            Mp4Muxer.mp4WriteH264Data(data, len, pts);
            Log.d(logTag, " write h264 data, len = " + len + " ,pts = " + pts);
        }
    }

    /**
     * Nothing here writes the AAC records; they reach the MP4 only in the finish paths.
     */
    public void stop() {
        if (audioEncoder != null) {
            audioEncoder.stop();
            audioEncoder = null;
        }

        if (sampleReader != null) {
            sampleReader.close();
            sampleReader = null;
        }
        audioFinished = false;
        videoFinished = false;
        Mp4Muxer.closeMp4File();

        try {
            tempFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFrame(byte[] bytes, int offset, int size) {
        // Empty frames are neither stored nor counted, which keeps aacFrameCount equal to the
        // number of records.
        if (size <= 0) return;
        try {
            aacFrameCount++;
            // muxAacTempFile reads this prefix back as a 4-byte int before each frame.
            tempFile.write(ByteConverter.toBytes(size));
            tempFile.write(bytes, 0, size);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (mListener != null) {
            mListener.onProgress();
        }
    }

    public interface Mp4RecorderListener {
        void onStarted();

        void onFinished();

        void onProgress(); //编码 AAC 中
    }
}
