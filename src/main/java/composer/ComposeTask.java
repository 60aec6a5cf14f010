/*
 * Worker body for Composer. It creates and starts the Mp4Recorder and opens the sources. It then
 * alternates one video frame with as many 2048-byte audio frames as the pacing rule allows, until
 * both streams finish or running is cleared. Finally it closes the readers, signals the end of
 * audio and stops the encoder.
 */
package composer;

import app.encoder.Mp4Recorder;

class ComposeTask implements Runnable {
	
	final Composer composer;
	
	ComposeTask(Composer composer) {
		this.composer = composer;
	}
	
	@Override
	public void run() {
		
		Composer composer = this.composer;
		composer.encoder = new Mp4Recorder(composer, composer.durationMs, composer.outputWidth, composer.outputHeight);
		composer.encoder.start(composer.audioPath, composer.videoFile, composer.tempFile);
		byte[] lengthBuffer = new byte[4];
		composer.openSourceFile();
		
		// durationMs in 16-bit stereo bytes at 44100 Hz, e.g. -100 ms gives -17640; used as the
		// vocal start offset.
		long maxBytes = (long) composer.durationMs * 44100 * 2 * 2 / 1000;
		composer.prepareReaders(maxBytes);
		long totalBytes = composer.totalBytes;
		long audiosize = totalBytes / composer.sampleRate;
		boolean videoFinished = false;
		boolean audioFinished = false;
		while (composer.running) {
			
			if (!videoFinished) {
				videoFinished = composer.encodeFrame(lengthBuffer);
			}
			
			// keep the audio frames roughly in step with the encoded video frames
			while (!audioFinished && (composer.frameIndex - 50) * 2048 < composer.encodedFrames * audiosize) {
				audioFinished = composer.composeFrame(2048, maxBytes);
			}
			
			if (videoFinished && !audioFinished) {
				while (!audioFinished) {
					audioFinished = composer.composeFrame(2048, maxBytes);
				}
			}
			
			if (audioFinished && videoFinished) {
				break;
			}
		}
		
		composer.closeSource();
		composer.releaseResources();
		if (composer.encoder != null) {
			composer.encoder.stop();
			composer.encoder = null;
		}
		
		System.currentTimeMillis();
	}
}
