package com.quavovo.hsing.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.model.ClanBillboardItem;
import com.quavovo.hsing.model.ClanLeaderConditionMembers;
import com.quavovo.hsing.model.ClanPeople;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The clan (family) requests. Every answer is posted on the event bus (codes 68xx). Screens read
 * an answer under two sets of names (showToast/extraB/... and success/data/extra/arg1/arg2), so
 * both are filled. The user's own clan is kept here.
 */
public class ClanManager {
    private static final String TAG = "ClanManager";
    /** Clan page banners (a page bit of activity.GetRoomActivityList). */
    private static final int CLAN_BANNER_TYPE = 4096;

    private static volatile ClanManager instance;
    private Clan myClan;

    private ClanManager() {
    }

    public static ClanManager getInstance() {
        if (instance == null) {
            synchronized (ClanManager.class) {
                if (instance == null) {
                    instance = new ClanManager();
                }
            }
        }
        return instance;
    }

    public Clan getMyClan() {
        return myClan;
    }

    public Clan getClan() {
        return myClan;
    }

    // ---- request plumbing ----

    private interface ReplyParser {
        /** Fills the event from a successful reply. */
        void parse(JSONObject reply, EventBus.BusEvent event) throws JSONException;
    }

    private static HashMap<String, Object> params(String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        return params;
    }

    /**
     * Sends the action and posts event: a reply without an error code is parsed and marked
     * success; an error keeps its code and text; no answer marks the network as down.
     */
    private void send(HashMap<String, Object> params, final EventBus.BusEvent event, final ReplyParser parser) {
        String action = (String) params.get("action");
        HttpRequest.request(AppUrls.indexPhpUrl, action, HttpRequest.HttpMethod.GET, params,
                (responseCode, data, requestCode, tag) -> {
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        try {
                            JSONObject reply = new JSONObject(data);
                            if (ResponseParser.isSuccess(reply)) {
                                if (parser != null) {
                                    parser.parse(reply, event);
                                }
                                event.showToast = true;
                                event.success = true;
                            } else {
                                event.resultCode = ResponseParser.getResponseCode(reply);
                                event.errorMessage = ResponseParser.getErrorMessage(reply);
                            }
                        } catch (Exception e) {
                            LogUtil.warn(TAG, action + ": " + e);
                            event.parseFailed = true;
                        }
                    } else {
                        event.netInvalid = true;
                    }
                    EventBus.getDefault().post(event);
                }, 0, null);
    }

    private static Clan parseClan(JSONObject o) {
        return o == null ? null : new Gson().fromJson(o.toString(), Clan.class);
    }

    private static ArrayList<Clan> parseClans(JSONArray array) throws JSONException {
        ArrayList<Clan> clans = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                clans.add(parseClan(array.getJSONObject(i)));
            }
        }
        return clans;
    }

    private static ArrayList<ClanPeople> parsePeople(JSONArray array) throws JSONException {
        ArrayList<ClanPeople> people = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                people.add(ClanPeople.parseFromJson(array.getJSONObject(i)));
            }
        }
        return people;
    }

    private static ArrayList<ClanBillboardItem> parseBillboard(JSONArray array) throws JSONException {
        ArrayList<ClanBillboardItem> items = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                items.add(ClanBillboardItem.parseFromJson(array.getJSONObject(i)));
            }
        }
        return items;
    }

    /** The list in response_data, itself an array or under "list". */
    private static JSONArray dataList(JSONObject reply) {
        JSONArray array = reply.optJSONArray("response_data");
        if (array == null) {
            JSONObject data = reply.optJSONObject("response_data");
            if (data != null) array = data.optJSONArray("list");
        }
        return array;
    }

    // ---- my clan ----

    /** The user's clan (event 6801, payload the clan or null); it is kept as getMyClan. */
    public void loadMyClan() {
        EventBus.BusEvent event = new EventBus.BusEvent(6801);
        send(params("family.getMyFamily"), event, (reply, e) -> {
            myClan = parseClan(reply.optJSONObject("response_data"));
            e.payload = myClan;
            e.data = myClan;
        });
    }

    public void refreshMyClan() {
        loadMyClan();
    }

    public void refresh() {
        loadMyClan();
    }

    public void sync() {
        loadMyClan();
    }

    /** The clan page's banners (event 6805). */
    public void refreshClanData() {
        EventDispatcher.requestBanners(5, CLAN_BANNER_TYPE, 6805);
    }

    // ---- clans ----

    /** A clan and the user's place in it (event 6803); tag (the screen's hash) comes back. */
    public void requestClanDetail(int fid, int type, int tag) {
        HashMap<String, Object> params = params("family.getFamilyDetail");
        params.put("fid", fid);
        params.put("type", type);
        EventBus.BusEvent event = new EventBus.BusEvent(6803);
        event.payload = tag;
        event.arg1 = tag;
        send(params, event, (reply, e) -> {
            JSONObject data = reply.optJSONObject("response_data");
            if (data == null) return;
            Clan clan = parseClan(data.optJSONObject("finfo"));
            Clan.ClanUserInfo userInfo = data.has("uinfo")
                    ? new Gson().fromJson(data.getJSONObject("uinfo").toString(), Clan.ClanUserInfo.class) : null;
            e.extraB = clan;
            e.extraC = userInfo;
            e.data = clan;
            e.extra = userInfo;
        });
    }

    /** The clan as its leader sees it on the dissolve/transfer screen (event 6829). */
    public void fetchClanInfo(String fid) {
        HashMap<String, Object> params = params("family.getFamilyInfo");
        params.put("fid", fid);
        send(params, new EventBus.BusEvent(6829), (reply, e) -> {
            Clan clan = parseClan(reply.optJSONObject("response_data"));
            e.extraB = clan;
            e.data = clan;
        });
    }

    /** The clan's billboards (event 6823): popularity, iron fans, guards and contribution. */
    public void requestClanInfo(int fid) {
        HashMap<String, Object> params = params("family.getFamilyBillboard");
        params.put("fid", fid);
        send(params, new EventBus.BusEvent(6823), (reply, e) -> {
            JSONObject data = reply.optJSONObject("response_data");
            if (data == null) data = new JSONObject();
            e.payload = parseBillboard(data.optJSONArray("popularity"));
            e.extraB = parseBillboard(data.optJSONArray("iron"));
            e.extraA = parseBillboard(data.optJSONArray("guard"));
            e.extraC = parseBillboard(data.optJSONArray("contribution"));
        });
    }

    /** Clans by name or id (event 6802, extraC the offset). */
    public void searchClans(String keyword, int offset) {
        HashMap<String, Object> params = params("family.searchFamily");
        params.put("keyword", keyword);
        params.put("start", offset);
        params.put("num", 20);
        EventBus.BusEvent event = new EventBus.BusEvent(6802);
        event.extraC = offset;
        send(params, event, (reply, e) -> {
            ArrayList<Clan> clans = parseClans(dataList(reply));
            e.extraB = clans;
            e.data = clans;
        });
    }

    /** Rank type 1 week, 2 month, page from start (event 6820); the first page is cached. */
    public void requestRanks(int type, int start) {
        HashMap<String, Object> params = params("family.getFamilyRank");
        params.put("type", type);
        params.put("start", start);
        params.put("num", 20);
        sendRanks(params, 6820, type, start);
    }

    /** The recommended clans, rank type 3 (event 6819). */
    public void requestRecommendRanks(int start) {
        HashMap<String, Object> params = params("family.getRecommendFamily");
        params.put("start", start);
        params.put("num", 20);
        sendRanks(params, 6819, 3, start);
    }

    private void sendRanks(HashMap<String, Object> params, int code, int type, int start) {
        EventBus.BusEvent event = new EventBus.BusEvent(code);
        event.extra = type;
        event.arg1 = start == 0 ? 0 : 1;
        send(params, event, (reply, e) -> {
            JSONArray array = dataList(reply);
            e.data = parseClans(array);
            e.extraB = e.data;
            if (start == 0 && array != null) {
                CacheStore.put("clan_rank_" + type, array.toString());
            }
        });
    }

    /** The last first page of a rank (event 6821); empty when nothing is cached. */
    public void loadCachedRanks(int type) {
        EventBus.BusEvent event = new EventBus.BusEvent(6821);
        event.extra = type;
        ArrayList<Clan> clans = new ArrayList<>();
        String cache = CacheStore.read("clan_rank_" + type);
        if (!TextUtils.isEmpty(cache)) {
            try {
                clans = parseClans(new JSONArray(cache));
            } catch (JSONException e) {
                LogUtil.warn(TAG, "bad rank cache: " + e);
            }
        }
        event.data = clans;
        event.extraB = clans;
        event.success = true;
        event.showToast = true;
        EventBus.getDefault().post(event);
    }

    // ---- joining and leaving ----

    /**
     * Applies to join (event 6813): extraB/data the status (102 already in another clan, 104
     * refused with a message), payload/arg1 the button text, extraA/arg2 the message, extraC/extra
     * the tag. force leaves the current clan for this one.
     */
    public void applyJoin(int fid, boolean force, int tag) {
        HashMap<String, Object> params = params("family.applyJoin");
        params.put("fid", fid);
        params.put("force", force ? 1 : 0);
        EventBus.BusEvent event = new EventBus.BusEvent(6813);
        event.extraC = tag;
        event.extra = tag;
        send(params, event, (reply, e) -> {
            JSONObject data = reply.optJSONObject("response_data");
            if (data == null) data = new JSONObject();
            int status = data.optInt("status");
            String tips = data.optString("tips");
            String message = data.optString("msg");
            e.extraB = status;
            e.data = status;
            e.payload = tips;
            e.arg1 = tips;
            e.extraA = message;
            e.arg2 = message;
        });
    }

    public void joinClan(int fid, boolean force, int tag) {
        applyJoin(fid, force, tag);
    }

    /** The leader answers an application (event 6822: payload the message id, extraC the answer). */
    public void replyJoinApply(int msgId, int fid, int applicantUid, boolean accept) {
        HashMap<String, Object> params = params("family.replyApply");
        params.put("fid", fid);
        params.put("applyUid", applicantUid);
        params.put("agree", accept ? 1 : 0);
        EventBus.BusEvent event = new EventBus.BusEvent(6822);
        event.payload = msgId;
        send(params, event, (reply, e) -> {
            JSONObject data = reply.optJSONObject("response_data");
            if (data == null) data = new JSONObject();
            e.extraC = data.optString("answer");
            e.extraA = data.optString("msg");
        });
    }

    /** The user leaves the clan (event 6812, payload the user). */
    public void quitClan(int fid, int uid, boolean isAdmin) {
        HashMap<String, Object> params = params("family.quitFamily");
        params.put("fid", fid);
        sendMemberChange(params, 6812, uid, isAdmin);
    }

    /** A leader removes a member (event 6812, payload the member, extraA whether an admin). */
    public void removeMember(int fid, int memberUid, boolean isAdmin) {
        HashMap<String, Object> params = params("family.removeMember");
        params.put("fid", fid);
        params.put("memberUid", memberUid);
        sendMemberChange(params, 6812, memberUid, isAdmin);
    }

    /** Role 1 makes the member an admin, 0 a plain member (event 6811, extraA/arg2 the role). */
    public void changeRole(int role, int fid, int memberUid) {
        HashMap<String, Object> params = params("family.setMemberRole");
        params.put("fid", fid);
        params.put("memberUid", memberUid);
        params.put("role", role);
        sendMemberChange(params, 6811, memberUid, role);
    }

    public void removeMember(int role, int fid, int memberUid) {
        changeRole(role, fid, memberUid);
    }

    public void updateMemberRole(int role, int fid, int memberUid) {
        changeRole(role, fid, memberUid);
    }

    public void setMemberRole(int role, int fid, int memberUid) {
        changeRole(role, fid, memberUid);
    }

    public void setAdmin(int fid, int memberUid, boolean admin) {
        changeRole(admin ? 1 : 0, fid, memberUid);
    }

    /** payload the member, extraB/data the server's result (1 done), extraA/arg2 the detail. */
    private void sendMemberChange(HashMap<String, Object> params, int code, int memberUid, Object detail) {
        EventBus.BusEvent event = new EventBus.BusEvent(code);
        event.payload = memberUid;
        event.extraA = detail;
        event.arg2 = detail;
        send(params, event, (reply, e) -> {
            int result = reply.has("response_data") && reply.opt("response_data") instanceof Boolean
                    ? (reply.optBoolean("response_data") ? 1 : 0) : reply.optInt("response_data", 1);
            e.extraB = result;
            e.data = result;
            if (result == 1 && "family.quitFamily".equals(params.get("action"))) {
                myClan = null;
            }
        });
    }

    // ---- members ----

    /** A page of members (event 6804): payload/arg1 the start, extraB/data the members. */
    public void requestClanMembers(int fid, int start, int num, int type) {
        HashMap<String, Object> params = params("family.getMembers");
        params.put("fid", fid);
        params.put("start", start);
        params.put("num", num);
        params.put("type", type);
        sendMembers(params, 6804, start);
    }

    public void fetchMembers(int fid, int start, int num, int type) {
        requestClanMembers(fid, start, num, type);
    }

    /** Members who may become leader (event 6830). */
    public void fetchLeaderMembers(int fid, int start, int num, int type) {
        HashMap<String, Object> params = params("family.getLeaderConditionMembers");
        params.put("fid", fid);
        params.put("start", start);
        params.put("num", num);
        params.put("type", type);
        EventBus.BusEvent event = new EventBus.BusEvent(6830);
        event.payload = start;
        event.arg1 = start;
        send(params, event, (reply, e) -> {
            BaseResponse<ClanLeaderConditionMembers> response =
                    new Gson().fromJson(reply.toString(), new ClanLeaderConditionsCallback(this).getType());
            ArrayList<ClanPeople> people = response.getResponse_data() != null && response.getResponse_data().list != null
                    ? response.getResponse_data().list : new ArrayList<ClanPeople>();
            e.extraB = people;
            e.data = people;
        });
    }

    /** Members of the clan matching keyword (event 6806). */
    public void searchMembersByFid(int fid, int start, int num, int type, String keyword) {
        HashMap<String, Object> params = params("family.searchMember");
        params.put("fid", fid);
        params.put("keyword", keyword);
        params.put("start", start);
        params.put("num", num);
        params.put("type", type);
        sendMembers(params, 6806, start);
    }

    /** Members who may become leader matching keyword (event 6834). */
    public void searchMembersByKeyword(String keyword, int fid, int start, int num, int type) {
        HashMap<String, Object> params = params("family.searchLeaderConditionMember");
        params.put("fid", fid);
        params.put("keyword", keyword);
        params.put("start", start);
        params.put("num", num);
        params.put("type", type);
        sendMembers(params, 6834, start);
    }

    private void sendMembers(HashMap<String, Object> params, int code, int start) {
        EventBus.BusEvent event = new EventBus.BusEvent(code);
        event.payload = start;
        event.arg1 = start;
        send(params, event, (reply, e) -> {
            ArrayList<ClanPeople> people = parsePeople(dataList(reply));
            e.extraB = people;
            e.data = people;
        });
    }

    // ---- editing, transfer, dissolve ----

    /** Changes a text of the clan: type 0 name, 1 description, 2 notice (event 6807). */
    public void updateClan(String text, int fid, int type) {
        HashMap<String, Object> params = params("family.updateFamily");
        params.put("fid", fid);
        params.put("type", type);
        params.put("content", text);
        EventBus.BusEvent event = new EventBus.BusEvent(6807);
        event.extraB = text;
        event.extraC = type;
        event.data = text;
        event.extra = type;
        send(params, event, null);
    }

    public void transferClan(int fid, int newLeaderUid) {
        HashMap<String, Object> params = params("family.transferFamily");
        params.put("fid", fid);
        params.put("toUid", newLeaderUid);
        send(params, new EventBus.BusEvent(6832), null);
    }

    public void cancelTransfer(String fid) {
        HashMap<String, Object> params = params("family.cancelTransfer");
        params.put("fid", fid);
        send(params, new EventBus.BusEvent(6833), null);
    }

    public void dissolveClan(int fid) {
        HashMap<String, Object> params = params("family.dissolveFamily");
        params.put("fid", fid);
        send(params, new EventBus.BusEvent(6831), (reply, e) -> myClan = null);
    }

    // ---- sign-in and tasks ----

    /** Today's sign-in (event 6814: extraB the days signed, extraC the rank, -1 unranked). */
    public void signIn(int fid) {
        HashMap<String, Object> params = params("family.signIn");
        params.put("fid", fid);
        send(params, new EventBus.BusEvent(6814), (reply, e) -> {
            JSONObject data = reply.optJSONObject("response_data");
            if (data == null) data = new JSONObject();
            e.extraB = data.optInt("days");
            e.extraC = data.optInt("rank", -1);
        });
    }

    /** The sign-in board (event 6815: extraB the user's row, extraC the page, payload the start). */
    public void loadSignList(int fid, int start, int num) {
        HashMap<String, Object> params = params("family.getSignList");
        params.put("fid", fid);
        params.put("start", start);
        params.put("num", num);
        EventBus.BusEvent event = new EventBus.BusEvent(6815);
        event.payload = start;
        send(params, event, (reply, e) -> {
            JSONObject data = reply.optJSONObject("response_data");
            if (data == null) data = new JSONObject();
            JSONObject mine = data.optJSONObject("mine");
            e.extraB = mine != null ? ClanBillboardItem.parseFromJson(mine) : null;
            e.extraC = parseBillboard(data.optJSONArray("list"));
        });
    }

    /** The user's guard tasks in their clan (event 6826: extraB the tasks, extraD the level). */
    public void loadFamilyTasks() {
        send(params("family.getFamilyTasks"), new EventBus.BusEvent(6826), (reply, e) -> {
            JSONObject data = reply.optJSONObject("response_data");
            if (data == null) data = new JSONObject();
            Gson gson = new Gson();
            ArrayList<Clan.FamilyTask> tasks = new ArrayList<>();
            JSONArray array = data.optJSONArray("tasks");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    tasks.add(gson.fromJson(array.getJSONObject(i).toString(), Clan.FamilyTask.class));
                }
            }
            e.extraB = tasks;
            JSONObject level = data.optJSONObject("level");
            e.extraD = level != null ? gson.fromJson(level.toString(), Clan.FamilyTaskLevel.class) : null;
        });
    }

    // ---- the clan's works ----

    /**
     * A page of the clan's works after lastSongId: code 6808 the newest, 6809 the best, 6810 the
     * pinned ones. extraB the works, payload how many came.
     */
    public void loadClanSongs(int fid, int lastSongId, int code) {
        HashMap<String, Object> params = params("family.getFamilySongs");
        params.put("fid", fid);
        params.put("lastSid", lastSongId);
        params.put("type", code == 6809 ? 1 : code == 6810 ? 2 : 0);
        params.put("num", 10);
        EventBus.BusEvent event = new EventBus.BusEvent(code);
        event.payload = 0;
        send(params, event, (reply, e) -> {
            ArrayList<SongFriendsCircleItem> songs = new ArrayList<>();
            // the works come as a feed: response_data.song, their singers in response_data.user
            JSONObject data = reply.optJSONObject("response_data");
            JSONArray array = data != null && data.has("song") ? data.optJSONArray("song") : dataList(reply);
            JSONArray users = data == null ? null : data.optJSONArray("user");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    SongFriendsCircleItem item = SongFriendsCircleItem.parseSongFriendsItemFromJson(array.getJSONObject(i));
                    for (int u = 0; item != null && users != null && u < users.length(); u++) {
                        if (users.getJSONObject(u).optInt("uid") == item.mUid) item.mUserInfo = com.quavovo.hsing.model.UserInfo.parseFromJson(users.getJSONObject(u));
                    }
                    if (item != null) songs.add(item);
                }
                e.payload = array.length();
            }
            e.extraB = songs;
        });
    }

    /**
     * An action on a clan work (event 6816): 0 unpin, 1 pin (force replaces a pinned one; 40001
     * means the pins are full and asks for that), 3 mark best, 4 unmark best. payload is a Bundle
     * of operType, position and item.
     */
    public void handleAction(int fid, SongFriendsCircleItem item, int operType, boolean force, int position) {
        HashMap<String, Object> params = params("family.songOperation");
        params.put("fid", fid);
        params.put("sid", item.mSong.getSongId());
        params.put("type", operType);
        params.put("force", force ? 1 : 0);
        Bundle bundle = new Bundle();
        bundle.putInt("operType", operType);
        bundle.putInt("position", position);
        bundle.putSerializable("item", item);
        EventBus.BusEvent event = new EventBus.BusEvent(6816);
        event.payload = bundle;
        event.extraE = bundle;
        event.extraA = position;
        send(params, event, (reply, e) -> e.extraB = reply.optInt("response_data"));
    }
}
