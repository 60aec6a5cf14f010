/*
 * Adapts one request and its LbsRequest callback, plus an optional session id, to the ProtoRequest
 * interface the link client consumes. Fetching the request starts the callback's timer. A reply or
 * a timeout is always delivered through the callback's onResponse, and a timeout is turned into a
 * fresh response with resCode -1. Response objects come from the callback's getNewInstance.
 */
package sg.bigo.opensdk.lbs.channel;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.ProtoResponse;
import sg.bigo.opensdk.rtm.internal.ProtoRequest;

public final class RequestWrapper<Req extends IProtocol, Res extends ProtoResponse> implements ProtoRequest {

    private final String sessionId;
    private final Req request;
    private final LbsRequest<Res> callback;

    RequestWrapper(String sessionId, Req request, LbsRequest<Res> callback) {
        this.request = request;
        this.callback = callback;
        this.sessionId = sessionId;
    }

    @Override
    public Req getRequest() {
        // The timer is restarted each time the link client fetches the request, so the elapsed
        // time runs from the latest fetch.
        callback.markStart();
        return request;
    }

    @Override
    public boolean onResponse(IProtocol response) {
        // Unchecked cast: the link client must pass an object of the type created by
        // createResponse.
        callback.onResponse((Res) response);
        return true;
    }

    @Override
    public boolean onTimeout() {
        // A timeout becomes a blank response with resCode -1, so subclasses handle it in onRes
        // like any failed reply.
        Res response = newResponse();
        response.resCode = -1;
        callback.onResponse(response);
        return true;
    }

    @Override
    public boolean accept(Object tag) {
        // Returns false for every tag.
        return false;
    }

    @Override
    public IProtocol createResponse() {
        return newResponse();
    }

    @Override
    public String getSessionId() {
        // Empty when the link was already connected or connecting at send time.
        return sessionId;
    }

    private Res newResponse() {
        return callback.getNewInstance();
    }
}
