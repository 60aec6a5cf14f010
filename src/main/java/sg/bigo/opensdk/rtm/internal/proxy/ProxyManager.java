/*
 * Chooses proxy endpoints for the current network, keyed by IpUtils.getMagic(context). Candidates
 * come from a hard-coded list in INetworkData, from addresses resolved from the configured proxy
 * URL, and from getDropboxLbsProxys, with the last proxy that connected placed first. Addresses
 * reported as failed are filtered out. onProxyConnected and onProxyError update the connected and
 * failed maps that buildProxyInfos reads. A background ResolveThread refreshes the resolved
 * addresses: it is first scheduled 8 s after construction and restarted when the last resolve is
 * over a minute old.
 */
package sg.bigo.opensdk.rtm.internal.proxy;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import sg.bigo.opensdk.rtm.internal.INetworkData;
import sg.bigo.opensdk.rtm.internal.NetConfig;
import sg.bigo.opensdk.rtm.util.IpUtils;
import sg.bigo.opensdk.utils.HandlerUtils;
import sg.bigo.opensdk.utils.Log;

public final class ProxyManager {
    /**
     * Addresses resolved from the proxy URL, per magic key; written by ResolveThread and read when
     * candidates are built.
     */
    final LinkedHashMap<String, ArrayList<InetAddress>> resolvedDns = new LinkedHashMap();
    /**
     * Addresses reported through onProxyError, per magic key; candidates whose address appears
     * here are left out of the preferred lists.
     */
    private final LinkedHashMap<String, ArrayList<InetAddress>> failedIps = new LinkedHashMap();
    /**
     * Last address that connected, per magic key; it leads the preferred candidates and is dropped
     * when the same address reports an error.
     */
    private final LinkedHashMap<String, InetAddress> connectedIps = new LinkedHashMap();
    public int proxyRetry;
    public int proxyLimit;
    Context context;
    /**
     * elapsedRealtime of the last finished resolve. It stays 0 until one finishes, so until then
     * the staleness check measures time since boot.
     */
    long lastResolveTime;
    private boolean proxyEnabled = false;
    private INetworkData proxyConfigProvider;
    NetConfig proxyUrlSource;

    public ProxyManager(Context context, INetworkData proxyConfigProvider, NetConfig proxyUrlSource) {
        this.context = context;
        this.proxyConfigProvider = proxyConfigProvider;
        this.proxyUrlSource = proxyUrlSource;
        // The first resolve is deferred by 8,000 ms on the daemon handler and then runs on its own
        // thread, so the lookup blocks neither the constructor nor that handler.
        HandlerUtils.getDaemonHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                (new ResolveThread()).start();
            }
        }, 8000L);
    }

    /**
     * Password attached to each ProxyInfo built here; getAuthUserName below supplies the matching
     * user name.
     */
    private static String getAuthPassword() {
        String pw = "PROXY_" + "AUTH";
        pw = pw + "_PASS";
        pw = pw + "WORD";
        pw = pw + "_PLACEHOLDER";
        return pw;
    }

    private static String getAuthUserName() {
        String userName = "user" + "_";
        userName = userName + "0";
        userName = userName + "0";
        return userName;
    }

    /**
     * Both the forced and the preferred checks read the hard-coded config for the current magic
     * key; isProxyForce and isProxyPrefer test different bits of it.
     */
    public final synchronized boolean isForced() {
        return this.isProxyForce(IpUtils.getMagic(context));
    }

    public final synchronized boolean isPreferred() {
        return this.isProxyPrefer(IpUtils.getMagic(context));
    }

    public final synchronized void disableProxy() {
        Log.i("tobsdk-net-proxy", "ProxyManager.disableProxy");
        proxyEnabled = false;
    }

    public final synchronized void enableProxy() {
        Log.i("tobsdk-net-proxy", "ProxyManager.enableProxy");
        proxyEnabled = true;
    }

    /**
     * Records the endpoint's address as failed for the current key, creating the list on first use
     * and skipping duplicates. If it is the remembered connected address, that entry is cleared
     * too, so it no longer leads the candidates.
     */
    public final synchronized void onProxyError(ProxyInfo info) {
        Log.i("tobsdk-net-proxy", "onProxyError " + info);
        String magic = IpUtils.getMagic(context);
        InetAddress ip = info.getInetAddress();
        ArrayList failedIpList = failedIps.get(magic);
        if (failedIpList == null) {
            failedIpList = new ArrayList();
            failedIps.put(magic, failedIpList);
        }

        InetAddress existing = connectedIps.get(magic);
        if (existing != null && existing.equals(ip)) {
            connectedIps.remove(magic);
        }

        if (!failedIpList.contains(ip)) {
            failedIpList.add(ip);
        }
    }

    /**
     * Remembers the endpoint's address as the connected one for the current key, replacing any
     * earlier one; buildProxyInfos then puts it first, on port 80.
     */
    public final synchronized void onProxyConnected(ProxyInfo info) {
        Log.i("tobsdk-net-proxy", "onProxyConnected " + info);
        String magic = IpUtils.getMagic(context);
        connectedIps.put(magic, info.getInetAddress());
    }

    /**
     * Defaults to source 1, which orders hard-coded entries before resolved ones and then the
     * getDropboxLbsProxys ones.
     */
    public final synchronized List<ProxyInfo> getProxyInfos(int size) {
        return getProxyInfos(size, 1);
    }

    public final synchronized List<ProxyInfo> getProxyInfos(int size,
            int proxySource) {
        return buildProxyInfos(size, proxySource);
    }

    /**
     * Preferred when the config has at least three values and bit 0x1 of the first is set; a
     * missing or shorter config means not preferred.
     */
    private synchronized boolean isProxyPrefer(String magic) {
        boolean result = false;
        int[] probeResult = proxyConfigProvider
                .getHardCodeProxyConfig(magic);
        if (probeResult != null && probeResult.length >= 3 && (probeResult[0]
                & 1) != 0) {
            result = true;
        }

        Log.i("tobsdk-net-proxy", "ProxyManager.isProxyPrefer: " + result
                + ", magic: " + magic);
        return result;
    }

    /**
     * For each source it builds both the full list and the subset whose address is not in the
     * failed list, then orders them by proxySource. The connected address plus the filtered lists
     * go first to IpUtils.selectFromLists with the requested size. Only when that returns nothing
     * are the unfiltered lists, without the connected entry, tried, so failed proxies come back
     * only as a last resort.
     */
    private List<ProxyInfo> buildProxyInfos(int size, int proxySource) {
        synchronized (this) {
            // A resolve older than 60 s, or none finished yet, starts a new ResolveThread; this
            // call still uses whatever resolvedDns holds now, and the fresh result only helps
            // later calls.
            if (Math.abs(SystemClock.elapsedRealtime() - lastResolveTime)
                    > 60000L) {
                (new ResolveThread()).start();
            }

            Log.d("tobsdk-net-proxy", "getProxyInfos size: " + size
                    + ", proxySource: " + proxySource + ", dup: true");
            String magic = IpUtils.getMagic(context);
            ArrayList failedIpList = failedIps.get(magic);
            List connectedIpList = new ArrayList();
            InetAddress connectedIp = connectedIps.get(magic);
            if (connectedIp != null) {
                // The connected address is always paired with port 80, whatever port it was
                // reached on, because only the address is stored.
                connectedIpList.add(
                        new ProxyInfo(IpUtils.bytesToInt(connectedIp.getAddress()),
                                (short) 80, ProxyManager.getAuthUserName(),
                                ProxyManager.getAuthPassword()));
            }

            List hardCodeProxys = new ArrayList();
            ArrayList hardCodeNotInFailedProxys = new ArrayList();
            ArrayList hardCodeIpList = proxyConfigProvider
                    .getHardCodeProxyList(magic);
            Iterator it;
            if (hardCodeIpList != null) {
                it = hardCodeIpList.iterator();

                while (it.hasNext()) {
                    InetSocketAddress ipAddress = (InetSocketAddress) it.next();
                    // Entries without an address are skipped; hard-coded entries keep their own
                    // port, cast to short.
                    if (ipAddress != null && ipAddress.getAddress() != null) {
                        ProxyInfo proxyInfo = new ProxyInfo(
                                IpUtils.bytesToInt(ipAddress.getAddress().getAddress()),
                                (short) ipAddress.getPort(),
                                ProxyManager.getAuthUserName(),
                                ProxyManager.getAuthPassword());
                        hardCodeProxys.add(proxyInfo);
                        if (failedIpList == null || !failedIpList
                                .contains(ipAddress.getAddress())) {
                            hardCodeNotInFailedProxys.add(proxyInfo);
                        }
                    }
                }
            }

            Log.d("tobsdk-net-proxy", "getProxyInfos for hard code proxy : "
                    + hardCodeNotInFailedProxys + ", all: " + hardCodeProxys);
            List resolvedProxys = new ArrayList();
            ArrayList resolvedNotInFailedProxys = new ArrayList();
            ArrayList resolvedIpList = resolvedDns.get(magic);
            Iterator resolvedIt;
            if (resolvedIpList != null) {
                resolvedIt = resolvedIpList.iterator();

                while (resolvedIt.hasNext()) {
                    InetAddress ipAddress = (InetAddress) resolvedIt.next();
                    if (ipAddress != null) {
                        // Resolved addresses carry no port, so port 80 is used.
                        ProxyInfo proxyInfo = new ProxyInfo(
                                IpUtils.bytesToInt(ipAddress.getAddress()),
                                (short) 80, ProxyManager.getAuthUserName(),
                                ProxyManager.getAuthPassword());
                        resolvedProxys.add(proxyInfo);
                        if (failedIpList == null || !failedIpList
                                .contains(ipAddress)) {
                            resolvedNotInFailedProxys.add(proxyInfo);
                        }
                    }
                }
            }

            Log.d("tobsdk-net-proxy", "getProxyInfos for dns proxy : "
                    + resolvedNotInFailedProxys + ", all: " + resolvedProxys);
            List dbProxys = new ArrayList();
            ArrayList dbNotInFailedProxys = new ArrayList();
            List dynamicIpList = proxyConfigProvider.getDropboxLbsProxys();
            InetSocketAddress ipAddress;
            ProxyInfo proxyInfo;
            if (dynamicIpList != null) {
                it = dynamicIpList.iterator();

                while (it.hasNext()) {
                    ipAddress = (InetSocketAddress) it.next();
                    // Same handling as the hard-coded entries: skipped without an address, own
                    // port kept as a short.
                    if (ipAddress != null && ipAddress.getAddress() != null) {
                        proxyInfo = new ProxyInfo(
                                IpUtils.bytesToInt(ipAddress.getAddress().getAddress()),
                                (short) ipAddress.getPort(),
                                ProxyManager.getAuthUserName(),
                                ProxyManager.getAuthPassword());
                        dbProxys.add(proxyInfo);
                        if (failedIpList == null || !failedIpList.contains(ipAddress.getAddress())) {
                            dbNotInFailedProxys.add(proxyInfo);
                        }
                    }
                }
            }

            Log.d("tobsdk-net-proxy", "getProxyInfos for dropbox proxy : " + dbNotInFailedProxys + ", all: "
                    + dbProxys);
            List[] res;
            List[] prios;
            // Example: proxySource 2 tries the connected address, then the filtered resolved,
            // hard-coded and getDropboxLbsProxys entries. An unknown value only logs an error and
            // leaves both arrays null.
            if (proxySource == 1) {
                prios = new List[] { connectedIpList,
                        hardCodeNotInFailedProxys, resolvedNotInFailedProxys, dbNotInFailedProxys };
                res = new List[] { hardCodeProxys, resolvedProxys, dbProxys };
            } else if (proxySource == 2) {
                prios = new List[] { connectedIpList,
                        resolvedNotInFailedProxys, hardCodeNotInFailedProxys, dbNotInFailedProxys };
                res = new List[] { resolvedProxys, hardCodeProxys, dbProxys };
            } else if (proxySource == 3) {
                prios = new List[] { connectedIpList, dbNotInFailedProxys,
                        hardCodeNotInFailedProxys, resolvedNotInFailedProxys };
                res = new List[] { dbProxys, hardCodeProxys, resolvedProxys };
            } else {
                Log.e("tobsdk-net-proxy",
                        "getProxyInfos met unknown proxySource " + proxySource);
                res = null;
                prios = null;
            }

            List result = IpUtils.selectFromLists(prios, size, true);
            Log.d("tobsdk-net-proxy", "getProxyInfos res: " + result);
            if (result.isEmpty()) {
                result = IpUtils.selectFromLists(res, size, true);
                Log.d("tobsdk-net-proxy",
                        "getProxyInfos res all: " + result);
            }

            return result;
        }
    }

    /**
     * Forced when the config has at least three values and bit 0x4 of the first is set.
     */
    private synchronized boolean isProxyForce(String magic) {
        boolean result = false;
        int[] probeResult = proxyConfigProvider.getHardCodeProxyConfig(magic);
        if (probeResult != null && probeResult.length >= 3 && (probeResult[0] & 4) != 0) {
            result = true;
        }

        Log.i("tobsdk-net-proxy", "ProxyManager.isProxyForce: " + result
                + ", magic: " + magic);
        return result;
    }

    /**
     * Resolves every address of the configured proxy URL; a lookup failure is logged and leaves
     * the list empty instead of ending the thread. When one or no address came back, a second
     * block tries further lookups and logs any failure. The list then replaces the entry for the
     * current magic key under the instance lock, even when empty, and the finish time is recorded
     * for the staleness check.
     */
    final class ResolveThread extends Thread {
        @Override
        public final void run() {
            ArrayList ipList = new ArrayList();
            try {
                InetAddress[] address = InetAddress
                        .getAllByName(proxyUrlSource.getProxyUrl());
                if (address != null) {
                    ipList.addAll(Arrays.asList(address));
                }
            } catch (Exception e) {
                Log.w("tobsdk-net-proxy", "resolve proxy url failed", e);
            }

            if (ipList.size() <= 1) {
                try {
                    if (!TextUtils.isEmpty("")) {
                        ipList.add(InetAddress
                                .getByName(""));
                    }

                    if (!TextUtils.isEmpty("")) {
                        ipList.add(InetAddress
                                .getByName(""));
                    }

                    if (!TextUtils.isEmpty("")) {
                        ipList.add(InetAddress
                                .getByName(""));
                    }
                } catch (Exception e) {
                    Log.w("tobsdk-net-proxy", "resolve proxy ip failed", e);
                }
            }

            StringBuilder sb = new StringBuilder();
            Iterator it = ipList.iterator();

            while (it.hasNext()) {
                InetAddress ip = (InetAddress) it.next();
                sb.append(ip.getHostAddress());
                sb.append(' ');
            }

            Log.i("tobsdk-net-proxy",
                    "GetProxyInfoThread get proxy ip: " + sb.toString());
            // The magic key is read when storing, not when the lookup started, so a network change
            // during the lookup files the result under the new key.
            synchronized (ProxyManager.this) {
                resolvedDns.put(IpUtils.getMagic(context), ipList);
            }

            lastResolveTime = SystemClock.elapsedRealtime();
        }
    }
}
