/*
 * Builds an AudioDecoder from outputPath and runs it on a background AudioPumpTask. Each PCM
 * buffer the decoder delivers through onPcmData is appended to the file at
 * AppUrls.decAccomPcmPath. start opens that file, creates the decoder and launches the thread.
 * stop ends the loop, releases the decoder and closes the file. running is the flag the pump
 * thread checks, and listener receives onDecodeFinished when decoding ends by itself rather than
 * through stop.
 */
package app.recorder;

import com.quavovo.hsing.utils.AppUrls;

import app.audio.decode.PlayerListener;
import app.encoder.AudioDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Decodes the audio of an MP4 file on its own thread and writes the PCM data to a file.
 */
public class ChorousMP4AudioDecoder implements AudioDecoder.PcmListener {
    private final String TAG = "ChorousMP4AudioDecoder";
    AudioDecoder recorder;
    private Thread thread;
    /**
     * volatile so the pump thread sees stop clearing it; the loop checks it once per decodeNext
     * call.
     */
    volatile boolean running;
    boolean audioReady;
    private String outputPath;
    private FileOutputStream outputStream = null;
    Runnable loopTask;
    PlayerListener listener = null;

    public ChorousMP4AudioDecoder(String outputPath) {
        this.loopTask = new AudioPumpTask(this);
        this.outputPath = outputPath;
    }
    
    public void start(PlayerListener listener) {
        try {
            this.outputStream = new FileOutputStream(new File(AppUrls.decAccomPcmPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        
        this.listener = listener;
        this.audioReady = false;
        // The listener and decoder are set before running and Thread.start, so the new thread sees
        // both from its first iteration.
        this.recorder=new AudioDecoder(this.outputPath, this);
        this.running = true;
        
        this.thread = new Thread(this.loopTask);
        this.thread.start();
    }

    public void stop() {
        this.running = false;
        Thread thread = this.thread;
        if(thread != null) {
            try {
                // Waits at most 2 s for the pump to leave its loop before the decoder is released
                // below.
                thread.join(2000L);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.thread = null;
        }

        AudioDecoder recorder = this.recorder;
        if(recorder != null) {
            recorder.release();
            this.recorder = null;
        }

        FileOutputStream outputStream = this.outputStream;
        if(outputStream != null) {
            try {
                outputStream.close();
                this.outputStream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPcmData(byte[] data, long timestamp) {
        try {
            this.outputStream.write(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
