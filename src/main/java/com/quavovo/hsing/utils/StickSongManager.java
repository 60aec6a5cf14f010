/*
 * Pins and unpins songs for the current user and keeps the ids of pinned songs. requestSetStick
 * and requestDeleteStick send GET requests tagged with cookies 1 and 2 and carry the item along.
 * onResponse maps the cookie to event 10105 or 10106, refreshes the pinned ids from the reply and
 * hands off to handleResult, which shows a toast, updates the item's mStick and posts the event.
 * placeStickSong separately reorders a local list so pinned entries sit at the front, unpinning
 * the third when a new pin pushes it past two.
 */
package com.quavovo.hsing.utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickSongManager implements HttpRequest.ResponseListener2 {
    private static StickSongManager instance = null;
    /**
     * Holds at most two positive ids, as rebuilt by updateStickIds from the latest reply.
     */
    private ArrayList<Integer> stickSongIds = new ArrayList<>();

    private StickSongManager() {
    }

    public static StickSongManager getInstance() {
        if (null == instance) {
            synchronized (StickSongManager.class) {
                if (null == instance) {
                    instance = new StickSongManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the list itself rather than a copy, so callers see later updates, and changes made
     * through it reach this manager.
     */
    public ArrayList getStickSongIds(){
        return stickSongIds;
    }

    public void requestSetStick(SongFriendsCircleItem item) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "setStickSong");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        // The item is passed as extra data and comes back to onResponse as extraData, where
        // handleResult updates its mStick.
        params.put("sid", item.mSong.SongId);
        HttpRequest.request(AppUrls.indexPhpUrl, "setStickSong",
                HttpRequest.HttpMethod.GET, params, this, 1, item);
    }

    /**
     * Replaces the stored ids and drops zero or negative values: (12, 0) leaves only [12].
     */
    public void updateStickIds(int comments,int fans){
        stickSongIds.clear();
        if (comments > 0) {
            stickSongIds.add(comments);
        }

        if (fans > 0) {
            stickSongIds.add(fans);
        }
    }

    public void requestDeleteStick(SongFriendsCircleItem item) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "deleteStickSong");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("sid", item.mSong.SongId);
        HttpRequest.request(AppUrls.indexPhpUrl, "deleteStickSong",
                HttpRequest.HttpMethod.GET, params, this, 2, item);
    }

    @Override
    public void onResponse(int httpStatusCode, String content, int cookie, Object extraData) {
        EventBus.BusEvent event = null;
        // The cookie is the one given to HttpRequest.request: 1 for set, 2 for delete. Any other
        // cookie produces no event, and the reply is ignored.
        switch (cookie) {
            case 1:
                event = new EventBus.BusEvent(10105);
                break;
            case 2:
                event = new EventBus.BusEvent(10106);
                break;
            default:
                break;
        }
        if (null == event) {
            return;
        }
        if (httpStatusCode == 200) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (ResponseParser.isSuccess(jsonObject)) {
                    JSONArray array = ResponseParser.getResponseDataArray(jsonObject);
                    if (null != array) {
                        // extraC gets the array length. The first two entries are read as ids;
                        // missing ones default to 0 and are then dropped by updateStickIds.
                        event.extraC = array.length();
                        int comments = array.length()> 0 ? array.optInt(0) : 0;
                        int fans = array.length()> 1 ? array.optInt(1) : 0;
                        updateStickIds(comments,fans);
                    }

                    event.showToast = true;
                } else {
                    event.resultCode = ResponseParser.getResponseCode(jsonObject);
                    event.errorMessage = ResponseParser.getErrorMessage(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                event.errorMessage = e.getMessage();
            }
        } else {
            event.netInvalid = true;
        }
        // extraB carries the item back even on failure, and handleResult casts it to
        // SongFriendsCircleItem.
        event.extraB = extraData;
        handleResult(event);
    }

    /**
     * Dismisses the current dialog, then gives at most one outcome: a network toast; a success
     * toast with the item updated and the event posted; or the server or parse error message. The
     * event is posted only on success, and only when the item is present.
     */
    private void handleResult(final EventBus.BusEvent event) {
        DialogHelper.dismissCurrent();
        if (event.netInvalid) {
            AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance()
                    .getString(R.string.net_is_invalid_tip));
            return;
        }

        if (event.showToast) {
            // Any showToast event other than 10105 takes the unpin branch, and onResponse creates
            // no code besides 10105 and 10106.
            if (10105 == event.code) {
                AppToast.showText(HSingApplication.getInstance(), HSingApplication.getResString(R.string.be_top_success));
                SongFriendsCircleItem item = (SongFriendsCircleItem) event.extraB;
                if (null != item) {
                    item.mStick = 1;
                    EventBus.getDefault().post(event);
                }
            } else {
                AppToast.showText(HSingApplication.getInstance(), HSingApplication.getResString(R.string.cancel_be_top_success));
                SongFriendsCircleItem item = (SongFriendsCircleItem) event.extraB;
                if (null != item) {
                    EventBus.getDefault().post(event);
                    item.mStick = 0;
                }
            }
        } else if (null != event.errorMessage) {
            AppToast.showText(HSingApplication.getInstance(), event.errorMessage);
        }
    }

    /**
     * 按置顶状态调整条目在列表中的位置
     *
     * @param toStick      置顶状态发生变化的条目
     * @param stickItems   要放置的目标集合
     * @param needMoveDown 为 true 时，若找不到 SongId 更小的非置顶条目，取消置顶的条目不再放回列表
     */
    public void placeStickSong(SongFriendsCircleItem toStick, ArrayList<SongFriendsCircleItem> stickItems,
                               boolean needMoveDown) {
        // A newly pinned item moves to the front. If that makes the third entry a pinned one, that
        // entry becomes the one to unpin and reposition below. With fewer than three entries, or
        // an unpinned third, nothing else moves.
        if (toStick.isStick()) {
            stickItems.remove(toStick);
            stickItems.add(0, toStick);
            // 超过两个置顶时，取消第三个条目的置顶
            toStick = stickItems.size() > 2 ? stickItems.get(2) : null;
            if (null == toStick || !toStick.isStick()) {
                return;
            }
        }
        stickItems.remove(toStick);
        toStick.mStick = 0;
        boolean inserted = false;
        int i = 0;
        // Inserts before the first unpinned entry with a smaller SongId, keeping unpinned entries
        // in descending SongId order. Pinning E in [A*, B*, C(50), D(30)] gives [E*, A*, B*, C,
        // D]. B is now third and pinned, so it is removed and unpinned, and with SongId 45 it
        // lands before D: [E*, A*, C, B, D].
        for (int size = stickItems.size(); i < size; i++) {
            SongFriendsCircleItem item = stickItems.get(i);
            if (!item.isStick() && item.mSong.SongId < toStick.mSong.SongId) {
                inserted = true;
                break;
            }
        }
        // If no smaller SongId is found, i equals the size and the item goes to the end. With
        // needMoveDown it is left out of the list instead.
        if (inserted || !needMoveDown) {
            stickItems.add(i, toStick);
        }
    }
}
