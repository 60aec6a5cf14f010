/*
 * Body of the capture thread: it opens a mic AudioRecord sized by capture.bufferSize, waits while
 * the recorder is still uninitialized, and starts recording once it reports initialized. It then
 * reads into capture.buffer until capture.running clears or a read returns zero or less, widening
 * each unpaused read to stereo for listener.onData. On exit it stops and releases the recorder,
 * clears capture.audioRecord and calls listener.onStop.
 */
package app.audio.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

class AudioRecordThread implements Runnable {
    final AudioCapture capture;

    AudioRecordThread(AudioCapture a) {
        this.capture = a;
    }

    @Override
    public void run() {
        capture.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, capture.bufferSize);
        capture.buffer = new byte[capture.bufferSize];
        Log.d(capture.tag, "Audio Thread Start ");
        // -19 is the value of Process.THREAD_PRIORITY_URGENT_AUDIO.
        Process.setThreadPriority(-19);
        capture.recording = false;
        if (capture.audioRecord != null) {
            // wait until the recorder leaves the uninitialized state
            while (capture.running && capture.audioRecord.getState() == 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
            // State 1 is AudioRecord.STATE_INITIALIZED and 0 is STATE_UNINITIALIZED; if running
            // cleared during the wait, recording never starts.
            if (capture.audioRecord.getState() == 1) {
                capture.recording = true;
                capture.audioRecord.startRecording();
            }
            int i = 0;
            // Each 2-byte mono sample becomes 4 bytes, so twice the read buffer is needed: a
            // 4096-byte read gives 2048 samples and 8192 output bytes.
            byte buff[] = new byte[capture.bufferSize * 2];
            while (capture.running) {
                i = capture.audioRecord.read(capture.buffer, 0, capture.buffer.length);
                // Failed reads return negative codes; the loop stops and the cleanup below still
                // runs.
                if (i <= 0) {
                    if (capture.listener != null) {
                        capture.listener.onError("audio");
                    }
                    break;
                }
                // While paused, reads still happen but their data is dropped.
                if (i > 0 && !capture.paused) {
                    // duplicate each mono sample into both stereo channels
                    for (int itr = 0; itr < i / 2; itr++) {
                        buff[itr * 4] = capture.buffer[itr * 2];
                        buff[itr * 4 + 1] = capture.buffer[itr * 2 + 1];

                        buff[itr * 4 + 2] = capture.buffer[itr * 2];
                        buff[itr * 4 + 3] = capture.buffer[itr * 2 + 1];
                    }
                    capture.listener.onData(buff, 0, (i / 2) * 4);

                }
            }
        }
        if (capture.audioRecord != null) {
            if (capture.audioRecord.getState() == 1) {
                capture.audioRecord.stop();
            }
            capture.audioRecord.release();
            capture.audioRecord = null;
        }
        if (capture.listener != null) {
            capture.listener.onStop();
        }
        return;
    }
}
