package io.agora.capture.framework.modules.processors;

import io.agora.capture.framework.modules.channels.VideoChannel;
import io.agora.capture.video.camera.VideoCaptureFrame;

/**
 * Stand-in for the Agora capture framework's frame preprocessor (io.agora.capture, not served by any registry):
 * given each captured frame before the consumers (e.g. for beautification), it returns the frame to pass on.
 */
public interface IPreprocessor {
    VideoCaptureFrame onPreProcessFrame(VideoCaptureFrame frame, VideoChannel.ChannelContext context);

    void enablePreProcess(boolean enabled);
}
