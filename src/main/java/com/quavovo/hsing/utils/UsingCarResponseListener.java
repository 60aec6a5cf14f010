/*
 * Reads a car.getUserUsingCar reply and hands the car id to ActiveCarManager.setCar; non-200
 * replies are ignored, and unparsable bodies are only logged.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Answer to car.getUserUsingCar: the car the user drives becomes the manager's current car.
 */
class UsingCarResponseListener implements HttpRequest.ResponseListener2 {
    final ActiveCarManager manager;

    UsingCarResponseListener(ActiveCarManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(int responseCode, String data, int action, Object tag) {
        if (responseCode != HttpURLConnection.HTTP_OK) return;
        try {
            JSONObject json = new JSONObject(data);
            JSONObject car = json.optJSONObject("response_data");
            // response_data is either an object, read as car_id and then id, or a bare number;
            // e.g. {"id":4} gives 4, and a missing value gives 0.
            int carId = car != null ? car.optInt("car_id", car.optInt("id")) : json.optInt("response_data");
            manager.setCar(carId);
        } catch (Exception e) {
            LogUtil.error("ActiveCarManager", "bad using car: " + e);
        }
    }
}
