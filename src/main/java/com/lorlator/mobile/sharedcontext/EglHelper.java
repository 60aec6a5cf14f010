/*
 * Holds one EGL display, config, context and window surface for an exclusive render path, and
 * hands shared-context work to an EglOperationProxy built in the constructor with this object as
 * its callback. The exclusive path starts with initExclusiveWindowContext, which sets up the
 * display, config and context, plus a surface if a SurfaceTexture was set first.
 * attachExclusiveWindow and detachExclusiveWindow then replace the surface, and
 * deinitExclusiveWindowContext unbinds, destroys and terminates in that order. Surface attach and
 * detach, readiness checks and thread enter and exit go to the proxy. onSwapGLThread swaps the
 * exclusive surface when one exists and asks the proxy otherwise.
 */
package com.lorlator.mobile.sharedcontext;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglHelper implements IEglCallback, IEglHelper {
    private static final String TAG = "EglHelper";
    protected EGL10 mEgl;
    /**
     * The EGL fields start at EGL's "no object" values, and the methods compare against these
     * values to decide whether an object exists.
     */
    private EGLDisplay mEglDisplay  = EGL10.EGL_NO_DISPLAY;
    private EGLContext mEglContext  = EGL10.EGL_NO_CONTEXT;
    /**
     * Chosen in initExclusiveWindowContext and reused by attachExclusiveWindow for every new
     * window surface; null before init.
     */
    private EGLConfig  mEglConfig;
    private EGLSurface mEglSurface  = EGL10.EGL_NO_SURFACE;

    /**
     * Becomes true only when the first, GLES 3 config attempt leaves a context;
     * deinitExclusiveWindowContext sets it back to false.
     */
    private boolean mGLES30Enabled         = false;
    private boolean mGLES30Preferred       = false;
    /**
     * Volatile so a value set on the GL thread by init is visible to callers of isExclusiveContext
     * on other threads.
     */
    private volatile boolean mExclusiveContext = false;
    private boolean mIsLowMemoryDevice     = true;
    private boolean mIsTextureView         = false;
    /**
     * Must be set through setSurfaceTexture before initExclusiveWindowContext for that call to
     * create a window surface.
     */
    private SurfaceTexture mSurfaceTexture = null;
    private IRenderThreadCallback mRenderThreadCallback;
    public IEglOperation mEglOpImpl;

    static void dumpGPUInfo() {
    }

    /**
     * eglGetError returns the pending error and resets it, so a second call right after a failure
     * returns true; the hex code and a stack trace are logged.
     */
    private boolean checkEglError() {
        int error = mEgl.eglGetError();
        if (error != EGL10.EGL_SUCCESS) {
            sg.bigo.log.Log.e(TAG, "EGL error = 0x" + Integer.toHexString(error) + Log.getStackTraceString(new Throwable()));
            return false;
        }
        return true;
    }

    /**
     * Reads and clears one GL error flag per call and logs its hex code.
     */
    private boolean checkGLError() {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            sg.bigo.log.Log.e(TAG, "GL error = 0x" + Integer.toHexString(error));
            return false;
        }
        return true;
    }

    /**
     * Asks for a single config with 8 bits per RGBA channel and no depth or stencil buffer;
     * returns null only when eglChooseConfig itself reports failure.
     */
    private EGLConfig getConfig(boolean is30) {
        EGLConfig eglConfig = null;

        int[] eglConfigAttrs = new int[] {
                EGL10.EGL_RENDERABLE_TYPE, is30 ? 68 /* EGL_OPENGL_ES3_BIT_KHR | EGL_OPENGL_ES2_BIT */ : 4,
                EGL10.EGL_RED_SIZE,     8,
                EGL10.EGL_GREEN_SIZE,   8,
                EGL10.EGL_BLUE_SIZE,    8,
                EGL10.EGL_ALPHA_SIZE,   8,
                EGL10.EGL_DEPTH_SIZE,   0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_NONE };
        // Only one slot is offered, so the driver's first-ranked match is the one used.
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCount = new int[1];
        boolean result = mEgl.eglChooseConfig(mEglDisplay, eglConfigAttrs, configs, 1, configCount);
        if (result){
            eglConfig = configs[0];
        } else {
            return null;
        }
        return eglConfig;
    }

    public EglHelper(boolean is30, boolean useSurfaceTexture, boolean shareContext, boolean isLowMemoryDevice, IRenderThreadCallback engine) {

        mGLES30Preferred = is30;
        // No EGL object is created here; is30 is only a preference read later by
        // initExclusiveWindowContext.
        mEgl = (EGL10) EGLContext.getEGL();
        // The proxy picks the shared or exclusive implementation from shareContext, and
        // useSurfaceTexture also sets TextureView mode for isReserveContext.
        mEglOpImpl = new EglOperationProxy(useSurfaceTexture, shareContext, this);
        mRenderThreadCallback = engine;
        mIsLowMemoryDevice = isLowMemoryDevice;
        mIsTextureView = useSurfaceTexture;
    }

    @Override
    public void queueEvent(Runnable runnable) {
        mRenderThreadCallback.queueEvent(runnable);
    }

    /**
     * Creates a window surface for the holder on the exclusive GL context and
     * makes it current.
     *
     * @param holder the WindowSurfaceHolder
     * @return true when success, false when fail
     */
    @Override
    public boolean attachExclusiveWindow(SurfaceHolder holder) {
        // Requires initExclusiveWindowContext to have produced a context; otherwise nothing is
        // created and false is returned.
        if (mEglContext != EGL10.EGL_NO_CONTEXT) {
            if (mEglSurface != EGL10.EGL_NO_SURFACE) {
                // The old surface is destroyed first, so the helper never holds more than one
                // window surface.
                mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            }
            mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, holder, null);
            if (mEglSurface == EGL10.EGL_NO_SURFACE) {
                sg.bigo.log.Log.e(TAG, "[setupExclusiveWindow] eglCreateWindowSurface fail "
                        + checkEglError());
                return false;
            } else {
                // The same surface is bound for both drawing and reading.
                if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
                    sg.bigo.log.Log.e(TAG, "[setupExclusiveWindow] eglMakeCurrent fail "
                            + checkEglError());
                    return false;
                }
                sg.bigo.log.Log.e(TAG, "[setupExclusiveWindow] ok");
                dumpGPUInfo();
                return true;
            }
        } else {
            sg.bigo.log.Log.e(TAG, "[setupExclusiveWindow] fail without mEglContext");
            return false;
        }
    }

    @Override
    public void attachSurfaceToContext(SurfaceHolder holder) {
        mEglOpImpl.attachSurfaceToContext(holder);
    }

    /**
     * 专用egl上下文，需要执行此函数进行EGL初始化
     *
     * @param surfaceTexture not used; the window surface is created from the
     *                       texture set through setSurfaceTexture
     */
    @Override
    public void initExclusiveWindowContext(SurfaceTexture surfaceTexture) {
        // Set before any EGL step, so it stays true even when the steps below fail.
        mExclusiveContext = true;
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        boolean eglInited = mEgl.eglInitialize(mEglDisplay, version);
        sg.bigo.log.Log.d(TAG, "[initEx] egl version " + version[0] + '.' + version[1]);
        // A failed eglInitialize is only logged; the later steps still run against the display.
        if (!eglInited)
            sg.bigo.log.Log.d(TAG, "[initEx] error " + checkEglError());

        // The first attempt runs only when GLES 3 was preferred and the API level is at least
        // JELLY_BEAN_MR2.
        if (mGLES30Preferred && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mEglConfig = getConfig(true);
            try {
                mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE});
                if (mEglContext == EGL10.EGL_NO_CONTEXT) {
                    sg.bigo.log.Log.e(TAG, "[initEx] error " + checkEglError());
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                sg.bigo.log.Log.w(TAG, "[initEx] create GLES30 context failed", e);
                mEglContext = EGL10.EGL_NO_CONTEXT;
            }

            // If an EGL error is still pending after the attempt, even a returned context is
            // destroyed. For example, a context returned with an error flagged is destroyed and
            // reset, so the fallback below runs.
            if (checkEglError() == false && mEglContext != EGL10.EGL_NO_CONTEXT) {
                mEgl.eglDestroyContext(mEglDisplay, mEglContext);
                mEglContext = EGL10.EGL_NO_CONTEXT;
            }
        }

        // Reached when the first attempt was skipped or discarded; mGLES30Enabled then stays
        // false.
        if (mEglContext == EGL10.EGL_NO_CONTEXT) {
            mEglConfig = getConfig(false);
            try {
                mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE});
                if (mEglContext == EGL10.EGL_NO_CONTEXT) {
                    sg.bigo.log.Log.e(TAG, "[initEx] error " + checkEglError());
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                sg.bigo.log.Log.w(TAG, "[initEx] create GLES20 failed", e);
            }
            // Clears any pending error. The log line reports GLES20 whether or not this context
            // was created.
            checkEglError();
            sg.bigo.log.Log.i(TAG, "[initEx] create context: " + "GLES20");
        } else {
            mGLES30Enabled = true;
            sg.bigo.log.Log.i(TAG, "create context: " + "GLES30");
        }

        // Without a texture no surface is made here, and a window must be attached later through
        // attachExclusiveWindow.
        if (mSurfaceTexture != null) {
            mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, mSurfaceTexture, null);
            if (mEglSurface == EGL10.EGL_NO_SURFACE) {
                sg.bigo.log.Log.e(TAG, "[initEx] error " + checkEglError());
            }

            checkEglError();
            if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
                sg.bigo.log.Log.e(TAG, "[initEx] eglMakeCurrent error " + checkEglError());
            } else {
                dumpGPUInfo();
            }
        }
    }

    @Override
    public boolean isGLES30Enabled() {
        return mGLES30Enabled;
    }

    @Override
    public boolean isEGLSurfaceReady() {
        return mEglOpImpl.isEGLSurfaceReady();
    }

    @Override
    public void detachSurfaceFromContext() {
        mEglOpImpl.detachSurfaceFromContext();
    }

    @Override
    public void deinitExclusiveWindowContext() {
        // Unbinding first lets the destroy calls below take effect at once, because EGL only marks
        // objects that are still current for deletion.
        if (!mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)) {
            sg.bigo.log.Log.e(TAG, "[deinitExclusive] 1 error " + checkEglError());
        }
        if (mEglSurface != EGL10.EGL_NO_SURFACE) {
            boolean result = mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            if (!result) {
                sg.bigo.log.Log.e(TAG, "[deinitExclusive] 2 error " + checkEglError());
            }
            mEglSurface = EGL10.EGL_NO_SURFACE;
        }
        // Each step runs even if an earlier one failed; failures are only logged, and the fields
        // are reset regardless.
        if (!mEgl.eglDestroyContext(mEglDisplay, mEglContext)) {
            sg.bigo.log.Log.e(TAG, "[deinitExclusive] 3 error " + checkEglError());
        }
        mEglContext = EGL10.EGL_NO_CONTEXT;
        mGLES30Enabled = false;
        // Terminates the display last, after its surface and context have been released.
        if (!mEgl.eglTerminate(mEglDisplay)) {
            sg.bigo.log.Log.e(TAG, "[deinitExclusive] 4 error " + checkEglError());
        }
    }

    /**
     * 拆除专用egl的egl环境
     *
     */
    @Override
    public void detachExclusiveWindow() {
        // Keeps the context and display alive, so attachExclusiveWindow can bind a new surface
        // without a full init.
        if (mEglSurface != EGL10.EGL_NO_SURFACE) {
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            mEglSurface = EGL10.EGL_NO_SURFACE;
        }
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
    }


    @Override
    public SurfaceTexture getSurfaceTexture() { return mSurfaceTexture; }

    @Override
    public void enterGLThread() {
        // The proxy may switch to an exclusive implementation if entering fails; the two checks
        // then drain GL and EGL errors left from setup.
        mEglOpImpl.onEnterGLThread();
        checkGLError();
        checkEglError();
    }

    @Override
    public void exitGLThread() {
        mEglOpImpl.onExitGLThread();
    }
    /**
     * 只有当使用专有egl环境时，需要主动设置swap buffer, 否则就去交由自动
     * 设置swap buffer
     *
     */
    @Override
    public void onSwapGLThread() {
        if(mEglSurface != EGL10.EGL_NO_SURFACE) {
            // An exclusive surface takes priority, and its swap result is ignored.
            mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
        } else {
            int error;
            // Any proxy result other than EGL_SUCCESS is logged, and one GL error read then tells
            // whether memory ran out.
            if ((error = mEglOpImpl.onSwapGLThread()) != EGL10.EGL_SUCCESS) {
                sg.bigo.log.Log.e(TAG, "[run] no swap , error " + error);
                if (GLES20.glGetError() == GLES20.GL_OUT_OF_MEMORY) {
                    sg.bigo.log.Log.e(TAG, "[run] OOM ");
                }
            }
        }
    }

    @Override
    public boolean isExclusiveContext() {
        return mExclusiveContext;
    }

    @Override
    public void onAttachSurface() {
        // With a reserved context the GL thread state survives surface changes, so enter and exit
        // run only when the context is not reserved.
        if (!isReserveContext()) {
            enterGLThread();
        }
    }

    @Override
    public void onDetachSurface() {
        if (!isReserveContext()) {
            exitGLThread();
        }
    }

    @Override
    public boolean isReserveContext() {
        // TextureView 模式始终保留 context
        if (mIsTextureView) {
            return true;
        }

        // Outside TextureView mode the context is reserved only on devices not flagged low-memory:
        // low-memory false gives true, low-memory true gives false.
        return !mIsLowMemoryDevice;
    }
}
