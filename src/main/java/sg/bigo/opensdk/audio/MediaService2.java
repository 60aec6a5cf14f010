/*
 * Sets the base media contract: open, close, pause and resume, buffer pushes, and hooks for
 * connection state, side data and lbs requests. NetworkService extends it, and AudioService and
 * VideoService extend NetworkService.
 */
package sg.bigo.opensdk.audio;

import java.nio.ByteBuffer;

import sg.bigo.opensdk.api.callback.BigoMediaSideCallback;
import sg.bigo.opensdk.lbs.channel.ChanInfo;
import sg.bigo.opensdk.lbs.channel.ChannelInfo;

/**
 * Media service interface
 */
public interface MediaService2 {
    boolean isMediaActive();

    void closeMedia();

    void openMedia();

    void pauseMedia();

    void resumeMedia();

    void pushMediaData(ByteBuffer buffer);

    void setConnectListener(ConnectStateListener connectStateListener);

    void setMediaSideCallback(BigoMediaSideCallback mediaSideCallback);

    void setLbsListener(ChannelInfo chanManager);

    boolean handleLbsRequest(ChanInfo channelInfo);
}
