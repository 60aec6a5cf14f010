/*
 * Fetches ranking summaries from the server and turns them into KTVCharmItem rows for the
 * registered CharmRankListener objects. Each request is sent with this object as the HttpRequest
 * listener and a request code, and onResponse switches on that code to pick a parser. Each row
 * carries a name, a type and the pictures of up to three top entries, plus VIP data when those
 * entries are users. Listeners are called in the order they were registered.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharmRankManager implements HttpRequest.ResponseListener2 {
    public static CharmRankManager instance;
    /**
     * Null is never added. Duplicates are allowed, so a listener registered twice is called twice.
     */
    private ArrayList<CharmRankListener> listeners = new ArrayList<>();

    /**
     * Lazily creates the single shared instance under the class lock.
     */
    public static CharmRankManager getInstance() {
        if (instance == null) {
            synchronized (CharmRankManager.class) {
                if (instance == null) {
                    instance = new CharmRankManager();
                }
            }
        }
        return instance;
    }

    public void addListener(CharmRankListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(CharmRankListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * The request code 2 passed here is the value onResponse switches on, and code 2 selects
     * parseFamilyRank.
     */
    public void requestRankTop() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "RoomPK.RankTop");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.request(AppUrls.indexPhpUrl, "RoomPK.RankTop", HttpRequest.HttpMethod.GET, params, this, 2, null);
    }

    /**
     * Only HTTP 200 is parsed. Any other code, or a JSONException, returns without notifying any
     * listener.
     */
    private void parseRankTop(int responseCode, String data, Object tag) {
        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
                try {
                    JSONArray jsonArray = new JSONObject(data).getJSONArray("response_data");
                    ArrayList<KTVCharmItem> rankList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemJson = jsonArray.getJSONObject(i);
                        String name = itemJson.optString("name");
                        // A missing type becomes "" and a missing sub_type becomes 0. An empty
                        // name leaves charmName at its default.
                        String type = itemJson.optString("type", "");
                        int subType = itemJson.optInt("sub_type");
                        KTVCharmItem charmItem = new KTVCharmItem();
                        if (!TextUtils.isEmpty(name)) {
                            charmItem.charmName = name;
                        }
                        charmItem.type = type;
                        charmItem.sub_type = subType;
                        // A row with no "rank" key is still added, just without pictures. A row
                        // whose rank array is empty is skipped by the continue before it is added.
                        if (itemJson.has("rank")) {
                            JSONArray rankArr = itemJson.getJSONArray("rank");
                            if (rankArr == null || rankArr.length() == 0) {
                                continue;
                            }
                            for (int k = 0; k < rankArr.length(); k++) {
                                // Rows of type "popular" rank rooms, so they take the room's
                                // picture. All other types rank users and also copy the VIP flag
                                // and level. Only indexes 0 to 2 fill slots; later entries are
                                // parsed and ignored.
                                if ("popular".equals(charmItem.type)) {
                                    KRoom kRoom = KRoom.parseToKRoom(rankArr.getJSONObject(k));
                                    switch (k) {
                                        case 0:
                                            charmItem.firstImgUrl = kRoom.getPic_url();
                                            break;
                                        case 1:
                                            charmItem.secondImgUrl = kRoom.getPic_url();
                                            break;
                                        case 2:
                                            charmItem.thirdImgUrl = kRoom.getPic_url();
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    UserInfo userInfo = UserInfo.parseFromJson(rankArr.getJSONObject(k));
                                    switch (k) {
                                        case 0:
                                            charmItem.firstImgUrl = userInfo.headImg;
                                            charmItem.firstIsVip = userInfo.isVip();
                                            charmItem.firstVipLevel = userInfo.mVipLevel;
                                            break;
                                        case 1:
                                            charmItem.secondImgUrl = userInfo.headImg;
                                            charmItem.secondIsVip = userInfo.isVip();
                                            charmItem.secondVipLevel = userInfo.mVipLevel;
                                            break;
                                        case 2:
                                            charmItem.thirdImgUrl = userInfo.headImg;
                                            charmItem.thirdIsVip = userInfo.isVip();
                                            charmItem.thirdVipLevel = userInfo.mVipLevel;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                        rankList.add(charmItem);
                    }

                    // Success means at least one row was added. Example: a reply whose rows all
                    // have empty rank arrays gives false with an empty list.
                    boolean requestSuccess = !rankList.isEmpty();
                    for (CharmRankListener listener : listeners) {
                        listener.onRankResult(requestSuccess, rankList, tag);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }


    /**
     * Codes other than 1 and 2 are dropped silently.
     */
    @Override
    public void onResponse(int responseCode, String data, int action, Object tag) {
        switch (action) {
            case 1:
                parseRankTop(responseCode, data, tag);
                break;
            case 2:
                parseFamilyRank(responseCode, data, tag);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike parseRankTop, this notifies listeners in every case; a non-200 code gives false with
     * an empty list. Rows are appended before their fields are read, so a failure partway through
     * leaves the rows built so far in the list.
     */
    private void parseFamilyRank(int responseCode, String data, Object tag) {
        ArrayList<KTVCharmItem> rankList = new ArrayList<>();
        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject respData = json.getJSONObject("response_data");

                    KTVCharmItem charmItem = new KTVCharmItem();
                    rankList.add(charmItem);
                    //房间榜
                    JSONArray familyArr = respData.optJSONArray("room_rank");
                    charmItem.charmName = HSingApplication.getAppString(R.string.family_rank);
                    charmItem.type = "clan";
                    // Each room entry nests its data under "rinfo"; only the first three entries
                    // set pictures.
                    for (int k = 0; k < familyArr.length(); k++) {
                        JSONObject jsonObject = familyArr.getJSONObject(k);
                        jsonObject = jsonObject.getJSONObject("rinfo");
                        KRoom kRoom = KRoom.parseToKRoom(jsonObject);
                        switch (k) {
                            case 0:
                                charmItem.firstImgUrl = kRoom.getPic_url();
                                break;
                            case 1:
                                charmItem.secondImgUrl = kRoom.getPic_url();
                                break;
                            case 2:
                                charmItem.thirdImgUrl = kRoom.getPic_url();
                                break;
                            default:
                                break;
                        }
                    }
                    //歌手榜
                    charmItem = new KTVCharmItem();
                    rankList.add(charmItem);
                    familyArr = respData.optJSONArray("singer_rank");
                    charmItem.charmName = HSingApplication.getAppString(R.string.family_singer_rank);
                    charmItem.type = "singer";
                    // Singer and judger rows list users, read from each entry's "uinfo" by
                    // fillRankImages.
                    fillRankImages(charmItem, familyArr);
                    //评委榜
                    charmItem = new KTVCharmItem();
                    rankList.add(charmItem);
                    // The judger row is read from the "rich_rank" key.
                    familyArr = respData.optJSONArray("rich_rank");
                    charmItem.charmName = HSingApplication.getAppString(R.string.family_judger_rank);
                    charmItem.type = "judger";
                    fillRankImages(charmItem, familyArr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        boolean requestSuccess = !rankList.isEmpty();
        for (CharmRankListener listener : listeners) {
            listener.onFamilyRankResult(requestSuccess, rankList, tag);
        }
    }

    /**
     * Fills the picture, VIP and level slots from the first three entries. A missing "uinfo"
     * throws JSONException and a null array throws NullPointerException; both are left to the
     * caller's catch.
     */
    private void fillRankImages(KTVCharmItem charmItem, JSONArray familyArr) throws JSONException {
        for (int k = 0; k < familyArr.length(); k++) {
            JSONObject jsonObject = familyArr.getJSONObject(k);
            jsonObject = jsonObject.getJSONObject("uinfo");
            UserInfo userInfo = UserInfo.parseFromJson(jsonObject);

            switch (k) {
                case 0:
                    charmItem.firstImgUrl = userInfo.headImg;
                    charmItem.firstIsVip = userInfo.isVip();
                    charmItem.firstVipLevel = userInfo.mVipLevel;
                    break;
                case 1:
                    charmItem.secondImgUrl = userInfo.headImg;
                    charmItem.secondIsVip = userInfo.isVip();
                    charmItem.secondVipLevel = userInfo.mVipLevel;
                    break;
                case 2:
                    charmItem.thirdImgUrl = userInfo.headImg;
                    charmItem.thirdIsVip = userInfo.isVip();
                    charmItem.thirdVipLevel = userInfo.mVipLevel;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * onRankResult is called from parseRankTop and onFamilyRankResult from parseFamilyRank; tag is
     * passed through from the response.
     */
    public interface CharmRankListener {
        void onRankResult(boolean requestSuccess, ArrayList<KTVCharmItem> rankList, Object tag);

        void onFamilyRankResult(boolean requestSuccess, ArrayList<KTVCharmItem> rankList, Object tag);
    }

    /**
     * Same as requestRankTop.
     */
    public void requestRank() {
        requestRankTop();
    }
}
