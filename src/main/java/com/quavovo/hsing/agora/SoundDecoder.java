/*
 * Plays warmup and accompaniment audio by pushing 2048-byte PCM chunks to AgoraRouter from one
 * background loop that wakes every 10 ms. The loop drains two sources: a ring buffer that
 * WarmDecodeThread fills, and a PCM file that writePcm appends to and pcmReader reads back. The
 * flags paused, muted, ready, prepared and stopped are shared between that loop, the decode
 * threads and callers, and decide when the file is read and when getReadPosition and getDuration
 * report values. startAccompany or startWarmup starts the loop thread once per instance; release
 * stops it and drops the singleton, so the next getInstance builds a fresh decoder.
 */
package com.quavovo.hsing.agora;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.event.HeadsetListener;
import app.audio.decode.AudioRingBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class SoundDecoder implements Runnable, HeadsetListener
{

    /**
     * Set back to null by release, so a later getInstance creates a new decoder with an empty ring
     * buffer and reset flags.
     */
    private static volatile SoundDecoder sharedInstance = null;
    private byte readBuffer[];
    RandomAccessFile pcmReader;
    FileOutputStream pcmWriter;
    private final int maxBufferSize = 409600;
    private final int sampleRate = 44100;
    /**
     * The unit that is pushed and rewound; getDuration also rounds down to it.
     */
    private final int chunkSize = 2048;
    AudioRingBuffer ringBuffer;
    /**
     * Ends both the run loop and WarmDecodeThread's loop; release sets it and nothing sets it
     * false again for that instance.
     */
    boolean stopped;
    private byte frameBuffer[];
    /**
     * WarmDecodeThread sets this true when it finishes or fails.
     */
    private boolean enabled;
    boolean paused;
    private boolean muted;
    /**
     * Must be true before getDuration or getReadPosition report anything other than -1.
     */
    boolean prepared;
    /**
     * Bytes appended to the PCM file since the last startAccompany; the loop reads the file only
     * when this is at least 6144.
     */
    private long bytesWritten;
    /**
     * True right after startAccompany, false after suspendDecoding, and true again 500 ms after
     * resumeDecoding.
     */
    boolean ready;
    /**
     * Bytes of file data the engine has accepted; refused chunks are not counted.
     */
    private long position;
    /**
     * Created at most once per instance, by whichever of startAccompany or startWarmup runs first
     * while not stopped.
     */
    private Thread decodeThread = null;

    private SoundDecoder()
    {
        stopped = true;
        frameBuffer = new byte[2048];
        readBuffer = new byte[2048];
        enabled = true;
        paused = true;
        muted = false;
        prepared = false;
        bytesWritten = 0L;
        ready = false;
        // The headset listener is registered only when the service exists; release removes it
        // under the same check.
        HSingService service = HSingApplication.getInstance().getService();
        if (service != null)
            service.addHeadsetListener(this);
        ringBuffer = new AudioRingBuffer(0x64000);
        stopped = false;
    }

    public void resumeDecoding()
    {
        muted = false;
        (new ReadyDelayThread(this)).start();
    }

    /**
     * Leaves paused set, so after the 500 ms delay the file stays unread while the ring buffer
     * still drains.
     */
    public void restartPlayback()
    {
        paused = true;
        resumeDecoding();
    }

    public void run()
    {
        do
        {
            if (stopped)
                return;
            // Ring-buffer data is pushed even while paused or muted; with no buffered data and
            // playback off, the pass only sleeps.
            if (ringBuffer.getAvailable() > 0 || !paused && !muted)
            {
                boolean frame = ringBuffer.read(frameBuffer);
                int total = 0;
                try
                {
                    // the accompaniment is only read once three chunks are buffered in the PCM file
                    if (pcmReader != null && bytesWritten >= 6144L && !paused && !muted)
                        total = pcmReader.read(readBuffer);
                    // A short read means fewer than 2048 new bytes were in the file; seeking back
                    // by that count leaves them to be read again as a full chunk. Example: 1500
                    // bytes read move the pointer back 1500, and since 1500 is not 2048 no file
                    // data is pushed this pass.
                    if(total > 0)
                    {
                        if (total != 2048)
                            pcmReader.seek(pcmReader.getFilePointer() - total);
                    }
                }
                catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
                // Pushes both sources together, the ring buffer alone, or the file alone. Position
                // advances only when file data is pushed; file data the engine refuses (its queue
                // is full) is read again on a later pass.
                if (frame && total == 2048)
                {
                    if (AgoraRouter.getInstance().pushAudioFrame(readBuffer, 2048, frameBuffer, 2048))
                        position += readBuffer.length;
                    else
                        unreadChunk();
                } else
                if (frame)
                {
                    // The push result is ignored here, so a ring-buffer frame the engine refuses
                    // is not retried.
                    AgoraRouter.getInstance().pushAudioFrame(null, 0, frameBuffer, 2048);
                } else
                if (total == 2048)
                {
                    if (AgoraRouter.getInstance().pushAudioFrame(readBuffer, 2048, null, 0))
                        position += readBuffer.length;
                    else
                        unreadChunk();
                }
            }
            try
            {
                // The 10 ms pause caps each pass at one chunk per source.
                Thread.sleep(10L);
            }
            catch (InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
        } while (true);
    }

    /**
     * Moves the file pointer back by exactly one chunk so the refused chunk is read again;
     * position is left unchanged.
     */
    private void unreadChunk()
    {
        try
        {
            if (pcmReader != null)
                pcmReader.seek(pcmReader.getFilePointer() - chunkSize);
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    public static SoundDecoder getInstance()
    {
        if (sharedInstance == null)
        {
            synchronized (SoundDecoder.class)
            {
                if (sharedInstance == null)
                    sharedInstance = new SoundDecoder();
            }
        }
        return sharedInstance;
    }

    /**
     * Example while playing with 10240 bytes written: position 8192 (2048 behind) is returned,
     * while position 4096 gives -1; when paused, position is returned whatever the gap.
     */
    public long getReadPosition()
    {
        if(prepared && !muted && ready)
        {
            if(paused)
                return position;
            if(bytesWritten - position <= (long) 2048)
                return position;
        }
        return -1L;
    }

    /**
     * The accompaniment's length in PCM bytes (the unit of AgoraImpl's played count), -1 until the
     * decode has finished. Only whole 2048-byte chunks are pushed, so a shorter tail is left out.
     */
    public long getDuration()
    {
        // Example: 5000 bytes written give 5000 - 904 = 4096.
        return prepared ? bytesWritten - bytesWritten % chunkSize : -1L;
    }

    public boolean isPlaying()
    {
        return !paused && !muted;
    }

    public void release()
    {
        // Set first so both loops stop at their next check before the buffer and reader go away.
        stopped = true;
        decodeThread = null;
        ringBuffer.skip(ringBuffer.getAvailable());
        if (pcmReader != null)
        {
            try
            {
                pcmReader.close();
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            pcmReader = null;
        }
        sharedInstance = null;
        HSingService service = HSingApplication.getInstance().getService();
        if (service != null)
            service.removeHeadsetListener(this);
    }

    /**
     * Writes the first i bytes of the array and counts them only after the write succeeds; does
     * nothing while pcmWriter is null.
     */
    void writePcm(byte abyte0[], int i)
    {
        if (pcmWriter != null)
            try
            {
                pcmWriter.write(abyte0, 0, i);
                bytesWritten += i;
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
    }

    public void suspendDecoding()
    {
        // muted stops file reads in the loop, and clearing ready makes getReadPosition return -1
        // until resumeDecoding's delay ends.
        muted = true;
        ready = false;
    }

    public void startAccompany(String path, boolean audio_source, boolean format)
    {
        // Locking on the class keeps two concurrent starts from creating two loop threads.
        synchronized (SoundDecoder.class)
        {
            if (decodeThread == null && !stopped)
            {
                decodeThread = new Thread(this, "SoundDecoder");
                decodeThread.start();
            }
        }
        // All counters are reset before the decode thread starts, and ready is set at once rather
        // than after a delay as in resumeDecoding.
        paused = false;
        prepared = false;
        position = 0L;
        muted = false;
        bytesWritten = 0L;
        ready = true;
        AgoraRouter.getInstance().setHeadsetMode(1);
        (new AccompanyDecodeThread(this, "playAccompanyThraed", path, format, audio_source)).start();
    }
    /**
     * Copies the asset into AppUrls.warmMp3Path in 4096-byte blocks; an I/O error is printed and
     * the copy stops where it failed.
     */
    final void copyAssetToCache(String src_path)
    {
        InputStream inputstream = null;
        FileOutputStream fileoutputstream = null;
        try
        {
            inputstream = HSingApplication.getInstance().getAssets().open(src_path);
            fileoutputstream = new FileOutputStream(new File(AppUrls.warmMp3Path));
            byte abyte0[] = new byte[4096];
            int i;
            do
            {
                i = inputstream.read(abyte0);
                if (i == -1)
                    break;
                fileoutputstream.write(abyte0, 0, i);
            } while (true);
            fileoutputstream.flush();
            fileoutputstream.close();
            inputstream.close();
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        finally
        {
            closeQuietly(fileoutputstream);
            closeQuietly(inputstream);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable)
    {
        if (closeable == null)
            return;
        try
        {
            closeable.close();
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    public void startWarmup(String path)
    {
        synchronized (SoundDecoder.class)
        {
            if (decodeThread == null && !stopped)
            {
                decodeThread = new Thread(this, "SoundDecoder");
                decodeThread.start();
            }
        }
        // Discarding leftover ring data keeps the previous warmup's audio from playing ahead of
        // the new one.
        ringBuffer.skip(ringBuffer.getAvailable());
        AgoraRouter.getInstance().setHeadsetMode(1);
        (new WarmDecodeThread(this, "PlayWarmThread", path)).start();
    }

    /**
     * While the room is ready the headset mode stays 1 whatever is plugged; otherwise it follows
     * plugged, and hasMicrophone is not used.
     */
    @Override
    public void onHeadsetChanged(boolean plugged, boolean hasMicrophone)
    {
        boolean headsetOn;
        if (KRoomHandler.getInstance().isRoomReady())
            headsetOn = true;
        else
            headsetOn = plugged;
        AgoraRouter.getInstance().setHeadsetMode(!headsetOn ? 0 : 1);
    }
}
