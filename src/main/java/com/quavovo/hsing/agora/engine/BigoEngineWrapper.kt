/*
 * Does the same job as the Agora wrapper but for a Bigo IAVEngine, again as one shared instance
 * that acts both as the engine callback and as the consumer of captured frames. Here the captured
 * textures are pushed directly into the engine through custom video capture rather than through a
 * video source. join enables custom capture and sets running itself, and release clears running
 * before it disables capture, leaves the channel and destroys the engine. waitForFrame gives up
 * after one second, and mirroring is applied to each frame instead of to an encoder config. Engine
 * events are turned into calls on the EventListener given to join.
 */
package com.quavovo.hsing.agora.engine

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.utils.ScreenshotSaver
import com.quavovo.hsing.utils.UserInfoUtil
import io.agora.capture.framework.modules.channels.VideoChannel
import io.agora.capture.framework.modules.consumers.IVideoConsumer
import io.agora.capture.video.camera.VideoCaptureFrame
import sg.bigo.opensdk.api.IAVEngine
import sg.bigo.opensdk.api.IAVEngineCallback
import sg.bigo.opensdk.api.struct.BigoRendererView
import sg.bigo.opensdk.api.struct.BigoVideoCanvas
import sg.bigo.opensdk.api.struct.ChannelMicUser

class BigoEngineWrapper:IAVEngineCallback(),IVideoConsumer{
    companion object {
        private val lazyInstance = lazy {  BigoEngineWrapper() }
        private val current get() = lazyInstance.value
        fun getLazyInstance() = lazyInstance
        fun getInstance() = current
        /**
         * Lets other code read the private listener of a given instance.
         */
        fun getListener(c: BigoEngineWrapper) = c.listener
    }

    private var engine: IAVEngine? = null
    private var running = false

    private var listener: AgoraVideoController.EventListener? = null
    /**
     * Volatile because onConsumeFrame reads the flag outside frameLock on the frame-delivery
     * thread, while waitForFrame sets it on the caller's thread.
     */
    @Volatile
    private var waitingForFrame = false
    /**
     * Starts as true and is passed with every frame sent; setMirrorMode changes it.
     */
    private var mirrored = true
    private var audioMixingCallback: ((state: Int, error: Int) -> Unit)? = null

    /**
     * A plain Thread used only as the monitor for wait and notify; it is never started.
     */
    private var frameLock = Thread()

    fun renewToken(token:String)
    {
        engine?.renewToken(token)
    }

    override fun getDrawingTarget(): Any? {
        return null
    }

    override fun recycle() {
    }

    override fun getId(): String? {
        return null
    }

    fun getMixingPosition(): Int {
        return engine?.audioMixingCurrentPosition ?: 0
    }

    fun release()
    {
        // Clearing running first means onConsumeFrame stops sending frames before custom capture
        // is disabled and the engine is destroyed.
        running = false
        engine?.enableCustomVideoCapture(false)
        engine?.removeCallback(this)
        engine?.leaveChannel()
        engine?.destroy()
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

    // Blocks for up to one second until onConsumeFrame has saved the next frame
    fun waitForFrame()
    {
        synchronized(frameLock) {
            waitingForFrame = true
            try {
                (frameLock as Object).wait(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

        }
    }


    override fun connectChannel(channelId: Int) {

    }

    override fun disconnectChannel(channelId: Int) {

    }

    fun stopMixing() {
        engine?.stopAudioMixing()
    }

    override fun onAudioMixingStateChanged(state: Int, error: Int) {
        super.onAudioMixingStateChanged(state, error)
        audioMixingCallback?.invoke(state,error)
    }

    override fun onClientRoleChanged(previousRole: Int, newRole: Int, context: ChannelMicUser?) {
        super.onClientRoleChanged(previousRole, newRole, context)
        listener?.onSize(AgoraVideoController.getInstance().toRoleFlag(previousRole),AgoraVideoController.getInstance().toRoleFlag(newRole))
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        super.onConnectionStateChanged(state, reason)
        // Only states 2 and 0 are reported; any other state produces no join-state call.
        if (state == 2)
            listener?.onJoinState(AgoraVideoController.JoinState.Succ)
        else if (state == 0)
            listener?.onJoinState(AgoraVideoController.JoinState.Fail)
    }

    override fun onMeasuredHeight(): Int {
        return 0
    }

    override fun onMeasuredWidth(): Int {
        return 0
    }

    override fun onConsumeFrame(frame: VideoCaptureFrame?, context: VideoChannel.ChannelContext?) {
        // A pending waitForFrame call gets this frame saved, then is woken up
        if (waitingForFrame)
        {
            // The flag is cleared before the save, so a frame that arrives during the save is not
            // saved a second time.
            waitingForFrame = false
            ScreenshotSaver.INSTANCE.saveTextureAsJpeg(
                frame!!.format.width,
                frame.format.height,
                frame.textureId
            )
            synchronized(frameLock) {
                (frameLock as Object).notify()
            }
        }
        if (running) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            // Each frame is sent with a fixed rotation of 180, the current mirrored flag, and the
            // capture timestamp as it is.
            engine?.sendCustomVideoCaptureTextureData(frame!!.textureId, frame.format.width, frame.format.height, 180, mirrored, frame.timestamp)
        }
    }

    override fun onFirstRemoteVideoFrame(uid: Long, width: Int, height: Int, elapsed: Int) {
        super.onFirstRemoteVideoFrame(uid, width, height, elapsed)
        // The Long uid is narrowed to Int before it is passed to onVolume.
        listener?.onVolume(uid.toInt())
    }

    override fun onRequestToken() {
        super.onRequestToken()
        // A token request and a coming token expiry both end in onConnected, just as
        // onTokenPrivilegeWillExpire does in the Agora wrapper.
        listener?.onConnected()
    }

    override fun onTokenPrivilegeWillExpire(token: String?) {
        super.onTokenPrivilegeWillExpire(token)
        listener?.onConnected()
    }

    override fun onUserJoined(user: ChannelMicUser, elapsed: Int) {
        super.onUserJoined(user, elapsed)
        listener?.onTimeout((user.uid.toLong()))
    }

    override fun onUserOffline(user: ChannelMicUser, reason: Int) {
        super.onUserOffline(user, reason)
        listener?.onDuration((user.uid.toLong()))
    }

    override fun setMirrorMode(mirrorMode: Int) {
        // Only mode 1 turns mirroring on; any other value turns it off for the following frames.
        mirrored = mirrorMode == 1
    }

    fun getMixingDuration(): Int {
        return engine?.audioMixingDuration ?: 0
    }

    fun setRecordingVolume(volume:Int)
    {
        engine?.adjustRecordingSignalVolume(volume)
    }



    /**
     * Here the role comes before the token. The renderer view is attached only when it is not
     * null, and custom capture is enabled before the join. The user's nickname comes from
     * UserInfoUtil, and a JoinChannelCallback is built around this instance.
     */
    fun join(role: Int, token: String, channel: String, eventListener: AgoraVideoController.EventListener?, view: BigoRendererView?, enableMic:Boolean) {
        listener = eventListener
        engine = IAVEngine.create(HSingApplication.getContext(), HSingApplication.getResString(R.string.bigo_key),this@BigoEngineWrapper)
        engine?.setClientRole(role)
        if (view != null)
            engine?.attachRendererView(view)
        engine?.enableCustomVideoCapture(true)
        engine?.setAllVideoMaxEncodeParams(46,15)
        engine?.joinChannel(token,channel,HSingApplication.getContext().uid.toLong(),UserInfoUtil.getInstance().currentUser.nick,
            JoinChannelCallback(this@BigoEngineWrapper))
        // running is set as soon as joinChannel has been called, without waiting for any join
        // callback, so frames start flowing at once.
        running = true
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

    fun setupRemoteView(view:GLSurfaceView?, uid: Long) {
        // The uid is passed as a Long unchanged, and the view may be null.
        engine?.setupRemoteView(BigoVideoCanvas(uid,view))
    }

    fun startMixing(path: String) {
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
