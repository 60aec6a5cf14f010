package sg.bigo.opensdk.rtm.internal;

import sg.bigo.opensdk.proto.IProtocol;

/**
 * A request handed to LbsLinkClient: the message, the answer object, and where the answer or the
 * timeout goes.
 */
public interface ProtoRequest {
    IProtocol getRequest();

    IProtocol createResponse();

    boolean onResponse(IProtocol response);

    boolean onTimeout();

    boolean accept(Object tag);

    String getSessionId();
}
