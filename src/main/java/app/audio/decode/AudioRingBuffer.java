/*
 * Fixed-size circular byte queue that one thread fills with PCM chunks and another drains by
 * reading, skipping or flushing to files. readPos and writePos wrap modulo capacity, and the
 * filled span runs from readPos up to writePos, so equal positions mean empty. Writers accept data
 * only when free space is strictly larger than the chunk, so the buffer never fills completely and
 * that empty test stays unambiguous. A ReentrantLock guards position updates, and the size queries
 * can still be called while it is held.
 */
package app.audio.decode;

import android.util.Log;

import com.quavovo.hsing.utils.LogUtil;

import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReentrantLock;

public class AudioRingBuffer {

    private int readPos = 0;
    private int writePos= 0;
    private int capacity = 0;
	private byte[] data;
	private final ReentrantLock lock = new ReentrantLock();
	
    int pending = 0;
    public AudioRingBuffer(int size){
    	// A size of zero or less leaves data null and capacity 0, so getFreeSpace reports 0,
    	// writeRange returns false and push throws.
    	if(size<=0) return;
    	data = new byte[size];
    	capacity = size;
    }
    
    public int getFreeSpace(){
    	lock.lock();
    	int freespace = capacity - getAvailable();
    	lock.unlock();
    	return freespace;
    }
    
    public int getAvailable(){
    	lock.lock();
    	// A negative difference means the filled span wraps past the end; e.g. capacity 10,
    	// readPos 8 and writePos 3 give -5 + 10 = 5 bytes.
    	int avai =  writePos - readPos;
		if (avai < 0) {
			avai +=  capacity;
			avai %=  capacity;
		}
    	lock.unlock();
		return avai;
    }
    
    public boolean writeRange(byte[] buffer, int start, int length){
		// Free space must be strictly greater than length, so one byte always stays unused and
		// writePos never lands on readPos; zero or negative length returns false.
		if (getFreeSpace() > length && length > 0) {
			lock.lock();
			if(writePos+length<capacity){
				System.arraycopy(buffer, start, data, writePos, length);
			}else{
				// Wrapping case, tail first and then the front; e.g. capacity 10, writePos 7 and
				// length 5 copy 3 bytes to 7..9 and 2 bytes to 0..1, leaving writePos at 2.
				System.arraycopy(buffer,start, data, writePos, capacity-writePos);
				System.arraycopy(buffer,start+capacity-writePos, data, 0, length-(capacity-writePos));
			}
			writePos = (writePos+length)%capacity;
	    	lock.unlock();
		}else{
			return false;
		}
		return true;
    }
    
    public int available() {
        return getAvailable();
    }

    public boolean write(byte[] buffer) {
        return writeRange(buffer, 0, buffer.length);
    }

    public boolean write(byte[] buffer, int start, int length) {
        return writeRange(buffer, start, length);
    }

    public boolean push(byte[] rear) {
		// Unlike writeRange, lack of room here logs and throws, so callers check getFreeSpace
		// first, as both feed runnables do.
		if (getFreeSpace() <= rear.length) {
			LogUtil.error("DataBuffer", "push data error , left data is " + getFreeSpace() + ", push data is" + rear.length);
			throw new RuntimeException("pushData failt");
		}
		lock.lock();
		if (writePos+rear.length<=capacity) {
			System.arraycopy(rear, 0, data, writePos, rear.length);
		} else {
			System.arraycopy(rear, 0, data, writePos, capacity - writePos);
			System.arraycopy(rear, capacity-writePos, data, 0, rear.length - (capacity - writePos));
		}
		writePos = (writePos + rear.length) % capacity;
		lock.unlock();
		return true;
	}
    
    public boolean skip(int length) {
		if (getAvailable() >= length && length > 0) {
			lock.lock();
			readPos = (readPos + length + capacity) % capacity;
			lock.unlock();
			return true;
		}
		return false;
	}
    
	public boolean read(byte[] result) {
		// Reads exactly result.length bytes or nothing; when fewer are available it returns false
		// and leaves readPos unchanged, so callers poll until a full chunk is there.
		if (result != null && getAvailable() >= result.length) {
			lock.lock();
			if (readPos+result.length<=capacity) {
				System.arraycopy(data, readPos, result, 0, result.length);
			} else {
				System.arraycopy(data, readPos, result, 0, capacity - readPos);
				System.arraycopy(data, 0, result, capacity-readPos, result.length - (capacity - readPos));
			}
			readPos = (readPos + result.length) % capacity;
			lock.unlock();
			return true;
		}
		return false;
	}

	/**
	 * Consumes length bytes at once and writes them twice: unchanged to saveFile2, then
	 * volume-scaled to saveFile1. Scaling works in place on data, so saveFile2 must be written
	 * first. With duplicate set, the first two bytes of each 4-byte frame are copied over its last
	 * two before either write. readPos advances even when a write throws; false is then the only
	 * sign.
	 */
	public boolean flushToFiles(int length, RandomAccessFile saveFile1, RandomAccessFile saveFile2, float scale, boolean duplicate)
	{
		if (getAvailable() >= length) {
			lock.lock();
			boolean written = true;
			if (readPos + length <= capacity) {
				try {
					if (duplicate) {
						for (int i = 0; i < length; i += 4) {
							data[readPos+i+2] = data[readPos+i];
							data[readPos+i+3] = data[readPos+i+1];
						}
					}
					saveFile2.write(data, readPos, length);
					long tempt = System.currentTimeMillis();
					scaleVolume(data, readPos, length, scale);
					Log.d("DataBuffer", " fac use time : " + (System.currentTimeMillis() - tempt));
					saveFile1.write(data, readPos, length);
				} catch (Exception e) {
					e.printStackTrace();
					written = false;
				}
			} else {
				try {
					if (duplicate) {
						for (int i = 0; i < capacity - readPos; i += 4) {
							data[readPos+i+2] = data[readPos+i];
							data[readPos+i+3] = data[readPos+i+1];
						}
					}
					// The same copy, write, scale, write sequence runs on the tail segment, then
					// on the front segment.
					saveFile2.write(data, readPos, capacity - readPos);
					scaleVolume(data, readPos, capacity - readPos, scale);
					saveFile1.write(data, readPos, capacity - readPos);
					if (duplicate) {
						for (int i = 0; i < length -  (capacity - readPos); i += 4) {
							data[i+2] = data[i];
							data[i+3] = data[i+1];
						}
					}
					saveFile2.write(data, 0, length - (capacity - readPos));
					scaleVolume(data, 0, length -  (capacity - readPos), scale);
					saveFile1.write(data, 0, length - (capacity - readPos));
					
				} catch (Exception e) {
					e.printStackTrace();
					written = false;
				}
			}
			readPos = (readPos + length) % capacity;
			Log.e("xxxx", "lookfor1 = " + data[readPos] + ", " + data[readPos+1] + ", len = " + getAvailable());
			lock.unlock();
			return written;
		}
		return false;
	}

	/**
	 * Treats buf as little-endian signed 16-bit samples from offset and scales each in place; e.g.
	 * bytes 0xE8 0x03 (1000) with scale 0.25 become 0xFA 0x00 (250). An odd trailing byte is left
	 * alone.
	 */
	private void scaleVolume(byte[] buf, int offset, int length, float scale)
	{
		int sampleCount = length / 2; // 16bit, 2 bytes every sample
		for (int i = 0; i < sampleCount; i++) {
			short dataShort = (short) ((buf[2*i+ offset] & 0xff)
					| (buf[2*i + 1+offset] << 8 & 0xff00));

			// The compound assignment narrows the float product back to short, truncating toward
			// zero.
			dataShort *= scale;

			buf[i*2+offset] = (byte) (dataShort & 0xff);
			buf[i*2 + 1+offset] = (byte) ((dataShort >> 8) & 0xff);

		}

	}
}
