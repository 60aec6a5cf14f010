/*
 * Owns the two output track files and runs a looper thread whose RecordHandler writes every audio
 * message into them. prepare must come first: it recreates both files, resets the static
 * bytesWritten and sets frameSize. run then creates the handler and blocks in Looper.loop until a
 * quit, after which it stores bytesWritten in the recorder info file, closes the tracks and
 * reports through progressCallback. Callers post messages through getHandler and end the session
 * with finish.
 */
package app.audio.decode;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.quavovo.hsing.score.ScoreDrawView;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RecordSaveThread extends Thread {
    //录音保存
    public final String logTag = "AudioSaveFileManage"; //日志打印TAG
    RandomAccessFile pcmOutput = null;
    RandomAccessFile accompanyOutput = null;
    RandomAccessFile sourceFile = null;
    AudioRingBuffer buffer = null;
    private Handler handler = null;
    private float scale = 0.0f;
    int frameSize;
    boolean duplicateChannel;
    private boolean finished;
    boolean quitting = false;
    FinishCallback finishCallback = null;
    private long totalLength = 0;
    long handledCount = 0;
    long endOffset = 0;
    long progressCount = 0;
    boolean endRequested = false;
    RecordCallback progressCallback = null;

    ScoreDrawView scoreView;

    @Override
    @SuppressLint("HandlerLeak")
    public void run() {
        quitting = false;
        Looper.prepare();
        int theoryFrameSize = frameSize / 2;
        // Created after Looper.prepare so it binds to this thread's looper; getHandler returns
        // null until this line has run.
        handler = new RecordHandler(this);
        Looper.loop();
        try {
            RandomAccessFile rf = new RandomAccessFile(AppUrls.recorderInfoPath, "rw");
            // FileFeedRunnable reads this value with readLong to cap how much of the recording it
            // uses.
            rf.writeLong(bytesWritten);
            LogUtil.debug(logTag, "write rec audio len : " + bytesWritten);
            rf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeFiles();
        handler = null;

        if (progressCallback != null) {
            progressCallback.onFinished(finished);
        }
    }

    public void setScoreView(ScoreDrawView scoreView) {
        this.scoreView = scoreView;
    }

    private void closeFiles() {
        try {
            if (pcmOutput != null) {
                pcmOutput.close();
                pcmOutput = null;
            }
            if (accompanyOutput != null) {
                accompanyOutput.close();
                accompanyOutput = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public RecordSaveThread() {
    }

    public void prepare(RecordCallback callback, int multiScale, boolean duplicate) {
        try {
            File fw = new File(AppUrls.recorderPcmPath);
            if (fw.exists())
                fw.delete();
            pcmOutput = new RandomAccessFile(AppUrls.recorderPcmPath, "rw");
            fw = new File(AppUrls.accompanyPcmPath);
            if (fw.exists())
                fw.delete();
            accompanyOutput = new RandomAccessFile(AppUrls.accompanyPcmPath, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        duplicateChannel = duplicate;
        progressCallback = callback;
        // bytesWritten is static, so resetting it here affects every instance.
        bytesWritten = 0;
        frameSize = 3528;

        if (multiScale > 0 && multiScale <= Short.MAX_VALUE) {
            // e.g. multiScale 6500 gives 13000/6500 = 2.0; values outside 1 to Short.MAX_VALUE
            // fall back to 0.45.
            scale = 13000.0f / multiScale;
        } else {
            scale = 0.45f;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void setSource(RandomAccessFile accompanySource, AudioRingBuffer theBuffer) {
        sourceFile = accompanySource;
        buffer = theBuffer;
    }

    public void setFinishCallback(FinishCallback callback) {
        finishCallback = callback;
    }

    public void setTotalLength(long lengthInBytes) {
        totalLength = lengthInBytes;
    }

    /**
     * Both paths post message 1. A failed finish also sets quitting, so the handler quits on the
     * next message it sees. A normal finish lets chunks queued ahead of message 1 be written first
     * and sets endOffset for their progress.
     */
    public void finish(boolean normal) {
        finished = normal;
        if (!normal) {
            quitting = true;
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        } else {
            endOffset = totalLength - handledCount;
            endRequested = true;
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Byte position in the record track, shared by every instance and updated by RecordHandler.
     */
    public static long bytesWritten = 0;

    public interface FinishCallback {
        void onFinish();
    }

    /**
     * Same little-endian 16-bit in-place scaling as the ring buffer's, from index 0; a len larger
     * than buf leaves buf unchanged.
     */
    void scaleVolume(byte[] buf, int len, float scale) {
        if (len > buf.length)
            return;
        int sampleCount = len / 2; // 16bit, 2 bytes every sample

        for (int i = 0; i < sampleCount; i++) {
            short dataShort = (short) ((buf[i * 2] & 0xff) | (buf[2 * i + 1] << 8 & 0xff00));
            dataShort *= scale;
            buf[2 * i] = (byte) (dataShort & 0xff);
            buf[2 * i + 1] = (byte) (dataShort >> 8 & 0xff);
        }

    }
}
