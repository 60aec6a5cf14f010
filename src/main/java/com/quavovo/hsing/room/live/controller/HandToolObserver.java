/*
 * Parses a JSON response of hand tools into one HandTool per response_data key, stamps each with
 * its key as its type, and passes the list to the face effect manager to prune hand effects. A
 * non-empty error or any failure leaves effects untouched.
 */
package com.quavovo.hsing.room.live.controller;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.quavovo.hsing.model.HandTool;
import com.quavovo.hsing.utils.FaceEffectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONObject;

public final class HandToolObserver<T> implements Observer<T> {
    @Override
    public final void onChanged(T t) {
        JSONObject response = (JSONObject) t;
        try {
            JSONObject status = response.getJSONObject("response_status");
            if (status.getString("error") == null || Objects.equals(status.getString("error"), "")) {
                JSONObject data = response.getJSONObject("response_data");
                ArrayList<HandTool> list = new ArrayList<>();
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    HandTool handTool = new Gson().fromJson(data.getString(key), HandTool.class);
                    // The key of each entry is its numeric type
                    handTool.type = Long.parseLong(key);
                    list.add(handTool);
                }
                FaceEffectManager.getInstance().pruneHandEffects(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
