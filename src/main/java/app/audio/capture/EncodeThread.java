/*
 * Runs a looper thread that owns the native encoders; other threads post frames to the Handler
 * from getHandler and EncodeHandler processes them here. configure must be called before start,
 * because run uses frameSize, mode and encoderBufferSize to create the encoders and the handler.
 * run stays in Looper.loop until a STOP_MUX message or release quits the looper, then frees the
 * native handles. The setters change fields the handler reads on each frame, so changes apply from
 * the next message.
 */
package app.audio.capture;

import JNI.pack.AudioJNI;
import JNI.pack.OpusEncoderJNI;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.quavovo.hsing.utils.AppUrls;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EncodeThread extends Thread
{
    @Override
    @SuppressLint("HandlerLeak")
    public void run()
    {
        stopped = false;
        Looper.prepare();
        // With the 3840-byte frames set by configure this is 1920 16-bit samples.
        int frameSamples = frameSize / 2;
        encoderHandle = OpusEncoderJNI.create(48000, 2, encoderBufferSize, false);
        // The side encoder exists only outside mode 2, matching the destroy below; mode 2 frames
        // never reach the side encoder.
        if(this.mode != 2) sideEncoderHandle = OpusEncoderJNI.create(48000, 2, encoderBufferSize, true);
        long pcmHandle = AudioJNI.b(44100, 2);
        byte encodedBuffer[] = new byte[frameSize];
        handler = new EncodeHandler(this, frameSamples, pcmHandle, encodedBuffer);
        // Blocks until the looper quits; the cleanup after it runs on this thread.
        Looper.loop();
        AudioJNI.d(pcmHandle);
        AudioJNI.c();
        OpusEncoderJNI.destroy(encoderHandle, false);
        if(this.mode != 2) OpusEncoderJNI.destroy(sideEncoderHandle, true);
    }

    public void setEffect(int newEffect)
    {
        if(effectMode != newEffect)
        {
            effectMode = newEffect;
            AudioJNI.a(effectMode);
        }
    }

    public void setChorusId(int chorusId){
        this.chorusId = chorusId;
    }

    public void configure(int streamId, int volumeLevel, int initialEffect, PcmCallback callback,
                      int minBufferSize, boolean callbackMode,int mode)
    {
        this.mode = mode;
        this.streamId = streamId;
        effectMode = initialEffect;
        this.callback = callback;
        this.callbackMode = callbackMode;
        // At or below 10240 the default 0x18000 (98304) is kept.
        if(minBufferSize > 10240)
            encoderBufferSize = minBufferSize;

        frameSize = 3840;
        AudioJNI.a(initialEffect, 0.5F, frameSize / 2, 44100);
        // Example: a volumeLevel of 26000 gives 0.5 and 13000 gives 1.0; zero, negative or over
        // 32767 falls back to 0.45.
        if(volumeLevel > 0 && volumeLevel <= 32767)
            gainScale = 13000F / volumeLevel;
        else
            gainScale = 0.45F;
        // If the file cannot be opened, debugOutput stays null and the handler skips writing.
        if(!callbackMode)
            try
            {
                debugOutput = new FileOutputStream(AppUrls.songTempMp3Path);
            }
            catch(FileNotFoundException e)
            {
                e.printStackTrace();
            }
    }

    public void setAccompanyVolume(float accompanyVolume)
    {
        this.accompanyVolume = accompanyVolume;
    }

    public Handler getHandler()
    {
        return handler;
    }

    public void setInputVolume(float inputVolume)
    {
        this.inputVolume = inputVolume;
    }

    public void release(boolean closeAndWait)
    {
        // With false, it signals a stop and returns at once. With true, it asks the looper to end
        // after the frames already queued, waits up to 10 s for that, then quits it. Either way the
        // handler that run() builds on the new thread is waited for first, as a release just after
        // start comes before it.
        while(handler == null && isAlive())
            try
            {
                sleep(5L);
            }
            catch(InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
        if(!closeAndWait)
        {
            stopped = true;
            handler.sendEmptyMessage(STOP_MUX);
        } else
        {
            handler.sendEmptyMessage(STOP_MUX);
            try
            {
                join(10000L);
            }
            catch(InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
            handler.getLooper().quit();
        }
        try
        {
            if(!callbackMode && debugOutput != null)
            {
                debugOutput.flush();
                debugOutput.close();
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        reset();
    }

    // scales little-endian 16-bit PCM samples in place
    final void applyGain(byte src[], float volume)
    {
        for(int i = 0; i < src.length / 2; i++)
        {
            int high = src[i * 2] & 0xff | src[i * 2 + 1] << 8 & 0xff00;
            // Casting the product back to short wraps values outside 16 bits: 4096 at 0.5 gives
            // 2048, but 30000 at 2.0 gives 60000, which wraps to -5536.
            high = (short)(int)((float)(short)high * volume);
            src[i * 2] = (byte)(high & 0xff);
            src[i * 2 + 1] = (byte)(high >> 8 & 0xff);
        }
    }

    private void reset()
    {
    }

    public static interface PcmCallback
    {
        void onPcm(byte buf[], int size);
    }

    static final int STOP_MUX = 1;
    /**
     * Volatile because run sets it on the encoder thread while release and getHandler read it
     * elsewhere; null until run creates the handler.
     */
    private volatile Handler handler = null;
    int frameSize;
    float gainScale = 0.0F;
    /**
     * Set by release(false) so the handler quits on the next message, dropping frames still
     * queued.
     */
    boolean stopped = false;
    int effectMode = 0;
    long encoderHandle;
    long sideEncoderHandle;
    FileOutputStream debugOutput;
    float inputVolume = 1.0F;
    float accompanyVolume = 1.0F;
    private int encoderBufferSize = 0x18000;
    boolean callbackMode = false;
    PcmCallback callback = null;
    int mode;
    int streamId;
    int chorusId;


}
