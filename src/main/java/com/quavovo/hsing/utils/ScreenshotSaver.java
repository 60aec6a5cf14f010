/*
 * Reads a GL texture back and writes it as a JPEG. The texture is attached to a temporary
 * framebuffer, its RGBA pixels are read and the framebuffer is deleted. The pixels are then copied
 * into a bitmap, flipped vertically and compressed at quality 100 to the snapshot path.
 */
package com.quavovo.hsing.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.quavovo.hsing.room.live.LiveSnapshotDir;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class ScreenshotSaver {

    public static final ScreenshotSaver INSTANCE = new ScreenshotSaver();

    private ScreenshotSaver() {

    }

    /**
     * Must run on a thread with a current GL context; width and height set both the area read and
     * the buffer size.
     */
    public final void saveTextureAsJpeg(int width, int height, int texture) {
        int[] bufferId = new int[1];
        GLES20.glGenFramebuffers(1, bufferId, 0);
        int framebuffer = bufferId[0];

        // Four bytes per RGBA pixel: 720x1280 needs 3,686,400 bytes.
        byte[] arrayData = new byte[width * height * 4];
        ByteBuffer buffer = ByteBuffer.wrap(arrayData);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                texture,
                0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, bufferId, 0);

        Bitmap bitmap = Bitmap.createBitmap(
                width,
                height,
                Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        // OpenGL读出的像素上下颠倒，需垂直翻转
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // try-with-resources closes the file stream; an IOException is only printed, so the caller
        // gets no failure signal.
        try (FileOutputStream fileOutputStream = new FileOutputStream(LiveSnapshotDir.INSTANCE.getDir())) {
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }
}
