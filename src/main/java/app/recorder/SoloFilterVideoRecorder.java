/*
 * Stores the encoded stream of a MagicCameraView; the constructor registers this object with the
 * view through setEncodeBufCB to receive the encoder callbacks below. startRecording opens
 * videoinfo.tmp, keyframe.tmp and video.tmp, plus the timestamp file at AppUrls.timePtsTmpPath
 * with one handle for writing and one for reading back. onAudioReady then posts RECORDING_START
 * and records the time the duration is measured from. writeTimestamp stores per-frame timing with
 * paused time removed. onVideoFrame stores length-prefixed units and a key-frame index that reads
 * back that timing. stopRecording saves the frame count and duration to videoinfo.tmp.
 */
package app.recorder;

import android.util.Log;

import com.ixnono.magicfilter.widget.MagicCameraView;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;

import app.audio.decode.RecordSaveThread;
import app.encoder.ByteConverter;
import app.encoder.CommentAdapter;
import video.encode.EncodedFrameListener;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Records the encoded frames of a filtered camera view into temporary files.
 */
public class SoloFilterVideoRecorder implements EncodedFrameListener{
    private final String TAG = "SoloFilterVideoRecorder";

    private final int maxFrames=8;
    private final int frameRate=4;
	private MagicCameraView cameraView = null;

    private long frameCount = 0;
    private long durationMs = 0;
    
    private CommentAdapter videoInfoFile = null;
    private CommentAdapter videoFile = null;
    private CommentAdapter keyFrameFile;
    // per frame: 4-byte time diff followed by the 8-byte accumulated timestamp
    private RandomAccessFile rawFile = null;
    private RandomAccessFile rawReadFile = null;

    private boolean shouldRecord = false;
    /**
     * True between pauseRecording and resumeRecording, so a repeated pause call adds no second
     * entry.
     */
    private boolean started = false;
    /**
     * Total paused time so far, subtracted from every later timestamp and from the saved duration.
     */
    private long pauseOffset = 0;
    
    private boolean firstFrame = true;
    /**
     * Offset in video.tmp of the next frame record, a 4-byte length plus data.
     */
    private long keyFramePos = 0;
    private long keyFrameStamp = 0;
    private byte[] scratchBytes = new byte[8];
    
    private long lastFrameStamp = 0;
    private byte[] stampBytes = new byte[4];
    private byte[] lengthBytes = new byte[4];
    
    /**
     * Counts onFrameEncoded calls since startRecording; pause entries in frameIndexQueue use this
     * count.
     */
    private int framesSinceStart=0;
    
    
    public interface CameraListener{
        void onStarted();
        void onProgress(float progress);
        void onStopped();
    }

    private CameraListener listener=null;

    @Override
    public void onVideoFrame(byte[] data,int length,boolean iskeyframe) {
        if (length <= 0) {
            return;
        }

        // Only the first non-empty unit after startRecording reports onStarted.
        if (firstFrame) {
            firstFrame=false;            
            if (listener != null) {
                listener.onStarted();
            }
        }

        // IDR frame: store its file position, its timestamp and the position of its timestamp record
        CommentAdapter keyFrameOut = keyFrameFile;
        if (keyFrameOut != null && (data[4] & 0x1f) == 5) {
            synchronized (keyFrameOut) {
                // The field is checked again inside the lock because closeFiles sets it to null
                // while holding the same object.
                if (keyFrameFile != null) {
                    // Timestamp records are 12 bytes, so with frameCount 5 the record at offset 60
                    // is used. Its 8-byte accumulated timestamp is read from offset 64.
                    long timeStampPos=frameCount*12L;
                    ByteConverter.longToBytes(keyFramePos, scratchBytes);
                    keyFrameFile.write(scratchBytes);

                    try {
                        rawReadFile.seek(4L+timeStampPos);
                        rawReadFile.read(scratchBytes);
                        rawReadFile.seek(rawFile.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    keyFrameFile.write(scratchBytes);
                    keyFrameFile.write(ByteConverter.intToBytes((int) timeStampPos));

                    Log.d(TAG, "play seek \uff0cmKeyFramePos :" + keyFramePos + " \uff0cmKeyFrameStamp \uff1a " + keyFrameStamp);
                }
            }
        }
        CommentAdapter videoOut = videoFile;
        if (videoOut != null)
        {
            synchronized (videoOut) {

                // Rechecked under the lock for the same reason as keyFrameFile.
                if (videoFile != null) {                    
                    ByteConverter.intToBytes(length, lengthBytes);
                    videoFile.write(lengthBytes);
                    videoFile.write(data, 0, length);
                }

            }
        }


        // Grows whether or not the unit was written, counting the 4-byte length prefix.
        keyFramePos += (length + 4);

        // SPS units are not counted as frames
        if(data[4] != 103 && data[4] != 39) {
            frameCount++;
        }

    }


    
    /**
     * Paired queues: pauseRecording adds the frame count at which a pause began, and
     * resumeRecording adds that pause's length. writeTimestamp removes both together.
     */
    private Queue<Integer> frameIndexQueue;
    private Queue<Long> pauseDurationQueue;

    /**
     * Wall-clock start of the open pause.
     */
    private long lastTimestamp = 0;
    /**
     * True while a pause is open, so resumeRecording queues exactly one duration per pause.
     */
    private boolean shouldWrite = false;

    @Override
    public void writeTimestamp(long stamp) {
        long writeTime = stamp / 1000;

        // When the previous frame has reached the one a pause was marked at and that pause's
        // duration is queued, the duration is added to pauseOffset. Pauses are consumed in the
        // order they were made.
        if(!frameIndexQueue.isEmpty()){
            // frameCount-1 is the index of the last counted frame; with a pause queued at 120, its
            // duration applies once frameCount reaches 121. If the duration is not queued yet, the
            // values are logged and the check repeats on the next call.
            if((frameCount-1)>=frameIndexQueue.peek()) {
                if(pauseDurationQueue.peek()==null){
                    LogUtil.error(TAG,frameCount+"  "+frameIndexQueue.peek()+"  "+pauseOffset+"  "+lastTimestamp+"  " +
                            ""+shouldWrite+"  "+started+"  "+lastFrameStamp);
                } else {
                    pauseOffset += pauseDurationQueue.poll();
                    frameIndexQueue.poll();
                }
            }
        }

        writeTime -= pauseOffset;
        long previousStamp = lastFrameStamp;
        int frameDiff;
        // While lastFrameStamp is 0 there is no earlier stamp, so a fixed diff of 60 is used.
        if (previousStamp == 0) {
            lastFrameStamp = writeTime;
            frameDiff = 60;
        } else {
            lastFrameStamp = writeTime;
            // Stamps 1,000,000 and 1,040,000 give writeTimes 1,000 and 1,040, diffs 60 and 40, and
            // totals 60 and 100. After a 500 ms pause, 1,580,000 gives 1,080, a diff of 40 and a
            // total of 140.
            frameDiff = (int) (writeTime - previousStamp);
        }
        keyFrameStamp += frameDiff;

        // Each record is the 4-byte diff followed by the 8-byte total, 12 bytes; onVideoFrame
        // relies on that size when it reads totals back.
        if (rawFile != null) {
            try {
                ByteConverter.intToBytes(frameDiff, stampBytes);
                rawFile.write(stampBytes);
                ByteConverter.longToBytes(keyFrameStamp, scratchBytes);
                rawFile.write(scratchBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       
    }

    @Override
    public void onFrameEncoded() {
        ++framesSinceStart;
    }

    @Override
    public void onStop() {
        if(listener!=null) {
            listener.onStopped();
        }
    }

    @Override
    public void onProgress(float progress) {
        if(listener!=null) {
            listener.onProgress(progress);
        }
    }

    public SoloFilterVideoRecorder(MagicCameraView cameraView, CameraListener cameraListener) {
        this.listener=cameraListener;
        this.cameraView = cameraView;
        this.cameraView.setEncodeBufCB(this);
        this.frameIndexQueue = new LinkedBlockingQueue<Integer>();
        this.pauseDurationQueue = new LinkedBlockingQueue<Long>();
    }

    /**
     * Writes the frame count and the whole-second duration, then closes the file; after the first
     * call the null check makes later calls do nothing.
     */
    public void saveVideoInfo(boolean analysis) {
        CommentAdapter infoFile = this.videoInfoFile;
        if(infoFile != null) {
            infoFile.write(ByteConverter.intToBytes((int)this.frameCount));
            
            // Time since onAudioReady minus paused time: 65,400 ms elapsed with 5,000 ms paused
            // gives 60,400, saved as 60.
            this.durationMs = System.currentTimeMillis() - audioReadyTime - pauseOffset;
            
            this.videoInfoFile.write(ByteConverter.intToBytes((int)(((double)this.durationMs)/ 1000.0D)));
            LogUtil.debug("SoloFilterVideoRecorder", "duration : " + this.durationMs + " , total frame : " + this.frameCount);
            
            this.videoInfoFile.close();
            videoInfoFile = null;
            if (analysis) {
                float duration = durationMs * 1.0f;
                float testFrameCount = framesSinceStart;
                // Average ms per encoded frame; above 76 the numbers are reported, as with 30,000
                // ms over 350 frames (about 85.7). With no encoded frames, a positive duration
                // divides to Infinity, which is also reported.
                float avgFrame=duration/testFrameCount;
                if(avgFrame>76) {
                    String report = "MV\uff1a\u5f55\u5236\u65f6\u957f\uff1a" + durationMs + " \u5f55\u5236\u5e27\u6570\uff1a" + framesSinceStart + " \u6682\u505c\u65f6\u95f4\uff1a" + pauseOffset;
                    ReportUtil.reportLog("player_push_data", report);
                }
            }
            
        }
    }

    public void stopRecording(boolean immediate) {
        // The video info is saved before anything else. Files other than videoinfo.tmp are closed
        // here only for an immediate stop.
        saveVideoInfo(true);
        shouldRecord = false;
        LogUtil.debug(TAG, "stop , mShouldRecord = " + shouldRecord);
        MagicCameraView cameraView = this.cameraView;
        if (cameraView != null) {
            if (immediate) {
                cameraView.putEvent("RECORDING_STOP_IMMEDIATE");
            } else {
                cameraView.putEvent("RECORDING_STOP");
            }
            this.cameraView = null;
        }

        if (immediate) {
            closeFiles();
        }
    }

    public void pauseRecording() {
        MagicCameraView cameraView = this.cameraView;
        if (cameraView != null) {
            cameraView.pause();
        }
        // Only the first call of a pause records its start time and frame index.
        if (!started) {
            started = true;
            lastTimestamp = System.currentTimeMillis();
            shouldWrite = true;
            frameIndexQueue.offer(framesSinceStart);
        }
    }

    public void setPaused(boolean paused) {
        if (paused) {
            pauseRecording();
        } else {
            resumeRecording();
        }
    }

    /**
     * Stops at once and closes the files.
     */
    public void cancel() {
        stopRecording(true);
    }

    public void resumeRecording() {
        // Queues the length of the open pause, if any, for writeTimestamp to apply.
        if (shouldWrite) {
            pauseDurationQueue.offer(System.currentTimeMillis() - lastTimestamp);
            shouldWrite = false;
        }
        MagicCameraView cameraView = this.cameraView;
        if (cameraView != null) {
            cameraView.run();
        }
        if (started) {
            started = false;
        }
    }

    private long audioReadyTime;

    public void onAudioReady() {
        // Start point of the duration computed in saveVideoInfo.
        audioReadyTime = System.currentTimeMillis();
        shouldRecord = true;
        cameraView.putEvent("RECORDING_START");
        LogUtil.debug(TAG, "setAudioReady , mShouldRecord = " + shouldRecord + " , has record audio len : " + RecordSaveThread.bytesWritten);
    }

    public void startRecording() {

        framesSinceStart = 0;
        frameCount = 0;
        firstFrame = true;

        File videoDirFile = new File(AppUrls.rootDirPath);        
        if(!videoDirFile.exists()) {
            videoDirFile.mkdirs();
        }

        videoInfoFile = new CommentAdapter(videoDirFile, "videoinfo.tmp");
        videoInfoFile.open();
        try {
            File timePtsFile = new File(AppUrls.timePtsTmpPath);
            // An old timestamp file is deleted so the new one starts empty. If opening fails, the
            // exception is printed and writeTimestamp skips writing while rawFile is null.
            if(timePtsFile.exists()) {
                timePtsFile.delete();
            }
            rawFile = new RandomAccessFile(AppUrls.timePtsTmpPath,"rw");
            rawReadFile = new RandomAccessFile(AppUrls.timePtsTmpPath,"r");
        } catch (Exception e) {
            e.printStackTrace();
        }
        keyFrameFile = new CommentAdapter(videoDirFile, "keyframe.tmp");
        keyFrameFile.open();
        videoFile = new CommentAdapter(videoDirFile, "video.tmp");
        videoFile.open();
        LogUtil.debug(TAG, "start , mShouldRecord = " + shouldRecord);
    }

    public void closeFiles() {
        // Each handle is set to null only after it closes without an exception.
        RandomAccessFile rawFile = this.rawFile;
        if (rawFile != null) {
            try {
                rawFile.close();
                this.rawFile = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        RandomAccessFile rawReadFile = this.rawReadFile;
        if (rawReadFile != null) {
            try {
                rawReadFile.close();
                this.rawReadFile = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        CommentAdapter videoOut = videoFile;
        if (videoOut != null) {
            synchronized (videoOut) {
                if (videoFile != null) {
                    videoFile.close();
                    videoFile = null;
                }
            }
        }

        CommentAdapter keyFrameOut = keyFrameFile;
        if (keyFrameOut != null) {
            // Uses the same lock as onVideoFrame, so a key frame write never overlaps the close.
            synchronized (keyFrameOut) {
                keyFrameOut.close();
                keyFrameFile = null;
            }
        }
    }


}
