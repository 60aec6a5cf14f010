/*
 * Singleton that fetches a singer's gift ranking and broadcasts it to registered listeners.
 * requestGiftRank sends a GET with action id 1 and the singer uid as the request extra. onResponse
 * parses the "song", "ktv" and "radio" arrays of response_data into three lists and hands them,
 * with the success flag and that uid, to every listener. A listener must be added before the reply
 * arrives to receive it, and the singleton keeps a reference to it until removeListener is called.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftRankManager implements HttpRequest.ResponseListener2 {

    public interface GiftRankListener {
        void onGiftRankLoaded(boolean success, int singerUid,
                ArrayList<FriendsSongMenuGiftItem> songMenuGiftItems,
                ArrayList<FriendsSongMenuGiftItem> recentGiftItems,
                ArrayList<FriendsSongMenuGiftItem> oftenListenDayItems
        );
    }

    private static volatile GiftRankManager instance;
    /**
     * Receivers are notified in registration order; addListener skips duplicates.
     */
    private ArrayList<GiftRankListener> listeners = new ArrayList<GiftRankListener>();

    private GiftRankManager() {
    }

    public static GiftRankManager getInstance() {
        if (instance == null) {
            synchronized (GiftRankManager.class) {
                if (instance == null) {
                    instance = new GiftRankManager();
                }
            }
        }
        return instance;
    }

    public void removeListener(GiftRankListener listener) {
        listeners.remove(listener);
    }

    public void addListener(GiftRankListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The caller's uid and token come from the application. singerUid is also passed as the extra
     * so the response can report which singer it belongs to.
     */
    public void requestGiftRank(int singerUid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "GetUserGiftRankExt");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("singerUid", singerUid);
        HttpRequest.sendRequest(AppUrls.indexPhpUrl, "GetUserGiftRankExt", HttpRequest.HttpMethod.GET, params,
                this, 1, singerUid);
    }

    @Override
    public void onResponse(int respCode, String response, int actionId, Object extra) {
        // Non-200 replies are dropped without notifying listeners, so a network error produces no
        // callback.
        if (respCode != HttpURLConnection.HTTP_OK) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = null;
            if (json.has("response_data")) {
                data = json.getJSONObject("response_data");
            }
            // succeed reflects the server status. When it is false or response_data is absent,
            // listeners are still called, with three empty lists.
            boolean succeed = ResponseParser.isSuccess(json);
            switch (actionId) {
                case 1: {
                    ArrayList<FriendsSongMenuGiftItem> songMenuGiftItems
                            = new ArrayList<FriendsSongMenuGiftItem>();
                    ArrayList<FriendsSongMenuGiftItem> recentGiftItems
                            = new ArrayList<FriendsSongMenuGiftItem>();
                    ArrayList<FriendsSongMenuGiftItem> oftenListenDayItems
                            = new ArrayList<FriendsSongMenuGiftItem>();
                    if (succeed && data != null) {
                        // Each array is optional; a missing key leaves its list empty rather than
                        // failing.
                        if (data.has("song")) {
                            JSONArray songs = data.getJSONArray("song");
                            final int length = songs.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject song = songs.getJSONObject(i);
                                FriendsSongMenuGiftItem songMenuGiftItem = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(song);
                                songMenuGiftItems.add(songMenuGiftItem);
                            }
                        }
                        if (data.has("ktv")) {
                            JSONArray recents = data.getJSONArray("ktv");
                            final int length = recents.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject recent = recents.getJSONObject(i);
                                FriendsSongMenuGiftItem recentGiftItem = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(recent);
                                recentGiftItems.add(recentGiftItem);
                            }
                        }
                        if (data.has("radio")) {
                            JSONArray oftenListenDays = data.getJSONArray("radio");
                            final int length = oftenListenDays.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject oftenListenDay = oftenListenDays.getJSONObject(i);
                                FriendsSongMenuGiftItem oftenListenDayItem = FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(oftenListenDay);
                                oftenListenDayItems.add(oftenListenDayItem);
                            }
                        }
                    }
                    // Unboxes the Integer extra that requestGiftRank attached.
                    int singerUid = (Integer) extra;
                    for (GiftRankListener listener : listeners) {
                        listener.onGiftRankLoaded(succeed, singerUid, songMenuGiftItems, recentGiftItems, oftenListenDayItems);
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            // A malformed reply stops parsing before listeners are reached, so no callback is
            // made.
            e.printStackTrace();
        }
    }
}
