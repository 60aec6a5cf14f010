/*
 * Producer thread for the accompaniment: it reads the accompaniment PCM file in bufferSize chunks,
 * runs them through native calls into a second array when owner.pitchShift is nonzero, and pushes
 * them into owner.processedBuffer. The end of the file sets owner.outputEnded.
 */
package app.audio.decode;

import JNI.pack.AudioJNI;

import com.quavovo.hsing.utils.AppUrls;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

class PitchFeedRunnable implements Runnable {
	final Mp3EncoderThread owner;

	PitchFeedRunnable(Mp3EncoderThread enc) {
		owner = enc;
	}

	@Override
	public void run() {
		byte[] rawInput = new byte[owner.bufferSize];
		byte[] shifted = null;
		if (owner.pitchShift != 0)
			shifted = new byte[owner.bufferSize];
		if (owner.pitchShift != 0) {
			owner.keyChangeId = AudioJNI.a(owner.sampleRate, 2);
			AudioJNI.a(owner.pitchShift, owner.keyChangeId);
		}
		try {
			FileInputStream inputStream = new FileInputStream(new File(
					AppUrls.accompanyPcmPath));
			while (owner.running) {
				// Reads only when more than one chunk of room is free, since push throws
				// otherwise; with no room it polls every 10 ms.
				if (owner.processedBuffer.getFreeSpace() > owner.bufferSize) {
					int read = inputStream.read(rawInput);
					if (read == -1) {
						owner.outputEnded = true;
						break;
					}
					if (read < rawInput.length)
						Arrays.fill(rawInput, read, rawInput.length, (byte) 0);
					if (owner.pitchShift != 0)
						AudioJNI.a(rawInput, owner.bufferSize, shifted,
								owner.keyChangeId);
					if (owner.pitchShift == 0) {
						owner.processedBuffer.push(rawInput);
					} else {
						owner.processedBuffer.push(shifted);
					}
				} else {
					Thread.sleep(10);
				}
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (owner.pitchShift != 0)
			AudioJNI.a(owner.keyChangeId);
	}
}
