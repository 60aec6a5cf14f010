package sg.bigo.opensdk.rtm.internal;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.rtm.internal.lbs.LbsCallback;
import sg.bigo.opensdk.rtm.internal.lbs.LbsEventListener;
import sg.bigo.opensdk.rtm.internal.stat.session.TcpCallback;

/**
 * The LBS client: requests are posted and run once the link to an LBS server is up.
 */
public abstract class LbsBase {
    public abstract void ensureConnected();

    public abstract boolean isConnected();

    public abstract boolean isLinkConnected();

    public abstract TcpCallback getConnectionState();

    public abstract void setConnectListener(LbsCallback listener);

    public abstract void setEventListener(LbsEventListener listener);

    /**
     * False when an equal request is already waiting for the link.
     */
    public abstract <Req extends IProtocol, Res extends IProtocol> boolean postRequest(
            RequestTask<Req, Res> request);
}
