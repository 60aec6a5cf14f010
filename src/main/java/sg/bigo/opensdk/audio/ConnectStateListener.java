package sg.bigo.opensdk.audio;

/**
 * Connect State Listener
 *
 */
public interface ConnectStateListener {
    /**
     * Connect Status Change callback method to notify user.
     *
     * @param connected connect status
     */
    void onConnectStateChanged(boolean connected);
}
