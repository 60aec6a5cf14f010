/*
 * Plain mutable record of one media frame's timing, size, payload, sequence and audio format
 * fields, all starting at zero or null.
 */
package com.ralbevan.mobile.frame;

public final class FrameInfo2 {
	public long timestampUs = 0L;
	public long durationUs = 0L;
	public int flags = 0;
	public long sizeBytes = 0;
	public byte[] payload = null;
	public long sequence = 0;
	public long ptsOffset = 0;
	public int channelCount = 0;
	public byte codecType = 0;
	public int sampleRate = 0;
	public byte frameType = 0;
	public byte[] extraData = null;

}
