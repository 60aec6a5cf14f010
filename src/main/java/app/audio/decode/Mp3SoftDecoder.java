/*
 * Decodes an MP3 file on a background thread through native calls and appends the PCM to a file at
 * AppUrls.decAccomPcmPath. open records the source, listener and flags, opens that output and sets
 * the static busy flag, so a second open before release throws. waitUntilReady then starts the
 * thread. run() skips any ID3 tag and feeds the file 64 bytes at a time to a native call. It
 * learns the sample rate from the first output, cuts the PCM into blocks for another native call
 * when the rate is not 44100 and resampling is enabled, and writes the result through writeOutput.
 * At end of file it frees the handle, notifies the listener, clears busy and posts bus event 6116;
 * close stops the loop and waits up to two seconds.
 */
package app.audio.decode;

import JNI.pack.AudioJNI;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

public class Mp3SoftDecoder extends Thread {
	
	private PlayerListener listener;
	private final String logTag = "Mp3SoftDecoding";
	
	private int sampleRate = 0;
	private long durationMs = 0;
	/**
	 * Stays true until the native call reports a positive sample rate, and PCM output is dropped
	 * until then.
	 */
	private boolean awaitingFormat = true;
	/**
	 * Volatile because close() clears it from another thread while run() polls it.
	 */
	private volatile boolean running = false;
	private String sourcePath = null;
	private boolean paused = false;
	private FileOutputStream outputStream = null; 
	private long bytesWritten = 0;

	/**
	 * Static, so it guards every instance: set by open, cleared at the end of a normal run and in
	 * close.
	 */
	public static boolean busy = false;
	private RandomAccessFile sourceFile;
	private boolean needsTranscode;
	private boolean resampleEnabled = true;

	/**
	 * If the output file cannot be opened the exception is only printed, outputStream stays null,
	 * and each later writeOutput catches the resulting failure.
	 */
	public void open(String sourcePath, boolean needResample, PlayerListener listener, boolean needsTranscode) {
		if(busy) {
			throw new RuntimeException("soft mp3 decoder have no free");
		}
		try {
			outputStream = new FileOutputStream(new File(AppUrls.decAccomPcmPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		this.needsTranscode = needsTranscode;		
		this.listener = listener;
		this.sourcePath = sourcePath;
		this.resampleEnabled = needResample;
		busy = true;
	}
	
	public long getBytesWritten() {
		return bytesWritten;
	}
	
	public long getDurationMs() {
		if (sourcePath == null) {
			return 0;
		}
		// Computed once and cached; a missing file gives a fixed 10000 ms.
		if (durationMs <= 0) {
			File file = new File(sourcePath);
			if (!file.exists()) {
				durationMs = 10 * 1000;
				return durationMs;
			}
			
			MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
			try {
				mediaRetriever.setDataSource(sourcePath);
				String duration = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				try {
					durationMs = Long.parseLong(duration);
				} catch (NumberFormatException e) {
					// This estimate is based on file size, e.g. a 4587520-byte file gives 320000.
					durationMs = file.length() * 8000 / 114688;
					e.printStackTrace();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				LogUtil.info("Mp3SoftDecoding", e.getMessage());
				durationMs = file.length() * 8000 / 114688;
			}
			try {
				mediaRetriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return durationMs;
	}
	
	public boolean isReady() {
		// After a normal run to end of file, running stays true and busy is false, so this returns
		// true; after close it returns false.
		return running && !busy;
	}
	
	/**
	 * Starts the thread, then polls every 20 ms until run() has passed the ID3 check or the
	 * thread has ended.
	 */
	public void waitUntilReady() {
		start();
		while(!running && isAlive()) {
			try {
				sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void run() {
		// For the regional flavor with transcoding, a native call writes tempx.hsing under
		// baseDir, and decoding then reads that file.
		if (AppFlavor.isRegionalFlavor() && needsTranscode) {
			AudioJNI.a(HSingApplication.getAppContext(), sourcePath, AppUrls.baseDir + "tempx.hsing");
			sourcePath = AppUrls.baseDir + "tempx.hsing";
		}
		
		AudioRingBuffer ringBuffer = new AudioRingBuffer(96000);
		byte[] outData = new byte[10000];
		long decodeHandle = AudioJNI.a();
		boolean decoderFreed = false;
		try {
			new File(sourcePath).length();
			sourceFile = new RandomAccessFile(sourcePath, "r");
			FileChannel inChannel = sourceFile.getChannel();
			byte[] inData = new byte[80 * 1024];
			
			// Reads the first 4 bytes, then rewinds the channel to 0 so the tag check or decoding
			// starts from the beginning.
			ByteBuffer headerBuffer = ByteBuffer.allocate(4);
			byte[] tempDst = new byte[4];
			inChannel.read(headerBuffer);
			headerBuffer.rewind();
			headerBuffer.get(tempDst);
			headerBuffer.clear();
			inChannel.position(0);
			// "ID3" tag: skip it, size is syncsafe in bytes 6..9 plus the 10-byte header
			if(tempDst[0] == 73 && tempDst[1] == 68 && tempDst[2] == 51) {
				headerBuffer = ByteBuffer.allocate(10);
				tempDst = new byte[10];
				inChannel.read(headerBuffer);
				headerBuffer.rewind();
				headerBuffer.get(tempDst);
				headerBuffer.clear();
				// Worked case: bytes 6..9 = 0,0,2,1 give ((2*128)+1)+10 = 267, so decoding starts
				// at offset 267.
				int headLen = 0;
				for(int i=6; i<9; i++) {
					headLen += tempDst[i];
					headLen *= 128;
				}
				headLen += tempDst[9];
				headLen += 10;
				android.util.Log.e(logTag, "Include ID3 Header, headLen = " + headLen);
				inChannel.position(headLen);
			} else {
				android.util.Log.e(logTag, "Have no id3 header");
			}
			
			// Input goes in 64-byte chunks; a short final read is padded with zeros.
			ByteBuffer byteBuffer = ByteBuffer.allocate(64);
			byte[] dst = new byte[64];
			byte[] resampleInput = null;
			running = true;
			while(running) {
				if (paused) {
					Thread.sleep(20);
					continue;
				}
				int readLen = inChannel.read(byteBuffer);
				// End of file is the normal exit; a close() that clears running also ends the
				// loop.
				if (readLen == -1) {
					LogUtil.error(logTag, " decoder, read buf fail");
					break;
				}				
				byteBuffer.rewind();
				byteBuffer.get(dst);
				byteBuffer.clear();
				if (readLen < dst.length) {
					Arrays.fill(dst, readLen, dst.length, (byte) 0);
				}
				// The result is used as the number of PCM bytes placed in inData, which holds 80
				// KB.
				int outputBufferLen = AudioJNI.a(decodeHandle, dst, inData);
				if (awaitingFormat) {
					int sampleRate = AudioJNI.b(decodeHandle);
					if (sampleRate > 0) {
						this.sampleRate = sampleRate;
						if (this.sampleRate != 44100 && resampleEnabled) {
							AudioJNI.a(2, this.sampleRate, 44100);
						}
						awaitingFormat = false;
					}
				}
				if (!awaitingFormat && outputBufferLen > 0) {
					if (resampleEnabled && 44100 != sampleRate) {
						// At 22050 Hz each block is 4410 bytes; bytes short of a full block wait
						// in ringBuffer.
						int inputLimitLen = sampleRate / 5;
						ringBuffer.writeRange(inData, 0, outputBufferLen);
						if (resampleInput == null) {
							resampleInput = new byte[inputLimitLen];
						}
						while(ringBuffer.getAvailable() >= inputLimitLen) {
							ringBuffer.read(resampleInput);
							int resampleOutputLen = AudioJNI.a(resampleInput, resampleInput.length, outData);
							if (resampleOutputLen > 0) {
								writeOutput(outData, 0, resampleOutputLen);
							}
						}
					} else {
						writeOutput(inData, 0, outputBufferLen);
					}
				}
			}
			// Reached only after the loop ends without an exception; only this path calls the
			// listener, clears busy and posts the event.
			inChannel.close();
			sourceFile.close();
			if (this.sampleRate != 44100 && resampleEnabled) {
				AudioJNI.b();
			}
			AudioJNI.c(decodeHandle);
			decoderFreed = true;
			if (listener != null) {
				listener.onDecodeFinished();
			}
			busy = false;
			EventBus.getInstance().post(new EventBus.BusEvent(6116));
			LogUtil.debug(logTag, " --- deode use time : " + System.currentTimeMillis());
		} catch (Exception e) {
			// On an exception, only the source file is closed and the handle freed, so busy stays
			// set until close().
			e.printStackTrace();
			try {
				if (sourceFile != null) {
					sourceFile.close();
				}
			} catch (IOException ignored) {
			}
			if (!decoderFreed) {
				AudioJNI.c(decodeHandle);
			}
		}
	}
	
	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	/**
	 * bytesWritten counts only bytes whose write succeeded.
	 */
	void writeOutput(byte[] data, int offset, int len) {
		try {
			outputStream.write(data, offset, len);
			bytesWritten += len;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void release() {
		close();
	}

	/**
	 * The output stream is closed before the thread is stopped, so any write still in flight fails
	 * and is caught in writeOutput. busy is cleared even if the thread is still alive after the
	 * 2000 ms join.
	 */
	public void close() {
		try {
			if(outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		running = false;
		final long backup = System.currentTimeMillis();
		try {
			join(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (this.isAlive()) {
			this.interrupt();
			LogUtil.error(logTag, "call free, but thread is alive");
		}
			
		busy = false;
		Log.i("TEST", logTag + " free  " + (System.currentTimeMillis() - backup));
	}
}
