/*
 * Publishes room control actions as LiveData for observers: opening the mic, muting, the user to
 * kick and text to send. Each method only sets a value; openMic and muteMic set true, and nothing
 * here sets either back to false. Receiving the user list turns emoji off, whatever the status or
 * data.
 */
package com.quavovo.hsing.room.live.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class RoomStateViewModel extends ViewModel implements RoomListener {
    private final MutableLiveData<Boolean> micOpen = new MutableLiveData<>();
    private final MutableLiveData<LRoomUserInfo> currentUser = new MutableLiveData<>();
    private final MutableLiveData<String> currentText = new MutableLiveData<>();
    private final MutableLiveData<Boolean> muteState = new MutableLiveData<>();

    public final MutableLiveData<Boolean> getMicOpen() {
        return this.micOpen;
    }

    public final MutableLiveData<LRoomUserInfo> getCurrentUser() {
        return this.currentUser;
    }

    public final MutableLiveData<String> getCurrentText() {
        return this.currentText;
    }

    public final MutableLiveData<Boolean> getMuteState() {
        return this.muteState;
    }

    public final void openMic() {
        // Every call re-delivers true to observers, even when the value is already true.
        this.micOpen.setValue(true);
    }

    public final void muteMic() {
        this.muteState.setValue(true);
    }

    public final void kickUser(LRoomUserInfo userinfo) {
        // Only records the user; null is passed through unchanged.
        this.currentUser.setValue(userinfo);
    }

    /**
     * Stores text exactly as given, with no trimming and no empty check, so an empty string is
     * recorded too.
     */
    public final void sendText(String text) {
        this.currentText.setValue(text);
    }

    @Override
    public void onUserListReceived(int status, JSONObject data, List<LRoomUserInfo> users) {
        // Runs on every user list, ignoring all three arguments.
        com.quavovo.hsing.utils.EmojiUtils.setEnabled(false);
    }
}
