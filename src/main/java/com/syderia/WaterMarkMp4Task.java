/*
 * Re-encodes an MP4's video with a watermark merged into every frame and copies its audio into the
 * watermark dir as fileId plus ".mv". The constructor opens the source, builds an SPS/PPS prefix
 * and finds the tracks. startTask then runs run on a new thread. run decodes each sample, merges
 * the watermark in ARGB and feeds H264Encoder. It then writes the AAC samples, reporting progress
 * from 50 to 100. cancel stops both loops, and the partial file is deleted.
 */
package com.syderia;

import JNI.pack.H264Decoder;
import JNI.pack.Mp4Muxer;
import JNI.pack.yuv;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.quavovo.hsing.callback.CountListener;
import com.quavovo.hsing.utils.StorageUtil;

import media.mp4.parser.SpsPps;
import media.mp4.parser.SpsPpsParser;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class WaterMarkMp4Task implements Runnable{
	
	private final String logTag = "WaterMark2Mp4";
	
	/**
	 * Used as the byte values 0 and 1 of the start code and as the read offset.
	 */
	private final int zeroIndex = 0;
	private final int oneIndex = 1;
	private int audioTrack = -1;
	private int videoTrack = -1;
	private MediaExtractor extractor;
	private WatermarkDialog.Pixels watermark;
	private ByteBuffer spsPpsBuffer;
	private CountListener progressListener;
	private H264Encoder encoder;
	private int fileId;
	/**
	 * Set to 1 on start and never reset, so a task runs at most once.
	 */
	private int taskState = 0;
	private volatile boolean cancelled;
	
	public WaterMarkMp4Task(WatermarkDialog.Pixels waterMarkPic, int songId, String srcPath, CountListener progressListener){
		this.watermark = waterMarkPic;
		fileId = songId;
		this.progressListener = progressListener;
		
		extractor = new MediaExtractor();
		try {
			extractor.setDataSource(srcPath);
			// Layout: 00 00 00 01, SPS, 00 00 00 01, PPS. It fills exactly the two lengths plus 8
			// bytes.
			SpsPpsParser parser = null;
			try {
				parser = new SpsPpsParser(srcPath);
				parser.parse();
				SpsPps spsPps = parser.getSpsPps();
				byte[] pps = spsPps.getPps();
				byte[] sps = spsPps.getSps();
				spsPpsBuffer = ByteBuffer.allocateDirect(pps.length + sps.length + 8);
				byte[] prefix = new byte[]{zeroIndex, zeroIndex, zeroIndex, oneIndex};
				spsPpsBuffer.put(prefix);
				spsPpsBuffer.put(sps);
				spsPpsBuffer.put(prefix);
				spsPpsBuffer.put(pps);
			} catch (IOException e) {
				if(parser != null)
					parser.close();
				// A parser failure aborts construction, while a setDataSource failure is only
				// printed.
				throw new RuntimeException("parsePpsSps");
			}
			parser.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Any non-video track counts as audio; if there are several of a kind, the last one wins.
		for(int i=0;i<extractor.getTrackCount();++i){
			MediaFormat mediaFormat = extractor.getTrackFormat(i);
			String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
			if(mime.startsWith("video/")){
				videoTrack = i;
			}
			else{
				audioTrack = i;
			}
		}
		
		cancelled = false;
	}
	
	/**
	 * Maps a rate to an index by range, highest rates first: 44100 gives 4, 48000 gives 3, and
	 * anything below 9391 gives 11.
	 */
	private int sampleRateToIndex(int samplerate){
		if(92017 <= samplerate)
			return 0;
		if(75132 <= samplerate)
			return 1;
		if(55426 <= samplerate)
			return 2;
		if(46009 <= samplerate)
			return 3;
		if(37566 <= samplerate)
			return 4;
		if(27713 <= samplerate)
			return 5;
		if(23004 <= samplerate)
			return 6;
		if(18783 <= samplerate)
			return 7;
		if(13856 <= samplerate)
			return 8;
		if(11502 <= samplerate)
			return 9;
		if(9391 <= samplerate)
			return 10;
		return 11;
	}
	
	/**
	 * Packs a 5-bit profile, a 4-bit rate index, a 4-bit channel count and three zero bits into
	 * two bytes, as in an AAC AudioSpecificConfig. Profile 2 at 44100 Hz with 2 channels gives
	 * 00010 0100 0010 000, which is the bytes 0x12 0x10.
	 */
	private byte[] buildAacConfig(int aacProfile, int samplerate, int channel){
		byte[] retBuf = new byte[2];
		StringBuffer baseBuffer = new StringBuffer("00000");
		StringBuffer freBuffer = new StringBuffer("0000");
		StringBuffer chanBuffer = new StringBuffer("0000");
		StringBuffer tailBuffer = new StringBuffer("000");
		String baseString = Integer.toBinaryString(aacProfile);	// 5位
		int index = baseBuffer.length() - baseString.length();
		baseBuffer = baseBuffer.replace(index, baseString.length() + index, baseString);
		int sampleRateIndex = sampleRateToIndex(samplerate);
		
		String freString = Integer.toBinaryString(sampleRateIndex);	// 4位
		index = freBuffer.length() - freString.length();
		freBuffer = freBuffer.replace(index, freString.length() + index, freString);
		
		String chanString = Integer.toBinaryString(channel);	// 4位
		index = chanBuffer.length() - chanString.length();
		chanBuffer = chanBuffer.replace(index, chanString.length() + index, chanString);
		
		String resultStr = baseBuffer.toString() + freBuffer.toString() + chanBuffer.toString() + tailBuffer.toString();	// 16位
		for(int i=0;i<2;++i){
			// Example of the signed case: at 48000 Hz the second byte is 10010000. Its low 7 bits
			// are 16, and the steps below yield -112, which is 0x90.
			if(resultStr.charAt(8*i)=='0'){//正数
				//获取后7位的值
				retBuf[i] = Integer.valueOf(resultStr.substring(8*i+1, 8*i+1+7),2).byteValue();
			}else{
				//负数
				//取后7位数值的相反数，再取其低7位
				String temp = Integer.toBinaryString(~Integer.valueOf(resultStr.substring(8*i+1, 8*i +1+7),2).byteValue()+1);
				temp=temp.substring(temp.length()-7, temp.length());
				//取负得到字节值
				retBuf[i] = (byte) (Integer.valueOf(temp,2).intValue()*-1);
			}
		}
		return retBuf;
	}
	
	public void startTask(){
		// Returns silently if the source has no video track or the task has already started.
		if(videoTrack == -1 || taskState == 1)
			return;
		taskState = 1;
		new Thread(this).start();
	}
	
	@Override
	public void run(){
		Mp4Muxer.createMp4File(StorageUtil.getWaterMarkDir() + fileId + ".mv");
		
		// Example: a 10 s video has KEY_DURATION 10000000 us, so fps holds 10.0, totalFrame is 150
		// and frameRate is 150 / 0.01 = 15000.
		MediaFormat mediaFormat = extractor.getTrackFormat(videoTrack);
		int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
		int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
		long dur = mediaFormat.getLong(MediaFormat.KEY_DURATION);
		float fps = 1.0f * dur / 1000 / 1000;
		int totalFrame = (int) (15 * fps);
		float frameRate = totalFrame / (fps / 1000);
		
		encoder = new H264Encoder(width, height, frameRate);
		int colorFormat = encoder.getColorFormat();
		mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
		extractor.selectTrack(videoTrack);
		H264Decoder decoder = new H264Decoder(0);
		ByteBuffer inputBuffer = ByteBuffer.allocateDirect(300 * 1024);
		int size = width * height;
		ByteBuffer outBuffer = ByteBuffer.allocateDirect((int)(size * 1.5));
		boolean isFirstFrame = true;
	    int index=0;
		while(!cancelled){
			int frameSize = extractor.readSampleData(inputBuffer, zeroIndex);
			encoder.addTimestamp(extractor.getSampleTime());
			if(frameSize < 0){
				extractor.advance();
				break;
			}
			// The decoder gets the SPS/PPS prefix once, just before the first sample.
			if(isFirstFrame){
				int spsPpsSize = spsPpsBuffer.capacity();
				decoder.feedH264Data(spsPpsBuffer, spsPpsSize, extractor.getSampleTime());
				isFirstFrame = false;
			}
			
			decoder.feedH264Data(inputBuffer, frameSize, extractor.getSampleTime());
			
			extractor.advance();
			outBuffer.clear();
			// -1 means no picture came out for this sample; nothing is encoded for it.
			if(decoder.decodeFrameToDirectBuffer(outBuffer) == -1)
				continue;
			byte[] yuvbuf = new byte[(int)(width*height*1.5)];
			outBuffer.rewind();
			outBuffer.get(yuvbuf);
			int[] argbBuffer = new int[size];
			yuv.i420toargbint(yuvbuf, argbBuffer, width, height);
			WaterMarkJni.mergeARGB1toARGB2(watermark.pixels, watermark.width, watermark.height, argbBuffer, width, height);
			
			// 19, 21, 20 and 39 are the int values of COLOR_FormatYUV420Planar, SemiPlanar,
			// PackedPlanar and PackedSemiPlanar, the formats H264Encoder may pick.
			if(19 == colorFormat)
				yuv.intargbtoi420(argbBuffer, yuvbuf, width, height);
			else if(21 == colorFormat)
				yuv.intargbtonv12(argbBuffer, yuvbuf, width, height);
			else if(20 == colorFormat)
				yuv.intargbtoyv12(argbBuffer, yuvbuf, width, height);
			else if(39 == colorFormat)
				yuv.intargbtonv21(argbBuffer, yuvbuf, width, height);
			encoder.encodeFrame(yuvbuf);
			++index;
			// Clamped so video progress stays in 50..80. With totalFrame 150, frame 75 gives 50 +
			// 30*75/150 = 65.
			if(index > totalFrame){
				index = totalFrame;
			}
			progressListener.onCount(50+ 30 * index/totalFrame);
		}
		// Blocks until the encoder thread's loop has ended and the codec is released, and only
		// then is audio written.
		encoder.shutdown();
		
		extractor.unselectTrack(videoTrack);
		if(audioTrack != -1){
		extractor.selectTrack(audioTrack);
		mediaFormat = extractor.getTrackFormat(audioTrack);
		int samplerate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		int channel = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		long durtime = mediaFormat.getLong(MediaFormat.KEY_DURATION);
		int frameCount = (int) (15 * durtime/1000/1000);
		ByteBuffer audioInputBuffer = ByteBuffer.allocate(10240);
		int index2 = 0;
		// Profile 2 with the source's rate and channel count. The expression 44100*1024/samplerate
		// gives 1024 at 44100 Hz and 2048 at 22050 Hz.
		byte[] info = buildAacConfig(2, samplerate, channel);
		Mp4Muxer.mp4AddAACTrack(44100*1024/samplerate, info, info.length);
		while(!cancelled){
			int frameSize = extractor.readSampleData(audioInputBuffer, zeroIndex);
			if(frameSize < 0)
				break;
			byte[] dataBuffer = new byte[frameSize];
			audioInputBuffer.get(dataBuffer, 0, frameSize);
			audioInputBuffer.clear();
			extractor.advance();
			Mp4Muxer.mp4WriteAACData(dataBuffer, dataBuffer.length, 0);
			++index2;
			if(index2 > frameCount){
				index2 = frameCount;
			}
			// Audio progress runs from 80 to 99; 100 is sent only after the file closes.
			if(!cancelled)
				progressListener.onCount(80+19*index2/frameCount);
		}
		}
		Mp4Muxer.closeMp4File();
		extractor.release();
		
		// A cancelled run deletes the partial output instead of reporting 100.
		if(!cancelled)
			progressListener.onCount(100);
		else{
			new File(StorageUtil.getWaterMarkDir() + fileId + ".mv").delete();
		}
		Log.w(logTag, "finish");
	}
	
	public void cancel(){
		cancelled = true;
	}
}
