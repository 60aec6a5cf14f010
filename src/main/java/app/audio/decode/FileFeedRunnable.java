/*
 * Producer thread for the recorded voice: it reads the recorded PCM file in bufferSize chunks,
 * optionally passes each through the native effect calls, and pushes them into owner.rawBuffer for
 * Mp3EncoderThread. The usable length is capped by the length stored in the recorder info file.
 * owner.inputEnded is set when the data runs out or reading fails, so the encoder stops waiting
 * for recorded chunks.
 */
package app.audio.decode;

import JNI.pack.AudioJNI;

import com.quavovo.hsing.utils.AppUrls;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

class FileFeedRunnable implements Runnable {
	final Mp3EncoderThread owner;

	FileFeedRunnable(Mp3EncoderThread enc) {
		owner = enc;
	}

	@Override
	public void run() {
		// A negative durationMs gives a negative count, and that many leading bytes of the
		// recording are dropped; e.g. -100 ms at 44100 Hz skips 100*44100*4/1000 = 17640 bytes.
		long requiredBytes = (long) owner.durationMs * owner.sampleRate
				* 2 * 2 / 1000;
		byte[] inputBuf = new byte[owner.bufferSize];
		if (EffectMapper.getEffectId(owner.effectMode) != 100) {
			AudioJNI.a(EffectMapper.getEffectId(owner.effectMode), 0.7f,
					owner.bufferSize / 2, owner.sampleRate);
		}
		FileInputStream inputStream = null;
		try {
			File source = new File(AppUrls.recorderPcmPath);
			long total = source.length();
			inputStream = new FileInputStream(source);
			long consumed = 0;
			RandomAccessFile rf = new RandomAccessFile(
					AppUrls.recorderInfoPath, "r");
			long recordedLength;
			try {
				recordedLength = rf.readLong();
			} finally {
				rf.close();
			}
			if (recordedLength > 0 && total >= recordedLength)
				total = recordedLength;
			// Published on owner so the encoder can turn its byte count into a percentage.
			owner.totalSize = total;
			if (requiredBytes < 0) {
				int x = (int) -requiredBytes;
				byte[] skipped = new byte[x];
				inputStream.read(skipped);
			}
			while (owner.running) {
				if (owner.rawBuffer.getFreeSpace() > owner.bufferSize) {
					int len = inputStream.read(inputBuf);
					consumed += len;
					// A chunk whose end passes total is dropped whole; with total 10000 and
					// 3528-byte chunks, two chunks are pushed and the third ends the loop.
					if (len == -1 || consumed > total) {
						owner.inputEnded = true;
						break;
					}
					if (len < inputBuf.length)
						Arrays.fill(inputBuf, len, inputBuf.length, (byte) 0);
					if (EffectMapper.getEffectId(owner.effectMode) != 100) {
						AudioJNI.a(inputBuf);
					}
					owner.rawBuffer.push(inputBuf);
				} else {
					Thread.sleep(10);
				}
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			owner.inputEnded = true;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ignored) {
				}
			}
		}
		if (EffectMapper.getEffectId(owner.effectMode) != 100) {
			AudioJNI.c();
		}
	}
}
