/*
 * Wraps an Agora RtcEngine as one shared instance that is at once its event handler, its custom
 * video source, and a consumer of frames from the capture pipeline. join creates the engine with
 * this object as both handler and video source, so the engine hands over an IVideoFrameConsumer in
 * onInitialize and turns forwarding on in onStart. onConsumeFrame then passes each captured
 * texture to that consumer while running is set. waitForFrame and onConsumeFrame share frameLock
 * and waitingForFrame so a caller can block until the next frame has been saved as a JPEG. Engine
 * events are turned into calls on the EventListener given to join.
 */
package com.quavovo.hsing.agora.engine

import android.opengl.GLES20
import android.view.ViewGroup
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.ScreenshotSaver
import io.agora.capture.framework.modules.channels.VideoChannel
import io.agora.capture.framework.modules.consumers.IVideoConsumer
import io.agora.capture.video.camera.VideoCaptureFrame
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.mediaio.IVideoFrameConsumer
import io.agora.rtc.mediaio.IVideoSource
import io.agora.rtc.mediaio.MediaIO
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration

class AgoraRtcEngineWrapper:IRtcEngineEventHandler(),IVideoConsumer,IVideoSource{

   companion object {
       /**
        * lazy uses synchronized initialization by default, so the first getInstance call creates
        * the only instance; getLazyInstance returns the Lazy itself, so callers can check
        * isInitialized without creating it.
        */
       private val lazyInstance = lazy {  AgoraRtcEngineWrapper() }
       private val current get() = lazyInstance.value
       fun getLazyInstance() = lazyInstance
       fun getInstance() = current
   }

    /**
     * Null until join and again after release; every call uses ?., so calls outside that window do
     * nothing.
     */
    private var engine: RtcEngine? = null
    /**
     * Set by onStart and cleared by onStop and onDispose; only while it is true does
     * onConsumeFrame forward frames to frameConsumer.
     */
    private var running = false

    private var frameConsumer: IVideoFrameConsumer? = null
    /**
     * Built in join and kept so that setMirrorMode can change only the mirror mode and apply the
     * rest of the config again.
     */
    private var encoderConfig: VideoEncoderConfiguration? = null

    private var listener: AgoraVideoController.EventListener? = null
    private var waitingForFrame = false
    private var audioMixingCallback: ((state: Int, error: Int) -> Unit)? = null

    /**
     * A plain Thread used only as the monitor for wait and notify; it is never started.
     */
    private var frameLock = Thread()

    fun renewToken(token:String)
    {
        engine?.renewToken(token)
    }

    fun setRecordingVolume(volume:Int)
    {
        engine?.adjustRecordingSignalVolume(volume)
    }

    fun release()
    {
        engine?.removeHandler(this@AgoraRtcEngineWrapper)
        engine?.leaveChannel()
        // Only the reference is dropped here, so the next join builds a fresh engine through
        // RtcEngine.create.
        engine = null
        listener = null
    }

    fun pauseMixing() {
        engine?.pauseAudioMixing()
    }

    fun resumeMixing()
    {
        engine?.resumeAudioMixing()
    }

    // Blocks until onConsumeFrame has saved the next frame
    fun waitForFrame()
    {
        // Set before waiting so the next onConsumeFrame takes the save path.
        // wait() has no timeout, so the caller stays blocked until a frame arrives while the flag
        // is set. An interrupt is only logged.
        synchronized(frameLock) {
            waitingForFrame = true
            try {
                // The loop ends only once onConsumeFrame has cleared the flag, so a spurious
                // wakeup puts the caller back to waiting.
                while (waitingForFrame)
                    (frameLock as Object).wait()
            } catch (e: InterruptedException) {
                // After an interrupt the flag is still true, so the next frame is still saved even
                // though nobody is waiting.
                e.printStackTrace()
            }

        }
    }

    override fun getBufferType(): Int {
        // Tells the engine that frames arrive as textures, which matches the consumeTextureFrame
        // call in onConsumeFrame.
        return MediaIO.BufferType.TEXTURE.intValue()
    }

    override fun getContentHint(): Int {
        return MediaIO.ContentHint.NONE.intValue()
    }

    fun stopMixing() {
        engine?.stopAudioMixing()
    }

    override fun onAudioMixingStateChanged(state: Int, error: Int) {
        super.onAudioMixingStateChanged(state, error)
        // Receives the engine's raw state and error codes unchanged; stays silent until
        // setAudioMixingCallback has supplied a callback.
        audioMixingCallback?.invoke(state,error)
    }

    override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
        super.onClientRoleChanged(oldRole, newRole)
        listener?.onSize(AgoraVideoController.getInstance().toRoleFlag(oldRole),AgoraVideoController.getInstance().toRoleFlag(newRole))
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        super.onConnectionStateChanged(state, reason)
        // Reasons 8 and 9 trigger onConnected whatever the state is, so a single event can also
        // produce a join-state call below.
        if(reason == 9 || reason == 8)
            listener?.onConnected()
        // Only states 3 and 1 are reported; any other state produces no join-state call.
        if (state == 3)
            listener?.onJoinState(AgoraVideoController.JoinState.Succ)
        else if (state == 1)
            listener?.onJoinState(AgoraVideoController.JoinState.Fail)
    }

    override fun onConsumeFrame(frame: VideoCaptureFrame?, context: VideoChannel.ChannelContext?) {
        // A pending waitForFrame call gets this frame saved, then is woken up
        if (waitingForFrame)
        {
            // The flag is cleared before the save, so a frame that arrives while the JPEG is being
            // written is not saved a second time.
            waitingForFrame = false
            ScreenshotSaver.INSTANCE.saveTextureAsJpeg(
                frame!!.format.width,
                frame.format.height,
                frame.textureId
            )
            // notify wakes a single thread blocked in waitForFrame.
            synchronized(frameLock) {
                (frameLock as Object).notify()
            }
        }
        if (running)
        {
            // Consumer texture format code chosen by the frame's texture target
            val texType = if(frame!!.format.texFormat == GLES20.GL_TEXTURE_2D) 10 else 11
            frameConsumer?.consumeTextureFrame(frame.textureId,texType,frame.format.width, frame.format.height,
                    frame.rotation, frame.timestamp.toLong(), frame.textureTransform)
        }
    }

    override fun onDispose() {
        running =  false
        frameConsumer = null
    }

    override fun onError(err: Int) {
        super.onError(err)
        // Only errors 17 and 102 reach the listener, with the code as the detail string; other
        // errors go only to the superclass.
        if(err == 17 || err == 102)
            listener?.onJoinStateDetail(AgoraVideoController.JoinState.Fail,err.toString())
    }

    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
        super.onFirstRemoteVideoFrame(uid, width, height, elapsed)
        listener?.onVolume(uid)
    }

    override fun onInitialize(consumer: IVideoFrameConsumer?): Boolean {
        // Returning true accepts the consumer; frames are not forwarded until onStart sets
        // running.
        frameConsumer = consumer
        return true
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(channel, uid, elapsed)
        listener?.onJoinStateDetail(AgoraVideoController.JoinState.Succ)
    }

    override fun onStart(): Boolean {
        running = true
        return true
    }

    override fun onStop() {
        running = false
        frameConsumer = null
    }

    override fun onTokenPrivilegeWillExpire(token: String?) {
        super.onTokenPrivilegeWillExpire(token)
        listener?.onConnected()
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        super.onUserJoined(uid, elapsed)
        listener?.onTimeout(uid.toLong())
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        super.onUserOffline(uid, reason)
        listener?.onDuration(uid.toLong())
    }

    override fun onWarning(warn: Int) {
        super.onWarning(warn)
        // Any warning from 103 to 107 inclusive is reported as a join failure.
        if(warn in 103..107)
            listener?.onJoinState(AgoraVideoController.JoinState.Fail)
    }

    override fun setMirrorMode(mirrorMode: Int) {
        // Before join encoderConfig is null, so the mirror mode is ignored and nothing is sent to
        // the engine.
        encoderConfig?.let {
            it.mirrorMode = mirrorMode
            engine?.setVideoEncoderConfiguration(it)
        }
    }

    override fun getCaptureType(): Int {
        return 0
    }

    override fun getDrawingTarget(): Any? {
        return null
    }

    override fun connectChannel(channelId: Int) {
    }

    override fun disconnectChannel(channelId: Int) {
    }

    override fun getId(): String? {
        return null
    }
    override fun onMeasuredHeight(): Int {
        return 0
    }

    override fun onMeasuredWidth(): Int {
        return 0
    }

    override fun recycle() {
    }

    /**
     * Creates the engine with this object as handler, then sets profile, role, video, the custom
     * source and the encoder config before joining with the application context's uid; local audio
     * capture is switched off.
     */
    fun join(token: String, role: Int, channel: String, eventListener: AgoraVideoController.EventListener?) {
        listener = eventListener
        engine = RtcEngine.create(HSingApplication.getContext(), HSingApplication.getResString(R.string.bigo_key),this@AgoraRtcEngineWrapper)
        engine?.setChannelProfile(1)
        engine?.setClientRole(role)
        engine?.enableVideo()
        engine?.setVideoSource(this@AgoraRtcEngineWrapper)
        // 1280x720 at 15 fps with portrait orientation fixed; setMirrorMode later changes this
        // same object.
        encoderConfig = VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_1280x720, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        )
        engine?.setVideoEncoderConfiguration(encoderConfig)
        // The channel is joined with the role passed in.
        engine?.setClientRole(role)
        engine?.enableLocalAudio(false)
        engine?.joinChannel(token,channel,null,HSingApplication.getContext().uid)
    }

    fun getMixingDuration(): Int {
        // Returns 0 when there is no engine; getMixingPosition works the same way.
        return engine?.audioMixingDuration ?: 0
    }

    fun getMixingPosition(): Int {
        return engine?.audioMixingCurrentPosition ?: 0
    }

    fun setMixingPitch(pitch: Int) {
        engine?.setAudioMixingPitch(pitch)
    }

    fun muteAllRemoteVideo(enabled: Boolean) {
        engine?.muteAllRemoteVideoStreams(enabled)
    }

    fun muteAllRemoteAudio(enabled: Boolean) {
        engine?.muteAllRemoteAudioStreams(enabled)
    }

    fun setClientRole(role: Int) {
        engine?.setClientRole(role)
    }

    fun enableInEarMonitor(enabled: Boolean) {
        engine?.enableInEarMonitoring(enabled)
    }

    fun setupRemoteView(view:ViewGroup, uid: Long) {
        // Each call adds a new renderer view to the container and leaves any existing children in
        // place.
        val surfaceView = RtcEngine.CreateRendererView(view.context)
        view.addView(surfaceView)
        // The uid is narrowed to Int, so a value above Int.MAX_VALUE wraps around.
        engine?.setupRemoteVideo(VideoCanvas(surfaceView,1,uid.toInt()))
    }

    fun startMixing(path: String) {
        // The last argument is the cycle count, so the file plays once.
        engine?.startAudioMixing(path,false,false,1)
    }

    fun setMixingVolume(volume: Int) {
        engine?.adjustAudioMixingVolume(volume)
    }

    fun setAudioMixingCallback(callback: (( (state:Int,error:Int)->Unit)?)) {
        // Passing null clears the callback.
        audioMixingCallback = callback
    }
}
