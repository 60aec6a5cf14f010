/*
 * Handles a delete-song reply. When response_data is true, it lowers the stored song count,
 * removes the song from FriendsCircleDao and from the stick-song ids, and turns on showToast. It
 * then posts the request's BusEvent with the outcome flags set.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.FriendsCircleDao;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.StickSongManager;
import com.quavovo.hsing.utils.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteSongResponse implements Runnable {
    DeleteSongResponse(DeleteSongCallback parent, int code, String response) {
        this.parent = parent;
        this.code = code;
        this.body = response;
    }

    final DeleteSongCallback parent;
    final int code;
    final String body;

    @Override
    public void run() {
        // A non-200 code sets netInvalid. A 200 whose body won't parse, or that lacks a boolean
        // response_data, sets parseFailed. In every case the same event is posted at the end.
        if (code == 200) {
            // showToast is turned on only once the server confirms the deletion, so a false
            // response_data posts with it off.
            parent.request.state.showToast = false;
            try {
                JSONObject rootObject = new JSONObject(body);
                boolean deleteSuccess = rootObject.getBoolean("response_data");
                if (deleteSuccess) {
                    parent.request.state.showToast = true;
                    int userSongCount = UserPrefs.getInstance().getMusicAmount();
                    userSongCount--;
                    // The count is clamped at zero: a stored 0 would drop to -1 and is written as
                    // 0 instead.
                    if (userSongCount < 0) {
                        UserPrefs.getInstance().setMusicAmount(0);
                    } else {
                        UserPrefs.getInstance().setMusicAmount(userSongCount);
                    }
                    FriendsCircleDao.getInstance(HSingApplication.getInstance()).deleteItem(parent.request.songId);
                    // Integer.valueOf makes the call remove the matching id value, so the int is
                    // never taken as a list index.
                    StickSongManager.getInstance().getStickSongIds().remove(Integer.valueOf(parent.request.songId));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                parent.request.state.parseFailed = true;
            }
        } else {
            parent.request.state.netInvalid = true;
        }
        EventBus.getDefault().post(parent.request.state);
    }
}
