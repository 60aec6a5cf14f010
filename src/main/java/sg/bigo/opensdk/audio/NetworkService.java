/*
 * Adds network level, type and state setters to MediaService2, plus per-user status, IP list and
 * stream status notifications.
 */
package sg.bigo.opensdk.audio;

import java.util.List;

import sg.bigo.opensdk.rtm.IpInfo;

/**
 * Bigo videoCall service interface
 */
public interface NetworkService extends MediaService2 {

    void setNetworkLevel(int level);

    void setNetworkType(int type);

    void onUserStatus(long uid, int status);

    void onIpListUpdated(long uid, List<IpInfo> ips);

    void onStreamStatus(long uid, boolean on, int type);

    void setNetworkState(int state);
}
