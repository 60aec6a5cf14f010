/*
 * Copies the first audio track of the file at owner.getPath() into a new MP4 at
 * owner.getOutFilePath() using the native Mp4Muxer, then reports the result to the owning dialog.
 * run() creates the output file, finds the first track whose mime starts with "audio", adds an AAC
 * track whose header comes from buildHeader, and writes each sample until the extractor runs out.
 * Any exception calls onSaveFailed. Otherwise the progress is set to 100 and message 3 is sent if
 * the dialog is showing, and the output file is deleted if the save was cancelled.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.Mp4Muxer;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.nio.ByteBuffer;

final class AacMuxTask implements Runnable {
    final SaveWorksDialog owner;

    AacMuxTask(SaveWorksDialog saveWorksDialog) {
        owner = saveWorksDialog;
    }

    @Override
    public final void run() {
        Mp4Muxer.createMp4File(owner.getOutFilePath());
        MediaExtractor mediaExtractor = null;
        // Set after the end-of-stream close, so the finally block does not close the output file a
        // second time.
        boolean mp4Closed = false;
        boolean failed = false;
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(owner.getPath());
            int lastTrack = mediaExtractor.getTrackCount() - 1;
            for (int trackIndex = 0; trackIndex <= lastTrack; trackIndex++) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(trackIndex);
                String mime = trackFormat.getString("mime");
                // only the first audio track is copied into the mp4
                if (kotlin.text.StringsKt.startsWith(mime, "audio", false)) {
                    int sampleRate = trackFormat.getInteger("sample-rate");
                    int channelCount = trackFormat.getInteger("channel-count");
                    byte[] headerBytes = owner.buildHeader(2, sampleRate, channelCount);
                    // The first argument is 44100 * 1024 / sampleRate in integer math: 44100 Hz
                    // gives 1024 and 22050 Hz gives 2048.
                    Mp4Muxer.mp4AddAACTrack(44100 * 1024 / sampleRate, headerBytes, headerBytes.length);
                    mediaExtractor.selectTrack(trackIndex);
                    // Each sample has to fit in this 102400-byte buffer, which is reused for every
                    // read.
                    ByteBuffer buffer = ByteBuffer.allocate(102400);
                    while (true) {
                        int readSampleData = mediaExtractor.readSampleData(buffer, 0);
                        if (readSampleData < 0) {
                            Mp4Muxer.closeMp4File();
                            mp4Closed = true;
                            break;
                        }
                        byte[] sample = new byte[readSampleData];
                        buffer.get(sample);
                        // Clearing the buffer lets the next readSampleData write from offset 0
                        // again.
                        buffer.clear();
                        Mp4Muxer.mp4WriteAACData(sample, readSampleData, 0L);
                        mediaExtractor.advance();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        } finally {
            // Also reached when no audio track exists, so the file created on the first line is
            // still closed.
            if (!mp4Closed) {
                Mp4Muxer.closeMp4File();
            }
            mediaExtractor.release();
        }
        // The failure is reported only after the native file and the extractor have been released.
        if (failed) {
            owner.onSaveFailed();
            return;
        }
        if (owner.isShowing()) {
            owner.getProgressView().setDownloadProgress(100);
            owner.getHandler().sendEmptyMessage(3);
        }
        // Cancellation is checked only after the whole copy, so a cancelled save still writes the
        // full file and then deletes it.
        if (owner.getCancelled()) {
            new File(owner.getOutFilePath()).delete();
        }
    }
}
