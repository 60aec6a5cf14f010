/*
 * Draws a set of 2D points given in pixel coordinates as fixed-size solid green squares using
 * OpenGL ES 2.0. init must run first on a thread with a current GL context: it builds the program
 * through loadProgram and loadShader, finds the attribute and uniform locations and allocates a
 * native float buffer sized for maxPoints. draw copies the caller's coordinates into that buffer,
 * resends the half-size uniforms only when the viewport size changes, and issues a point draw.
 * destroy deletes the program and clears the cached size so a later init starts fresh.
 */
package com.ralbevan.mobile.videosdk.filter;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class PointFilter
{
  private static final String TAG = "PointFilter";

  private static final String fragmentShaderCode = "void main() {\t\t\t\t\t\t\t    \n gl_FragColor = vec4(0.0,1.0,0.0,1);\n}\t\t\t\t\t\t\t\t\t    \n";
  /**
   * The vertex shader maps pixel coordinates to clip space by subtracting and dividing by half the
   * viewport size: with width 640, half_width is 320, so x = 0 gives -1, x = 320 gives 0 and x =
   * 480 gives 0.5; y = 0 likewise maps to -1.
   */
  private static final String vertexShaderCode = "attribute vec2 aPosition;\t\t\t\t\nuniform float half_width ; \nuniform float half_height ; \nvoid main() {\t\t\t\t\t\t\t\n gl_PointSize = 12.0;\t\t\t\t\t\n gl_Position = vec4( (aPosition.x - half_width)/half_width, (aPosition.y - half_height )/half_height  ,0.0, 1.0);\t\t\t\n}\t\t\t\t\t\t\t\t\t\t\n";
  private int maPosition = -1;
  /**
   * Last height and width sent to the half-size uniforms; -1 means nothing has been sent yet,
   * which forces the first draw to set both.
   */
  private int mHeight = -1;
  private int mProgID = -1;
  private int mWidth = -1;
  private int muHalfHeight = -1;
  private int muHalfWidth = -1;
  /**
   * Direct buffer holding x,y pairs, reused by every draw; it stays null until init succeeds, so
   * draw needs a successful init first.
   */
  private FloatBuffer mVextexFB = null;

  public final void destroy()
  {
    if (this.mProgID > 0)
    {
      GLES20.glDeleteProgram(this.mProgID);
      this.mProgID = -1;
    }
    this.mVextexFB = null;
    // Resetting the cached size makes the first draw after a new init resend both uniforms to the
    // new program.
    this.mWidth = -1;
    this.mHeight = -1;
  }

  /**
   * count is the number of floats taken from points, not the number of points: 10 floats draw 5
   * points. It must not exceed maxPoints * 2, or the put throws BufferOverflowException.
   */
  public final void draw(float[] points, int count, int width, int height)
  {
    // The uniforms below are set on whichever program is in use, so glUseProgram must come before
    // them.
    GLES20.glUseProgram(this.mProgID);
    GLES20.glViewport(0, 0, width, height);
    ((Buffer) this.mVextexFB).clear();
    this.mVextexFB.put(points, 0, count);
    ((Buffer) this.mVextexFB).flip();
    GLES20.glVertexAttribPointer(this.maPosition, 2, 5126, false, 0, this.mVextexFB);
    GLES20.glEnableVertexAttribArray(this.maPosition);
    // Uniform values persist in the program between draws, so each one is resent only when the
    // size differs from the cached one.
    if (width != this.mWidth)
    {
      this.mWidth = width;
      GLES20.glUniform1f(this.muHalfWidth, this.mWidth * 1.0F / 2.0F);
    }
    if (height != this.mHeight)
    {
      this.mHeight = height;
      GLES20.glUniform1f(this.muHalfHeight, this.mHeight * 1.0F / 2.0F);
    }
    // Each point takes two floats (x, y)
    GLES20.glDrawArrays(0, 0, count / 2);
    GLES20.glDisableVertexAttribArray(this.maPosition);
  }

  /**
   * Returns false without allocating the buffer if the program fails to build or aPosition is not
   * found.
   */
  public final boolean init(int maxPoints)
  {
    Log.d("PointFilter", "PointFilter onInit " + this);
    this.mProgID = loadProgram(vertexShaderCode, fragmentShaderCode);
    if (this.mProgID <= 0)
    {
      Log.e("PointFilter", "PointFilter built Fail");
      return false;
    }
    this.maPosition = GLES20.glGetAttribLocation(this.mProgID, "aPosition");
    if (this.maPosition < 0)
    {
      Log.e("PointFilter", "PointFilter get aPosition Fail");
      return false;
    }
    this.muHalfWidth = GLES20.glGetUniformLocation(this.mProgID, "half_width");
    this.muHalfHeight = GLES20.glGetUniformLocation(this.mProgID, "half_height");
    // Each point takes two floats of four bytes: maxPoints 100 gives 800 bytes, or 200 floats.
    // Native byte order lets GL read the floats as stored.
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(maxPoints * 2 *4);
    byteBuffer.order(ByteOrder.nativeOrder());
    this.mVextexFB = byteBuffer.asFloatBuffer();
    return true;
  }

  protected final int loadProgram(String vertexSource, String fragmentSource)
  {
    int[] linkStatus = new int[1];
    int vertexShader = loadShader(vertexSource, 35633);
    if (-1 == vertexShader)
    {
      Log.e("PointFilter", "Vertex Shader program failed");
      return -1;
    }
    int fragmentShader = loadShader(fragmentSource, 35632);
    if (-1 == fragmentShader)
    {
      Log.e("PointFilter", "Fragment Shader program failed");
      GLES20.glDeleteShader(vertexShader);
      return -1;
    }
    int program = GLES20.glCreateProgram();
    GLES20.glAttachShader(program, vertexShader);
    GLES20.glAttachShader(program, fragmentShader);
    GLES20.glLinkProgram(program);
    GLES20.glGetProgramiv(program, 35714, linkStatus, 0);
    if (linkStatus[0] <= 0)
    {
      Log.e("PointFilter", "Shader program link error: " + GLES20.glGetProgramInfoLog(program));
      GLES20.glDeleteShader(vertexShader);
      GLES20.glDeleteShader(fragmentShader);
      GLES20.glDeleteProgram(program);
      return -1;
    }
    // The attached shaders are only flagged for deletion here; they stay alive until the program
    // itself is deleted.
    GLES20.glDeleteShader(vertexShader);
    GLES20.glDeleteShader(fragmentShader);
    return program;
  }

  /**
   * Returns the shader handle. If compilation fails, it logs the compile log, deletes the shader
   * and returns -1.
   */
  protected final int loadShader(String source, int shaderType)
  {
    int[] compileStatus = new int[1];
    int shader = GLES20.glCreateShader(shaderType);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    GLES20.glGetShaderiv(shader, 35713, compileStatus, 0);
    if (compileStatus[0] == 0)
    {
      Log.e("PointFilter", "Shader compilation failed with reason: " + GLES20.glGetShaderInfoLog(shader));
      GLES20.glDeleteShader(shader);
      return -1;
    }
    return shader;
  }
}
