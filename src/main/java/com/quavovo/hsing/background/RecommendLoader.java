/*
 * Loads recommendation modules for the home feed and for later "more" pages, either from the
 * network or from a local cache. Each outcome is reported by posting one shared BusEvent whose
 * code is the loader's type. load dispatches on that type: 512 fetches the home feed, 513 reads
 * the cached home feed, 514 and 521 fetch more, and 515 reads a cached more page. Successful
 * network replies are saved to the DataRepository under a key, and the cache paths read them back
 * through onDataLoaded. The flags showToast, showDialog, parseFailed and netInvalid tell
 * subscribers which outcome occurred.
 */
package com.quavovo.hsing.background;

import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.api.DataCallback;
import com.quavovo.hsing.api.DataRepository;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.RecomKTV;
import com.quavovo.hsing.model.RecomModule;
import com.quavovo.hsing.model.RecomUser;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.NewUserGuideManager;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SignInManager;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendLoader implements DataCallback {

    /**
     * Chooses the branch taken in load and is also used as the code of message.
     */
    private int type;
    /**
     * Set only by the two-argument constructor. It is sent as fid and appended to the more-page
     * cache key, so each feed id has its own cache entry.
     */
    private int feedId;
    /**
     * Created eagerly only by the one-argument constructor, which is why every user checks for
     * null first.
     */
    private DataRepository recommendCache;
    /**
     * Package-visible so that HomeResponseCallback can flag and post it. One instance is reused
     * across calls, and only showToast is reset at the start of each load method; the other flags
     * keep whatever value was set earlier.
     */
    EventBus.BusEvent message;
    /**
     * Extra content that comes with a more page: a recommended KTV, a user list and a live room,
     * each paired with the position the server gave for it.
     */
    public static class RecomResult {
        public RecomKTV ktv;
        public ArrayList<RecomUser> users;
        public LiveRoomAnchorInfo liveInfo;
        public int ktvPos;
        public int ulistPos;
        public int livePos;

        public RecomResult(RecomKTV ktv, ArrayList<RecomUser> user,LiveRoomAnchorInfo liveInfo, int ktvPos,int ulistPos,int livePos) {
            this.ktv = ktv;
            this.users = user;
            this.ktvPos = ktvPos;
            this.ulistPos = ulistPos;
            this.liveInfo = liveInfo;
            this.livePos = livePos;
        }
    }


    /**
     * Creates the cache up front; feedId stays 0 for loaders built this way.
     */
    public RecommendLoader(int type) {
        this.type = type;
        message = new EventBus.BusEvent(type);
        recommendCache = new DataRepository(this);
    }

    /**
     * The reply goes to HomeResponseCallback, which parses it through parseResponse with showToast
     * true and then posts message.
     */
    public void loadHome() {
        message.showToast = false;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", "" + HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("mvcho", 1);
        params.put("choui", 7);
        params.put("mvflag", 1);

        HttpRequest.request(AppUrls.BASE_URL + "recommend/homev2", "recommend/homev2",
                HttpRequest.HttpMethod.POST, params, new HomeResponseCallback(this), 0, null);
    }
    public void loadMore() {
        // Reset so that a previous success does not carry over if this call fails.
        message.showToast = false;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("fid", feedId);
        params.put("uid", "" + HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("mvcho", 1);
        params.put("choui", 7);

        HttpRequest.request(AppUrls.BASE_URL + "recommend/more", "recommend/more",
                HttpRequest.HttpMethod.POST, params, (statusCode, responseBody, flag, extraValue) -> {
            if (statusCode == HttpsURLConnection.HTTP_OK) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    if (jsonObject.has("response_data")) {
                        JSONObject responseDataObj = jsonObject.getJSONObject("response_data");
                        RecomModule module = RecomModule.parseMoreSongFromJson(responseDataObj);
                        // A parsed song module marks success and the raw body is cached under the
                        // feed-specific key; a null module sets showDialog instead. Either way,
                        // the extra KTV, user and live data below are still parsed.
                        if (module != null) {
                            message.showToast = true;
                            message.payload = extraValue;
                            message.extraB = module;

                            if (recommendCache == null)
                                recommendCache = new DataRepository(RecommendLoader.this);
                            // With feedId 37 the key is recommend_module_json_new37, which is the
                            // same key loadCacheMore reads for that feed.
                            recommendCache.saveData("recommend_module_json_new" + feedId, responseBody);

                        } else message.showDialog = true;

                        //ktv相关
                        int ktvPos = responseDataObj.optInt("recomm_ktv_pos");

                        //用户相关
                        int ulistPos = responseDataObj.optInt("recomm_ulist_pos");

                        //LiveRoom相关
                        int livePos = responseDataObj.optInt("recomm_live_pos");
                        JSONObject liveObj = responseDataObj.optJSONObject("recomm_live");
                        LiveRoomAnchorInfo liveInfo = null;
                        if (liveObj != null) {
                            liveInfo = LiveRoomAnchorInfo.Companion.parseLiveRoomAnchorJson(liveObj);
                        }


                        JSONObject ktvObj = responseDataObj.optJSONObject("recomm_ktv");
                        // RecomKTV is built even when recomm_ktv is absent, in which case it
                        // receives null.
                        RecomKTV recomKTV = new RecomKTV(ktvObj);

                        JSONArray userList = responseDataObj.optJSONArray("recomm_ulist");
                        ArrayList<RecomUser> mUsers = new ArrayList<>();
                        if (userList != null) {
                            for (int i=0;i<userList.length();i++) {
                                // Each user also takes its recomm_tag string as its description,
                                // read from the same array entry.
                                RecomUser user = RecomUser.Companion.parseFromJson(userList.optJSONObject(i));
                                user.setDesc(userList.optJSONObject(i).optString("recomm_tag"));
                                mUsers.add(user);
                            }
                        }

                        // Attached as extraC only when response_data exists; a reply without it is
                        // posted with no new data and no new flag.
                        RecomResult result = new RecomResult(recomKTV,mUsers,liveInfo, ktvPos,ulistPos,livePos);
                        message.extraC = result;
                    }
                } catch (JSONException e) {
                    // A JSON error anywhere above, even one raised after extraB was set, marks
                    // parseFailed; the message is still posted below.
                    e.printStackTrace();
                    message.parseFailed = true;
                }
            } else
                message.netInvalid = true;

            // Posted for every status and parse result, so the listener always gets an answer.
            EventBus.getDefault().post(message);
        }, 0, feedId);
    }
    /**
     * Reads the home cache asynchronously; the tag 1 routes the result to the home branch of
     * onDataLoaded.
     */
    public void loadCache() {
        message.showToast = false;

        if (recommendCache == null)
            recommendCache = new DataRepository(this);
        recommendCache.getData("recommend_module_json_new", 1);
    }
    /**
     * The tag 2 routes the cached page to the second branch of onDataLoaded; the key matches the
     * one loadMore saves for the same feedId.
     */
    public void loadCacheMore() {
        message.showToast = false;

        if (recommendCache == null)
            recommendCache = new DataRepository(this);
        recommendCache.getData("recommend_module_json_new" + feedId, 2);
    }

    /**
     * Any type not listed here does nothing and posts nothing.
     */
    public void load() {
        switch (this.type) {
            case 512:
                loadHome();
                break;
            case 513:
                loadCache();
                break;
            case 514:
            case 521:
                loadMore();
                break;
            case 515:
                loadCacheMore();
                break;
        }
    }

    /**
     * Leaves recommendCache null; each method that needs it creates it on first use.
     */
    public RecommendLoader(int type, int feedId) {
        this.type = type;
        message = new EventBus.BusEvent(type);
        this.feedId = feedId;
    }

    /**
     * Builds the home module list. KTV rooms from response_data.ktv.rooms become one module placed
     * first, followed by the board modules from parseModules. A non-empty list goes into
     * message.extraB with showToast true, and the raw body is cached under the home key; an empty
     * list sets showDialog instead. Without response_data, nothing in message changes. JSON errors
     * from a room entry are passed on to the caller.
     */
    void parseResponse(String responseBody, boolean showToast) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseBody);
        // This empty activity link is kept when there is no ktv object.
        String url = "";
        if (jsonObject.has("response_data")) {
            ArrayList<KRoom> kRooms = new ArrayList<>();
            JSONObject responseDataObj = jsonObject.getJSONObject("response_data");
            JSONObject ktvObj = responseDataObj.optJSONObject("ktv");
            if(ktvObj != null) {
                url = ktvObj.optString("activity_page");
                //解析推荐ktv房间
                JSONArray roomObjArray = ktvObj.optJSONArray("rooms");
                if(roomObjArray != null) {
                    int length = roomObjArray.length();
                    for(int j = 0;j < length;j++){
                        JSONObject jsonItemObj = roomObjArray.getJSONObject(j);
                        JSONObject roomObj = jsonItemObj.optJSONObject("room");
                        KRoom room = KRoom.parseToKRoom(roomObj);
                        // new_live_flag is applied only when present, so KRoom's own value holds
                        // otherwise.
                        if(jsonItemObj.has("new_live_flag")) {
                            room.setNew_live_flag(jsonItemObj.getBoolean("new_live_flag"));
                        }
                        room.setActivityInfo(KRoom.ActivityInfo.parseToActivityInfo(jsonItemObj.optJSONObject("activity_info")));

                        kRooms.add(room);
                    }
                }
            }
            ArrayList<RecomModule> recomModuleList = new ArrayList<>();
            //解析推荐board
            JSONArray jsonArray = responseDataObj.optJSONArray("board");
            if(jsonArray != null){
                recomModuleList.addAll(parseModules(jsonArray, showToast));
            }
            if(!kRooms.isEmpty()) {
                //有数据之后才加这个Module
                RecomModule recomKRooms = new RecomModule();
                recomKRooms.setModuleName(ResourceHelper.getInstance().getString(R.string.recomkroom));
                recomKRooms.setPerline(4);
                recomKRooms.setKroomList(kRooms);
                recomKRooms.setUrl(url);
                //推荐ktv等固定加在第一位
                recomModuleList.add(0, recomKRooms);
            }
            if (recomModuleList.size() > 0) {
                message.showToast = true;
                message.extraB = recomModuleList;

                if (recommendCache == null)
                    recommendCache = new DataRepository(this);
                // Saved only when at least one module was parsed, so an empty reply is never
                // written to the cache.
                recommendCache.saveData("recommend_module_json_new", responseBody);
            } else
                message.showDialog = true;
        }
    }
    /**
     * Parses each board entry on its own: an entry that throws or parses to null is skipped, so
     * one bad entry does not drop the rest. Each kept module gets its live room info and position.
     * For module id 1002 with showToast true, firstlogin and newuser are pushed to the guide and
     * sign-in managers. Cache reloads pass false, so only network replies update those settings.
     */
    public ArrayList<RecomModule> parseModules(JSONArray array, boolean showToast){
        ArrayList<RecomModule> result = new ArrayList<RecomModule>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject recomModuleObj = array.getJSONObject(i);
                    RecomModule module = RecomModule.parseModuleFromJson(recomModuleObj);
                    if (module != null) {
                        //LiveRoom相关
                        int livePos = recomModuleObj.optInt("recomm_live_pos");
                        JSONObject liveObj = recomModuleObj.optJSONObject("recomm_live");
                        LiveRoomAnchorInfo liveInfo = null;
                        if (liveObj != null) {
                            liveInfo = LiveRoomAnchorInfo.Companion.parseLiveRoomAnchorJson(liveObj);
                        }
                        module.mPosLive = livePos;
                        module.mLiveInfo = liveInfo;
                        result.add(module);

                        if (showToast && module.getModuleId() == 1002) {
                            NewUserGuideManager.getInstance().setFirstLogin(module.firstlogin);
                            SignInManager.getInstance().setNewUser(module.newuser);
                        }
                    }
                } catch (Exception e) {
                    //do nothing
                }
            }
        }
        return result;
       
    }

    @Override
    public void onDataLoaded(String key, String value, int type, Object extra) {
        if (type == 1) {
            if (TextUtils.isEmpty(value)) {
                EventBus.getDefault().post(message);
                return;
            }

            try {
                // Passing showToast false keeps cached data from updating the guide and sign-in
                // managers. A successful parse also saves the same value back under the home key.
                // Any exception is swallowed, and message is posted with whatever parseResponse
                // set before it failed.
                parseResponse(value,false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(message);
        } else if (type == 2) {
            if (TextUtils.isEmpty(value)) {
                EventBus.getDefault().post(message);
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(value);
                if (jsonObject.has("response_data")) {
                    JSONObject responseDataObj = jsonObject.getJSONObject("response_data");
                    RecomModule module = RecomModule.parseMoreSongFromJson(responseDataObj);
                    if (module != null) {
                        message.showToast = true;
                        message.extraB = module;
                    } else message.showDialog = true;
                }
                // Inside the try, so a JSON error in this branch is printed and no event is
                // posted.
                EventBus.getDefault().post(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDataSaved(String key) {
        // do nothing
    }
}
