/*
 * Holds a list of YUV 4:2:0 colour format codes, filled once when the class loads, and declares a
 * native conversion call that takes source and destination byte buffers, their sizes, frame width
 * and height, stride, slice height and a rotation.
 */
package com.ralbevan.mobile.codec;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * This only stops lint from flagging the API 16 MediaCodecInfo constants; it adds no runtime
 * version check.
 */
@TargetApi(16)
public class ColorConversion {
  // List of supported colour formats
  public static final ArrayList<Integer> supportedColorFormats = new ArrayList<Integer>();

  static {
    // ArrayList keeps these in insertion order and does not reject duplicates.
    supportedColorFormats.add(MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar);
    supportedColorFormats.add(MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar);
    supportedColorFormats.add(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
    supportedColorFormats.add(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
    supportedColorFormats.add(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar);
    supportedColorFormats.add(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar);
    // Vendor-specific Qualcomm formats not exposed by the SDK
    supportedColorFormats.add(0x7fa30c03);
    supportedColorFormats.add(0x7fa30c04);
  }
  
  // Native methods
  public static native int convert2Yuv420p(int srcFormat, ByteBuffer src, int size,
      ByteBuffer dst, int dstCapacity, int width,
      int height, int stride, int sliceHeight, int rotate);
}
