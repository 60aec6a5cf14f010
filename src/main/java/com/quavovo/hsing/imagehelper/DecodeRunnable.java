/*
 * Runs on a VideoFrameDecoder's background thread. It opens the video and records its size and
 * duration on the decoder, then decodes frames into pooled bitmaps and queues them with their
 * timestamps. It stops when the decoder is stopped or, when not looping, when the stream ends, and
 * it releases the extractor on either exit.
 */
package com.quavovo.hsing.imagehelper;

import JNI.pack.yuv;

import android.graphics.Bitmap;

import app.encoder.YuvFrameDecoder;

import java.util.Queue;

final class DecodeRunnable implements Runnable {
  final VideoFrameDecoder decoder;

  DecodeRunnable(VideoFrameDecoder decoder) {
    this.decoder = decoder;
  }

  @Override
  public final void run() {
    this.decoder.setExtractor(new YuvFrameDecoder(VideoFrameDecoder.getVideoPath(this.decoder)));
    VideoFrameDecoder.setWidth(this.decoder, this.decoder.getExtractor().width);
    VideoFrameDecoder.setHeight(this.decoder, this.decoder.getExtractor().height);
    this.decoder.setDuration(this.decoder.getExtractor().durationMs);
    // One int per pixel, reused for every frame; the queued bitmaps are sized from the same width
    // and height.
    this.decoder.setPixelBuffer(new int[VideoFrameDecoder.getWidth(this.decoder) * VideoFrameDecoder.getHeight(this.decoder)]);

    long[] dstTimestamp = new long[1];

    while(!this.decoder.isStopped()) {
      // Back-pressure: once the queue holds maxQueueSize frames (16), the thread sleeps 20 ms and
      // then checks the stop flag again instead of decoding.
      if (this.decoder.getFrames().size() >= this.decoder.getMaxQueueSize()) {
        try {
          Thread.sleep(20L);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        // dstTimestamp is a one-element out parameter filled by decodeFrame. A null result is
        // treated as the end of the stream.
        byte[] data = this.decoder.getExtractor().decodeFrame(dstTimestamp);
        if (data != null) {
          yuv.i420toargbint(data, this.decoder.getPixelBuffer(), VideoFrameDecoder.getWidth(this.decoder), VideoFrameDecoder.getHeight(this.decoder));
          Bitmap bitmap = BitmapPoolHolder.companion.obtain(VideoFrameDecoder.getWidth(this.decoder), VideoFrameDecoder.getHeight(this.decoder));
          bitmap.setPixels(this.decoder.getPixelBuffer(), 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
          Queue<TimedFrame> frames = this.decoder.getFrames();
          TimedFrame f = new TimedFrame();
          f.setBitmap(bitmap);
          f.setTimestamp(dstTimestamp[0]);
          frames.offer(f);
        } else if (VideoFrameDecoder.isLoop(this.decoder)) {
          // end of stream: rewind when looping
          this.decoder.getExtractor().seekToStart();
        } else {
          if (this.decoder.getExtractor() != null) {
            this.decoder.getExtractor().release();
          }

          return;
        }
      }
    }

    if (this.decoder.getExtractor() != null) {
      this.decoder.getExtractor().release();
    }
  }
}
