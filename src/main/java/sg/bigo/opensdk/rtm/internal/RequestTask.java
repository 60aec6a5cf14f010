package sg.bigo.opensdk.rtm.internal;

import sg.bigo.opensdk.proto.IProtocol;

/**
 * A request of the LBS link: it builds the message to send and the object its answer is read
 * into, and takes the answer. Two tasks for the same request are not queued twice.
 */
public interface RequestTask<Req extends IProtocol, Res extends IProtocol> {
    Req newRequest();

    Res newResponse();

    boolean acceptResponse(Res response);

    boolean isAvailable();

    boolean isSameRequest(Object other);

    /**
     * Tag of the connect attempt the request starts when the link is down.
     */
    String getTag();
}
