package com.quavovo.hsing.imagehelper;

import android.media.MediaMetadataRetriever;

/**
 * Reads facts of a media file, such as the length of a template's video.
 */
public final class MediaProbe {
  public static final MediaProbe INSTANCE = new MediaProbe();

  private MediaProbe() {
  }

  /** The duration in ms of the media file at path, or 0 when it can't be read. */
  public final long getDuration(String path) {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(path);
      String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      return duration == null ? 0L : Long.parseLong(duration);
    } catch (RuntimeException e) {
      return 0L;
    } finally {
      try {
        retriever.release();
      } catch (Exception ignored) {
      }
    }
  }
}
