/*
 * Receives per-seq notifications, either an integer result or a boolean status.
 */
package sg.bigo.opensdk.rtm.internal.lbs;

public interface LbsEventListener {
    void onSeqResult(int seq, int result);

    void onSeqStatus(int seq, boolean status);
}
