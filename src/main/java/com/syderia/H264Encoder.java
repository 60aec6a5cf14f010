/*
 * Runs an H.264 MediaCodec encoder on its own thread and writes its output through Mp4Muxer.
 * Construction picks a YUV 4:2:0 color format that a device encoder lists, configures the codec
 * and starts the thread. The producer then calls addTimestamp and encodeFrame for each frame.
 * Meanwhile run sends SPS/PPS to mp4AddH264Track and each frame to mp4WriteH264Data with
 * millisecond offsets. shutdown ends that loop through the volatile state field before releasing
 * the codec.
 */
package com.syderia;

import JNI.pack.Mp4Muxer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class H264Encoder extends Thread {
	
	private final String logTag = "H264Encoder";
	
	private MediaCodec encoder;
	private MediaCodec.BufferInfo bufferInfo;
	
	private volatile int state;	// 0正常状态，1结束中，2已经结束
	/**
	 * Sample times in microseconds, queued by addTimestamp. run takes one for each non-config
	 * output buffer, in FIFO order.
	 */
	private LinkedBlockingQueue<Long> timestamps;
	
	private int width;
	private int height;
	private int colorFormat;
	/**
	 * Given only to the muxer; the codec itself is configured at 15 fps.
	 */
	private float frameRate;
    
    /**
     * Millisecond time of the last written frame. It is reset to 0 when SPS/PPS arrives, so the
     * first frame's offset is its own time.
     */
    private long prevPtsMs;
    
    private byte[] frameBuffer;
    private final String mimeType = "video/avc";
    private long frameCount = 0;
    boolean ready = true;
    
    private boolean needPrefix = true;
    
    private List<Integer> supportedColorFormats = null;
    private final int[] candidateColorFormats = new int[]{
    		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar,
    };
    
    public H264Encoder(int width, int height, float frameRate){
    	
    	state = 0;
    	this.width = width;
    	this.height = height;
    	this.frameRate = frameRate;
    	timestamps = new LinkedBlockingQueue<>();
    	frameBuffer = new byte[width * height];
    	findColorFormats();
    	
    	try {
			encoder = MediaCodec.createEncoderByType(mimeType);
		} catch (IOException e) {
			Log.e(logTag, "create mMediaEncoder failed.");
			e.printStackTrace();
			throw new IllegalStateException("create mMediaEncoder failed.", e);
		}
    	
    	bufferInfo = new MediaCodec.BufferInfo();
    	
    	// 依次尝试支持的颜色格式，直到编码器配置成功
    	int i = 0;
    	while (true){
    		// Either every listed format failed to configure or none was found. The codec is
    		// released before throwing, and the thread never starts.
    		if (i >= supportedColorFormats.size()) {
    			encoder.release();
    			throw new IllegalStateException("no color format could be configured.");
    		}
    		try {
				colorFormat = supportedColorFormats.get(i++);
				MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
				// 400000 bit/s, 15 fps and a key frame every 5 seconds, whatever frameRate was
				// passed in.
				format.setInteger(MediaFormat.KEY_BIT_RATE, 400000);
				format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
				format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
				format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
				encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				encoder.start();
				break;
			} catch (Exception e) {
			}
    	}
    	// The thread starts as soon as construction succeeds, so calling start again would throw
    	// IllegalThreadStateException.
    	this.start();
    }
    
    private void findColorFormats(){
    	// Walks every encoder that handles video/avc and collects each candidate format it lists,
    	// in candidate order. The same format can appear once per matching encoder.
    	if(supportedColorFormats == null){
    		supportedColorFormats = new ArrayList<>();
    	}
    	for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (!codecInfo.isEncoder()) {
				continue;
			}
			String[] types = codecInfo.getSupportedTypes();
			for (String type : types) {
				if (type.equals(mimeType)) {
					MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(type);
					for (int supportColorFormat : candidateColorFormats){
						for (int j=0;j<capabilities.colorFormats.length;++j){
							Log.d(logTag, "suportColorFormat = " + supportColorFormat + " capabilities " + capabilities.colorFormats[j]);
							if(supportColorFormat == capabilities.colorFormats[j]){
								supportedColorFormats.add(supportColorFormat);
							}
						}
					}
				}
			}
		}
    }
    
    public void addTimestamp(long timestamp){
    	timestamps.add(timestamp);
    }
    
    public int getColorFormat(){
    	return colorFormat;
    }
    
    @Override
    public void run() {
    	
    	super.run();
    	ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
    	
        while (state == 0){
        	// The 10 ms timeout keeps the loop re-checking state, so shutdown is seen within about
        	// one wait.
        	int outputBufIndex = encoder.dequeueOutputBuffer(bufferInfo, 10000);
        	if(outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER){
        		Log.w(logTag, "编码当前帧超时");
        		continue;
        	}
        	else if(outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
        		outputBuffers = encoder.getOutputBuffers();
        	}
        	else if(outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
        		Log.w(logTag, "format changed");
        	}
        	else if(outputBufIndex >= 0){
        		ByteBuffer outputBuf = outputBuffers[outputBufIndex];
            	if(bufferInfo.size > 0){
            		byte[] dataBuf = new byte[bufferInfo.size];
                    outputBuf.position(bufferInfo.offset);
                    outputBuf.limit(bufferInfo.offset + bufferInfo.size);
                    outputBuf.get(dataBuf, 0, bufferInfo.size);
                    
                    // Byte 4 follows the 00 00 00 01 start code. NAL types 7 and 8 are SPS and
                    // PPS, which set up the track instead of being written as a frame.
                    int spsPpsHead = outputBuf.get(4) & 0x0F;
                    if(spsPpsHead == 7 || spsPpsHead == 8){
                    	Mp4Muxer.mp4AddH264Track(dataBuf, dataBuf.length, width, height, frameRate);
                    	prevPtsMs = 0;
                    }
                    else{ 
                    	long timestampUs = timestamps.poll();
                    	// This check stays armed until a frame whose leading NAL is not type 5
                    	// (IDR) arrives. For that frame, everything before the first start code
                    	// followed by an IDR NAL is cut off. If no such start code is found, the
                    	// frame is written whole.
                    	if(needPrefix && (dataBuf[4] & 0x1F) != 5){
                    		System.arraycopy(dataBuf, 0, frameBuffer, 0, bufferInfo.size);
                    		int index = findStartCode(frameBuffer, 4);
                    		while(index != -1){
                    			if((frameBuffer[index + 4] & 0x1F) == 5)
                    				break;
                    			index = findStartCode(frameBuffer, index + 4);
                    		}
                    		if(index != -1){
                    			System.arraycopy(frameBuffer, index, dataBuf, 0, bufferInfo.size - index);
                    			dataBuf = Arrays.copyOf(dataBuf, bufferInfo.size - index);
                    		}
                    		needPrefix = false;
                    	}
                    	
                    	// Example: sample times 0 and 66666 us give 0 and 66 ms, so offsets 0 and
                    	// then 66 are written.
                    	long timestampMs = timestampUs / 1000;
                    	long offsetMs = timestampMs - prevPtsMs;
                    	Mp4Muxer.mp4WriteH264Data(dataBuf, dataBuf.length, offsetMs);
                    	prevPtsMs = timestampMs;
                    }
            	}
            	encoder.releaseOutputBuffer(outputBufIndex, false);
        	}
        }
        // Tells shutdown that the loop has exited and the codec may be stopped.
        state = 2;
    }
    
    public void encodeFrame(byte[] dataBuf){
    	ByteBuffer[] inputBuffers = encoder.getInputBuffers();
    	
    	// A null frame is ignored. Otherwise the call blocks, retrying in 10 ms waits, until an
    	// input buffer frees up.
    	if(dataBuf != null){
    		int inputBufIndex = encoder.dequeueInputBuffer(10000);
        	while (inputBufIndex < 0){
        		inputBufIndex = encoder.dequeueInputBuffer(10000);
        	}
        	if(inputBufIndex >= 0){
        		ByteBuffer inputBuf = inputBuffers[inputBufIndex];
            	inputBuf.clear();
            	inputBuf.put(dataBuf, 0, dataBuf.length);
            	// Frame 3 gives 3 * 1000000 / 15 = 200000 us.
            	long pts = frameCount++ * 1000000 / 15;	// 按 15 帧/秒由帧序号计算时间戳
            	encoder.queueInputBuffer(inputBufIndex, 0, dataBuf.length, pts, 0);
        	}
    	}
    }
    
    public void shutdown(){
    	
    	// Polls in 50 ms steps until run sets state 2, so the codec is not stopped while run is
    	// still dequeuing from it.
    	state = 1;
    	while(state == 1){
    		try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
    	encoder.stop();
    	encoder.release();
    	encoder = null;
    }
    
    /**
     * Returns the index of the first 00 00 00 01 at or after offset, or -1. Three-byte start codes
     * are not matched.
     */
    private int findStartCode(byte[] buff, int offset){
    	int i = offset;
    	while(i < buff.length - 3){
    		if(buff[i] == 0 && buff[i + 1] == 0 && buff[i + 2] == 0 && buff[i + 3] == 1)
    			return i;
    		++i;
    	}
		return -1;
    }
}
