/*
 * Owner of the GL context: surfaces are allocated, bound and unbound through it, and release frees
 * it.
 */
package com.ralbevan.mobile.video.proc;

public interface GlProcessor{
    void bindSurface(SurfaceHandle sh);
    void unbindSurface(SurfaceHandle sh);
    SurfaceHandle allocSurface(int width,int height);
    void release();
    int getTextureCount();
}
