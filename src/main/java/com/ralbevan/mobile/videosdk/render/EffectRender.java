package com.ralbevan.mobile.videosdk.render;

import android.content.Context;

import com.ralbevan.mobile.util.BizLogger;
import com.ralbevan.mobile.videosdk.RenderStatusCallback;

/**
 * The face-effect renderer (Venus engine: stickers, LUT filters, face lift) that sits between the
 * beautify worker and the encoder.
 *
 * This build carries no effect engine, so the render only passes frames through: it reports
 * itself working once a sticker or LUT is active, and then each requestRender pulls the waiting
 * frame and pushes it back unchanged (mirrored if asked). With nothing active the worker hands
 * frames to the encoder directly.
 */
public final class EffectRender {
    private static final String TAG = "EffectRender";

    /** LUT slots: the colour filter and the skin (whiten) table. */
    public enum lutProcessType {
        FILTER,
        FACE_BEAUTIFY;
    }

    /** The frame hand-off the owner provides. */
    public interface IFrameInfoTransfer {
        void pushFrame(FrameInfo frameInfo);

        FrameInfo pullFrame();

        void onSkiped();
    }

    private IFrameInfoTransfer mTransfer;
    private RenderStatusCallback mStatusCallback;
    private boolean mPrintFps;
    private volatile boolean mInitialized;
    private volatile boolean mVenusEnabled;
    private volatile boolean mLutEnabled;
    private volatile String mStickerDir;
    private final String[] mLutPaths = new String[lutProcessType.values().length];
    private final int[] mLutStrengths = new int[lutProcessType.values().length];
    private volatile boolean mMirrored;
    private int mEyeLevel;
    private int mFaceLevel;
    private int mFramesThisSecond;
    private long mSecondStart;

    public EffectRender() {
    }

    public void init(IFrameInfoTransfer transfer, RenderStatusCallback callback, boolean printFps) {
        mTransfer = transfer;
        mStatusCallback = callback;
        mPrintFps = printFps;
        mInitialized = true;
        BizLogger.info(TAG, "init");
    }

    public void enableVenusEngine(Context context, String modelDir, String licenseDir) {
        mVenusEnabled = context != null;
        BizLogger.info(TAG, "enableVenusEngine " + modelDir);
    }

    public void enableLutBeautify(boolean enable) {
        mLutEnabled = enable;
    }

    public void updateLutParam(lutProcessType type, String lutPath, int strength) {
        mLutPaths[type.ordinal()] = lutPath;
        mLutStrengths[type.ordinal()] = strength;
        if (type == lutProcessType.FILTER) {
            mLutEnabled = mLutEnabled || (lutPath != null && strength > 0);
        }
    }

    public void loadStickerMaterial(String dir) {
        mStickerDir = dir;
    }

    public void unloadMaterial() {
        mStickerDir = null;
    }

    public void setFaceliftLevel(int eyeLevel, int faceLevel) {
        if (eyeLevel >= 0) {
            mEyeLevel = eyeLevel;
        }
        if (faceLevel >= 0) {
            mFaceLevel = faceLevel;
        }
    }

    public void setImageMirrored(boolean mirrored) {
        mMirrored = mirrored;
    }

    /** True while an effect is active, so frames have to go through this render. */
    public boolean isEffectRenderWorking() {
        return mInitialized && (mStickerDir != null || mLutEnabled);
    }

    /** Renders the waiting frame: pull, pass through, push. */
    public void requestRender() {
        IFrameInfoTransfer transfer = mTransfer;
        if (!mInitialized || transfer == null) {
            return;
        }
        FrameInfo frame = transfer.pullFrame();
        if (frame == null) {
            transfer.onSkiped();
            return;
        }
        if (mMirrored && frame.data != null) {
            mirrorI420(frame.data, frame.width, frame.height);
        }
        frame.isNew = true;
        transfer.pushFrame(frame);
        countFrame();
    }

    private void countFrame() {
        long now = System.currentTimeMillis();
        if (mSecondStart == 0) {
            mSecondStart = now;
        }
        mFramesThisSecond++;
        if (now - mSecondStart >= 1000) {
            RenderStatusCallback cb = mStatusCallback;
            if (cb != null) {
                cb.informRenderFps(mFramesThisSecond);
            }
            if (mPrintFps) {
                BizLogger.debug(TAG, "render fps " + mFramesThisSecond);
            }
            mFramesThisSecond = 0;
            mSecondStart = now;
        }
    }

    /** Horizontal flip of each I420 plane in place. */
    static void mirrorI420(byte[] data, int width, int height) {
        int ySize = width * height;
        flipRows(data, 0, width, height);
        flipRows(data, ySize, width / 2, height / 2);
        flipRows(data, ySize + ySize / 4, width / 2, height / 2);
    }

    private static void flipRows(byte[] data, int offset, int w, int h) {
        for (int row = 0; row < h; row++) {
            int i = offset + row * w;
            int j = i + w - 1;
            while (i < j) {
                byte t = data[i];
                data[i] = data[j];
                data[j] = t;
                i++;
                j--;
            }
        }
    }

    public void release(Context context) {
        mInitialized = false;
        mStickerDir = null;
        mLutEnabled = false;
        mTransfer = null;
    }
}
