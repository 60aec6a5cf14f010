package app.recorder;

/**
 * Writer thread of a chorus recording, running from startKeyframeThread to joinWriterThread: it
 * moves the queued camera frames into yuvQueueBuffer for ChorousMuxTask and turns their stamps into
 * the frame-to-frame diffs that onFrame writes to timepts.tmp, in the same order. At the end it
 * writes videoinfo.tmp (frame count, whole seconds).
 */
class ChorousKeyframeTask implements Runnable {
    final ChorousVideoRecorder recorder;

    ChorousKeyframeTask(ChorousVideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        ChorousVideoRecorder r = recorder;
        while (r.writerRunning) {
            ChorousVideoRecorder.TimedFrame frame = r.frameQueue != null ? r.frameQueue.peek() : null;
            if (frame == null || r.yuvQueueBuffer.getFreeSpace() <= frame.data.length) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
            r.frameQueue.poll();
            r.yuvQueueBuffer.writeRange(frame.data, 0, frame.data.length);
            ChorousVideoRecorder.TimedFrame diff = r.new TimedFrame();
            diff.timestamp = r.lastTimestamp < 0 ? 0 : Math.max(0, frame.timestamp - r.lastTimestamp);
            r.lastTimestamp = frame.timestamp;
            r.lastFrameStamp = frame.timestamp;
            if (r.pendingQueue != null) {
                r.pendingQueue.offer(diff);
            }
            r.frameReady = true;
        }
        if (r.videoInfoFile != null) {
            r.videoInfoFile.write(app.encoder.ByteConverter.intToBytes((int) r.frameCount));
            r.videoInfoFile.write(app.encoder.ByteConverter.intToBytes((int) (r.lastFrameStamp / 1000)));
        }
    }
}
