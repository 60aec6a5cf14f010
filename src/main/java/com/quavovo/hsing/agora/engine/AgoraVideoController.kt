/*
 * Provides one place to drive a real-time audio/video session by forwarding each call to either
 * BigoEngineWrapper or AgoraRtcEngineWrapper, chosen by engineType, which starts at 1 (the Bigo
 * wrapper). Backing-track playback runs in two stages: startPlayback asks a WavExportTask to
 * convert the file, and the conversion callback stores the result path and starts mixing only
 * while playing is true. resumePlayback then either starts that stored path or resumes the current
 * mix. Camera capture goes through a lazily built CameraVideoManager with a FaceUnityPreprocessor,
 * whose frames are connected to the Bigo wrapper. joinChannel must run with role 1 before
 * startPlayback, because the converter is only created there.
 */
package com.quavovo.hsing.agora.engine

import android.opengl.GLSurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.agora.WavExportTask
import io.agora.capture.video.camera.CameraVideoManager
import io.agora.capture.video.camera.VideoModule
import sg.bigo.opensdk.api.struct.BigoRendererView

/**
 * 通用几口
 *
 */
class AgoraVideoController private constructor() {

    /**
     * Built on the first startPreview call and then reused; release and stopCapture only act on it
     * when it exists.
     */
    private var cameraManager: CameraVideoManager? = null
    /**
     * Created by ensurePlayer during a role-1 joinChannel and dropped by release, so startPlayback
     * does nothing until a later role-1 join.
     */
    private var player: WavExportTask? = null
    /**
     * True between startPlayback/resumePlayback and pausePlayback/stopEngine; the conversion
     * callback reads it to decide whether to start mixing at once.
     */
    private var playing: Boolean = false
    /**
     * Converted file path waiting to be mixed; resumePlayback uses it once and then clears it.
     */
    private var pendingPath: String? = null
    // 1: BigoEngineWrapper，其他: AgoraRtcEngineWrapper
    private var engineType: Int = 1

    var isMirror: Boolean = true
        private set

    /**
     * Bigo branch: flag 1 gives 1 and any other flag gives 0; other engines: flag 1 gives 1 and
     * anything else gives 2, e.g. flag 0 gives 2.
     */
    private fun mapFlag(flag: Int): Int {
        return when (engineType) {
            1 -> {
                if (flag == 1) 1 else 0
            }
            else -> {
                if (flag == 1) 1 else 2
            }
        }
    }

    /**
     * Returns 1 only for flag 1 and 0 otherwise, whichever engine is active.
     */
    fun toRoleFlag(flag: Int): Int {
        return if (if (engineType == 1) flag == 1 else flag == 1) 1 else 0
    }

    interface EventListener {
        fun onTimeout(delayed: Long)
        fun onDuration(timeN: Long)
        fun onConnected()
        fun onVolume(v: Int)
        fun onSize(width: Int, height: Int) {}
        fun onJoinState(status: JoinState) {}
        /**
         * Unlike onSize and onJoinState, this method has no default body, so every implementer
         * must supply it.
         */
        fun onJoinStateDetail(state: JoinState, detail: String? = null)

        /**
         * The default bodies above, for Java listeners that hand a callback back to them.
         */
        object DefaultCallbacks {
            @JvmStatic
            fun onSize(listener: EventListener, width: Int, height: Int) {
            }

            @JvmStatic
            fun onJoinState(listener: EventListener, status: JoinState) {
            }
        }
    }

    enum class JoinState {
        Succ,
        Fail
    }

    /**
     * engineType is private, so this read-only property is the way to read it, and Java sees it as
     * getEngineType().
     */
    @get:JvmName("getEngineType")
    val engineType_: Int
        get() = engineType

    fun setRole(flag: Int) {
        val role = mapFlag(flag)
        if (engineType == 1) {
            BigoEngineWrapper.getInstance().setClientRole(role)
        } else {
            AgoraRtcEngineWrapper.getInstance().setClientRole(role)
        }
    }

    /**
     * Queried from the active wrapper's getMixingPosition() on every read; nothing is cached.
     */
    val role: Int
        get() {
            if (engineType == 1) {
                return BigoEngineWrapper.getInstance().getMixingPosition()
            } else {
                return AgoraRtcEngineWrapper.getInstance().getMixingPosition()
            }
        }


    /**
     * Idempotent: a second role-1 join keeps the existing converter and its callback.
     */
    private fun ensurePlayer() {
        if (player == null) {
            player = WavExportTask(object : WavExportTask.ExportCallback {
                override fun onStartStatus(success: Boolean) {
                }

                override fun onProgressStatus(total: Long, current: Long) {
                }

                // On failure nothing changes, so pendingPath stays null after startPlayback
                // cleared it and no mixing starts; on success msg is taken as the converted file
                // path.
                override fun onFinalStatus(errorType: Int, msg: String?, success: Boolean) {
                    if (!success) return
                    // 转换完成后记下路径，正在播放时立即开始
                    pendingPath = msg
                    // While paused the path just waits here until the next resumePlayback starts
                    // it.
                    if (playing) resumePlayback()
                }
            })
        }
    }

    private var videoEnabled = true

    val isVideoEnabled: Boolean
        get() = videoEnabled

    /**
     * Resets the video flag, unlinks the camera consumer from the Bigo wrapper, releases the
     * active engine and cancels any conversion in progress.
     */
    fun release() {
        videoEnabled = true
        if (cameraManager != null) {
            VideoModule.instance().disconnectConsumer(BigoEngineWrapper.getInstance(), 0)
        }
        if (engineType == 1) {
            BigoEngineWrapper.getInstance().release()
        } else {
            AgoraRtcEngineWrapper.getInstance().release()
        }
        player?.cancel()
        player = null
    }


    /**
     * Clearing playing first means a conversion that finishes while paused only stores its path.
     */
    fun pausePlayback() {
        playing = false
        if (engineType == 1) {
            BigoEngineWrapper.getInstance().pauseMixing()
        } else {
            AgoraRtcEngineWrapper.getInstance().pauseMixing()
        }
    }

    /**
     * With pendingPath "a.wav", mixing starts on that file and the path is cleared; a second call
     * finds null and calls resumeMixing instead.
     */
    fun resumePlayback() {
        playing = true
        val p = pendingPath
        if (!p.isNullOrEmpty()) {
            if (engineType == 1) {
                BigoEngineWrapper.getInstance().startMixing(p)
            } else {
                AgoraRtcEngineWrapper.getInstance().startMixing(p)
            }
            pendingPath = null
        } else {
            if (engineType == 1) BigoEngineWrapper.getInstance().resumeMixing() else AgoraRtcEngineWrapper.getInstance().resumeMixing()
        }
    }

    /**
     * Hands off to the active wrapper's waitForFrame.
     */
    fun startEngine() {
        if (engineType == 1) {
            BigoEngineWrapper.getInstance().waitForFrame()
        } else {
            AgoraRtcEngineWrapper.getInstance().waitForFrame()
        }
    }

    /**
     * pendingPath is left as it is, so a later resumePlayback can still start a file that finished
     * converting.
     */
    fun stopEngine() {
        playing = false
        if (engineType == 1) {
            BigoEngineWrapper.getInstance().stopMixing()
        } else {
            AgoraRtcEngineWrapper.getInstance().stopMixing()
        }
    }

    /**
     * The manager is kept, so the next startPreview reuses its listener, frame rate and mirror
     * setup.
     */
    fun stopCapture() {
        cameraManager?.stopCapture()
        cameraManager?.enablePreprocessor(false)
    }


    fun switchCamera() {
        // isFront is toggled before the switch. Mirroring is turned on for the front camera and
        // off for the back camera.
        isFront = !isFront
        cameraManager?.switchCamera()
        setMirror(isFront)
    }


    /**
     * Set to true by startPreview when front is requested and flipped by switchCamera, which also
     * sets mirroring from it.
     */
    var isFront = true
        private set


    fun setPlaybackVolume(v: Int) {
        if (engineType == 1) {
            BigoEngineWrapper.getInstance().setMixingVolume(v)
        } else {
            AgoraRtcEngineWrapper.getInstance().setMixingVolume(v)
        }
    }

    fun setRecordVolume(v: Int) {
        if (engineType == 1) {
            BigoEngineWrapper.getInstance().setRecordingVolume(v)
        } else {
            AgoraRtcEngineWrapper.getInstance().setRecordingVolume(v)
        }
    }

    /**
     * The engine takes numeric modes: true is sent as 1 and false as 2.
     */
    fun setMirror(mirror: Boolean = true) {
        this.isMirror = mirror
        if (engineType == 1) {
            BigoEngineWrapper.getInstance().setMirrorMode(if (mirror) 1 else 2)
        } else {
            AgoraRtcEngineWrapper.getInstance().setMirrorMode(if (mirror) 1 else 2)
        }
    }

    /**
     * The raw role decides whether the converter is created, while the engine receives the mapped
     * value, e.g. role 1 becomes 1.
     */
    fun joinChannel(role: Int, token: String, channel: String, listener: EventListener?, render: BigoRendererView? = null, renderType: Boolean = false) {
        videoEnabled = true
        val clientRole = mapFlag(role)
        if (engineType == 1) {
            BigoEngineWrapper.getInstance().join(clientRole, token, channel, listener, render, renderType)
        } else {
            // This facade takes the token before the role, unlike BigoEngineWrapper.
            AgoraRtcEngineWrapper.getInstance().join(token, clientRole, channel, listener)
        }
        if (role == 1) ensurePlayer()
    }

    fun setAudioMuted(m: Boolean) {
        if (engineType == 1) {
            BigoEngineWrapper.getInstance().muteAllRemoteAudio(m)
        } else {
            AgoraRtcEngineWrapper.getInstance().muteAllRemoteAudio(m)
        }
    }

    /**
     * videoEnabled is the inverse of the mute flag, and joinChannel and release reset it to true.
     */
    fun setVideoMuted(m: Boolean) {
        videoEnabled = !m
        if (engineType == 1) {
            BigoEngineWrapper.getInstance().muteAllRemoteVideo(m)
        } else {
            AgoraRtcEngineWrapper.getInstance().muteAllRemoteVideo(m)
        }
    }

    /**
     * The value returned is the active engine's mixing duration.
     */
    fun getAudioVolume(): Int {
        if (engineType == 1) {
            return BigoEngineWrapper.getInstance().getMixingDuration()
        } else {
            return AgoraRtcEngineWrapper.getInstance().getMixingDuration()
        }
    }

    /**
     * size is passed on unchanged as the mixing pitch.
     */
    fun setVideoProfile(size: Int) {
        if (engineType == 1) {
            BigoEngineWrapper.getInstance().setMixingPitch(size)
        } else {
            AgoraRtcEngineWrapper.getInstance().setMixingPitch(size)
        }
    }

    /**
     * The first call builds the manager at 15 fps with preview mirror 0; later calls only change
     * the preprocessor switch, picture size, preview view and, for front, the facing.
     */
    fun startPreview(view: TextureView, front: Boolean, isFU: Boolean) {
        if (cameraManager == null) {
            // 使用FU美颜
            cameraManager = CameraVideoManager(HSingApplication.getContext(), FaceUnityPreprocessor())
            cameraManager!!.setCameraStateListener(CameraStateListener(this))
            cameraManager!!.setFrameRate(15)
            cameraManager!!.setLocalPreviewMirror(0)
        }
        // This cast holds because the manager is only built here, with a FaceUnityPreprocessor.
        val face = cameraManager!!.preprocessor as FaceUnityPreprocessor
        face.setEnabled(isFU)
        if (isFU) {
            // With the effects on capture runs at 1280x720; with them off it drops to 480x270.
            cameraManager!!.setPictureSize(1280, 720)
        } else {
            cameraManager!!.setPictureSize(480, 270)
        }
        cameraManager?.enablePreprocessor(true)
        cameraManager?.setLocalPreview(view)
        // When front is false, facing, mirroring and the consumer link are left as they were.
        if (front) {
            isFront = true
            cameraManager?.setFacing(0)
            setMirror()
            VideoModule.instance().connectConsumer(BigoEngineWrapper.getInstance(), 0, 1)
        }
        cameraManager?.startCapture()
    }

    fun renewToken(token: String) {
        if (engineType == 1) {
            BigoEngineWrapper.getInstance().renewToken(token)
        } else {
            AgoraRtcEngineWrapper.getInstance().renewToken(token)
        }
    }

    /**
     * Forwards the flag to the active wrapper's enableInEarMonitor.
     */
    fun setLoudspeaker(enabled: Boolean) {
        if (engineType == 1) {
            BigoEngineWrapper.getInstance().enableInEarMonitor(enabled)
        } else {
            AgoraRtcEngineWrapper.getInstance().enableInEarMonitor(enabled)
        }
    }

    /**
     * Clearing pendingPath keeps an older converted file from being mixed before the new
     * conversion reports back.
     */
    fun startPlayback(path: String, reset: Boolean) {
        playing = true
        pendingPath = null
        player?.requestConvert(path, reset)
    }

    /**
     * The Bigo wrapper needs a GLSurfaceView, where null is allowed, and the other wrapper needs a
     * non-null ViewGroup; any other view type throws at the cast.
     */
    fun setRenderView(view: View?, mediaId: Long) {
        if (engineType == 1) {
            BigoEngineWrapper.getInstance().setupRemoteView(view as GLSurfaceView?, mediaId)
        } else {
            AgoraRtcEngineWrapper.getInstance().setupRemoteView(view as ViewGroup, mediaId)
        }
    }

    /**
     * The callback is handed to the active wrapper's setAudioMixingCallback, and passing null is
     * allowed.
     */
    fun setResolutionListener(onResolution: ((Int, Int) -> Unit)?) {
        if (engineType == 1) {
            BigoEngineWrapper.getInstance().setAudioMixingCallback(onResolution)
        } else {
            AgoraRtcEngineWrapper.getInstance().setAudioMixingCallback(onResolution)
        }
    }

    companion object {
        /**
         * lazy uses synchronized initialization by default, so every getInstance call gets the
         * same controller; create returns a separate controller with its own state that still
         * drives the same wrapper singletons.
         */
        private val lazyInstance = lazy { AgoraVideoController() }

        @JvmStatic
        fun getInstance(): AgoraVideoController = lazyInstance.value

        fun create(): AgoraVideoController {
            return AgoraVideoController()
        }
    }
}
