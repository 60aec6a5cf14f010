/*
 * Runs an auto-exposure pass on planar YUV textures. The fragment shader converts each pixel to
 * RGB, scales it by how far the frame's average luminance is from middle grey, compresses
 * highlights and converts back to YUV. setAvgLum queues the new average on GlFilter's runOnDraw
 * list, and onDraw applies it on the GL thread after binding the program.
 */
package com.ralbevan.mobile.video.proc;

import android.opengl.GLES20;

public class AEFilter extends GlFilter {
	private float avgLum;
	private int avgLumLoc;
	private int tLoc;
	private int bLoc;
	private int lLoc;
	private int rLoc;

	/**
	 * Takes luminance on a 0–255 scale and normalises it, so 128 becomes about 0.502. The uniform
	 * location is copied when the task is built, so call this only after onInit has looked it up;
	 * before that avgLumLoc is 0.
	 */
	public final void setAvgLum(float lum){
		avgLum=lum/255.0f;
		final int location=avgLumLoc;
		final float value=avgLum;
		// applied on the GL thread before the next draw
		Runnable task = new Runnable() {
			public final void run() {
				GLES20.glUniform1f(location, value);
			}
		};
		synchronized (runOnDraw) {
			runOnDraw.addLast(task);
		}
	}
	private static native float calcAvgLum(byte[] yuv,int w,int h,int t,int b, int l, int r);

	public AEFilter(){
		// The shader multiplies RGB by 0.5 / (0.001 + avgLum): avgLum 0.25 gives a factor near 2,
		// and avgLum 0.5 leaves colours almost unchanged. It then applies rgb *= 1 + rgb/1.5 and
		// rgb /= 1 + rgb to pull bright values down. The output components hold Y, U and V, not R,
		// G and B.
		super(//vertex shader
				"attribute vec4 position;\n" +
				"attribute vec4 inputTextureCoordinate;\n" +
				" \n" +
				"varying vec2 textureCoordinate;\n" +
				" \n" +
				"void main()\n" +
				"{\n" +
				"    gl_Position = position;\n" +
				"    textureCoordinate = inputTextureCoordinate.xy;\n" +
				"}",
				
				//AE fragment shader
				"precision mediump float;"+
				"uniform sampler2D SamplerY;"+
			    "uniform sampler2D SamplerU;"+
			    "uniform sampler2D SamplerV;"+
				"uniform lowp float avgLum;"+
				"varying vec2 textureCoordinate;"+
				
				"void main()"+
				"{"+
				"    const float MIDDLE_GREY = 0.5;"+
				"    const float FUDGE = 0.001;"+
				"    const float L_WHITE = 1.5;"+

				"    mediump vec3 yuv;"+
				"    mediump vec3 rgb;"+
				"\t  mediump vec3 res;"+
				  
				"        yuv.x = texture2D(SamplerY, textureCoordinate).r;"+
				"        yuv.y = texture2D(SamplerU, textureCoordinate).r;"+
				"        yuv.z = texture2D(SamplerV, textureCoordinate).r;"+
				"        yuv.xyz = yuv.xyz + vec3(-0.0625, -0.5, -0.5);"+
				"        rgb = mat3(  1.164,   1.164,   1.164,"+
				"                         0,   -.391,   2.018,"+
				"                     1.596,   -.813,       0) * yuv;"+
				
				"        rgb*= MIDDLE_GREY / (FUDGE + avgLum);"+
				"        rgb *= (1.0 + rgb / L_WHITE);"+
				"        rgb /= (1.0 + rgb);"+

				"        res.x =  (0.257 * rgb.x) + (0.504 * rgb.y) + (0.098 * rgb.z) + 0.0625 ;"+
				"        res.y  = (0.439 * rgb.x) - (0.368 * rgb.y) - (0.071 * rgb.z) + 0.500;"+
				"        res.z = -(0.148 * rgb.x) - (0.291 * rgb.y) + (0.439 * rgb.z) + 0.500;"+
				"        gl_FragColor = vec4(res,1.0);"+
				"}");
	}
	
    @Override 
    public final void onInit() {
    	super.onInit();
        // Runs after super.onInit has linked the program, because the uniform lookups need the
        // program id.
        avgLumLoc = GLES20.glGetUniformLocation(getProgram(), "avgLum");
        tLoc = GLES20.glGetUniformLocation(getProgram(), "t");
        bLoc = GLES20.glGetUniformLocation(getProgram(), "b");
        lLoc = GLES20.glGetUniformLocation(getProgram(), "l");
        rLoc = GLES20.glGetUniformLocation(getProgram(), "r");
     }
}
