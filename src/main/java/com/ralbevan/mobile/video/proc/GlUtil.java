/*
 * Shared GL helpers: error checks that throw, creation or refresh of three luminance textures for
 * planar YUV data, and shader compilation.
 */
package com.ralbevan.mobile.video.proc;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;

public final class GlUtil {

	/**
	 * Reads one pending GL error. Any value other than GL_NO_ERROR is logged in hex and thrown as
	 * a RuntimeException.
	 */
	public static void checkGlError(String op) {
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			String msg = op + ": glError 0x" + Integer.toHexString(error);
			Log.e("preproc", msg);
			throw new RuntimeException(msg);
		}
	}

	/**
	 * When textreIds[0] is -1, three new textures are generated, bound to units 0 to 2 and
	 * allocated. Otherwise the existing ids are bound and overwritten with glTexSubImage2D. Y uses
	 * the full size and U and V half, rounded down: 1280x720 gives 640x360, and a width of 641
	 * gives 320. The returned array holds the ids in use and must replace the caller's copy.
	 */
	public static int[] loadTextures(byte[] srcY, byte[] srcU, byte[] srcV, int width, int height, int[] textreIds) {
		int[] textureHandles = new int[3];

		byte[][] data = new byte[3][];
		data[0] = srcY;
		data[1] = srcU;
		data[2] = srcV;

		int[] width2 = new int[3];
		width2[0] = width;
		width2[1] = width2[2] = width / 2;

		int[] height2 = new int[3];
		height2[0] = height;
		height2[1] = height2[2] = height / 2;

		if (textreIds[0] == -1) {
			//gentexture
			GLES20.glGenTextures(3, textureHandles, 0);
			int error = GLES20.glGetError();
			if (error != GLES20.GL_NO_ERROR){
				Log.e("preproc", "First loading textures error ");
			} else {
				Log.e("preproc", "First loading textures" + textureHandles[0] + " " + textureHandles[1] + " " + textureHandles[2]);
			}

			for (int i = 0; i < 3; i++) {
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandles[i]);

				// An alignment of 1 lets rows whose byte width is not a multiple of 4, such as 318
				// for a half-width plane, upload without padding.
				GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);

				// Set the filtering mode
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

				// Set warp mode
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
				
				GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width2[i], height2[i], 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data[i]));
			}
		} else {
			// Update texture data
			for (int i = 0; i < 3; i++) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textreIds[i]);
				// The storage is not reallocated here, so each update must use the same size as at
				// creation.
				GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width2[i], height2[i], GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data[i]));
				textureHandles[i] = textreIds[i];
			}
		}

		return textureHandles;
	}

	/**
	 * Returns the shader id. When compilation fails it logs the info log, deletes the shader and
	 * returns 0. GL errors before that point throw through checkGlError.
	 */
	public static int loadShader(String shaderCode, int type) {
		int[] compiled = new int[1];
		int shader = GLES20.glCreateShader(type);
		
		GlUtil.checkGlError("glCreateShader error :" + shader);
		
		GLES20.glShaderSource(shader, shaderCode);
		GlUtil.checkGlError("glShaderSource error :" + shaderCode);
		GLES20.glCompileShader(shader);
		
		GlUtil.checkGlError("glCompileShader error :" + shader);
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		GlUtil.checkGlError("glGetShaderiv error :" + shader);
		if (compiled[0] == 0) {
		    Log.d("preproc", "Compilation\n" + GLES20.glGetShaderInfoLog(shader));
		    GLES20.glDeleteShader(shader);
		    return 0;
		}
		return shader;
	}
}
