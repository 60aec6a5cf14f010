package com.faceunity;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the FaceUnity render kit the app calls as com.faceunity.v (the FaceUnity demo's minified
 * renderer wrapper; FaceUnity's native engine is not served by any registry). It keeps every setting the app
 * makes (beauty levels, filter, face effect, hand effects by type, camera), but with no engine it draws no
 * beautification: a(texture, width, height) hands the camera texture back unchanged.
 *   a(Context)            one-time SDK set-up
 *   e()                   beauty levels back to their defaults; a(boolean) beautification on or off
 *   a/b/c/d/e/f/g/i/j/k/l/m(float)  beauty levels (smooth, face shapes, white, eyes, jaw, mouth, nose, red, tooth)
 *   h(float)              filter level; a(String) filter name
 *   a(a_2)                the face effect; b(a_2) the hand effect of the effect's type (an empty path clears it)
 *   a(int, int)           camera facing and orientation; c() forgets the faces tracked so far
 *   a(String, a_2)        a parameter of a loaded effect (the engine's, none here: IllegalStateException)
 *   f()                   release
 */
public class v {
    private final Map<Character, Float> levels = new HashMap<>();
    private final Map<Integer, com.faceunity.a.a_2> handEffects = new HashMap<>();
    private boolean beautyOn;
    private String filterName;
    private float filterLevel;
    private com.faceunity.a.a_2 faceEffect;
    private int cameraFacing;
    private int cameraOrientation;
    private int trackedFaces;
    private boolean released;
    private final int maxFaces;

    private v(a_2 builder) {
        this.maxFaces = builder.maxFaces;
    }

    /** SDK set-up: there is no engine to set up. */
    public static void a(Context context) {
    }

    public void e() {
        levels.clear();
    }

    public void a(boolean enabled) {
        beautyOn = enabled;
    }

    public void a(float level) { levels.put('a', level); }

    public void b(float level) { levels.put('b', level); }

    public void c(float level) { levels.put('c', level); }

    public void d(float level) { levels.put('d', level); }

    public void e(float level) { levels.put('e', level); }

    public void f(float level) { levels.put('f', level); }

    public void g(float level) { levels.put('g', level); }

    public void i(float level) { levels.put('i', level); }

    public void j(float level) { levels.put('j', level); }

    public void k(float level) { levels.put('k', level); }

    public void l(float level) { levels.put('l', level); }

    public void m(float level) { levels.put('m', level); }

    public void h(float level) {
        filterLevel = level;
    }

    public void a(String filter) {
        filterName = filter;
    }

    public void a(com.faceunity.a.a_2 effect) {
        faceEffect = effect == null || effect.c == null || effect.c.isEmpty() ? null : effect;
    }

    public void b(com.faceunity.a.a_2 effect) {
        if (effect == null) {
            return;
        }
        if (effect.c == null || effect.c.isEmpty()) {
            handEffects.remove(effect.b);
        } else {
            handEffects.put(effect.b, effect);
        }
    }

    public void a(int facing, int orientation) {
        cameraFacing = facing;
        cameraOrientation = orientation;
    }

    public void c() {
        trackedFaces = 0;
    }

    /** Renders one camera frame: with no engine the texture comes back as it is (-1 once released). */
    public int a(int texture, int width, int height) {
        return released ? -1 : texture;
    }

    public double a(String key, com.faceunity.a.a_2 effect) {
        throw new IllegalStateException("FaceUnity engine not available: no parameter " + key + " of " + (effect == null ? null : effect.a));
    }

    public void f() {
        released = true;
        levels.clear();
        handEffects.clear();
        faceEffect = null;
    }

    /** Tracking-status listener: (type, status). */
    public interface d_2 {
        void a(int type, int status);
    }

    /** Engine-error listener: (code, message). */
    public interface f_2 {
        void a(int code, String message);
    }

    /** Builds a render kit: a_2(context), c(maxFaces), a(inputTextureType), b(inputImageOrientation), a(createEglContext), listeners, a(). */
    public static class a_2 {
        private final Context context;
        int maxFaces = 1;
        int inputTextureType;
        int inputImageOrientation;
        boolean createEglContext;
        d_2 trackingListener;
        f_2 errorListener;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 c(int maxFaces) {
            this.maxFaces = maxFaces;
            return this;
        }

        public a_2 a(int inputTextureType) {
            this.inputTextureType = inputTextureType;
            return this;
        }

        public a_2 b(int inputImageOrientation) {
            this.inputImageOrientation = inputImageOrientation;
            return this;
        }

        public a_2 a(boolean createEglContext) {
            this.createEglContext = createEglContext;
            return this;
        }

        public a_2 a(d_2 listener) {
            this.trackingListener = listener;
            return this;
        }

        public a_2 a(f_2 listener) {
            this.errorListener = listener;
            return this;
        }

        public v a() {
            return new v(this);
        }
    }
}
