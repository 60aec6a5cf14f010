/*
 * Looks up user profiles through three tiers and keeps them in step: an LRU memory cache of up to
 * 1024 entries, the local database reached through AudioEncoder, and the server. getUserInfo
 * returns cached or stored data at once. When that data is over 10 minutes old and the uid was not
 * refreshed in the last 2 minutes, it also starts a background server fetch, whose result reaches
 * the callback through notifyUserInfoCallback. lastFetchTimes records when a refresh was allowed
 * per uid and is cleared after a request goes out. The class also stores the native login result
 * and sends fan, self-info and status requests.
 */
package com.quavovo.hsing.utils;

import JNI.pack.LoginJNI;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.collection.LruCache;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.data.AudioEncoder;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 *  用户信息管理：内存缓存、本地数据库和服务器获取
 */

public class UserInfoManager {
    /**
     * 600000 ms; a cached profile whose modify time is older than this counts as stale.
     */
    private final int CACHE_EXPIRE_TIME = 1000 * 60 * 10; //缓存的用户信息超过此时间需要刷新
    /**
     * 120000 ms; refreshes of a stale uid are allowed at most this often.
     */
    private final int MIN_REFRESH_INTERVAL = 1000 * 60 * 2; //同一用户两次从服务器刷新的最小间隔
    private final int MAX_USER_CACHE_SIZE = 1024;
    private static volatile UserInfoManager instance;

    /**
     * Keyed by uid; holds at most 1024 entries before the least recently used ones are evicted.
     */
    private LruCache<Integer, UserInfo> userCache = new UserInfoCache(this, MAX_USER_CACHE_SIZE);
    /**
     * Maps uid to the time a server refresh was last allowed; a missing entry means one is allowed
     * now.
     */
    private SparseArray<Long> lastFetchTimes = new SparseArray<>();
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private UserInfoManager() {

    }

    /**
     * Entries with uid 0 or below are ignored, and the cache holds the clone() result rather than
     * the caller's object.
     */
    private void cacheUser(UserInfo userInfo) {
        if (userInfo != null && userInfo.uid > 0 ) {
            userCache.put(userInfo.uid, (UserInfo) userInfo.clone());
        }
    }
    /**
     * Returns true only when the profile is stale and the rate limit allows it, and records the
     * current time when it does. For example, modify 0 with no earlier fetch is stale, fetchTime 0
     * is old enough, so the time T is stored and true returned; another call before T+120000
     * returns false. Timestamps in the future count as stale or expired.
     */
    private boolean shouldRefresh(UserInfo userInfo) {
        long currentTime = System.currentTimeMillis();
        boolean result = false;
        if (userInfo.modify > currentTime || (currentTime - userInfo.modify) > CACHE_EXPIRE_TIME) {
            long fetchTime = 0;
            Long l = lastFetchTimes.get(userInfo.uid);
            if(l != null){
                fetchTime = l.longValue();
            }

            if (fetchTime > currentTime || (currentTime - fetchTime) > (MIN_REFRESH_INTERVAL)) {
                lastFetchTimes.put(userInfo.uid, currentTime);
                result = true;
            }
        }
        return result;
    }
    /**
     * Tries the cache, then the database (caching a hit), and finally the person-info JSON from
     * settings, whose result is not cached.
     */
    public UserInfo getCurrentUser() {
        UserInfo userInfo = getCachedUser(HSingApplication.getInstance().getUid());
        if (userInfo != null) {
            return userInfo;
        }

        userInfo = AudioEncoder.getInstance(HSingApplication.getInstance()).getUser(HSingApplication.getInstance().getUid());
        if(userInfo != null) {
            cacheUser(userInfo);
            return userInfo;
        }

        return getLocalUser();
    }
    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static UserInfoManager getInstance(){
        if(instance == null){
            synchronized(UserInfoManager.class){
                if(instance == null){
                    instance = new UserInfoManager();
                }
            }
        }

        return instance;
    }

    /**
     * Reads the native login result and returns with no change when it is null. Otherwise it
     * stores the raw JSON, then uid, token, mobile, Facebook name and new-user flags, and finally
     * an account record.
     */
    public void saveLoginInfo() {
        long loginTime = System.currentTimeMillis();

        String personInfoString = LoginJNI.getPersonInfo();
        LogUtil.error("JNI用户信息", personInfoString == null ? "null" : "received");
        if (personInfoString == null) {
            return;
        }
        try {
            JSONObject response = new JSONObject(personInfoString);

            //保存用户信息
            SettingsStore d = SettingsStore.getInstance();
            d.savePersonInfo(personInfoString);

            // Stays 0 when the response has no uid, and that 0 goes into the event and the account
            // below.
            int uid = 0;
            if(response.has("uid")){
                uid = response.getInt("uid");
                SettingsStore.getInstance().saveUid(HSingApplication.getInstance().loginNumber, uid);
                SettingsStore.getInstance().putInt("latest_logined_uid", uid);

                HSingApplication.getInstance().setUid(uid);
            }

            String token = "";
            if(response.has("token")){
                token = response.getString("token");
                SettingsStore.getInstance().saveToken(HSingApplication.getInstance().loginNumber, token);
                HSingApplication.getInstance().setToken(token);
            }

            //绑定手机号
            if (response.has("bind_mobile") && response.getBoolean("bind_mobile") && response.has("mobile")) {
                String mobile = response.getString("mobile");
                UserPrefs.getInstance().setMobile(mobile);
            }else{
                UserPrefs.getInstance().setMobile("");
            }

            //绑定Facebook
            if (response.has("bind_fb") && response.getBoolean("bind_fb")) {
                if (response.has("fb_name")) {
                    String fbName = response.getString("fb_name");
                    UserPrefs.getInstance().setFbName(fbName);
                }
            }

            // 新用户注册,上报一次adjust
            if (response.has("newFbUser") && response.getBoolean("newFbUser")) {
                UserPrefs.getInstance().setNewFbUser(true);
                UserPrefs.getInstance().setNewUserFlag(true);

                HashMap<String, Object> eventValueMap = new HashMap();
                eventValueMap.put("uid", "" + uid);
                ReportUtil.trackEvent(HSingApplication.getAppString(R.string.adjust_register_token), eventValueMap);
            }

            response.optInt("need_guide");

            //保存登录账号
            GTAccount array = new GTAccount();
            array.id = uid;
            array.countryCode = SettingsStore.getInstance().getCountryCode();
            array.number = HSingApplication.getInstance().loginNumber;
            array.loginTimestamp = loginTime;
            array.loginType  = HSingApplication.getInstance().loginType;
            array.password = HSingApplication.getInstance().loginPassword;

            //有token时改用uid和token保存账号
            if(!TextUtils.isEmpty(token)) {
                switch (array.loginType) {
                    case 3: {
                        array.loginType = 9;
                        array.number = String.valueOf(uid);
                        array.password = token;
                        break;
                    }

                    case 5: {
                        array.loginType = 10;
                        array.number = String.valueOf(uid);
                        array.password = token;
                        break;
                    }

                    case 6: {
                        array.loginType = 11;
                        array.number = String.valueOf(uid);
                        array.password = token;
                        break;
                    }

                    case 7: {
                        array.loginType = 13;
                        array.number = String.valueOf(uid);
                        array.password = token;
                        break;
                    }
                }
            }

            // Accounts of type 4 are not saved.
            if(array.loginType != 4) {
                new AccountDbManager(HSingApplication.getInstance()).saveAccount(array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs CallbackRunnable on the long-task pool with the uid, callback and param.
     */
    private void fetchUserInfoAsync(int uid, UserInfoCallback callback, Object param){
        Runnable task = new CallbackRunnable(this, uid, callback, param);

        ThreadManager.getInstance().executeLong(task);
    }
    /**
     * Keys missing from the JSON leave the UserInfo defaults; on a parse error the fields read so
     * far are kept and the user is still returned.
     */
    public UserInfo getLocalUser() {
        //读取json
        String json = SettingsStore.getInstance().getPersonInfo();
        // 解析json获得用户信息：昵称，账号，电话等
        UserInfo user = new UserInfo();
        try {
            JSONObject response = new JSONObject(json);
            if (response.has("uid")) {
                user.uid = response.getInt("uid");
            }
            if (response.has("nick")) {
                user.nick = response.getString("nick");
            }
            if (response.has("mobile")) {
                user.mobile = response.getString("mobile");
            }
            if (response.has("sex")) {
                user.sex = response.getInt("sex");
            }
            if (response.has("sign")) {
                user.sign = response.getString("sign");
            }
            if (response.has("zone")) {
                user.zone = response.getString("zone");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }
    /**
     * A uid of 0 or below gives null; a hit returns clone(), so edits by the caller are not seen
     * by the cache until cacheUser or updateUserInfo.
     */
    public UserInfo getCachedUser(int uid) {
        UserInfo userInfo = null;
        if(uid > 0) {
            userInfo = userCache.get(uid);
            if (userInfo != null) {
                userInfo = (UserInfo) userInfo.clone();
            }
        }

        return userInfo;
    }

    /**
     * Returns null for uid 0. Without forceRefresh it returns a cached or stored copy at once, and
     * may start a rate-limited server refresh when realTime is set. With forceRefresh, or when
     * nothing is local and realTime is set, it always fetches and returns null, and the data
     * arrives only through the callback.
     */
    public UserInfo getUserInfo(int uid, final UserInfoCallback callback, Object param, boolean forceRefresh, boolean realTime) {
        if(uid == 0){
            return null;
        }

        if (!forceRefresh) {
            //读取缓存是否有数据
            UserInfo userInfo = getCachedUser(uid);
            if(userInfo != null) {
                // The cached copy is still returned when a refresh starts; the callback later
                // receives the server data.
                if(realTime  && shouldRefresh(userInfo)) {
                    //从服务器刷新此用户的信息
                    fetchUserInfoAsync(uid, callback, param);
                }

                return userInfo;
            }

            userInfo = AudioEncoder.getInstance(HSingApplication.getInstance()).getUser(uid);
            if(userInfo != null){
                cacheUser(userInfo);//更新到缓存中
                if(realTime  && shouldRefresh(userInfo)) {
                    //从服务器刷新此用户的信息
                    fetchUserInfoAsync(uid, callback, param);
                }

                return userInfo;
            }

            // With realTime off and nothing local, no request is made at all.
            if(!realTime){
                //不从服务器更新此用户的信息
                return null;
            }
        }

        fetchUserInfoAsync(uid, callback, param);

        return null;
    }
    /**
     * The usual lookup: no forced refresh, with server fetch allowed.
     */
    public UserInfo getUserInfoAsync(int uid, final UserInfoCallback callback, Object param){
        return getUserInfo(uid, callback, param, false,true);
    }
    /**
     * 批量获取用户信息
     */
    public SparseArray<UserInfo> getUsersInfo(List<Integer> uids){
        SparseArray<UserInfo> userInfos = new SparseArray<>();

        EventBus.BusEvent busEvent = new EventBus.BusEvent(306);
        busEvent.extraB = userInfos;

        //从内存缓存取用户信息
        List<Integer> subUids = new ArrayList<>();
        List<Integer> noFoundUids = new ArrayList<>();
        Iterator<Integer> iterator = uids.iterator();
        while(iterator.hasNext()){
            int uid = iterator.next();
            UserInfo userInfo = getCachedUser(uid);
            if(userInfo == null){
                subUids.add(uid);
            }else {
                userInfos.put(userInfo.uid, userInfo);
            }
        }

        EventBus.getDefault().post(busEvent);
        if(subUids.size() > 0) {
            //从本地数据库读取
            AudioEncoder db = AudioEncoder.getInstance(HSingApplication.getInstance());
            iterator = subUids.iterator();
            while (iterator.hasNext()) {
                int uid = iterator.next();
                UserInfo userInfo = db.getUser(uid);
                if (userInfo == null) {
                    noFoundUids.add(uid);
                } else {
                    cacheUser(userInfo);

                    userInfos.put(userInfo.uid, userInfo);
                }
            }
        }

        EventBus.getDefault().post(busEvent);
        if(noFoundUids.size() > 0) {
            List<UserInfo> list = fetchUsersFromServer(noFoundUids);
            Iterator<UserInfo> userIterator = list.iterator();
            while(userIterator.hasNext()){
                UserInfo userInfo = userIterator.next();
                userInfos.put(userInfo.uid, userInfo);
            }
        }

        return userInfos;
    }

    /**
     * 从服务器批量获取用户信息
     */
    private ArrayList<UserInfo> fetchUsersFromServer(List<Integer> uids) {
        //请求服务器
        int begin = 0;
        ArrayList<UserInfo> userList = new ArrayList<>();
        while(begin < uids.size()){
            //每次最多获取100个
            int end = begin + 100;
            List<Integer> subUids = uids.subList(begin, end > uids.size() ? uids.size() : end);

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < subUids.size(); i++) {
                int uid = subUids.get(i);

                if(uid != 0) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }

                    sb.append(uid);
                }
            }

            begin = end;

            String uid = sb.toString();
            if(TextUtils.isEmpty(uid)) {
                break;
            }

            HashMap<String, Object> param = new HashMap();
            param.put("action", "GetUserInfo");
            param.put("multi", "1");
            param.put("uid", uid);
            param.put("selfUid", HSingApplication.getInstance().getUid());
            param.put("token", HSingApplication.getInstance().getToken());

            // Every chunk's listener receives the same userList, which is what this method
            // returns.
            HttpRequest.requestWithOptions(AppUrls.indexPhpUrl, "GetUserInfo", HttpRequest.HttpMethod.POST, param, new BatchUserInfoListener(this, userList), 0, null, null, 0, false, false, true);


            for(int i = 0; i < subUids.size(); i++){
                int id = subUids.get(i);

                // Clears the refresh marks for this chunk so these uids can be refreshed again at
                // once.
                lastFetchTimes.remove(id);
            }
        }

        return userList;
    }
    /**
     * Stamps modify with the current time on the passed object, making it fresh for 10 minutes,
     * then caches it. The database write runs on the short-task pool, updating an existing row or
     * inserting a new one.
     */
    public void updateUserInfo(UserInfo userInfo){
        if( userInfo == null){
            return;
        }

        userInfo.modify = System.currentTimeMillis();

        cacheUser(userInfo);

        //通知数据库
        ThreadManager.getInstance().executeShort(() -> {
            AudioEncoder db = AudioEncoder.getInstance(HSingApplication.getInstance());
            if(db.hasUser(userInfo.uid)) {
                db.updateUser(userInfo);
            }else {
                db.insertUser(userInfo);
            }
        });
    }
    /**
     * A null callback is ignored; on the main thread it is called directly, otherwise it is posted
     * through mainHandler as a UserInfoTask.
     */
    public void notifyUserInfoCallback(final boolean ok, final UserInfo userInfo, final UserInfoCallback callback, final Object param){
        if(callback != null) {
            if (Looper.myLooper() == Looper.getMainLooper()){
                callback.onGetUserInfoCallback(ok, userInfo, param);
            }else {
                final Runnable task = new UserInfoTask(this, callback, ok, userInfo, param);

                mainHandler.post(task);

            }
        }
    }

    /**
     * The whole array is handed to UserInfoBroadcastTask on the long-task pool.
     */
    public void saveUsers(SparseArray<UserInfo> users){
        ThreadManager.getInstance().executeLong( new UserInfoBroadcastTask(this, users));

    }

    /**** fans相关操作****/
    /* 更新用户的粉丝数， 同时更新内存缓存和磁盘缓存中 */
    public int updateFansNum(int uid, boolean fans) {
        int fansNum = 0;

        AudioEncoder db = AudioEncoder.getInstance(HSingApplication.getInstance());

        UserInfo userInfo = getCachedUser(uid);
        if(userInfo != null) {
            if (fans) {
                userInfo.fansNum++;
            } else {
                userInfo.fansNum--;
            }

            fansNum = userInfo.fansNum;

            cacheUser(userInfo); //更新内存缓存

            if (db.hasUser(uid)) {
                db.updateFansNum(uid, userInfo.fansNum);//更新本地数据库中
            } else {
                // A cached user missing from the database is inserted whole, with the new count.
                db.insertUser(userInfo);
            }
        }else{
            userInfo = db.getUser(uid);
            if(userInfo != null){
                if (fans) {
                    userInfo.fansNum++;
                } else {
                    userInfo.fansNum--;
                }

                fansNum = userInfo.fansNum;

                db.updateFansNum(uid, fansNum);//更新本地数据库中

                cacheUser(userInfo); //更新内存缓存
            }
        }
        return fansNum;
    }

    /* 从服务器获取用户信息 */
    final void fetchUserInfoFromServer(int uid, UserInfoCallback callback, final Object param){
        HashMap<String, Object> params = new HashMap();
        params.put("action", "GetUserInfo");
        params.put("uid", uid);
        params.put("selfUid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.request(AppUrls.indexPhpUrl, "GetUserInfo", HttpRequest.HttpMethod.POST, params, new SingleUserInfoListener(this, callback, param), 0, null);

        //清除标记，使下次可以从服务器刷新
        lastFetchTimes.remove(uid);
    }

    //获取我的信息
    public void fetchMyselfInfo(final MyselfInfoListener myselfInfoListener) {
        HashMap<String, Object> params = new HashMap();
        params.put("action", "GetMyselfInfo");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());

        HttpRequest.request(AppUrls.indexPhpUrl, "GetMyselfInfo", HttpRequest.HttpMethod.GET, params, new UserInfoResponseListener(this, myselfInfoListener),
                0, null);
    }

    //获取用户的在线状态
    public void fetchUserStatus(final UserInfo userInfo, final UserInfoListener userInfoListener) {
        HashMap<String, Object> params = new HashMap();
        params.put("action", "KTV.userstatus");
        params.put("userid", userInfo.uid);
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.userstatus", HttpRequest.HttpMethod.GET, params, new RoomInfoResponseListener(this, userInfo,
                        userInfoListener), 0,
                null);
    }

    /** A successful login: the native login result is stored. */
    public void onLogin() {
        saveLoginInfo();
    }

    /** The logged-in user (see getCurrentUser). */
    public UserInfo getUserInfo() {
        return getCurrentUser();
    }

    /**
     * Same result as getCurrentUser.
     */
    public UserInfo getMyInfo() {
        return getCurrentUser();
    }

    /** Known data at once, fresher data later (see getUserInfoAsync). */
    public UserInfo getUserInfo(int uid) {
        return getUserInfoAsync(uid, null, null);
    }

    /**
     * Same as getUserInfoAsync; the callback fires only if a server fetch starts.
     */
    public UserInfo getUserInfo(int uid, UserInfoCallback callback, Object param) {
        return getUserInfoAsync(uid, callback, param);
    }

    public void updateUser(UserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    /** Refreshes the logged-in user's profile from the server. */
    public void requestUserInfo(Callback callback) {
        fetchMyselfInfo(callback);
    }

    /**
     * Extends MyselfInfoListener, so requestUserInfo can pass it straight to fetchMyselfInfo.
     */
    public interface Callback extends MyselfInfoListener {
    }

    public interface GetUserInfoCallback extends UserInfoCallback {
    }

    public interface MyselfInfoListener {
        void onMyselfInfoReady(UserInfo userInfo);
    }

    public interface UserInfoListener {
        void onUserInfoReady(UserInfo userInfo);
    }

    /**
     * ok reports success, and param is the caller's value passed back unchanged.
     */
    public interface UserInfoCallback {
        void onGetUserInfoCallback(boolean ok, UserInfo userInfo, Object param);
    }
}
