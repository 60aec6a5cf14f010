/*
 * Decodes an audio file step by step with Android's MediaExtractor and MediaCodec. First call
 * setFile, then start, which picks the first audio track, reads its sample rate, channel count and
 * duration, and starts the codec. After that, call doFileDecode repeatedly. Each call feeds at
 * most one encoded sample and drains at most one output buffer into a shared direct buffer, which
 * callers read through getDecodeBuffer. The return value packs the position in milliseconds and
 * the byte count into one long. reset and seekTo clear the end-of-input flag, flush the codec and
 * move the extractor.
 */
package com.dorlerex.sdk.channel;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AndroidFileDecoder {

	/**
	 * Microseconds (100 ms) that each dequeue call waits before giving up.
	 */
	private final int TIMEOUTUS = 100 * 1000;

	private String mFile = null;
	private int mSamplerate = -1;
	private int mChannels = -1;
	private int mDuration = 0;
	/**
	 * Position in milliseconds, updated only after a chunk is copied; returned unchanged when no
	 * output was ready.
	 */
	private int mCurPos = 0;

	private MediaExtractor mExtractor = null;
	private MediaCodec mCodec = null;
	private MediaFormat mFormat = null;
	private boolean mInputEof = false;

	/**
	 * Every decoded chunk overwrites this 100 KiB buffer, so a caller must consume it before the
	 * next doFileDecode; a chunk larger than its capacity makes put throw BufferOverflowException.
	 */
	private ByteBuffer mDecodeBuffer = null;

	public AndroidFileDecoder() {
		mDecodeBuffer = ByteBuffer.allocateDirect(100 * 1024);
	}

	/**
	 * The source is rewound so its bytes from 0 up to its limit are copied to the start of the
	 * decode buffer; afterwards the decode buffer's position equals the copied count, and its
	 * limit stays at capacity.
	 */
	public void deepCopy(ByteBuffer b) {
		b.rewind();
		mDecodeBuffer.clear();
		mDecodeBuffer.position(0);
		mDecodeBuffer.put(b);
	}

	/**
	 * Worked value: combineInt2Long(-1, 2000) gives (2000L << 32) | 0xFFFFFFFFL, so casting the
	 * low half back to int yields -1 while the high half yields 2000.
	 */
	private static long combineInt2Long(int lr, int pos) {
		return (((long) (pos)) << 32) & 0xFFFFFFFF00000000L | (lr & 0xFFFFFFFFL); // positon
																					// left
																					// 32,
																					// datalen
																					// right
																					// 32
	}

	/**
	 * return long as below bits32-63: position; bits0-31: decodelen
	 */
	public long doFileDecode() {
		// Buffer arrays are taken from mCodec, so start must have succeeded before any call.
		ByteBuffer[] inputBuffers = mCodec.getInputBuffers();
		ByteBuffer[] outputBuffers = mCodec.getOutputBuffers();
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

		// feed one block of encoded data
		if (!mInputEof) {
			// If no input slot frees up within the timeout, feeding is skipped for this call but
			// draining is still tried.
			int inputIndex = mCodec.dequeueInputBuffer(TIMEOUTUS);
			if (inputIndex >= 0) {
				ByteBuffer inputBuf = inputBuffers[inputIndex];
				inputBuf.clear();
				int sampleSize = mExtractor.readSampleData(inputBuf, 0);
				// A negative size means the track has no more samples; an empty buffer flagged
				// END_OF_STREAM is queued, and mInputEof stops further feeding until reset or
				// seekTo.
				if (sampleSize < 0) {
					mInputEof = true;
					Log.i("qtt_mixer", "android decoder read input eof");
					mCodec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				} else {
					mCodec.queueInputBuffer(inputIndex, 0, sampleSize, 0, 0);
					mExtractor.advance();
				}
			} else {
				Log.e("qtt_mixer", "inputIndex < 0");
			}
		}

		// retrieve decoded buffer
		int outputIndex = mCodec.dequeueOutputBuffer(info, TIMEOUTUS);
		if (outputIndex >= 0) {
			ByteBuffer outputBuffer = outputBuffers[outputIndex];
			int chunk = info.size;
			if (chunk >= 0) {
				// The end-of-stream buffer is reported as length -1 and its data is not copied.
				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					return combineInt2Long(-1, mCurPos);
				}
				deepCopy(outputBuffer);

				mCodec.releaseOutputBuffer(outputIndex, false);

				// get current position
				mCurPos = (int) (mExtractor.getSampleTime() / 1000l);
				return combineInt2Long(chunk, mCurPos);
			}
		}

		Log.e("qtt_mixer", "outputIndex < 0");
		return combineInt2Long(0, mCurPos);
	}

	/**
	 * Reads the extractor directly instead of mCurPos, so it may differ from the position last
	 * packed by doFileDecode.
	 */
	public int getCurPosition() {
		return (int) (mExtractor.getSampleTime() / 1000l);
	}

	public ByteBuffer getDecodeBuffer() {
		return mDecodeBuffer;
	}

	public int getDuration() {
		return mDuration;
	}

	public int getFileChannelNum() {
		return mChannels;
	}

	public int getFileSampleRate() {
		return mSamplerate;
	}

	/**
	 * Flushing discards queued buffers and clearing mInputEof lets feeding resume from the first
	 * sync sample; mCurPos changes only on the next decoded chunk.
	 */
	public void reset() {
		mInputEof = false;
		mCodec.flush();

		mExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

	}

	/**
	 * pos is in milliseconds, e.g. 2500 becomes 2,500,000 us; the extractor lands on the nearest
	 * sync sample and advance then skips that sample. The result is always 0.
	 */
	public int seekTo(int pos) {
		long seekTime = (long) pos * 1000l;
		mInputEof = false;
		mCodec.flush();
		mExtractor.seekTo(seekTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
		mExtractor.advance();
		return 0;
	}

	/**
	 * Only the path is stored; start opens it.
	 */
	public int setFile(String file) {
		Log.e("qtt_mixer", "android decoder set file: " + file);
		mFile = file;
		return 0;
	}

	/**
	 * setFile must come first. Only the first audio track is used, and the duration is kept in
	 * milliseconds. A codec and extractor from an earlier start are released first.
	 */
	public int start(int index, boolean playoute) {
		Log.i("qtt_mixer", "android decoder starting: " + mFile);
		if (mCodec != null) {
			mCodec.release();
			mCodec = null;
		}
		if (mExtractor != null) {
			mExtractor.release();
		}
		mInputEof = false;
		mExtractor = new MediaExtractor();
		if (mExtractor == null) {
			Log.e("qtt_mixer", "android decoder create extractor error");
			return -1;
		}

		try {
			mExtractor.setDataSource(mFile);

			// The loop stops at the first track whose MIME starts with "audio", but mFormat ends
			// up holding the last format examined.
			for (int i = 0; i < mExtractor.getTrackCount(); i++) {
				mFormat = mExtractor.getTrackFormat(i);

				String mime = mFormat.getString(MediaFormat.KEY_MIME);
				if (mime.startsWith("audio")) {
					mExtractor.selectTrack(i);
					mCodec = MediaCodec.createDecoderByType(mime);
					mCodec.configure(mFormat, null, null, 0);
					mSamplerate = mFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
					Log.i("qtt_mixer", "android decoder file: " + mFile + " samplerate: " + mSamplerate);
					mChannels = mFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
					Log.i("qtt_mixer", "android decoder file: " + mFile + " channels: " + mChannels);
					// KEY_DURATION is in microseconds; dividing by 1000 stores milliseconds.
					mDuration = (int) (mFormat.getLong(MediaFormat.KEY_DURATION) / 1000L);
					Log.i("qtt_mixer", "android decoder file: " + mFile + " duration: " + mDuration);
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("qtt_mixer", "android decoder extractor error: " + e.getMessage());
			mExtractor.release();
			return -1;
		}

		// A null codec here means no audio track was found.
		if (mCodec == null) {
			mExtractor.release();
			Log.e("qtt_mixer", "android decoder no codec got");
			return -1;
		}

		if (mSamplerate == -1 || mChannels == -1) {
			mCodec.flush();
			mCodec.release();
			mExtractor.release();
			Log.e("qtt_mixer", "android decoder extract samplerate and channel error");
			return -1;
		}

		// doFileDecode requires the codec to be started.
		mCodec.start();
		return 0;
	}
}
