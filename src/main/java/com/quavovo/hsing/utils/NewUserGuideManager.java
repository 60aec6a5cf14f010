package com.quavovo.hsing.utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The new user's guide. A first login turns on the song guide, the KTV guide and the new user's
 * gift. The KTV guide leads through steps kept in the user's settings: entering the guide room
 * (10), the room's guide (11), the order-song guide (12), the hot-song guide (13) and the K room
 * gift (14). Completing step n moves the guide on to n + 1; it never moves back, except when the
 * room is left early (setStep). The awards' dialog shows the newcomer's gift package the server gives
 * when the award is shown (event 10116).
 */
public class NewUserGuideManager {
    private static final String KEY_STEP = "guide_step";
    private static final String KEY_FIRST_LOGIN_DONE = "guide_first_login_done";
    private static final String KEY_SHOW_GIFT = "guide_show_gift";
    private static final String KEY_GIFT_SHOWN = "guide_gift_shown";
    private static final String KEY_KROOM_GIFT_SHOWN = "guide_kroom_gift_shown";

    private static final NewUserGuideManager instance = new NewUserGuideManager();

    private SongFriendsCircleItem guideSong;
    private KRoom guideKRoom;

    public static NewUserGuideManager getInstance() {
        return instance;
    }

    /** The first login of a new account starts the guides, once. */
    public void setFirstLogin(boolean firstLogin) {
        UserPrefs prefs = UserPrefs.getInstance();
        if (!firstLogin || prefs.getBoolean(KEY_FIRST_LOGIN_DONE, false)) {
            return;
        }
        prefs.putBoolean(KEY_FIRST_LOGIN_DONE, true);
        AnalyticsTracker.Companion.saveFirstLoginDay();
        prefs.putBoolean("key_guide_song", true);
        prefs.putBoolean("key_guide_ktv", true);
        prefs.putBoolean(KEY_SHOW_GIFT, true);
        prefs.putInt(KEY_STEP, 0);
    }

    public int getStep() {
        return UserPrefs.getInstance().getInt(KEY_STEP, 0);
    }

    public void setStep(int step) {
        UserPrefs.getInstance().putInt(KEY_STEP, step);
    }

    public int getState() {
        return getStep();
    }

    /** The guide shown at this step is done (SongLibraryFragment's search guide shows once). */
    public void setState(int step) {
        completeStep(step);
    }

    public int getCurrentStep() {
        return getStep();
    }

    public int getCurrentGuide() {
        return getStep();
    }

    /** Step n is done: the guide goes on with n + 1. */
    public void completeStep(int step) {
        if (getStep() < step + 1) {
            setStep(step + 1);
        }
    }

    public void finishGuide(int step) {
        completeStep(step);
    }

    public void setGuideStep(int step) {
        completeStep(step);
    }

    public void onKRoomGuideClick(int step) {
        completeStep(step);
    }

    public void onSongGuideClick(int step) {
        completeStep(step);
    }

    /** The work the song guide points at. */
    public void showGuide(SongFriendsCircleItem item) {
        guideSong = item;
    }

    public SongFriendsCircleItem getGuideSong() {
        return guideSong;
    }

    /** The guide room: the user's own room on the virtual room manager. */
    public KRoom initKRoom() {
        KRoom room = new KRoom();
        room.setRid(HSingApplication.getInstance().getUid());
        room.setRname(HSingApplication.getResString(R.string.new_users_ktv));
        guideKRoom = room;
        return room;
    }

    public KRoom getGuideKRoom() {
        if (guideKRoom == null) {
            return initKRoom();
        }
        return guideKRoom;
    }

    public boolean shouldShowAward() {
        UserPrefs prefs = UserPrefs.getInstance();
        return prefs.getBoolean(KEY_SHOW_GIFT, false) && !prefs.getBoolean(KEY_GIFT_SHOWN, false);
    }

    public void setShowGift(boolean show) {
        UserPrefs.getInstance().putBoolean(KEY_SHOW_GIFT, show);
    }

    public void markGiftShown() {
        UserPrefs.getInstance().putBoolean(KEY_GIFT_SHOWN, true);
        requestAward(4);
    }

    public void markKRoomGiftShown() {
        UserPrefs.getInstance().putBoolean(KEY_KROOM_GIFT_SHOWN, true);
        requestAward(14);
    }

    /**
     * The gift package of an award (4 the new singer's, 14 the K room's): the server gives it and
     * answers its two items (item_name, item_url, item_amount), posted as event 10116.
     */
    private void requestAward(int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "guide.getNewUserAward");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("type", type);
        HttpRequest.request(AppUrls.indexPhpUrl, "guide.getNewUserAward", HttpRequest.HttpMethod.POST, params,
                (status, body, requestCode, tag) -> {
                    try {
                        JSONObject json = new JSONObject(body);
                        JSONArray items = ResponseParser.isSuccess(json) ? ResponseParser.getData(json).optJSONArray("items") : null;
                        if (status == 200 && items != null) {
                            EventBus.BusEvent event = new EventBus.BusEvent(10116);
                            event.showToast = true;
                            event.extraB = items;
                            EventBus.getDefault().post(event);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // No award came: its dialog shows again next time.
                        if (type == 14) {
                            UserPrefs.getInstance().putBoolean(KEY_KROOM_GIFT_SHOWN, false);
                            setStep(14);
                        } else {
                            UserPrefs.getInstance().putBoolean(KEY_GIFT_SHOWN, false);
                            setShowGift(true);
                        }
                    }
                }, 0, null);
    }
}
