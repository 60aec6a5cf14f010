/*
 * Handles the SearchUser response for SearchAnchorDialog: it closes the progress dialog, rebuilds
 * the owner's users list from response_data, flags users whose uid is in anchorUids and shows
 * either the no-data view or the list. A server error message or a parse failure is reported in a
 * toast.
 */
package com.quavovo.hsing.views;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchUserResponseCallback implements HttpRequest.ResponseListener2 {
    final SearchAnchorDialog owner;

    SearchUserResponseCallback(SearchAnchorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(int statusCode, String responseText, int requestId, Object payload) {
        // Closed before the status check, so a failed request also removes it; a non-200 response
        // otherwise changes nothing.
        DialogHelper.dismissCurrent();
        if (statusCode == 200) {
            try {
                // Cleared before parsing, so a server error leaves an empty list, while a parse
                // failure partway keeps the entries added before it.
                owner.users.clear();
                JSONObject richObject = new JSONObject(responseText);
                JSONObject status = richObject.getJSONObject("response_status");
                if (status.getString("error") == null || status.getString("error").equals("")) {
                    JSONArray dataArray = richObject.getJSONArray("response_data");
                    int len = dataArray.length();
                    int i = 0;
                    while (i < len) {
                        KRoomUserInfo info = new KRoomUserInfo();
                        String dataString = dataArray.get(i).toString();
                        // Each entry is parsed as UserInfo and then copied into a fresh
                        // KRoomUserInfo.
                        KRoomUserInfo.convertKroomFromUserInfo(info, UserInfo.parseFromJson(new JSONObject(dataString)));
                        owner.users.add(info);
                        if (owner.anchorUids.contains(info.getUid())) {
                            info.getPropers().setRoom_anchor(String.valueOf(1));
                        }
                        i++;
                    }
                    if (owner.users.isEmpty()) {
                        owner.noDataView.showNoData();
                    } else {
                        owner.noDataView.hide();
                    }
                    owner.adapter.notifyDataSetChanged();
                    return;
                }
                owner.adapter.notifyDataSetChanged();
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(HSingApplication.getInstance(), status.getString("error"), 0).show();

            } catch (JSONException e) {
                e.printStackTrace();
                owner.adapter.notifyDataSetChanged();
                Toast.makeText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.no_net), 0).show();
            }
        }
    }
}
