/*
 * Loads the feed of songs from followed users and friends' chorus songs. Each request is answered
 * by a new SongFriendsResponseHandler, which holds the request params and uses this manager's
 * listener list and parseSongs. Listeners register with addListener and removeListener; removing
 * the last one drops the list and clears queued handler messages. handleMessage runs on the main
 * looper and delivers what-1 messages to onSongsUpdated. A first-page load (id 0) also starts a
 * CacheLoadTask thread next to the network request. clearCache deletes the per-user cache file
 * that the response handler writes.
 */
package com.quavovo.hsing.ui.songfriends;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.FriendsPlayingItem;
import com.quavovo.hsing.model.RecomUser;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.SongKRoom;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.SongCache;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongFriendsManager implements Handler.Callback {
    /**
     * Null until the first addListener and set back to null when the last listener is removed, so
     * every reader checks for null first.
     */
    ArrayList<SongFriendsListener> listeners;
    Handler handler;
    private static SongFriendsManager instance;
    private Context mcontext;

    private SongFriendsManager(Context context) {
        this.mcontext = context;
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts
        // the message.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Only the context from the first call is kept; contexts passed later are ignored.
     */
    public static SongFriendsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SongFriendsManager.class) {
                if (instance == null) {
                    instance = new SongFriendsManager(context);
                }
            }
        }
        return instance;
    }

    public void addListener(SongFriendsListener listener) {
        if (this.listeners == null)
            this.listeners = new ArrayList<SongFriendsListener>();
        // A listener already in the list is not added again, so it receives each callback once.
        if (this.listeners.contains(listener))
            ;
        else {
            this.listeners.add(listener);
        }
    }

    public void removeListener(SongFriendsListener listener) {
        if (this.listeners != null) {
            this.listeners.remove(listener);
            // When the list becomes empty, it is dropped and every queued message and callback on
            // the handler is removed.
            if (this.listeners.size() == 0) {
                this.listeners.clear();
                this.listeners = null;
                if (handler != null) {
                    this.handler.removeCallbacksAndMessages(null);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only what 1 is handled, and its obj must be a song list. The method returns true for
        // every message.
        if (message.what == 1) {
            if (this.listeners != null) {
                for (SongFriendsListener lis : this.listeners) {
                    lis.onSongsUpdated((ArrayList<SongFriendsCircleItem>) message.obj);
                }
            }
        }

        return true;
    }

    public void clearCache() {
        // Same per-user file name that SongFriendsResponseHandler writes for a full first-page
        // load.
        File cacheFile = new File(StorageUtil.getDownloadDir(), "cache_song_friends_circle_" + HSingApplication.getInstance().getUid());
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
    }

    public void refresh() {
        // id 0 with qty 1 also starts the cache thread. In the response handler, qty 1 acts as a
        // new-song check that neither writes the cache nor advances the stored newest song id.
        loadSongList(0, 1, 0, 0, 0);
    }

    public void notifyUserInfoCleared() {
        if (this.listeners != null) {
            for (SongFriendsListener listener : this.listeners) {
                listener.onUserInfoChanged(null);
            }
        }
    }

    /**
     * Request code 0 with no tag. The handler gets the same params map so it can read id and qty
     * back.
     */
    private void request(HashMap params, String action) {
        HttpRequest.request(AppUrls.indexPhpUrl, action, HttpRequest.HttpMethod.GET,
                params, new SongFriendsResponseHandler(this, params), 0, null);
    }


    /**
     * Uses the same handler path as the feed, so id and qty must be present because the handler
     * unboxes both.
     */
    public void getChorusSong(int id, int qty) {
        HashMap params = new HashMap();
        params.put("action", "MyMusic.getFriendChorusSong");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("id", id);
        params.put("qty", qty);

        request(params, "MyMusic.getFriendChorusSong");
    }

    /**
     * id 0 marks the first page. It starts a cache load thread here and, in the handler, enables
     * cache writing and the newest-song check.
     */
    public void loadSongList(int id, int qty, int roomOffset, double latitude, double longitude) {
        if (id == 0) {
            Thread thread = new Thread(new CacheLoadTask(this));
            thread.start();
        }
        //关注的人的歌曲的接口
        HashMap params = new HashMap();
        params.put("action", "GetFocusSongList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("id", id);
        params.put("qty", qty);//请求歌曲的首数
        params.put("room_offset", roomOffset);
        params.put("v", 2);//版本号
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("sex", 0);

        request(params, "GetFocusSongList");
    }

    public interface SongFriendsListener {
        void onUserInfoChanged(UserInfo userInfo);

        void onSongListLoaded(boolean succeeded, ArrayList<SongFriendsCircleItem> items,
                              int requestId, int requestCount,
                              int lastId,
                              ArrayList<SongKRoom> roomInfoList, int lastRoomOffset,
                              ArrayList<FriendsPlayingItem> friendsPlayingItems,
                              ArrayList<RecomUser> nearbyFriends,
                              ArrayList<RecomUser> recommendUsers,
                              boolean hasMore);

        void onSongsUpdated(ArrayList<SongFriendsCircleItem> songs);
    }

    /**
     * Fills songs and returns a paging cursor taken from the last array element: its song id if it
     * parsed, else its raw "id", and -1 for an empty array. An item whose user is found neither in
     * the map nor by getUserInfoAsync is skipped by continue before the cursor step. So if the
     * last of three items lacks a user, the result is -1.
     */
    final int parseSongs(ArrayList<SongFriendsCircleItem> songs, JSONArray array, SparseArray<UserInfo> userInfoMap) throws JSONException {
        int lastId = -1;
        int size = array.length();
        for (int i = 0; i < size; ++i) {
            JSONObject item = array.getJSONObject(i);
            SongFriendsCircleItem scItem = SongFriendsCircleItem.parseSongFriendsItemFromJson(item);
            if (scItem != null) {
                // Each added item is marked with modify 1 and touched into SongCache.
                scItem.modify = 1;
                UserInfo userInfo = null;
                if (userInfoMap != null)
                    userInfo = userInfoMap.get(scItem.mUid);
                if (userInfo == null)
                    userInfo = UserInfoManager.getInstance().getUserInfoAsync(scItem.mUid, null, null);
                if (userInfo == null)
                    continue;
                scItem.mUserInfo = userInfo;
                songs.add(scItem);
                SongCache.getInstance().touch(scItem);
            }
            if (i == size - 1) {
                if (scItem != null)
                    lastId = scItem.mSong.getSongId();
                else if (item != null && item.has("id"))
                    lastId = item.getInt("id");
            }
        }
        return lastId;
    }


}
