/*
 * Parses the hot-topic response for UploadWorksActivity. On HTTP 200 it reads the JSON body. If
 * ResponseParser finds no error message, it builds one TopicHotModel per entry of the
 * response_data array, copies topic and listenNum as strings, and hands the list to
 * updateHotTopics.
 */
package com.quavovo.hsing.activity;

import android.text.TextUtils;

import com.quavovo.hsing.model.TopicHotModel;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TopicHotResponseListener implements HttpRequest.ResponseListener2 {

  final UploadWorksActivity activity;

  TopicHotResponseListener(UploadWorksActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(int responseCode, String response, int method, Object context) {
    // Only code 200 is handled; any other code leaves the activity's topics as they were.
    switch (responseCode) {
      case 200: {
        try {
          JSONObject rawObject = new JSONObject(response);
          String error = ResponseParser.getErrorMessage(rawObject);
          if (TextUtils.isEmpty(error)) {
            JSONArray response_datas = rawObject.optJSONArray("response_data");
            ArrayList<TopicHotModel> models = new ArrayList<>();
            // A missing response_data array still reaches updateHotTopics, with an empty list.
            if (response_datas != null) {
              for (int i = 0; i < response_datas.length(); i++) {
                JSONObject itemObject = (JSONObject) response_datas.get(i);
                TopicHotModel model = new TopicHotModel();
                model.setTopic(itemObject.optString("topic"));
                model.setListenNum(itemObject.optString("listenNum"));
                models.add(model);
              }
            }

            activity.updateHotTopics(models);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
      }
    }
  }
}
