/*
 * Runs on EGL14 with a fallback in the ES client version. The first allocSurface initializes the
 * default display and tries a pbuffer config and context for the requested version, then for ES 2.
 * Each surface is recorded for release, and a handle holding null marks a failed allocation, which
 * bindSurface ignores. Surfaces are made current on the calling thread, so every GL call must come
 * from a thread that bound one.
 */
package com.ralbevan.mobile.video.proc;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Off-screen GL processor on EGL14 (API 17+): one context of the requested ES client version
 * (3 when asked and available, else 2) and one pbuffer surface per allocSurface. bindSurface makes
 * the surface current on the calling thread, unbindSurface releases it.
 */
public final class ModernGlProcessor implements GlProcessor {
    private static final String TAG = "ModernGlProcessor";
    private static final int EGL_OPENGL_ES3_BIT_KHR = 0x40;

    private final int requestedVersion;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;
    private final List<EGLSurface> surfaces = new ArrayList<>();

    public ModernGlProcessor(int glesVersion) {
        // Any value of 3 or more becomes 3, and anything lower becomes 2; for example 1 gives 2
        // and 4 gives 3.
        this.requestedVersion = glesVersion >= 3 ? 3 : 2;
    }

    private boolean ensureContext() {
        if (context != EGL14.EGL_NO_CONTEXT) {
            return true;
        }
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            return false;
        }
        int[] version = new int[2];
        // Writes the major version into version[0] and the minor into version[1]; neither is used
        // further.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = EGL14.EGL_NO_DISPLAY;
            return false;
        }
        // With 3 requested, the loop first tries an ES3-renderable config and a client-version-3
        // context, and drops to ES 2 if either fails. With 2 requested, only the ES 2 pass runs.
        for (int v = requestedVersion; v >= 2; v--) {
            int renderable = v == 3 ? EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT;
            int[] attribs = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, renderable,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] num = new int[1];
            if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0) || num[0] == 0) {
                continue;
            }
            int[] ctxAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, v, EGL14.EGL_NONE};
            EGLContext ctx = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, ctxAttribs, 0);
            if (ctx != null && ctx != EGL14.EGL_NO_CONTEXT) {
                // Config and context are stored together and only on success, so pbuffers are
                // always created with the config that matches the context.
                config = configs[0];
                context = ctx;
                return true;
            }
        }
        // Every pass failed and the context is still unset, so the next allocSurface repeats the
        // whole search.
        Log.e(TAG, "no EGL context");
        return false;
    }

    @Override
    public SurfaceHandle allocSurface(int width, int height) {
        if (!ensureContext()) {
            return new SurfaceHandle(null);
        }
        int[] attribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config, attribs, 0);
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            Log.e(TAG, "pbuffer " + width + "x" + height + " failed");
            return new SurfaceHandle(null);
        }
        surfaces.add(surface);
        // The surface is made current on the calling thread at once, so drawing can start without
        // a bindSurface.
        EGL14.eglMakeCurrent(display, surface, surface, context);
        return new SurfaceHandle(surface);
    }

    @Override
    public void bindSurface(SurfaceHandle sh) {
        if (sh != null && sh.handle instanceof EGLSurface && context != EGL14.EGL_NO_CONTEXT) {
            EGLSurface surface = (EGLSurface) sh.handle;
            EGL14.eglMakeCurrent(display, surface, surface, context);
        }
    }

    @Override
    public void unbindSurface(SurfaceHandle sh) {
        // Ignores its argument and releases whatever is current on the calling thread.
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        }
    }

    @Override
    public void release() {
        if (display == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        // Teardown goes in this order: unbind, destroy each recorded surface, destroy the context,
        // then terminate the display. Resetting both fields lets a later allocSurface start again.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        for (EGLSurface s : surfaces) {
            EGL14.eglDestroySurface(display, s);
        }
        surfaces.clear();
        if (context != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(display, context);
        }
        EGL14.eglTerminate(display);
        context = EGL14.EGL_NO_CONTEXT;
        display = EGL14.EGL_NO_DISPLAY;
    }

    /** Y, U and V plane textures. */
    @Override
    public int getTextureCount() {
        return 3;
    }
}
