package JNI.pack;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the app's native H.264 software decoder: the stream (SPS/PPS first, then frames)
 * goes to an Android MediaCodec decoder, and decoded pictures come out as I420.
 */
public class H264Decoder {
	private static final String TAG = "H264Decoder";
	private final int flags;
	private MediaCodec codec;
	private int width;
	private int height;
	private int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
	private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

	public H264Decoder(int flags) {
		this.flags = flags;
	}

	/** Feeds len bytes of the stream; the first call carries the SPS and PPS. */
	public void feedH264Data(ByteBuffer data, int len, long pts) {
		byte[] bytes = new byte[len];
		data.rewind();
		data.get(bytes, 0, len);
		try {
			if (codec == null) {
				MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
				format.setByteBuffer("csd-0", ByteBuffer.wrap(bytes));
				codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
				codec.configure(format, null, null, flags);
				codec.start();
				return;
			}
			int index = codec.dequeueInputBuffer(10000);
			if (index >= 0) {
				ByteBuffer input = codec.getInputBuffer(index);
				input.clear();
				input.put(bytes);
				codec.queueInputBuffer(index, 0, len, pts, 0);
			}
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "decoder unavailable", e);
			release();
		}
	}

	/** Writes the next decoded picture (I420) into out; returns its pts, or -1 when none is ready. */
	public long decodeFrameToDirectBuffer(ByteBuffer out) {
		if (codec == null) {
			return -1;
		}
		try {
			int index = codec.dequeueOutputBuffer(info, 10000);
			if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				MediaFormat format = codec.getOutputFormat();
				width = format.getInteger(MediaFormat.KEY_WIDTH);
				height = format.getInteger(MediaFormat.KEY_HEIGHT);
				colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
				return -1;
			}
			if (index < 0) {
				return -1;
			}
			ByteBuffer picture = codec.getOutputBuffer(index);
			byte[] frame = new byte[info.size];
			picture.position(info.offset);
			picture.get(frame, 0, info.size);
			codec.releaseOutputBuffer(index, false);
			if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar && width > 0) {
				frame = yuv.nv12ToI420(frame, width, height);
			}
			out.put(frame, 0, Math.min(frame.length, out.remaining()));
			return info.presentationTimeUs;
		} catch (RuntimeException e) {
			Log.e(TAG, "decode failed", e);
			return -1;
		}
	}

	private void release() {
		if (codec != null) {
			try {
				codec.release();
			} catch (RuntimeException ignored) {
			}
			codec = null;
		}
	}
}
