package com.quavovo.hsing.agora.engine

import io.agora.capture.framework.modules.channels.VideoChannel
import io.agora.capture.framework.modules.processors.IPreprocessor
import io.agora.capture.video.camera.VideoCaptureFrame

/**
 * The camera's beauty step. The FaceUnity engine is not part of this build, so frames pass through
 * unchanged; the flags still record whether beauty was asked for (setEnabled) and whether the
 * capture runs the step at all (enablePreProcess).
 */
internal class FaceUnityPreprocessor : IPreprocessor {
    private var beautyEnabled = false
    private var processing = false

    fun setEnabled(enabled: Boolean) {
        beautyEnabled = enabled
    }

    override fun onPreProcessFrame(frame: VideoCaptureFrame?, context: VideoChannel.ChannelContext?): VideoCaptureFrame? {
        return frame
    }

    override fun enablePreProcess(enabled: Boolean) {
        processing = enabled
    }
}
