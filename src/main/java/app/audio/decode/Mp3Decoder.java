/*
 * Decodes the first audio track of a file on a background thread with MediaCodec and pushes the
 * resulting PCM into a shared AudioRingBuffer. prepare must run first: it opens the extractor,
 * selects the track, starts the codec and reads the channel count and sample rate, and only then
 * should startDecoding launch run(). Each loop pass feeds at most one compressed sample to the
 * codec and drains at most one output buffer. Output goes through handleDecodedPcm, which cuts it
 * into fixed blocks for a native call when the rate is not 44100, and then through processPcm,
 * which widens mono to stereo and applies the optional tempo path. run() pauses while the ring
 * buffer is nearly full; release() ends the loop, waits for the thread and frees the codec and
 * extractor.
 */
package app.audio.decode;

import JNI.pack.AudioJNI;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.quavovo.hsing.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint({"InlinedApi", "NewApi"})
public class Mp3Decoder extends Thread {

	MediaCodec codec;
	MediaExtractor extractor;
	MediaFormat format = null;
	FileOutputStream outputStream = null;
	// Set when the codec emits its end-of-stream buffer, or by release(); it ends the run() loop
	// and is also passed as the input flag.
	private boolean endOfStream = false;
	// Set once the extractor has no more samples, after which no input buffer is requested again.
	private boolean inputDone = false;
	private int sampleRate = 0;
	private AudioRingBuffer ringBuffer = null;
	private String sourcePath = null;
	
	// Holds decoded PCM while sampleRate differs from outputRate, so the native call always
	// receives whole blocks of resampleInput.length bytes.
	private AudioRingBuffer resampleBuffer = new AudioRingBuffer(96000);
	private final int outputRate = 44100;
	private byte[] resampleInput = null;
	private byte[] resampleOutput = new byte[10000];
	
	private int channelCount = 2;
	ByteBuffer[] inputBuffers, outputBuffers;
	// Static, so it is shared by every instance: run() clears it on start and sets it after the
	// codec is released.
	public static boolean finished = false;
	private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
	
	private int inputIndex = 0;
	private int outputIndex = 0;
	
	private byte[] outputData = null;
	
	// Returned by AudioJNI.a(sampleRate, 2) in run(), passed to the tempo calls in processPcm, and
	// handed to AudioJNI.a(handle) when run() ends.
	private long handle;
	
	// 0 means no tempo processing
	private float tempo = 0;
	
	public Mp3Decoder() {}

	// Decoding path for API 20 and lower, using the codec's buffer arrays
	private boolean decodeStepLegacy() {

		if (codec == null) {
			return false;
		}
        // Waits up to 10000 µs (10 ms) for an input buffer; once inputDone is set, -1 skips the
        // input half of the step.
        inputIndex = inputDone ? -1 : codec.dequeueInputBuffer(10000);
		if (inputIndex >= 0) {
			if (inputBuffers == null) {
				return false;
			}
			ByteBuffer buffer = inputBuffers[inputIndex];
            buffer.clear();
            int sampleSize = extractor.readSampleData(buffer, 0);
            // At the end of the data, an empty buffer flagged end-of-stream is queued and true is
            // returned, so later steps keep draining output until the codec reports the end.
            if (sampleSize <= 0) {
            	inputDone = true;
            	codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                return true;
            }
            if (codec == null) {
            	return false;
            }
            codec.queueInputBuffer(inputIndex, 0, sampleSize, 0,
                    endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            if (!endOfStream) {
            	extractor.advance();
            }
		}
        if (codec == null) {
        	return false;
        }
        // A zero timeout returns at once, so each step drains at most one output buffer and never
        // blocks here.
        outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        if (outputIndex >= 0) {
        	if (outputBuffers == null) {
        		return false;
        	}
            ByteBuffer buffer = outputBuffers[outputIndex];
            buffer.clear();
            // The array is reused and only grows, so it may be longer than bufferInfo.size; only
            // the first size bytes are passed on.
            if (outputData == null || outputData.length < bufferInfo.size) {
            	outputData = new byte[bufferInfo.size];
            }
            buffer.get(outputData, 0, bufferInfo.size);
            handleDecodedPcm(outputData, 0, bufferInfo.size);
            codec.releaseOutputBuffer(outputIndex, false);
            // An equality test, so this branch is taken only when end-of-stream is the only flag
            // set.
            if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
            	endOfStream = true;
            	return false;
            }
        } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
        	// On old APIs the array of output buffers is replaced when the codec reports a change;
        	// other negative results, such as try-again, fall through and return true.
        	outputBuffers = codec.getOutputBuffers();
        }
        return true;
	}
	
	private boolean decodeStep() {
		
		if (codec == null) {
			return false;
		}
        // A timeout of -1 blocks until the codec frees an input buffer.
        inputIndex = inputDone ? -1 : codec.dequeueInputBuffer(-1);
		if (inputIndex >= 0) {
			ByteBuffer buffer = codec.getInputBuffer(inputIndex);
            buffer.clear();
            int sampleSize = extractor.readSampleData(buffer, 0);
            if (sampleSize <= 0) {
            	inputDone = true;
            	codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                return true;
            }
            if (codec == null) {
            	return false;
            }
            codec.queueInputBuffer(inputIndex, 0, sampleSize, 0,
                    endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            if (!endOfStream) {
            	extractor.advance();
            }
		}
        
        if (codec == null) {
        	return false;
        }
        outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        if (outputIndex >= 0) {
        	ByteBuffer buffer = codec.getOutputBuffer(outputIndex);
            buffer.clear();
            // Unlike the legacy path, a new array of exactly bufferInfo.size bytes is allocated
            // for each output buffer.
            outputData = new byte[bufferInfo.size];
            buffer.get(outputData);
            handleDecodedPcm(outputData, 0, bufferInfo.size);
            codec.releaseOutputBuffer(outputIndex, false);
            if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
            	endOfStream = true;
            	return false;
            }
        } else if(outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
        	// Only logged: channelCount and sampleRate keep the values read in prepare.
        	LogUtil.warn("MediaCodec", "decode format changed");
        }
        return true;
	}
	
	// Any earlier codec is stopped and released first. Only the first track whose MIME type starts
	// with audio/ is selected, and its format supplies the channel count and sample rate.
	public void prepare(String path, AudioRingBuffer buffer) {
		sourcePath = path;
		ringBuffer = buffer;
		if (codec != null) {
			codec.stop();
			codec.release();
			codec = null;
		}
		
		extractor = new MediaExtractor();
		File file = null;
		try {
			file = new File(sourcePath);
			extractor.setDataSource(sourcePath);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.debug("Mp3Decoding", "" + file.exists() + " : " + file.length());
			LogUtil.debug("Mp3Decoding", "mExtractor setdatasource error " + e.toString() + " , path " + sourcePath);
			if (file != null) {
				file.delete();
			}
		}
		LogUtil.debug("Mp3Decoding", "trackcount: " + extractor.getTrackCount());
		for (int i = 0; i < extractor.getTrackCount(); i++) {
			format = extractor.getTrackFormat(i);
			String mime = format.getString(MediaFormat.KEY_MIME);
			if (mime.startsWith("audio/")) {
				LogUtil.debug("Mp3Decoding", "mime " + mime);
				extractor.selectTrack(i);
				try {
					codec = MediaCodec.createDecoderByType(mime);
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.debug("Mp3Decoding", "mCodec createDecoderByType error " + e.toString());
				}
				codec.configure(format, null, null, 0);
				break;
			}
		}
		codec.start();
		// Buffer arrays are fetched only on API 20 and below, where decodeStepLegacy indexes into
		// them.
		if (Build.VERSION.SDK_INT <= 20) {
			inputBuffers = codec.getInputBuffers();
			outputBuffers = codec.getOutputBuffers();
		}
		channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		
		sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
	}

	byte[] stereoBuffer = null;
	byte[] effectBuffer = null;

	void processPcm(final byte[] data, int offset, int len) {
		byte[] output = data;
		
		// Worked case: mono bytes [a0,a1,b0,b1] (len 4) become [a0,a1,a0,a1,b0,b1,b0,b1] (len 8).
		if (channelCount == 1) {
			// duplicate each 16-bit mono sample into both stereo channels
			stereoBuffer = new byte[len * 2];
			for (int i = 0; i < len; i+=2) {
				stereoBuffer[2 * i] = data[i];
				stereoBuffer[2 * i + 2] = data[i];
				stereoBuffer[2 * i + 1] = data[i + 1];
				stereoBuffer[2 * i + 3] = data[i + 1];
			}
			output = stereoBuffer;
			offset = 2 * offset;
			len = len * 2;
		}
		if (tempo == 0) {
			ringBuffer.writeRange(output, offset, len);
		} else {
			AudioJNI.a(tempo, handle);
			// Grown only, and always kept 2000 bytes longer than the input.
			if (effectBuffer == null || effectBuffer.length < len + 2000) {
    			effectBuffer = new byte[len + 2000];
    		}
			int outputLen = AudioJNI.a(output, len, effectBuffer, handle);
			if (outputLen > 0) {
				ringBuffer.writeRange(effectBuffer, 0, outputLen);
			}
		}
	}
	
	public void startDecoding() {
		start();
	}
	
	@Override
	public void run() {
		finished = false;
		int sdkInt = Build.VERSION.SDK_INT;
		// This native call is made only when the source rate is not 44100, before any decoding
		// starts.
		if (sampleRate != 44100) {
			AudioJNI.a(2, sampleRate, 44100);
		}
        handle = AudioJNI.a(sampleRate, 2);
        
    	// Allocated only here, so handleDecodedPcm needs run() to have started; at 48000 Hz each
    	// block is 9600 bytes.
    	resampleInput = new byte[sampleRate / 5];
    	
		while (!endOfStream) {
			try {
				// Above 140000 buffered bytes the thread sleeps 100 ms, between 120000 and 140000
				// it sleeps 20 ms, and then it checks again; an interrupt from release() breaks
				// the loop.
				if (ringBuffer.getAvailable() > 120000) {
					if (ringBuffer.getAvailable() > 140000) {
						Thread.sleep(100);
					} else {
						Thread.sleep(20);
					}
					continue;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
			if (sdkInt <= 20) {
				try {
					// A false result ends decoding, while an IllegalStateException is only logged
					// and the loop tries again.
					if (!decodeStepLegacy()) {
						break;
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
					LogUtil.debug("Mp3Decoding", "decoder  error  " + e.toString());
				}
			} else {
				try {
					if (!decodeStep()) {
						break;
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
					LogUtil.debug("Mp3Decoding", "decoder  error  " + e.toString());
				}
			}
		}

		// The codec is flushed, then released, before finished is set and the native state is torn
		// down.
		try {
			codec.flush();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		if (codec != null) {
			codec.release();
			codec = null;
		}

		finished = true;
		AudioJNI.b();
		AudioJNI.a(handle);
	}

	public long getDurationSeconds() {
		// KEY_DURATION is in microseconds, so 215500000 gives 215 seconds; format exists only
		// after prepare.
		long duration = format.getLong(MediaFormat.KEY_DURATION);
		return duration/1000000;
	}
	
	void handleDecodedPcm(byte[] data, int offset, int length) {
		// With a 9600-byte block, the loop takes one block from each 9600 buffered bytes; any
		// remainder waits in resampleBuffer for the next call.
		if (sampleRate != outputRate) {
			resampleBuffer.writeRange(data, offset, length);
			while(resampleBuffer.getAvailable() >= resampleInput.length) {
				resampleBuffer.read(resampleInput);
				int outputLen = AudioJNI.a(resampleInput, resampleInput.length, resampleOutput);
				if (outputLen > 0) {
					processPcm(resampleOutput, 0, outputLen);
				}
			}
		} else {
			processPcm(data, offset, length);
		}
    }
	
    public void release() {
		// Setting endOfStream stops the loop at its next check, and null buffer arrays make the
		// legacy step return false. The thread then gets up to 2000 ms to exit before it is
		// interrupted.
		endOfStream = true;
		inputBuffers = null;
		outputBuffers = null;
		final long backup = System.currentTimeMillis();
		try {
			join(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (this.isAlive()) {
			this.interrupt();
			LogUtil.error("Mp3Decoding", "call free, but thread is alive ");
		}
		Log.i("TEST", "Mp3Decoding free  " + (System.currentTimeMillis() - backup));
    	// The extractor is released whether or not the thread has exited. A live thread releases
    	// the codec itself when run() exits.
    	if (codec != null && !this.isAlive()) {
    		codec.release();
    		codec = null;
    	}
    	if (extractor != null) {
    		extractor.release();
    		extractor = null;
    	}
	}
}
