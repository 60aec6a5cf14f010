/*
 * Defines the video side of the SDK: source and render setup, capture and encoding settings, frame
 * input through byte arrays, buffers or separate planes, and frame or snapshot output. It extends
 * NetworkService, so an implementer must also supply the network and media lifecycle methods;
 * EmptyVideoService in this package implements all of them without doing any video work.
 */
package sg.bigo.opensdk.audio;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.ralbevan.mobile.videosdk.AestronVideoFrameParam;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;

import sg.bigo.opensdk.api.callback.BigoBeautifyDrawFrameCallback;
import sg.bigo.opensdk.api.impl.VideoPlaySmoothStatusListener;
import sg.bigo.opensdk.api.struct.VideoRenderInfo;

/**
 * Bigo video service interface
 */
public interface VideoService extends NetworkService {

    void setVideoRenderInfo(Map<Integer, VideoRenderInfo> renderInfoMap,
                            short sourceWidthHW, short sourceHeightHW);

    void setVideoSource(String sourcePath, int type);

    void setSmoothListener(VideoPlaySmoothStatusListener smoothStatusListener);

    void pushVideoData(byte[] data, int len, int rotation, int width, int height);

    void setVideoSwitch(boolean aniSwitch);

    boolean isVideoEnabled();

    String getVideoDeviceId();

    void startVideo();

    void setVideoFlag(boolean flag);

    void startRender();

    boolean isRenderReady();

    void setVideoProfile(int profile);

    void setVideoRotation(int rotation);

    void setRenderView(GLSurfaceView renderView);

    void setVideoPath(String path);

    void stopVideo();

    void setVideoFlip(boolean flip);

    void setVideoMirror(boolean mirror);

    void setVideoOption(String codec, int videoParam);

    void setVideoMode(int mode);

    void resetVideo();

    void releaseVideo();

    boolean isVideoRunning();

    void setVideoCodec(String videoCodec);

    void setVideoBitrate(int videoBitrate);

    void setVideoFps(int videoFps);

    void setVideoPreview(boolean videoPreview);

    /**
     * The first argument is named sessionId here but uid in EmptyVideoService and in
     * attachRenderView; in both it is a long in the same position.
     */
    void bindRenderView(long sessionId, GLSurfaceView renderView);

    void setVideoHardwareEncode(boolean videoHardwareEncode);

    void captureVideoFrame(Bitmap bmp, int w, int h);

    void setBeautifyCallback(BigoBeautifyDrawFrameCallback callback);

    void setVideoStream(long uid, boolean stream);

    void setVideoSize(int videoW, int videoH);

    /**
     * Takes in one call several values that also have their own setters, such as setVideoSize,
     * setVideoFps and setVideoMirror.
     */
    void applyVideoConfig(int width, int height,
                          int maxFps, int minKbps, boolean mirror, double zoomRatio);

    void attachRenderView(long uid, GLSurfaceView view);

    /**
     * Returns an int result; EmptyVideoService returns -1 through VideoHelper.
     */
    int deliverVideoFrame(ByteBuffer buffer, int byteLen,
                          AestronVideoFrameParam param, double timeStamp);

    void pushVideoPlanes(int[] yArray, int[] uArray, int[] vArray,
                         int[] lenY, int[] lenU, int[] lenV, int[] sizes);

    /**
     * The second argument is a boxed Long, so it may be passed as null.
     */
    byte[] getVideoData(int type, Long size);

    boolean saveVideoSnapshot(int index, OutputStream output);

    void setVideoExtras(Map<Integer, Integer> extras);
}
