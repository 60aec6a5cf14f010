package sg.bigo.opensdk.rtm;

/**
 * How a packet goes out: plain TCP send, or a send that is retried until acknowledged.
 */
public enum ChannelSendOpt {
    CHANNEL_TCP_SEND,
    CHANNEL_ENSURE_SEND
}
