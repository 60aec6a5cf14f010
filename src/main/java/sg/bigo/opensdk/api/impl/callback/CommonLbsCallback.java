package sg.bigo.opensdk.api.impl.callback;

/**
 * Answer of an LBS request with the time it took in ms; a timed-out request answers with resCode
 * -1.
 */
public abstract class CommonLbsCallback<T> {
    public abstract void onRes(T res, long duration);
}
