package com.ralbevan.mobile.videosdk.filter;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Base of the GLES2 filters: builds the program (loadProgram), keeps the attribute locations the
 * subclass looks up in onInit, and draws a full-screen quad (triangle strip, 4 vertices) with the
 * subclass's draw call in between. Call init() on the GL thread before render().
 */
public abstract class FilterBase {
    private static final String TAG = "vpsdkfilter";

    private static final float[] QUAD = {
            -1f, -1f, 0f,
            1f, -1f, 0f,
            -1f, 1f, 0f,
            1f, 1f, 0f,
    };
    private static final float[] TEX = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f,
    };
    private static final float[] TEX_FLIPPED = {
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
    };

    protected int mProgID;
    protected int mAttribPosLocation = -1;
    protected int mAttribTexCoordLocation = -1;
    protected int mFilterType;
    protected float alpha = 1.0f;
    protected boolean mIsInitialized;
    /** Texture rows are stored top-down (camera/decoder output) and must be flipped vertically. */
    protected final boolean mFlipY;

    protected FloatBuffer mVertexBuffer;
    protected FloatBuffer mTexCoordBuffer;

    public FilterBase() {
        this(false);
    }

    public FilterBase(boolean flipY) {
        mFlipY = flipY;
        mVertexBuffer = floatBuffer(QUAD);
        mTexCoordBuffer = floatBuffer(flipY ? TEX : TEX_FLIPPED);
    }

    protected static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }

    public final void init() {
        onInit();
        mIsInitialized = true;
        onInitialized();
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public int getFilterType() {
        return mFilterType;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /** Replaces the quad's vertex positions (x, y, z per vertex, triangle strip order). */
    public void setVertices(float[] positions) {
        mVertexBuffer = floatBuffer(positions);
    }

    /** Builds the program; subclasses then look up their locations. */
    protected abstract void onInit();

    /** Runs after onInit; subclasses may clear mIsInitialized when a location is missing. */
    protected void onInitialized() {
        if (mProgID <= 0) {
            mIsInitialized = false;
        }
    }

    /** Binds the subclass's textures and uniforms and issues the draw call. */
    public abstract void draw(int[] textures, float[] colorOffset, float[] colorMatrix, int reserved);

    /** Draws the quad with this filter's program. */
    public void render(int[] textures, float[] colorOffset, float[] colorMatrix) {
        if (!mIsInitialized) {
            return;
        }
        GLES20.glUseProgram(mProgID);
        mVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mAttribPosLocation, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mAttribPosLocation);
        mTexCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(mAttribTexCoordLocation, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuffer);
        GLES20.glEnableVertexAttribArray(mAttribTexCoordLocation);
        draw(textures, colorOffset, colorMatrix, 0);
        GLES20.glDisableVertexAttribArray(mAttribPosLocation);
        GLES20.glDisableVertexAttribArray(mAttribTexCoordLocation);
        GLES20.glUseProgram(0);
    }

    public void destroy() {
        if (mProgID > 0) {
            GLES20.glDeleteProgram(mProgID);
        }
        mProgID = 0;
        mIsInitialized = false;
    }

    /** Compiles and links the two shaders; returns the program id, or 0 on failure. */
    protected int loadProgram(String vertexSource, String fragmentSource) {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vs == 0) {
            return 0;
        }
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fs == 0) {
            GLES20.glDeleteShader(vs);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        if (status[0] == 0) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
