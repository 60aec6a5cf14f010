/*
 * Runnable that reports a received rocket message to a remote endpoint. The constructor fixes the
 * rocket type, receipt time and callback string. run builds form parameters from the current
 * user's uid and token, the room id when a room is open, and a JSON extra_data. It then sends them
 * as a POST through HttpRequest with the action rocket.appReport.
 */
package com.quavovo.hsing.utils;

import JNI.pack.RoomFacade;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class RocketReportTask implements Runnable {

    RocketReportTask(int rocketType, long receivedTime, String callback) {
        this.rocketType = rocketType;
        this.receivedTime = receivedTime;
        this.callback = callback;
    }

    final int rocketType;

    final long receivedTime;

    final String callback;

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "rocket.appReport");
        KRoomInfo roomInfo = RoomFacade.getRoomInfo();
        // rid is left out entirely when no room info is available.
        if (roomInfo != null) {
            params.put("rid", roomInfo.getRoomId());
        }
        params.put("platform", "2");
        params.put("rocket_type", this.rocketType);
        params.put("received_msg_time", this.receivedTime);
        JSONObject jsonObject = new JSONObject();
        try {
            // extra_data becomes the JSON text of this object, e.g. {"callback":"abc"}; a null
            // callback leaves the object empty, so {} is sent.
            jsonObject.put("callback", this.callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("extra_data", jsonObject.toString());
        HttpRequest.sendRequest("https://report.example/index.php", "rocket.appReport", HttpRequest.HttpMethod.POST, params, null, 0, null);
    }
}
