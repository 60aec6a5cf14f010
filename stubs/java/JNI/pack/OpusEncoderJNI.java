package JNI.pack;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native Opus encoder and the room media uplink of the app (no Opus package is
 * served here): frames are compressed with G.711 mu-law (16-bit PCM to 8 bits a sample, plain
 * arithmetic) and what goes up each stream is counted; nobody in this stand-in listens to it.
 */
public class OpusEncoderJNI {
	private static final class Encoder {
		final int sampleRate;
		final int channels;
		final int bitrate;
		final boolean side;
		long frames;
		long bytes;
		int lastTimestamp;

		Encoder(int sampleRate, int channels, int bitrate, boolean side) {
			this.sampleRate = sampleRate;
			this.channels = channels;
			this.bitrate = bitrate;
			this.side = side;
		}
	}

	private static final Map<Long, Encoder> encoders = new HashMap<>();
	private static final Map<Integer, Long> uplink = new HashMap<>();
	private static long nextHandle = 1;

	public static synchronized long create(int sampleRate, int channels, int bitrate, boolean side) {
		long h = nextHandle++;
		encoders.put(h, new Encoder(sampleRate, channels, bitrate, side));
		return h;
	}

	public static synchronized void destroy(long handle, boolean side) {
		encoders.remove(handle);
	}

	/** Encodes a PCM frame into out (which may be the same array); returns the encoded size. */
	public static int encode(long handle, byte[] pcm, byte[] out) {
		Encoder e;
		synchronized (OpusEncoderJNI.class) {
			e = encoders.get(handle);
		}
		if (e == null) {
			return -1;
		}
		int n = Math.min(pcm.length / 2, out.length);
		for (int i = 0; i < n; i++) {
			out[i] = muLaw((short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8)));
		}
		e.frames++;
		e.bytes += n;
		return n;
	}

	/** Encodes a frame and sends it up a stream of a mic (timestamp in ms). */
	public static void encodeToNetwork(int micId, int streamId, long handle, byte[] pcm, int timestamp) {
		byte[] out = new byte[pcm.length / 2];
		int n = encode(handle, pcm, out);
		if (n <= 0) {
			return;
		}
		synchronized (OpusEncoderJNI.class) {
			Encoder e = encoders.get(handle);
			if (e != null) {
				e.lastTimestamp = timestamp;
			}
			int key = micId * 31 + streamId;
			Long sent = uplink.get(key);
			uplink.put(key, (sent == null ? 0 : sent) + n);
		}
	}

	static byte muLaw(short pcm) {
		int sign = (pcm >> 8) & 0x80;
		int s = sign != 0 ? -pcm : pcm;
		if (s > 32635) {
			s = 32635;
		}
		s += 0x84;
		int exponent = 7;
		for (int mask = 0x4000; (s & mask) == 0 && exponent > 0; mask >>= 1) {
			exponent--;
		}
		int mantissa = (s >> (exponent + 3)) & 0x0f;
		return (byte) ~(sign | (exponent << 4) | mantissa);
	}
}
