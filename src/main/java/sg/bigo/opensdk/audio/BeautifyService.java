/*
 * Adapts a video-service interface onto a beautify engine: most interface methods are empty or
 * hand off to VideoHelper, and a few set the engine's beauty levels, smoothing strength, LUT
 * filters and sticker materials. The main path is pushVideoData. It records the frame's format,
 * size and combined rotation on the engine, converts the caller's bytes into the engine's I420
 * buffer, and waits under pushLock for the worker's processed frame. It then swaps that frame with
 * the spare buffer, smooths and rotates it back, and writes it over the caller's array in the
 * original pixel format. Each step stores a status string in paramRegistry, which is dispatched to
 * the DrawFrameReporter that setBeautifyCallback installs. startRender wakes any waiting
 * pushVideoData, drops the buffers and resets the worker and effect renderer, so the next filter,
 * whiten or sticker call re-initialises the renderer.
 */
package sg.bigo.opensdk.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.WindowManager;

import com.ralbevan.mobile.beautifysdk.BIGOBeautify;
import com.ralbevan.mobile.beautifysdk.BeautifyParams;
import com.ralbevan.mobile.util.BizLogger;
import com.ralbevan.mobile.videosdk.AestronVideoFrameParam;
import com.ralbevan.mobile.videosdk.AutoToucherWrapper;
import com.ralbevan.mobile.videosdk.VideoTransform;
import com.ralbevan.mobile.videosdk.render.EffectRender;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.opensdk.api.callback.BigoBeautifyDrawFrameCallback;
import sg.bigo.opensdk.api.callback.BigoMediaSideCallback;
import sg.bigo.opensdk.api.impl.Constants;
import sg.bigo.opensdk.api.impl.VideoPlaySmoothStatusListener;
import sg.bigo.opensdk.api.struct.VideoRenderInfo;
import sg.bigo.opensdk.lbs.channel.ChanInfo;
import sg.bigo.opensdk.lbs.channel.ChannelInfo;
import sg.bigo.opensdk.rtm.IpInfo;
import sg.bigo.opensdk.utils.Log;
import com.ralbevan.mobile.videosdk.VideoEncoderConfiguration;

/**
 * video and beauty service
 */
public class BeautifyService implements VideoService {

    private static final String TAG = Constants.getLogTag(BeautifyService.class);
    /**
     * beauty library
     */
    private BIGOBeautify beautifier;
    /**
     * Starting value for resolution: the integer value of the Resolution_1User_high resolution
     * type.
     */
    private static final int DEFAULT_RESOLUTION =
            VideoEncoderConfiguration.VideoResolutionConfigType.Resolution_1User_high.getValue();
    /**
     * context
     */
    private Context appContext;
    /**
     * closeMedia resets this to false whether or not stopping the engine succeeded.
     */
    private boolean prepared;
    /**
     * A Set, so registering the same listener twice keeps a single entry; setConnectListener
     * filters out null.
     */
    private final Set<ConnectStateListener> listeners = new HashSet<>();
    /**
     * parameter collection
     */
    private Map<Integer, Integer> paramMap = new HashMap<>();
    /**
     * Each sample starts with count, timestamp and ratio at zero.
     */
    StatsSample frameStats = new StatsSample();
    StatsSample bitrateStats = new StatsSample();
    StatsSample latencyStats = new StatsSample();
    private int resolution = DEFAULT_RESOLUTION;
    private int pendingIndex = -1;
    private NoOpHolder noopHolder = new NoOpHolder();

    /**
     * Constructor
     *
     * @param context AppContext
     */
    @SuppressWarnings("WeakerAccess")
    public BeautifyService(Context context) {
        // The application context outlives any single Activity; the engine on the next line is
        // still given the original context.
        this.appContext = context.getApplicationContext();
        beautifier = new BIGOBeautify(context);
        Log.i(TAG, "BeautifyService create.");
    }

    @Override
    public final void setVideoProfile(int eyeStrength) {
        // -1 is passed as the second argument; setVideoMode passes -1 as the first instead.
        beautifier.setBeautyLevel(eyeStrength, -1);
    }

    @Override
    public void setVideoFlag(boolean useSurface) {
        // The flag and this service are both handed to VideoHelper.
        VideoHelper.setEnabledFlag(this, useSurface);
    }

    @Override
    public final void pauseMedia(){
        // Unlike closeMedia, this stops the engine service without checking created, without
        // catching exceptions and without touching prepared.
        BIGOBeautify.stopService();
    }

    @Override
    public final void resumeMedia(){

    }

    @Override
    public final boolean isMediaActive() {
        Log.i(TAG, "VideoService bindService.");
        // Binds the engine and turns BizLogger off; the method reports true whenever bind2 returns
        // normally.
        beautifier.bind2();
        BizLogger.setEnabled(false);
        return true;
    }

    @Override
    public final void closeMedia() {
        try {
            BizLogger.info("BIGOBeautify", "YYVideo release resident");
            // The service is stopped only when the engine reports it was created; otherwise just a
            // warning is logged.
            if (!beautifier.created) {
                BizLogger.warn("BIGOBeautify", "has no sdk to release2...");
            } else {
                BIGOBeautify.stopService();
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so the caller never sees an exception from
            // closeMedia.
            Log.w(TAG, "VideoService unPrepare stop video failed", e);
        }
        // Placed after the try block so a failed stop still marks the service as unprepared.
        this.prepared = false;
        Log.i(TAG, "VideoService unPrepare");
    }

    @Override
    public final void openMedia() {
        // Restores BizLogger output according to the debug flag after isMediaActive turned it off.
        BizLogger.setEnabled(Constants.DEBUG_ENABLED);
    }

    @Override
    public final void setConnectListener(ConnectStateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public final void setVideoStream(long uid, boolean audioStream){
    }

    @Override
    public final void setVideoBitrate(int bitrateKbps) {
    }

    @Override
    public final void setVideoMirror(boolean mirror) {
    }

    /**
     * @param strength positive values are negated, then clamped to -100..0; 0 for unsmoothed and -100 for most smoothed.
     */
    @Override
    public final void setVideoRotation(int strength) {
        // Any sign is accepted. 30 and -30 both give -30, -150 gives -100, and 0 gives 0. The
        // value is stored negative in touchStrength, which the touch step in pushVideoData reads,
        // and sent as its positive string, e.g. "30".
        int smooth = beautifier.touchStrength = Math.min(Math.max(strength > 0 ? -strength : strength, -100), 0);
        beautifier.paramRegistry.putParam(0, BeautifyParams.beautyKeys[0], Integer.toString(-smooth));
        BizLogger.info("BIGOBeautify", "setBeautifyStrength.  smooth = " + beautifier.touchStrength);
    }

    @Override
    public final void setVideoFps(int fps) {
        //Ignore this request
    }

    @Override
    public final void setNetworkLevel(int strength) {
        //Ignore this request
    }

    @Override
    public final String getVideoDeviceId() {
        // Only the header line and a newline are produced; no statistics are appended.
        StringBuilder sb = new StringBuilder();
        sb.append("----------Video statistics----------").append("\n");
        return sb.toString();
    }

    @Override
    public final void setVideoMode(int faceStrength) {
        // The mirror of setVideoProfile: -1 goes first and faceStrength second.
        beautifier.setBeautyLevel(-1, faceStrength);
    }

    @Override
    public final void setRenderView(GLSurfaceView renderView) {
    }

    @Override
    final public void setBeautifyCallback(BigoBeautifyDrawFrameCallback callback) {
        Log.i(TAG, "BeautifyService setBigoDrawFrameCallback ");
        // A null callback clears paramsCallback, so every dispatch step in pushVideoData is
        // skipped.
        DrawFrameReporter reporter = (callback != null) ? new DrawFrameReporter(callback) : null;
        beautifier.paramsCallback = reporter;
    }

    @Override
    final public void pushVideoData(byte[] data, int format, int width, int height, int rotation) {
        // Later steps read these engine fields rather than the arguments; the buffer size and the
        // working width and height start equal and only diverge through rotation below.
        beautifier.pixelFormat = format;
        beautifier.bufferWidth = width;
        beautifier.bufferHeight = height;
        beautifier.width = width;
        beautifier.height = height;
        int displayRotation;
        try {
            // Any failure in the display lookup is logged and treated as rotation 0.
            displayRotation = ((WindowManager) beautifier.context.getSystemService("window")).getDefaultDisplay().getRotation();
        } catch (Exception e) {
            BizLogger.warn("BIGOBeautify", "failed to get default display rotation", e);
            displayRotation = 0;
        }
        int displayDegrees;
        // Maps the display rotation codes 0 to 3 to degrees, for example 1 to 90 and 3 to 270; any
        // other code counts as 0.
        if (displayRotation != 0) {
            if (displayRotation == 1) {
                displayDegrees = 90;
            } else if (displayRotation == 2) {
                displayDegrees = 180;
            } else if (displayRotation == 3) {
                displayDegrees = 270;
            } else {
                displayDegrees = 0;
            }
        } else {
            displayDegrees = 0;
        }
        // combine the frame rotation with the display rotation
        beautifier.frameRotation = (beautifier.mirrorImage ? rotation + displayDegrees : rotation - displayDegrees + 360) % 360;
        // Worked values: not mirrored, rotation 90 and display 90 give (90 - 90 + 360) % 360 = 0;
        // not mirrored, rotation 90 and display 0 give 450 % 360 = 90; mirrored, rotation 270 and
        // display 90 give 360 % 360 = 0.
        int frameRotation = beautifier.frameRotation;
        // Only 0, 90, 180 and 270 set upsideDown and rotate270. Any other result leaves them as
        // the previous frame set them.
        if (frameRotation == 0) {
            beautifier.upsideDown = true;
            beautifier.rotate270 = false;
        } else if (frameRotation == 90) {
            beautifier.upsideDown = false;
            beautifier.rotate270 = false;
        } else if (frameRotation == 180) {
            beautifier.upsideDown = true;
            beautifier.rotate270 = true;
        } else if (frameRotation == 270) {
            beautifier.upsideDown = false;
            beautifier.rotate270 = true;
        }
        // Group 1 holds frame info: format, rotation, buffer width and height, and the input
        // length, published before any processing.
        beautifier.paramRegistry.putParam(1, BeautifyParams.infoKeys[0], Integer.toString(beautifier.pixelFormat));
        beautifier.paramRegistry.putParam(1, BeautifyParams.infoKeys[1], Integer.toString(beautifier.frameRotation));
        beautifier.paramRegistry.putParam(1, BeautifyParams.infoKeys[2], Integer.toString(beautifier.bufferWidth));
        beautifier.paramRegistry.putParam(1, BeautifyParams.infoKeys[3], Integer.toString(beautifier.bufferHeight));
        beautifier.paramRegistry.putParam(1, BeautifyParams.infoKeys[6], Integer.toString(data.length));
        // convert the input frame to an I420 camera buffer
        int frameSize = BIGOBeautify.getBufferWidth(beautifier) * BIGOBeautify.getBufferHeight(beautifier) * 3 / 2;
        byte[] cameraBuffer = beautifier.frameData;
        // The engine buffer is reused across calls and reallocated only when null or smaller than
        // frameSize; a 640x480 frame needs 640 * 480 * 3 / 2 = 460800 bytes, a full Y plane plus
        // quarter-size U and V planes.
        if (cameraBuffer == null || cameraBuffer.length < frameSize) {
            beautifier.frameData = new byte[frameSize];
            BizLogger.info("BIGOBeautify",
                    "init cameraBufData, mCameraRawWidth:" + BIGOBeautify.getBufferWidth(beautifier) + "  mCameraRawHeight"
                    + BIGOBeautify.getBufferHeight(beautifier));
        }
        int pixelFormat = beautifier.pixelFormat;
        int i420Format = BIGOBeautify.PixelFormat.I420.intValue();
        byte[] outData = null;
        byte[] inputImage;
        // I420 is copied as is, NV21 is copied and then converted in place, and RGBA is converted
        // from data straight into frameData. For I420 and NV21, data must hold at least frameSize
        // bytes or System.arraycopy throws.
        if (pixelFormat == i420Format) {
            System.arraycopy(data, 0, beautifier.frameData, 0, frameSize);
            inputImage = beautifier.frameData;
        } else if (beautifier.pixelFormat == BIGOBeautify.PixelFormat.NV21.intValue()) {
            System.arraycopy(data, 0, beautifier.frameData, 0, frameSize);
            VideoTransform.convertNv21toYuv420p(beautifier.frameData, BIGOBeautify.getBufferWidth(beautifier), BIGOBeautify.getBufferHeight(beautifier));
            inputImage = beautifier.frameData;
        } else if (beautifier.pixelFormat != BIGOBeautify.PixelFormat.RGBA.intValue()) {
            inputImage = null;
        } else {
            VideoTransform.convertRGBAto420p(beautifier.frameData, data, BIGOBeautify.getBufferWidth(beautifier), BIGOBeautify.getBufferHeight(beautifier), true,
                    709);
            inputImage = beautifier.frameData;
        }
        // Any format other than I420, NV21 or RGBA ends here: group 2 records the error, the
        // params are dispatched, and the caller's data is left untouched.
        if (inputImage == null) {
            BizLogger.error("BIGOBeautify",
                    "[onDrawFrame] bigobeautify is not work! inputImage is not in (yuv420p,nv21,rgba).");
            beautifier.paramRegistry.putParam(2, BeautifyParams.actionKeys[0], "error");
            BIGOBeautify.ParamsCallback paramsCallback = beautifier.paramsCallback;
            if (paramsCallback != null) {
                beautifier.paramRegistry.dispatchParams(paramsCallback);
            }
            return;
        }
        beautifier.paramRegistry.putParam(2, BeautifyParams.actionKeys[0], "succ");
        // wait until the processed frame is available
        if (beautifier.worker.processFrame() == 0) {
            beautifier.pushLock.lock();
            while (!beautifier.frontFrame.isNew && !beautifier.frontFrame.isSkipped) {
                BizLogger.warn("BIGOBeautify", "[onDrawFrame] wait for frameToBeProcessed.isNew.");
                try {
                    beautifier.pushReady.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt status for the caller and stops waiting, so the
                    // current front frame is used as it is.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            beautifier.pushLock.unlock();
            beautifier.paramRegistry.putParam(2, BeautifyParams.actionKeys[1], "true");
        } else {
            beautifier.paramRegistry.putParam(2, BeautifyParams.actionKeys[1], "false");
        }
        // swap the processed frame buffer with the previous one
        byte[] previousData = beautifier.spareData;
        // The buffers trade places, so no per-frame allocation is needed: spareData takes the
        // processed frame and frontFrame gets the previous spare. Clearing isNew makes the next
        // call wait for fresh output.
        beautifier.spareData = beautifier.frontFrame.data;
        beautifier.frontFrame.data = previousData;
        beautifier.frontFrame.isNew = false;
        // spareData is null before the first processed frame and after startRender. The caller's data is
        // then returned unchanged.
        if (beautifier.spareData == null) {
            BizLogger.error("BIGOBeautify", "[onDrawFrame] bigobeautify is not work! myData is null.");
            beautifier.paramRegistry.putParam(2, BeautifyParams.actionKeys[2], "error");
            BIGOBeautify.ParamsCallback paramsCallback = beautifier.paramsCallback;
            if (paramsCallback != null) {
                beautifier.paramRegistry.dispatchParams(paramsCallback);
            }
            return;
        }
        beautifier.paramRegistry.putParam(2, BeautifyParams.actionKeys[2], "succ");
        // The frame's own flag decides whether smoothing runs on this frame.
        if (beautifier.frontFrame.needSmoothTouched) {
            // Uses the negative strength that setVideoRotation stored in touchStrength.
            AutoToucherWrapper.bigo_touchimageWithStrength(beautifier.spareData, beautifier.width, beautifier.height, 2, beautifier.touchStrength);
        }
        // rotate the processed frame back to the input orientation
        byte[] frame = beautifier.spareData;
        // Kept in locals because the rotation below may swap them.
        int frameWidth = beautifier.width;
        int frameHeight = beautifier.height;
        // upsideDown true with rotate270 false (0°) leaves the frame as is. Both true (180°) flips
        // it in place. Otherwise the frame is rotated into a new buffer and width and height swap: a
        // 640x480 frame at 90° comes out 480x640.
        if (beautifier.upsideDown) {
            if (beautifier.rotate270) {
                VideoTransform.upsideDownYv12(frame, frameWidth, frameHeight);
            }
        } else {
            // The rotated copy is a new I420 buffer with the same pixel count; the source buffer
            // stays as spareData.
            byte[] rotated = new byte[frameWidth * frameHeight * 3 / 2];
            if (beautifier.rotate270) {
                AutoToucherWrapper.bigo_rotate90(rotated, frame, frameWidth, frameHeight);
            } else {
                AutoToucherWrapper.bigo_rotate270(rotated, frame, frameWidth, frameHeight);
            }
            // Width and height are swapped here, after rotation, because the output is transposed.
            frameWidth = beautifier.height;
            frameHeight = beautifier.width;
            frame = rotated;
        }
        // convert the result back to the input pixel format
        if (beautifier.pixelFormat != BIGOBeautify.PixelFormat.I420.intValue()) {
            if (beautifier.pixelFormat != BIGOBeautify.PixelFormat.NV21.intValue()) {
                if (beautifier.pixelFormat == BIGOBeautify.PixelFormat.RGBA.intValue()) {
                    outData = new byte[frameWidth * frameHeight * 4];
                    AutoToucherWrapper.bigo_yuv420ToRgba(ByteBuffer.wrap(outData), frame, frameWidth, frameHeight, 1, 709);
                }
            } else {
                VideoTransform.convert420ptoNv21(frame, frameWidth, frameHeight);
                outData = frame;
            }
        } else {
            outData = frame;
        }
        if (outData != null) {
            // outData.length bytes are written into the caller's array, so data must be at least
            // that long; for RGBA this is the same width * height * 4 that the input held.
            System.arraycopy(outData, 0, data, 0, outData.length);
            beautifier.paramRegistry.putParam(2, BeautifyParams.actionKeys[3], "succ");
        } else {
            beautifier.paramRegistry.putParam(2, BeautifyParams.actionKeys[3], "error");
            BizLogger.error("BIGOBeautify", "[onDrawFrame] bigobeautify is not work! outData is null.");
        }
        // Records the length of the caller's array after the in-place write; the array itself is
        // never replaced, so this equals the input length.
        beautifier.paramRegistry.putParam(1, BeautifyParams.infoKeys[7], Integer.toString(data.length));
        // A single dispatch reports every info and action value gathered during this frame.
        BIGOBeautify.ParamsCallback paramsCallback = beautifier.paramsCallback;
        if (paramsCallback != null) {
            beautifier.paramRegistry.dispatchParams(paramsCallback);
        }
    }

    @Override
    final public void pushMediaData(java.nio.ByteBuffer data) {
    }

    @Override
    public final void pushVideoPlanes(int[] yArray, int[] uArray, int[] vArray, int[] lenY, int[] lenU, int[] lenV, int[] sizes) {
    }

    @Override
    public final boolean saveVideoSnapshot(int index, OutputStream output) {
        return false;
    }
    @Override
    public final void setVideoSize(int width, int height) {
    }
    @Override
    public final void setVideoPreview(boolean enabled) {
    }
    @Override
    public final byte[] getVideoData(int genSeq, Long now) {
        // A zero-length array is returned for every call; only a debug line is logged.
        Log.d(TAG, " beuty not impl getVideoMetricData() called with: genSeq = [" + genSeq + "], now = [" + now + "]");
        return new byte[0];
    }

    @Override
    public final void setVideoHardwareEncode(boolean enable) {

    }

    @Override
    public final void setVideoFlip(boolean enabled) {
    }

    @Override
    public final void setVideoExtras(Map<Integer, Integer> params) {
    }

    @Override
    public final void setVideoRenderInfo(Map<Integer, VideoRenderInfo> renderInfoMap, short sourceWidthHW, short sourceHeightHW) {
    }

    @Override
    public final void setVideoSwitch(boolean enabled) {
        //ignore request
    }

    @Override
    public final void setMediaSideCallback(BigoMediaSideCallback callback) {
    }

    @Override
    public final void setVideoCodec(String fps) {
        // Nothing happens when the engine has no context; the same string is passed as both
        // arguments to enableVenusEngine.
        Context context = beautifier.context;
        if (context != null) {
            beautifier.effectRender.enableVenusEngine(context, fps, fps);
        }
    }

    @Override
    public final void setVideoSource(String filePath, int strength) {
        // beautifier.initEffectRender() runs only while effectInitialized is false, which is the
        // case after startRender.
        if (!beautifier.effectInitialized) {
            beautifier.initEffectRender();
        }
        // The filter LUT takes the path and strength unchanged; unlike setVideoOption, the
        // strength is not recorded in paramRegistry.
        beautifier.effectRender.updateLutParam(EffectRender.lutProcessType.FILTER, filePath, strength);
        BizLogger.info("setFilterProgress", "lutImgPath:" + filePath + " ,progress:" + strength);
    }

    @Override
    public final void setVideoOption(String filePath, int strength) {
        // Same lazy initialisation as setVideoSource, needed after startRender has released the
        // renderer.
        if (!beautifier.effectInitialized) {
            beautifier.initEffectRender();
        }
        // LUT beautify is enabled before the FACE_BEAUTIFY LUT is updated, and the strength is
        // recorded under beautyKeys[1] for the next dispatch.
        beautifier.effectRender.enableLutBeautify(true);
        beautifier.effectRender.updateLutParam(EffectRender.lutProcessType.FACE_BEAUTIFY, filePath, strength);
        beautifier.paramRegistry.putParam(0, BeautifyParams.beautyKeys[1], Integer.toString(strength));
        BizLogger.info("setWhitenProgress", "lutImgPath:" + filePath + " ,progress:" + strength);
    }

    /**
     * @param path sticker material directory; null or empty unloads the current material
     */
    @Override
    public final void setVideoPath(String path) {
        // Only a non-empty path loads material and may initialise the renderer first. The unload
        // branch calls effectRender directly and records the string "null" under beautyKeys[4].
        if (path != null && !path.isEmpty()) {
            if (!beautifier.effectInitialized) {
                beautifier.initEffectRender();
            }
            beautifier.effectRender.loadStickerMaterial(path);
            BizLogger.info("BIGOBeautify", "loadStickerMaterial, materialDir:".concat(String.valueOf(path)));
            return;
        }
        beautifier.effectRender.unloadMaterial();
        beautifier.paramRegistry.putParam(0, BeautifyParams.beautyKeys[4], "null");
        BizLogger.info("BIGOBeautify", "unloadMaterial.");
    }

    /**
     * Holds a count, a timestamp and a ratio, all private and starting at zero.
     */
    static final class StatsSample {
        private int count = 0;
        private long timestamp = 0;
        private double ratio = 0;
    }

    /**
     * An inner class that adapts the engine's params callback to the SDK callback by passing the
     * key and value arrays through unchanged.
     */
    final class DrawFrameReporter implements BIGOBeautify.ParamsCallback {
        private BigoBeautifyDrawFrameCallback callback = null;

        DrawFrameReporter(BigoBeautifyDrawFrameCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onParams(String[] paramStrs, String[] valueStrs) {
            // The constructor accepts null, so this check keeps onParams from failing when no
            // callback was stored.
            if (callback != null) {
                callback.getBeautifyReportInfo(paramStrs, valueStrs);
            }
        }
    }

    @Override
    public final void onUserStatus(long uId, int active) {
    }

    @Override
    public void applyVideoConfig(int width, int height, int maxFps, int minKbps,
                                    boolean mirror, double zoomRatio) {
        // Every config value is passed through to VideoHelper together with this service.
        VideoHelper.applyVideoConfig(this, width, height, maxFps, minKbps, mirror, zoomRatio);
    }

    @Override
    public boolean isRenderReady() {
        // The result comes entirely from VideoHelper.
        return  VideoHelper.isReady(this);
    }


    @Override
    public int deliverVideoFrame(ByteBuffer buffer, int len,
                                    AestronVideoFrameParam param, double pts) {
        // Returns VideoHelper's result as is.
        return VideoHelper.deliverVideoFrame(this,buffer,len,param,pts);
    }

    @Override
    public void attachRenderView(long uid, GLSurfaceView render) {
        // Attaching and binding (below) both hand off to VideoHelper with the same arguments.
        VideoHelper.attachRenderView(this,uid,render);
    }

    @Override
    public void bindRenderView(long uid, GLSurfaceView render) {
        VideoHelper.bindRenderView(this,uid,render);
    }

    @Override
    public final void onIpListUpdated(long entry, List<IpInfo> ipInfos) {

    }

    @Override
    public final void onStreamStatus(long uId, boolean active, int streamId) {
        //ignore request
    }

    @Override
    public final void setLbsListener(ChannelInfo info) {
    }

    @Override
    public final void setNetworkType(int networkType) {
    }

    @Override
    public final void setNetworkState(int networkState) {
        //ignore request
    }

    @Override
    public final boolean handleLbsRequest(ChanInfo chanInfo) {
        // Reports false for every channel info.
        return false;
    }

    @Override
    public final void captureVideoFrame(Bitmap bitmap, int width, int height) {
    }

    @Override
    public final void setSmoothListener(VideoPlaySmoothStatusListener smoothStatusListener) {
        //ignore request
    }

    @Override
    public final void startVideo() {
    }

    @Override
    public final void stopVideo() {
    }

    @Override
    public final void resetVideo() {
    }

    @Override
    public final boolean isVideoEnabled() {
        // Reports false on every call; there is no state behind it.
        return false;
    }

    @Override
    public final boolean isVideoRunning() {
        // Like isVideoEnabled, this always reports false.
        return false;
    }

    @Override
    public final void releaseVideo() {

    }

    /**
     * Every field is set under pushLock before signalAll, so a thread blocked in pushVideoData sees
     * isNew and leaves its loop. Nulling spareData and frameData makes the next pushVideoData reallocate the
     * camera buffer and return early.
     */
    @Override
    public final void startRender() {
        beautifier.pushLock.lock();
        try {
            // The front frame is reset and marked ended and new while the lock is held, before
            // signalAll.
            beautifier.frontFrame.clear();
            beautifier.frontFrame.endSignal = true;
            beautifier.frontFrame.isNew = true;
            beautifier.pushReady.signalAll();
            beautifier.spareData = null;
            beautifier.frameData = null;
        } finally {
            beautifier.pushLock.unlock();
        }
        BizLogger.info("BIGOBeautify", "releaseEffectRender");
        // With effectInitialized false, the next filter, whiten or sticker call runs
        // beautifier.initEffectRender() before using effectRender.
        beautifier.effectInitialized = false;
        // The renderer is released using the engine's context after the flag is cleared.
        beautifier.effectRender.release(beautifier.context);
        // Resets the worker: inited false, frameCounter back to 1, lastTimestamp 0, scratch and
        // fps printer dropped, and effectWorking false.
        BIGOBeautify.FrameWorker worker = beautifier.worker;
        worker.inited = false;
        worker.frameCounter = 1;
        worker.lastTimestamp = 0L;
        worker.scratch = null;
        worker.preFpsPrinter = null;
        worker.effectWorking = false;
    }

    /**
     * Carries no state; its only constructor is empty.
     */
    static final class NoOpHolder {
        public NoOpHolder() {}
    }
}
