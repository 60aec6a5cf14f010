/*
 * Compiles and links a vertex and fragment shader pair, then draws a textured four-vertex triangle
 * strip with it, sampling one texture or three planar Y, U, V textures. onInit must run on a
 * thread with a current GL context before onDraw. It stores the program id and the attribute and
 * uniform locations that onDraw uses. Other threads hand GL work to the draw thread through
 * runOnDraw, which onDraw drains right after glUseProgram.
 */
package com.ralbevan.mobile.video.proc;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;
import java.util.LinkedList;

public class GlFilter{
    protected int programId; 
    protected int samplerYLoc;
    protected int samplerULoc;
    protected int samplerVLoc;
    protected int samplerTexLoc;
    protected int positionAttrib;
    protected int texCoordAttrib;
    private final String vertexShader;
    private final String fragmentShader;
    public boolean loaded;
    private boolean singleTexture;//if single texture is set, samplerTexLoc will be used to access texture in fragment. otherwise, samplerYLoc,samplerULoc,samplerVLoc will be used

    private float[] matrix = new float[16];

    /**
     * Shared between the thread that queues tasks and the GL thread. Both sides lock the list
     * itself, and tasks run in the order they were added.
     */
    final LinkedList<Runnable> runOnDraw=new LinkedList<Runnable>();
    /**
     * Runs and removes every queued task while holding the lock. A task another thread tries to
     * add meanwhile waits for the lock and runs on a later draw.
     */
    private void runPendingTasks(){
        synchronized(runOnDraw){
            while(!runOnDraw.isEmpty()){
                runOnDraw.removeFirst().run();
            }
        }
    }

    public final int getProgram(){
        return programId;
    }
    /**
     * Clears loaded so onDraw stops drawing. checkGlError throws if the deletion raised a GL
     * error.
     */
    public final void destroy(){
        loaded=false;
        GLES20.glDeleteProgram(programId);
        GlUtil.checkGlError("Delete Program Error " + programId);
    }

    public GlFilter(String vertexShader,String fragmentShader){
        this.vertexShader=vertexShader;
        this.fragmentShader=fragmentShader;
        singleTexture=false;
    }

    /**
     * Any error reported by glGetError throws through checkGlError. Compile and link failures are
     * only logged and leave programId at 0. loaded is set to true at the end on every path that
     * returns normally.
     */
    public void onInit(){
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GlUtil.checkGlError("Clear Color Error ");

        String vertexShader = this.vertexShader;
        String fragmentShader = this.fragmentShader;	
        int[] iHandle = new int [1];

        int programHandle = 0;

        int hVertexShader = 0;
        int hFragmentShader = 0;

        Log.e("preproc", "GlUtil load Program....");
        hVertexShader = GlUtil.loadShader(vertexShader, GLES20.GL_VERTEX_SHADER);
        if (0 == hVertexShader) {
            Log.e("preproc", "Vertex Shader Failed");
        } else {
            Log.e("preproc", "Vertex Shader Loaded");

            hFragmentShader = GlUtil.loadShader(fragmentShader, GLES20.GL_FRAGMENT_SHADER);
            if (0 == hFragmentShader) {
                Log.e("preproc", "Fragment Shader Failed");
            } else {
                Log.e("preproc", "Fragment Shader Loaded");

                programHandle = GLES20.glCreateProgram();
                GLES20.glAttachShader(programHandle, hVertexShader);
                GLES20.glAttachShader(programHandle, hFragmentShader);

                GLES20.glLinkProgram(programHandle);

                GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, iHandle, 0);
                // A zero link status resets the handle to 0. After a successful link the shaders
                // are flagged for deletion, and GL frees them once the program is deleted.
                if (iHandle[0] <= 0){
                    Log.e("preproc", "Linking Failed");
                    programHandle = 0;
                } else {
                    GLES20.glDeleteShader(hVertexShader);
                    GLES20.glDeleteShader(hFragmentShader);
                }
            }
        }
        programId=programHandle;
        GlUtil.checkGlError("Load Program Error "+programId);
        // These names must match the shader sources; a name the shader lacks yields -1.
        positionAttrib = GLES20.glGetAttribLocation(programId, "position");
        samplerYLoc = GLES20.glGetUniformLocation(programId, "SamplerY");
        samplerULoc = GLES20.glGetUniformLocation(programId, "SamplerU");
        samplerVLoc = GLES20.glGetUniformLocation(programId, "SamplerV");
        texCoordAttrib = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        loaded=true;
    }

    /**
     * Expects at least three ids in textreIds for the three-texture case, and four two-float
     * vertices in each buffer.
     */
    public final void onDraw(int[] textreIds,FloatBuffer cubeBuffer,FloatBuffer textureBuffer) {
        GLES20.glUseProgram(programId);
        GlUtil.checkGlError("Using program Error when"+programId);
        // Pending tasks run after glUseProgram because glUniform calls apply to the program in
        // use. They run even when loaded is false.
        runPendingTasks();
        
        if(!loaded){
            return;
        }
        
        // Update the vertex position attribute.
        cubeBuffer.position(0);
        // The buffer was rewound just before, so GL reads the coordinates from its first element.
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT,
                false, 0, cubeBuffer);
        GlUtil.checkGlError("Set mGLAttribPosition error, cubeBuffer[" + cubeBuffer.get(0) + "]");
        GLES20.glEnableVertexAttribArray(positionAttrib);
        GlUtil.checkGlError("Enable mGLAttribPosition error ");

        // Update the texture coordinate attribute.
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT,
                false, 0, textureBuffer);
        GlUtil.checkGlError("Set mGLAttribTextureCoordinate error, textureBuffer[" + textureBuffer.get(0) + "]");
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        GlUtil.checkGlError("Enable mGLAttribPosition error");
        
        // An id of -1 means nothing has been uploaded yet. The quad is still drawn, with whatever
        // textures are currently bound.
        if(textreIds[0]!=-1) {
            // singleTexture is private and only ever set to false, so the three-sampler branch is
            // the one taken.
            if (singleTexture) {
                // Set sampler to the first texture unit.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textreIds[0]);
                GLES20.glUniform1i(samplerTexLoc, 0);
                GlUtil.checkGlError("Pass mGLUniformTexture 0 error " + samplerTexLoc);
            } else {
                //Y textureid is set to position 0
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textreIds[0]);
                GLES20.glUniform1i(samplerYLoc, 0);
                GlUtil.checkGlError("Pass mGLUniformTextureY error " + samplerYLoc);
                //U textureid is set to position 1
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textreIds[1]);
                GLES20.glUniform1i(samplerULoc, 1);
                GlUtil.checkGlError("Pass mGLUniformTextureU error " + samplerULoc);
               //V textureid is set to position 2
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textreIds[2]);
                GLES20.glUniform1i(samplerVLoc, 2);
                GlUtil.checkGlError("Pass mGLUniformTextureV error " + samplerVLoc);
            }
        }

        // Draw the unit square.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFlush();
        GlUtil.checkGlError("Draw arrays error ");

        // Disable the vertex position attribute.
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GlUtil.checkGlError("Disable mGLAttribPosition error ");
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
        GlUtil.checkGlError("Disable mGLAttribTextureCoordinate error ");
    }
}
