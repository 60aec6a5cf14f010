/*
 * Reads an MV template from assets and turns it into timed render layers. loadTemplate parses
 * data.json with Gson. buildClipLayer walks the template's main clips in a cycle, giving each a
 * time range that may overlap the previous one and a renderer, until the total duration is filled.
 * buildVideoLayer wraps one video file as a single full-length clip.
 */
package com.quavovo.hsing.imagehelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.google.gson.Gson;
import com.quavovo.hsing.model.Clip;
import com.quavovo.hsing.model.MvTemplate;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.video.player.TimeRange;
import com.quavovo.hsing.video.layer.BufferedLayer;
import com.quavovo.hsing.preview.layer.BaseLayer;
import com.quavovo.hsing.preview.layer.FrameSequenceLayer;
import com.quavovo.hsing.preview.layer.ImageLayer;
import com.quavovo.hsing.lyric.effect.bitmap.BitmapMaskEffect;
import com.quavovo.hsing.video.player.track.VideoRenderTrack;

import kotlin.io.TextStreamsKt;

import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

public final class MvTemplateLoader {
  public static final MvTemplateLoader INSTANCE = new MvTemplateLoader();

  private MvTemplateLoader() {
  }

  public final MvTemplate loadTemplate(Context context, String assetTemplateDir) {
    try {
      InputStreamReader reader = new InputStreamReader(context.getAssets().open(assetTemplateDir + "/data.json"));
      StringBuilder builder = new StringBuilder();
      for (String line : TextStreamsKt.readLines(reader)) {
        builder.append(line);
      }

      Gson gson = new Gson();
      Object template = gson.fromJson(builder.toString(), MvTemplate.class);
      return (MvTemplate) template;
    } catch (Throwable e) {
      // Any failure, including a checked IOException, is rethrown unchanged through sneakyThrow.
      // sneakyThrow never returns normally, so the outer throw is never reached.
      throw sneakyThrow(e);
    }
  }

  public final BufferedLayer buildClipLayer(MvTemplate template, List<? extends Uri> images, Bitmap holder, long totalDuration) {
    TimeRange layerRange = new TimeRange(0L, totalDuration);
    BufferedLayer layer = new BufferedLayer(layerRange);
    boolean first = true;
    long curRange = 0L;
    int imageIndex = 0;
    int clipIndex = 0;

    while(curRange < totalDuration) {
      // Clips are taken cyclically through clipIndex, so a template shorter than totalDuration
      // repeats from its first clip.
      Clip clip = template.getMain().get(clipIndex);
      long duration1 = clip.getDuration();
      // For a non-user clip with a video, the length comes from probing the file; when the probe
      // returns -1, the configured duration is kept.
      if (!Boolean.TRUE.equals(clip.isUserPic())) {
        CharSequence videoRes = clip.getVideoRes();
        boolean noVideoRes = videoRes == null || videoRes.length() == 0;
        if (!noVideoRes) {
          long videoDur = MediaProbe.INSTANCE.getDuration(StorageUtil.getMvTemplateDir() + template.getName() + "/" + clip.getVideoRes());
          duration1 = videoDur != -1L ? videoDur : duration1;
        }
      }

      // clips overlap the previous one by the configured time
      Long overlap = clip.getClipOverlapTime();
      // Example: a previous range ending at 5000, overlap 500 and duration 3000 give the range
      // 4500 to 7500. A start before 0 is clamped to 0.
      long start = curRange - (overlap != null ? overlap : 0L);
      if (start < 0L) {
        start = 0L;
      }
      curRange = duration1 + start;
      TimeRange clipRange = new TimeRange(start, curRange);

      BitmapMaskEffect maskEffect = null;
      // Only the "mask" transition with a mask video gets a mask effect, spanning from the clip
      // start for the mask video's probed length. The effect goes to whichever renderer is built
      // below.
      if ("mask".equals(clip.getTransType())) {
        CharSequence maskVideo = clip.getMaskVideo();
        boolean noMaskVideo = maskVideo == null || maskVideo.length() == 0;
        if (!noMaskVideo) {
          String videoPath = StorageUtil.getMvTemplateDir() + template.getName() + "/" + clip.getMaskVideo();
          long videoDuration = MediaProbe.INSTANCE.getDuration(videoPath);
          TimeRange maskRange = new TimeRange(start, start + videoDuration);
          Rect bounds = new Rect();
          maskEffect = new BitmapMaskEffect(maskRange, videoPath, bounds, clip);
        }
      }

      // The renderer is chosen by first match: the clip's own video as a frame sequence, then its
      // own image, then the next user image. User-picture clips, and clips with neither resource,
      // always take the last branch.
      BaseLayer render = null;
      if (!Boolean.TRUE.equals(clip.isUserPic())) {
        CharSequence videoRes = clip.getVideoRes();
        boolean noVideoRes = videoRes == null || videoRes.length() == 0;
        if (!noVideoRes) {
          String videoPath = StorageUtil.getMvTemplateDir() + template.getName() + "/" + clip.getVideoRes();
          render = new FrameSequenceLayer(clip, clipRange, videoPath, maskEffect, first);
        }
      }

      if (render == null && !Boolean.TRUE.equals(clip.isUserPic())) {
        CharSequence imageRes = clip.getImageRes();
        boolean noImageRes = imageRes == null || imageRes.length() == 0;
        if (!noImageRes) {
          String imagePath = StorageUtil.getMvTemplateDir() + template.getName() + "/" + clip.getImageRes();
          File file = new File(imagePath);
          Uri uri = Uri.fromFile(file);
          render = new ImageLayer(clip, clipRange, uri, holder, maskEffect, first);
        }
      }

      if (render == null) {
        // imageIndex advances for every clip, even those using template resources, so user images
        // are matched by clip position modulo the image count.
        Uri uri = images.get(imageIndex);
        render = new ImageLayer(clip, clipRange, uri, holder, maskEffect, first);
      }

      layer.addClip(new VideoRenderTrack(clipRange, render));
      clipIndex = (clipIndex + 1) % template.getMain().size();
      imageIndex = (imageIndex + 1) % images.size();
      first = false;
    }

    return layer;
  }

  public final BufferedLayer buildVideoLayer(MvTemplate template, String mv, long totalDuration) {
    TimeRange layerRange = new TimeRange(0L, totalDuration);
    BufferedLayer layer = new BufferedLayer(layerRange);
    // Only the first template clip is used, to configure one frame-sequence renderer over the
    // whole duration with no mask.
    Clip clip = template.getMain().get(0);
    TimeRange clipRange = new TimeRange(0L, totalDuration);
    FrameSequenceLayer videoLayer = new FrameSequenceLayer(clip, clipRange, mv, null, false);
    layer.addClip(new VideoRenderTrack(clipRange, videoLayer));
    return layer;
  }

  // rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
