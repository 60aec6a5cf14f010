/*
 * Turns a JSON response of face tools into one list and hands it to the face effect manager, which
 * clears face effects missing from it. A response with an empty error string builds the list: a
 * leading "none" entry, then every tool from each HandTool parsed out of response_data. Any JSON
 * or parsing failure is printed and the update is dropped.
 */
package com.quavovo.hsing.room.live.controller;

import androidx.lifecycle.Observer;

import com.valtemex.hsing.R;
import com.google.gson.Gson;
import com.quavovo.hsing.model.FUTool;
import com.quavovo.hsing.model.HandTool;
import com.quavovo.hsing.utils.FaceEffectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONObject;

public final class FaceToolObserver<T> implements Observer<T> {
    @Override
    public final void onChanged(T t) {
        JSONObject response = (JSONObject) t;
        try {
            JSONObject status = response.getJSONObject("response_status");
            // A missing error key makes getString throw into the catch, so only an empty error
            // string lets the list be built.
            if (status.getString("error") == null || Objects.equals(status.getString("error"), "")) {
                JSONObject data = response.getJSONObject("response_data");
                ArrayList<FUTool> list = new ArrayList<>();
                // Leading "none" entry so no face tool can be chosen
                FUTool noneTool = new FUTool();
                noneTool.id = -1L;
                noneTool.downloadState = 1;
                noneTool.preview_id = R.drawable.face_tool_none;
                noneTool.kind = 2;
                noneTool.source_img = "none";
                list.add(noneTool);
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each value is parsed from its string form; a value that parses to null or
                    // has no list adds no tools.
                    HandTool handTool = new Gson().fromJson(data.getString(key), HandTool.class);
                    if ((handTool != null ? handTool.list : null) != null) {
                        list.addAll(handTool.list);
                    }
                }
                // Reached only after every key has parsed, so one bad entry throws and nothing is
                // cleared.
                FaceEffectManager.getInstance().clearMissingFaceEffect(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
