/*
 * Reads the decoded accompaniment PCM file in 2048-byte chunks, encodes it to HE-AAC with
 * MediaCodec and passes each encoded buffer to Mp4Muxer, while moving the dialog's progress bar
 * from 50 to 99. A single loop feeds one input chunk per pass and then drains the ready output.
 * The first non-empty encoded buffer goes to mp4AddAACTrack and each later one to mp4WriteAACData.
 * The dialog's flags steer the loop: getDismissed2 stops it, and getIdle allows end of stream to
 * be queued once the file yields no more data. Afterwards it marks the dialog dismissed, releases
 * the encoder and the file, closes the MP4, and reports completion or deletes the output if the
 * save was cancelled.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.Mp4Muxer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.quavovo.hsing.utils.AppUrls;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Holds only the dialog, which supplies the player duration, progress view, handler, output path
 * and the flags polled while encoding.
 */
final class AacEncodeTask implements Runnable {
    final SaveWorksDialog dialog;
    @Override
    public final void run() {

        // Declared outside the setup block so that the cleanup at the end can stop and release the
        // codec.
        MediaCodec encoder = null;
        try {

            try {
                // The encoder is configured for stereo, 44.1 kHz, 96 kbit/s HE-AAC, which must
                // match how the PCM file is laid out.
                encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                MediaFormat mOutputFormat = new MediaFormat();
                mOutputFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
                mOutputFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
                mOutputFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100);
                mOutputFormat.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
                mOutputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectHE);
                //录制音频的buffersize
                mOutputFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 2048);
                encoder.configure(mOutputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                //开启MediaCodec编码
                encoder.start();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                if (encoder != null) {
                    encoder.release();
                }
                Mp4Muxer.closeMp4File();
                throw e;
            }

            // Opened only after the encoder has started, and closed in the finally block together
            // with the encoder and the MP4.
            RandomAccessFile randomAccessFile = new RandomAccessFile(AppUrls.decAccomPcmPath, "r");
            try {
                // This matches KEY_MAX_INPUT_SIZE, so one read never holds more than one input
                // buffer can take.
                byte[] chunk = new byte[2048];
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

                int readRatio = 0;
                // Counts reads that returned no data while the dialog was idle, summed across
                // passes; end of stream is attempted from the second one on.
                int idleCount = 0;
                // Stays true until the first encoded buffer with data, which is sent to
                // mp4AddAACTrack instead of mp4WriteAACData.
                boolean isFirst = true;
                // Keeps end of stream from being queued more than once.
                boolean eosQueued = false;
                boolean outputDone = false;
                long totalRead = 0;
                // 44100Hz、双声道、16位PCM每秒176400字节
                final long all = dialog.getPlayer().getDurationMs() * 176400 / 1000;

                // Runs until the dialog is dismissed, or until the encoder has emitted end of
                // stream after reads returned no data twice while isIdle is true.
                while (!dialog.getDismissed2() && !outputDone) {
                    // At end of file this returns -1, so the else branch runs, and the encoder
                    // gets end of stream only once the dialog reports idle.
                    int count = randomAccessFile.read(chunk);
                    if (count > 0) {
                        totalRead += count;
                        // Clamped so that progress stops at 99 if the file holds more bytes than
                        // the player duration predicts.
                        if (totalRead > all) {
                            totalRead = all;
                        }
                        // Maps bytes read onto 50..99. For example, a 10000 ms duration gives all
                        // = 1,764,000, and after 882,000 bytes the value is 50 + 49*882000/1764000
                        // = 50 + 24 = 74.
                        readRatio = (int) (50 + (49 * totalRead) / all);
                        dialog.getProgressView().setDownloadProgress(readRatio);
                        //通知MediaCodec进行编码
                        int inputIndex = encoder.dequeueInputBuffer(10000);
                        if (inputIndex >= 0) {
                            ByteBuffer[] inputBuffers = encoder.getInputBuffers();
                            ByteBuffer byteBuffer = inputBuffers[inputIndex];
                            byteBuffer.clear();
                            byteBuffer.put(chunk, 0, count);
                            // Every input buffer is queued with presentation time 0 and no flags.
                            encoder.queueInputBuffer(inputIndex, 0, count, 0, 0);
                        } else {
                            // No free input buffer: step back so the chunk is read again.
                            totalRead -= count;
                            randomAccessFile.seek(randomAccessFile.getFilePointer() - count);
                        }
                    } else if(dialog.getIdle() && !eosQueued){
                        // A second empty read while idle is required first; if no input buffer
                        // frees up within 10 ms, the attempt repeats on later passes because the
                        // counter stays at 2 or more.
                        if(++idleCount >= 2){
                            int eosIndex = encoder.dequeueInputBuffer(10000);
                            if (eosIndex >= 0) {
                                // An empty buffer flagged END_OF_STREAM makes the encoder flush,
                                // and the drain loop sets outputDone when that flag returns on an
                                // output buffer.
                                encoder.queueInputBuffer(eosIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                eosQueued = true;
                            }
                        }
                    }
                    //获取MeidaCodec的输出队列
                    ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
                    int outputIndex = encoder.dequeueOutputBuffer(info, 10000);
                    // Drains all ready output buffers and stops on any status code, on end of
                    // stream or on dismissal.
                    while (true) {
                        if (dialog.getDismissed2()) {
                            break;
                        }
                        // A format change is not forwarded to the muxer; draining simply resumes
                        // on the next outer pass.
                        if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            break;
                        }
                        if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            outputBuffers = encoder.getOutputBuffers();

                            break;
                        }
                        if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            break;
                        }
                        //若不返回,则可以获取输出缓冲区
                        if (outputIndex >= 0) {
                            //根据缓冲区的index获取缓冲区
                            ByteBuffer byteBuffer = outputBuffers[outputIndex];
                            //buffer转byte
                            if (info.size > 0) {

                                // A fresh array is made for each frame, and only the valid range
                                // from offset to offset+size is copied.
                                byte[] outData = new byte[info.size];

                                byteBuffer.position(info.offset);
                                byteBuffer.limit(info.offset + info.size);
                                byteBuffer.get(outData);
                                if (isFirst)
                                {
                                    Mp4Muxer.mp4AddAACTrack(2048,outData,info.size);
                                    isFirst = false;
                                } else{
                                    Mp4Muxer.mp4WriteAACData(outData, info.size, 0);
                                }

                            }
                            // Each output buffer is returned to the codec after copying, including
                            // empty ones that carry only flags.
                            encoder.releaseOutputBuffer(outputIndex, false);
                            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                outputDone = true;
                                break;
                            }
                            // Fetches the next ready buffer, so several encoded frames can be
                            // drained in one outer pass.
                            outputIndex = encoder.dequeueOutputBuffer(info, 10000);
                        }

                    }
                    // Paces the loop. An interrupt here throws InterruptedException, which the
                    // catch below absorbs before cleanup runs.
                    Thread.sleep(10);
                }
            } catch (Exception e) {
                // Any failure in the loop, I/O included, is only printed; cleanup and the
                // completion report still run afterwards.
                e.printStackTrace();
            }

            // Set whichever way the loop ended, whether by dismissal, end of stream or an
            // exception.
            dialog.setDismissed2(true);

            try {
                if (encoder != null) {
                    // Stop is in the try and release is in the finally, so the codec, the file and
                    // the MP4 are still closed if stop throws.
                    encoder.stop();
                }
            } finally {
                if (encoder != null) {
                    encoder.release();
                }
                randomAccessFile.close();
                Mp4Muxer.closeMp4File();
            }
        } catch (Throwable t) {
            // Rethrows any failure from setup or cleanup unchanged, even though run cannot declare
            // checked exceptions; the reporting below is then skipped.
            throw sneakyThrow(t);
        }
        // Progress is set to 100 and message 3 is sent only while the dialog is showing.
        if(dialog.isShowing()) {
            dialog.getProgressView().setDownloadProgress(100);
            dialog.getHandler().sendEmptyMessage(3);
        }
        // A cancel deletes the finished output after encoding has completed.
        if(dialog.getCancelled()){
            new File(dialog.getOutFilePath()).delete();
        }
    }
     AacEncodeTask(SaveWorksDialog dialog) {
        this.dialog = dialog;

    }

    // 原样抛出异常，无需声明受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
