package com.quavovo.hsing.dialog;

import JNI.pack.Mp4Muxer;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.nio.ByteBuffer;

import kotlin.text.StringsKt;

/**
 * Copies the first audio track of the dialog's source into an MP4 at the output path without
 * re-encoding, then reports completion.
 */
final class AudioMuxTask implements Runnable {
    final SaveWorksDialog dialog;
    @Override
    public final void run() {

        // The output file is created before the source is opened, so it exists even if extraction
        // fails. A failed extraction or a cancel removes it.
        Mp4Muxer.createMp4File(dialog.getOutFilePath());

        MediaExtractor mediaExtractor = null;
        boolean failed = false;
        try {
            try {
                //初始化多媒体提取器
                mediaExtractor = new MediaExtractor();
                //设置数据源
                mediaExtractor.setDataSource(dialog.getPath());
                final int size = mediaExtractor.getTrackCount() - 1;
                for (int c = 0; c <= size; c++) {
                    MediaFormat format = mediaExtractor.getTrackFormat(c);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    // Case-sensitive match on the MIME type. The first audio track found is the
                    // only one written.
                    if (StringsKt.contains(mime, "audio", false)) {
                        int profile = 2;
                        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        int chanelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        // 用来标记AAC格式配置
                        byte[] mAudioCsdInfo = dialog.buildHeader(profile, sampleRate, chanelCount);
                        // Integer division, e.g. 44100 Hz gives 44100*1024/44100 = 1024 and 22050
                        // Hz gives 2048.
                        Mp4Muxer.mp4AddAACTrack(44100 * 1024 / sampleRate, mAudioCsdInfo, mAudioCsdInfo.length);
                        //选择音频轨道
                        mediaExtractor.selectTrack(c);
                        // Each sample must fit in 102400 bytes, since readSampleData writes at
                        // offset 0 of this buffer.
                        ByteBuffer buffer = ByteBuffer.allocate(100*1024);
                        while (true) {
                            int sampleSize = mediaExtractor.readSampleData(buffer, 0);
                            if (sampleSize < 0) {
                                // The extractor reports the end of the track; the MP4 is closed
                                // in the finally block.
                                break;
                            } else {
                                byte[] tempData = new byte[sampleSize];
                                buffer.get(tempData);
                                // Resets position and limit before the next readSampleData.
                                buffer.clear();
                                //采样时间戳和文件长度
                                Mp4Muxer.mp4WriteAACData(tempData, sampleSize, 0);
                                //前进到下一个采样
                                mediaExtractor.advance();
                            }
                        }
                        // Stops after the first audio track so later tracks are not added.
                        break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
        } finally {
            // Releases the extractor and closes the MP4 whether or not muxing threw.
            mediaExtractor.release();
            Mp4Muxer.closeMp4File();
        }
        if (failed) {
            dialog.onSaveFailed();
            return;
        }

        if(dialog.isShowing()) {
            dialog.getProgressView().setDownloadProgress(100);
            dialog.getHandler().sendEmptyMessage(3);
        }
        if(dialog.getCancelled()){
            new File(dialog.getOutFilePath()).delete();
        }
    }
    AudioMuxTask(SaveWorksDialog dialog) {
        this.dialog = dialog;

    }
}
