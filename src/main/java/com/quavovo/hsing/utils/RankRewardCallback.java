/*
 * Turns the HTTP reply of a rank reward request into exactly one EventBus event 6503, which
 * carries the caller's extras in extraC. A status other than 200 sets netInvalid, a successful
 * reply with a data array yields a RankReward list in extraB with showToast set, and a JSON error
 * sets parseFailed.
 */
package com.quavovo.hsing.utils;

import android.os.Bundle;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.RankReward;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RankRewardCallback implements HttpRequest.ResponseListener2 {

    final CharmPopularityRankManager owner;
    final Bundle extras;

    RankRewardCallback(CharmPopularityRankManager owner, Bundle extras) {
        this.owner = owner;
        this.extras = extras;
    }

    @Override
    public void onResponse(int status, String result, int bytes_written,
                           Object extra) {
        EventBus.BusEvent event = new EventBus.BusEvent(6503);
        event.showToast = false;
        event.extraC = extras;
        if (status != 200) {
            event.netInvalid = true;
        } else {
            try {
                JSONObject object = new JSONObject(result);
                // A reply that is not a success, or that has no data array, still posts the event,
                // with showToast false and no list.
                if (ResponseParser.isSuccess(object)) {
                    JSONArray jsonArray = ResponseParser.getResponseDataArray(object);
                    if (jsonArray != null) {
                        List<RankReward> data = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject o = jsonArray.getJSONObject(i);
                            if (o != null) {
                                data.add(RankReward.parseFromJson(o));
                            }
                        }
                        // Set only after the whole array has parsed, so a JSONException partway
                        // through leaves extraB unset.
                        event.showToast = true;
                        event.extraB = data;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                event.parseFailed = true;
            }
        }
        EventBus.getDefault().post(event);
    }
}
