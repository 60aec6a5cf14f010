package video.encode;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import media.video.core.camera.frame.CameraFrame;

/**
 * Stand-in for the texture recorder of the private video-encoder library (video.encode, not served by any
 * registry). Between start and stop it reads back each texture it is given to record (encodeTexture, on the
 * caller's GL thread) and, once the camera frame is done (updateFrame), hands the RGBA pixels to the config's
 * TextureBufCallback, which does the encoding.
 */
public class VideoRecorder {
    private static final int EVENT_STARTED = 1;
    private static final int EVENT_STOPPED = 2;
    private static final int ERROR_READBACK = -1;

    /** What to record: the size read back, the GL context it runs in, the camera frame and the receiver. */
    public static class RecordConfig {
        final int width;
        final int height;
        final EGLContext eglContext;
        final CameraFrame frame;
        final TextureBufCallback callback;

        public RecordConfig(int width, int height, EGLContext eglContext, CameraFrame frame, TextureBufCallback callback) {
            this.width = width;
            this.height = height;
            this.eglContext = eglContext;
            this.frame = frame;
            this.callback = callback;
        }
    }

    private RecordConfig config;
    private boolean started;
    private int frameBuffer;
    private ByteBuffer pixels;
    private boolean pending;

    public boolean isStarted() {
        return started;
    }

    public void start(RecordConfig config) {
        this.config = config;
        this.pixels = ByteBuffer.allocateDirect(config.width * config.height * 4).order(ByteOrder.nativeOrder());
        this.frameBuffer = 0;
        this.started = true;
        if (config.callback != null) {
            config.callback.onEvent(EVENT_STARTED);
        }
    }

    /** Goes on in a new GL context (after the surface was recreated): GL objects of the old one are gone. */
    public void resume(EGLContext context) {
        this.frameBuffer = 0;
    }

    /**
     * Ends the recording. When immediate is false, a frame read back but not yet handed on is delivered first.
     */
    public void stop(boolean notify, boolean immediate) {
        if (!started) {
            return;
        }
        if (!immediate) {
            deliver();
        }
        started = false;
        pending = false;
        if (frameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            frameBuffer = 0;
        }
        if (notify && config.callback != null) {
            config.callback.onEvent(EVENT_STOPPED);
        }
    }

    /** Reads the texture back through a frame buffer; updateFrame hands the pixels on. */
    public void encodeTexture(int texture) {
        if (!started || config.callback == null) {
            return;
        }
        if (frameBuffer == 0) {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            frameBuffer = ids[0];
        }
        int[] previous = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        pixels.clear();
        GLES20.glReadPixels(0, 0, config.width, config.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        int error = GLES20.glGetError();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
        if (error != GLES20.GL_NO_ERROR) {
            config.callback.onError(ERROR_READBACK);
            return;
        }
        pending = true;
    }

    /** The camera frame of the last encodeTexture is done: its pixels go to the callback. */
    public void updateFrame(SurfaceTexture surfaceTexture) {
        deliver();
    }

    private void deliver() {
        if (!pending || config == null || config.callback == null) {
            return;
        }
        pending = false;
        byte[] data = new byte[pixels.capacity()];
        pixels.rewind();
        pixels.get(data);
        config.callback.onAudioFrame(data, config.width);
    }
}
