package sg.bigo.opensdk.rtm.internal;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * The parts of a NetConfig that follow from the LBS settings: in test mode with a test address
 * every link goes there; the extra hosts give the proxy domain and the backup list the fallback
 * host.
 */
public abstract class BaseNetworkConfig implements NetConfig {
    protected final Context context;

    public BaseNetworkConfig(Context context) {
        this.context = context;
    }

    @Override
    public boolean isCustomAddressEnabled() {
        return isTestMode() && !TextUtils.isEmpty(getLbsIp()) && getLbsPort() > 0;
    }

    @Override
    public String getCustomHost() {
        return getLbsIp();
    }

    @Override
    public int getCustomPort() {
        return getLbsPort();
    }

    @Override
    public String getProxyUrl() {
        List<String> hosts = getExtraHosts();
        return hosts == null || hosts.isEmpty() ? "" : hosts.get(0);
    }

    @Override
    public String getFallbackHost() {
        List<String> backups = getBackupIps();
        return backups == null || backups.isEmpty() ? null : backups.get(0);
    }
}
