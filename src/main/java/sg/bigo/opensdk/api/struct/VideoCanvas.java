/*
 * Binds a uid to a renderer canvas, with render mode and orientation settable afterwards, and
 * orders canvases by delegating to that renderer canvas.
 */
package sg.bigo.opensdk.api.struct;

@DataClass
public class VideoCanvas implements Comparable<VideoCanvas> {

    public final RendererCanvas rendererCanvas;

    public long uid;

    @DocIgnore
    public int renderMode;

    @DocIgnore
    public int orientation;

    public VideoCanvas(long uid, RendererCanvas rendererCanvas) {
        this.uid = uid;
        this.rendererCanvas = rendererCanvas;
    }

    @Override
    @Deprecated
    public String toString() {
        return "VideoCanvas{" +
                "uid=" + uid +
                ", renderMode=" + renderMode +
                ", orientation=" + orientation +
                ", rendererCanvas=" + rendererCanvas +
                '}';
    }

    @Deprecated
    @Override
    public int compareTo(VideoCanvas o) {
        // Returns 0 for a null or identical argument, or when this canvas has no renderer canvas;
        // otherwise the renderer canvas decides the order.
        return o != null && o != this && rendererCanvas != null ?
                rendererCanvas.compareTo(o.rendererCanvas) : 0;
    }
}
