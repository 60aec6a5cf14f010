/*
 * Keeps the capture, encode and effect settings callers set, and turns custom frames into local
 * output. sendCustomVideoCaptureDrawData checks a memory frame and converts it to I420.
 * onLocalFrame then stores it as the last frame, draws it through the local view's
 * GLES20ImageRender unless video is muted, passes it to the frame observer and reports the preview
 * drawn once. setupLocalView binds a renderer to a GLSurfaceView and replays the stored frame or
 * background, which snapshot also reads to write a JPEG. Status codes reach the listener through a
 * main-looper Handler. Only the interactive-user and remote-view maps are locked; the other fields
 * are used without locks.
 */
package com.ralbevan.mobile.videosdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ralbevan.mobile.util.AppSubType;
import com.ralbevan.mobile.util.AppType;
import com.ralbevan.mobile.util.BizLogger;
import com.ralbevan.mobile.mediasdk.IPInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The video engine of the SDK: camera capture or custom frames in, encoder and transport out,
 * decoded remote streams rendered into the views set up per uid.
 *
 * The transport side (channel, PK, statistics) is YYVideoInterface's, which forwards to the
 * native video proxy. The device side is this class: this build has no camera pipeline or
 * hardware codec, so it keeps the requested settings, draws the frames it is given (custom capture
 * frames and the background picture) into the local view with GLES20ImageRender, reports the
 * status codes the SDK waits for (5003 connected after startVideo, 5020 preview drawn after the
 * first local frame) and hands custom frames to the frame observer.
 */
public class YYVideo extends YYVideoInterface {
    private static final String TAG = "YYVideo";

    /**
     * Posted by startVideo through postStatus.
     */
    public static final int OP_NETWORK_CONNECTED = 5003;
    public static final int OP_NETWORK_DISCONNECTED = 5004;
    /**
     * Reported by reportPreviewDrawn on the first texture or memory frame since construction or
     * since the last unbindForResident.
     */
    public static final int OP_CAMERA_PREVIEW_DRAWN = 5020;

    public enum Orientation {
        PORTRAIT,
        LANDSCAPE,
        REVERSE_PORTRAIT,
        REVERSE_LANDSCAPE;
    }

    public enum RenderMode {
        CENTER_CROP,
        FIT_CENTER,
        FILL;

        /** By ordinal; out-of-range values give CENTER_CROP. */
        public static RenderMode valueOf(int value) {
            // Example: 1 gives FIT_CENTER, while 3 and -1 both give CENTER_CROP.
            RenderMode[] modes = values();
            return value >= 0 && value < modes.length ? modes[value] : CENTER_CROP;
        }
    }

    public interface IMediaSideCallback {
        void onRecvMediaSideInfo(long uid, ByteBuffer byteBuffer, int dataLen);
    }

    /** Gets each captured frame (I420) before it is encoded. */
    public interface IVideoFrameObserver {
        /**
         * onLocalFrame calls this with format 0, rotation 0 and stride equal to width, passing the
         * same array it keeps for snapshot and view replay.
         */
        void onCaptureVideoFrame(byte[] data, int format, int width, int height, int rotation, int stride,
                long timestamp);
    }

    /** Video connection and device status; the overloads carry different payloads. */
    public interface OnVideoStatusListener {
        void onVideoStatusChange(int status);

        void onVideoStatusChange(int status, long param);

        void onVideoStatusChange(int status, long param, long param2);

        void onVideoStatusChange(int status, List<IPInfo> ips, long timestamp, long sid, byte[] cookie, int mediaType,
                int reserved);

        void onVideoStatusChange(int status, long uid, long sid, short resCode);

        void onVideoStatusChange(int status, long[] params);
    }

    /** Whether encoder output is delayed (reported in the statistics text). */
    public boolean mEncodeOutputDelayed;
    public boolean mDecodeOutputDelayed;
    /** Adaptive encode-size switching disabled. */
    public boolean mEncodeASMDisabled;

    private final Context mContext;
    /**
     * Bound to the main looper, so every callback posted through it runs on the main thread after
     * the posting call returns.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final boolean mUseSurfaceTexture;
    private AppType mAppType;
    private AppSubType mAppSubType = AppSubType.Unknown;
    private int mAppId;
    private boolean mBound;
    private boolean mCapturing;
    private boolean mVideoMuted;
    private boolean mCustomCapture;
    private boolean mCamera2;
    private boolean mFrontMirror = true;
    private boolean mTorch;
    private boolean mFaceBeautify;
    private boolean mFixGameOrientation;
    private int mBeautifyStrength;
    private int mEyeLevel;
    private int mFaceLevel;
    private String mFilterPath;
    private int mFilterProgress;
    private String mWhitenPath;
    private int mWhitenProgress;
    private String mStickerDir;
    private int mCameraIndex = 1;
    private int mResolutionType;
    private int mMaxEncodeWidth;
    private int mMaxEncodeHeight;
    /**
     * Defaults hold until setEncodeResolution or a resolution type changes them; applyResolution
     * puts the short edge in width and the long edge in height, so its sizes are portrait.
     */
    private int mEncodeWidth = 360;
    private int mEncodeHeight = 640;
    private int mCameraWidth = 720;
    private int mCameraHeight = 1280;
    private int mRemoteWidth;
    private int mRemoteHeight;
    /**
     * Reported by getRoomUserList; 0 gives an empty list.
     */
    private long mPreviewUid;
    private long mJoinPkTs;
    /**
     * Set by startVideo; while it is 0, getVideoDuration returns 0.
     */
    private long mStartTs;
    /**
     * Limits the 5020 status to one report until unbindForResident clears this flag.
     */
    private boolean mPreviewReported;
    private Orientation mOrientation = Orientation.PORTRAIT;
    private RenderMode mRenderMode = RenderMode.CENTER_CROP;
    /**
     * Keeps the caller's insertion order; setInteractiveUids replaces the whole content under this
     * map's lock.
     */
    private final Map<Integer, InteractiveUserInfo> mInteractiveUsers = new LinkedHashMap<>();
    private final Map<Long, GLSurfaceView> mRemoteViews = new HashMap<>();
    private GLSurfaceView mLocalView;
    private GLES20ImageRender mLocalRender;
    /**
     * Weak keys let a dropped view be collected. The map lets setupLocalView find the renderer a
     * view got in an earlier call, because a GLSurfaceView accepts setRenderer only once.
     */
    private final Map<GLSurfaceView, GLES20ImageRender> mViewRenders = new WeakHashMap<>();
    /**
     * Held as I420 converted from the RGBA picture (width*height*3/2 bytes) and used only when
     * there is no last frame.
     */
    private byte[] mBackground;
    private int mBackgroundWidth;
    private int mBackgroundHeight;
    /**
     * Last I420 frame from onLocalFrame; setupLocalView and snapshot prefer it over the
     * background, and clearRenderData drops it.
     */
    private byte[] mLastFrame;
    private int mLastFrameWidth;
    private int mLastFrameHeight;
    private OnVideoStatusListener mStatusListener;
    private IVideoFrameObserver mFrameObserver;
    private IMediaSideCallback mSideCallback;
    private OnVideoPlaySmoothStatusListener mSmoothListener;

    public YYVideo(Context context, AppType appType, boolean useSurfaceTexture) {
        // Keeps the application context when one exists, otherwise the context passed in.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAppType = appType;
        mUseSurfaceTexture = useSurfaceTexture;
    }

    // ---- lifecycle ----

    public boolean bind() {
        mBound = true;
        return true;
    }

    /**
     * Clearing mPreviewReported lets the first frame of the next session report 5020 again.
     */
    public void unbindForResident() {
        mBound = false;
        mCapturing = false;
        mPreviewReported = false;
    }

    @Override
    public void startVideo() {
        // The transport starts before the local state changes; because the status is posted, the
        // listener sees 5003 only after this method returns.
        super.startVideo();
        // With custom capture on, frames come from the sendCustomVideoCapture calls, so the
        // capture flag stays off.
        mCapturing = !mCustomCapture;
        mStartTs = System.currentTimeMillis();
        postStatus(OP_NETWORK_CONNECTED);
    }

    public void setAppId(int appId) {
        mAppId = appId;
    }

    public void setAppType(AppType type, AppSubType subType) {
        mAppType = type;
        mAppSubType = subType;
    }

    public void setAppSubType(AppSubType subType) {
        mAppSubType = subType;
    }

    public void setVideoStatusListener(OnVideoStatusListener listener) {
        mStatusListener = listener;
    }

    public void setVideoFrameObserver(IVideoFrameObserver observer) {
        mFrameObserver = observer;
    }

    public void setMediaSideCallback(IMediaSideCallback callback) {
        mSideCallback = callback;
    }

    public void sendMediaSideInfo(ByteBuffer data) {
        // No transport carries side info in this build.
    }

    public void setJoinPKChannelTs(long ts) {
        mJoinPkTs = ts;
    }

    public void getRoomUserList(long sid, int pageIndex) {
        // The list is built before posting, so it reflects the preview uid at call time rather
        // than when the handler runs.
        final long[] users = mPreviewUid != 0 ? new long[]{mPreviewUid} : new long[0];
        mHandler.post(() -> {
            OnVideoStatusListener l = mStatusListener;
            if (l != null) {
                // Status 1005 carries the user list through the long[] overload.
                l.onVideoStatusChange(1005, users);
            }
        });
    }

    public void setInteractiveUids(Map<Integer, InteractiveUserInfo> users, short width, short height, long reserved) {
        // Clears and then copies under the map's lock, so a null argument leaves the map empty and
        // a reader holding the same lock never sees a half-filled map.
        synchronized (mInteractiveUsers) {
            mInteractiveUsers.clear();
            if (users != null) {
                mInteractiveUsers.putAll(users);
            }
        }
    }

    public void setConfigResolutionType(int type) {
        mResolutionType = type;
        applyResolution(type);
    }

    /** apply false only records the type; it takes effect with the next setConfigResolutionType(type). */
    public void setConfigResolutionType(int type, boolean apply) {
        mResolutionType = type;
        if (apply) {
            applyResolution(type);
        }
    }

    public void setVideoMaxEncodeParams(int resolutionType, int maxFps) {
        // The maximum becomes whatever size the type maps to, and the current encode size is set
        // to that same value.
        applyResolution(resolutionType);
        mMaxEncodeWidth = mEncodeWidth;
        mMaxEncodeHeight = mEncodeHeight;
    }

    private void applyResolution(int type) {
        // Larger types are larger pictures; the long edge steps through 1280/960/640/480/320.
        int[] longEdges = {1280, 960, 640, 480, 320};
        // The type modulo 5 picks the long edge, and a negative remainder clamps to index 0. For
        // example, type 2 gives 640, type 6 wraps to 960 and type -3 gives 1280.
        int longEdge = longEdges[Math.min(longEdges.length - 1, Math.max(0, type % longEdges.length))];
        // The 9:16 short edge is kept even for I420's halved chroma, so the five edges give widths
        // of 720, 540, 360, 270 and 180.
        int shortEdge = longEdge * 9 / 16;
        setEncodeResolution(shortEdge & ~1, longEdge);
    }

    // ---- capture ----

    @Override
    public void setEncodeResolution(int width, int height) {
        mEncodeWidth = width;
        mEncodeHeight = height;
    }

    @Override
    public int getEncodeWidth() {
        return mEncodeWidth;
    }

    @Override
    public int getEncodeHeight() {
        return mEncodeHeight;
    }

    @Override
    public int getCameraOpenWidth() {
        return mCameraWidth;
    }

    @Override
    public int getCameraOpenHeight() {
        return mCameraHeight;
    }

    @Override
    public int getRemoteWidth() {
        return mRemoteWidth;
    }

    @Override
    public int getRemoteHeight() {
        return mRemoteHeight;
    }

    @Override
    public int getVideoDuration() {
        // Whole seconds since startVideo, truncated, so 2999 ms gives 2.
        return mStartTs == 0 ? 0 : (int) ((System.currentTimeMillis() - mStartTs) / 1000);
    }

    @Override
    public boolean switchCamera(int type) {
        mCameraIndex = type;
        return true;
    }

    public void setCameraIndex(int index) {
        mCameraIndex = index;
    }

    @Override
    public void pauseCapture() {
        mCapturing = false;
    }

    @Override
    public void resumeCapture() {
        // Resuming while custom capture is on keeps capture off, which is the same rule startVideo
        // follows.
        mCapturing = !mCustomCapture;
    }

    public void muteVideo(boolean mute) {
        mVideoMuted = mute;
    }

    public void enableCustomVideoCapture(boolean enable) {
        mCustomCapture = enable;
        // Disabling does not restart capture; that happens only through startVideo or
        // resumeCapture.
        if (enable) {
            mCapturing = false;
        }
    }

    public void enableCamera2API(boolean enable) {
        mCamera2 = enable;
    }

    public void enableFrontCameraMirrorImage(boolean enable) {
        mFrontMirror = enable;
    }

    public boolean cameraSupportTorch() {
        return false;
    }

    public boolean enableTorch(boolean enable) {
        // cameraSupportTorch returns false, so for either argument the flag stays false and this
        // returns false.
        mTorch = enable && cameraSupportTorch();
        return mTorch;
    }

    public void setFixGameOrientation(boolean fix) {
        mFixGameOrientation = fix;
    }

    public void setDisplayOrientation(Orientation orientation) {
        mOrientation = orientation;
    }

    public void setShowViewRenderMode(RenderMode mode) {
        mRenderMode = mode;
    }

    /** Custom capture from a texture: there is no GL encoder here, the frame only counts as drawn. */
    public void sendCustomVideoCaptureTextureData(int textureId, int textureType, int width, int height,
            boolean mirror, double timestamp) {
        // The only effect is the one-time preview-drawn status.
        reportPreviewDrawn();
    }

    /**
     * Custom capture from memory (I420, NV21 or RGBA per param). The frame is converted to I420,
     * shown in the local view and given to the frame observer. Returns 0, or -1 for a frame that is
     * too small for its size.
     */
    public int sendCustomVideoCaptureDrawData(ByteBuffer buffer, int length, AestronVideoFrameParam param,
            double timestamp) {
        // Invalid input returns -1 before anything is read from the buffer.
        if (buffer == null || param == null || param.width <= 0 || param.height <= 0) {
            return -1;
        }
        int w = param.width;
        int h = param.height;
        // Example: a 4x2 frame needs 12 bytes as I420 (8 Y, 2 U and 2 V) or 32 bytes as RGBA.
        int i420Size = w * h * 3 / 2;
        // Reads through a duplicate, so the caller's buffer position is unchanged; the copy is
        // capped by both length and the remaining bytes.
        byte[] src = new byte[Math.min(length, buffer.remaining())];
        buffer.duplicate().get(src);
        byte[] i420;
        if (param.format == AestronVideoFrameParam.FORMAT_RGBA) {
            if (src.length < w * h * 4) {
                return -1;
            }
            i420 = new byte[i420Size];
            VideoTransform.convertRGBAto420p(i420, src, w, h, false, 601);
        } else {
            if (src.length < i420Size) {
                return -1;
            }
            // Longer input is cut to the I420 size, and input of exactly that size reuses the
            // copied array.
            i420 = src.length == i420Size ? src : java.util.Arrays.copyOf(src, i420Size);
            if (param.format == AestronVideoFrameParam.FORMAT_NV21) {
                // NV21 is rearranged in place inside the array that is already sized to I420.
                VideoTransform.convertNv21toYuv420p(i420, w, h);
            }
        }
        // The cast truncates a fractional timestamp.
        onLocalFrame(i420, w, h, (long) timestamp);
        return 0;
    }

    private void onLocalFrame(byte[] i420, int w, int h, long timestamp) {
        mLastFrame = i420;
        mLastFrameWidth = w;
        mLastFrameHeight = h;
        // Muting stops only the local display; the frame is still stored, passed to the observer
        // and counted as drawn.
        if (!mVideoMuted) {
            showInLocalView(i420, w, h);
        }
        IVideoFrameObserver observer = mFrameObserver;
        if (observer != null) {
            observer.onCaptureVideoFrame(i420, 0, w, h, 0, w, timestamp);
        }
        reportPreviewDrawn();
    }

    private void reportPreviewDrawn() {
        if (!mPreviewReported) {
            mPreviewReported = true;
            postStatus(OP_CAMERA_PREVIEW_DRAWN);
        }
    }

    /** RGBA picture (width * height * 4) shown while the camera is off. */
    public void setBackgroundDisplay(byte[] rgba, int width, int height) {
        // Requires rgba to hold width*height*4 bytes. The converted picture is shown at once, and
        // again when a local view is set while there is no last frame.
        byte[] i420 = new byte[width * height * 3 / 2];
        VideoTransform.convertRGBAto420p(i420, rgba, width, height, false, 601);
        mBackground = i420;
        mBackgroundWidth = width;
        mBackgroundHeight = height;
        showInLocalView(i420, width, height);
    }

    public void clearBackgroundDisplay() {
        // The local view keeps the picture it last drew; only later replays and snapshot stop
        // using it.
        mBackground = null;
    }

    /**
     * Drops the last frame, turns preview drawing off and asks for a redraw. The background stays,
     * so snapshot and later view setup fall back to it.
     */
    public void clearRenderData() {
        mLastFrame = null;
        GLES20ImageRender render = mLocalRender;
        if (render != null) {
            render.setDrawPreview(false);
            requestLocalRender();
        }
    }

    // ---- views ----

    @Override
    public void setShowView(GLSurfaceView view) {
        // Keeps the current preview uid and swaps only the view.
        setupLocalView(mPreviewUid, view);
    }

    public void setupLocalView(long uid, GLSurfaceView view) {
        mPreviewUid = uid;
        // For the same view, only the uid changes: no new renderer is made and nothing is
        // replayed.
        if (view == mLocalView) {
            return;
        }
        mLocalView = view;
        // Cleared first, so with a null view there is no render and showInLocalView does nothing.
        mLocalRender = null;
        if (view != null) {
            GLES20ImageRender render = new GLES20ImageRender();
            try {
                // GLSurfaceView throws IllegalStateException from both setEGLContextClientVersion
                // and setRenderer once a renderer is set, so a reused view ends up in the catch.
                view.setEGLContextClientVersion(2);
                view.setRenderer(render);
                view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                mLocalRender = render;
                mViewRenders.put(view, render);
            } catch (IllegalStateException e) {
                // A renderer was already set on this view by an earlier session.
                BizLogger.warn(TAG, "local view already has a renderer");
                // This lookup gives null when the view's renderer was not set through this method,
                // and the local view then stays undrawn.
                mLocalRender = mViewRenders.get(view);
            }
            // Replays the latest picture so a newly attached view shows something at once,
            // preferring the last frame over the background.
            if (mLastFrame != null) {
                showInLocalView(mLastFrame, mLastFrameWidth, mLastFrameHeight);
            } else if (mBackground != null) {
                showInLocalView(mBackground, mBackgroundWidth, mBackgroundHeight);
            }
        }
    }

    public void setupRemoteView(long uid, GLSurfaceView view) {
        synchronized (mRemoteViews) {
            if (view == null) {
                // A null view unbinds the uid.
                mRemoteViews.remove(uid);
            } else {
                mRemoteViews.put(uid, view);
            }
        }
    }

    public void updatePreviewUid(long uid) {
        mPreviewUid = uid;
    }

    private void showInLocalView(byte[] i420, int w, int h) {
        GLES20ImageRender render = mLocalRender;
        if (render != null) {
            // Turns drawing back on after clearRenderData may have switched it off.
            render.setDrawPreview(true);
            render.setFrame(i420, w, h);
            // With RENDERMODE_WHEN_DIRTY, a frame is drawn only when this request is made.
            requestLocalRender();
        }
    }

    private void requestLocalRender() {
        GLSurfaceView view = mLocalView;
        if (view != null) {
            view.requestRender();
        }
    }

    /**
     * Writes the last local frame as JPEG (quality 0-100) to out. Returns false when no frame has
     * been shown yet.
     */
    public boolean snapshot(int quality, OutputStream out) {
        // Width and height follow the same choice as the frame, so they always match it.
        byte[] frame = mLastFrame != null ? mLastFrame : mBackground;
        int w = mLastFrame != null ? mLastFrameWidth : mBackgroundWidth;
        int h = mLastFrame != null ? mLastFrameHeight : mBackgroundHeight;
        if (frame == null || out == null) {
            return false;
        }
        int[] argb = i420ToArgb(frame, w, h);
        Bitmap bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        // Quality is clamped, so 150 becomes 100 and -5 becomes 0.
        boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out);
        bitmap.recycle();
        try {
            // A failed flush returns false even when compress succeeded.
            out.flush();
        } catch (IOException e) {
            return false;
        }
        return ok;
    }

    /**
     * Converts planar I420 (a Y plane, then quarter-size U and V planes, at least w*h*3/2 bytes)
     * to opaque ARGB using BT.601 limited-range integer coefficients scaled by 256.
     */
    static int[] i420ToArgb(byte[] f, int w, int h) {
        int[] out = new int[w * h];
        int ySize = w * h;
        int cw = w / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int yy = (f[y * w + x] & 0xFF) - 16;
                // Each 2x2 block of Y samples shares one chroma sample; for example, pixel (3,5)
                // in a width-8 frame uses chroma index 2*4+1 = 9.
                int ci = (y / 2) * cw + x / 2;
                int u = (f[ySize + ci] & 0xFF) - 128;
                int v = (f[ySize + ySize / 4 + ci] & 0xFF) - 128;
                // Example: Y 16 with U and V at 128 gives yy 0 and (0+128)>>8 = 0, which is black;
                // Y 235 gives 298*219+128 = 65390, and >>8 gives 255, which is white.
                int r = clamp((298 * yy + 409 * v + 128) >> 8);
                int g = clamp((298 * yy - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * yy + 516 * u + 128) >> 8);
                out[y * w + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return out;
    }

    private static int clamp(int v) {
        // Keeps each channel within 0..255 so the shifts into ARGB do not spill into the
        // neighbouring channel.
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    // ---- beauty (no effect engine: the settings are kept for the next engine) ----

    public void EnableFaceBeautify(boolean enable) {
        mFaceBeautify = enable;
    }

    public void setBeautifyStrength(int strength) {
        mBeautifyStrength = strength;
    }

    public void setFaceliftLevel(int eyeLevel, int faceLevel) {
        // A negative value leaves that level unchanged, so either level can be set on its own.
        if (eyeLevel >= 0) {
            mEyeLevel = eyeLevel;
        }
        if (faceLevel >= 0) {
            mFaceLevel = faceLevel;
        }
    }

    public void setFilterProgress(String lutPath, int progress) {
        mFilterPath = lutPath;
        mFilterProgress = progress;
    }

    public void setWhitenProgress(String lutPath, int progress) {
        mWhitenPath = lutPath;
        mWhitenProgress = progress;
    }

    public void enableVenusEngine(String modelDir, String licenseDir) {
        BizLogger.info(TAG, "enableVenusEngine " + modelDir);
    }

    public void loadStickerMaterial(String dir) {
        mStickerDir = dir;
    }

    public void unloadMaterial() {
        mStickerDir = null;
    }

    // ---- smoothness / stats ----

    @Override
    public void setOnVideoPlaySmoothStatusListener(OnVideoPlaySmoothStatusListener listener) {
        mSmoothListener = listener;
    }

    @Override
    public boolean getVideoPlaySmoothStatus() {
        // Always reports smooth playback.
        return true;
    }

    /** Hardware decoder configuration in use: 0, no hardware decoding here. */
    public int getDecoderConfig() {
        return 0;
    }

    private void postStatus(int status) {
        // The listener is read when the post runs, so a listener set after this call still
        // receives the status, and a null listener drops it.
        mHandler.post(() -> {
            OnVideoStatusListener l = mStatusListener;
            if (l != null) {
                l.onVideoStatusChange(status);
            }
        });
    }
}
