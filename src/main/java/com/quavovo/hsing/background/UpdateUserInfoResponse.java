/*
 * Applies a profile-update reply. When response_data is true, it copies the new value into the
 * current UserInfo according to the request type and saves it through UserInfoManager. It also
 * posts a separate profile event. It always finishes by posting the request's BusEvent with
 * showToast, parseFailed or netInvalid set.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateUserInfoResponse implements Runnable {
    UpdateUserInfoResponse(UpdateUserInfoCallback owner, int code, String body) {
        this.owner = owner;
        this.code = code;
        this.body = body;
    }

    final UpdateUserInfoCallback owner;
    final int code;
    final String body;

    @Override
    public void run() {
        if (code == 200) {
            owner.request.state.showToast = false;
            try {
                JSONObject rootObject = new JSONObject(body);
                boolean success = rootObject.getBoolean("response_data");
                if (success) {
                    owner.request.state.showToast = true;
                    // extraB starts as the sent value, and type 3 replaces it with extra. extraC
                    // echoes the type for types 1 to 5.
                    owner.request.state.extraB = owner.request.value;
                    UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
                    switch (owner.request.type) {
                        case 1:
                            userInfo.nick = owner.request.value.toString();
                            owner.request.state.extraC = 1;
                            break;
                        case 2:
                            // Type 2 casts value to Integer and type 5 casts it to String, so
                            // callers must pass those types. Only JSONException is caught here.
                            userInfo.sex = (Integer) owner.request.value;
                            owner.request.state.extraC = 2;
                            break;
                        case 3:
                            // For type 3, the local zone comes from extra, not from the value sent
                            // to the server.
                            userInfo.zone = (String) owner.request.extra;
                            owner.request.state.extraB = owner.request.extra;
                            owner.request.state.extraC = 3;
                            break;
                        case 4:
                            userInfo.sign = owner.request.value.toString();
                            owner.request.state.extraC = 4;
                            break;
                        case 5:
                            userInfo.birthday = (String) owner.request.value;
                            // constellation is recomputed from the new birthday so the two fields
                            // agree.
                            userInfo.constellation = userInfo.getConstellationByBirthday(userInfo.birthday);
                            owner.request.state.extraC = 5;
                            break;
                    }
                    // A type outside 1 to 5 still saves the unchanged profile and posts both
                    // events.
                    UserInfoManager.getInstance().updateUserInfo(userInfo);
                    // This event is posted before the request's own state event.
                    EventBus.getDefault().post(new BusEvent(402));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                owner.request.state.parseFailed = true;
            }
        } else {
            owner.request.state.netInvalid = true;
        }
        EventBus.getDefault().post(owner.request.state);
    }
}
