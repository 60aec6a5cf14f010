/*
 * Fills the event handed in at construction from the get_fb_friends reply, then posts it. Every
 * path ends in the single post at the bottom: a good list, an empty list, a refusal code, a parse
 * error or a non-200 status. So whoever waits on the event always hears back once per reply. The
 * event object is shared with its builder and changed in place.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.ContactsUser;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Reply to get_fb_friends, posted as the given event (701): the friends who use the app as
 * contacts in extraB (showToast), showDialog when there are none, or the refusal code in extraB
 * (404 not bound, 408 authorization expired).
 */
class FbFriendsResponseListener implements HttpRequest.ResponseListener2 {
    final EventBus.BusEvent event;

    FbFriendsResponseListener(EventBus.BusEvent event) {
        this.event = event;
    }

    @Override
    public void onResponse(int statusCode, String response, int requestCode, Object tag) {
        if (statusCode == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject json = new JSONObject(response);
                int code = ResponseParser.getResponseCode(json);
                // A positive code is a refusal. Only that code goes into extraB, and the friend
                // list is not read at all.
                if (code > 0) {
                    event.extraB = code;
                } else {
                    ArrayList<ContactsUser> friends = new ArrayList<>();
                    // A reply without a data array gives an empty list, so it ends as showDialog
                    // rather than as a failure.
                    JSONArray array = ResponseParser.getResponseDataArray(json);
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            UserInfo userInfo = UserInfo.parseFromJson(array.getJSONObject(i));
                            ContactsUser user = new ContactsUser();
                            user.uid = userInfo.uid;
                            user.name = userInfo.nick;
                            user.userInfo = userInfo;
                            user.type = ContactsUser.TYPE_HSING_USER;
                            // isFocus comes from the local relation cache at the time of parsing,
                            // not from the reply.
                            user.isFocus = UserRelationManager.getInstance().isFocused(userInfo.uid);
                            friends.add(user);
                        }
                    }
                    if (friends.isEmpty()) {
                        event.showDialog = true;
                    } else {
                        event.showToast = true;
                        event.extraB = friends;
                    }
                }
            } catch (Exception e) {
                // Any error, even one midway through the array, drops the friends built so far;
                // only parseFailed is set.
                event.parseFailed = true;
            }
        } else {
            // Any status but 200 is reported as netInvalid without reading the body.
            event.netInvalid = true;
        }
        EventBus.getDefault().post(event);
    }
}
