package com.quavovo.hsing.agora.engine

import com.quavovo.hsing.utils.LogUtil
import io.agora.capture.video.camera.CameraVideoManager

/**
 * Camera state of the live preview. A camera that fails is stopped, so the next startPreview opens
 * it again from scratch.
 */
internal class CameraStateListener(private val controller: AgoraVideoController) : CameraVideoManager.StateListener {
    override fun onCameraOpened() {
        LogUtil.debug("CameraStateListener", "camera opened")
    }

    override fun onCameraClosed() {
        LogUtil.debug("CameraStateListener", "camera closed")
    }

    override fun onCameraError(error: Int, message: String?) {
        LogUtil.error("CameraStateListener", "camera error $error: $message")
        controller.stopCapture()
    }
}
