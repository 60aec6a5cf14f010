/*
 * Takes RGBA frames from the camera view through onAudioFrame and crops them into pcmBuffer. The
 * encoded units passed to onFrame are written to video.tmp, with a key-frame index in keyframe.tmp
 * and per-frame timing in timepts.tmp. Callers run startKeyframeThread, then startRecording, which
 * opens the files and starts the mux and audio threads. joinWriterThread and then stopRecording
 * stop those threads and release the files. The three tasks built in the constructor each receive
 * this object.
 */
package app.recorder;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.ixnono.magicfilter.widget.ChorousCameraView;
import com.quavovo.hsing.utils.AppUrls;

import app.audio.decode.AudioRingBuffer;
import app.encoder.AvcEncoder;
import app.encoder.ByteConverter;
import app.encoder.CommentAdapter;
import app.encoder.FixedYuvFrameDecoder;
import video.encode.TextureBufCallback;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Records the chorus camera stream. Encoded frames are written to temporary files together
 * with their timestamps and the positions of the key frames.
 */
public class ChorousVideoRecorder implements 
    AvcEncoder.EncoderCallback, TextureBufCallback {
    AudioRingBuffer yuvQueueBuffer;
    
    byte[] yuvBuffer;    
    byte[] pcmBuffer;
    
    byte[] chromaBuffer;
    byte[] interleaveBuffer;
    
    
    private Thread videoThread;
    private Thread audioThread;
    Runnable audioTask;
    private Thread writerThread;
    Runnable keyframeTask;
    Runnable muxTask;
    private boolean firstFrame;
    boolean recordingActive;
    boolean started;
    String sourcePath;
    RecorderListener listener;
    private ChorousCameraView cameraView;
    boolean audioRunning;
    /**
     * Byte offset in video.tmp where the next frame record starts.
     */
    private long keyFramePos;
    private long durationMs;
    int width;
    int height;
    
    
    FixedYuvFrameDecoder encoder;
    long startTimeMs;
    private final String TAG = "ChorousVideoRecorder";
    boolean videoRunning;
    
    // keyframe.tmp: position, timestamp and timestamp-record position of every key frame
    private CommentAdapter keyFrameFile;
    // timepts.tmp: time diff and accumulated timestamp of every written frame
    private CommentAdapter timePtsFile;
    
    // video.tmp: length-prefixed encoded frames
    private CommentAdapter videoFile;
    CommentAdapter videoInfoFile ;
    
    /**
     * Byte offset in timepts.tmp where the next 12-byte timestamp record goes.
     */
    private int timeStampIndex;
    /**
     * Running sum of the diffs written to timepts.tmp.
     */
    private long keyFrameStamp;
    
    ConcurrentLinkedQueue<TimedFrame> frameQueue;
    /**
     * onFrame takes at most one entry per encoded unit from here and writes its timestamp as that
     * unit's diff.
     */
    ConcurrentLinkedQueue<TimedFrame> pendingQueue;
    long lastFrameStamp;
    boolean writerRunning;
    long frameStamp;
    Object lock;
    
    boolean hasAudio;
    /**
     * Set by requestStop and cleared by startRecording; onAudioFrame ignores frames while it is
     * false.
     */
    private boolean stopRequested;
    
    /**
     * Reused 8-byte buffer for every long written to the files.
     */
    private byte[] scratchBytes;
    long lastTimestamp;
    long frameCount;
    
    boolean frameReady;
    boolean paused;
    long pauseStartTime;
    long pausedTotalMs;
    boolean pauseMarked;
    long lastPts;
   

    public interface RecorderListener {
        void onRecordStart();

        void onProgress(float progress,long recordedtime);

        void onRecordStop();
    }

    /**
     * Opens the four temp files in AppUrls.rootDirPath and posts RECORDING_START. It then starts
     * the mux thread and then the audio thread. firstFrame and stopRequested are reset, so the
     * take reports onRecordStart again once frames are handled.
     */
    public void startRecording() {
        firstFrame = true;
        File var2 = new File(AppUrls.rootDirPath);
        if(!var2.exists()) {
            var2.mkdirs();
        }
        
        this.videoInfoFile = new CommentAdapter(var2, "videoinfo.tmp");
        this.videoInfoFile.open();
        this.timePtsFile = new CommentAdapter(var2, "timepts.tmp");
        this.timePtsFile.open();
        this.keyFrameFile = new CommentAdapter(var2, "keyframe.tmp");
        this.keyFrameFile.open();
        this.videoFile = new CommentAdapter(var2, "video.tmp");
        this.videoFile.open();
        
        this.stopRequested = false;
        
        this.cameraView.putEvent("RECORDING_START");
        
        this.recordingActive = true;
        this.videoThread = new Thread(this.muxTask);
        this.videoThread.start();
        this.videoRunning = false;
        this.audioRunning = true;
        this.audioThread = new Thread(this.audioTask);
        this.audioThread.start();
        this.started = true;
       
    }
    
    public ChorousVideoRecorder(ChorousCameraView cameraView, String sourcePath, RecorderListener listener) { 
        this.videoInfoFile=null;
        this.videoFile=null;
        this.timePtsFile=null;
        this.lastFrameStamp=0; 
        this.paused=false;
        this.durationMs=0;
        
        this.audioRunning=false;
        this.videoRunning=false;
        this.recordingActive=false;
        this.hasAudio=false;
        this.writerRunning=false;
        this.frameReady=false;
        
        this.started=false;

        this.scratchBytes = new byte[8];
        this.lastTimestamp = -1;
        this.firstFrame=true;
        this.stopRequested=false;
        this.pausedTotalMs = 0;
        this.frameCount = 0;
        this.lastPts = -1;

        // Each task gets this object; startRecording and startKeyframeThread run them on their
        // threads.
        audioTask = new ChorousAudioTask(this);
        keyframeTask = new ChorousKeyframeTask(this);
        muxTask = new ChorousMuxTask(this);

        this.cameraView = cameraView;
        
        this.cameraView.setTextureBufCB(this);
        this.sourcePath = sourcePath;
        this.listener = listener;

        this.width = 480;
        this.height = 480;
        // Size is fixed at 480x480, so this holds 480*480*3*10/2 = 3,456,000 bytes, room for ten
        // I420 frames of 345,600 bytes each.
        this.yuvQueueBuffer = new AudioRingBuffer(width * height * 3 * 10 / 2);

        // One full I420 frame: 480*480*3/2 = 345,600 bytes.
        this.yuvBuffer = new byte[width * height * 3 / 2];
        // 460,800 bytes, half an RGBA frame, which is what onAudioFrame copies: 480 rows of 960
        // bytes.
        this.pcmBuffer = new byte[width * height * 4 / 2];

        // Half an I420 frame: 172,800 bytes.
        this.chromaBuffer=new byte[width * height * 3 / 2/2];
        // Full-width I420 output of interleaveYuv, 345,600 bytes.
        this.interleaveBuffer=new byte[width * height *3/2];
        
        this.lock = new Object();
        this.frameQueue = new ConcurrentLinkedQueue<>();
        this.pendingQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Clears writerRunning, then waits at most 2 s for the keyframe thread. The reference is
     * dropped even if the thread is still alive after the timeout.
     */
    public void joinWriterThread() {
        writerRunning = false;
        Thread writerThread = this.writerThread;
        if (writerThread != null) {
            try {
                writerThread.join(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.writerThread = null;
        }
    }

    public void requestStop() {
        stopRequested = true;
    }
    
    
    public void startKeyframeThread() {
        frameReady = false;
        writerRunning = true;
        writerThread = new Thread(keyframeTask);
        writerThread.start();
    }

    /**
     * The camera view is paused on every call. pauseStartTime and pauseMarked are set only when
     * not already paused, so repeated calls keep the first pause time.
     */
    public void pauseRecording()
    {
    	if(cameraView!=null)
    		cameraView.pause();
    	if(!paused)
    	{   
    		paused=true;
    		
    		pauseStartTime=System.currentTimeMillis();
    		pauseMarked=true;
    		
    	}
    
    }
    public void resumeRecording()
    {
    	if(cameraView!=null)
    		cameraView.run();
    	if(paused)
    		paused=false;
    }
    

    /**
     * Run flags are cleared first, then the audio thread and the mux thread are each joined for up
     * to 2 s. This gives the threads time to finish before the files and queues are released
     * below.
     */
    public void stopRecording(boolean immediate) {
        started = false;
        recordingActive = false;
        audioRunning = false;
        Thread audioThread = this.audioThread;
        if (audioThread != null) {
            try {
                audioThread.join(2000);
                this.audioThread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Thread videoThread = this.videoThread;
        if (videoThread != null) {
            try {
                videoThread.join(2000);
                this.videoThread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (cameraView != null) {
            if (immediate) {
                cameraView.putEvent("RECORDING_STOP_IMMEDIATE");
            } else {
                cameraView.putEvent("RECORDING_STOP");
            }
            // Dropping the view makes later pause and resume calls skip it.
            cameraView = null;
        }

        if (videoInfoFile != null) {
            videoInfoFile.close();
            videoInfoFile = null;
        }
        if (timePtsFile != null) {
            timePtsFile.close();
            timePtsFile = null;
        }
        if (videoFile != null) {
            videoFile.close();
            videoFile = null;
        }
        if (keyFrameFile != null) {
            keyFrameFile.close();
            keyFrameFile = null;
        }
        // With the queues and videoFile set to null, onFrame's null checks skip the frame and
        // timestamp writes for any later unit.
        if (pendingQueue != null) {
            pendingQueue.clear();
            pendingQueue = null;
        }
        if (frameQueue != null) {
            frameQueue.clear();
            frameQueue = null;
        }
    }

    // Writes the time diff of a frame and the accumulated timestamp to timepts.tmp
    private void writeTimestamp(long diff) {
        if (timePtsFile != null) {
           
        	// The diff is stored as a 4-byte int and added to keyFrameStamp, which is stored as 8
        	// bytes: diffs 40 and 33 give records (40, 40) and (33, 73).
        	int diffput=(int)diff;
        	
            Log.d(TAG, "video frame diff time = "+diffput);
            timePtsFile.write(ByteConverter.intToBytes(diffput));
            keyFrameStamp += diff;
            ByteConverter.longToBytes(keyFrameStamp, scratchBytes);
            timePtsFile.write(scratchBytes);
        }
    }

    /**
     * The duration is read from the metadata of sourcePath and cached, and only a cached value of
     * 0 or less triggers a new read. If the metadata holds no duration, parseLong throws, but
     * finally still releases the retriever.
     */
    public long getDuration() {
        if (durationMs <= 0) {
            MediaMetadataRetriever retriever=new MediaMetadataRetriever();
            try {
                retriever.setDataSource(sourcePath);
                String timeString=retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                durationMs=Long.parseLong(timeString);
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return durationMs;
    }

    public void setFrameStamp(long frameStamp) {
        this.frameStamp = frameStamp;
    }

    /**
     * Pairs a frame's bytes with its timestamp; onFrame reads only the timestamp of entries in
     * pendingQueue.
     */
    public class TimedFrame {
        byte[] data;
        long timestamp;
    }

    @Override
    public void onAudioFrame(byte[] data,int sampleRate){
    	// Frames are ignored until requestStop has set stopRequested.
    	if(!stopRequested)
    		return ;
    	
    	// The first frame handled after startRecording triggers onRecordStart, which
    	// ChorousMVRecorder forwards to its callback as onReady.
    	if(firstFrame)
    	{
    		firstFrame=false;
    		if(listener!=null)
    			listener.onRecordStart();
    	}
    	// The copy is done while holding lock, so code that takes the same lock never sees a
    	// half-copied frame.
    	synchronized(lock){
			// keep the middle half of each RGBA row, flipping the image vertically
			for (int row = 0; row < height; row++) {
				// At width 480 a source row is 1,920 bytes; 480 bytes in skips 120 pixels and 960
				// bytes take the next 240. Row 0 of pcmBuffer comes from source row 479, at offset
				// 919,680 + 480 = 920,160.
				System.arraycopy(data, 4 * width * (height - 1 - row) + width, pcmBuffer, row * width * 2, width * 2);
			}
    	}
    	
    	if(hasAudio==false)
    		hasAudio=true;
    	
    	
    }

    @Override
    public void onFrame(byte data[],    int offset,    int length,    int displayOrd)  {
    	// IDR frame: store its file position, timestamp and timestamp-record position
    	if((data[4]&0x1f)==5)
    	{
    		// Each key-frame record is 20 bytes. keyFrameStamp and timeStampIndex are read before
    		// this unit's own timestamp is written below. So they hold the sum of the earlier
    		// diffs and the offset where this unit's record will go.
    		ByteConverter.longToBytes(keyFramePos, scratchBytes);
    		keyFrameFile.write(scratchBytes);
			ByteConverter.longToBytes(keyFrameStamp, scratchBytes);
			keyFrameFile.write(scratchBytes);
			keyFrameFile.write(ByteConverter.intToBytes(timeStampIndex));
    		Log.d(TAG, "play seek \uff0cmKeyFramePos :"+keyFramePos+" \uff0cmKeyFrameStamp \uff1a "+keyFrameStamp+" \uff0cmTimeStampPos : "+timeStampIndex);
    		
    	}
    	CommentAdapter videoOut = videoFile;
    	if (videoOut != null) {
			
			// Each frame record is a 4-byte length followed by the data.
			writeFrameSize(length, videoOut);
			videoOut.write(data, offset, length);
		}
    	// Keeps keyFramePos equal to the next record's offset: units of 1,000 and 300 bytes start
    	// at 0 and 1,004, and the next at 1,308. It grows even when videoFile is null.
    	keyFramePos += (length + 4);
    	ConcurrentLinkedQueue<TimedFrame> queue = pendingQueue;
    	// At most one timestamp is written per unit. With an empty queue no record is written and
    	// timeStampIndex stays where it is.
    	if (queue != null && queue.size() > 0) {
			writeTimestamp(queue.poll().timestamp);
			// each timestamp record is 4 + 8 bytes
			timeStampIndex += 12;
		}
    }

    private void writeFrameSize(int size, CommentAdapter videoOut) {
        videoOut.write(ByteConverter.intToBytes(size));
    }

    // Crops an I420 frame to the middle half of its width
    byte[] rearrangeYuv(byte[] original) {
        // A half-width I420 frame: 172,800 bytes at 480x480.
        byte[] result = new byte[width * height * 3 / 4];
        // Only a full width x height I420 frame is accepted; any other length throws.
        if (original.length != width * height * 3 /2) {
            throw new RuntimeException("the length of the original error");
        }
        for (int i = 0; i < height; i++) {
            // Each luma row gives its middle width/2 bytes: at width 480, bytes 120 to 359 of each
            // row fill a 240-byte row of the result.
            System.arraycopy(original, i * width + width / 4, result, i * width / 2, width / 2);
        }
        // At 480x480 the source U and V planes start at 230,400 and 288,000. The result's start at
        // 115,200 and 144,000, after its 115,200-byte luma plane.
        int srcUIndex = width * height;
        int desUIndex = width * height / 2;
        int srcVIndex = width * height / 4 + srcUIndex;
        int desVIndex = width * height / 8 + desUIndex;
        for (int i = 0; i < height / 2; i++) {
            // Chroma rows are width/2 bytes in the source and width/4 in the result. Skipping
            // width/8 (60 at width 480) keeps the middle half, matching the luma crop.
            int srcOffset = i * width / 2 + width / 8;
            int desOffset = i * width / 4;
            System.arraycopy(original, srcUIndex + srcOffset, result, desUIndex + desOffset, width / 4);
            System.arraycopy(original, srcOffset + srcVIndex, result, desOffset + desVIndex, width / 4);
        }

        return result;
    }

    // Places two half-width I420 frames side by side in interleaveBuffer
    void interleaveYuv(byte[] src1, byte[] src2) {
        if (interleaveBuffer == null) {
            return;
        }
        // Both sources use the layout rearrangeYuv returns. At 480x480 their 240-byte luma rows
        // become the left and right halves of each 480-byte row.
        int frameSize = height * width;
        int desVIndex = frameSize * 5 / 4;
        int halfWidth = width / 2;
        int quarterWidth = width / 4;
        for (int i = 0; i < height; i++) {
            int srcOffset = i * halfWidth;
            System.arraycopy(src1, srcOffset, interleaveBuffer, width * i, halfWidth);
            System.arraycopy(src2, srcOffset, interleaveBuffer, width * i + halfWidth, halfWidth);
        }
        for (int i = 0; i < height / 2; i++) {
            // In each source, U starts after the half-size luma plane at frameSize/2 (115,200) and
            // V at frameSize*5/8 (144,000). In the result, U starts at frameSize (230,400) and V
            // at desVIndex (288,000).
            int uvSafeIndex = frameSize / 2;
            int srcOffset = i * quarterWidth;
            int srcUIndex = uvSafeIndex + srcOffset;
            // Result chroma rows are halfWidth bytes wide, filled with quarterWidth bytes from
            // each source side by side.
            int desOffset = halfWidth * i;
            int desUIndex = frameSize + desOffset;
            System.arraycopy(src1, srcUIndex, interleaveBuffer, desUIndex, quarterWidth);
            System.arraycopy(src2, srcUIndex, interleaveBuffer, desUIndex + quarterWidth, quarterWidth);
            int srcVIndex = desVIndex / 2 + srcOffset;
            int desVOffset = desOffset + desVIndex;
            System.arraycopy(src1, srcVIndex, interleaveBuffer, desVOffset, quarterWidth);
            System.arraycopy(src2, srcVIndex, interleaveBuffer, desVOffset + quarterWidth, quarterWidth);
        }

    }

    @Override
    public void onStart(int streamId) {
        Log.d(TAG, "avc encoder started, stream " + streamId);
    }

    /**
     * The AvcEncoder has flushed its last unit, so the video side of the take is complete.
     */
    @Override
    public void onStop(int streamId) {
        if (listener != null) {
            listener.onRecordStop();
        }
    }

    @Override
    public void onEvent(int event) {}

    @Override
    public void onError(int code) {}

}
