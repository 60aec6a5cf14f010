package sg.bigo.opensdk.rtm.internal;

import java.util.List;

/**
 * Where the LBS link connects: the LBS address, the lists of hard-coded, backup and DNS-named
 * servers with their ports, a fixed address for tests, the proxy domain and a fallback host.
 */
public interface NetConfig {
    String getLbsIp();

    int getLbsPort();

    String getExtraInfo();

    String getServiceName();

    List<String> getHardcodeIps();

    List<String> getBackupIps();

    List<String> getDomainNames();

    List<String> getExtraHosts();

    List<Integer> getPorts();

    boolean isTestMode();

    boolean isPickBestDataChannel();

    /**
     * True when every link must go to getCustomHost:getCustomPort.
     */
    boolean isCustomAddressEnabled();

    String getCustomHost();

    int getCustomPort();

    /**
     * Domain that resolves to the proxies of the link.
     */
    String getProxyUrl();

    /**
     * Host tried when the DNS lookup of a domain fails; null for none.
     */
    String getFallbackHost();
}
