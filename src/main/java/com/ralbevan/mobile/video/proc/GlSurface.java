/*
 * Base for GL surfaces whose backing SurfaceHandle comes from a GlProcessor. width and height are
 * -1 while no surface exists.
 */
package com.ralbevan.mobile.video.proc;

public class GlSurface{
    private SurfaceHandle surface;
    protected GlProcessor processor;
    protected int width=-1;
    protected int height=-1;

    protected GlSurface(GlProcessor proc){
        this.processor=proc;
    }

    public final void detachSurface(){
        processor.unbindSurface(surface);
    }
    /**
     * A second call without destroySurface in between throws IllegalStateException.
     */
    public final void createSurface(int width,int height){
        if(surface!=null){
            throw new IllegalStateException("surface already created");
        }
        surface=processor.allocSurface(width,height);
        this.width=width;
        this.height=height;
    }
    /**
     * Releases the processor itself as well as this surface.
     */
    public final void destroySurface(){
        processor.unbindSurface(surface);
        surface=null;
        width=-1;
        height=-1;
        processor.release();
    }
}
