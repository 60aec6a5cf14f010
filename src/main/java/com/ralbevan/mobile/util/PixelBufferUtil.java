package com.ralbevan.mobile.util;

import android.opengl.GLES30;

import java.nio.ByteBuffer;

/**
 * Pixel buffer (PBO) reads through GLES 3.0 from Java.
 */
public final class PixelBufferUtil {
    private PixelBufferUtil() {
    }

    /**
     * Whether GLES 3.0 pixel buffers can be used on this device.
     */
    public static boolean loadGLESv3() {
        try {
            Class.forName("android.opengl.GLES30");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts reading the framebuffer into the bound pack buffer at offset 0.
     */
    public static void readPixels(int x, int y, int width, int height, int format, int type) {
        GLES30.glReadPixels(x, y, width, height, format, type, 0);
    }

    /**
     * Copies size bytes of the bound pack buffer into dst; false when it cannot be mapped.
     */
    public static boolean copyPixels(byte[] dst, int size) {
        ByteBuffer buffer = (ByteBuffer) GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER, 0, size,
                GLES30.GL_MAP_READ_BIT);
        if (buffer == null) {
            return false;
        }
        buffer.get(dst, 0, Math.min(size, dst.length));
        return true;
    }
}
