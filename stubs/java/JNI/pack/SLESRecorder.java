/*
 * startRecord does nothing until create has built the AudioRecord; its thread hands the callback a
 * fresh copy of each read, stop clears the shared flag and waits up to a second for it, and
 * shutdown releases the recorder.
 */
package JNI.pack;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.quavovo.hsing.model.SLESRecorderCallback;

/**
 * Stand-in for the native OpenSL ES recorder: records with Android's AudioRecord (44.1 kHz stereo
 * 16-bit) on its own thread and hands each chunk to the callback, until stop.
 */
public class SLESRecorder {
	private static int chunkSize;
	private static SLESRecorderCallback callback;
	private static AudioRecord record;
	private static volatile boolean recording;
	private static Thread thread;

	public static synchronized void create(int size, SLESRecorderCallback cb) {
		chunkSize = size;
		callback = cb;
		int min = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(min, size * 2));
	}

	public static synchronized void startRecord() {
		if (record == null || recording) {
			return;
		}
		final AudioRecord source = record;
		final SLESRecorderCallback target = callback;
		final int size = chunkSize;
		recording = true;
		source.startRecording();
		thread = new Thread(() -> {
			byte[] buf = new byte[size];
			long start = System.currentTimeMillis();
			long total = 0;
			while (recording) {
				int n = source.read(buf, 0, size);
				if (n <= 0) {
					break;
				}
				byte[] chunk = new byte[n];
				System.arraycopy(buf, 0, chunk, 0, n);
				target.recordCallback(chunk);
				// Chunks go out no faster than the device records them (176,400 bytes a second).
				total += n;
				long ahead = total * 1000 / 176400 - (System.currentTimeMillis() - start);
				if (ahead > 0) {
					try {
						Thread.sleep(ahead);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}, "sles-recorder");
		thread.start();
	}

	public static void stop() {
		recording = false;
		Thread t = thread;
		if (t != null) {
			try {
				t.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		synchronized (SLESRecorder.class) {
			if (record != null && record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				record.stop();
			}
			thread = null;
		}
	}

	public static synchronized void shutdown() {
		recording = false;
		if (record != null) {
			record.release();
			record = null;
		}
		callback = null;
	}
}
