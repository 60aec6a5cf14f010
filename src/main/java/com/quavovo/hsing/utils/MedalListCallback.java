/*
 * HTTP callback for MedalUtils.fetchMedalList that parses the medal list JSON into owned and
 * not-owned lists and passes both to the listener. A non-200 status produces no callback. On 200,
 * a non-null listener is always called, possibly with empty lists.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.Medal;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MedalListCallback implements HttpRequest.ResponseListener2{

    final MedalUtils.MedalListListener listener;

    MedalListCallback(MedalUtils.MedalListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(int resCode, String response, int id, Object extraData) {
        // Any other status returns without notifying the listener.
        if (resCode == HttpURLConnection.HTTP_OK) {
            ArrayList<Medal> adornedMedals = new ArrayList<>();
            ArrayList<Medal> unadornedMedals = new ArrayList<>();
            try {
                JSONObject jsonRoot = new JSONObject(response);
                JSONObject jsonStatus = jsonRoot.getJSONObject("response_status");
                // A "code" key inside response_status is treated as failure, leaving both lists
                // empty.
                if (!jsonStatus.has("code")) {
                    JSONArray jsonMedals = jsonRoot.getJSONArray("response_data");
                    // getJSONArray throws when the key is missing, so that case lands in the catch
                    // below instead of this check.
                    if (jsonMedals != null) {
                        int count = jsonMedals.length();
                        for (int i = 0; i < count; i++) {
                            Object object = jsonMedals.get(i);
                            Medal medal = Medal.parseToMedals((JSONObject) object);
                            // mHasOwn picks the bucket: owned medals go to adornedMedals, all
                            // others to unadornedMedals.
                            if (medal.mHasOwn) {
                                adornedMedals.add(medal);
                            } else {
                                unadornedMedals.add(medal);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only logged; the medals gathered before the failure are still
                // passed on below.
                e.printStackTrace();
            }

            if (listener != null) {
                listener.onMedalList(adornedMedals, unadornedMedals);
            }
        }
    }
}
