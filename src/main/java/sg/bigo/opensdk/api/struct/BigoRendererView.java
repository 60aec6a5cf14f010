package sg.bigo.opensdk.api.struct;

import android.opengl.GLSurfaceView;

/**
 * The view the local camera stream of a channel is shown in.
 */
public class BigoRendererView extends RendererCanvas {
    public BigoRendererView(GLSurfaceView view) {
        super(view);
    }
}
