/*
 * Runs a camera preview through a GL render loop that applies face effects and, on request,
 * encodes the rendered texture to a recording paced at 15 frames per second. Other threads post
 * recording commands as strings through a synchronized queue. On the GL thread, onDrawFrame takes
 * one command per frame and uses it to drive the recorder and mRecordState. onResume binds a
 * SurfaceTexture over a generated texture to the camera, onDrawFrame latches each camera frame
 * into it and renders, and onPause releases the camera, the surface texture and the texture.
 * onSurfaceCreated checks whether the recorder was still running when the GL surface was recreated
 * and, if so, queues a resume.
 */
package com.ixnono.magicfilter.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.ixnono.magicfilter.widget.base.MagicBaseView;
import com.quavovo.hsing.utils.FaceEffectManager;

import media.video.core.camera.CameraManager;
import media.video.core.camera.frame.CameraFrame;
import media.video.core.gl.TextureIdProvider;
import video.encode.TextureBufCallback;
import video.encode.VideoRecorder;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ChorousCameraView extends MagicBaseView {

    private SurfaceTexture mSurfaceTexture;
    private boolean mIsReady = false;
    private VideoRecorder mMp4Recorder = new VideoRecorder();
    private boolean mPause = false;
    /**
     * Cleared on the first drawn frame that has a listener, so the filter setup and face renderer
     * init run once for the life of the view.
     */
    private boolean mIsNeedFilterReady = true;

    public FilterEventListener mFilterEvent = null;

    /**
     * Time of the first rendered frame and the number of frames that have passed the pacing check
     * since then; mTimeStart is never reset, so pacing always counts from that first frame.
     */
    private long mTimeStart = 0;
    private int mFrameCount = 0;
    // 1000 / 15 fps
    private double mTargetInterval = 66.66666666666667;

    private TextureBufCallback mTextureBufCallback = null;

    private int mWidth = 480;
    private int mHeight = 640;

    private boolean mInited = false;
    /**
     * -1 before any surface exists, 0 when not recording, 1 when recording (frames are encoded),
     * and 2 when waiting for a queued resume after the surface was recreated.
     */
    private int mRecordState = -1;
    private boolean mLastRecordRun = false;

    private ArrayList<String> mQueueEvents = new ArrayList<String>();

    private int mNowUseCameraFace = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Pushes to the head so this is the next event getEvent returns; used to retry a command on
     * the following frame.
     */
    private synchronized void insertEvent(String event) {
        if (mQueueEvents == null) {
            return;
        }
        mQueueEvents.add(0,event);
    }

    public ChorousCameraView(Context context) {
        this(context, null);

    }

    public ChorousCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);

        CameraManager.init(mNowUseCameraFace);
        mDisplayMode = 0;
    }

    /**
     * Opens the camera only when CameraManager has no instance; a failed open is reported to the
     * listener, and the face orientation is then left unset.
     */
    private void initCamera() {
        if (CameraManager.getInstance() == null) {
            CameraManager.init(mNowUseCameraFace);
            if (CameraManager.isOpened() == false) {
                mFilterEvent.onOpenCameraError();
                return;
            }
            FaceEffectManager.getInstance().setCameraOrientation(mNowUseCameraFace);
        }
    }

    /**
     * Pops the head of the queue, or returns null when it is empty; synchronized with putEvent and
     * insertEvent because posting threads and the GL thread share the list.
     */
    private synchronized String getEvent() {

        if(mQueueEvents == null){
            return null;
        }
        if (mQueueEvents.size() > 0)
        {
            String event = mQueueEvents.get(0);
            mQueueEvents.remove(0);
            return event;
        }

        return null;
    }

    /**
     * Appends to the tail, so commands run in the order they are posted, one per drawn frame.
     */
    public synchronized void putEvent(String event) {
        if (mQueueEvents == null) {
            return;
        }
        mQueueEvents.add(event);
    }

    /**
     * Only stops encoding; frames are still rendered and still advance the pacing counter.
     */
    public void pause() {
        mPause = true;
    }

    public void run() {
        mPause = false;
    }

    /**
     * The surface texture is handed to the camera again after switching so the new camera keeps
     * feeding the same texture; the value switchCamera returns becomes the current facing.
     */
    public int changeCamera() {
        int flip = CameraManager.switchCamera();
        if (mSurfaceTexture != null) {
            CameraManager.setSurfaceTexture(mSurfaceTexture);
        }
        mNowUseCameraFace = flip;
        FaceEffectManager.getInstance().setCameraFlipped(mNowUseCameraFace);
        return flip;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);

        if (mSurfaceTexture == null) {
            return;
        }

        // Latches the newest camera frame into mTextureId; this must run on the GL thread before
        // renderFrame reads that texture.
        mSurfaceTexture.updateTexImage();
        if (mIsNeedFilterReady && mFilterEvent != null) {
            mIsNeedFilterReady = false;
            mFilterEvent.onSetFilter();
            FaceEffectManager.getInstance().initFaceRenderer(0, mNowUseCameraFace);
        }

        String event = getEvent();

        if (event != null && event.equals("RECORDING_START")) {

            // If the recorder is already running and the state is 0 (a stop was just issued), the
            // start goes back to the head and is tried again next frame; a start while state is 1
            // or 2 is dropped.
            if (!mMp4Recorder.isStarted()) {
                CameraFrame frame = CameraManager.getFrame();
                mMp4Recorder.start(new VideoRecorder.RecordConfig(480,480,EGL14.eglGetCurrentContext(),frame,mTextureBufCallback));
                mRecordState = 1;
            }else if(mRecordState == 0){
                insertEvent(event);
            }
        }
        else if (event != null && event.equals("RECORDING_RESUME")) {
            // Rebinds the running recorder to the current EGL context, which is new after
            // onSurfaceCreated.
            mMp4Recorder.resume(EGL14.eglGetCurrentContext());
            mRecordState = 1;
        }
        else if (event != null && event.equals("RECORDING_STOP")) {
            mMp4Recorder.stop(true, false);
            mRecordState = 0;
        }else if (event != null && event.equals("RECORDING_STOP_IMMEDIATE")) {
            mMp4Recorder.stop(true,true);
            mRecordState = 0;
        }

        int texture = FaceEffectManager.getInstance().renderFrame(mTextureId);

        if (texture == -1) {
            //每次都要render一遍，不要漏帧
            return;
        }

        if (mTimeStart == 0) {
            //记录初始时间
            mTimeStart = System.currentTimeMillis();
            mFrameCount = 0;
        }
        // Example: with mFrameCount at 3, a frame is encoded only once 200 ms (3 × 66.67) have
        // passed since mTimeStart; earlier frames return here without encoding.
        double frameInterval = System.currentTimeMillis() - mTimeStart;

        //控制帧率为15帧
        if (frameInterval < (mFrameCount * mTargetInterval)) {
            return;
        }
        mFrameCount++;

        // Frames skipped here for pause or state are still counted in mFrameCount, so pacing does
        // not try to catch up later.
        if (mRecordState == 1 && !mPause) {
            mMp4Recorder.encodeTexture(texture);
            mMp4Recorder.updateFrame(mSurfaceTexture);
        }
    }

    @Override
    public void onPause() {
        // mInited makes repeated onPause and onResume calls no-ops, so resources are released and
        // created only once per cycle.
        if (!mInited){
            return;
        }

        super.onPause();
        CameraManager.release();

        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        releaseTexture();
        mInited = false;
    }

    @Override
    public void onResume() {
        if (mInited){
            return;
        }

        super.onResume();
        initCamera();

        // An existing texture id is reused; a SurfaceTexture is created only when a valid id is
        // available.
        if (mTextureId == -1) {
            mTextureId = TextureIdProvider.generate();
        }

        if(mTextureId != -1){
            mSurfaceTexture = new SurfaceTexture(mTextureId);
            mSurfaceTexture.setOnFrameAvailableListener(mOnFrameAvailableListener);
            CameraManager.setSurfaceTexture(mSurfaceTexture);
        }

        mInited = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);

        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);

        // The recorder outlives the GL surface; if it is still started, state 2 keeps encoding off
        // until the queued RECORDING_RESUME reattaches it.
        mLastRecordRun = mMp4Recorder.isStarted();
        if(mLastRecordRun){
            mRecordState = 2;
            putEvent("RECORDING_RESUME");
        }else {
            mRecordState = 0;
        }
    }

    public void setFilterEvent(FilterEventListener mFilterEvent) {
        this.mFilterEvent = mFilterEvent;
    }

    public void setTextureBufCB(TextureBufCallback cb) {
        /**用于设置获取到纹理数据的回调**/
        mTextureBufCallback = cb;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        CameraManager.release();
    }

}
