/*
 * Decodes a video on a background thread into a bounded queue of timestamped bitmaps that the
 * caller drains by playback time. start launches DecodeRunnable, which fills in width, height,
 * duration, the extractor and the pixel buffer. getFrameAt pops the frames due at a given time,
 * and stop clears the queue and signals the thread to finish.
 */
package com.quavovo.hsing.imagehelper;

import android.graphics.Bitmap;

import app.encoder.YuvFrameDecoder;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class VideoFrameDecoder {
  private final String videoPath;
  private final boolean loop;
  private int width;
  private int height;
  private long duration;
  private final int maxQueueSize;
  /**
   * The queue is shared between the decode thread, which offers frames, and the caller, which
   * peeks and polls them.
   */
  private final Queue<TimedFrame> frames;
  private Thread thread;
  private YuvFrameDecoder extractor;
  private volatile boolean stopped;
  private int[] pixelBuffer;

  public VideoFrameDecoder(String videoPath, boolean loop) {
    this.videoPath = videoPath;
    this.loop = loop;
    // 480x480 is used until the decode thread reads the real size from the extractor.
    this.width = 480;
    this.height = 480;
    this.maxQueueSize = 16;
    this.frames = new ConcurrentLinkedQueue<>();
  }

  public static final String getVideoPath(VideoFrameDecoder decoder) {
    return decoder.videoPath;
  }

  public final Queue<TimedFrame> getFrames() {
    return this.frames;
  }

  public final boolean isStopped() {
    return this.stopped;
  }

  public final YuvFrameDecoder getExtractor() {
    return this.extractor;
  }

  public final void setExtractor(YuvFrameDecoder extractor) {
    this.extractor = extractor;
  }

  public final int[] getPixelBuffer() {
    return this.pixelBuffer;
  }

  public final void setPixelBuffer(int[] pixelBuffer) {
    this.pixelBuffer = pixelBuffer;
  }

  public final void setDuration(long duration) {
    this.duration = duration;
  }

  public final long peekTimestamp() {
    return !this.frames.isEmpty() ? this.frames.peek().getTimestamp() / 1000 : -1L;
  }

  public final int getMaxQueueSize() {
    return this.maxQueueSize;
  }

  public final Bitmap pollBitmap() {
    TimedFrame f = this.frames.poll();
    return f != null ? f.getBitmap() : null;
  }

  public final void start() {
    if (this.thread == null) {
      this.thread = new Thread(new DecodeRunnable(this));
      Thread thread = this.thread;
      thread.start();
    }

  }

  public final void stop() {
    this.frames.clear();
    this.stopped = true;
    this.thread = null;
  }

  public final Bitmap getFrameAt(long timeMs) {
    long ts = this.peekTimestamp();
    if (this.duration != 0L) {
      // Once the duration is known, time wraps for looping playback: with duration 4000, time 9500
      // becomes 1500.
      timeMs %= this.duration;
    }

    Bitmap result = null;
    // drop every frame up to the requested time, keeping the latest one
    while(ts != -1L && ts <= timeMs) {
      if (result != null) {
        BitmapPoolHolder.companion.recycle(result);
      }

      result = this.pollBitmap();
      ts = this.peekTimestamp();
    }

    return result;
  }

  public static final boolean isLoop(VideoFrameDecoder decoder) {
    return decoder.loop;
  }

  public static final void setWidth(VideoFrameDecoder decoder, int width) {
    decoder.width = width;
  }

  public static final void setHeight(VideoFrameDecoder decoder, int height) {
    decoder.height = height;
  }

  public static final int getWidth(VideoFrameDecoder decoder) {
    return decoder.width;
  }

  public static final int getHeight(VideoFrameDecoder decoder) {
    return decoder.height;
  }
}
