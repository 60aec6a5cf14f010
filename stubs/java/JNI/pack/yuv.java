package JNI.pack;

/**
 * Stand-in for the app's native YUV conversion library (minified names kept as the callers use
 * them): I420/YV12/NV12/NV21 repacking, horizontal mirroring and BT.601 conversion to and from
 * ARGB, done with plain arithmetic.
 */
public class yuv {
	/** I420 to NV12 (U and V interleaved). */
	public static void a(byte[] i420, byte[] out, int w, int h) {
		interleave(i420, out, w, h, false, false);
	}

	/** I420 to NV21 (V and U interleaved). */
	public static void b(byte[] i420, byte[] out, int w, int h) {
		interleave(i420, out, w, h, true, false);
	}

	/** Mirrors an I420 picture left to right, into I420 (swapUV false) or YV12 (true). */
	public static void b(byte[] i420, byte[] out, int w, int h, boolean swapUV) {
		int ySize = w * h;
		int cw = w / 2;
		int cSize = cw * (h / 2);
		mirrorPlane(i420, 0, out, 0, w, h);
		mirrorPlane(i420, ySize, out, swapUV ? ySize + cSize : ySize, cw, h / 2);
		mirrorPlane(i420, ySize + cSize, out, swapUV ? ySize : ySize + cSize, cw, h / 2);
	}

	/** Mirrors an I420 picture left to right, into NV12. */
	public static void c(byte[] i420, byte[] out, int w, int h) {
		interleave(i420, out, w, h, false, true);
	}

	private static void mirrorPlane(byte[] in, int inOff, byte[] out, int outOff, int w, int h) {
		for (int y = 0; y < h; y++) {
			int row = y * w;
			for (int x = 0; x < w; x++) {
				out[outOff + row + x] = in[inOff + row + w - 1 - x];
			}
		}
	}

	private static void interleave(byte[] i420, byte[] out, int w, int h, boolean vFirst, boolean mirror) {
		int ySize = w * h;
		int cw = w / 2;
		int ch = h / 2;
		int cSize = cw * ch;
		if (mirror) {
			mirrorPlane(i420, 0, out, 0, w, h);
		} else {
			System.arraycopy(i420, 0, out, 0, ySize);
		}
		for (int y = 0; y < ch; y++) {
			for (int x = 0; x < cw; x++) {
				int src = y * cw + (mirror ? cw - 1 - x : x);
				int dst = ySize + y * w + 2 * x;
				byte u = i420[ySize + src];
				byte v = i420[ySize + cSize + src];
				out[dst] = vFirst ? v : u;
				out[dst + 1] = vFirst ? u : v;
			}
		}
	}

	/** NV12 to I420. */
	static byte[] nv12ToI420(byte[] nv12, int w, int h) {
		int ySize = w * h;
		int cSize = ySize / 4;
		byte[] out = new byte[ySize + 2 * cSize];
		System.arraycopy(nv12, 0, out, 0, Math.min(ySize, nv12.length));
		for (int i = 0; i < cSize && ySize + 2 * i + 1 < nv12.length; i++) {
			out[ySize + i] = nv12[ySize + 2 * i];
			out[ySize + cSize + i] = nv12[ySize + 2 * i + 1];
		}
		return out;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}

	/** I420 to ARGB pixels (BT.601, video range). */
	public static void i420toargbint(byte[] i420, int[] argb, int w, int h) {
		int ySize = w * h;
		int cw = w / 2;
		int cSize = cw * (h / 2);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = (y / 2) * cw + x / 2;
				int yy = (i420[y * w + x] & 0xff) - 16;
				int u = (i420[ySize + c] & 0xff) - 128;
				int v = (i420[ySize + cSize + c] & 0xff) - 128;
				int r = clamp((298 * yy + 409 * v + 128) >> 8);
				int g = clamp((298 * yy - 100 * u - 208 * v + 128) >> 8);
				int b = clamp((298 * yy + 516 * u + 128) >> 8);
				argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
	}

	/** ARGB pixels to YUV 4:2:0; layout 0 I420, 1 YV12, 2 NV12, 3 NV21. */
	private static void fromArgb(int[] argb, byte[] out, int w, int h, int layout) {
		int ySize = w * h;
		int cSize = (w / 2) * (h / 2);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = argb[y * w + x];
				int r = (p >> 16) & 0xff;
				int g = (p >> 8) & 0xff;
				int b = p & 0xff;
				out[y * w + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				if ((y & 1) == 0 && (x & 1) == 0) {
					byte u = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
					byte v = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
					int c = (y / 2) * (w / 2) + x / 2;
					switch (layout) {
					case 0:
						out[ySize + c] = u;
						out[ySize + cSize + c] = v;
						break;
					case 1:
						out[ySize + c] = v;
						out[ySize + cSize + c] = u;
						break;
					case 2:
						out[ySize + 2 * c] = u;
						out[ySize + 2 * c + 1] = v;
						break;
					default:
						out[ySize + 2 * c] = v;
						out[ySize + 2 * c + 1] = u;
						break;
					}
				}
			}
		}
	}

	public static void intargbtoi420(int[] argb, byte[] out, int w, int h) {
		fromArgb(argb, out, w, h, 0);
	}

	public static void intargbtoyv12(int[] argb, byte[] out, int w, int h) {
		fromArgb(argb, out, w, h, 1);
	}

	public static void intargbtonv12(int[] argb, byte[] out, int w, int h) {
		fromArgb(argb, out, w, h, 2);
	}

	public static void intargbtonv21(int[] argb, byte[] out, int w, int h) {
		fromArgb(argb, out, w, h, 3);
	}
}
