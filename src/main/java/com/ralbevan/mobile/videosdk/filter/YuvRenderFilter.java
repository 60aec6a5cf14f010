/*
 * Renders a frame stored as three single-channel textures holding the Y, U and V planes,
 * converting each sample to color in a fragment shader. onInit compiles the program through the
 * inherited loadProgram and caches the attribute and uniform locations. onInitialized then clears
 * the base class's initialized flag if any required location is missing. draw binds the three
 * planes to texture units 0 to 2, uploads alpha, the color offset and the 3x3 conversion matrix,
 * and draws a four-vertex strip.
 */
package com.ralbevan.mobile.videosdk.filter;

import android.opengl.GLES20;
import android.util.Log;

public class YuvRenderFilter extends FilterBase
{
  /**
   * For each pixel the shader computes color = colorCvtMat * (yuv + colorOffset), reading each
   * plane's red channel. For example, offset (0, -0.5, -0.5) turns a sample (0.5, 0.5, 0.5) into
   * (0.5, 0, 0) before the matrix is applied.
   */
  private static final String fragmentShaderCode = "precision highp float;varying vec2 texCoord;uniform sampler2D SamplerY;uniform sampler2D SamplerU;uniform sampler2D SamplerV;uniform mat3 colorCvtMat;uniform vec3 colorOffset;uniform float alpha;void main() {                                        vec3 yuv, color;  yuv.x = texture2D(SamplerY, texCoord).r;  yuv.y = texture2D(SamplerU, texCoord).r;  yuv.z = texture2D(SamplerV, texCoord).r;  yuv.xyz = yuv.xyz + colorOffset;  color = colorCvtMat * yuv;    gl_FragColor = vec4(color, alpha);}";
  private static final String vertexShaderCode = "attribute vec3 attPosition;attribute vec2 attTexCoord;varying vec2 texCoord;void main() {  gl_Position = vec4(attPosition, 1.0);  texCoord =  attTexCoord;}";
  protected int mUniformAlphaLoc;
  protected int mUniformColorMatLoc;
  protected int mUniformColorOffsetLoc;
  protected int mUniformULocation;
  protected int mUniformVLocation;
  protected int mUniformYLocation;

  public YuvRenderFilter()
  {
    this.mFilterType = 100;
  }

  public YuvRenderFilter(boolean flag)
  {
    super(flag);
    this.mFilterType = 100;
  }

  @Override
  public void draw(int[] textures, float[] colorOffset, float[] colorMatrix, int reserved)
  {
    GLES20.glActiveTexture(33984);
    GLES20.glBindTexture(3553, textures[0]);
    GLES20.glUniform1i(this.mUniformYLocation, 0);
    GLES20.glActiveTexture(33985);
    GLES20.glBindTexture(3553, textures[1]);
    GLES20.glUniform1i(this.mUniformULocation, 1);
    GLES20.glActiveTexture(33986);
    GLES20.glBindTexture(3553, textures[2]);
    GLES20.glUniform1i(this.mUniformVLocation, 2);
    GLES20.glUniform1f(this.mUniformAlphaLoc, this.alpha);
    GLES20.glUniform3fv(this.mUniformColorOffsetLoc, 1, colorOffset, 0);
    GLES20.glUniformMatrix3fv(this.mUniformColorMatLoc, 1, false, colorMatrix, 0);
    // Four vertices drawn as a triangle strip form one quad.
    GLES20.glDrawArrays(5, 0, 4);
    GLES20.glFlush();
    // glBindTexture acts only on the active unit, so this unbinds only the V plane from unit 2;
    // units 0 and 1 keep their textures bound.
    GLES20.glBindTexture(3553, 0);
  }

  @Override
  protected void onInit()
  {
    this.mProgID = loadProgram("attribute vec3 attPosition;attribute vec2 attTexCoord;varying vec2 texCoord;void main() {  gl_Position = vec4(attPosition, 1.0);  texCoord =  attTexCoord;}", "precision highp float;varying vec2 texCoord;uniform sampler2D SamplerY;uniform sampler2D SamplerU;uniform sampler2D SamplerV;uniform mat3 colorCvtMat;uniform vec3 colorOffset;uniform float alpha;void main() {                                        vec3 yuv, color;  yuv.x = texture2D(SamplerY, texCoord).r;  yuv.y = texture2D(SamplerU, texCoord).r;  yuv.z = texture2D(SamplerV, texCoord).r;  yuv.xyz = yuv.xyz + colorOffset;  color = colorCvtMat * yuv;    gl_FragColor = vec4(color, alpha);}");
    // On a failed build, mProgID is left at or below zero, which onInitialized then treats as a
    // failure.
    if (this.mProgID <= 0)
    {
      Log.e("vpsdkfilter", "Cannot build directDraw filter");
      return;
    }
    GLES20.glUseProgram(this.mProgID);
    // Locations are fixed once the program links, so they are queried once here and reused by
    // every draw.
    this.mAttribPosLocation = GLES20.glGetAttribLocation(this.mProgID, "attPosition");
    this.mAttribTexCoordLocation = GLES20.glGetAttribLocation(this.mProgID, "attTexCoord");
    this.mUniformYLocation = GLES20.glGetUniformLocation(this.mProgID, "SamplerY");
    this.mUniformULocation = GLES20.glGetUniformLocation(this.mProgID, "SamplerU");
    this.mUniformVLocation = GLES20.glGetUniformLocation(this.mProgID, "SamplerV");
    this.mUniformAlphaLoc = GLES20.glGetUniformLocation(this.mProgID, "alpha");
    this.mUniformColorMatLoc = GLES20.glGetUniformLocation(this.mProgID, "colorCvtMat");
    this.mUniformColorOffsetLoc = GLES20.glGetUniformLocation(this.mProgID, "colorOffset");
    GLES20.glUseProgram(0);
  }

  @Override
  protected void onInitialized()
  {
    super.onInitialized();
    // Runs after the base initialization so it can override that result: a missing program,
    // attribute, sampler, offset or matrix location sets mIsInitialized back to false.
    if ((this.mProgID <= 0) || (this.mAttribPosLocation < 0) || (this.mAttribTexCoordLocation < 0) || (this.mUniformYLocation < 0) || (this.mUniformULocation < 0) || (this.mUniformVLocation < 0) || (this.mUniformColorOffsetLoc < 0) || (this.mUniformColorMatLoc < 0))
    {
      Log.e("vpsdkfilter", "YuvRenderFilter: " + this.mProgID + ", " + this.mAttribPosLocation + ", " + this.mAttribTexCoordLocation + "," + this.mUniformYLocation + "," + this.mUniformULocation + "," + this.mUniformVLocation);
      this.mIsInitialized = false;
    }
  }
}
