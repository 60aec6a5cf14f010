package sg.bigo.opensdk.rtm.internal;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Proxy data of the LBS link: the proxy switches and hard-coded proxies of a network (keyed by
 * IpUtils.getMagic), and the proxies the LBS config last handed out.
 */
public interface INetworkData {
    /**
     * At least 3 entries when set: bit 0 of the first prefers a proxy, bit 2 forces one.
     */
    int[] getHardCodeProxyConfig(String magic);

    ArrayList<InetSocketAddress> getHardCodeProxyList(String magic);

    List<InetSocketAddress> getDropboxLbsProxys();
}
