package JNI.pack;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the app's native MP4 muxer: one file at a time, an AAC track (from its
 * AudioSpecificConfig) and an H.264 track (from its SPS/PPS), handed to Android's MediaMuxer.
 * AAC frames are timed by the frame length given with the track; H.264 frames by the time in ms
 * since the previous frame. The native muxer takes a track after samples were written
 * (Mp4Recorder adds the AAC track after the video); MediaMuxer takes tracks only before it
 * starts, so the samples wait until close.
 */
public class Mp4Muxer {
	private static final String TAG = "Mp4Muxer";
	private static MediaMuxer muxer;
	private static int audioTrack = -1;
	private static int videoTrack = -1;
	private static final List<Sample> pending = new ArrayList<>();

	/** A sample kept until close: its track, its bytes and their place, time and flags. */
	private static final class Sample {
		final int track;
		final ByteBuffer data;
		final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

		Sample(int track, byte[] data, int size, long ptsUs, int flags) {
			this.track = track;
			this.data = ByteBuffer.wrap(Arrays.copyOf(data, size));
			info.set(0, size, ptsUs, flags);
		}
	}
	private static long aacFrameUs;
	private static long aacFrames;
	private static long videoUs;

	public static synchronized boolean createMp4File(String path) {
		closeMp4File();
		try {
			muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			return true;
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "cannot create " + path, e);
			muxer = null;
			return false;
		}
	}

	/** frameSamples: samples in one AAC frame at 44.1 kHz; csd: the AudioSpecificConfig. */
	public static synchronized void mp4AddAACTrack(int frameSamples, byte[] csd, int len) {
		if (muxer == null || len < 2) {
			return;
		}
		int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
		int freqIndex = ((csd[0] & 0x07) << 1) | ((csd[1] & 0x80) >> 7);
		int channels = (csd[1] >> 3) & 0x0f;
		MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
				freqIndex < rates.length ? rates[freqIndex] : 44100, channels == 0 ? 2 : channels);
		byte[] config = new byte[len];
		System.arraycopy(csd, 0, config, 0, len);
		format.setByteBuffer("csd-0", ByteBuffer.wrap(config));
		audioTrack = muxer.addTrack(format);
		aacFrameUs = frameSamples * 1000000L / 44100;
		aacFrames = 0;
	}

	public static synchronized void mp4WriteAACData(byte[] data, int size, long pts) {
		if (audioTrack < 0 || muxer == null) {
			return;
		}
		write(audioTrack, data, size, aacFrames * aacFrameUs, MediaCodec.BUFFER_FLAG_KEY_FRAME);
		aacFrames++;
	}

	/** spsPps: the SPS and PPS NAL units, each behind a 00 00 00 01 start code. */
	public static synchronized void mp4AddH264Track(byte[] spsPps, int len, int width, int height, float frameRate) {
		if (muxer == null) {
			return;
		}
		MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
		int pps = -1;
		for (int i = 4; i + 3 < len; i++) {
			if (spsPps[i] == 0 && spsPps[i + 1] == 0 && spsPps[i + 2] == 0 && spsPps[i + 3] == 1) {
				pps = i;
				break;
			}
		}
		byte[] sps = new byte[pps < 0 ? len : pps];
		System.arraycopy(spsPps, 0, sps, 0, sps.length);
		format.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
		if (pps >= 0) {
			byte[] p = new byte[len - pps];
			System.arraycopy(spsPps, pps, p, 0, p.length);
			format.setByteBuffer("csd-1", ByteBuffer.wrap(p));
		}
		if (frameRate > 0) {
			format.setInteger(MediaFormat.KEY_FRAME_RATE, Math.round(frameRate));
		}
		videoTrack = muxer.addTrack(format);
		videoUs = 0;
	}

	public static synchronized void mp4WriteH264Data(byte[] data, int len, long sincePreviousMs) {
		if (videoTrack < 0 || muxer == null) {
			return;
		}
		videoUs += Math.max(0, sincePreviousMs) * 1000;
		int nalType = len > 4 ? data[4] & 0x1f : 0;
		write(videoTrack, data, len, videoUs, nalType == 5 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
	}

	private static void write(int track, byte[] data, int size, long ptsUs, int flags) {
		pending.add(new Sample(track, data, size, ptsUs, flags));
	}

	public static synchronized void closeMp4File() {
		if (muxer != null) {
			try {
				if (!pending.isEmpty()) {
					muxer.start();
					for (Sample s : pending) {
						muxer.writeSampleData(s.track, s.data, s.info);
					}
					muxer.stop();
				}
				muxer.release();
			} catch (RuntimeException e) {
				Log.e(TAG, "close failed", e);
			}
		}
		muxer = null;
		pending.clear();
		audioTrack = -1;
		videoTrack = -1;
	}
}
