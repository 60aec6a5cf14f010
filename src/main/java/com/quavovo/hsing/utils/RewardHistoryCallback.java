/*
 * Turns a reward history HTTP reply into event 6504, tagged with the request id this callback was
 * created for, and always posts it. A 200 reply that reports success puts a parsed RewardHistory
 * in extraB and sets showToast. Malformed JSON sets parseFailed, and any other status sets
 * netInvalid.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.RewardHistory;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

class RewardHistoryCallback implements HttpRequest.ResponseListener2 {
    final CharmPopularityRankManager owner;

    RewardHistoryCallback(CharmPopularityRankManager owner, int requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    final int requestId;

    @Override
    public void onResponse(int statusCode, String result, int cookie, Object extraData) {
        EventBus.BusEvent event = new EventBus.BusEvent(6504);
        event.payload = requestId;
        event.showToast = false;
        if (statusCode == 200) {
            try {
                JSONObject object = new JSONObject(result);
                // A well-formed reply that the server marks unsuccessful leaves every flag false
                // and extraB empty, so subscribers can tell it apart from network and parse
                // failures.
                if (ResponseParser.isSuccess(object)) {
                    RewardHistory history = RewardHistory.parseFromJson(ResponseParser.getResponseData(object));
                    event.showToast = true;
                    event.extraB = history;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                event.parseFailed = true;
            }
        } else {
            event.netInvalid = true;
        }
        EventBus.getDefault().post(event);
    }
}
