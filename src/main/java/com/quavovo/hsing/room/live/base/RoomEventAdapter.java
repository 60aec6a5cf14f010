/*
 * Gives every RoomEventListener callback an empty body in an abstract class, so a subclass, named
 * or anonymous, overrides only the events it handles and ignores every other dispatched event.
 * Several of these methods are what the dispatcher's tasks call: onMicAssigned from MicEventTask,
 * onUserJoined from UserEventTask, onUserEvent from UserJsonEventTask, onPairChanged from
 * UserPairEventTask and onRedPacketReceived from RedPacketEventTask. No method here keeps state or
 * returns a value, so an override never has to call super.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The class is abstract even though it has no abstract methods, so it cannot be created directly.
 * An empty anonymous subclass is enough to get a listener that ignores everything.
 */
public abstract class RoomEventAdapter implements RoomEventListener {
    /**
     * MicEventTask reaches this with its stored user and mic, and a subclass that doesn't override
     * it drops the assignment.
     */
    @Override
    public void onMicAssigned(LRoomUserInfo user, LMicItem micItem) {

    }

    @Override
    public void onMicSwapped(LRoomUserInfo user, LMicItem micItem1, LMicItem micItem2) {

    }

    @Override
    public void onMicListUpdated(List<LMicItem> list, int type, JSONObject extra) {

    }

    @Override
    public void onUserListUpdated(List<LRoomUserInfo> list, JSONObject extra) {

    }

    @Override
    public void onUserPairUpdated(LRoomUserInfo user1, LRoomUserInfo user2, JSONObject extra) {

    }

    /**
     * UserEventTask calls this, and the stored user arrives as given, with no null check by the
     * caller.
     */
    @Override
    public void onUserJoined(LRoomUserInfo user) {

    }

    @Override
    public void onUserUpdated(LRoomUserInfo user, JSONObject extra) {

    }

    @Override
    public void onUserLeft(LRoomUserInfo user, JSONObject extra) {

    }

    @Override
    public void onRedPacketsChanged(ArrayList<LiveRoomRedPacket> list, JSONObject extra) {

    }

    @Override
    public void onRedPacketListReceived(ArrayList<LiveRoomRedPacket> list, JSONObject extra) {

    }

    @Override
    public void onNamedInteraction(String name, LRoomUserInfo user1, LRoomUserInfo user2, JSONObject extra) {

    }

    @Override
    public void onRedPacketOpened(LiveRoomRedPacket liveRoomRedPacket, int type, int count) {

    }

    @Override
    public void onRedPacketUpdated(LiveRoomRedPacket liveRoomRedPacket, JSONObject extra) {

    }

    @Override
    public void onPairRemoved(LRoomUserInfo user1, LRoomUserInfo user2, JSONObject extra) {

    }

    @Override
    public void onUserRemoved(LRoomUserInfo user, JSONObject extra) {

    }

    @Override
    public void onUserBlocked(LRoomUserInfo user, JSONObject extra) {

    }

    @Override
    public void onUserKicked(LRoomUserInfo user, JSONObject extra) {

    }

    /**
     * Receives a bare count with no user or JSON attached, and ignores it.
     */
    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onClosed() {

    }

    /**
     * Gets only a JSONObject, and nothing here reads it, so a null or empty object makes no
     * difference.
     */
    @Override
    public void onRawEvent(JSONObject extra) {

    }

    @Override
    public void onUsersBatch(int type, int count, List<LRoomUserInfo> list) {

    }

    @Override
    public void onTextNotice(int type, String text) {

    }

    @Override
    public void onRedPacketNotice(int type, String text, LiveRoomRedPacket redPacket, JSONObject extra) {

    }

    @Override
    public void onTextWithData(int type, String text, JSONObject extra) {

    }

    /**
     * UserPairEventTask calls this with user first and otherUser second.
     */
    @Override
    public void onPairChanged(LRoomUserInfo user1, LRoomUserInfo user2, JSONObject extra) {

    }

    @Override
    public void onUsersChanged(List<LRoomUserInfo> list, JSONObject extra) {

    }

    /**
     * UserJsonEventTask calls this, passing its user and extra JSON unchanged.
     */
    @Override
    public void onUserEvent(LRoomUserInfo user, JSONObject extra) {

    }

    @Override
    public void onRedPacketChanged(LiveRoomRedPacket packet, JSONObject extra) {

    }

    @Override
    public void onRedPacketCounted(LiveRoomRedPacket packet, int total, int freeze) {

    }

    @Override
    public void onUserPairChanged(int type, LRoomUserInfo user1, LRoomUserInfo user2, JSONObject extra) {

    }

    /**
     * All six arguments are ignored, so a subclass that tracks scores must override this.
     */
    @Override
    public void onScoreUpdated(int red, int blue, int status, int winCount, int loseCount, JSONObject extra) {

    }

    @Override
    public void onPkStarted(int duration, int score, LRoomUserInfo user1, LRoomUserInfo user2, JSONObject extra) {

    }


    @Override
    public void onNotice(int type, int status, String text) {

    }

    @Override
    public void onGiftsReceived(int type, int total, List<LGiftInfo> list) {

    }

    @Override
    public void onUserSeatChanged(int type, LRoomUserInfo user, int uid, JSONObject extra) {

    }

    @Override
    public void onMessageReceived(int type, String text) {

    }

    /**
     * RedPacketEventTask calls this, and the task's code arrives here as the type argument.
     */
    @Override
    public void onRedPacketReceived(int type, String text, LiveRoomRedPacket redPacket, JSONObject extra) {

    }

    @Override
    public void onTextAction(int type, String text, String action) {

    }

    @Override
    public void onCommandReceived(int type, String command, JSONObject extra) {

    }

    @Override
    public void onCommandWithExtra(int type, String command, JSONObject extra, JSONObject extra2) {

    }

    @Override
    public void onCodeReceived(int type, JSONObject extra) {

    }

    @Override
    public void onUserListReceived(int type, JSONObject extra, List<LRoomUserInfo> list) {

    }

    /**
     * This is the widest callback, with six arguments, and the empty body touches none of them, so
     * nulls in any position are accepted.
     */
    @Override
    public void onGiftSent(LGiftInfo gift, LRoomUserInfo sender, LRoomUserInfo receiver, int count, List<LRoomUserInfo> list, JSONObject extra) {

    }

    @Override
    public void onMicChanged(LRoomUserInfo user, int index, LMicItem micItem) {

    }

    @Override
    public void onMicUserChanged(LRoomUserInfo user, int index, LRoomUserInfo newUser) {

    }

    @Override
    public void onUserInteraction(LRoomUserInfo user1, LRoomUserInfo user2, JSONObject extra) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onRedPacketSent(int code, String message, LiveRoomRedPacket redPacket, JSONObject data) {

    }

    @Override
    public void onInteractionReceived(LRoomUserInfo user1, LRoomUserInfo user2, int type, String text, JSONObject extra) {

    }
}
