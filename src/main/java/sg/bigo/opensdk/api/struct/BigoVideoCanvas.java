package sg.bigo.opensdk.api.struct;

import android.opengl.GLSurfaceView;

/**
 * Where the video of the member uid is shown.
 */
public class BigoVideoCanvas extends VideoCanvas {
    public BigoVideoCanvas(long uid, GLSurfaceView view) {
        super(uid, new RendererCanvas(view));
    }
}
