package sg.bigo.opensdk.rtm.internal.lbs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.rtm.internal.INetworkData;
import sg.bigo.opensdk.rtm.internal.NetConfig;

/**
 * Proxy data of the LBS link. The proxies of the last LBS config that carried a proxy_list are
 * kept in the preferences with their version; no network has hard-coded proxies or proxy switches.
 */
public final class NetworkData implements INetworkData {
    private static final String PREFS = "lbs_proxy";
    private final Context context;
    private final NetConfig netConfig;

    public NetworkData(Context context, NetConfig netConfig) {
        this.context = context;
        this.netConfig = netConfig;
    }

    @Override
    public int[] getHardCodeProxyConfig(String magic) {
        return null;
    }

    @Override
    public ArrayList<InetSocketAddress> getHardCodeProxyList(String magic) {
        return new ArrayList<>();
    }

    @Override
    public List<InetSocketAddress> getDropboxLbsProxys() {
        List<InetSocketAddress> proxies = new ArrayList<>();
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("proxies", "[]");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                proxies.add(new InetSocketAddress(o.getString("ip"), o.getInt("port")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return proxies;
    }

    /**
     * Keeps the proxies of a config whose version is newer than the one kept.
     */
    void saveDropboxProxys(short version, List<InetSocketAddress> proxies) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (version <= sp.getInt("version", 0)) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (InetSocketAddress a : proxies) {
                array.put(new JSONObject().put("ip", a.getAddress().getHostAddress()).put("port", a.getPort()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sp.edit().putInt("version", version).putString("proxies", array.toString()).apply();
    }
}
