/*
 * Abstract contract for converting a source frame to YUV420p, passing a frame buffer to a hardware
 * decoder and reading a decoder config.
 */
package com.ralbevan.mobile.codec;

import java.nio.ByteBuffer;

public abstract class HardwareCodecBridge {

	public abstract int codec_convert2Yuv420p(int srcColor, ByteBuffer srcData,
			int srcWidth, int srcHeight, int srcPadding, int dstWidth,
			int dstHeight, int dstPadding, int mode);

	public abstract int codec_hardware_decoder_put_frame(ByteBuffer byteBuffer);

	public abstract int getHWDecoderCfg();
}
