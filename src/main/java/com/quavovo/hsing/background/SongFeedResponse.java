/*
 * Parses a GetMySong reply for a MySongRequest on a worker thread, fills the request's event with
 * the song items and then posts it. A first page (songId 0) is saved to FriendsCircleDao, or
 * cleared there when empty. When the songs belong to the current user, the stick state of the
 * first two items goes to StickSongManager. A status other than 200 sets netInvalid, and a
 * JSONException sets parseFailed.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.FriendsCircleDao;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.SongCache;
import com.quavovo.hsing.utils.StickSongManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SongFeedResponse implements Runnable {
    final SongFeedCallback owner;

    final int statusCode;

    final String body;

    SongFeedResponse(SongFeedCallback owner, int statusCode, String body) {
        this.owner = owner;
        this.statusCode = statusCode;
        this.body = body;
    }

    public void run() {
        if (statusCode == 200) {
            String resultString = new String(body);
            owner.request.message.showToast = false;
            try {
                JSONObject jsonObject = new JSONObject(resultString);
                JSONArray friendMomentArray = jsonObject.getJSONArray("response_data");
                if (friendMomentArray.length() > 0) {
                    ArrayList<SongFriendsCircleItem> items = new ArrayList<SongFriendsCircleItem>();
                    for (int i = 0; i < friendMomentArray.length(); i++) {
                        SongFriendsCircleItem item = SongFriendsCircleItem
                                .parseSongFriendsItemFromJson(friendMomentArray
                                        .getJSONObject(i));
                        // Null items are dropped, and each kept item is passed to SongCache.touch.
                        if (item != null) {
                            items.add(item);
                            SongCache.getInstance().touch(item);
                        }
                    }
                    if (items.size() > 0) {
                        owner.request.message.showToast = true;
                        owner.request.message.extraB = items;
                        // extraA is the raw array length, which exceeds the item count when some
                        // entries parse to null.
                        owner.request.message.extraA = friendMomentArray.length();
                        if (owner.request.songId == 0) {
                            FriendsCircleDao circleDao = FriendsCircleDao.getInstance(HSingApplication.getInstance());
                            circleDao.saveSongs(owner.request.uid, items, owner.request.type);
                        }
                        if (owner.request.uid == HSingApplication.getInstance()
                                .getUid()) {
                            // Only the first two items are checked, and a zero id means that slot
                            // holds no stuck song. For example, an unstuck first item followed by
                            // stuck song 88 gives updateStickIds(0, 88).
                            int sticksId1 = 0, sticksId2 = 0;
                            SongFriendsCircleItem item1 = items.get(0);
                            if (item1.isStick()) {
                                sticksId1 = item1.mSong.SongId;
                            }
                            if (items.size() > 1) {
                                SongFriendsCircleItem item2 = items.get(1);
                                if (item2.isStick()) {
                                    sticksId2 = item2.mSong.SongId;
                                }
                            }

                            StickSongManager.getInstance().updateStickIds(sticksId1,
                                    sticksId2);
                        }
                    }
                } else {
                    // An empty array on a first page sets showDialog and deletes the stored songs
                    // for this uid and type. On a later page it sets extraC to true instead and
                    // leaves storage unchanged.
                    if (owner.request.songId == 0) {
                        owner.request.message.showDialog = true;
                        FriendsCircleDao circleDao = FriendsCircleDao.getInstance(HSingApplication
                                .getInstance());
                        circleDao.deleteSongs(owner.request.uid, owner.request.type);
                    } else {
                        owner.request.message.extraC = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                owner.request.message.parseFailed = true;
            }
        } else {
            owner.request.message.netInvalid = true;
        }
        // Posted after success, empty data, parse failure or a bad status.
        EventBus.getDefault().post(owner.request.message);
    }
}
