package com.lorlator.mobile.sharedcontext;

import android.view.SurfaceHolder;

import sg.bigo.log.Log;

/**
 * Forwards EGL context operations to a shared or an exclusive context implementation
 *
 * */
public class EglOperationProxy implements IEglOperation {
    /**
     * Starts as shared or exclusive depending on shareContext. onEnterGLThread may replace it with
     * an exclusive implementation.
     */
    IEglOperation mEglOpImpl;
    final boolean mIsTextureView;
    final IEglCallback mEglCallback;
    public EglOperationProxy(boolean isTextureView, boolean shareContext, IEglCallback callback) {
        mIsTextureView = isTextureView;
        mEglCallback = callback;

        if (shareContext) mEglOpImpl = new ShareContextEglOpImpl(mIsTextureView, mEglCallback);
        else mEglOpImpl = new ExclusiveContextEglOpImpl(mIsTextureView, mEglCallback);
    }

    /**
     * 关联渲染线程和SurfaceView之间的egl环境
     */
    @Override
    public void attachSurfaceToContext(SurfaceHolder surfaceHolder) {
        mEglOpImpl.attachSurfaceToContext(surfaceHolder);
    }

    /**
     * 拆除渲染线程和SurfaceView之间的egl环境
     */
    @Override
    public void detachSurfaceFromContext() {
        mEglOpImpl.detachSurfaceFromContext();
    }

    /**
     * Get if egl surface is ready
     */
    @Override
    public boolean isEGLSurfaceReady() {
        return mEglOpImpl.isEGLSurfaceReady();
    }

    /**
     * egl context initialization work if is neccesory; falls back to an
     * exclusive context when the current implementation fails
     *
     * @return always true
     */
    @Override
    public boolean onEnterGLThread() {
        // If the current implementation fails to enter, it is replaced by an exclusive one for all
        // later calls. The result of that second attempt is ignored.
        if (!mEglOpImpl.onEnterGLThread()) {
            Log.i("ContentValues", "ShareContext onEnterGLThread fail, create ExclusiveContext");
            mEglOpImpl = new ExclusiveContextEglOpImpl(mIsTextureView, mEglCallback);
            mEglOpImpl.onEnterGLThread();
        }
        return true;
    }

    @Override
    public void onExitGLThread() {
        mEglOpImpl.onExitGLThread();
    }

    /**
     * swap egl buffer if is neccesory
     * @return last error
     */
    @Override
    public int onSwapGLThread() {
        return mEglOpImpl.onSwapGLThread();
    }
}
