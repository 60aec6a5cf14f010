/*
 * Offers static entry points that EmptyVideoService forwards to; each takes the service as its
 * first argument but reads none of its arguments.
 */
package sg.bigo.opensdk.audio;

import android.opengl.GLSurfaceView;

import com.ralbevan.mobile.videosdk.AestronVideoFrameParam;

import java.nio.ByteBuffer;

/**
 * Placeholder helper for video services.
 */
public final class VideoHelper {

    public static void setEnabledFlag(VideoService svc, boolean flag) {
    }

    public static boolean isReady(VideoService svc) {
        // Always true, so isRenderReady on EmptyVideoService reports ready.
        return true;
    }

    public static void resetVideoState(VideoService svc) {
    }

    public static void bindRenderView(VideoService svc, long uid, GLSurfaceView view) {
    }

    public static void attachRenderView(VideoService svc, long uid, GLSurfaceView view) {
    }

    public static void applyVideoConfig(VideoService svc, int width, int height,
                                        int fps, int bitrate, boolean mirror, double scale) {
    }

    public static int deliverVideoFrame(VideoService svc, ByteBuffer buffer, int len,
                                        AestronVideoFrameParam param, double time) {
        // Always -1, which EmptyVideoService.deliverVideoFrame returns unchanged.
        return -1;
    }
}
