package com.quavovo.hsing.agora;

import JNI.pack.AudioJNI;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.StorageUtil;
import app.audio.decode.AudioRingBuffer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

class AccompanyDecodeThread extends Thread
{

    final SoundDecoder decoder;
    final String path;
    final boolean resample;
    final boolean duplicateLeftChannel;

    /**
     * The fourth argument becomes resample and the fifth becomes duplicateLeftChannel.
     * startAccompany passes format, then audio_source.
     */
    AccompanyDecodeThread(SoundDecoder sounddecoder, String threadName, String s, boolean channel, boolean sample)
    {
        super(threadName);
        decoder = sounddecoder;
        path = s;
        resample = channel;
        duplicateLeftChannel = sample;
    }

    public void run()
    {
        super.run();
        try
        {
            // Close the old reader before the writer truncates sdec.pcm. The writer is created
            // first so the file exists when it is opened read-only.
            if (decoder.pcmReader != null)
            {
                decoder.pcmReader.close();
                decoder.pcmReader = null;
            }
            decoder.pcmWriter = new FileOutputStream((new StringBuilder()).append(StorageUtil.getRootDir()).append("/sdec.pcm").toString());
            decoder.pcmReader = new RandomAccessFile((new StringBuilder()).append(StorageUtil.getRootDir()).append("/sdec.pcm").toString(), "r");
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        String path = this.path;
        // Only in the resample flavor: the input is converted into temps.hsing and that file is
        // decoded instead.
        if(AppFlavor.isResampleFlavor() && resample)
        {
            AudioJNI.a(HSingApplication.getInstance(), this.path, (new StringBuilder()).append(AppUrls.baseDir).append("temps.hsing").toString());
            path = (new StringBuilder()).append(AppUrls.baseDir).append("temps.hsing").toString();
        }
        long progressChanger = AudioJNI.a();
        // Stays 44100 until the decoder reports a rate, so the teardown at the end runs only if a
        // different rate was actually seen.
        int sample_rate = 44100;
        RandomAccessFile randomaccessfile = null;
        try
        {
            randomaccessfile = new RandomAccessFile(path, "r");
            byte header[] = new byte[4];
            randomaccessfile.read(header);
            randomaccessfile.seek(0L);
            // skip a leading ID3v2 tag, its size is stored as a 7-bit-per-byte integer
            if (header[0] == 73 && header[1] == 68 && header[2] == 51)
            {
                byte tagHeader[] = new byte[10];
                randomaccessfile.read(tagHeader);
                int tagSize = 0;
                for (int index = 6; index < 9; index++)
                {
                    // Bytes 6 to 8 are shifted by 7 bits each and byte 9 is added below. For
                    // example, bytes 0,1,0 and byte 9 = 16 give 16384 + 16 + 10, so the seek goes
                    // to 16410.
                    tagSize = (tagSize + tagHeader[index]) * 128;
                }

                randomaccessfile.seek(tagSize + (tagHeader[9] + 10));
            }
            // Encoded input is fed in 104-byte reads; the decoded output goes into pcm.
            byte encoded[] = new byte[104];
            byte pcm[] = new byte[20480];
            AudioRingBuffer audioringbuffer = new AudioRingBuffer(96000);
            byte resampled[] = new byte[10000];
            byte resampleInput[] = null;
            boolean waitingForFormat = true;
            int chunkSize = 0;
            // Ends on stop, pause or end of file; a pause does not resume this thread.
            while (!decoder.stopped && !decoder.paused && randomaccessfile.read(encoded) != -1)
            {
                int decodedLength = AudioJNI.a(progressChanger, encoded, pcm);
                if (waitingForFormat)
                {
                    int rate = AudioJNI.b(progressChanger);
                    if (rate > 0)
                    {
                        // For example, 48000 gives 9600-byte chunks for each resample pass.
                        chunkSize = rate / 5;
                        sample_rate = rate;
                        if (rate != 44100)
                            AudioJNI.a(2, rate, 44100);
                        waitingForFormat = false;
                    }
                }
                // Output decoded before a rate is known is dropped.
                if (waitingForFormat || decodedLength <= 0)
                    continue;
                if (duplicateLeftChannel)
                {
                    // copy the left sample of every stereo frame onto the right one
                    for (int offset = 0; offset < decodedLength; offset += 4)
                    {
                        pcm[offset + 2] = pcm[offset];
                        pcm[offset + 3] = pcm[offset + 1];
                    }
                }
                // At 44100 the output goes straight to the PCM file without buffering.
                if (44100 == sample_rate)
                {
                    decoder.writePcm(pcm, decodedLength);
                    continue;
                }
                audioringbuffer.writeRange(pcm, 0, decodedLength);
                if (resampleInput == null)
                    resampleInput = new byte[chunkSize];
                // Fewer than chunkSize bytes stay in the ring buffer until more arrive.
                while (audioringbuffer.getAvailable() >= chunkSize)
                {
                    audioringbuffer.read(resampleInput);
                    int resampledLength = AudioJNI.a(resampleInput, resampleInput.length, resampled);
                    if (resampledLength > 0)
                        decoder.writePcm(resampled, resampledLength);
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        if (randomaccessfile != null)
        {
            try
            {
                randomaccessfile.close();
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        if (sample_rate != 44100)
            AudioJNI.b();
        AudioJNI.c(progressChanger);
        // Set on every exit path, including errors and stops, before the writer is closed.
        decoder.prepared = true;
        try
        {
            decoder.pcmWriter.close();
        }
        catch (IOException ioexception1)
        {
            ioexception1.printStackTrace();
        }
    }
}
