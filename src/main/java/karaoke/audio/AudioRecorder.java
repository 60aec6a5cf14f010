/*
 * Captures 44.1 kHz mono 16-bit microphone audio into a ring buffer that AccompanyPlayer drains.
 * prepare() sizes the capture buffer, builds an AudioRecord unless the SLES path is chosen, and
 * stores the buffer size in the shared settings. start() then runs run(), which either reads
 * 1920-byte chunks in a loop or hands capture to SLESRecorder, whose data arrives through
 * recordCallback(). In both paths a full buffer drops its oldest bytes, and a paused recorder
 * discards input. shutDown() ends capture and joins the thread.
 */
package karaoke.audio;

import JNI.pack.SLESRecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.quavovo.hsing.model.SLESRecorderCallback;
import com.quavovo.hsing.utils.LogUtil;

import app.audio.decode.AudioRingBuffer;

/**
 * 录音线程
 * <p>
 * 使用 Android AudioRecord API（或 SLESRecorder）从麦克风采集 PCM 数据，
 * 写入 outputBuffer 供 AccompanyPlayer 读取。
 * 继承自 Thread，通过 start() 启动后持续采集直到 shutDown()。
 */
public class AudioRecorder extends Thread implements SLESRecorderCallback {

    private final String logTag = "XRecoder";

    /** AudioRecord 内部缓冲大小(字节)，由 getMinBufferSize 计算 */
    private int           bufferSize  = 0;
    /** 录音是否进行中, 控制主循环 */
    protected volatile boolean recording = false;
    /** 实际读取块大小(字节) = 1920 */
    protected int         chunkSize   = 0;
    /** 底层 Android 录音器实例 */
    private AudioRecord   audioRecord = null;
    /**
     * Guards startRecording() and stop(), so each is called at most once per start.
     */
    private boolean started = false;
    /**
     * 录音数据输出缓冲，循环队列
     */
    private AudioRingBuffer outputBuffer = null;
    /** 录音结束回调 */
    private RecordEndListener accompanyPlayer;
    private boolean useSles;
    /** 录制计数 */
    public static long        totalBytes = 0L;
    /**
     * Samples per millisecond over the current capture, updated after each read.
     */
    public static int         recordRate = 0;
    /** 录音结束回调 */
    public interface RecordEndListener {
        void onRecordEnd();
    }

    private void startCapture() {
        if (!started && audioRecord != null) {
            started = true;
            audioRecord.startRecording();
        }
    }

    private void stopCapture() {
        if (started && audioRecord != null) {
            started = false;
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.stop();
            }
        }
    }
    
    /**
     * 准备录音
     * @param output		输出存储
     * @param player		录音结束回调
     */
    public int prepare(AudioRingBuffer output, RecordEndListener player) {
        // Returns the buffer size, or -1 when the AudioRecord cannot be built; with SLES, no
        // AudioRecord is made.
        totalBytes = 0;
        accompanyPlayer = player;
        bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A negative result is an error code; if it persists, the floor below replaces it with
        // 9600.
        if (bufferSize < 0) {
            bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        }
        outputBuffer = output;
        // 每次读取1920字节
        chunkSize = 1920;
        if(bufferSize <= chunkSize * 5)
        {
            bufferSize = chunkSize * 5;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        if(!useSles) {
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        44100,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            } catch (Exception e) {
                return -1;
            }
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return -1;
            }
        }
        recording = true;
        paused = false;
        // AccompanyPlayer reads this value, cast to Integer, to estimate recording latency.
        settings.put("kRecordBufSize", bufferSize);
        return bufferSize;
    }
    
    /**
     * 暂停录音
     */
    public void pause()
    {
        paused = true;
    }

    public void resumeRecording()
    {
        paused = false;
    }

    @Override
    public void recordCallback(byte[] data) {
        if(paused) {
            return;
        }
        if(data != null && data.length > 0){
            // When free space is at most the incoming length, that many of the oldest bytes are
            // dropped so the new data fits.
            if(outputBuffer.getFreeSpace() <= data.length) {
                outputBuffer.skip(data.length);
            }
            outputBuffer.writeRange(data, 0, data.length);
        }
    }

    @Override
    public void run() {
        // run() does nothing unless prepare() succeeded.
        if (!recording) return;
        if(useSles)
        {
            SLESRecorder.create(chunkSize, this);
            SLESRecorder.startRecord();
            // The SLES path returns at once; capture continues through callbacks until shutDown().
            return;
        }
        // 每次读取的缓存
        byte[] tmpAudioRecordBuf = new byte[chunkSize];
        startCapture();

        recordRate = 0;
        totalBytes = 0L;
        long timer = 0;
        long recDur = 0;
        while (recording) {
            // read() blocks until data is ready, which paces the loop.
            int ret = audioRecord.read(tmpAudioRecordBuf, 0, chunkSize);
            totalBytes += Math.max(ret, 0);
            if (ret > 0) {
                // 记录数据储存起来
                if(!paused) {
                    // The first chunk only sets the clock, so recDur leaves it out. Example:
                    // 882000 bytes over 10000 ms gives 44 samples per ms.
                    if (timer == 0) {
                        timer = System.currentTimeMillis();
                    } else {
                        recDur += ret;
                    }
                    // On a full buffer the oldest data is dropped; while paused, data is still
                    // read but discarded.
                    if(outputBuffer.getFreeSpace() <= tmpAudioRecordBuf.length) {
                        outputBuffer.skip(tmpAudioRecordBuf.length);
                    }
                    outputBuffer.writeRange(tmpAudioRecordBuf, 0, ret);
                }

                long curTime = System.currentTimeMillis();
                if (curTime - timer != 0)
                    recordRate = (int) (recDur / 2 / (curTime - timer));
                else
                    recordRate = 0;

            } else {
                // A zero or negative read ends capture and notifies the listener.
                if (accompanyPlayer != null)
                    accompanyPlayer.onRecordEnd();
                break;
            }
        }
        stopCapture();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    public void shutDown() {
        // Clearing recording ends the read loop; the thread gets 2 s before it is interrupted.
        recording = false;
        paused = false;
        if(useSles)
        {
            SLESRecorder.stop();
            SLESRecorder.shutdown();
        }
         
        try {
            this.join(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        if (isAlive()) {
            this.interrupt();
            LogUtil.error(logTag, "call free, but thread is alive");
        }
    }
    /**
     * 录制暂停
     */
    private boolean paused;
    private SettingsStore settings;

    public AudioRecorder(AudioRecorder.SettingsStore settings, boolean sles) {
        this.settings = settings;
        useSles = sles;
    }

    public interface SettingsStore{
        void put(String key, Object val);
        Object get(String key);
    }
}
