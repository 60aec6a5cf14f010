/*
 * Plays a raw 44.1 kHz stereo 16-bit PCM accompaniment file through an AudioTrack, pairs each
 * played chunk with microphone data, and posts both to a RecordSaveThread handler. prepare() opens
 * and seeks the file, builds the track and starts an AccompanyReader thread that fills
 * decodedBuffer. start() then runs the playback loop here, which drains decodedBuffer, may rewrite
 * channels, writes to the track, tracks the play position and feeds accompanyBuffer. Seeks
 * requested by skipTo() are carried out inside that loop under the shared lock, and each one waits
 * for the save thread to call onFinish(). release() stops both threads and frees the track.
 */
package karaoke.audio;

import JNI.pack.AudioJNI;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BluetoothUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;

import app.audio.decode.AudioRingBuffer;
import app.audio.decode.DeviceGainConfig;
import app.audio.decode.RecordSaveThread;

import java.io.RandomAccessFile;

/**
 * The playback loop runs on this thread, so prepare() must succeed before start(): run() uses the
 * track, buffers and lock that prepare() creates.
 */
public class AccompanyPlayer extends Thread implements RecordSaveThread.FinishCallback {
    /** 播放中 */
    public static boolean running = false;
    /** 发送数据速率 */
    public static int playRate = 0;

    private AudioTrack audioTrack = null;
    private final String logTag = "XPlayer";

    /**
     * Track buffer size in bytes, at least four chunks (14112). It is also part of the record-side
     * delay estimate in run().
     */
    protected int bufferSize       = 0;
    /**
     * Shared stop flag: run() and the reader loop both exit once it turns false.
     */
    protected boolean playing      = false;
    /**
     * 3528 bytes is 20 ms of stereo output; recorded data moves in halves of this because the
     * microphone input is mono.
     */
    int   chunkSize       = 0;
    /** 伴奏文件(原始PCM), 由 AccompanyReader 独立线程读取 */
    RandomAccessFile accompanyFile;
    /** 用于线程同步 file + buffer + decodedBuffer 的读写 */
    Object           lock;
    /** 回调 */
    PlayerCallback   callback      = null;
    /** 存放预解码数据 */
    AudioRingBuffer decodedBuffer = null;
    /** 录音缓冲 */
    private AudioRingBuffer recordBuffer = null;
    /** 伴奏缓冲 */
    private AudioRingBuffer accompanyBuffer = new AudioRingBuffer(50 * 4 * 0x1000);
    /** 
     * 伴奏播放的当前位置
     */
    private long positionBytes = 0;
    /** 伴奏播放点 */
    private long pcmPosition = 0;
    /** 采样率 */
    private int  sampleRate = 0;
    /** 播放采样率 */
    private final static int playbackRate = 44100;
    /** 混合数据发给保存线程 */
    private RecordSaveThread handler = null;
    /** 跳转后需丢弃的字节数 */
    private long discardBytes;
    /**
     * When true, channel rewriting copies the right channel over the left for the whole track.
     * When false, that happens only until positionBytes passes thresholdBytes, and the left
     * channel is copied over the right after that.
     */
    private boolean keepLeft;
    /** 跳转开始时间, ms */
    private long    skipStartTime;
    /** 跳转目标位置 */
    private long    skipTarget;

    /**
     * Returned by the native call in prepare(), passed to the effect calls, and passed back to
     * native code in release().
     */
    private long nativeHandle;

    /** 主线程传入: 是否跳转 */
    private boolean    skipPending;
    /** 接收线程传入: 跳转是否完成 */
    private boolean    skipFinished;
    /**
     * Set in prepare() to 9000 / minBufferSize, so 18000 gives 0.5; it is 0.26 when minBufferSize
     * is outside 1..32767.
     */
    private float loudness    = 0;
    /** 音频流类型 */
    private final int  streamType   = AudioManager.STREAM_MUSIC;
    /**
     * Set by the reader when a short read ends it; run() then stops once decodedBuffer can no
     * longer supply a full chunk.
     */
    boolean  readFinished;
    /**
     * The reader stops at end of file only when this is true; otherwise it keeps polling.
     */
    boolean  loopPlayback;
    private long       totalDuration;
    /**
     * Byte offset for the channel rule in run(); see setThresholdMs.
     */
    private long       thresholdBytes;
    /**
     * Zero means the track plays the unprocessed chunk.
     */
    private float      effectValue;
    private boolean    paused;
    /**
     * Number of mixed messages posted; it is passed to the save thread after each one.
     */
    private long       pushCount = 0;
    /**
     * 532728 bytes (151 chunks, a little over 3 s) that are read ahead of a seek target and kept
     * out of pcmPosition.
     */
    private long       prebufferBytes;

    /**
     * settings must hold kRecordBufSize, which AudioRecorder.prepare() stores, before run()
     * reaches its alignment step, because run() casts it to Integer there.
     */
    public AccompanyPlayer(AudioRecorder.SettingsStore settings) {
    	DeviceGainConfig.loadGainForModel();
        settings_ = settings;
    }

    private void doNothing()
    {
    }

    /**
     * Only an initialized track is stopped; AudioTrack.stop() throws IllegalStateException on an
     * uninitialized track.
     */
    private void stopTrack() {
        if (audioTrack != null) {
            if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                audioTrack.stop();
            }
        }
    }

    /**
     * The track keeps running: while this flag is set, run() writes silence, so the position and
     * the buffers stay where they are.
     */
    public void pause() {
        paused = true;
    }

    public void resumePlayback() {
        paused = false;
    }

    /**
     * Volume of the accompaniment track, 0 to 1.
     */
    public void setVolume(float volume) {
        if (audioTrack != null) {
            audioTrack.setVolume(volume);
        }
    }

    /**
     * Posts one recorded chunk (chunkSize/2 mono bytes) with its accompaniment chunk as message 0.
     * It retries every 10 ms until the handler accepts it, so a refused post does not drop the
     * pair.
     */
    void sendMixedData(byte[] a, byte[] b) {
        Message m = new Message();
        Bundle bundle = m.getData();
        bundle.putByteArray("RecordData", a);
        bundle.putByteArray("AccompanyData", b);
        m.what = 0;
        while (handler != null && handler.getHandler() != null) {
            if (handler.getHandler().sendMessage(m)) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        pushCount++;
        handler.setTotalLength(pushCount);
    }

    /**
     * Message 5 carries accompaniment alone after a backward seek; unlike sendMixedData, it does
     * not retry and is not counted.
     */
    void sendAccompanyData(byte[] a) {
        Message m = new Message();
        Bundle bundle = m.getData();
        bundle.putByteArray("AccompanyData", a);
        m.what = 5;
        if (handler != null && handler.getHandler() != null) {
            handler.getHandler().sendMessage(m);
        }
    }

    /**
     * Message 2 for a backward seek. setSource is called before posting, so the handler already
     * holds the file and accompanyBuffer when the message arrives.
     */
    void sendSkipPosition(long pos) {
        Message m = new Message();
        Bundle bundle = m.getData();
        bundle.putLong("SkipPos", pos);
        m.what = 2;
        if (handler != null && handler.getHandler() != null) {
            handler.setSource(accompanyFile, accompanyBuffer);
            handler.getHandler().sendMessage(m);
        }
    }

    /**
     * Message 3 for a forward seek carries the current play point, the bytes to skip and the bytes
     * already held in accompanyBuffer.
     */
    void sendSkipInfo(long curPos, long skipLen, int accomLen) {
        Message m = new Message();
        Bundle bundle = m.getData();
        bundle.putLong("CurPos", curPos);
        bundle.putLong("SkipLen", skipLen);
        bundle.putInt("AccomLen", accomLen);
        m.what = 3;
        if (handler != null && handler.getHandler() != null) {
            handler.setSource(accompanyFile, accompanyBuffer);
            handler.getHandler().sendMessage(m);
        }
    }

    /**
     * Message 4 carries accompaniment alone during alignment after a forward seek.
     */
    void sendAccompanyChunk(byte[] a) {
        Message m = new Message();
        Bundle bundle = m.getData();
        bundle.putByteArray("AccompanyData", a);
        m.what = 4;
        if (handler != null && handler.getHandler() != null) {
            handler.getHandler().sendMessage(m);
        }
    }

    /**
     * Only records the request; run() performs it on its next pass. Taking the lock makes the
     * request wait while run() is carrying out an earlier seek.
     */
    public void skipTo(long target) {
        synchronized (lock) {
            Log.d(logTag, " skip pos , accom len : " + positionBytes);
            skipTarget = target;
            skipFinished = false;
            skipPending = true;
            skipStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Called by the save thread after it handles a seek message; run() spins on skipFinished until
     * this happens.
     */
    @Override
    public void onFinish() {
        skipFinished = true;
    }

    @Override
    public void run() {
        // -20 is the most urgent nice value Linux allows for a thread.
        Process.setThreadPriority(-20);
        running = true;
        playRate = 0;
        long sendStartTime = 0;
        //发送的字节数
        long sendCount = 0;
        
        try {
            audioTrack.play();
            byte[] data = new byte[chunkSize];
            byte[] acpChunk = new byte[chunkSize];
            byte[] effect_data = new byte[chunkSize];
            // Never filled, so it stays all zero. It is written as 1764 bytes (10 ms) of silence
            // while paused, and sent as silent recorded data during the first alignment.
            byte[] writeData = new byte[chunkSize / 2];
            sendStartTime = 0;
            sendCount = 0;
            // 1 means the first alignment after start, 2 after a forward seek, 3 after a backward
            // seek, and 0 aligned. It selects both the drop rule and the message type below.
            int cmd = 1;
            boolean isFirst = true;

            while (playing) {
                if (paused) {
                    // In stream mode, write blocks once the track buffer is full, so the paused
                    // loop is paced by the track.
                    audioTrack.write(writeData, 0, chunkSize / 2);
                    continue;
                }

                if(skipPending)
                {
                    synchronized (lock)
                    {
                        // On a forward seek, the save thread is told how far to skip. On a
                        // backward seek, buffered accompaniment is discarded and the save thread
                        // gets the absolute target.
                        if(pcmPosition < skipTarget)
                        {
                            long skipBytes = skipTarget - pcmPosition;
                            int accomLen = accompanyBuffer.getAvailable();
                            sendSkipInfo(pcmPosition, skipBytes, accomLen);
                            cmd = 2;
                        }
                        else
                        {
                            int accomLen = accompanyBuffer.getAvailable();
                            if (accomLen > 0)
                                accompanyBuffer.skip(accomLen);
                            sendSkipPosition(skipTarget);
                            cmd = 3;
                        }
                        // The lock stays held while waiting, so the reader cannot touch the file
                        // until the seek is done.
                        while (!skipFinished) {
                            Log.d(logTag, "mIsSkipFinish: " + skipFinished);
                            Thread.sleep(10);
                        }
                        // The file is seeked up to prebufferBytes before the target. Those bytes play,
                        // but pcmPosition stays at skipTarget until they have passed. Stale
                        // decoded data is flushed inside the lock so the reader cannot refill it
                        // from the old position.
                        discardBytes = Math.min(prebufferBytes, skipTarget);
                        positionBytes = skipTarget;
                        pcmPosition = positionBytes;
                        LogUtil.debug(logTag, "..........skip use time : " + (System.currentTimeMillis() - skipStartTime));
                        int len = decodedBuffer.getAvailable();
                        if (len > 0)
                            decodedBuffer.skip(len);
                        // Example: target 882000 with prebufferBytes 532728 seeks the file to
                        // 349272, while pcmPosition stays at 882000.
                        positionBytes = positionBytes - discardBytes;
                        accompanyFile.seek(positionBytes);
                        skipPending = false;
                    }
                }else if (decodedBuffer.read(data)) {

                    // acpChunk keeps the unprocessed chunk for the save path, so effects and the
                    // speaker's channel rule reach only the track.
                    System.arraycopy(data, 0, acpChunk, 0, chunkSize);
                    // 换声道
                    if(swapChannels)
                    {
                        // In each 4-byte frame, bytes 0-1 are the left sample and bytes 2-3 the
                        // right. For the speaker, left is copied to right after the threshold
                        // (unless keepLeft), and right is copied to left before it. The saved copy
                        // always has left duplicated into right.
                        for (int i = 0; i < chunkSize; i = i + 4) {
                            if(!keepLeft && positionBytes > thresholdBytes) {
                                data[2 + i + 0] = data[i];
                                data[2 + i + 1] = data[i + 1];
                            } else {
                                data[i] = data[2 + i];
                                data[i + 1] = data[2 + i + 1];
                            }
                            acpChunk[i + 2] = acpChunk[i];
                            acpChunk[i + 3] = acpChunk[i + 1];
                        }
                    }

                    /**
                     * 变声
                     */
                    if(effectValue != 0)
                    {
                        AudioJNI.a(data, chunkSize,
                                effect_data, nativeHandle);
                    }
                    // audioOut is the number of bytes the track accepted; it advances both
                    // positions below.
                    int audioOut = effectValue == 0 ? audioTrack
                            .write(data, 0, chunkSize) : audioTrack.write(effect_data, 0, chunkSize);
                    // 统计播放速率
                    if (sendStartTime == 0) {
                        sendStartTime = System.currentTimeMillis();
                        sendCount = 0;
                    } else {
                        // The first chunk only starts the clock, so its bytes are not counted.
                        sendCount += chunkSize;
                    }

                    // 跟进播放进度, 跳转前提前准备的数据不计入播放点
                    positionBytes += audioOut;
                    // While pre-seek read-ahead is being discarded, played chunks advance only
                    // positionBytes; pcmPosition, the callbacks and accompanyBuffer skip them.
                    // 532728 bytes take 151 chunks.
                    if (discardBytes > 0) {
                        discardBytes -= chunkSize;
                        continue;
                    }
                    pcmPosition += audioOut;
                    // onStart3 fires on the first chunk past any discard, not on the first write.
                    if (isFirst) {
                        isFirst = false;
                        callback.onStart3();
                    }
                    long ms = getPositionMs();
                    callback.onPosition(ms);
                    accompanyBuffer.push(acpChunk);
                    // Until alignment is done, recorded data is dropped while accompanyBuffer
                    // holds 44100 bytes (250 ms) or less, so accompaniment builds up first.
                    if(cmd > 0)
                    {
                        // 伴奏缓冲不足时丢弃录音数据
                        if(accompanyBuffer.getAvailable() <= 44100)
                        {
                            int recordLen = recordBuffer.getAvailable();
                            if (recordLen > 0) {
                                recordBuffer.skip(recordLen);
                            }
                            continue;
                        }
                    }

                     // 录音数据每次送出的长度
                    while ( recordBuffer.getAvailable() >= chunkSize / 2)
                    {
                        if(cmd > 0)
                        {
                            // 计算录音缓冲的长度
                            int recordTime = ((Integer)(settings_.get("kRecordBufSize"))) * 2 + bufferSize + recordBuffer.getAvailable()*2;
                            int accomLen = accompanyBuffer.getAvailable();
                            // With 88200 bytes in accompanyBuffer, delay is 47832, so 13 chunks
                            // (12 after a seek) are sent ahead with no new recording.
                            int delay = accomLen - recordTime;
                         
                            // 有延迟，先送出一些伴奏数据，对齐伴奏播放点
                            if(delay > 0){
                                int count = delay / chunkSize;
                                if(cmd == 2 || cmd == 3){
                                    count = count - 1;
                                }
                                LogUtil.error(logTag, "dif=" + delay
                                        + ", mAccompanyBuf.getLen() = " + accompanyBuffer.getAvailable()
                                		+ " ,count = " + count);
                                for (int i = 0; i < count; i++) {
                                    byte[] b = new byte[chunkSize];
                                    if (accompanyBuffer.read(b)) {
                                        if (cmd == 1) {
                                            sendMixedData(writeData, b);
                                        } else if (cmd == 2) {
                                            sendAccompanyChunk(b);
                                        } else if (cmd == 3) {
                                            sendAccompanyData(b);
                                        }
                                    }
                                }
                            }
                            // Alignment runs once per start or seek.
                            cmd = 0;
                        }
                     
                        //对齐芯片延迟后，正常传入
                        int tmpLen = accompanyBuffer.getAvailable();
                        // Pairing stops when accompaniment runs short; leftover recording waits
                        // for a later pass.
                        if(tmpLen < chunkSize)
                        {
                            LogUtil.debug(logTag, "mAccompanyBuf.getLen() < mCallbackLen");
                            break;
                        }
                        // Each 1764-byte mono record chunk and each 3528-byte stereo accompaniment
                        // chunk both cover 20 ms.
                        byte[] shortRecordData = new byte[chunkSize / 2];
                        byte[] tempAccompanyData = new byte[chunkSize];
                        recordBuffer.read(shortRecordData);
                        accompanyBuffer.read(tempAccompanyData);
                        sendMixedData(shortRecordData, tempAccompanyData);
                    }

                } else {
                	// Decoded data ran out after the reader stopped, so playback ends; otherwise
                	// the loop waits 40 ms for the reader.
                	if(readFinished){
                		LogUtil.debug(logTag, "dec buf read finish,but get buf failed");
                		break;
                	}
                	else{
                		LogUtil.debug(logTag, " dec data buf has not enough data .....");
                		Thread.sleep(40);
                	}
                }
            }
            running = false;
        } catch (Exception e) {
            // A message equal to pushData failt triggers a report of the position and of frames
            // per millisecond.
            running = false;
            e.printStackTrace();
            String msg = e.getMessage();
            if (msg != null && msg.equals("pushData failt")) {
                ReportUtil.reportEventType("player_push_data", "" + getPositionMs() / 1000);
                long curtime = System.currentTimeMillis();
                long dur = curtime - sendStartTime;
                if (dur != 0) {
                    float playcapacity = sendCount / 4.0f;
                    float capacity = playcapacity / dur;
                    ReportUtil.reportLog("player_push_data", "RecordSize=" + AudioRecorder.totalBytes
                            + " Record:" + AudioRecorder.recordRate + " Player=" + capacity + " PlayTime="
                            + getPositionMs() + "ms");
                }
            }

        }
        long dur = System.currentTimeMillis() - sendStartTime;
        if (dur != 0) {
            // Frames per millisecond at 4 bytes per stereo frame: 1764000 bytes over 10000 ms
            // gives 44.
            playRate = (int) ((sendCount / 4) / dur);
        }

        // Reports playing as it stands: false after release(), but still true if the loop ended on
        // its own or threw.
        callback.onPlayingChanged(playing);
    }

    public void setThresholdMs(long ms) {
        // In stereo 16-bit bytes, 1000 ms gives 176400.
        thresholdBytes = ms * playbackRate * 2 * 2 / 1000;
    }

    /**
     * Returns the track buffer size, or -1 when the track cannot be built or the file cannot be
     * opened. totalMs is turned into the 4-byte-aligned start offset, and acpQue is the recorded
     * input that run() reads.
     */
    public int prepare(AudioRingBuffer acpQue, RecordSaveThread s, PlayerCallback back,
            int minBufferSize, boolean swap, long totalMs) {
        // outputHeadset is true for a wired headset or, failing that, a connected Bluetooth
        // device.
        boolean wiredHeadsetOn = ((AudioManager) HSingApplication.getInstance().getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
        if(wiredHeadsetOn) {
           outputHeadset = true;
        } else {
           outputHeadset = BluetoothUtils.isBluetoothConnected();
        }
        lock = new Object();
        swapChannels = swap;
        skipTarget = 0;
        handler = s;
        // Registering this player lets the save thread end the wait in run() after a seek.
        handler.setFinishCallback(this);
        bufferSize = AudioTrack.getMinBufferSize(playbackRate,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        callback = back;
        recordBuffer = acpQue;
        sampleRate = playbackRate;
        // 44.1k采样率，20ms = 882样点 = 3528字节
        chunkSize = 3528;
        // (44100*4*3/3528 + 1) * 3528 = (150 + 1) * 3528 = 532728 bytes.
        prebufferBytes = ((sampleRate*4*3/chunkSize)+1)*chunkSize;
        int co = sampleRate * 20 * 2 * 2 / 1000;
        // co equals chunkSize here, so mco equals prebufferBytes.
        long mco = ((sampleRate*4*3/co)+1)*co;
        // 200 chunks are 705600 bytes, or 4 s of audio.
        decodedBuffer = new AudioRingBuffer(chunkSize * 200);

        if (bufferSize <= chunkSize * 4) {
            bufferSize = chunkSize * 4;
        }
        totalDuration = totalMs;

        if (minBufferSize > 0 && minBufferSize <= Short.MAX_VALUE)
            loudness = (float) (9000.0 / minBufferSize);
        else
            loudness = 0.26f;
        doNothing();
        // A track from an earlier prepare() is stopped and freed before a new one is built.
        if (audioTrack != null) {
            stopTrack();
            audioTrack.release();
            audioTrack = null;
        }

        try {
            audioTrack = new AudioTrack(streamType,
                    playbackRate, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                    AudioTrack.MODE_STREAM);
        } catch (Exception e) {
            return -1;
        }
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            return -1;
        }

        nativeHandle = AudioJNI.a(playbackRate, 2);

        try {
            if (accompanyFile != null) {
                accompanyFile.close();
                accompanyFile = null;
            }
            // Clearing playing ends any earlier reader loop; it is set again below, before the new
            // reader starts.
            if (readerThread != null) {
                playing = false;
                readerThread.join(2000L);
                readerThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        playing = true;
        readFinished = false;
        // 176.4 bytes per ms, truncated to a whole 4-byte frame: 5000 ms gives 882000.
        long skipTo = (long) (sampleRate * 4 * 1.0 / 1000 * totalMs) / 4 * 4;
        try {
            accompanyFile = new RandomAccessFile(AppUrls.decAccomPcmPath, "r");
            pcmPosition = skipTo;
            // Past 3 s, the file is opened 532728 bytes early and those bytes play as discarded
            // lead-in, while pcmPosition holds the requested point.
            if (totalMs > 3000 && skipTo > mco) {
                skipTo -= mco;
                discardBytes = prebufferBytes;
            }
            positionBytes = skipTo;
            accompanyFile.seek(skipTo);
        } catch (Exception e) {
            e.printStackTrace();
            playing = false;
            return -1;
        }

        // Started last, so the reader sees the opened, seeked file and playing already set.
        readerThread = new Thread(readerTask);
        readerThread.start();
        
        return bufferSize;
    }

    /**
     * positionBytes includes discarded lead-in, so after a seek this value starts below the target
     * and climbs back to it.
     */
    public long getPositionMs() {
        // 176.4 bytes per ms for 44.1 kHz stereo 16-bit: 176400 bytes → 1000 ms.
        return (long) (positionBytes * 1D / 176.4);
    }

    /** 释放 */
    public void release() {
        // paused is cleared along with playing, so run() cannot stay in the paused branch.
        playing = false;
        paused = false;
        try {
            if (accompanyFile != null) {
                accompanyFile.close();
                accompanyFile = null;
            }
            if (readerThread != null) {
                readerThread.join(2000L);
                readerThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long t = System.currentTimeMillis();
        
        try {
        	// run() gets up to 2 s to finish and is interrupted if it is still alive.
        	this.join(2000L);
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }
        
        LogUtil.info(logTag, "XPlayer free  " + (System.currentTimeMillis() - t));

        if (isAlive()) {
            this.interrupt();
            LogUtil.error(logTag, "call free, but thread is alive ");
        }
        
        // The native handle is passed back only after the thread has been joined or interrupted.
        AudioJNI.a(nativeHandle);
        
        if (audioTrack != null) {
            stopTrack();
            audioTrack.release();
            audioTrack = null;
        }

    }

    public void setKeepLeft(boolean l) {
        keepLeft = l;
    }

    /**
     * 修改效果
     * 
     * @param effect 效果值
     */
    public void setEffect(float effect) {
        // An equal value skips the native call.
        if (effectValue == effect) {
            return;
        }
        effectValue = effect;
        AudioJNI.a(effectValue, nativeHandle);
    }

    public void setLoopPlayback(boolean loopPlayback) {
        this.loopPlayback = loopPlayback;
    }

    public boolean isOutputHeadset() {
        return outputHeadset;
    }
    /**
     * 是否转换声道
     */
    private boolean swapChannels;
    /**
     * 共享设置
     */
    private AudioRecorder.SettingsStore settings_;
    /**
     * A new Thread wraps the same readerTask object on each prepare(); prepare() and release()
     * wait up to 2 s for it.
     */
    private Thread readerThread;
    
    /**
     * 伴奏读取线程
     */
    public Runnable readerTask = new AccompanyReader(AccompanyPlayer.this);
    /**
     * 耳机标志
     */
    private boolean outputHeadset = false;
}
