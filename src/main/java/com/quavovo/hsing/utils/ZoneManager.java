/*
 * Fetches the zone list from the server with the zone.getZones action and hands it to every
 * registered listener on the main thread. Both public request methods send the same request; type
 * goes to the server and comes back unchanged to the listeners. The tw array is appended before
 * the other array into one list, and each group's count is reported so listeners can split it. A
 * non-200 status or an unparsable body still notifies listeners, with succeed false, an empty list
 * and both counts 0.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.Zone;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The zones a user can live in: the home region's zones first, then the others, with the count of
 * each group. Type 1 asks for the home region's list, 2 for the whole list.
 */
public class ZoneManager {

    public interface ZoneListener {
        void onTwZones(boolean succeed, ArrayList<Zone> zones, int twCount, int otherCount, int type);
    }

    private static final ZoneManager instance = new ZoneManager();
    /**
     * A copy-on-write list lets listeners be added or removed while the main-thread loop is
     * calling them, because the loop walks a snapshot.
     */
    private final CopyOnWriteArrayList<ZoneListener> listeners = new CopyOnWriteArrayList<>();

    public static ZoneManager getInstance() {
        return instance;
    }

    public void addListener(ZoneListener listener) {
        // A listener that is added twice stays in the list once, so it is called only once per
        // response.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ZoneListener listener) {
        listeners.remove(listener);
    }

    public void requestTwZones(int type) {
        requestZones(type);
    }

    public void requestOtherZones(int type) {
        requestZones(type);
    }

    private void requestZones(final int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "zone.getZones");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("type", type);
        params.put("lang", LanguageUtils.getLanguage());
        // type is also passed as the request code.
        HttpRequest.request(AppUrls.indexPhpUrl, "zone.getZones", HttpRequest.HttpMethod.GET, params,
                (statusCode, responseInfo, requestCode, tag) -> {
                    boolean success = false;
                    ArrayList<Zone> zones = new ArrayList<>();
                    int twCount = 0;
                    int otherCount = 0;
                    if (statusCode == 200) {
                        try {
                            JSONObject body = new JSONObject(responseInfo);
                            JSONObject data = body.optJSONObject("response_data");
                            if (ResponseParser.isSuccess(body) && data != null) {
                                success = true;
                                // tw is parsed first, so the first twCount entries of zones are
                                // the home region's and the rest are the others.
                                twCount = addZones(data.optJSONArray("tw"), zones);
                                otherCount = addZones(data.optJSONArray("other"), zones);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The lambda below needs effectively final copies of the values set inside the
                    // try.
                    final boolean ok = success;
                    final int tw = twCount;
                    final int other = otherCount;
                    HttpRequest.handler.post(() -> {
                        for (ZoneListener l : listeners) {
                            l.onTwZones(ok, zones, tw, other, type);
                        }
                    });
                }, type, null);
    }

    /**
     * Appends one Zone for each object entry and returns how many it added. A null array adds none
     * and returns 0. Non-object entries are skipped and not counted, so [{"id":3,"name":"A"}, 5]
     * adds one zone and returns 1. A missing id becomes 0 and a missing name becomes an empty
     * string.
     */
    private static int addZones(JSONArray array, ArrayList<Zone> zones) {
        if (array == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) continue;
            Zone zone = new Zone();
            zone.id = o.optInt("id");
            zone.name = o.optString("name");
            zones.add(zone);
            count++;
        }
        return count;
    }
}
