/*
 * Decodes a warmup asset to PCM and feeds it into SoundDecoder's ring buffer, which the decoder's
 * run loop then pushes to the audio engine. It first copies the asset to AppUrls.warmMp3Path,
 * opens that file with MediaExtractor and starts a MediaCodec decoder for its first audio track.
 * Each pass queues one sample and then drains every ready output buffer, sleeping while the ring
 * buffer is too full. Each of its three explicit exits sets the decoder's enabled flag back to
 * true.
 */
package com.quavovo.hsing.agora;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.views.AppToast;

import java.io.IOException;
import java.nio.ByteBuffer;

class WarmDecodeThread extends Thread
{

    final SoundDecoder decoder;
    final String path;

    WarmDecodeThread(SoundDecoder sounddecoder, String threadName, String s)
    {
        super(threadName);
        decoder = sounddecoder;
        path = s;
    }

    public void run()
    {
        super.run();
        // The extractor reads the cached copy, so the asset must be copied first.
        decoder.copyAssetToCache(path);
        MediaExtractor mediaextractor;
        mediaextractor = new MediaExtractor();
        MediaFormat mediaformat = null;
        MediaCodec mediacodec = null;
        try {
            mediaextractor.setDataSource(AppUrls.warmMp3Path);
            // The first track whose mime type starts with "audio" wins; if there is none,
            // mediacodec stays null and the check below ends the thread.
            for (int i = 0; i < mediaextractor.getTrackCount(); i++) {
                mediaformat = mediaextractor.getTrackFormat(i);
                String mime = mediaformat.getString("mime");
                if (mime.startsWith("audio")) {
                    mediaextractor.selectTrack(i);
                    mediacodec = MediaCodec.createDecoderByType(mime);
                    mediacodec.configure(mediaformat, null, null, 0);
                    break;
                }
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            decoder.setEnabled(true);
            mediaextractor.release();
            return;
        }
        if (mediacodec == null)
        {
            AppToast.showText(HSingApplication.getInstance(), "decode error");
            decoder.setEnabled(true);
            mediaextractor.release();
            return;
        }
        mediacodec.start();
        while (!decoder.stopped)
        {
            android.media.MediaCodec.BufferInfo bufferinfo = new android.media.MediaCodec.BufferInfo();
            ByteBuffer inputBuffers[] = mediacodec.getInputBuffers();
            ByteBuffer outputBuffers[] = mediacodec.getOutputBuffers();
            // The timeout is 10000 microseconds; a negative index ends the decoding loop, which
            // otherwise stops only when the decoder is stopped.
            int inputIndex = mediacodec.dequeueInputBuffer(10000L);
            if (inputIndex < 0)
                break;
            ByteBuffer inputBuffer = inputBuffers[inputIndex];
            inputBuffer.clear();
            int sampleSize = mediaextractor.readSampleData(inputBuffer, 0);
            if (sampleSize < 0)
            {
                // Flag 4 is MediaCodec.BUFFER_FLAG_END_OF_STREAM, queued with zero size once the
                // extractor has no samples left; every sample is given presentation time 0.
                mediacodec.queueInputBuffer(inputIndex, 0, 0, 0L, 4);
                mediaextractor.advance();
            } else
            {
                mediacodec.queueInputBuffer(inputIndex, 0, sampleSize, 0L, 0);
                mediaextractor.advance();
            }
            int outputIndex = mediacodec.dequeueOutputBuffer(bufferinfo, 10000L);
            // Drains all output that is ready before the next input sample is queued, so decoded
            // audio never piles up inside the codec.
            while (outputIndex >= 0)
            {
                ByteBuffer outputBuffer = outputBuffers[outputIndex];
                int size = bufferinfo.size;
                if (size > 0)
                {
                    byte pcm[] = new byte[size];
                    outputBuffer.get(pcm);
                    outputBuffer.clear();
                    // wait until the ring buffer can take the whole chunk
                    while (decoder.ringBuffer.getFreeSpace() <= size)
                    {
                        try
                        {
                            Thread.sleep(10L);
                        }
                        catch (InterruptedException interruptedexception)
                        {
                            interruptedexception.printStackTrace();
                        }
                    }
                    decoder.ringBuffer.push(pcm);
                }
                // false returns the buffer to the codec without rendering it to a surface.
                mediacodec.releaseOutputBuffer(outputIndex, false);
                outputIndex = mediacodec.dequeueOutputBuffer(bufferinfo, 10000L);
            }
        }
        // Reached when the loop ends; the codec is flushed and released before the extractor.
        decoder.setEnabled(true);
        mediacodec.flush();
        mediacodec.release();
        mediaextractor.release();
    }
}
