/*
 * Applies a modify-song reply. When response_data is true, it updates the local
 * SongFriendsCircleItem, posts an event for that type and touches SongCache. It always ends by
 * posting the request's own BusEvent with the outcome flags set.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.SongCache;

import org.json.JSONException;
import org.json.JSONObject;

class ModifySongResponse implements Runnable {
    ModifySongResponse(ModifySongCallback owner, int code, String body) {
        this.owner = owner;
        this.code = code;
        this.body = body;
    }

    final ModifySongCallback owner;
    final int code;
    final String body;

    @Override
    public void run() {
        if (code == 200) {
            owner.request.state.showToast = false;
            try {
                JSONObject rootObject = new JSONObject(body);
                boolean checkResult = rootObject.getBoolean("response_data");
                if (checkResult) {
                    owner.request.state.showToast = true;
                    // extraB gives listeners the submitted value, so they don't need to read it
                    // back from the item.
                    owner.request.state.extraB = owner.request.value;
                    SongFriendsCircleItem item = (SongFriendsCircleItem) owner.request.song;
                    switch (owner.request.type) {
                        case 1:
                            item.mDesc = (String) owner.request.value;
                            // This type-specific event is posted before the request's state event
                            // at the end of run.
                            EventBus.getDefault().post(new BusEvent(221));
                            break;
                        case 2:
                            item.mPrivacy = 0;
                            EventBus.getDefault().post(new BusEvent(223));
                            break;
                    }
                    // Runs for both types, after the item's field has been changed.
                    SongCache.getInstance().touch(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                owner.request.state.parseFailed = true;
            }
        } else {
            // On a non-200 code, showToast stays false as set in the constructor, and only
            // netInvalid is added.
            owner.request.state.netInvalid = true;
        }
        EventBus.getDefault().post(owner.request.state);
    }
}
