/*
 * A RoomListener that turns room events into messages on a single LiveData, each message being a
 * pair of an integer id and a list of arguments. When the user list arrives, it posts the
 * show-state id if the room's host is the local user, and the hide-state id otherwise.
 */
package com.quavovo.hsing.room.live.viewmodel;

import JNI.pack.LiveRoomJNI;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;
import com.quavovo.hsing.room.live.views.LiveBottomView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class RoomEventViewModel extends ViewModel implements RoomListener {
    private final MutableLiveData<kotlin.Pair<Integer, List<Object>>> messageQueue = new MutableLiveData<>();

    public final MutableLiveData<kotlin.Pair<Integer, List<Object>>> getMessageQueue() {
        return this.messageQueue;
    }

    /**
     * Copies the varargs into a new list, so an empty call yields an empty list. setValue must run
     * on the main thread.
     */
    public final void postMessage(int type, Object... params) {
        List values = new ArrayList<>();
        for (Object param : params) {
            values.add(param);
        }

        // Active observers get each message at once. An inactive observer only sees the latest
        // message once it becomes active.
        messageQueue.setValue(kotlin.TuplesKt.to(Integer.valueOf(type), values));
    }

    @Override
    public void onUserListReceived(int status, JSONObject data, List<LRoomUserInfo> users) {
        // If there is no host info, control skips to the hide message. For example, a host uid of
        // 5 with a local uid of 7 also gives hide.
        LRoomUserInfo host = LiveRoomJNI.getHostInfo();
        if (host != null) {
            int uid = host.uid;
            HSingApplication application = HSingApplication.getContext();
            if (uid == application.getUid()) {
                // Message ids come from LiveBottomView.Companion, so readers must match against
                // the same allocator and not against fixed numbers.
                this.postMessage(LiveBottomView.Companion.getShowStateId(), new Object[0]);
                return;
            }
        }

        this.postMessage(LiveBottomView.Companion.getHideStateId(), new Object[0]);
    }
}
