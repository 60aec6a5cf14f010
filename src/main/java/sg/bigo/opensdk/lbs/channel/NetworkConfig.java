/*
 * Supplies the LBS link client with its connection settings. Host, port and test mode come from
 * the given TestEnv when it holds usable values, and otherwise from built-in defaults. The host,
 * domain and port lists join what LbsManager saved from the last successful UpdateLbsInfo reply,
 * read from SharedPreferences, with fixed built-in entries appended.
 */
package sg.bigo.opensdk.lbs.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IClientConfig;
import sg.bigo.opensdk.rtm.TestEnv;
import sg.bigo.opensdk.rtm.internal.BaseNetworkConfig;
import sg.bigo.opensdk.utils.Log;

public final class NetworkConfig extends BaseNetworkConfig {
    private TestEnv testEnv;
    private IAVContext avContext;
    private Context context;

    public NetworkConfig(IAVContext avContext, Context c, TestEnv testEnv) {
        super(c);
        this.context = c;
        this.testEnv = testEnv;
        this.avContext = avContext;
    }

    /**
     * Reads a JSON array of strings from the SharedPreferences file named key, under the same key.
     * A missing value gives "", which JSONArray rejects; the JSONException is logged and the list
     * comes back empty.
     */
    private List<String> loadStringList(String key) {
        List<String> stringList = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String a = sp.getString(key, "");
        try {
            JSONArray jsonArray = new JSONArray(a);
            for (int i = 0; i < jsonArray.length(); i++) {
                stringList.add((String) jsonArray.get(i));
            }
        } catch (JSONException e) {
            Log.i("NetworkConfig", "lbs getInfo JSONException ：" + e);
        }
        return stringList;
    }

    /**
     * Same as loadStringList, but each element is cast to Integer, which holds for the JSON
     * numbers LbsManager stores.
     */
    private List<Integer> loadIntList(String key) {
        List<Integer> intList = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String a = sp.getString(key, "");
        try {
            JSONArray jsonArray = new JSONArray(a);
            for (int i = 0; i < jsonArray.length(); i++) {
                intList.add((Integer) jsonArray.get(i));
            }
        } catch (JSONException e) {
            Log.i("NetworkConfig", "lbs getInfo JSONException ：" + e);
        }
        return intList;
    }

    @Override
    public String getLbsIp() {
        // An empty or null test host falls back to the default; with activeServer left at noServer
        // this default is used.
        if (testEnv != null && !TextUtils.isEmpty(testEnv.getTestLbsIp())) {
            return testEnv.getTestLbsIp();
        }
        return "203.0.113.8";
    }

    @Override
    public int getLbsPort() {
        // A test port of 0 or below falls back to 7230; for example noServer's port 0 gives 7230.
        if (testEnv != null && testEnv.getTestLbsPort() > 0) {
            return testEnv.getTestLbsPort();
        }
        return 7230;
    }

    @Override
    public String getExtraInfo() {
        return "";
    }

    @Override
    public String getServiceName() {
        return "media_lbs";
    }

    @Override
    public List<String> getHardcodeIps() {
        // A new list is built on every call, so the appended defaults do not pile up; saved
        // entries come first and the list is never empty.
        List<String> a = loadStringList("hardcode");
        a.add("203.0.113.1");
        a.add("203.0.113.2");
        a.add("203.0.113.3");
        a.add("203.0.113.4");
        Log.d("NetworkConfig", "lbs getInfo hardcode ：" + a);
        return a;
    }

    @Override
    public List<String> getBackupIps() {
        // Saved backup hosts come first, then the built-in ones.
        List<String> a = loadStringList("backup");
        a.add("203.0.113.5");
        a.add("203.0.113.6");
        a.add("203.0.113.7");
        a.add("203.0.113.7");
        Log.d("NetworkConfig", "lbs getInfo backup ：" + a);
        return a;
    }

    @Override
    public List<String> getDomainNames() {
        // Saved domain names come first, then the built-in names.
        List<String> a = loadStringList("domainNames");
        a.add("service-a.example");
        a.add("service-b.example");
        a.add("service-a.example");
        a.add("service-b.example");
        Log.d("NetworkConfig", "lbs getInfo hostNames ：" + a);
        return a;
    }

    @Override
    public List<String> getExtraHosts() {
        return new ArrayList<>();
    }

    @Override
    public List<Integer> getPorts() {
        // Saved ports come first, then the four built-in ports, so the result holds at least those
        // four.
        List<Integer> a = loadIntList("ports");
        a.add(7230);
        a.add(13470);
        a.add(20340);
        a.add(34550);
        Log.d("NetworkConfig", "lbs getInfo ports ：" + a);
        return a;
    }

    @Override
    public boolean isTestMode() {
        // Without a TestEnv, test mode is off.
        if (testEnv != null) {
            return testEnv.isTestMode();
        }
        return false;
    }

    @Override
    public boolean isPickBestDataChannel() {
        // Uses the app config's pick-best-channel flag and defaults to true when there is no
        // client config.
        IClientConfig clientConfig = avContext.getClientConfig();
        if (clientConfig != null) {
            return clientConfig.getAppConfig().mEnablePickBestDataChannelPolicy;
        }
        return true;
    }
}
