/*
 * Runs the camera preview on a GL thread that renders on demand. onResume opens the camera into a
 * SurfaceTexture, and each new camera frame asks for a redraw. onDrawFrame latches the frame, lets
 * FaceEffectManager draw the filters and handles one queued recording event. When the 15 fps
 * throttle lets a frame through, it hands the filtered texture to the VideoRecorder. The recorder
 * returns read-back RGBA through onAudioFrame, which converts it to I420 for the AvcEncoder. The
 * encoder's units come back through onFrame to the EncodedFrameListener. The event list is the
 * state shared between the caller's thread and the GL thread.
 */
package com.ixnono.magicfilter.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.util.AttributeSet;

import com.ixnono.magicfilter.widget.base.MagicBaseView;
import com.quavovo.hsing.utils.FaceEffectManager;

import app.encoder.AvcEncoder;
import media.video.core.camera.CameraManager;
import media.video.core.gl.TextureIdProvider;
import video.encode.EncodedFrameListener;
import video.encode.TextureBufCallback;
import video.encode.VideoRecorder;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Camera preview of a solo MV or a live show, with the face filters drawn by FaceEffectManager.
 * While recording, each filtered frame is read back (VideoRecorder), encoded to H.264 with an
 * AvcEncoder and handed to the EncodedFrameListener set by setEncodeBufCB, at most 15 frames a
 * second. Recording is driven by events queued through putEvent(String).
 */
public class MagicCameraView extends MagicBaseView implements TextureBufCallback, AvcEncoder.EncoderCallback {
    private static final int RECORD_WIDTH = 480;
    private static final int RECORD_HEIGHT = 480;
    /**
     * 1000 / 15 is about 66.67 ms between recorded frames. The encoder is also configured for 15
     * fps.
     */
    private static final double TARGET_INTERVAL_MS = 1000.0 / 15;

    /**
     * Guarded by the view's monitor through putEvent and takeEvent. It is filled from any thread
     * and drained only in onDrawFrame.
     */
    private final ArrayList<String> events = new ArrayList<>();
    private final VideoRecorder textureRecorder = new VideoRecorder();
    private SurfaceTexture surfaceTexture;
    private FilterEventListener filterEvent;
    private EncodedFrameListener encodeListener;
    private AvcEncoder encoder;
    /**
     * Reused between frames and reallocated only when the size changes. For 480x480 it holds
     * 480*480*3/2 = 345600 bytes.
     */
    private byte[] yuv;
    private boolean paused;
    private boolean recording;
    /**
     * Makes repeated onResume or onPause calls no-ops, so the camera is never opened or released
     * twice.
     */
    private boolean inited;
    /**
     * Cleared on the first frame that reaches rendering. This class never sets it back to true.
     */
    private boolean filterReadyPending = true;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * 0 means the throttle clock has not started. frameCount counts the frames the throttle has
     * let through.
     */
    private long timeStart;
    private int frameCount;

    public MagicCameraView(Context context) {
        this(context, null);
    }

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CameraManager.init(cameraFacing);
    }

    public void setFilterEvent(FilterEventListener listener) {
        filterEvent = listener;
    }

    public void setEncodeBufCB(EncodedFrameListener listener) {
        encodeListener = listener;
    }

    @Override
    public synchronized void putEvent(String event) {
        events.add(event);
    }

    /**
     * Removes from the front, so events are handled in the order they were queued. Returns null
     * when the list is empty.
     */
    private synchronized String takeEvent() {
        return events.isEmpty() ? null : events.remove(0);
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void run() {
        paused = false;
    }

    @Override
    public int changeCamera() {
        // Keeps the returned facing so later calls (face renderer setup, reopening in onResume)
        // use the new camera. The existing SurfaceTexture is reattached so the preview continues.
        cameraFacing = CameraManager.switchCamera();
        if (surfaceTexture != null) {
            CameraManager.setSurfaceTexture(surfaceTexture);
        }
        FaceEffectManager.getInstance().setCameraFlipped(cameraFacing);
        return cameraFacing;
    }

    @Override
    public void onResume() {
        if (inited) {
            return;
        }
        super.onResume();
        if (CameraManager.getInstance() == null) {
            CameraManager.init(cameraFacing);
        }
        // When the camera did not open, the GL thread resumed above is paused again and inited
        // stays false, so a later onResume retries.
        if (!CameraManager.isOpened()) {
            if (filterEvent != null) {
                filterEvent.onOpenCameraError();
            }
            super.onPause();
            return;
        }
        FaceEffectManager.getInstance().setCameraOrientation(cameraFacing);
        // If no texture can be generated, no SurfaceTexture is made. inited still becomes true,
        // and onDrawFrame returns early on the null surfaceTexture.
        if (mTextureId == -1) {
            mTextureId = TextureIdProvider.generate();
        }
        if (mTextureId != -1) {
            surfaceTexture = new SurfaceTexture(mTextureId);
            surfaceTexture.setOnFrameAvailableListener(mOnFrameAvailableListener);
            CameraManager.setSurfaceTexture(surfaceTexture);
        }
        inited = true;
    }

    @Override
    public void onPause() {
        if (!inited) {
            return;
        }
        super.onPause();
        CameraManager.release();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        releaseTexture();
        inited = false;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // When the GL surface is recreated during a recording, the recorder is moved onto the new
        // current EGL context.
        if (textureRecorder.isStarted()) {
            textureRecorder.resume(EGL14.eglGetCurrentContext());
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        if (surfaceTexture == null) {
            return;
        }
        // Latches the newest camera image into mTextureId. It has to run on the GL thread that
        // owns that texture.
        surfaceTexture.updateTexImage();
        if (filterReadyPending) {
            filterReadyPending = false;
            FaceEffectManager.getInstance().initFaceRenderer(0, cameraFacing);
            if (filterEvent != null) {
                filterEvent.onSetFilter();
            }
        }
        // Only one event is handled per drawn frame. Because rendering is on demand, further
        // queued events wait for later camera frames.
        handleEvent(takeEvent());
        // A result of -1 means nothing was rendered, so the frame neither starts the clock nor
        // counts.
        int texture = FaceEffectManager.getInstance().renderFrame(mTextureId);
        if (texture == -1) {
            return;
        }
        if (timeStart == 0) {
            timeStart = System.currentTimeMillis();
            frameCount = 0;
        }
        // A frame passes once elapsed time reaches frameCount * 66.67 ms. For example, with 3
        // frames passed, a frame at 150 ms is dropped (below 200) and one at 210 ms passes. The
        // clock runs from the first rendered frame, not from the start of recording.
        if (System.currentTimeMillis() - timeStart < frameCount * TARGET_INTERVAL_MS) {
            return;
        }
        frameCount++;
        // Throttled frames are still counted while not recording, which keeps the clock aligned.
        if (recording && !paused) {
            textureRecorder.encodeTexture(texture);
            textureRecorder.updateFrame(surfaceTexture);
        }
    }

    private void handleEvent(String event) {
        if (event == null) {
            return;
        }
        switch (event) {
            case "RECORDING_START":
                if (!textureRecorder.isStarted()) {
                    // The encoder is created before the recorder starts, so its first read-back
                    // frame finds an encoder. If the recorder is already running, the event only
                    // sets the flag again.
                    startEncoder();
                    textureRecorder.start(new VideoRecorder.RecordConfig(RECORD_WIDTH, RECORD_HEIGHT,
                            EGL14.eglGetCurrentContext(), CameraManager.getFrame(), this));
                }
                recording = true;
                break;
            case "RECORDING_STOP":
            case "RECORDING_STOP_IMMEDIATE":
                recording = false;
                // The second argument is true only for the immediate variant.
                textureRecorder.stop(true, "RECORDING_STOP_IMMEDIATE".equals(event));
                if (encoder != null) {
                    encoder.stop();
                    // Nulling the field makes onAudioFrame drop any frames read back after the
                    // stop.
                    encoder = null;
                }
                break;
            default:
                break;
        }
    }

    private void startEncoder() {
        encoder = new AvcEncoder(this, 0);
        AvcEncoder.EncoderConfig config = new AvcEncoder.EncoderConfig();
        config.width = RECORD_WIDTH;
        config.height = RECORD_HEIGHT;
        config.mime = "video/avc";
        config.bitrate = 1000 * 1000;
        config.frameRate = 15;
        config.iFrameInterval = 1;
        encoder.start(config);
    }

    // ---- read-back frames (TextureBufCallback) ----

    @Override
    public void onAudioFrame(byte[] rgba, int width) {
        // Reads the field once, so a stop that nulls encoder between the check and feedFrame
        // cannot cause a null dereference.
        AvcEncoder avc = encoder;
        if (avc == null) {
            return;
        }
        // Four bytes per pixel: a 480-wide frame of 921600 bytes gives 921600 / 4 / 480 = 480
        // rows.
        int height = rgba.length / 4 / width;
        // I420 size is the full luma plane plus two quarter-size chroma planes.
        if (yuv == null || yuv.length != width * height * 3 / 2) {
            yuv = new byte[width * height * 3 / 2];
        }
        rgbaToI420(rgba, width, height, yuv);
        if (encodeListener != null) {
            // Records a wall-clock time for each frame just before it enters the encoder.
            encodeListener.writeTimestamp(System.currentTimeMillis());
        }
        avc.feedFrame(yuv, 0, yuv.length, false);
    }

    @Override
    public void onEvent(int event) {
    }

    @Override
    public void onError(int code) {
        if (filterEvent != null) {
            filterEvent.onErrorMessage("record error " + code);
        }
    }

    // ---- encoded units (AvcEncoder.EncoderCallback) ----

    @Override
    public void onStart(int streamId) {
    }

    @Override
    public void onFrame(byte[] data, int off, int length, int streamId) {
        if (encodeListener == null) {
            return;
        }
        // Copies only when the unit starts inside the buffer. With off 0 the array is handed over
        // as is and may be longer than length, which is why length is passed along.
        byte[] unit = off == 0 ? data : java.util.Arrays.copyOfRange(data, off, off + length);
        // Assumes a four-byte start code before the NAL header. The low 5 bits give the NAL type,
        // and 5 is an IDR slice; for example, 0x65 & 0x1f = 5.
        boolean keyFrame = length > 4 && (unit[4] & 0x1f) == 5;
        encodeListener.onVideoFrame(unit, length, keyFrame);
        encodeListener.onFrameEncoded();
    }

    @Override
    public void onStop(int streamId) {
        if (encodeListener != null) {
            encodeListener.onStop();
        }
    }

    /**
     * BT.601 conversion of bottom-up RGBA (as GL reads it) into an upright I420 frame.
     */
    private static void rgbaToI420(byte[] rgba, int width, int height, byte[] out) {
        // Plane offsets: for 480x480, U starts at 230400 and V at 288000.
        int uIndex = width * height;
        int vIndex = uIndex + width * height / 4;
        for (int y = 0; y < height; y++) {
            // GL rows are bottom-up, so output row y reads source row height-1-y.
            int row = height - 1 - y;
            for (int x = 0; x < width; x++) {
                int p = (row * width + x) * 4;
                int r = rgba[p] & 0xff;
                int g = rgba[p + 1] & 0xff;
                int b = rgba[p + 2] & 0xff;
                // Integer BT.601 limited-range luma. For white, (220*255+128)>>8 = 219, plus 16
                // gives 235.
                out[y * width + x] = (byte) Math.max(0, Math.min(255, ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                // Chroma is taken from the top-left pixel of each 2x2 block rather than averaged.
                // The plane offsets assume even width and height. For white, U and V both come out
                // as 128.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    out[uIndex++] = (byte) Math.max(0, Math.min(255, ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                    out[vIndex++] = (byte) Math.max(0, Math.min(255, ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                }
            }
        }
    }

    /**
     * Stops the recording and closes the camera.
     */
    public void stopCamera() {
        // Also stops the recorder and encoder when no recording is running.
        handleEvent("RECORDING_STOP_IMMEDIATE");
        // If onResume never completed, the camera may still be held from the constructor's init,
        // so it is released directly.
        if (inited) {
            onPause();
        } else {
            CameraManager.release();
        }
    }

    public void destroy() {
        stopCamera();
        // The face renderer is released on the GL thread, after the camera is closed.
        releaseFaceRenderer();
    }

    /**
     * Opens the camera preview (as onResume does).
     */
    public void prepare() {
        onResume();
    }
}
