package lib.network.state.monitor;

/**
 * Stand-in for the private SDK's network-state listener (lib.network.state.monitor, not served by any registry).
 */
public interface NetworkListener {
    void onNetworkStateChanged(boolean available);
}
