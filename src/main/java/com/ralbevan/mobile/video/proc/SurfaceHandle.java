/*
 * Opaque wrapper for the surface object that a GlProcessor returns from allocSurface.
 */
package com.ralbevan.mobile.video.proc;

public final class SurfaceHandle{
    Object handle;
    public SurfaceHandle(Object handle){
        this.handle=handle;
    }
}
