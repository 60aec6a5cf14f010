/*
 * EGL state is created on first use: the first allocSurface initializes the default display, picks
 * an RGBA8888 pbuffer config and creates the context, and later calls reuse them. Each allocated
 * pbuffer is recorded so that release can destroy all of them together with the context and
 * display. A handle carries the raw EGLSurface, and a failed allocation returns a handle holding
 * null, which bindSurface ignores.
 */
package com.ralbevan.mobile.video.proc;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Off-screen GL processor on EGL10 for old devices (API 20 and below): an ES 2 context and one
 * pbuffer surface per allocSurface. bindSurface makes the surface current, unbindSurface
 * releases it.
 */
public final class LegacyGlProcessor implements GlProcessor {
    private static final String TAG = "LegacyGlProcessor";
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private EGL10 egl;
    private EGLDisplay display = EGL10.EGL_NO_DISPLAY;
    private EGLContext context = EGL10.EGL_NO_CONTEXT;
    private EGLConfig config;
    private final List<EGLSurface> surfaces = new ArrayList<>();

    public LegacyGlProcessor() {
    }

    /**
     * Returns true at once when a context exists. On any failure the context stays unset, so the
     * next allocSurface starts over from getting the display.
     */
    private boolean ensureContext() {
        if (context != EGL10.EGL_NO_CONTEXT) {
            return true;
        }
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // eglInitialize needs a two-int array to write the major and minor version into; those
        // values are not read afterwards.
        if (display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
            display = EGL10.EGL_NO_DISPLAY;
            return false;
        }
        int[] attribs = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        // Asking for one config is enough. A num[0] of 0 means nothing matched, and no context can
        // be made.
        if (!egl.eglChooseConfig(display, attribs, configs, 1, num) || num[0] == 0) {
            Log.e(TAG, "no EGL config");
            return false;
        }
        config = configs[0];
        int[] ctxAttribs = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, ctxAttribs);
        if (context == null) {
            context = EGL10.EGL_NO_CONTEXT;
        }
        return context != EGL10.EGL_NO_CONTEXT;
    }

    @Override
    public SurfaceHandle allocSurface(int width, int height) {
        if (!ensureContext()) {
            return new SurfaceHandle(null);
        }
        int[] attribs = {EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT, height, EGL10.EGL_NONE};
        EGLSurface surface = egl.eglCreatePbufferSurface(display, config, attribs);
        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            Log.e(TAG, "pbuffer " + width + "x" + height + " failed");
            return new SurfaceHandle(null);
        }
        surfaces.add(surface);
        // The new surface is made current on the calling thread right away, so GL calls can follow
        // allocSurface without a bindSurface.
        egl.eglMakeCurrent(display, surface, surface, context);
        return new SurfaceHandle(surface);
    }

    @Override
    public void bindSurface(SurfaceHandle sh) {
        if (sh != null && sh.handle instanceof EGLSurface && context != EGL10.EGL_NO_CONTEXT) {
            EGLSurface surface = (EGLSurface) sh.handle;
            egl.eglMakeCurrent(display, surface, surface, context);
        }
    }

    @Override
    public void unbindSurface(SurfaceHandle sh) {
        // The handle is not examined: whatever surface and context are current on this thread are
        // released.
        if (egl != null && display != EGL10.EGL_NO_DISPLAY) {
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        }
    }

    @Override
    public void release() {
        if (egl == null || display == EGL10.EGL_NO_DISPLAY) {
            return;
        }
        // Nothing is current during teardown. Then all surfaces, the context and the display are
        // destroyed in that order, and the fields are reset so a later allocSurface builds a fresh
        // context.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        for (EGLSurface s : surfaces) {
            egl.eglDestroySurface(display, s);
        }
        surfaces.clear();
        if (context != EGL10.EGL_NO_CONTEXT) {
            egl.eglDestroyContext(display, context);
        }
        egl.eglTerminate(display);
        context = EGL10.EGL_NO_CONTEXT;
        display = EGL10.EGL_NO_DISPLAY;
    }

    /** Y, U and V plane textures. */
    @Override
    public int getTextureCount() {
        return 3;
    }
}
