/*
 * HTTP callback that pulls a car id out of a successful JSON response and asks the
 * ActiveCarManager it was built with to fetch that car's file.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IdResponseCallback implements HttpRequest.ResponseListener2 {
    final ActiveCarManager manager;

    IdResponseCallback(ActiveCarManager activeCarManager) {
        this.manager = activeCarManager;
    }

    @Override
    public void onResponse(int code, String response, int from, Object data) {
        // A non-200 code, a failed ResponseParser check, a missing response_data array or a
        // missing first entry all end quietly with no call; malformed JSON is only logged.
        if (code == 200) {
            try {
                JSONObject obj = new JSONObject(response);
                if (ResponseParser.isSuccess(obj)) {
                    JSONArray dataArray = obj.optJSONArray("response_data");
                    if (dataArray != null) {
                        JSONObject item = dataArray.optJSONObject(0);
                        if (item != null) {
                            // optInt gives 0 when id is absent, so getCarFile still runs, with 0.
                            int carId = item.optInt("id");
                            this.manager.getCarFile(Integer.valueOf(carId));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
