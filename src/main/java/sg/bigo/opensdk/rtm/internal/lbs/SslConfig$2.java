package sg.bigo.opensdk.rtm.internal.lbs;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

import sg.bigo.opensdk.utils.Log;

/**
 * Resolves one hostname off the handler thread. Results go back through owner.handler, and only
 * non-empty lookups are saved to dnsCache.
 */
final class SslConfig$2 extends Thread {
    final SslConfig owner;
    final String hostname;
    final byte type;
    final String key;
    final SslConfig.Callback callback;
    final int requestId;

    SslConfig$2(SslConfig this$0, String str, byte b, String str2, SslConfig.Callback callback, int i) {
        super();
        this.owner = this$0;
        this.hostname = str;
        this.type = b;
        this.key = str2;
        this.callback = callback;
        this.requestId = i;
    }

    @Override
    public final void run() {
        Log.i("tobsdk-net-lbs", "BaseLbsLinkManager.getLbsAddresses hostname=" + this.hostname);
        final String sessionKey = this.owner.statManager.newSession(this.owner.sessionSource, this.type, this.hostname);
        final ArrayList<InetAddress> cachedList = this.owner.dnsCache.getResolvedAddresses(this.key, this.hostname);
        int cacheNum = cachedList == null ? 0 : cachedList.size();
        // Answer from the cache first, the fresh lookup below only refreshes it
        if (cacheNum > 0) {
            this.owner.handler.post(new Runnable() {
                @Override
                public final void run() {
                    owner.statManager.markDnsResult(sessionKey, (byte) 1);
                    callback.onResolved(sessionKey, type, hostname, cachedList, requestId);
                }
            });
        }

        final ArrayList<InetAddress> addressList = new ArrayList<>();
        ArrayList<InetAddress> validCachedList = null;
        InetAddress[] addresses = null;
        try {
            addresses = InetAddress.getAllByName(this.hostname);
        } catch (Exception e) {
            Log.w("tobsdk-net-lbs", "resolve " + this.hostname + " failed", e);
        }
        Log.i("tobsdk-net-lbs", "getLbsAddresses DNS " + this.hostname + " result count " + (addresses != null ? addresses.length : 0));
        // The result marks follow the source: 1 when served from cache, 2 for the direct lookup, 3
        // for the fallback host.
        if (addresses != null && addresses.length > 0) {
            this.owner.statManager.markDnsResult(sessionKey, (byte) 2);
        }
        // The fallback host is tried only when the direct lookup threw, leaving addresses null.
        if (addresses == null && this.owner.netConfig.getFallbackHost() != null) {
            try {
                addresses = InetAddress.getAllByName(SslConfig.access$8900(this.owner));
            } catch (Exception e2) {
                Log.w("tobsdk-net-lbs", "resolve backup " + SslConfig.access$8900(this.owner) + " failed", e2);
            }
            if (addresses != null && addresses.length > 0) {
                this.owner.statManager.markDnsResult(sessionKey, (byte) 3);
            }
        }
        if (addresses != null) {
            addressList.addAll(Arrays.asList(addresses));
        }
        if (addresses != null) {
            validCachedList = new ArrayList<>(addressList);
        }
        // When the cache already answered, the fresh result is only saved, not delivered, so a
        // changed address reaches callers on a later call.
        if (cacheNum <= 0) {
            this.owner.handler.post(new Runnable() {
                @Override
                public final void run() {
                    callback.onResolved(sessionKey, type, hostname, addressList, requestId);
                }
            });
        }

        // A failed or empty lookup never overwrites cached addresses.
        if (validCachedList != null && validCachedList.size() > 0) {
            this.owner.dnsCache.saveResolvedAddresses(this.key, this.hostname, validCachedList);
        }
    }
}
