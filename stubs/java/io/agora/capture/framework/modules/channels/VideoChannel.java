package io.agora.capture.framework.modules.channels;

/**
 * Stand-in for the Agora capture framework's video channel (io.agora.capture, not served by any registry): a
 * numbered path from the camera to the consumers connected to it (see VideoModule).
 */
public class VideoChannel {
    private VideoChannel() {
    }

    /** What a consumer is told about the channel a frame comes through. */
    public static class ChannelContext {
        private final int channelId;

        public ChannelContext(int channelId) {
            this.channelId = channelId;
        }

        public int getChannelId() {
            return channelId;
        }
    }
}
