/*
 * Composes an MP4 offline. start() stores the inputs, reads a 4-byte integer from videoFile into
 * sampleRate and launches ComposeTask on a worker thread. That task pulls length-prefixed video
 * frames from sourceFile through encodeFrame and 2048-byte PCM frames through composeFrame, and
 * hands both to the Mp4Recorder. composeFrame either combines two files via AudioJNI or copies one
 * pre-mixed file. Progress is reported per audio frame, completion arrives through the recorder's
 * onFinished, and stopRecording clears running and waits for the worker.
 */
package composer;

import JNI.pack.AudioJNI;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.LogUtil;

import app.audio.decode.EffectMapper;
import app.encoder.ByteConverter;
import app.encoder.FileStreamReader;
import app.encoder.Mp4Recorder;

import java.io.File;

public class Composer implements Mp4Recorder.Mp4RecorderListener {
	
	public interface ComposeListener {
		void onProgress(float progress, int sessionId);
		void onComplete2(int sessionId);
	}
	
	/**
	 * 2048 bytes per audio frame; half of it, 1024, is the sample count given to effect setup.
	 */
	private final int frameSize = 1024 * 2;
	ComposeListener listener;
	Runnable workerTask = new ComposeTask(this);
	private Thread worker;
	private Context context;
	
	int durationMs;
	private int sessionId;

	String audioPath;
	File videoFile, tempFile;
	private FileStreamReader sourceReader;
	private File sourceFile;
	private File accompanimentFile;
	private FileStreamReader accompanimentReader;
	private File instrumentalFile;
	private FileStreamReader instrumentalReader;
	int sampleRate;
	long totalBytes;
	private long playedBytes;
	/**
	 * Padding budget at the end of audio: 7 silence frames are sent before composeFrame reports
	 * finished.
	 */
	private int trailingFrames = 8;
	int encodedFrames = 0;
	Mp4Recorder encoder;
	int outputWidth;
	int outputHeight;
	
	private boolean bypassMix = false;
	/**
	 * volatile so the worker loop sees the write from stopRecording.
	 */
	volatile boolean running = true;
	/**
	 * Holds one video frame; encodeFrame replaces it with a larger array when a frame does not
	 * fit, and it never shrinks.
	 */
	private byte[] frameBuffer = new byte[100 * 1024];
	private byte[] vocalBuffer = null;
	private byte[] instrumentalBuffer = null;
	private byte[] effectBuffer = null;
	private byte[] mixBuffer = null;
	private byte[] silenceBuffer = null;
	private float vocalVolume = 1;
	private float accompanimentVolume = 1;
	private boolean useEffect = false;
	private EffectMapper.EffectMode effectMode = EffectMapper.EffectMode.kRecordingStudio;
	private float pitchShift = 0;
	private long effectHandle;
	
	private boolean useFiles = true;
	private FileStreamReader singleReader = null;
	
	/**
	 * Audio frames composed; incremented only inside composeFrame's listener branch, and
	 * ComposeTask's pacing compares it with encodedFrames.
	 */
	long frameIndex = 0L;
	private long totalFrames = 0L;
	
	
    public Composer(Context context, int durationMs, ComposeListener listener,int sessionId,boolean useFiles,int width, int height) {
    	this.context = context;
    	this.listener = listener;
    	this.durationMs = durationMs;
    	this.sessionId = sessionId;
    	this.useFiles=useFiles;
    	this.outputWidth = width;
    	this.outputHeight = height;
    }
    

    final void openSourceFile() {
		sourceReader = new FileStreamReader(sourceFile);
		sourceReader.open();
	}
    
    /**
     * 清除解析文件、编码流程等之间的资源
     */
    final void releaseResources() {
    	if(encoder!=null){
    		// A null buffer with length 0 marks the end of audio; ComposeTask calls this before
    		// encoder.stop().
    		encoder.onAudioData(null,0);//通知编码器编码结束
    	}
		if (accompanimentReader != null) {
			accompanimentReader.close();
			accompanimentReader = null;
		}
		if (instrumentalReader != null) {
			instrumentalReader.close();
			instrumentalReader = null;
		}
		if (singleReader != null) {
			singleReader.close();
			singleReader = null;
		}
		// Pairs with the effect setup in prepareReaders, which runs under the same condition.
		if (useFiles && EffectMapper.getEffectId(effectMode) != 100) {
			AudioJNI.c();
		}
	}
    
    final void closeSource() {
		if (sourceReader != null) {
			sourceReader.close();
			sourceReader = null;
		}
	}
    
    public void setVocalVolume(float v) {
    	vocalVolume = v;
    }
    
    public void setPitchShift(float pitch) {
    	pitchShift = pitch;
    }
    
	public void setAccompanimentVolume(float v) {
		accompanimentVolume = v;
	}
	
	public void setEffectMode(EffectMapper.EffectMode mode) {
		effectMode = mode;
	}
	
	/**
	 * Returns the frame at time 0 of audioPath, or null if it cannot be read; every exception is
	 * swallowed.
	 */
	public Bitmap getFrameBitmap() {
		
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(audioPath);
			bitmap = retriever.getFrameAtTime(0);
		} catch (Exception e) {
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
		
		return bitmap;
	}
	
	public void stopRecording() {
		running = false;
		try {
			if (null != worker) {
				// Waits at most 2 s; after its loop exits, the worker still closes its readers and
				// stops the encoder.
				worker.join(2000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		worker = null;
		Log.e("MVComposer", "record finish ....");
	}
	
	@Override
	public void onFinished() {
		listener.onComplete2(sessionId);
	}
	
	@Override
	public void onProgress() {
	}
	
	@Override
	public void onStarted() {
	}
	
	public void start(String audioPath, File videoFile, File tempFile, 
			File sourceFile, File accompanimentFile, File instrumentalFile) {
		
		// Any null argument makes start a silent no-op with no worker launched.
		if (audioPath == null || videoFile == null || tempFile == null || 
				sourceFile == null || accompanimentFile == null || 
				instrumentalFile == null) {
			return;
		}
		this.audioPath = audioPath;
		encodedFrames = 0;
		this.sourceFile = sourceFile;
		this.accompanimentFile = accompanimentFile;
		this.instrumentalFile = instrumentalFile;
		this.videoFile = videoFile;
		this.tempFile = tempFile;
		FileStreamReader tempReader = new FileStreamReader(videoFile);
		byte[] wh = new byte[4];
		tempReader.open();
		// ByteConverter.toInt turns the first 4 bytes of videoFile into sampleRate, which
		// ComposeTask divides totalBytes by.
		tempReader.read(wh);
		sampleRate = ByteConverter.toInt(wh);
		tempReader.close();
		worker = new Thread(workerTask);
		worker.start();
	}
	
	boolean encodeFrame(byte[] lengthBuffer) {
		
		boolean videoFinished = false;
		// Each frame is a 4-byte length followed by that many bytes; any read result other than 4
		// ends the video and sends the null end marker.
		int videoLength = sourceReader.read(lengthBuffer);
		if (videoLength == 4) {
			int bytes = ByteConverter.toInt(lengthBuffer);
			if (bytes > frameBuffer.length) {
				frameBuffer = new byte[bytes];
			}
			// bytes becomes the count actually read, which is what the encoder receives.
			bytes = sourceReader.read(frameBuffer, 0, bytes);
			encoder.onVideoData(frameBuffer, bytes);
			encodedFrames++;
		}
		else {
			videoFinished = true;
			encoder.onVideoData(null, 0);
		}
		
		return videoFinished;
	}
	
	void prepareReaders(long startPosition) {
		
		if (useFiles) {
			accompanimentReader = new FileStreamReader(accompanimentFile);
			accompanimentReader.open();
			
			instrumentalReader = new FileStreamReader(instrumentalFile);
			instrumentalReader.open();
			
			playedBytes = 0L;
			totalBytes = instrumentalReader.available();
			
			frameIndex = 0L;
			// One is added to the frame count, e.g. 4096 bytes give totalFrames 3.
			totalFrames = totalBytes / frameSize + 1;
			
			if (EffectMapper.getEffectId(effectMode) != 100) {
				// pitchShift and effectMode are read here on the worker thread; 1024 is frameSize
				// / 2, and the rate is fixed at 44100 rather than sampleRate.
				AudioJNI.a(EffectMapper.getEffectId(effectMode), 0.7f, 1024, 44100);
			}
			
			if (pitchShift != 0) {
				
				effectHandle = AudioJNI.a(44100, 2);
				AudioJNI.a(pitchShift, effectHandle);
			}
			
			// A negative start position discards -startPosition bytes from accompanimentReader, so
			// it begins that far in, e.g. 17640 bytes for -100 ms.
			if (startPosition < 0) {
				byte[] buffer = new byte[(int)-startPosition];
				accompanimentReader.read(buffer);
			}
			
			vocalBuffer = new byte[frameSize];
			silenceBuffer = new byte[frameSize];
			instrumentalBuffer = new byte[frameSize];
			mixBuffer = new byte[frameSize];
			
			if (pitchShift != 0) {
				effectBuffer = new byte[frameSize];
			}
		}
		else {
			// Single-file mode reads the pre-mixed PCM at AppUrls.composePcmPath and needs only a
			// vocal and a silence buffer.
			singleReader  = new FileStreamReader(new File(AppUrls.composePcmPath));
			singleReader.open();
			frameIndex = 0L;
			totalBytes = singleReader.available();
			totalFrames = singleReader.available() / frameSize + 1;
			vocalBuffer = new byte[frameSize];
			silenceBuffer = new byte[frameSize];
		}
	}
	
	/**
	 * pts is 2048 from ComposeTask, equal to frameSize, and is sent as the encoder length for
	 * combined and single-file frames; offset is where accompanimentReader data starts to join.
	 */
	final boolean composeFrame(int pts, long offset) {
		
		if (listener != null) {
			LogUtil.debug("MVComposer", " audio index : " + frameIndex+" total frame : " + totalFrames);
			listener.onProgress((float)(++frameIndex) / totalFrames, sessionId);
		}
		
		boolean audioFinished = false;
		if (useFiles) {// 伴奏，人声分开录制
			int instrumentalLen = instrumentalReader.read(instrumentalBuffer);
			// After the instrumental ends, each call spends one trailingFrames unit on a silence
			// frame until the count reaches 0.
			if (instrumentalLen <= 0) {
				if (--trailingFrames > 0) {
					encoder.onAudioData(silenceBuffer, pts);
				}
				else {
					audioFinished = true;
				}
			}
			else {
				
				// Until playedBytes reaches a positive offset, the instrumental frame is counted
				// but nothing goes to the encoder; e.g. offset 17640 skips the first nine
				// 2048-byte frames.
				if (playedBytes - offset >= 0) {
					int vocalLen = accompanimentReader.read(vocalBuffer);
					if (vocalLen > 0) {
						if (EffectMapper.getEffectId(effectMode) != 100) {
							AudioJNI.a(vocalBuffer);
						}
						if (useEffect) {
							encoder.onAudioData(vocalBuffer, vocalLen);
						} else {
							if (pitchShift != 0) {
								AudioJNI.a(instrumentalBuffer, pts, effectBuffer, effectHandle);
								// With pitch on, the instrumental frame is processed into
								// effectBuffer through effectHandle, and that buffer is used
								// instead of instrumentalBuffer; the sample count is
								// instrumentalLen / 2, 1024 for a full frame.
								AudioJNI.a(vocalBuffer, vocalVolume, effectBuffer,
										accompanimentVolume, mixBuffer, 1, instrumentalLen / 2);
							} else {
								AudioJNI.a(vocalBuffer, vocalVolume, instrumentalBuffer, 
										accompanimentVolume, mixBuffer, 1, instrumentalLen / 2);
							}
							encoder.onAudioData(mixBuffer, pts);
						}
					}
				}
				
				// playedBytes advances by the instrumental bytes read, whether or not anything was
				// sent.
				playedBytes += instrumentalLen;
			}
		} else { // 伴奏，人声已混合的单个文件
			int vocalLen = singleReader.read(vocalBuffer);
			if (vocalLen > 0) {
				encoder.onAudioData(vocalBuffer, pts);				
			} else if (--trailingFrames > 0) {
				encoder.onAudioData(silenceBuffer, pts);
			} else {
				audioFinished = true;
			}
		}
		
		return audioFinished;
	}
}
