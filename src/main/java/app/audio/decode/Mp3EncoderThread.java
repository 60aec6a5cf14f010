/*
 * Combines the recorded voice with the accompaniment through native calls on its own thread and
 * writes the bytes they return to music.hsing. startEncoding sets every shared field, then starts
 * FileFeedRunnable filling rawBuffer and PitchFeedRunnable filling processedBuffer, then starts
 * this thread. run pulls 20 ms chunks from both buffers. The volatile running flag stops all three
 * loops, and inputEnded and outputEnded tell run that a feeder has no more data.
 */
package app.audio.decode;

import JNI.pack.AudioJNI;

import android.util.Log;

import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3EncoderThread extends Thread {
	volatile boolean running;
	private FileOutputStream mp3Stream = null;
	AudioRingBuffer rawBuffer;
	AudioRingBuffer processedBuffer;
	int sampleRate;
	int bufferSize; 
	private ProgressListener progressListener;
	private Thread feedThread;
	private Thread pitchThread;
	long totalSize;
	volatile boolean inputEnded;
	volatile boolean outputEnded;
	private float volumeScale = 0f, accompanyGain = 1.0f, recordGain = 1.0f;
	int durationMs;
	private boolean keepCopy;
	EffectMapper.EffectMode effectMode = EffectMapper.EffectMode.kRecordingStudio;
	float pitchShift = 0f;
	long keyChangeId;
	private FileOutputStream copyStream = null;
	private Runnable recordFeeder = new FileFeedRunnable(this);
	private Runnable accompanyFeeder = new PitchFeedRunnable(this);

	@Override
	public void run() {
		// Byte offset into the accompaniment where the recording starts; until currentRead reaches
		// it, accompaniment chunks pass on without recorded data, and a negative duration makes
		// the test true from the first chunk.
		long requiredBytes = (long) durationMs * sampleRate * 2
				* 2 / 1000;
		int  componentBufCap = bufferSize;
		byte[] outputBuffer = new byte[componentBufCap];
		
		byte[] rawBuffer = new byte[componentBufCap];
		byte[] accompanyBuffer = new byte[componentBufCap];

		long tts = System.currentTimeMillis();
		long output = AudioJNI.b(sampleRate, 2);
		long currentRead = 0;
		int lastProgress = 0;
		boolean lastRound = false;
		try {
			while (running) {
				if (processedBuffer.read(accompanyBuffer)) {
					// 到达偏移位置后，等待录音数据并与伴奏混音
					if (currentRead - requiredBytes >= 0) {
						// Waits in 5 ms steps for a full recorded chunk; if the recording ends
						// first, lastRound leaves the main loop without writing the current
						// accompaniment chunk.
						while (!this.rawBuffer.read(rawBuffer)) {
							if (inputEnded) {
								lastRound = true;
								break;
							}
							Thread.sleep(5);
						}
						if (lastRound)
							break;
						AudioJNI.a(rawBuffer, accompanyGain, accompanyBuffer,
								recordGain, accompanyBuffer, volumeScale,
								bufferSize / 2);
					}
				} else if (outputEnded) {
					// Reached only when processedBuffer has no full chunk, so chunks queued before
					// the accompaniment ended are still processed.
					break;
				} else {
					Thread.sleep(10);
					continue;
				}
				if (keepCopy && copyStream != null)
					copyStream.write(accompanyBuffer);
				currentRead += bufferSize;

				int mp3Len = AudioJNI.b(output, accompanyBuffer,
						outputBuffer);
				if (mp3Len > 0) {
					mp3Stream.write(outputBuffer, 0, mp3Len);
				}
				// totalSize stays 0 until the feeder sets it, so nothing is reported before then;
				// e.g. 352800 of 3528000 bytes gives 10, and only rises are reported.
				if (progressListener != null && totalSize != 0) {
					int prog = (int) (100 * currentRead / totalSize);
					if (prog > lastProgress) {
						progressListener.onProgress(prog);
						lastProgress = prog;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("Mp3Compression", " comp use time : "
				+ (System.currentTimeMillis() - tts) + " ,pitch : "
				+ pitchShift + " , keychangeID : " + keyChangeId);
		AudioJNI.d(output);
		if (progressListener != null)
			progressListener.onComplete();
	}
	
	public void startEncoding(int maxRecAmp, int audioSampleRate,
			int audioDurationMs, EffectMapper.EffectMode mode, float accompanyGain,
			float recordGain, ProgressListener pl, float pitchLevel,
			boolean saveComposeFile){
		if (accompanyGain > 2.0 || accompanyGain < 0
				|| recordGain > 2.0 || recordGain < 0){
			throw new RuntimeException();
		}
		this.accompanyGain = accompanyGain;
		this.recordGain = recordGain;
		this.keepCopy = saveComposeFile;
		this.progressListener = pl;
		this.durationMs = audioDurationMs;
		try {
			this.mp3Stream = new FileOutputStream(new File(AppUrls.rootDirPath
					+ "/music.hsing"));
			if (keepCopy)
				copyStream = new FileOutputStream(AppUrls.composePcmPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		sampleRate = audioSampleRate;
		// e.g. 44100 Hz gives 44100*20*4/1000 = 3528 bytes per chunk; each ring buffer holds 30
		// chunks.
		bufferSize = sampleRate * 20 * 2 * 2 / 1000; // 20 ms of 16-bit stereo PCM
		rawBuffer = new AudioRingBuffer(bufferSize * 30);
		processedBuffer = new AudioRingBuffer(bufferSize * 30);
		pitchShift = pitchLevel;
		effectMode = mode;
		// e.g. maxRecAmp 26000 gives 13000/26000 = 0.5; zero, negative or too-large peaks fall
		// back to 0.45.
		if (maxRecAmp > 0 && maxRecAmp <= Short.MAX_VALUE) {
			volumeScale = 13000.0f / maxRecAmp;
		} else {
			volumeScale = 0.45f;
		}
		// All shared fields must be set before this point, because the feeders read bufferSize,
		// sampleRate and both buffers as soon as they start; this.start also allows only one
		// startEncoding per instance.
		running = true;

		feedThread = new Thread(recordFeeder,
				"Mp3CompressionForCorrectThread");
		pitchThread = new Thread(accompanyFeeder);
		feedThread.start();
		pitchThread.start();
		this.start();
	} 
	
	public void stopEncoding(){
		running = false;
		try {
			// Each join waits at most 2 seconds, so stopping takes at most about 6; an encoder
			// thread still alive afterwards is interrupted and logged.
			feedThread.join(2000);
			pitchThread.join(2000);
			this.join(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (this.isAlive()) {
			this.interrupt();
			LogUtil.error("Mp3CompressionForCorrect", "call free, but thread is alive ");
		}
		try {
			if (mp3Stream != null) {
				mp3Stream.close();
				mp3Stream = null;
			}
			if (copyStream != null) {
				copyStream.close();
				copyStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
