package sg.bigo.opensdk.api.struct;

import android.opengl.GLSurfaceView;

/**
 * A view video is rendered into. Canvases are ordered by the identity of their view, so one view
 * never holds two streams.
 */
public class RendererCanvas implements Comparable<RendererCanvas> {
    public final GLSurfaceView view;

    public RendererCanvas(GLSurfaceView view) {
        this.view = view;
    }

    @Override
    public int compareTo(RendererCanvas other) {
        if (other == null) {
            return 1;
        }
        return Integer.compare(System.identityHashCode(view), System.identityHashCode(other.view));
    }

    @Override
    public String toString() {
        return "RendererCanvas{view=" + view + "}";
    }
}
