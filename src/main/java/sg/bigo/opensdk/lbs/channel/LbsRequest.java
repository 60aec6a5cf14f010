/*
 * Base callback for LBS requests that measures each request's elapsed time and runs the subclass's
 * onRes on the media handler thread. RequestWrapper.getRequest calls markStart when the request is
 * fetched for sending, and onResponse closes the timing when the reply or the timeout result
 * arrives.
 */
package sg.bigo.opensdk.lbs.channel;

import android.os.SystemClock;

import sg.bigo.opensdk.proto.ProtoResponse;
import sg.bigo.opensdk.rtm.internal.RequestCallback;
import sg.bigo.opensdk.utils.HandlerUtils;

public abstract class LbsRequest<T extends ProtoResponse> extends RequestCallback<T> {
    private long mStartTime;
    /**
     * Stays -1 until the first response has been handled, so callers can tell whether a
     * measurement exists.
     */
    private long mElapsedTime = -1;

    protected long getElapsedTime() {
        return mElapsedTime;
    }

    private long currentTime() {
        return SystemClock.elapsedRealtime();
    }

    protected abstract void onRes(T t);

    /**
     * Left empty because RequestWrapper reports a timeout through onResponse, as a response with
     * resCode -1.
     */
    @Override
    public void onTimeout() {
    }

    @Override
    public void onResponse(T t) {
        // The elapsed time is computed on the media handler, just before onRes, so onRes can read
        // it. If markStart was never called, mStartTime is 0 and the result is the time since
        // boot.
        HandlerUtils.getMediaHandler().post(() -> {
            mElapsedTime = currentTime() - mStartTime;
            LbsRequest.this.onRes(t); });
    }

    public void markStart() {
        mStartTime = currentTime();
    }
}
