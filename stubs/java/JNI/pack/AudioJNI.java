package JNI.pack;

import android.content.Context;

import de.sciss.jump3r.lowlevel.LameEncoder;
import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;

/**
 * Stand-in for the app's native audio library (minified names kept as the callers use them). All
 * PCM is 16-bit little-endian, interleaved. It does the work itself: reverb (a Schroeder
 * reverberator per channel), pitch shift (a two-tap delay-line shifter), resampling (linear
 * interpolation), mixing with gains, a voice noise gate; MP3 decoding and encoding go to the
 * jump3r library (a Java LAME/mpglib). The app's song container is, for this stand-in, the MP3
 * itself, and its text files are plain UTF-8.
 */
public class AudioJNI {
	private static final Map<Long, Object> handles = new HashMap<>();
	private static long nextHandle = 1;

	private static synchronized long register(Object o) {
		long h = nextHandle++;
		handles.put(h, o);
		return h;
	}

	private static synchronized Object handle(long h) {
		return handles.get(h);
	}

	private static synchronized Object release(long h) {
		return handles.remove(h);
	}

	static short sample(byte[] b, int i) {
		return (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
	}

	static void put(byte[] b, int i, float v) {
		int s = Math.round(v);
		s = s > 32767 ? 32767 : (s < -32768 ? -32768 : s);
		b[2 * i] = (byte) s;
		b[2 * i + 1] = (byte) (s >> 8);
	}

	// ---- reverb ----

	/** A Schroeder reverberator: four combs and two all-passes per channel. */
	private static final class Reverb {
		static final int[] COMBS = {1116, 1188, 1277, 1356};
		static final int[] ALLPASSES = {556, 441};
		final float[][][] comb = new float[2][4][];
		final int[][] combPos = new int[2][4];
		final float[][][] allpass = new float[2][2][];
		final int[][] allpassPos = new int[2][2];
		float wet;
		float feedback;

		Reverb(int type, float wet, int sampleRate) {
			this.wet = wet;
			setType(type, sampleRate);
		}

		/** Bigger and longer rooms for the higher presets (studio .. forest). */
		void setType(int type, int sampleRate) {
			float size = 0.6f + 0.1f * (type % 10);
			feedback = Math.min(0.88f, 0.7f + 0.02f * (type % 10));
			for (int ch = 0; ch < 2; ch++) {
				for (int i = 0; i < 4; i++) {
					comb[ch][i] = new float[Math.max(1, (int) (COMBS[i] * size * sampleRate / 44100) + ch * 23)];
					combPos[ch][i] = 0;
				}
				for (int i = 0; i < 2; i++) {
					allpass[ch][i] = new float[Math.max(1, ALLPASSES[i] * sampleRate / 44100 + ch * 23)];
					allpassPos[ch][i] = 0;
				}
			}
		}

		void process(byte[] pcm, int samples) {
			for (int i = 0; i < samples; i++) {
				int ch = i & 1;
				float in = sample(pcm, i);
				float out = 0;
				for (int c = 0; c < 4; c++) {
					float[] buf = comb[ch][c];
					int p = combPos[ch][c];
					float y = buf[p];
					buf[p] = in + y * feedback;
					combPos[ch][c] = (p + 1) % buf.length;
					out += y;
				}
				out *= 0.25f;
				for (int a = 0; a < 2; a++) {
					float[] buf = allpass[ch][a];
					int p = allpassPos[ch][a];
					float y = buf[p];
					buf[p] = out + y * 0.5f;
					allpassPos[ch][a] = (p + 1) % buf.length;
					out = y - out;
				}
				put(pcm, i, in * (1 - wet * 0.5f) + out * wet);
			}
		}
	}

	private static Reverb reverb;
	private static int reverbRate = 44100;

	/** Sets up the reverb: its preset (100 none), wet level, frame size and sample rate. */
	public static synchronized void a(int effectId, float wet, int frameSize, int sampleRate) {
		reverbRate = sampleRate;
		reverb = effectId == 100 ? null : new Reverb(effectId, wet, sampleRate);
	}

	/** Changes the reverb preset (100 turns it off). */
	public static synchronized void a(int effectId) {
		if (effectId == 100) {
			reverb = null;
		} else if (reverb == null) {
			reverb = new Reverb(effectId, 0.5f, reverbRate);
		} else {
			reverb.setType(effectId, reverbRate);
		}
	}

	/** Applies the reverb to a buffer in place. */
	public static synchronized void a(byte[] pcm) {
		if (reverb != null) {
			reverb.process(pcm, pcm.length / 2);
		}
	}

	/** Releases the reverb. */
	public static synchronized void c() {
		reverb = null;
	}

	// ---- voice pre-processing ----

	/** Copies the voice, gating frames quieter than about -50 dBFS to silence. */
	public static void a(byte[] in, byte[] out) {
		int n = Math.min(in.length, out.length) / 2;
		double energy = 0;
		for (int i = 0; i < n; i++) {
			short s = sample(in, i);
			energy += (double) s * s;
		}
		boolean open = n > 0 && Math.sqrt(energy / n) > 100;
		for (int i = 0; i < n; i++) {
			put(out, i, open ? sample(in, i) : 0);
		}
	}

	/** Mixes two buffers with their gains into out, scaled by outGain, over a number of samples. */
	public static void a(byte[] first, float firstGain, byte[] second, float secondGain, byte[] out, float outGain, int samples) {
		int n = Math.min(samples, Math.min(Math.min(first.length, second.length), out.length) / 2);
		for (int i = 0; i < n; i++) {
			put(out, i, (sample(first, i) * firstGain + sample(second, i) * secondGain) * outGain);
		}
	}

	// ---- pitch shift ----

	/** A delay-line pitch shifter: two read taps half a window apart, cross-faded. */
	private static final class Shifter {
		static final int WINDOW = 2048;
		final int channels;
		final float[][] ring;
		int write;
		double phase;
		double ratio = 1;

		Shifter(int channels) {
			this.channels = Math.max(1, channels);
			ring = new float[this.channels][WINDOW * 2];
		}

		int process(byte[] in, int bytes, byte[] out) {
			int frames = Math.min(bytes, out.length) / 2 / channels;
			int len = ring[0].length;
			for (int f = 0; f < frames; f++) {
				double p2 = (phase + 0.5) % 1.0;
				double d1 = phase * WINDOW;
				double d2 = p2 * WINDOW;
				float g1 = (float) (1 - Math.abs(2 * phase - 1));
				float g2 = (float) (1 - Math.abs(2 * p2 - 1));
				for (int ch = 0; ch < channels; ch++) {
					float[] r = ring[ch];
					r[write] = sample(in, f * channels + ch);
					put(out, f * channels + ch, tap(r, write - d1, len) * g1 + tap(r, write - d2, len) * g2);
				}
				write = (write + 1) % len;
				phase += (1 - ratio) / WINDOW;
				phase -= Math.floor(phase);
			}
			return frames * channels * 2;
		}

		static float tap(float[] r, double pos, int len) {
			pos = ((pos % len) + len) % len;
			int i = (int) pos;
			float frac = (float) (pos - i);
			return r[i] * (1 - frac) + r[(i + 1) % len] * frac;
		}
	}

	/** A pitch shifter for a sample rate and channel count. */
	public static long a(int sampleRate, int channels) {
		return register(new Shifter(channels));
	}

	/** Sets a shifter's shift in semitones. */
	public static void a(float semitones, long h) {
		Object o = handle(h);
		if (o instanceof Shifter) {
			((Shifter) o).ratio = Math.pow(2, semitones / 12.0);
		}
	}

	/** Shifts len bytes into out; returns the bytes written (len, when out is large enough). */
	public static int a(byte[] in, int len, byte[] out, long h) {
		Object o = handle(h);
		if (!(o instanceof Shifter)) {
			int n = Math.min(len, out.length);
			System.arraycopy(in, 0, out, 0, n);
			return n;
		}
		synchronized (o) {
			return ((Shifter) o).process(in, len, out);
		}
	}

	/** Releases a shifter. */
	public static void a(long h) {
		release(h);
	}

	// ---- resampling ----

	private static int resampleChannels = 2;
	private static double resampleStep = 1;
	private static double resamplePos;
	private static short[] resampleLast;

	/** Sets up the resampler: channels, input rate, output rate. */
	public static synchronized void a(int channels, int inRate, int outRate) {
		resampleChannels = Math.max(1, channels);
		resampleStep = (double) inRate / outRate;
		resamplePos = 0;
		resampleLast = null;
	}

	/** Resamples len bytes into out; returns the bytes written. */
	public static synchronized int a(byte[] in, int len, byte[] out) {
		int ch = resampleChannels;
		int frames = len / 2 / ch;
		if (frames == 0) {
			return 0;
		}
		int written = 0;
		int maxOut = out.length / 2 / ch;
		// Position -1 is the last frame of the previous call, so chunks join without a gap.
		while (resamplePos < frames - 1 && written < maxOut) {
			int i = (int) Math.floor(resamplePos);
			float frac = (float) (resamplePos - i);
			for (int c = 0; c < ch; c++) {
				float s0 = i < 0 ? (resampleLast == null ? sample(in, c) : resampleLast[c]) : sample(in, i * ch + c);
				float s1 = sample(in, (i + 1) * ch + c);
				put(out, written * ch + c, s0 + (s1 - s0) * frac);
			}
			written++;
			resamplePos += resampleStep;
		}
		resamplePos -= frames;
		resampleLast = new short[ch];
		for (int c = 0; c < ch; c++) {
			resampleLast[c] = sample(in, (frames - 1) * ch + c);
		}
		return written * ch * 2;
	}

	/** Releases the resampler. */
	public static synchronized void b() {
		resampleLast = null;
		resamplePos = 0;
		resampleStep = 1;
	}

	// ---- MP3 decoding ----

	private static final class Mp3Decoder {
		final MPGLib mpg = new MPGLib();
		final MPGLib.mpstr_tag state;
		final MP3Data data = new MP3Data();
		final short[] left = new short[1152 * 2];
		final short[] right = new short[1152 * 2];

		Mp3Decoder() {
			Interface intf = new Interface();
			Common common = new Common();
			mpg.setModules(intf, common);
			intf.setModules(new VBRTag(), common);
			state = mpg.hip_decode_init();
		}
	}

	/** An MP3 decoder fed with chunks of the stream. */
	public static long a() {
		return register(new Mp3Decoder());
	}

	/** Feeds a chunk; returns the PCM bytes decoded into out (stereo, 0 while a frame is incomplete). */
	public static int a(long h, byte[] in, byte[] out) {
		Object o = handle(h);
		if (!(o instanceof Mp3Decoder)) {
			return -1;
		}
		Mp3Decoder d = (Mp3Decoder) o;
		synchronized (d) {
			int written = 0;
			byte[] chunk = in;
			int len = in.length;
			while (true) {
				int n = d.mpg.hip_decode1_headers(d.state, chunk, len, d.left, d.right, d.data);
				if (n <= 0) {
					break;
				}
				boolean stereo = d.data.stereo == 2;
				for (int i = 0; i < n && written + 4 <= out.length; i++) {
					put(out, written / 2, d.left[i]);
					put(out, written / 2 + 1, stereo ? d.right[i] : d.left[i]);
					written += 4;
				}
				chunk = new byte[0];
				len = 0;
			}
			return written;
		}
	}

	/** The stream's sample rate, 0 until a frame header was read. */
	public static int b(long h) {
		Object o = handle(h);
		return o instanceof Mp3Decoder ? ((Mp3Decoder) o).data.samplerate : 0;
	}

	/** Releases a decoder. */
	public static void c(long h) {
		Object o = release(h);
		if (o instanceof Mp3Decoder) {
			((Mp3Decoder) o).mpg.hip_decode_exit(((Mp3Decoder) o).state);
		}
	}

	// ---- MP3 encoding ----

	/** An MP3 encoder (128 kbit/s) for a sample rate and channel count. */
	public static long b(int sampleRate, int channels) {
		AudioFormat format = new AudioFormat(sampleRate, 16, channels, true, false);
		return register(new LameEncoder(format, 128, channels == 1 ? LameEncoder.CHANNEL_MODE_MONO
				: LameEncoder.CHANNEL_MODE_JOINT_STEREO, LameEncoder.QUALITY_MIDDLE, false));
	}

	/** Encodes a PCM buffer; returns the MP3 bytes written into out. */
	public static int b(long h, byte[] pcm, byte[] out) {
		Object o = handle(h);
		if (!(o instanceof LameEncoder)) {
			return -1;
		}
		LameEncoder e = (LameEncoder) o;
		synchronized (e) {
			byte[] mp3 = new byte[Math.max(e.getMP3BufferSize(), pcm.length * 5 / 4 + 7200)];
			int n = e.encodeBuffer(pcm, 0, pcm.length, mp3);
			n = Math.min(n, out.length);
			System.arraycopy(mp3, 0, out, 0, n);
			return n;
		}
	}

	/** Releases an encoder. */
	public static void d(long h) {
		Object o = release(h);
		if (o instanceof LameEncoder) {
			((LameEncoder) o).close();
		}
	}

	// ---- the app's song and text files ----

	/** Makes a playable copy of a song file (the stand-in's container is the MP3 itself). */
	public static void a(Context context, String src, String dst) {
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			byte[] buf = new byte[64 * 1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			new File(dst).delete();
		}
	}

	public static void decodeFile(Context context, String src, String dst) {
		a(context, src, dst);
	}

	/** The text of one of the app's text files (lyrics). */
	public static String a(Context context, String path) {
		try (InputStream in = new FileInputStream(path)) {
			byte[] buf = new byte[(int) new File(path).length()];
			int off = 0;
			int n;
			while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
				off += n;
			}
			return new String(buf, 0, off, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
