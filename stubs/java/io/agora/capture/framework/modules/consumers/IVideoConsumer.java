package io.agora.capture.framework.modules.consumers;

import io.agora.capture.framework.modules.channels.VideoChannel;
import io.agora.capture.video.camera.VideoCaptureFrame;

/**
 * Stand-in for the Agora capture framework's frame consumer (io.agora.capture, not served by any registry): what
 * VideoModule connects to a channel and hands each captured frame.
 */
public interface IVideoConsumer {
    void onConsumeFrame(VideoCaptureFrame frame, VideoChannel.ChannelContext context);

    void connectChannel(int channelId);

    void disconnectChannel(int channelId);

    void setMirrorMode(int mirrorMode);

    Object getDrawingTarget();

    int onMeasuredWidth();

    int onMeasuredHeight();

    void recycle();

    String getId();
}
