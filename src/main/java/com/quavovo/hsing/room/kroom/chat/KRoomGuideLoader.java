/*
 * Requests the room's guide entry list with a POST that carries the current uid, token and room
 * id. A 200 reply whose envelope ResponseParser accepts and whose data is non-null is converted to
 * KRoomDynamicConfig with Gson, cached, and posted on the EventBus as event 6146. getConfig
 * returns the last cached value, which is null until such a reply arrives.
 */
package com.quavovo.hsing.room.kroom.chat;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.room.kroom.bean.KRoomDynamicConfig;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KRoomGuideLoader {

    /**
     * Replaced on each usable reply; a failed or empty reply leaves the previous value in place.
     */
    private KRoomDynamicConfig config;

    public void loadGuideEntries(int roomId) {
        HashMap<String, Object> additional = new HashMap<>();
        additional.put("action", "guide.getEntryList");
        additional.put("uid", HSingApplication.getContext().getUid());
        additional.put("token", HSingApplication.getContext().getToken());
        additional.put("rid", roomId);
        // The request name is the same string as the "action" parameter put into the body.
        HttpRequest.request(AppUrls.API_URL, "guide.getEntryList",
                HttpRequest.HttpMethod.POST, additional, (code, content, what, userData) -> {
                    // Any other code, a rejected envelope or null data leaves the cache unchanged
                    // and posts nothing.
                    if (code == 200) {
                        try {
                            JSONObject json = new JSONObject(content);
                            if (ResponseParser.isSuccess(json)) {
                                JSONObject entryInfo = ResponseParser.getResponseData(json);
                                if (entryInfo != null) {
                                    EventBus.BusEvent evt = new EventBus.BusEvent(6146);
                                    // The data object is turned back into JSON text so that Gson
                                    // can map its keys onto KRoomDynamicConfig.
                                    config = new com.google.gson.Gson().fromJson(entryInfo.toString(), KRoomDynamicConfig.class);
                                    evt.data = config;
                                    EventBus.getInstance().post(evt);
                                }
                            }
                        } catch (JSONException e) {
                            // Only org.json parse errors are caught here; they are printed, and
                            // nothing is cached or posted.
                            e.printStackTrace();
                        }
                    }
                }, 0, null);
    }

    public KRoomDynamicConfig getConfig() {
        return config;
    }
}
