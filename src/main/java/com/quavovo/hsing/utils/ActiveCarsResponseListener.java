/*
 * Handles the reply to the active-cars request for an ActiveCarManager. Each element of
 * response_data is parsed by Gson into an ActiveCarsItem and stored in the manager's activeCars
 * under its id, and then requestUsingCar() runs. Any other outcome hands the manager itself to
 * executeShort.
 */
package com.quavovo.hsing.utils;

import com.google.gson.Gson;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.model.ActiveCarsItem;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Answer to car.GetActiveCars: fills the manager's cars by id and then asks which one the user
 * drives. A failed request is retried through the manager's delayed run().
 */
class ActiveCarsResponseListener implements HttpRequest.ResponseListener2 {
    final ActiveCarManager manager;

    ActiveCarsResponseListener(ActiveCarManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(int responseCode, String data, int action, Object tag) {
        if (responseCode == HttpURLConnection.HTTP_OK) {
            try {
                // optJSONArray gives null when the key is missing or is not an array, and that
                // case falls through to the retry.
                JSONArray array = new JSONObject(data).optJSONArray("response_data");
                if (array != null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        ActiveCarsItem item = gson.fromJson(array.getJSONObject(i).toString(), ActiveCarsItem.class);
                        // An id seen twice keeps the later item; items stored before an exception
                        // stay in the map.
                        manager.activeCars.put(item.getId(), item);
                    }
                    manager.requestUsingCar();
                    return;
                }
            } catch (Exception e) {
                LogUtil.error("ActiveCarManager", "bad active cars: " + e);
            }
        }
        // Reached on a non-200 code, a missing array, or any exception while parsing.
        ThreadManager.getInstance().executeShort(manager);
    }
}
