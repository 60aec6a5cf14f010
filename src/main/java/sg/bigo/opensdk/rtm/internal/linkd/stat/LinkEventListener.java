package sg.bigo.opensdk.rtm.internal.linkd.stat;

/**
 * What happened to a request sent on the link, by its sequence number: answered, timed out or
 * canceled.
 */
public interface LinkEventListener {
    void onRecv(int seq);

    void onTimeout(int seq);

    void onReqCanceled(int seq);
}
