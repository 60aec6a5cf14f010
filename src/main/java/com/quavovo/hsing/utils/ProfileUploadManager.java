/*
 * Sends a new user's base profile to the server and tells registered listeners, on the handler's
 * thread, whether it was saved; on success the cached current user gets the same fields. The
 * portrait upload is handed to a long-running background task and reports through its own event,
 * not these listeners. The single instance is made lazily under the class lock and can be dropped
 * with release; listeners of a dropped instance are not carried to the next one.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.HeadPhotoUploader;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.model.Zone;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends the profile a new user fills in (nick, sex, zone, country, birthday) and, once the main
 * screen is up, the portrait cropped for it.
 */
public class ProfileUploadManager {

    public interface ProfileUploadListener {
        void onProfileUploaded(boolean success);
    }

    private static ProfileUploadManager instance;
    /**
     * A copy-on-write list lets the posted dispatch iterate while listeners are added or removed
     * on other threads.
     */
    private final CopyOnWriteArrayList<ProfileUploadListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized ProfileUploadManager getInstance() {
        if (instance == null) {
            instance = new ProfileUploadManager();
        }
        return instance;
    }

    /** Forgets the manager; the next getInstance makes a new one. */
    public static synchronized void release() {
        instance = null;
    }

    public void addListener(ProfileUploadListener listener) {
        // Adding the same listener twice is ignored, so each is told once per upload.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProfileUploadListener listener) {
        listeners.remove(listener);
    }

    /** Uploads the cropped portrait (crop_portrait.jpg); its result comes as event 104. */
    public void uploadPortrait() {
        ThreadManager.getInstance().executeLong(new HeadPhotoUploader());
    }

    public void uploadProfile(final String nick, final int sex, final Zone zone, final Country country, final String birthday) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "UpdateBaseInfo");
        params.put("uid", "" + HSingApplication.getInstance().getUid());
        params.put("token", "" + HSingApplication.getInstance().getToken());
        params.put("nick", nick);
        params.put("sex", sex);
        // Optional fields go into the request only when present: a null zone or country, or a null
        // or empty birthday, sends no key at all.
        if (zone != null) {
            params.put("zone", zone.id);
        }
        if (country != null) {
            params.put("countryZoneCode", country.zoneCode);
        }
        if (!TextUtils.isEmpty(birthday)) {
            params.put("birthday", birthday);
        }
        HttpRequest.request(AppUrls.indexPhpUrl, "UpdateBaseInfo", HttpRequest.HttpMethod.POST, params,
                (statusCode, responseInfo, requestCode, tag) -> {
                    boolean success = false;
                    // success stays false on any status but 200, on a body that is not JSON, or
                    // when the parser reports a refusal.
                    if (statusCode == 200) {
                        try {
                            success = ResponseParser.isSuccess(new JSONObject(responseInfo));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The cached user changes only after the server confirmed, and with the same
                    // rules for missing fields as the request, so it matches what was sent.
                    if (success) {
                        UserInfo user = UserInfoManager.getInstance().getCurrentUser();
                        if (user != null) {
                            user.nick = nick;
                            user.sex = sex;
                            if (zone != null) user.zone = zone.name;
                            if (country != null) user.countryZoneCode = country.zoneCode;
                            if (!TextUtils.isEmpty(birthday)) user.birthday = birthday;
                            UserInfoManager.getInstance().updateUserInfo(user);
                        }
                    }
                    final boolean result = success;
                    // Listeners are called through HttpRequest.handler rather than on the thread
                    // the response arrived on.
                    HttpRequest.handler.post(() -> {
                        for (ProfileUploadListener l : listeners) {
                            l.onProfileUploaded(result);
                        }
                    });
                }, 0, null);
    }
}
