/*
 * Wraps the app server's room, music, country, gift and ad-refresh calls behind one process-wide
 * object reached through getInstance. Most request methods send the user's uid and token with an
 * action name. onResponse parses each JSON reply, except the two lobby lists, which it hands to
 * worker tasks for parsing. The helpers parseRooms and parseKtvRooms also push fresh user counts
 * into RecentRoomManager's cached rooms, and parseKtvRooms can splice two random recommended rooms
 * into a KTV list. A 60-second countdown is kept as one start timestamp that setCountdownRemaining
 * writes and the countdown getters read.
 */
package com.quavovo.hsing.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.google.gson.Gson;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.manager.RecentRoomManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.model.HotCountry;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.RadioLiveTag;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.kroom.bean.KRoomDynamicConfig;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that sends the room, music and country requests. Each request hands HttpRequest a
 * request code and an extras object. onResponse switches on that code, gets the same extras back,
 * and then either calls the registered RoomListeners or posts an EventBus event.
 */
public class KRoomManager implements HttpRequest.ResponseListener2, Handler.Callback{

    /**
     * Created lazily by getInstance. Because there is one instance per process, the listener list
     * and the countdown below are shared by every caller.
     */
    private static KRoomManager instance;
    /**
     * The Handler constructor without a Looper binds to the looper of the thread that first calls
     * getInstance, and throws if that thread has none. Messages sent through it come back to
     * handleMessage.
     */
    private Handler mainHandler = new Handler(this);
    /**
     * Callbacks for the replies reported through RoomListener: request codes 1, 4 to 9 and 12.
     * addListener keeps it free of duplicates by equals. Entries stay until removeListener, so
     * this singleton keeps every registered listener reachable until it is removed.
     */
    private ArrayList<RoomListener> listeners = new ArrayList<>();
    /**
     * Wall-clock millisecond at which the 60-second countdown began. It starts at 0, so until
     * setCountdownRemaining runs, the countdown reads as long finished.
     */
    private long countdownStart;

    private KRoomManager() {
    }

    /**
     * Double-checked creation. The outer null test skips the lock once the instance exists, and
     * the inner test under the class lock stops two threads that both saw null from each building
     * one.
     */
    public static KRoomManager getInstance() {
        if (instance == null) {
            synchronized (KRoomManager.class) {
                if (instance == null) {
                    instance = new KRoomManager();
                }
            }
        }
        return instance;
    }

    /**
     * Seconds left of a 60-second countdown, from whole seconds elapsed since countdownStart; the
     * int cast drops the fraction. Example: 15.7 s elapsed gives 60 - 15 = 45, and 61.2 s gives
     * -1. The value goes negative once 61 s have passed, and rises above 60 when countdownStart
     * lies in the future.
     */
    private int getRemainingSeconds() {
        return 60 - (int) ((System.currentTimeMillis() - countdownStart) / 1000f);
    }

    /**
     * Asks for recommended radio rooms for room rid. Request code 11 makes onResponse keep at most
     * the first three and post them on the EventBus.
     */
    public void requestRadioRecom(int rid) {
        HashMap<String, Object> urlParams = new HashMap<>();
        urlParams.put("uid", HSingApplication.getInstance().getUid());
        urlParams.put("token", HSingApplication.getInstance().getToken());
        urlParams.put("action", "Radio.GetRecom");
        urlParams.put("rid", rid);
        HttpRequest.request(AppUrls.indexPhpUrl, "Radio.GetRecom", HttpRequest.HttpMethod.GET, urlParams, this, 11, null);
    }

    /**
     * Code 6 routes the reply to onLimitResult of every listener.
     */
    public void checkKtvLimit() {
        HashMap<String, Object> urlParams = new HashMap<>();
        urlParams.put("uid", HSingApplication.getInstance().getUid());
        urlParams.put("token", HSingApplication.getInstance().getToken());
        urlParams.put("action", "KTV.CheckLimit");
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.CheckLimit", HttpRequest.HttpMethod.GET, urlParams, this, 6, null);
    }

    /**
     * Formats the remaining seconds as minutes and seconds joined by a colon, using
     * TimeFormatUtils.splitMinutesSeconds. Values outside 0..60 are shown as the full 60, so a
     * finished countdown (-1) and one set beyond 60 both display like a fresh start.
     */
    public String getCountdownText() {
        int second = getRemainingSeconds();
        if (second < 0 || second > 60) {
            second = 60;
        }
        String[] strs = TimeFormatUtils.splitMinutesSeconds(second);
        return strs[0] + ":" + strs[1];
    }

    /**
     * True only from the 61st elapsed second on. At 60.5 s the remaining value is 60 - 60 = 0,
     * which still counts as running. Once this turns true, getCountdownText shows 60 again.
     */
    public boolean isCountdownFinished() {
        return getRemainingSeconds() < 0;
    }

    /**
     * Fetches the rooms the user created, manages and follows. Code 21 splits them into those
     * three lists inside one EventBus event.
     */
    public void requestMyRoom() {
        HashMap<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("uid", HSingApplication.getInstance().getUid());
        urlParams.put("token", HSingApplication.getInstance().getToken());
        urlParams.put("action", "KTV.GetMyRoomV3");
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.GetMyRoomV3", HttpRequest.HttpMethod.GET, urlParams, KRoomManager.this, 21, null);
    }

    /**
     * Code 29 posts an event for the first non-radio room with a positive rid found in the reply,
     * and posts nothing if no room qualifies.
     */
    public void requestMyKtvRooms() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "KTV.GetMyKTVRoom");
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.GetMyKTVRoom", HttpRequest.HttpMethod.GET, params, this, 29, null);
    }

    /**
     * Code 10 turns the reply into RadioLiveTag objects and posts them as event 6901.
     */
    public void requestRadioLiveTags() {
        HashMap<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("uid", HSingApplication.getInstance().getUid());
        urlParams.put("token", HSingApplication.getInstance().getToken());
        urlParams.put("action", "Radio.LiveTag");
        HttpRequest.request(AppUrls.indexPhpUrl, "Radio.LiveTag", HttpRequest.HttpMethod.GET, urlParams, KRoomManager.this, 10, null);
    }

    /**
     * Membership is tested with equals, so registering the same listener twice has no effect and
     * it is called once per reply.
     */
    public void addListener(RoomListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes only the first entry equal to listener; since addListener never stores duplicates,
     * that is the only one. An unknown listener leaves the list unchanged.
     */
    public void removeListener(RoomListener listener) {
        Iterator<RoomListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(listener)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Passes roomId as extras so that the 6136 event raised in onResponse says which room the
     * unfollow was for.
     */
    public void unfocusRoom(int roomId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "KTV.unFocusRoom");
        params.put("rid", roomId);
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.unFocusRoom", HttpRequest.HttpMethod.GET, params, KRoomManager.this, 19, roomId);
    }

    /**
     * 创建房间（电台或录音棚）
     *
     * @param roomName 房间名称
     * @param roomPWD  密码
     * @param filePath 房间图片
     * @param isRadio  是否为电台
     */
    public void createRoom(String roomName, String roomPWD, File filePath, boolean isRadio) {
        HashMap<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("uid", HSingApplication.getInstance().getUid());
        urlParams.put("token", HSingApplication.getInstance().getToken());
        urlParams.put("name", roomName);
        // A null password gives access_type 1; any non-null one, including the empty string, gives
        // 2. passwd itself is only sent when the text is non-empty.
        urlParams.put("access_type", roomPWD == null ? 1 : 2);
        if (!TextUtils.isEmpty(roomPWD)) {
            urlParams.put("passwd", roomPWD);
        }
        // The picture is sent as a File value only when it exists on disk; otherwise the room is
        // created without one.
        if (filePath != null && filePath.exists()) {
            urlParams.put("pic", filePath);
        }
        String action = isRadio ? "Radio.CreateRoom" : "KTV.CreateRoom";
        urlParams.put("action", action);
        // The isRadio flag rides along as extras. Case 1 of onResponse unboxes it to mark the
        // returned room as a radio room.
        HttpRequest.request(AppUrls.indexPhpUrl, action, HttpRequest.HttpMethod.POST, urlParams, KRoomManager.this, 1, isRadio);
    }

    /**
     * Pages followed rooms starting at startIndex, with num sent as "20". The reply comes back as
     * event 6140, carrying the followed rooms and their count.
     */
    public void requestFocusRooms(int startIndex) {
        HashMap<String, Object> urlParams = new HashMap<>();
        urlParams.put("uid", HSingApplication.getInstance().getUid());
        urlParams.put("token", HSingApplication.getInstance().getToken());
        urlParams.put("action", "KTV.GetFocusRoom");
        urlParams.put("start", startIndex);
        urlParams.put("num", "20");
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.GetFocusRoom", HttpRequest.HttpMethod.GET, urlParams, KRoomManager.this, 22, null);
    }

    /**
     * Hands a HotListLoader built from this manager and type to ThreadManager.executeShort.
     */
    public void postRoomTask(int type) {
        ThreadManager.getInstance().executeShort(new HotListLoader(this, type));
    }

    /**
     * Code 20 stores the server's count in the static KRoomHandler.failCount; no listener or event
     * is notified.
     */
    public void checkFreeBarrage() {
        HashMap<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("uid", HSingApplication.getInstance().getUid());
        urlParams.put("token", HSingApplication.getInstance().getToken());
        urlParams.put("action", "CheckFreeBarrage");
        HttpRequest.request(AppUrls.indexPhpUrl, "CheckFreeBarrage", HttpRequest.HttpMethod.GET, urlParams, KRoomManager.this, 20, null);
    }

    /**
     * 请求热门歌曲
     */
    public void requestHotMusic(int start, int type) {
        HashMap<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("uid", HSingApplication.getInstance().getUid());
        urlParams.put("token", HSingApplication.getInstance().getToken());
        urlParams.put("action", "HotMusic");
        urlParams.put("start", start);
        int length = 20;
        urlParams.put("length", length);
        // The server gets start and length; start and type are also packed into this Bundle.
        // onResponse hands them back to onMusicListResult together with the songs.
        Bundle extra = new Bundle();
        extra.putInt("start", start);
        extra.putInt("type", type);
        HttpRequest.request(AppUrls.indexPhpUrl, "HotMusic", HttpRequest.HttpMethod.GET, urlParams, KRoomManager.this, 7, extra);
    }

    /**
     * A false flag refreshes the KTV gift list and a true flag the radio gift list through
     * ConfigCache, passing false to either call.
     */
    public void setBarrageState(boolean isKRoom) {
        if (!isKRoom) {
            ConfigCache.getInstance().requestKtvGifts(false);
        } else {
            ConfigCache.getInstance().requestRadioGifts(false);
        }
    }

    /**
     * The room id is boxed as extras. It ends up in extraE of event 6144, next to the room's
     * response_data object.
     */
    public void requestRoomInfo(int roomId) {
        HashMap<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("uid", HSingApplication.getInstance().getUid());
        urlParams.put("token", HSingApplication.getInstance().getToken());
        urlParams.put("action", "KTV.RoomInfo");
        urlParams.put("rid", roomId);
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.RoomInfo", HttpRequest.HttpMethod.GET, urlParams, KRoomManager.this, 24, Integer.valueOf(roomId));
    }

    //------------------------------------------------get room list start-----------------------------------------------------
    public void requestRoomList(int type, int startIndex) {
        // Type 2 reads a per-user static file: the static URL with the uid appended, instead of
        // the PHP endpoint. It sends no uid, token or paging, ignores startIndex, and is answered
        // under code 3.
        if (type == 2) {
            HashMap<String, Object> urlParams = new HashMap<String, Object>();
            HttpRequest.request(AppUrls.staticFileUrl + HSingApplication.getInstance().getUid(), "hot_radio", HttpRequest.HttpMethod.GET, urlParams, this, 3, type);
        } else {
            // A negative start is clamped to 0 before it is sent as the offset.
            if (startIndex < 0) {
                startIndex = 0;
            }
            HashMap<String, Object> urlParams = new HashMap<String, Object>();
            urlParams.put("uid", HSingApplication.getInstance().getUid());
            urlParams.put("token", HSingApplication.getInstance().getToken());
            urlParams.put("start", startIndex);
            urlParams.put("num", 20);
            // R.id.ktv_recom selects the recommended list; any other type is sent as the tag id of
            // a tagged list. Both reply under code 23 and pass type as extras to the task that
            // parses the reply.
            if (type == R.id.ktv_recom) {
                urlParams.put("action", "KTV.getLiveRecRooms");
                HttpRequest.request(AppUrls.indexPhpUrl, "KTV.getLiveRecRooms", HttpRequest.HttpMethod.GET, urlParams, KRoomManager.this, 23, type);
            } else {
                urlParams.put("action", "KTV.getLiveTagRooms");
                urlParams.put("id", type);
                HttpRequest.request(AppUrls.indexPhpUrl, "KTV.getLiveTagRooms", HttpRequest.HttpMethod.GET, urlParams, KRoomManager.this, 23, type);
            }
        }
    }
    //-----------------------------------------------get room list end------------------------------------------------------

    /**
     * 搜索房间
     * query，要查找的id或者房名
     * type，查询类型，录音棚（“ktv”），电台（“radio”），全部（“all”），默认ktv
     */
    public void searchRooms(String values, boolean isShowgame, boolean isRadio) {
        HashMap<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("uid", HSingApplication.getInstance().getUid());
        urlParams.put("token", HSingApplication.getInstance().getToken());
        urlParams.put("action", "KTV.SearchRoom2");
        urlParams.put("query", values);
        // isShowgame wins over isRadio: (true, any) gives "all", (false, true) gives "radio" and
        // (false, false) gives "ktv".
        String type = isShowgame ? "all" : (isRadio ? "radio" : "ktv");
        urlParams.put("type", type);
        // The query text itself is the extras. Case 4 tries to read it as an integer and passes
        // that number, or 0, to onRoomListResult.
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.SearchRoom2", HttpRequest.HttpMethod.GET, urlParams, this, 4, values);
    }

    /**
     * 获取个人房间列表
     * type房间类型，ktv(录音棚),radio(电台)
     */
    public void requestMyRooms(boolean isRadioList) {
        // Code 9 parses both the ktv and the radio sections of the reply into the four lists of
        // onHomeRoomsResult; the type value sent here does not change that parsing.
        HashMap<String, Object> urlParams2 = new HashMap<String, Object>();
        urlParams2.put("uid", HSingApplication.getInstance().getUid());
        urlParams2.put("token", HSingApplication.getInstance().getToken());
        urlParams2.put("action", "KTV.GetMyRoom2");
        String type = isRadioList ? "radio" : "ktv";
        urlParams2.put("type", type);
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.GetMyRoom2", HttpRequest.HttpMethod.GET, urlParams2, KRoomManager.this, 9, null);
    }

    /**
     * Uploads a new room picture, only when the file exists, under the radio or KTV action. Code 8
     * reports the returned pic_url and rid to onRoomResult.
     */
    public void updateRoomPic(int roomId, File picFile, boolean isRadio) {
        HashMap<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("uid", HSingApplication.getInstance().getUid());
        urlParams.put("token", HSingApplication.getInstance().getToken());
        urlParams.put("rid", roomId);
        if (picFile != null && picFile.exists()) {
            urlParams.put("pic", picFile);
        }
        String action = isRadio ? "Radio.UpdateRoomPic" : "KTV.UpdateRoomPic";
        urlParams.put("action", action);
        HttpRequest.request(AppUrls.indexPhpUrl, action, HttpRequest.HttpMethod.POST, urlParams, KRoomManager.this, 8, null);
    }

    /**
     * Returning true tells the Handler the message is consumed, so Handler.handleMessage is not
     * called after this callback. No message code gets any action here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

        }
        return true;
    }

    /**
     * Requests fresh ads at most once per five minutes (300000 ms) for each room kind, keeping the
     * last request time in SettingsStore under a separate key for radio and KTV; between requests,
     * cached ads are loaded. Example: a KTV call 200000 ms after the last request loads the cache,
     * while a call at 300000 ms or later requests ads. A missing stamp reads as 0, so the first
     * call always requests.
     */
    public void refreshAds(boolean isRadio) {
        String spKey = isRadio ? "key_timestamp_in_radio_ads" : "key_timestamp_in_kroom_ads";
        long lastTime = SettingsStore.getInstance().getLong(spKey, 0L);
        long now = System.currentTimeMillis();
        long interval = 5 * 60 * 1000;
        if (now - lastTime >= interval) {
            int category = isRadio ? 256 : 128;
            EventDispatcher.requestAds(5, category, 523);
            // The stamp is written only on the request branch, so the five minutes count from the
            // last real request, not from the last cached load.
            SettingsStore.getInstance().putLong(spKey, now);

        } else {
            int category = isRadio ? 256 : 128;
            EventDispatcher.loadCachedAds(5, category, 523);
        }
    }

    /**
     * Code 18 fills event 6135 through ResponseParser.parseResponse and adds roomId as extraE.
     */
    public void focusRoom(int roomId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "KTV.focusRoom");
        params.put("rid", roomId);
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.focusRoom", HttpRequest.HttpMethod.GET, params, KRoomManager.this, 18, roomId);
    }

    /**
     * 请求背景音乐
     */
    public void requestBgMusic(int start, int type) {
        // Same paging and Bundle as requestHotMusic. Under code 12, each song is marked as
        // background music and checked against AccompanimentManager's downloaded list for flag
        // true.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "bgMusic");
        params.put("start", start);
        params.put("length", 20);
        Bundle mBundle = new Bundle();
        mBundle.putInt("start", start);
        mBundle.putInt("type", type);
        HttpRequest.request(AppUrls.indexPhpUrl, "bgMusic", HttpRequest.HttpMethod.GET, params, KRoomManager.this, 12, mBundle);
    }

    /**
     * Sends the owner of room and keeps the room itself as extras. Code 27 returns the owner's
     * rooms in event 6155, with this room as extraA. room must not be null, since getOwner is
     * called on it.
     */
    public void requestOwnerKtvRooms(KRoom room) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "KTV.getOwnerKTVRoom");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("owner", room.getOwner());
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.getOwnerKTVRoom", HttpRequest.HttpMethod.GET, params, this, 27, room);
    }

    /**
     * flag is carried unchanged as extras into extraE of event 6156, beside the title and text
     * from the server.
     */
    public void requestRadioShutdownNotify(boolean flag) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "KTV.getRadioRoomShutdownNotify");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.getRadioRoomShutdownNotify", HttpRequest.HttpMethod.GET, params, this, 28, flag);
    }

    public void reportVoiceEvent(String value) {
        StatisticsHelper.onEvent("ktv_voice", value);
    }

    /**
     * The event name depends on the room kind, radio_room or ktv_room, with value as the detail.
     */
    public void reportRoomEvent(String value, boolean isRadio) {
        StatisticsHelper.onEvent(isRadio ? "radio_room" : "ktv_room", value);
    }

    /**
     * 按剩余秒数重新设置倒计时起点（倒计时总长60秒）
     */
    public void setCountdownRemaining(long remainingSeconds) {
        // Back-dates the start so that getRemainingSeconds returns remainingSeconds right now.
        // Example: 45 gives start = now - 15000 ms, and 60 - 15 = 45. A value above 60 puts the
        // start in the future. A negative value such as -5 puts it 65 s back, which reads as
        // finished.
        countdownStart = System.currentTimeMillis() - (60L - remainingSeconds) * 1000L;
    }

    /** The hot KTV rooms (true) or the hot radio rooms (false), first page. */
    public void requestRoomList(boolean ktv) {
        // Passing 2 takes the static-file branch of requestRoomList, and R.id.ktv_recom takes the
        // recommended branch; both use offset 0.
        requestRoomList(ktv ? R.id.ktv_recom : 2, 0);
    }

    /** A cached or received list: the hot radio file is a plain array, the KTV lists an envelope. */
    void parseRoomList(String data, ArrayList<KRoom> list) throws JSONException {
        // Only the first non-blank character decides: '[' goes to parseRooms, and anything else
        // goes to parseKtvRooms. The finished flag that parseKtvRooms returns is dropped here.
        if (data.trim().startsWith("[")) {
            parseRooms(data, list);
        } else {
            parseKtvRooms(data, list);
        }
    }

    /** The user's created, managed and followed rooms (event 6139). */
    public void requestRadioRooms() {
        // Same request as requestMyRoom, answered under code 21.
        requestMyRoom();
    }

    /**
     * Alias for requestMyRooms, answered under code 9.
     */
    public void requestHomeRooms(boolean isRadioList) {
        requestMyRooms(isRadioList);
    }

    /**
     * Alias for requestOwnerKtvRooms; room must be non-null.
     */
    public void requestOwnerRoom(KRoom room) {
        requestOwnerKtvRooms(room);
    }

    /**
     * Alias for requestRadioShutdownNotify; hasKtvRoom becomes extraE of event 6156.
     */
    public void requestShutdownNotify(boolean hasKtvRoom) {
        requestRadioShutdownNotify(hasKtvRoom);
    }

    /** An owner of radio rooms is told about the radio room shutdown. */
    public void onRadioRoomsLoaded(boolean hasKtvRoom) {
        // Sends the same request as requestShutdownNotify.
        requestRadioShutdownNotify(hasKtvRoom);
    }

    /**
     * Takes seconds remaining, not a timestamp, and back-dates countdownStart through
     * setCountdownRemaining.
     */
    public void setCountdownStart(long remainingSeconds) {
        setCountdownRemaining(remainingSeconds);
    }

    /**
     * Logs "exit " followed by the room id under the event name for the room kind.
     */
    public void onExitRoom(String roomId, boolean isRadio) {
        reportRoomEvent("exit " + roomId, isRadio);
    }

    /** The recording of the user's last KTV song is kept on the server under its audio id. */
    public void saveKtvVoice(String audioId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "KTV.saveKtvVoice");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("audio_id", audioId);
        // No listener and request code 0 are passed, so the reply never reaches onResponse and
        // nothing here reacts to it.
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.saveKtvVoice", HttpRequest.HttpMethod.POST, params, null, 0, null);
    }

    public void checkRoomFocus(int roomId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "KTV.checkRoomFocus");
        params.put("rid", roomId);
        // Code 17 fills event 6134 from the reply, with roomId as extraE, so a receiver can tell
        // which room's follow state came back.
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.checkRoomFocus", HttpRequest.HttpMethod.GET, params, this, 17, roomId);
    }

    public void requestBigTurntable() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        // Goes to its own URL rather than the PHP endpoint and sends no action. Code 25 reads
        // red_dot from the reply.
        HttpRequest.request(AppUrls.bigTurntableUrl, "big_turntable", HttpRequest.HttpMethod.POST, params, this, 25, null);
    }

    @Override
    public void onResponse(int responseCode, String data, int requestCode, Object extras) {
        // Each case starts from local defaults (false, 0, null or an empty list). On a non-200
        // status or a JSONException, those failure values still go out to listeners or events,
        // except in the cases that act only on a 200 status or on success.
        switch (requestCode) {
            case 1://创建房间
                String errorStr = "";
                int resultCode = 0;
                boolean isSuccess = false;
                KRoom mBean = null;
                // Values read before a JSONException keep them. A reply whose flags parse but
                // whose rinfo is not an object reports isSuccess true with a null room.
                if (responseCode == 200) {
                    try {
                        JSONObject jsObj = new JSONObject(data);
                        isSuccess = ResponseParser.isSuccess(jsObj);
                        resultCode = ResponseParser.getResponseCode(jsObj);
                        errorStr = ResponseParser.getErrorMessage(jsObj);
                        if (jsObj.has("response_data")) {
                            JSONObject response = jsObj.getJSONObject("response_data");
                            if(response.has("rinfo")){
                                mBean = KRoom.parseToKRoom(response.getJSONObject("rinfo"));
                                // The new room's roles are replaced by a single entry: role 500
                                // for the current uid. That is the same role and uid test case 21
                                // uses to sort a room into the created list.
                                List<KRoom.RolesBean> rolesBeen = new ArrayList<>();
                                KRoom.RolesBean management = new KRoom.RolesBean();
                                management.setRole(String.valueOf(500));
                                management.setUid(String.valueOf(HSingApplication.getInstance().getUid()));
                                rolesBeen.add(management);
                                mBean.setRoles(rolesBeen);
                            }

                            // extras is the Boolean from createRoom, and the cast unboxes it.
                            // room_type is set only when a room was parsed.
                            if ((boolean) extras && mBean != null) {
                                mBean.setRoom_type("radio");
                            }

                            // optInt yields 0 when cost is absent, so the toast appears only for a
                            // positive charge. Locale.US keeps the number in ASCII digits whatever
                            // the device locale.
                            int costGold = response.optInt("cost");//创建房间花费的金币
                            if (costGold > 0) {
                                AppToast.showText(
                                        HSingApplication.getInstance(),
                                        String.format(
                                                Locale.US,
                                                HSingApplication
                                                        .getResString(R.string.create_kroom_toast),
                                                costGold));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Listeners are called even when the status is not 200, with false, an empty
                // message and a null room. A listener must not add or remove listeners inside this
                // callback, since the for-each iterator would throw
                // ConcurrentModificationException.
                for (RoomListener listener : listeners) {
                    listener.onRoomCreated(isSuccess, errorStr, mBean);
                }
                break;
            case 3://热门电台列表，在子线程中解析
                // The hot radio list is handed, with this manager, the status, the body and the
                // extras, to RadioListResponseTask run through ThreadManager.executeShort.
                ThreadManager.getInstance().executeShort(new RadioListResponseTask(this, responseCode, data, extras));
                break;
            case 4://搜索房间
                // roomBeans stays null on a non-200 status, but is an empty list when the body
                // fails to parse or reports failure. A listener must check both isSuccess and
                // null.
                ArrayList<KRoom> roomBeans = null;
                boolean isSearch = false;
                if (responseCode == 200) {
                    roomBeans = new ArrayList<KRoom>();
                    try {
                        JSONObject mObject = new JSONObject(data);
                        isSearch = ResponseParser.isSuccess(mObject);
                        if (isSearch) {
                            JSONArray mArray = ResponseParser.getResponseDataArray(mObject);
                            if (mArray != null) {
                                for (int i = 0; i < mArray.length(); i++) {
                                    JSONObject object = mArray.getJSONObject(i);
                                    if (object != null) {
                                        KRoom bean = KRoom.parseToKRoom(object);
                                        roomBeans.add(bean);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The query doubles as a numeric index. "1234" gives 1234, while "abc", "12.5" or
                // null fall back to 0 through the broad catch.
                int index = 0;
                try {
                    index = Integer.valueOf((String) extras);
                } catch (Exception e) {
                    //查询内容不是数字时保持0
                }
                for (int i = 0; i < listeners.size(); i++) {
                    RoomListener listener = listeners.get(i);
                    listener.onRoomListResult(isSearch, index, roomBeans);
                }
                break;
            case 5:
                // Reports the server's result code with its success flag; both stay false and 0 on
                // a non-200 status.
                boolean isChange = false;
                int resultCode3 = 0;
                if (responseCode == 200) {
                    try {
                        JSONObject mObject = new JSONObject(data);
                        resultCode3 = ResponseParser.getResponseCode(mObject);
                        isChange = ResponseParser.isSuccess(mObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                for (int i = 0; i < listeners.size(); i++) {
                    RoomListener listener = listeners.get(i);
                    listener.onCheckResult(isChange, resultCode3);
                }
                break;
            case 6:
                // isLimited first holds the request's success flag. limited comes from
                // response_data.limited, which is 0 when absent, and a JSONException resets
                // isLimited to false.
                boolean isLimited = false;
                int limited = 0;
                if (responseCode == 200) {
                    try {
                        JSONObject mObject = new JSONObject(data);
                        isLimited = ResponseParser.isSuccess(mObject);
                        if (isLimited) {
                            JSONObject response = ResponseParser.getResponseData(mObject);
                            limited = response.optInt("limited");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isLimited = false;
                    }
                }
                for (int i = 0; i < listeners.size(); i++) {
                    RoomListener listener = listeners.get(i);
                    listener.onLimitResult(isLimited, limited);
                }
                break;
            case 7:
            case 12:
                boolean isSuccess6 = false;
                ArrayList<Song> songList = null;
                if (responseCode == 200) {
                    // The downloaded list is read once per reply, before parsing. Its flag is true
                    // for background music (code 12) and false for hot music (code 7).
                    ArrayList<Song> downloadedList = AccompanimentManager.getInstance().getDownloadedSongs(requestCode == 12);
                    try {
                        JSONObject mObject = new JSONObject(data);
                        isSuccess6 = ResponseParser.isSuccess(mObject);
                        if (isSuccess6) {
                            songList = new ArrayList<Song>();
                            JSONObject response = mObject.getJSONObject("response_data");
                            JSONArray array = response.getJSONArray("list");

                            for (int i = 0, count = array.length(); i < count; i++) {
                                JSONObject json = array.getJSONObject(i);
                                Song song = Song.parseToSong(json);
                                // Every song starts as not downloaded (state 0), and only code 12
                                // tags it as background music.
                                song.setDownloadState(0);
                                song.isBgm = requestCode == 12;
                                songList.add(song);
                            }

                            // Nested scan: a song gets state 1 when any downloaded song has the
                            // same id, and the break stops at the first match. Example: page ids
                            // 7, 9 and 12 against downloaded ids 9 and 30 set song 9 to 1 and
                            // leave 7 and 12 at 0. Cost is page size times downloaded count.
                            for (int i = 0, count = songList.size(), localCount = downloadedList.size(); i < count; i++) {
                                for (int j = 0; j < localCount; j++) {
                                    if (songList.get(i).getSongId() == downloadedList.get(j).getSongId()) {
                                        songList.get(i).setDownloadState(1);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // extras is the Bundle built by requestHotMusic or requestBgMusic, so start and
                // type echo the request even when songList is null.
                Bundle extra = (Bundle) extras;
                for (RoomListener listener : listeners) {
                    listener.onMusicListResult(isSuccess6, songList, extra.getInt("start"), extra.getInt("type"));
                }
                break;
            case 8://更新房间图片
                boolean isSuccess7 = false;
                int resultCode7 = 0;
                // bean7 is never null. On failure, listeners get an empty KRoom; pic_url and rid
                // are set only when they are present in response_data.
                KRoom bean7 = new KRoom();
                if (responseCode == 200) {
                    try {
                        JSONObject mObject = new JSONObject(data);
                        isSuccess7 = ResponseParser.isSuccess(mObject);
                        resultCode7 = ResponseParser.getResponseCode(mObject);
                        // getJSONObject throws when response_data is missing. The catch absorbs
                        // that after isSuccess7 and resultCode7 were already read.
                        JSONObject respData = mObject.getJSONObject("response_data");
                        if (respData.has("pic_url")) {
                            bean7.setPic_url(respData.getString("pic_url"));
                        }
                        if (respData.has("rid")) {
                            bean7.setRid(Integer.valueOf(respData.getString("rid")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    isSuccess7 = false;
                }
                for (RoomListener listener : listeners) {
                    listener.onRoomResult(isSuccess7, resultCode7, bean7);
                }
                break;
            case 9://个人房间列表
                // Unlike most cases, a non-200 status notifies nobody. The ktv section fills the
                // first two lists (created, then other rooms) and the radio section the last two
                // in the same split, matching the argument order of onHomeRoomsResult.
                if (responseCode == 200) {
                    ArrayList<KRoom> v3_roomBeans1 = null;
                    ArrayList<KRoom> v3_ktvRooms = null;
                    ArrayList<KRoom> v3_ktvOthers = null;
                    ArrayList<KRoom> v3_radioRooms = null;
                    boolean v3_isHomeRooms = false;
                    try {
                        JSONObject mObject = new JSONObject(data);
                        v3_isHomeRooms = ResponseParser.isSuccess(mObject);
                        if (v3_isHomeRooms) {
                            JSONObject response = mObject.getJSONObject("response_data");
                            v3_roomBeans1 = new ArrayList<KRoom>();
                            v3_ktvRooms = new ArrayList<KRoom>();
                            parseRoomLists(v3_roomBeans1, v3_ktvRooms, response.optJSONObject("ktv"));
                            v3_ktvOthers = new ArrayList<KRoom>();
                            v3_radioRooms = new ArrayList<KRoom>();
                            parseRoomLists(v3_ktvOthers, v3_radioRooms, response.optJSONObject("radio"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (RoomListener listener : listeners) {
                        listener.onHomeRoomsResult(v3_isHomeRooms, v3_roomBeans1, v3_ktvRooms, v3_ktvOthers, v3_radioRooms);
                    }
                }
                break;
            case 10://电台直播标签
                // Event 6901 carries the tags in extraB. listBeans stays null when response_data
                // is missing or not an array, even on success.
                EventBus.BusEvent locateFM = new EventBus.BusEvent(6901);
                boolean success = false;
                ArrayList<RadioLiveTag> listBeans = null;
                if (responseCode == 200) {
                    try {
                        JSONObject mObject = new JSONObject(data);
                        locateFM.resultCode = ResponseParser.getResponseCode(mObject);
                        locateFM.errorMessage = ResponseParser.getErrorMessage(mObject);
                        success = ResponseParser.isSuccess(mObject);
                        if (success) {
                            JSONArray array = mObject.optJSONArray("response_data");
                            if (array != null) {
                                listBeans = new ArrayList<RadioLiveTag>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    RadioLiveTag bean = RadioLiveTag.parseFromJson(obj);
                                    listBeans.add(bean);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        locateFM.parseFailed = true;
                    }
                } else {
                    locateFM.netInvalid = true;
                }

                // showToast carries the success flag (what RadioLiveCreateActivity reads), while
                // parseFailed and netInvalid separate a bad body from a failed request.
                locateFM.showToast = success;
                locateFM.extraB = listBeans;
                EventBus.getDefault().post(locateFM);
                break;
            case 11://电台推荐，最多取3个
                // At most the first three rooms are kept: a five-entry array yields entries 0 to
                // 2, and a two-entry array yields both. radioRooms is null on a non-200 status or
                // an unparsable body, and an empty list when the body reports failure.
                EventBus.BusEvent recentFM = new EventBus.BusEvent(6906);
                boolean success2 = false;
                ArrayList<KRoom> radioRooms = null;
                if (responseCode == 200) {
                    JSONObject mObject = null;
                    try {
                        mObject = new JSONObject(data);
                        radioRooms = new ArrayList<KRoom>();
                        success2 = ResponseParser.isSuccess(mObject);
                        if (success2) {
                            JSONArray array = mObject.getJSONArray("response_data");
                            if (array.length() <= 3) {
                                for (int i = 0; i < array.length(); i++) {
                                    KRoom bean = KRoom.parseToKRoom(array.getJSONObject(i));
                                    radioRooms.add(bean);
                                }
                            } else {
                                for (int i = 0; i < 3; i++) {
                                    KRoom bean = KRoom.parseToKRoom(array.getJSONObject(i));
                                    radioRooms.add(bean);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        recentFM.parseFailed = true;
                    }
                } else {
                    recentFM.netInvalid = true;
                }

                recentFM.showToast = success2;
                recentFM.extraB = radioRooms;
                EventBus.getDefault().post(recentFM);
                break;
            case 14://国家列表
                EventBus.BusEvent countryEvent = new EventBus.BusEvent(6130);
                // Builds HotCountry entries in countrylist order, looking each code up in
                // CountryManager. Code 0 and codes CountryManager does not know are dropped.
                ArrayList<HotCountry> countryList = new ArrayList<HotCountry>();
                boolean isCountrySuccess = false;
                if (responseCode == 200) {
                    try {
                        JSONObject mObject = new JSONObject(data);
                        if (ResponseParser.isSuccess(mObject)) {
                            isCountrySuccess = true;
                            JSONObject response = ResponseParser.getResponseData(mObject);
                            JSONArray countryArray = response.optJSONArray("countrylist");
                            JSONArray hotArray = response.optJSONArray("hot");
                            int userZone = response.optInt("user_zone");
                            if (countryArray != null) {
                                for (int i = 0; i < countryArray.length(); i++) {
                                    HotCountry hotCountry = new HotCountry();
                                    hotCountry.mCode = countryArray.getInt(i);
                                    if (hotCountry.mCode != 0) {
                                        Country country = CountryManager.getInstance().getCountry(hotCountry.mCode);
                                        if (country != null) {
                                            hotCountry.mCountry = country;
                                            countryList.add(hotCountry);
                                            // The user's own zone is flagged as such and skips the
                                            // hot test, so it is never also marked hot. Example:
                                            // countrylist [0, 44, 86, 1], user_zone 86 and hot [1,
                                            // 44] give 44 hot, 86 mine and 1 hot, with 0 dropped,
                                            // if CountryManager knows all three.
                                            if (hotCountry.mCode == userZone) {
                                                hotCountry.setMyCountry(true);
                                            } else if (hotArray != null) {
                                                for (int j = 0; j < hotArray.length(); j++) {
                                                    if (hotCountry.mCode == hotArray.getInt(j)) {
                                                        hotCountry.setHot(true);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        countryEvent.parseFailed = true;
                    }
                } else {
                    countryEvent.netInvalid = true;
                }
                // showDialog holds the success flag, and payload carries the caller's extras back
                // unchanged, so the receiver can match the reply to its request.
                countryEvent.showDialog = isCountrySuccess;
                countryEvent.extraB = countryList;
                countryEvent.payload = extras;
                EventBus.getDefault().post(countryEvent);
                break;
            case 15:
                EventBus.BusEvent idEvent = new EventBus.BusEvent(6131);
                // Collects the integers of response_data, in order, into event 6131. The list is
                // empty, not null, on any failure, and neither parseFailed nor netInvalid is set.
                ArrayList<Integer> idList = new ArrayList<Integer>();
                boolean isIdSuccess = false;
                if (responseCode == 200) {
                    try {
                        JSONObject mObject = new JSONObject(data);
                        if (ResponseParser.isSuccess(mObject)) {
                            isIdSuccess = true;
                            JSONArray array = ResponseParser.getResponseDataArray(mObject);
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    idList.add(Integer.valueOf(array.getInt(i)));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                idEvent.showDialog = isIdSuccess;
                idEvent.extraB = idList;
                idEvent.payload = extras;
                EventBus.getDefault().post(idEvent);
                break;
            case 16:
                // Same shape as case 15 but with rooms: each element is parsed through
                // optJSONObject into event 6132.
                EventBus.BusEvent roomListEvent = new EventBus.BusEvent(6132);
                ArrayList<KRoom> roomList = new ArrayList<KRoom>();
                boolean isRoomListSuccess = false;
                if (responseCode == 200) {
                    try {
                        JSONObject mObject = new JSONObject(data);
                        if (ResponseParser.isSuccess(mObject)) {
                            isRoomListSuccess = true;
                            JSONArray array = ResponseParser.getResponseDataArray(mObject);
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    roomList.add(KRoom.parseToKRoom(array.optJSONObject(i)));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                roomListEvent.showDialog = isRoomListSuccess;
                roomListEvent.extraB = roomList;
                roomListEvent.payload = extras;
                EventBus.getDefault().post(roomListEvent);
                break;
            case 17:
                // ResponseParser.parseResponse fills the event's result fields from the status and
                // body. The room id given to checkRoomFocus rides in extraE.
                EventBus.BusEvent event3 = new EventBus.BusEvent(6134);
                ResponseParser.parseResponse(event3, responseCode, data);
                event3.extraE = extras;
                EventBus.getDefault().post(event3);
                break;
            case 18:
                // Same as case 17 for focusRoom; extraE is the followed room's id.
                EventBus.BusEvent event = new EventBus.BusEvent(6135);
                ResponseParser.parseResponse(event, responseCode, data);
                event.extraE = extras;
                EventBus.getDefault().post(event);
                break;
            case 19:
                // Same as case 17 for unfocusRoom; extraE is the unfollowed room's id.
                EventBus.BusEvent event2 = new EventBus.BusEvent(6136);
                ResponseParser.parseResponse(event2, responseCode, data);
                event2.extraE = extras;
                EventBus.getDefault().post(event2);
                break;
            case 20:
                // Only a 200 reply touches failCount. A body that reports failure or fails to
                // parse sets it to 0, while another status leaves the old value.
                if (responseCode == 200) {
                    int failCount = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (ResponseParser.isSuccess(jsonObject)) {
                            failCount = ResponseParser.getResponseDataInt(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    KRoomHandler.failCount = failCount;
                }
                break;
            case 21://我创建、管理及关注的房间
                // The lists are attached to the event before they are filled. After a
                // JSONException, the event carries whatever was parsed so far, together with
                // parseFailed.
                EventBus.BusEvent busEvent4 = new EventBus.BusEvent(6139);
                if (responseCode == 200) {
                    try {
                        JSONObject mObject = new JSONObject(data);
                        if (ResponseParser.isSuccess(mObject)) {
                            JSONObject response = ResponseParser.getResponseData(mObject);
                            JSONArray rlist = response.optJSONArray("rlist");
                            JSONArray flist = response.optJSONArray("flist");
                            ArrayList<KRoom> roomBeans4 = new ArrayList<KRoom>();
                            ArrayList<KRoom> managerRooms = new ArrayList<KRoom>();
                            ArrayList<KRoom> focusRooms = new ArrayList<KRoom>();
                            busEvent4.extraB = roomBeans4;
                            busEvent4.extraC = managerRooms;
                            busEvent4.extraD = focusRooms;
                            // payload is true when focus_finished is 0 or absent, since optInt
                            // returns 0 for a missing field, and false for any other value. extraA
                            // is the number of followed rooms in this reply.
                            boolean focusFinished = response.optInt("focus_finished") == 0;
                            busEvent4.payload = focusFinished;

                            busEvent4.extraA = flist != null ? flist.length() : 0;
                            busEvent4.showDialog = true;
                            if (rlist != null) {
                                for (int i = 0; i < rlist.length(); i++) {
                                    KRoom bean = KRoom.parseToKRoom(rlist.getJSONObject(i));
                                    boolean isCreator = false;
                                    // A room counts as the user's own when some role has role
                                    // "500" and the current uid as text. Every other room in
                                    // rlist, whatever its roles, goes to managerRooms.
                                    for (KRoom.RolesBean role : bean.getRoles()) {
                                        if (role.getRole().equals("500")) {
                                            if (role.getUid().equals("" + HSingApplication.getInstance().getUid())) {
                                                isCreator = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (isCreator) {
                                        roomBeans4.add(bean);
                                    } else {
                                        managerRooms.add(bean);
                                    }
                                }
                            }
                            if (flist != null) {
                                for (int i = 0; i < flist.length(); i++) {
                                    KRoom bean = KRoom.parseToKRoom(flist.getJSONObject(i));
                                    focusRooms.add(bean);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        busEvent4.parseFailed = true;
                    }
                } else {
                    busEvent4.netInvalid = true;
                }
                EventBus.getDefault().post(busEvent4);
                break;
            case 22://只返回我关注的ktv房间
                // Same followed-room handling as case 21 but without rlist, for the paged
                // requestFocusRooms; payload and extraA mean the same.
                EventBus.BusEvent busEvent11 = new EventBus.BusEvent(6140);
                if (responseCode == 200) {
                    try {
                        JSONObject mObject = new JSONObject(data);
                        if (ResponseParser.isSuccess(mObject)) {
                            JSONObject response = ResponseParser.getResponseData(mObject);
                            JSONArray flist = response.optJSONArray("flist");
                            ArrayList<KRoom> focusRooms = new ArrayList<KRoom>();
                            busEvent11.extraD = focusRooms;
                            boolean focusFinished = response.optInt("focus_finished") == 0;
                            busEvent11.payload = focusFinished;
                            busEvent11.extraA = flist != null ? flist.length() : 0;
                            busEvent11.showDialog = true;
                            if (flist != null) {
                                for (int i = 0; i < flist.length(); i++) {
                                    KRoom bean = KRoom.parseToKRoom(flist.getJSONObject(i));
                                    focusRooms.add(bean);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        busEvent11.parseFailed = true;
                    }
                } else {
                    busEvent11.netInvalid = true;
                }
                EventBus.getDefault().post(busEvent11);
                break;

            case 23://ktv大厅列表，在子线程中解析
                // The KTV lobby list is handed to KtvListResponseTask with this manager, the list
                // type from requestRoomList, the status and the body.
                ThreadManager.getInstance().executeShort(new KtvListResponseTask(this, extras, responseCode, data));
                break;

            case 24://房间信息
                EventBus.BusEvent info = new EventBus.BusEvent(6144);
                // extraB is the raw response_data JSONObject, not a KRoom, and showDialog marks
                // success. The catch takes any Exception, so the event is always posted with the
                // room id in extraE.
                if (responseCode == 200) {
                    try {
                        JSONObject mObject = new JSONObject(data);
                        if (ResponseParser.isSuccess(mObject)) {
                            JSONObject response = ResponseParser.getResponseData(mObject);
                            info.extraB = response;
                            info.showDialog = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                info.extraE = extras;
                EventBus.getDefault().post(info);
                break;

            // red_dot, 0 when absent, goes to KRoomHandler.setKmicType and, as payload, to event
            // 609. Nothing is posted on a failed request.
            case 25:
                if(responseCode == 200){
                    try {
                        JSONObject mObject = new JSONObject(data);
                        if (ResponseParser.isSuccess(mObject)) {
                            JSONObject response = ResponseParser.getResponseData(mObject);
                            if(response != null){
                                int redDot = response.optInt("red_dot");
                                KRoomHandler.getInstance().setKmicType(redDot);
                                EventBus.BusEvent event5 = new EventBus.BusEvent(609);
                                event5.payload = redDot;
                                EventBus.getDefault().post(event5);
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                break;

            case 26://动态推荐
                if(responseCode == 200) {
                    try {
                        JSONObject mObject = new JSONObject(data);
                        if(ResponseParser.isSuccess(mObject)) {
                            JSONObject response = ResponseParser.getResponseData(mObject);
                            if(response != null){
                                // Gson maps the fields of response_data onto KRoomDynamicConfig by
                                // name.
                                KRoomDynamicConfig config = new Gson().fromJson(response.toString(), KRoomDynamicConfig.class);
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 27://房主的ktv房间
                if(responseCode == 200){
                    try{
                        JSONObject mObject = new JSONObject(data);
                        if(ResponseParser.isSuccess(mObject)){
                            JSONArray response = ResponseParser.getResponseDataArray(mObject);
                            if(response != null){
                                // Gson's target list type comes from KRoomListCallback.getType().
                                // The list goes in payload of event 6155, with the requested KRoom
                                // in extraA; nothing is posted on failure or when response_data is
                                // not an array.
                                List<KRoom> list = new Gson().fromJson(response.toString(), new KRoomListCallback(this).getType());
                                EventBus.BusEvent event7 = new EventBus.BusEvent(6155);
                                event7.payload = list;
                                event7.extraA = extras;
                                EventBus.getDefault().post(event7);
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 28://电台关闭提示
                if(responseCode == 200){
                    try{
                        JSONObject mObject = new JSONObject(data);
                        if(ResponseParser.isSuccess(mObject)){
                            JSONObject response = ResponseParser.getResponseData(mObject);
                            if(response != null){
                                // optString returns an empty string for a missing title or text,
                                // so the event is still posted, with blanks.
                                String title = response.optString("title");
                                String message = response.optString("text");
                                EventBus.BusEvent event8 = new EventBus.BusEvent(6156);
                                event8.payload = title;
                                event8.extraA = message;
                                event8.extraE = extras;
                                EventBus.getDefault().post(event8);
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                break;
            case 29://我的ktv房间
                if(responseCode == 200){
                    try{
                        JSONObject mObject = new JSONObject(data);
                        if(ResponseParser.isSuccess(mObject)){
                            JSONArray response = ResponseParser.getResponseDataArray(mObject);
                            if(response != null){
                                Gson gson = new Gson();
                                for(int i=0; i<response.length(); i++){
                                    // getString(i) yields each element's JSON text, which Gson
                                    // reads as a KRoom. The loop breaks after the first non-radio
                                    // room with a positive rid, so at most one 6601 event is
                                    // posted per reply, with the room stored as a Serializable
                                    // under extra_kroom_info.
                                    KRoom roomInfo = gson.fromJson(response.getString(i), KRoom.class);
                                    if(!roomInfo.isRadio() && roomInfo.getRid() > 0){//只通知ktv录音棚
                                        EventBus.BusEvent event9 = new EventBus.BusEvent(6601);
                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable("extra_kroom_info", roomInfo);
                                        event9.extraA = mBundle;
                                        EventBus.getDefault().post(event9);
                                        break;
                                    }
                                }
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 解析个人房间列表
     *
     * @param ktvModel1 创建的房间集合
     * @param ktvModel2 管理、关注以及直播中的房间集合
     */
    private void parseRoomLists(ArrayList<KRoom> ktvModel1, ArrayList<KRoom> ktvModel2, JSONObject response) throws JSONException {
        // A missing section, where optJSONObject returned null, adds nothing to either list.
        if (response == null) {
            return;
        }
        JSONArray creatorArray = response.optJSONArray("creator");
        JSONArray managerArray = response.optJSONArray("manager");
        JSONArray focusArray = response.optJSONArray("focus");
        // Every array is optional; a missing one adds no rooms.
        int creatorCount = creatorArray != null ? creatorArray.length() : 0, maganerCount = managerArray != null ? managerArray.length() : 0;
        for (int i = 0; i < creatorCount; i++) {//创建的房间集合
            KRoom bean = KRoom.parseToKRoom(creatorArray.getJSONObject(i));
            ktvModel1.add(bean);
        }
        for (int i = 0; i < maganerCount; i++) {//管理的房间集合
            KRoom bean = KRoom.parseToKRoom(managerArray.getJSONObject(i));
            ktvModel2.add(bean);
        }
        // ktvModel2 ends up ordered as managed, then followed, then live rooms. A room that
        // appears in two arrays is added twice.
        int focusCount = 0;
        if (focusArray != null) {
            focusCount = focusArray.length();
        }
        for (int i = 0; i < focusCount; i++) {//关注的房间集合
            KRoom bean = KRoom.parseToKRoom(focusArray.getJSONObject(i));
            ktvModel2.add(bean);
        }
        // live is read only when present. If it is not an array, getJSONArray throws, and that
        // JSONException ends the whole parse in case 9's catch.
        if (response.has("live")) {
            JSONArray nearArray = response.getJSONArray("live");
            int liveCount = nearArray.length();
            for (int i = 0; i < liveCount; i++) {//直播中的房间集合
                KRoom bean = KRoom.parseToKRoom(nearArray.getJSONObject(i));
                ktvModel2.add(bean);
            }
        }
    }

    /**
     * 解析房间列表，并用新数据更新缓存中对应房间的人数
     */
    ArrayList<KRoom> parseRooms(String data, ArrayList<KRoom> list) throws JSONException {
        // A body that is not a JSON array throws before anything is added. After that, the inner
        // catch skips each bad element on its own.
        JSONArray mArray = new JSONArray(data);
        // The rooms RecentRoomManager returns for 3 are matched by rid against the fresh rooms. A
        // match updates that cached room's user count and is removed from cacheList, so each
        // cached room is updated at most once even if a rid repeats.
        ArrayList<KRoom> cacheList = RecentRoomManager.getInstance().getRooms(3, null);
        for (int i = 0, count = mArray.length(); i < count; i++) {
            try{
                JSONObject object = mArray.getJSONObject(i);
                KRoom bean = KRoom.parseToKRoom(object);
                list.add(bean);
                for (int j = 0; j < cacheList.size(); j++) {
                    KRoom kb = cacheList.get(j);
                    if (bean.getRid() == kb.getRid()) {
                        cacheList.remove(j);
                        RecentRoomManager.getInstance().updateUsers(bean.getRid(), bean.getUsers());
                        break;
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        // Returns the same list it was given, with the parsed rooms appended after any it already
        // held.
        return list;
    }

    /**
     * 解析ktv房间列表，列表足够长时把两个随机的动态推荐房间放到第5、6位
     *
     * @return 列表是否已全部加载
     */
    boolean parseKtvRooms(String data, ArrayList<KRoom> list) throws JSONException {
        JSONObject mObject = new JSONObject(data);
        // A failed reply, or a missing rlist, returns true and adds nothing.
        if (!ResponseParser.isSuccess(mObject)) {
            return true;
        }
        ArrayList<KRoom> dynamicList = new ArrayList<KRoom>();
        // cacheList holds the rooms RecentRoomManager returns for 6. removeRoom refreshes their
        // user counts from both the regular and the dynamic rooms.
        ArrayList<KRoom> cacheList = RecentRoomManager.getInstance().getRooms(6, null);
        JSONObject response = ResponseParser.getResponseData(mObject);
        JSONArray roomArray = response.optJSONArray("rlist");
        JSONArray dynamicArray = response.optJSONArray("dynamic_recom");
        // finish must equal 1 to count as true; a missing field or any other value reads as false.
        boolean isFinish = response.optInt("finish") == 1;
        if (roomArray == null) {
            return true;
        }
        for (int i = 0, count = roomArray.length(); i < count; i++) {
            try {
                KRoom bean = KRoom.parseToKRoom(roomArray.getJSONObject(i));
                list.add(bean);
                removeRoom(cacheList, bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Dynamic rooms are mixed in only when dynamic_recom exists and the list already holds at
        // least four rooms. Fewer than two parsed dynamic rooms leave the list as it is.
        if (dynamicArray != null && list.size() >= 4) {
            for (int i = 0, count = dynamicArray.length(); i < count; i++) {
                try {
                    KRoom bean = KRoom.parseToKRoom(dynamicArray.getJSONObject(i));
                    dynamicList.add(bean);
                    removeRoom(cacheList, bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (dynamicList.size() < 2) {
                return isFinish;
            }
            // Any dynamic room also in the list is first removed through KRoom.equals, so it is
            // not shown twice; then two are drawn at random without repeats. Example: a list of 10
            // and dynamic [A, B, C]; nextInt(3) = 2 puts C at index 4, nextInt(2) = 0 puts A at
            // index 5, and B is left out.
            list.removeAll(dynamicList);
            Random random = new Random();
            list.add(4, dynamicList.remove(random.nextInt(dynamicList.size())));
            list.add(5, dynamicList.remove(random.nextInt(dynamicList.size())));
        }
        return isFinish;
    }

    /**
     * Finds the first room in array with room's rid, pushes room's user count to
     * RecentRoomManager, and drops the match from array so later rooms with that rid leave it
     * alone. No match changes nothing.
     */
    private void removeRoom(ArrayList<KRoom> array, KRoom room) {
        for (int i = 0; i < array.size(); i++) {
            KRoom kb = array.get(i);
            if (room.getRid() == kb.getRid()) {
                array.remove(i);
                RecentRoomManager.getInstance().updateUsers(room.getRid(), room.getUsers());
                break;
            }
        }
    }

    /**
     * Callbacks for the replies onResponse reports through the listeners list. Each gets a success
     * flag plus whatever could be parsed, and may receive null lists or rooms when the flag is
     * false.
     */
    public interface RoomListener {
        /**
         * Called for code 1. mBean is null when the request failed or no rinfo came back.
         */
        void onRoomCreated(boolean isSuccess, String errorStr, KRoom mBean);

        /**
         * Called for code 4, the search. catId is the search text read as an integer, or 0.
         */
        void onRoomListResult(boolean isSuccess, int catId, ArrayList<KRoom> roomBeans);

        /**
         * Called for code 5; code is the server's result code.
         */
        void onCheckResult(boolean isSuccess, int code);

        /**
         * Called for code 9. The lists arrive as ktv created, ktv other, radio created and radio
         * other, all null unless isSuccess.
         */
        void onHomeRoomsResult(boolean isSuccess, ArrayList<KRoom> roomListNum, ArrayList<KRoom> myManagerBeans, ArrayList<KRoom> roomBeans, ArrayList<KRoom> radiBeans);

        /**
         * Called for code 8, after a room picture upload.
         */
        void onRoomResult(boolean isSuccess, int resultCode, KRoom bean);

        /**
         * Called for codes 7 and 12. start and mType echo the request's Bundle.
         */
        void onMusicListResult(boolean isSuccess, ArrayList<Song> songsBeans, int start, int mType);

        /**
         * Called for code 6. limitedMin is the reply's limited value, or 0 when the request
         * failed.
         */
        void onLimitResult(boolean limited, int limitedMin);

    }

    /**
     * Empty implementation of every callback, so a listener can extend it and override only the
     * results it needs.
     */
    public static class RoomListenerAdapter implements RoomListener {

        @Override
        public void onRoomCreated(boolean isSuccess, String errorStr, KRoom u) {
        }

        @Override
        public void onRoomListResult(boolean isSuccess, int code, ArrayList<KRoom> roomList) {
        }

        @Override
        public void onCheckResult(boolean isSuccess, int code) {
        }

        @Override
        public void onHomeRoomsResult(boolean isSuccess, ArrayList<KRoom> myRooms, ArrayList<KRoom> myTalks, ArrayList<KRoom> radioRooms, ArrayList<KRoom> livingRooms) {
        }

        @Override
        public void onRoomResult(boolean isSuccess, int resultCode, KRoom bean) {
        }

        @Override
        public void onMusicListResult(boolean isSuccess, ArrayList<Song> songDatas, int start, int type) {
        }

        @Override
        public void onLimitResult(boolean limited, int limitedMin) {
        }

    }

}
