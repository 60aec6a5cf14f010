/*
 * Wraps a RequestTask for sending through LbsImpl. Creating requests and responses, matching and
 * accepting are all delegated to the wrapped task, and this class adds sequencing, event reporting
 * and retry bookkeeping. run() gives the request a sequence number if it lacks one, reports it to
 * the event listener and sends it. A response resets LbsImpl.retryCounter, raises maxRetries
 * toward 3 and goes to the delegate. A timeout goes through onFinish, which updates counters
 * shared on LbsImpl and its dispatcher.
 */
package sg.bigo.opensdk.rtm.internal.lbs;

import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.rtm.internal.ConnectTimeouts;
import sg.bigo.opensdk.rtm.internal.RequestCallback;
import sg.bigo.opensdk.rtm.internal.RequestTask;

final class LbsRequest<Req extends IProtocol, Res extends IProtocol> implements Runnable, LbsEventListener, RequestTask<Req, Res> {
    /**
     * Static, so it is shared by every request: it is incremented on each timeout and reset to 0
     * when it reaches 3.
     */
    private static AtomicInteger successStreak = new AtomicInteger(0);
    private long startTimeMillis;
    protected String tag;
    final LbsImpl state;
    private final RequestTask<Req, Res> delegate;

    public LbsRequest(String tag, LbsImpl tobLbsImpl, RequestTask<Req, Res> request) {
        this.tag = tag;
        this.state = tobLbsImpl;
        this.delegate = request;
    }

    @Override
    public final void run() {
        this.startTimeMillis = System.currentTimeMillis();
        Req request = newRequest();
        // A request that already has a nonzero seq keeps it; otherwise the dispatcher's shared
        // counter supplies the next value, so a counter at 41 gives seq 42.
        if (request.seq() == 0) {
            request.setSeq(this.state.dispatcher.seqCounter.incrementAndGet());
        }
        final int seqId = request.seq();
        onSeqResult(seqId, request.uri());
        this.state.send(request, new RequestCallback() {
            @Override
            public final IProtocol createNewInstance() {
                return LbsRequest.this.newResponse();
            }

            @Override
            public final void onResponse(IProtocol res) {
                LbsImpl tobLbsImpl = LbsRequest.this.state;
                tobLbsImpl.retryCounter = 0;
                // Each response raises the limit by one, capped at 3: 1 becomes 2, 2 becomes 3,
                // and 3 stays 3.
                if (tobLbsImpl.maxRetries < 3) {
                    tobLbsImpl.maxRetries++;
                }
                LbsRequest.this.onSeqStatus(seqId, true);
                LbsRequest.this.acceptResponse((Res) res);
            }

            @Override
            public final void onTimeout() {
                LbsRequest.this.onSeqStatus(seqId, false);
                // Only the timeout path calls onFinish; the response path does not.
                LbsRequest.this.onFinish(true);
            }
        });
    }

    @Override
    public final Res newResponse() {
        return this.delegate.newResponse();
    }

    @Override
    public final String getTag() {
        return this.tag;
    }

    @Override
    public final boolean isAvailable() {
        return this.delegate.isAvailable();
    }

    @Override
    public final boolean isSameRequest(Object other) {
        // Two wrappers match only when their delegates match, and an object that is not an
        // LbsRequest never matches.
        return (other instanceof LbsRequest) && this.delegate.isSameRequest(((LbsRequest) other).delegate);
    }

    @Override
    public final Req newRequest() {
        return this.delegate.newRequest();
    }

    @Override
    public final boolean acceptResponse(Res res) {
        return this.delegate.acceptResponse(res);
    }

    @Override
    public final void onSeqResult(int packetSeq, int uri) {
        // When LbsImpl has no eventListener, the event is dropped.
        LbsEventListener eventListener = this.state.eventListener;
        if (eventListener != null) {
            eventListener.onSeqResult(packetSeq, uri);
        }
    }

    @Override
    public final void onSeqStatus(int packetSeq, boolean success) {
        LbsEventListener eventListener = this.state.eventListener;
        if (eventListener != null) {
            eventListener.onSeqStatus(packetSeq, success);
        }
    }

    protected final void onFinish(boolean isTimeout) {
        if (isTimeout && successStreak.incrementAndGet() >= 3) {
            successStreak.set(0);
        }
        isAvailable();
        if (System.currentTimeMillis() - this.startTimeMillis > 0) {
            ConnectTimeouts.adjust();
        }
        LbsImpl tobLbsImpl = this.state;
        if (isTimeout) {
            tobLbsImpl.retryCounter++;
        }
        // Once the allowed number of failed attempts is reached, count a failed round and reset the limit
        if (!(tobLbsImpl.dispatcher == null || tobLbsImpl.retryCounter < tobLbsImpl.maxRetries)) {
            // Example: with maxRetries 3, a third timeout brings retryCounter to 3, so
            // failedRounds grows by one and maxRetries falls back to 1; retryCounter is not reset
            // here.
            tobLbsImpl.dispatcher.failedRounds++;
            tobLbsImpl.maxRetries = 1;
        }
        // The disconnect timer is stopped once the dispatcher is ready or the link is connected.
        if (this.state.dispatcher.isReady() || this.state.isLinkConnected()) {
            this.state.stopDisconnectTimer();
        }
    }
}
