package app.encoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the audio track of a media file to PCM with MediaCodec and hands each decoded buffer to
 * the listener. Only the first audio track is decoded.
 */
public class AudioDecoder {
 
    public interface PcmListener{
    	void onPcmData(byte[] data, long pts);
    }
    private  PcmListener  listener;
    MediaCodec codec;
     MediaExtractor extractor = new MediaExtractor();
    MediaFormat format;
         public AudioDecoder(String path, PcmListener listener) {
	        try {
	            extractor.setDataSource(path);
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
            this.listener = listener;
	        int numTracks = extractor.getTrackCount();
            Log.d("MP4ExtractPCM", "Extractor TrackCount "+numTracks);
            for (int i = 0; i < numTracks; i++) {
                format = extractor.getTrackFormat(i);

                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    try {
                        codec = MediaCodec.createDecoderByType(mime);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    codec.configure(format, null, null, 0);
                    break;
                }
            }
            if(codec!=null) {
                codec.start();
            }else
                Log.e("MP4ExtractPCM","mCodec is null ..." );
        }
        
        /**
         * Errors from stopping the codec are swallowed so that the extractor is still released.
         */
        public  synchronized void  release() {
        	try {
        		codec.stop();
        		codec.release();
        	}catch (Exception e) {
        		e.printStackTrace();
        	}
        	if(extractor != null) {
        		extractor.release();
        		extractor = null;
        	}
        }
    /**
     * Feeds one sample, then drains every output buffer that is ready. Returns false only when the
     * extractor has no more samples, after the end flag was fed and the rest drained. A null codec
     * still returns true.
     */
    public  boolean decodeNext(){
        	synchronized (this) {
        		if (codec == null) {
        			Log.e("MP4ExtractPCM","mCodec is null,decode failed." );
        			return true;
        		}
        		long timeout = System.currentTimeMillis();
        		ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
        		ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();
        		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo(); 
        		// A timeout of -1 blocks until an input buffer is free.
        		int inputIndex = codec.dequeueInputBuffer(-1);
        		long  pts = 0;
        		boolean end = false;
        		if (inputIndex >= 0) {
        			ByteBuffer buffer = codecInputBuffers[inputIndex];
        			buffer.clear();
        			//读取到的数据大小小于等于 0 表示已读完
        			int sampleSize = extractor.readSampleData(buffer, 0);
        			if (sampleSize > 0) {
        				pts = extractor.getSampleTime();
        				// The sample is queued with a presentation time of 0. The real pts goes to
        				// the listener instead.
        				codec.queueInputBuffer(inputIndex, 0, sampleSize, 0, 0);
        				extractor.advance();
        			}else{
        				Log.e("MP4ExtractPCM","mv effect read finish.." );
        				// the end flag makes the codec hand back the samples it still holds
        				codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        				end = true;
        			}
        		}
        		//取出所有已解码的数据，没有可用输出时返回
        		while (true) {
        			// A timeout of 0 returns at once. Any negative result, including status codes,
        			// ends the drain for this call; at the end of the stream only a 10 ms wait with
        			// nothing ready does, or the buffer carrying the end flag.
        			int outputIndex = codec.dequeueOutputBuffer(info, end ? 10000 : 0);
        			if (outputIndex >= 0) {
        				ByteBuffer buffer = codecOutputBuffers[outputIndex];
        				
        				// A new array for each output buffer. clear() resets the position to 0, so
        				// info.size bytes are read from the start.
        				byte [] b =new  byte[info.size];
        				buffer.clear();
                        buffer.get( b);
                      
        				codec.releaseOutputBuffer(outputIndex, false);
        				if(listener != null){
        					// pts belongs to the sample queued in this call, not to the decoded
        					// buffer.
        					listener.onPcmData(b, pts);
        				}
        				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
        					break;
        				}
        			}else if (!end || outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
        				break;
        			}
        		}
        		return !end;
        	}
        }
}
