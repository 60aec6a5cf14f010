package sg.bigo.opensdk.rtm.internal.lbs;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import sg.bigo.opensdk.utils.Log;

final class SslConfig$Resolver$3 implements SslConfig.Callback {
    final SslConfig.Resolver resolver;

    SslConfig$Resolver$3(SslConfig.Resolver this$0) {
        this.resolver = this$0;
    }

    @Override
    public final void onResolved(String sessionKey, byte type, String hostname, ArrayList<InetAddress> addresses, int port) {
        // Work continues only when isClosed() returns true. Otherwise the stat session is dropped
        // and no link is made.
        if (!this.resolver.isClosed()) {
            this.resolver.owner.statManager.dropSession(sessionKey);
            return;
        } else if (hostname.equals(null)) {
            this.resolver.fallbackAddresses = addresses;
        } else if (hostname.equals(null) || hostname.equals(SslConfig.access$7300(this.resolver.owner))) {
            this.resolver.primaryAddresses = addresses;
        } else if (hostname.equals(null) || hostname.equals(SslConfig.access$7400(this.resolver.owner))) {
            this.resolver.backupAddresses = addresses;
        } else if (hostname.equals(SslConfig.access$7500(this.resolver.owner))) {
            this.resolver.tertiaryAddresses = addresses;
        }
        InetSocketAddress addr;
        if (addresses != null && !addresses.isEmpty()) {
            InetAddress address = SslConfig.Resolver.access$7500(this.resolver, addresses);
            addr = new InetSocketAddress(address, port);
        } else {
            // With no resolved address, the owner's stored address is used. If that is null too,
            // the attempt ends with an error log.
            addr = SslConfig.access$7600(this.resolver.owner);
        }
        if (addr == null) {
            Log.e("tobsdk-net-lbs", "Resolve host and get hardcode IP Error!");
            return;
        }
        LbsLink link = new LbsLink(this.resolver.owner.context, this.resolver.owner, this.resolver.owner.netConfig, this.resolver.owner.proxyManager, (byte) type, sessionKey, this.resolver.owner.statManager);
        // Only a link whose connect() returned true is kept in pending, under the same lock
        // onConnectFailed uses to remove it.
        if (link.connect(addr, null)) {
            synchronized (this.resolver.pending) {
                this.resolver.pending.add(link);
            }
        }
    }
}
