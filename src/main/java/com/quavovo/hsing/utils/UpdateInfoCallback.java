/*
 * HTTP callback for the update check that fills the BusEvent it was built with and posts it once
 * per response, with the parsed UpdateInfo on success.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateInfoCallback implements HttpRequest.ResponseListener2 {
    final UpdateUtil updateUtil;
    final EventBus.BusEvent task;

    UpdateInfoCallback(UpdateUtil updateUtil, EventBus.BusEvent busEvent) {
        this.updateUtil = updateUtil;
        this.task = busEvent;
    }

    @Override
    public void onResponse(int code, String response, int forced, Object data) {
        if (code == 200) {
            String value = new String(response);
            LogUtil.info("UpdateUtil", "update info : " + value);
            try {
                UpdateUtil.UpdateInfo info = UpdateUtil.parseUpdateInfo(new JSONObject(value));
                // The raw text is saved only after parsing succeeds, since a JSONException from
                // parseUpdateInfo skips this line.
                SettingsStore.getInstance().setUpdateInfo(value);
                this.task.showToast = true;
                this.task.extraB = info;
            } catch (JSONException e) {
                e.printStackTrace();
                this.task.parseFailed = true;
            }
        } else {
            // Any code other than 200 sets netInvalid, and the event is still posted below in
            // every case.
            this.task.netInvalid = true;
        }
        EventBus.getDefault().post(this.task);
    }
}
