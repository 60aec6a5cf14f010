/*
 * Implements every VideoService method without doing any video work. Most methods are empty, and
 * the queries report an off state: isVideoEnabled, isMediaActive, isVideoRunning, handleLbsRequest
 * and saveVideoSnapshot return false, getVideoDeviceId returns an empty string and getVideoData
 * returns a zero-length array. Seven methods pass to VideoHelper instead, whose bodies are also
 * empty, except that isRenderReady answers true and deliverVideoFrame answers -1.
 */
package sg.bigo.opensdk.audio;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.ralbevan.mobile.videosdk.AestronVideoFrameParam;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import sg.bigo.opensdk.api.callback.BigoBeautifyDrawFrameCallback;
import sg.bigo.opensdk.api.callback.BigoMediaSideCallback;
import sg.bigo.opensdk.api.impl.Constants;
import sg.bigo.opensdk.api.impl.VideoPlaySmoothStatusListener;
import sg.bigo.opensdk.api.struct.VideoRenderInfo;
import sg.bigo.opensdk.lbs.channel.ChanInfo;
import sg.bigo.opensdk.lbs.channel.ChannelInfo;
import sg.bigo.opensdk.rtm.IpInfo;
import sg.bigo.opensdk.utils.Log;

/**
 * Empty Video Service
 */
public class EmptyVideoService implements VideoService {
    private static final String TAG = Constants.getLogTag(EmptyVideoService.class);

    /**
     * This log line at creation is the only side effect the class has.
     */
    public EmptyVideoService() {
        Log.i(TAG, "EmptyVideoService create.");
    }

    /**
     * Ignores the render map and the source size; no state is kept, so later queries do not
     * change.
     */
    @Override
    public final void setVideoRenderInfo(
            Map<Integer, VideoRenderInfo> renderInfoMap,
            short sourceWidthHW, short sourceHeightHW) {

    }

    /**
     * Unlike the final empty methods, the methods that delegate to VideoHelper are left non-final,
     * so a subclass may override them.
     */
    @Override
    public void setVideoFlag(boolean flag) {
        VideoHelper.setEnabledFlag(this, flag);
    }

    @Override
    public void startRender() {
        // Calls VideoHelper.resetVideoState, which changes nothing, so startRender has no effect.
        VideoHelper.resetVideoState(this);
    }

    @Override
    public boolean isRenderReady() {
        // Reports ready even though nothing renders, because VideoHelper.isReady returns true for
        // any service.
        return VideoHelper.isReady(this);
    }

    @Override
    public final void setVideoSource(String sourcePath, int type) {

    }

    @Override
    public final void setSmoothListener(VideoPlaySmoothStatusListener smoothStatusListener) {

    }

    @Override
    public final void startVideo() {

    }

    @Override
    public final void pushVideoData(byte[] data, int len, int rotation, int width, int height) {

    }

    @Override
    public final void setVideoSwitch(boolean aniSwitch) {

    }

    @Override
    public final void setVideoProfile(int i) {

    }

    @Override
    public final boolean isVideoEnabled() {
        // Fixed at false, so any caller that reads this sees video as turned off.
        return false;
    }

    @Override
    public final String getVideoDeviceId() {
        return "";
    }

    @Override
    public final void resumeMedia() {

    }

    @Override
    public final void openMedia() {

    }

    @Override
    public final void setVideoBitrate(int i) {

    }

    @Override
    public final void setNetworkState(int networkState) {

    }

    @Override
    public final void setVideoMirror(boolean mirrorOn) {

    }

    @Override
    public final void pauseMedia() {

    }

    @Override
    public final void setVideoFlip(boolean flipOn) {

    }

    @Override
    public void bindRenderView(long uid, GLSurfaceView surfaceView) {
        // The view is not bound anywhere, since VideoHelper.bindRenderView has an empty body.
        VideoHelper.bindRenderView(this, uid, surfaceView);
    }

    @Override
    public final void setVideoFps(int i) {

    }

    @Override
    public final boolean isMediaActive() {
        // Stays false whether or not openMedia or resumeMedia were called, since both do nothing.
        return false;
    }

    @Override
    public final void setVideoHardwareEncode(boolean on) {

    }

    @Override
    public final void closeMedia() {

    }

    @Override
    public final void setBeautifyCallback(BigoBeautifyDrawFrameCallback cb) {

    }

    @Override
    public final void setVideoPreview(boolean on) {

    }

    @Override
    public final void setMediaSideCallback(BigoMediaSideCallback callback) {

    }

    @Override
    public final void captureVideoFrame(Bitmap bmp, int w, int h) {

    }

    @Override
    public final void setVideoCodec(String codec) {

    }

    @Override
    public final void setNetworkLevel(int n) {

    }

    @Override
    public final void setVideoOption(String option, int param) {
    }

    @Override
    public final void setVideoSize(int width, int height) {

    }

    @Override
    public final void setRenderView(GLSurfaceView view) {

    }

    @Override
    public final void setVideoMode(int mode) {

    }

    @Override
    public final void pushMediaData(ByteBuffer data) {

    }

    @Override
    public int deliverVideoFrame(
            ByteBuffer buffer, int bufferSize, AestronVideoFrameParam param, double timestamp) {
        // Yields -1 from VideoHelper for every frame, and the buffer is never read.
        return VideoHelper.deliverVideoFrame(
                this, buffer, bufferSize, param, timestamp);
    }

    @Override
    public final void setVideoPath(String path) {

    }

    @Override
    public final void pushVideoPlanes(int[] yArray, int[] uArray, int[] vArray,
                                int[] lenY, int[] lenU, int[] lenV, int[] sizes) {

    }

    @Override
    public final void stopVideo() {

    }

    @Override
    public void applyVideoConfig(int width, int height,
                                 int maxFps, int minKbps, boolean mirror, double zoomRatio) {
        // The config values are dropped; isVideoEnabled and isVideoRunning stay false afterward.
        VideoHelper.applyVideoConfig(this,
                width, height, maxFps, minKbps, mirror, zoomRatio);
    }

    @Override
    public final void setVideoStream(long uid, boolean stream) {

    }

    @Override
    public final void releaseVideo() {

    }

    @Override
    public void attachRenderView(long uid, GLSurfaceView view) {
        VideoHelper.attachRenderView(this, uid, view);

    }

    @Override
    public final void resetVideo() {

    }

    @Override
    public final void onIpListUpdated(long sessionId, List<IpInfo> ipInfos) {

    }

    @Override
    public final void setLbsListener(ChannelInfo chanManager) {

    }

    @Override
    public final void onStreamStatus(long uid, boolean on, int type) {

    }

    @Override
    public final void setVideoRotation(int i) {

    }

    @Override
    public final boolean handleLbsRequest(ChanInfo channelInfo) {
        // Declines every lbs request by returning false, whatever channelInfo holds.
        return false;
    }

    @Override
    public final boolean isVideoRunning() {
        return false;
    }

    @Override
    public final void setConnectListener(ConnectStateListener connectStateListener) {

    }

    @Override
    public final void onUserStatus(long uid, int on) {

    }

    @Override
    public final void setVideoExtras(Map<Integer, Integer> fixedFormat) {

    }

    @Override
    public final void setNetworkType(int type) {

    }

    @Override
    public final byte[] getVideoData(int format, Long purpose) {
        // Returns a new empty array rather than null, so callers can read its length without a
        // null check; format and purpose are ignored.
        return new byte[0];
    }

    @Override
    public final boolean saveVideoSnapshot(int flags, OutputStream stream) {
        // Writes nothing to the stream and reports failure.
        return false;
    }
}
