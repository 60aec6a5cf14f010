package app.recorder;

import app.encoder.AvcEncoder;
import app.encoder.FixedYuvFrameDecoder;

/**
 * Video thread of a chorus recording: while recording is active it takes each half-width camera
 * frame from yuvQueueBuffer, puts it beside the matching half of the original singer's video
 * (decoded from sourcePath) and encodes the 480x480 result with an AvcEncoder whose units come back
 * through the recorder's onFrame. Stopping the encoder at the end reports onStop.
 */
class ChorousMuxTask implements Runnable {
    final ChorousVideoRecorder recorder;

    ChorousMuxTask(ChorousVideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        ChorousVideoRecorder r = recorder;
        int halfFrame = r.width * r.height * 3 / 4;
        byte[] own = new byte[halfFrame];
        long[] stamp = new long[1];
        AvcEncoder avc = new AvcEncoder(r, 0);
        AvcEncoder.EncoderConfig config = new AvcEncoder.EncoderConfig();
        config.width = r.width;
        config.height = r.height;
        config.mime = "video/avc";
        config.bitrate = 1200 * 1000;
        config.frameRate = 25;
        config.iFrameInterval = 1;
        avc.start(config);
        try {
            r.encoder = new FixedYuvFrameDecoder(r.sourcePath);
        } catch (RuntimeException e) {
            r.encoder = null;
        }
        r.videoRunning = true;
        r.startTimeMs = System.currentTimeMillis();
        while (r.recordingActive) {
            if (!r.yuvQueueBuffer.read(own)) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
            byte[] partner = r.encoder != null ? r.encoder.decodeFrame(stamp) : null;
            byte[] partnerHalf = partner != null && partner.length == r.width * r.height * 3 / 2
                    ? r.rearrangeYuv(partner) : own;
            r.interleaveYuv(own, partnerHalf);
            avc.feedFrame(r.interleaveBuffer, 0, r.interleaveBuffer.length, false);
            r.frameCount++;
        }
        r.videoRunning = false;
        if (r.encoder != null) {
            r.encoder.release();
            r.encoder = null;
        }
        avc.stop();
    }
}
