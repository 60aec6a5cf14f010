/*
 * Controls a 44.1 kHz mono 16-bit microphone capture that AudioRecordThread runs on its own
 * thread, sharing bufferSize, running, paused and the listener through these fields. start reports
 * the minimum buffer size to the listener before launching the thread. stop clears running and
 * waits up to 2 s for the loop to end.
 */
package app.audio.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

public class AudioCapture {
    public interface AudioCaptureListener {
        void onMinBufferSize(int bufferSize);

        void onData(byte[] data, int offset, int bytesRead);

        void onStop();

        void onError(String msg);

    }

    String tag = "KAudioCapture";
    AudioRecord audioRecord = null;
    AudioCaptureListener listener = null;

    byte buffer[];
    int bufferSize;
    volatile boolean running;
    volatile boolean paused;

    private Thread thread;

    /**
     * One Runnable serves every start; each start wraps it in a new Thread.
     */
    Runnable task = new AudioRecordThread(this);

    volatile boolean recording;

    public AudioCapture(AudioCaptureListener l) {
        listener = l;
    }

    public void start() {
        bufferSize = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (listener != null) {
            listener.onMinBufferSize(bufferSize);
        }
        paused = false;
        running = true;
        thread = new Thread(task);
        thread.start();

    }

    public void stop() {
        running = false;
        Log.d(tag, " stop auido record");

        try {
            if (thread != null) {
                // If the thread has not ended within 2 s, stop still returns and drops its
                // reference.
                thread.join(2000);
            }
        } catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
        }
        paused = false;
        thread = null;
        return;

    }


}
