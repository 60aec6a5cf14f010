/*
 * Singleton that serves song items from a memory LRU cache, falls back to FriendsCircleDao, and on
 * every getSong call also sends a GetSongInfo request whose reply goes to
 * SongFriendsResponseHandler with the caller's callback and tag. getSong therefore returns what it
 * already holds at once, or null, and the callback delivers the server result later. removeSong
 * clears a song from both the cache and the database.
 */
package com.quavovo.hsing.utils;

import androidx.collection.LruCache;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.FriendsCircleDao;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;

public class SongCache {
    private LruCache<Integer, SongFriendsCircleItem> cache;

    private static volatile SongCache instance;
    public static SongCache getInstance(){
        if(null == instance) {
            synchronized (SongCache.class){
                if(null == instance){
                    instance = new SongCache();
                }
            }
        }
        return instance;

    }

    private SongCache(){
        // LruCache counts one per entry unless sizeOf is overridden, so this holds up to 1024
        // songs before evicting the least recently used.
        cache = new LruCache<>(1024);
    }

    public void removeSong(int songId){
        removeFromCache(songId);
        FriendsCircleDao.getInstance(HSingApplication.getContext()).deleteSong(songId);
    }

    private void removeFromCache(int songId){
        cache.remove(songId);
    }

    public SongFriendsCircleItem getFromCache(int songId){
        return cache.get(songId);
    }

    private void putInCache(SongFriendsCircleItem item) {
        cache.put(item.mSong.getSongId(), item);

    }

    private void requestSongInfo(int songId, SongInfoCallback callback, Object tag) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "GetSongInfo");
        params.put("uid", HSingApplication.getContext().getUid());
        params.put("token", HSingApplication.getContext().getToken());
        params.put("sid", songId);
        // The request type is 0 and the caller's tag travels as the extra, so the handler can
        // return it to the callback.
        HttpRequest.request(AppUrls.BASE_URL, "GetSongInfo", HttpRequest.HttpMethod.GET, params, new SongFriendsResponseHandler(this, songId, callback), 0, tag);
    }

    /**
     * Re-putting the item marks it as most recently used in the LRU order and stamps its modify
     * time.
     */
    public void touch(SongFriendsCircleItem item) {
        putInCache(item);
        item.modify = System.currentTimeMillis();
    }

    public SongFriendsCircleItem getSong(int songId, SongInfoCallback callback, Object tag) {

        SongFriendsCircleItem item = getFromCache(songId);
        // A cached item without mUserInfo counts as a miss, so the database is consulted next.
        if (item != null && item.mUserInfo != null) {
            requestSongInfo(songId, callback, tag);
            return item;
        }

        item = FriendsCircleDao.getInstance(HSingApplication.getContext()).getSong(songId);
        // Only a database item that has user info is promoted into the cache.
        if (item != null && item.mUserInfo != null) {
            putInCache(item);
            requestSongInfo(songId, callback, tag);
            return item;
        }

        requestSongInfo(songId, callback, tag);
        return null;
    }

    public interface SongInfoCallback {
        void onSongInfo(boolean success, int responseMsg, int songId, SongFriendsCircleItem item, Object extraObj);
    }
}
