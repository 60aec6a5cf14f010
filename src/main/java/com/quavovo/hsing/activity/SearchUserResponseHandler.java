/*
 * Handles the user-search HTTP response for SearchUserActivity2. It turns the response_data array
 * into UserInfo objects, loads them into the activity's adapter, and shows the no-result view when
 * the list is empty. A server error text or a JSON parse failure ends in a toast instead. A status
 * code other than 200 is ignored with no message.
 */
package com.quavovo.hsing.activity;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchUserResponseHandler implements HttpRequest.ResponseListener2 {
    final SearchUserActivity2 activity;

    SearchUserResponseHandler(SearchUserActivity2 searchUserActivity) {
        this.activity = searchUserActivity;
    }

    @Override // com.quavovo.hsing.utils.http.HttpRequest.ResponseListener2
    public void onResponse(int code, String response, int requestId, Object extra) {
        // The loading dialog is hidden before the finishing check, so it is dismissed even when
        // the activity is closing.
        if (this.activity.loadingDialog13 != null) {
            this.activity.loadingDialog13.hide();
        }
        if (this.activity.isFinishing()) {
            return;
        }
        if (code == 200) {
            try {
                JSONObject json = new JSONObject(response);
                JSONObject status = json.getJSONObject("response_status");
                // A response_status without an "error" key makes getString throw JSONException,
                // which lands in the catch below and shows the no-network toast.
                if (status.getString("error") != null && !status.getString("error").equals("")) {
                    Toast.makeText(this.activity, status.getString("error"), 0).show();
                    return;
                }
                JSONArray data = json.getJSONArray("response_data");
                ArrayList<UserInfo> users = new ArrayList<>();
                int length = data.length();
                for (int i = 0; i < length; i++) {
                    // Each element is turned back into text and parsed again, so every entry must
                    // be a JSON object.
                    users.add(UserInfo.parseFromJson(new JSONObject(data.get(i).toString())));
                }
                // setItems runs even for an empty list, so the results of an earlier search are
                // replaced rather than kept.
                this.activity.adapter.setItems(users);
                if (users.isEmpty()) {
                    this.activity.noDataView.showNoResult();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this.activity, ResourceHelper.getInstance().getString(R.string.no_net), 0).show();
            }
        }
    }
}
