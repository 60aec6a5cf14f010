/*
 * Renders uploaded Y, U, V planes through a GlFilter into a fixed-size off-screen surface and
 * reads the result back as bytes. The constructor allocates the surface through the GlProcessor
 * and fills the coordinate buffers. uploadYuv creates or refreshes the three textures.
 * renderToBuffer draws with filter, reads RGBA pixels and hands them to native unpacketYUV, and
 * release deletes textures and surface. filter must be assigned and initialised before rendering.
 */
package com.ralbevan.mobile.video.proc;

import android.opengl.GLES20;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class GlOffScreenSurface extends GlSurface {

	final boolean enabled = true;
	private int[] textureIds;

	private final FloatBuffer vertexBuffer;
	/**
	 * Four x,y corners in triangle-strip order, covering clip space from -1 to 1.
	 */
	static final float CUBE_VERTICES[] = { -1.0f, -1.0f, 1.0f, -1.0f, -1.0f,
			1.0f, 1.0f, 1.0f, };

	private final FloatBuffer textureBuffer;
	/**
	 * Texture coordinates for the same four corners, with v going from 1 at the lower vertices to
	 * 0 at the upper ones.
	 */
	public static final float TEXTURE_COORDS[]={
		0.0f, 1.0f,
	    1.0f, 1.0f,
	    0.0f, 0.0f,
	    1.0f, 0.0f
	};

	
	public GlFilter filter;
	private int width2;
	private int height2;
	private int viewWidth;
	private int viewHeight;
	private boolean flipHorizontal;
	private boolean flipVertical;
	private GlRotation rotation;

	private boolean debugTiming = false;
	private long lastTimestamp = 0;
	
	public GlOffScreenSurface(GlProcessor proc,int w, int h) {
		super(proc);
		createSurface(w, h);
		// -1 marks each slot as not yet generated, which makes GlUtil.loadTextures create textures
		// on the first upload.
		textureIds = new int[3];
		textureIds[0] = -1;
		textureIds[1] = -1;
		textureIds[2] = -1;

		// GL reads these from outside the Java heap, so they must be direct and in native byte
		// order.
		vertexBuffer = ByteBuffer
				.allocateDirect(CUBE_VERTICES.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(CUBE_VERTICES).position(0);

		textureBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

    	width2 = w;
    	height2 = h;
        viewWidth = w;
        viewHeight = h;
    	
        flipHorizontal = false;
        flipVertical = false;
        rotation = GlRotation.NORMAL;
        
        float textureCords[];
        float vertexCords[]= CUBE_VERTICES;

        // The view size equals the image size and rotation is NORMAL, so both ratios are 1. For
        // 1280x720, ratio1 = 1280/1280 and ratio2 = 720/720, ratioMax is 1, and the vertices equal
        // CUBE_VERTICES.
        float imageWidth = width2;
        float imageHeight = height2;

        if (rotation == GlRotation.ROTATION_270 || rotation == GlRotation.ROTATION_90) {
            imageHeight = width2;
            imageWidth = height2;
        }

        //use center crop
        float ratio1 = imageWidth / (float)viewWidth;
        float ratio2 = imageHeight / (float)viewHeight;

        float ratioMax = Math.max(ratio1, ratio2);
        int imageWidthNew = Math.round(viewWidth * ratioMax);
        int imageHeightNew = Math.round(viewHeight * ratioMax);

        float ratioWidth = imageWidthNew / imageWidth;
        float ratioHeight = imageHeightNew / imageHeight;

        textureCords = TextureRotationUtil.getRotatedCoords(rotation, flipHorizontal, flipVertical);

        float[] vertices= new float[8];
        vertices[0] = vertexCords[0] / ratioHeight;
        vertices[1] = vertexCords[1] / ratioWidth;

        vertices[2] = vertexCords[2] / ratioHeight;
        vertices[3] = vertexCords[3] / ratioWidth;

        vertices[4] = vertexCords[4] / ratioHeight;
        vertices[5] = vertexCords[5] / ratioWidth;

        vertices[6] = vertexCords[6] / ratioHeight;
        vertices[7] = vertexCords[7] / ratioWidth;

        vertexBuffer.clear();
        vertexBuffer.put(vertices).position(0);
		textureBuffer.clear();
		textureBuffer.put(textureCords).position(0);
		
	}

	/**
	 * SDK levels above 20 get ModernGlProcessor with context version 3 or 1, depending on gles3.
	 * Older levels get LegacyGlProcessor.
	 */
	public static GlProcessor createProcessor(boolean gles3){
    	GlProcessor p;
		int v=Build.VERSION.SDK_INT;
		if (v>20) {
			int gleContextVersion=gles3?3:1;
			p=new ModernGlProcessor(gleContextVersion);
		}else{
			p=new LegacyGlProcessor();
		}
    	return p;
	}

	/**
	 * Resetting the ids to -1 makes a later upload generate fresh textures. destroySurface also
	 * releases the processor.
	 */
	public final void release() {
		GLES20.glDeleteTextures(1, textureIds, 0);
		GLES20.glDeleteTextures(1, textureIds, 1);
		GLES20.glDeleteTextures(1, textureIds, 2);
		textureIds[0] = -1;
		textureIds[1] = -1;
		textureIds[2] = -1;

		destroySurface();
	}

	public final void uploadYuv(byte[] srcY, byte[] srcU, byte[] srcV,
			int w, int h){
		if (srcY == null) {
			Log.e("perproc", "Input YUV is NULL!!!");
			return;
		}
		
		// loadTextures returns a new array, which replaces the stored ids. U and V are expected at
		// half the width and height.
		textureIds = GlUtil.loadTextures(srcY, srcU, srcV, w, h, textureIds);
	}

	public static native int unpacketYUV(int[] rgbBuffer, byte[] outBuf, int width, int height);
    
	private void logTime(String step) {
		if (debugTiming) {
	    	if (step == "") {
	    		lastTimestamp = SystemClock.uptimeMillis();
	    	} else {
	    		Log.e("GlOffScreenSurface", step
	    				+ (SystemClock.uptimeMillis() - lastTimestamp));
	    		lastTimestamp = SystemClock.uptimeMillis();
	    	}			
		}

	}

	/**
	 * glFinish waits for drawing to complete before glReadPixels copies width x height RGBA pixels
	 * into copiedBuffer. That buffer must be array-backed with at least width*height ints.
	 * unpacketYUV then converts the array into rev720p.
	 */
	public final void renderToBuffer(IntBuffer copiedBuffer,byte[] rev720p) {
		long startTime = SystemClock.uptimeMillis();
		logTime("");
		this.filter.onDraw(textureIds, vertexBuffer, textureBuffer);
		logTime("mFilter time ");
		GLES20.glFinish();
		logTime("glFinish time ");
        GLES20.glReadPixels(0, 0, width, height,
        		GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
        		copiedBuffer);

		logTime("glReadPixels time ");
		unpacketYUV(copiedBuffer.array(), rev720p, width, height);
		logTime("unpacketYUV time ");
	}
}
