package sg.bigo.opensdk.api;

/**
 * Asks the LBS again for the media servers of the channel sid.
 */
public interface IChannelManagerEx {
    void regetChannelReq(long sid, long uid);
}
