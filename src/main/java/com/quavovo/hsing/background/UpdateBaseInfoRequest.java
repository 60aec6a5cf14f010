/*
 * Sends one profile field change. The constructor prepares the result BusEvent with type as
 * payload. updateBaseInfo posts key set to value.toString() along with the user's credentials and
 * passes the reply to UpdateUserInfoCallback.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;

public class UpdateBaseInfoRequest {
    public UpdateBaseInfoRequest(int type, String key, Object value, Object extra) {
        this.type = type;
        this.key = key;
        this.value = value;
        this.extra = extra;
        state = new BusEvent(401);
        state.showToast = false;
        state.payload = type;
    }

    int type;
    /**
     * key is the parameter name sent to the server, while type only decides how
     * UpdateUserInfoResponse updates the local profile. The two are independent inputs from the
     * caller.
     */
    private String key;
    /**
     * value must be non-null, since updateBaseInfo calls toString on it.
     */
    Object value;
    Object extra;
    BusEvent state;

    public void updateBaseInfo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "UpdateBaseInfo");
        params.put("uid", "" + HSingApplication.getInstance().getUserId());
        params.put("token", "" + HSingApplication.getInstance().getToken());
        params.put(key, value.toString());
        HttpRequest.request(AppUrls.indexPhpUrl, "UpdateBaseInfo", HttpRequest.HttpMethod.POST, params, new UpdateUserInfoCallback(this), 0, null);
    }
}
