package com.quavovo.hsing.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.ListenerItem;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the user's works (today's, per work, unread) and the VIP songs: whether a VIP
 * song may be sung and its purchase with a music ticket or coins. Every result goes to all
 * registered callbacks, which tell theirs apart by the id and type they passed.
 */
public class ListenerManager {

    /**
     * The results. Each screen names them in its own words; each name hands on to the next one of
     * its kind, so a screen gets the result under whichever name it implements.
     */
    public interface VipSongCallback {
        /** A count: success, the count, the type asked for. */
        default void onUnreadCountResult(boolean success, int result, int type) {
            onListenerCountResult(success, result, type);
        }

        default void onListenerCountResult(boolean success, int result, int type) {
            onRoomStatus(success, result, type);
        }

        default void onRoomStatus(boolean success, int result, int type) {
            onVoteResult(success, result, type);
        }

        default void onVoteResult(boolean success, int result, int type) {
            onRoomStateChanged(success, result, type);
        }

        default void onRoomStateChanged(boolean success, int result, int type) {
        }

        /** A purchase: success, whether the user now owns the song, the caller's position, its type. */
        default void onPurchaseResult(boolean success, boolean owner, int position, int type) {
            onFollowStateChanged(success, owner, position, type);
        }

        default void onFollowStateChanged(boolean success, boolean owner, int position, int type) {
            onListenerStateResult(success, owner, position, type);
        }

        default void onListenerStateResult(boolean success, boolean owner, int position, int type) {
            onListLoaded(success, owner, position, type);
        }

        default void onListLoaded(boolean success, boolean owner, int position, int type) {
        }

        /** A check: success, whether the song may be sung, the caller's position, its type. */
        default void onPlayPermission(boolean success, boolean playable, int position, int type) {
            onPayResult(success, playable, position, type);
        }

        default void onPayResult(boolean success, boolean playable, int position, int type) {
            onFollowChanged(success, playable, position, type);
        }

        default void onFollowChanged(boolean success, boolean playable, int position, int type) {
            onFansStateResult(success, playable, position, type);
        }

        default void onFansStateResult(boolean success, boolean playable, int position, int type) {
            onSignInResult(success, playable, position, type);
        }

        default void onSignInResult(boolean success, boolean playable, int position, int type) {
        }

        /** Today's listeners: success, today's and all listeners, the newest. */
        default void onTodayListenersResult(boolean success, int today, int total, ArrayList<ListenerItem> items) {
            onRoomUpdate(success, today, total, items);
        }

        default void onRoomUpdate(boolean success, int today, int total, ArrayList<ListenerItem> items) {
            onNewListenersResult(success, today, total, items);
        }

        default void onNewListenersResult(boolean success, int today, int total, ArrayList<ListenerItem> items) {
            onActiveSongsLoaded(success, today, total, items);
        }

        default void onActiveSongsLoaded(boolean success, int today, int total, ArrayList<ListenerItem> items) {
            onRoomMembersUpdated(success, today, total, items);
        }

        default void onRoomMembersUpdated(boolean success, int today, int total, ArrayList<ListenerItem> items) {
        }

        /** A page of today's listeners: counts, success, the cursor of the next page, the page. */
        default void onTodayListenersPage(int today, int total, boolean success, long cursor, ArrayList<ListenerItem> items) {
            onRoomMembers(today, total, success, cursor, items);
        }

        default void onRoomMembers(int today, int total, boolean success, long cursor, ArrayList<ListenerItem> items) {
            onListenersResult(today, total, success, cursor, items);
        }

        default void onListenersResult(int today, int total, boolean success, long cursor, ArrayList<ListenerItem> items) {
            onSongsLoaded(today, total, success, cursor, items);
        }

        default void onSongsLoaded(int today, int total, boolean success, long cursor, ArrayList<ListenerItem> items) {
            onListenerListChanged(today, total, success, cursor, items);
        }

        default void onListenerListChanged(int today, int total, boolean success, long cursor, ArrayList<ListenerItem> items) {
        }

        /** A page of one work's listeners (or of the VIP songs): the id, counts, success, cursor, page. */
        default void onSongListenersPage(int id, int today, int total, boolean success, long cursor, ArrayList<ListenerItem> items) {
            onRoomInfo(id, today, total, success, cursor, items);
        }

        default void onRoomInfo(int id, int today, int total, boolean success, long cursor, ArrayList<ListenerItem> items) {
            onListenersPageResult(id, today, total, success, cursor, items);
        }

        default void onListenersPageResult(int id, int today, int total, boolean success, long cursor, ArrayList<ListenerItem> items) {
            onVipSongsLoaded(id, today, total, success, cursor, items);
        }

        default void onVipSongsLoaded(int id, int today, int total, boolean success, long cursor, ArrayList<ListenerItem> items) {
            onListenerListUpdated(id, today, total, success, cursor, items);
        }

        default void onListenerListUpdated(int id, int today, int total, boolean success, long cursor, ArrayList<ListenerItem> items) {
        }
    }

    private static final ListenerManager instance = new ListenerManager();
    private final CopyOnWriteArrayList<VipSongCallback> callbacks = new CopyOnWriteArrayList<>();

    public static ListenerManager getInstance() {
        return instance;
    }

    public void addCallback(VipSongCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(VipSongCallback callback) {
        callbacks.remove(callback);
    }

    public void addListener(VipSongCallback callback) {
        addCallback(callback);
    }

    public void removeListener(VipSongCallback callback) {
        removeCallback(callback);
    }

    private HashMap<String, Object> params(String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        return params;
    }

    /** Posts action and hands the answer's data (null on failure) to the result on the main thread. */
    private void post(String action, HashMap<String, Object> params, final DataResult result) {
        HttpRequest.request(AppUrls.indexPhpUrl, action, HttpRequest.HttpMethod.POST, params,
                (statusCode, responseInfo, requestCode, tag) -> {
                    JSONObject data = null;
                    if (statusCode == 200) {
                        try {
                            JSONObject body = new JSONObject(responseInfo);
                            if (ResponseParser.isSuccess(body)) {
                                data = body.optJSONObject("response_data");
                                if (data == null) {
                                    data = new JSONObject();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    final JSONObject answer = data;
                    HttpRequest.handler.post(() -> result.onData(answer));
                }, 0, null);
    }

    private interface DataResult {
        void onData(JSONObject data);
    }

    private static ArrayList<ListenerItem> parseItems(JSONObject data) {
        ArrayList<ListenerItem> items = null;
        JSONArray list = data == null ? null : data.optJSONArray("list");
        if (list != null) {
            items = new Gson().fromJson(list.toString(), new TypeToken<ArrayList<ListenerItem>>() {
            }.getType());
        }
        return items == null ? new ArrayList<>() : items;
    }

    /** Today's and all listeners with the newest page. */
    public void requestTodayListeners() {
        HashMap<String, Object> params = params("listen.getTodayListeners");
        params.put("cursor", 0);
        post("listen.getTodayListeners", params, data -> {
            ArrayList<ListenerItem> items = parseItems(data);
            for (VipSongCallback c : callbacks) {
                c.onTodayListenersResult(data != null, data == null ? 0 : data.optInt("today"),
                        data == null ? 0 : data.optInt("total"), items);
            }
        });
    }

    /** The page of today's listeners after cursor (0 for the first). */
    public void requestMoreTodayListeners(long cursor) {
        HashMap<String, Object> params = params("listen.getTodayListeners");
        params.put("cursor", cursor);
        post("listen.getTodayListeners", params, data -> {
            ArrayList<ListenerItem> items = parseItems(data);
            for (VipSongCallback c : callbacks) {
                c.onTodayListenersPage(data == null ? 0 : data.optInt("today"), data == null ? 0 : data.optInt("total"),
                        data != null, data == null ? cursor : data.optLong("cursor"), items);
            }
        });
    }

    /** The page of a work's listeners after cursor. */
    public void requestSongListeners(final int songId, long cursor) {
        HashMap<String, Object> params = params("listen.getSongListeners");
        params.put("sid", songId);
        params.put("cursor", cursor);
        post("listen.getSongListeners", params, data -> {
            ArrayList<ListenerItem> items = parseItems(data);
            for (VipSongCallback c : callbacks) {
                c.onSongListenersPage(songId, data == null ? 0 : data.optInt("today"), data == null ? 0 : data.optInt("total"),
                        data != null, data == null ? cursor : data.optLong("cursor"), items);
            }
        });
    }

    /** The count of listeners not seen yet, of the given list type. */
    public void requestUnreadCount(final int type) {
        HashMap<String, Object> params = params("listen.getUnreadCount");
        params.put("type", type);
        post("listen.getUnreadCount", params, data -> {
            for (VipSongCallback c : callbacks) {
                c.onUnreadCountResult(data != null, data == null ? 0 : data.optInt("count"), type);
            }
        });
    }

    /** The VIP songs the user sang, with how many free ones are left. */
    public void requestVipSongs(final int type) {
        HashMap<String, Object> params = params("song.getVipSongs");
        params.put("type", type);
        post("song.getVipSongs", params, data -> {
            ArrayList<ListenerItem> items = parseItems(data);
            for (VipSongCallback c : callbacks) {
                c.onSongListenersPage(type, data == null ? 0 : data.optInt("page"), data == null ? 0 : data.optInt("free_residue"),
                        data != null, data == null ? 0 : data.optLong("total"), items);
            }
        });
    }

    /** Whether the user may sing the VIP song musicId; position and type come back with the answer. */
    public void queryVipSong(int musicId, final int position, final int type) {
        HashMap<String, Object> params = params("song.checkVipSong");
        params.put("mid", musicId);
        post("song.checkVipSong", params, data -> {
            for (VipSongCallback c : callbacks) {
                c.onPlayPermission(data != null, data != null && data.optInt("playable") == 1, position, type);
            }
        });
    }

    public void requestSongInfo(int musicId, int position, int type) {
        queryVipSong(musicId, position, type);
    }

    /** Buys the song musicId with a music ticket (payType 2) or coins (1). */
    public void submitRequest(int musicId, int payType, final int position, final int type) {
        HashMap<String, Object> params = params("song.buyVipSong");
        params.put("mid", musicId);
        params.put("pay_type", payType);
        post("song.buyVipSong", params, data -> {
            boolean owner = data != null && data.optInt("owner", 1) == 1;
            if (data != null) {
                UserInfoManager.getInstance().requestUserInfo((UserInfoManager.Callback) null);
            }
            for (VipSongCallback c : callbacks) {
                c.onPurchaseResult(data != null, owner, position, type);
            }
        });
    }
}
