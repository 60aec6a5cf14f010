/*
 * Receives link connect results and connection reports, each with a flag for clearing queued work.
 */
package sg.bigo.opensdk.rtm.internal.lbs;

import java.net.InetSocketAddress;

public interface LbsCallback {
    void onLinkConnect(boolean result, boolean clearQueue);

    void onLinkReport(boolean result, boolean clearQueued, long timeoutMillis,
            boolean proxyEnabled, InetSocketAddress proxyAddress);
}
