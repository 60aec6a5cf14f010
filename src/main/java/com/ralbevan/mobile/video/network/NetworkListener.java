/*
 * Callback that NetworkChangeReceiver invokes with true when connectivity is present and false
 * when the broadcast reports none.
 */
package com.ralbevan.mobile.video.network;

public interface NetworkListener {
    void onNetworkChanged(boolean available);
}
