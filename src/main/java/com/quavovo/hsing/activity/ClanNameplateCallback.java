package com.quavovo.hsing.activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.AppToast;

import org.json.JSONObject;

/**
 * Reply to family.updateBaseInfo from ClanNameplateActivity; the tag is the alias sent. On success
 * the own user takes the alias, event 6828 (payload alias, extraA fid) tells the open spaces, and
 * the screen closes. Otherwise the server's error text shows under the field.
 */
class ClanNameplateCallback implements HttpRequest.ResponseListener2 {
    final ClanNameplateActivity activity;

    ClanNameplateCallback(ClanNameplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int status, String body, int requestCode, Object tag) {
        if (activity.isFinishing()) {
            return;
        }
        ClanNameplateActivity.getLoadingView(activity).hide();
        String error = HSingApplication.getResString(R.string.net_is_invalid_tip);
        if (status == 200 && body != null) {
            try {
                JSONObject statusJson = new JSONObject(body).getJSONObject("response_status");
                if (!statusJson.has("code")) {
                    String alias = (String) tag;
                    int fid = ClanNameplateActivity.getClanFid(activity);
                    ClanNameplateActivity.getMyUserInfo(activity).setFamilyAlias(alias);
                    EventBus.BusEvent event = new EventBus.BusEvent(6828);
                    event.payload = alias;
                    event.extraA = fid;
                    EventBus.getDefault().post(event);
                    AppToast.showText(activity, HSingApplication.getResString(R.string.modify_success));
                    activity.finish();
                    return;
                }
                error = statusJson.optString("error", error);
            } catch (Exception e) {
                error = HSingApplication.getResString(R.string.parse_error);
            }
        }
        ClanNameplateActivity.showErrorFor(activity, error);
    }
}
