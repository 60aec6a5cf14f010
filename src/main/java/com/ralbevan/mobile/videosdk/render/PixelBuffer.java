/*
 * Reads rendered RGBA pixels back from OpenGL ES 3 through a pixel pack buffer and copies them
 * into a caller's byte array. init allocates the buffer, bind routes a pixel read into it, unbind
 * detaches it, and readPixels maps it and copies the bytes out, so pixels are only fresh after a
 * bind. Copying is done either through a Java mapped ByteBuffer or through PixelBufferUtil's
 * native copy. Static fields shared by every instance in the process time both copy methods over
 * the first calls and then keep the faster one. Every call issues GL commands, so it needs a
 * current GL context on the calling thread.
 */
package com.ralbevan.mobile.videosdk.render;

import android.annotation.TargetApi;
import android.opengl.GLES30;
import android.os.SystemClock;

import com.ralbevan.mobile.util.PixelBufferUtil;
import com.ralbevan.mobile.util.BizLogger;

import java.nio.ByteBuffer;

@TargetApi(18)
public class PixelBuffer{
    /**
     * These values index the static per-method arrays below; COPY_METHOD_NUMS sets their length,
     * and -1 marks that no method is chosen yet.
     */
    private static final int COPY_BY_UNSPECIFIED = -1;
    private static final int COPY_BY_JAVA_METHOD = 0;
    private static final int COPY_BY_NATIVE_METHOD = 1;
    private static final int COPY_METHOD_NUMS = 2;

    private static final String TAG = "PixelBuffer";
    private static final int mPixelStride = 4;
    /**
     * Static, so the copy method picked by any instance is used by every instance created later in
     * the process.
     */
    private static int sChooseCopyMethod = -1;
    private static boolean[] sMethodsHasTried = new boolean[COPY_METHOD_NUMS];
    private static int[] sMethodTryTimes = new int[COPY_METHOD_NUMS];
    private static long[] sMethodTotalCostTimes = new long[COPY_METHOD_NUMS];
    private static final int DEFAULT_TRY_TIMES = 10;

    /**
     * Runs once at class load; when false, copyPixel skips timing and always uses the Java copy.
     */
    private static boolean sIsNativeLoaded = PixelBufferUtil.loadGLESv3();


    private int mRowStride;
    private int mWidth;
    private int mHeight;
    private boolean mIsInited = false;

    private boolean mIsBinded = false;
    private int mPboid;
    private int mPboSize;

    /**
     * Reads only one pending GL error flag per call and turns it into a RuntimeException with the
     * code in hex.
     */
    public static void checkGlError(String op) {
        int error = GLES30.glGetError();
        if (error != GLES30.GL_NO_ERROR) {
            String msg = "GL Operation '" + op + "' caused error " + Integer.toHexString(error) + "!";
            throw new RuntimeException(msg);
        }
    }

    public PixelBuffer() {
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            this.release();
        } finally {
            super.finalize();
        }
    }

    public int getHeight() {
        return mHeight;
    }

    public int getRowStride() {
        return mRowStride;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Later calls are ignored while initialized. A GL failure is only logged and leaves mIsInited
     * false, though width and height are already stored.
     */
    public void init(int width, int height) {
        if (mIsInited) {
            BizLogger.info(TAG, "already inited");
            return;
        }

        try {

            // Takes any GL error left by earlier code so that the checks below report only errors
            // from the buffer calls; a failure here is logged and setup continues.
            checkGlError("clear");
        } catch (RuntimeException e){
            e.printStackTrace();
            BizLogger.error(TAG, "clear failed", e);
        }

        try {
            mWidth = width;
            mHeight = height;
            // The stride is rounded up to a multiple of 4, which 4 bytes per pixel already gives:
            // width 720 gives 2880 bytes per row, and height 1280 gives a buffer of 3,686,400
            // bytes.
            mRowStride = (mPixelStride * mWidth + 3) & ~3;
            mPboSize = mRowStride * mHeight;
            BizLogger.info(TAG, "width: " + mWidth + ", height: " + mHeight
                    + ", RowStride: " + mRowStride);

            int ids[] = new int[1];
            GLES30.glGenBuffers(ids.length, ids, 0);
            checkGlError("glGenBuffers");
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, ids[0]);
            checkGlError("glBindBuffer");
            // A null data pointer allocates storage of mPboSize bytes without filling it.
            GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, mPboSize, null, GLES30.GL_DYNAMIC_READ);
            checkGlError("glBufferData");
            // Unbinding afterwards keeps later pixel reads elsewhere from being written into this
            // buffer.
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
            checkGlError("glBindBuffer");
            mPboid = ids[0];
            mIsInited = true;
            BizLogger.info(TAG, "create pbo. id: " + mPboid + ", size: " + mPboSize);
        } catch (RuntimeException e) {
            e.printStackTrace();
            BizLogger.error(TAG, "init occurred: ", e);
        }
    }

    public boolean isInitialized() {
        return mIsInited;
    }

    /**
     * Returns false without copying when the array is null or shorter than rowStride times height.
     */
    public boolean readPixels(byte[] byteBuffer) {
        return copyPixel(byteBuffer);
    }


    /**
     * Only the first call after a successful init deletes the GL buffer; later calls just log and
     * return.
     */
    public void release() {
        BizLogger.info(TAG, "=== release ===");
        if (!mIsInited) {
            return;
        }
        mIsInited = false;
        if(mPboid != 0) {
            GLES30.glDeleteBuffers(1, new int[]{mPboid}, 0);
        }
    }

    /**
     * Binds the buffer, copies mPboSize bytes by the given method, then unmaps and unbinds
     * whatever the outcome. Returns false when mapping yields null or the method is unknown.
     */
    private boolean copyByMethod(byte[] byteBuffer, int method){
        boolean ret = true;
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, mPboid);

        if(method == COPY_BY_JAVA_METHOD){
            ByteBuffer buffer = (ByteBuffer) GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER, 0, mPboSize, GLES30.GL_MAP_READ_BIT);
            if (buffer != null) {
                buffer.get(byteBuffer, 0, mPboSize);
                // Resets only the mapped buffer's position and limit; the bytes are already in the
                // caller's array.
                buffer.clear();
            }else{
                ret = false;
            }
        }else if(method == COPY_BY_NATIVE_METHOD){
            ret = PixelBufferUtil.copyPixels(byteBuffer, mPboSize);
        }else{
            BizLogger.warn(TAG, "[copyByMethod] invalid method: " + method);
            ret = false;
        }

        GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);

        return ret;
    }

    /**
     * While timing, each call runs only the first method still under test: the first 10 calls use
     * the Java copy and the next 10 the native one. After that, the totals in milliseconds are
     * compared. For example, 30 ms against 12 ms picks native, and a tie also picks native.
     */
    private boolean copyPixel(byte[] byteBuffer) {
        if(byteBuffer == null || byteBuffer.length < mPboSize){
            return false;
        }

        if(-1 == sChooseCopyMethod){
            if(!sIsNativeLoaded){
                sChooseCopyMethod = COPY_BY_JAVA_METHOD;
            }else {
                // Time each copy method for a number of frames, then keep the faster one
                for(int i = 0; i < COPY_METHOD_NUMS; i++){
                    if(sMethodsHasTried[i] != true){
                        long start = SystemClock.elapsedRealtime();
                        boolean ret = copyByMethod(byteBuffer, i);
                        sMethodTotalCostTimes[i] += SystemClock.elapsedRealtime() - start;
                        sMethodTryTimes[i]++;
                        if(sMethodTryTimes[i] >= DEFAULT_TRY_TIMES){
                            sMethodsHasTried[i] = true;
                        }
                        return ret;
                    }
                }

                if(sMethodTotalCostTimes[0] < sMethodTotalCostTimes[1]) {
                    sChooseCopyMethod = COPY_BY_JAVA_METHOD;
                }else{
                    sChooseCopyMethod = COPY_BY_NATIVE_METHOD;
                }
            }
        }
        return copyByMethod(byteBuffer, sChooseCopyMethod);
    }

    /**
     * Fails if not initialized or already bound. Otherwise it binds the buffer to the pack target
     * so that the read issued through PixelBufferUtil lands in the buffer rather than in client
     * memory.
     */
    public boolean bind() {
        if (!mIsInited) {
            BizLogger.warn(TAG, "not init");
            return false;
        }
        if (mIsBinded) {
            BizLogger.warn(TAG, "already binded. can not bind again");
            return false;
        }
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, mPboid);

        // Dividing the stride by 4 gives back the width in pixels, e.g. 2880 / 4 = 720, and the
        // read starts at the origin.
        PixelBufferUtil.readPixels(0, 0, mRowStride/mPixelStride, mHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE);
        mIsBinded = true;

        return true;
    }

    /**
     * Only detaches the pack target; the pixels stay in the buffer for a later readPixels.
     */
    public boolean unbind() {
        if (!mIsInited || !mIsBinded) {
            BizLogger.warn(TAG, "invalid status");
            return false;
        }

        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);

        mIsBinded = false;

        return true;
    }
}
