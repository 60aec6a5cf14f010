/*
 * Declares the callback set a room screen implements. Callbacks pass parsed LRoomUserInfo,
 * LMicItem, LGiftInfo and LiveRoomRedPacket objects, plain ints and strings, and in many cases an
 * org.json JSONObject, so an implementer can read fields the models do not carry. The list element
 * types match those the LRoomUserListType, GiftInfoListType and RedPacketListType tokens give
 * Gson. Implementations must match each signature exactly, since a mismatched method does not
 * override and leaves the abstract one undefined.
 */
package com.quavovo.hsing.event;

import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Callbacks for room events. Every implementer must supply the abstract methods, even ones it
 * ignores; only onCallClosed, which no screen handles yet, does nothing unless overridden.
 */
public interface RoomEventListener {
    void onCodeReceived(int code, JSONObject data);

    void onCommandReceived(int code, String message, JSONObject data);

    void onCommandWithExtra(int code, String message, JSONObject data, JSONObject extra);

    void onCountChanged(int count);

    void onFinished();

    void onGiftSent(LGiftInfo gift, LRoomUserInfo sender, LRoomUserInfo receiver, int count, List<LRoomUserInfo> receivers, JSONObject data);

    void onGiftsReceived(int code, int count, List<LGiftInfo> gifts);

    void onInteractionReceived(LRoomUserInfo user, LRoomUserInfo target, int type, String message, JSONObject data);

    void onMessageReceived(int code, String message);

    void onMicAssigned(LRoomUserInfo user, LMicItem mic);

    void onMicChanged(LRoomUserInfo user, int position, LMicItem mic);

    void onMicListUpdated(List<LMicItem> mics, int count, JSONObject data);

    void onMicSwapped(LRoomUserInfo user, LMicItem from, LMicItem to);

    void onMicUserChanged(LRoomUserInfo user, int position, LRoomUserInfo target);

    void onNamedInteraction(String name, LRoomUserInfo user, LRoomUserInfo target, JSONObject data);

    void onNotice(int code, int type, String message);

    void onPairChanged(LRoomUserInfo user, LRoomUserInfo target, JSONObject data);

    void onPairRemoved(LRoomUserInfo user, LRoomUserInfo target, JSONObject data);

    void onPkStarted(int code, int type, LRoomUserInfo user, LRoomUserInfo target, JSONObject data);

    void onRawEvent(JSONObject data);

    void onRedPacketChanged(LiveRoomRedPacket redPacket, JSONObject data);

    /**
     * onRedPacketCounted and onRedPacketOpened share the same shape of packet, int, int, so an
     * override of one written for the other still compiles; check the name.
     */
    void onRedPacketCounted(LiveRoomRedPacket redPacket, int code, int count);

    /**
     * Unlike the user, mic and gift list callbacks, the red-packet list callbacks require an
     * ArrayList, so a caller holding only a List must convert it first.
     */
    void onRedPacketListReceived(ArrayList<LiveRoomRedPacket> redPackets, JSONObject data);

    void onRedPacketOpened(LiveRoomRedPacket redPacket, int code, int count);

    /**
     * onRedPacketReceived, onRedPacketSent and onRedPacketNotice share the shape int, String,
     * packet, JSONObject, so one helper can serve all three.
     */
    void onRedPacketReceived(int code, String message, LiveRoomRedPacket redPacket, JSONObject data);

    void onRedPacketSent(int code, String message, LiveRoomRedPacket redPacket, JSONObject data);

    void onRedPacketUpdated(LiveRoomRedPacket redPacket, JSONObject data);

    void onRedPacketsChanged(ArrayList<LiveRoomRedPacket> redPackets, JSONObject data);

    void onReset();

    /**
     * Takes four unnamed int values by position, so the caller and the implementer must agree on
     * what first through fourth hold.
     */
    void onScoreUpdated(int code, int first, int second, int third, int fourth, JSONObject data);

    void onTextAction(int code, String message, String action);

    void onTextNotice(int code, String message);

    void onTextWithData(int code, String message, JSONObject data);

    void onUserBlocked(LRoomUserInfo user, JSONObject data);

    void onUserEvent(LRoomUserInfo user, JSONObject data);

    void onUserInteraction(LRoomUserInfo user, LRoomUserInfo target, JSONObject data);

    void onUserJoined(LRoomUserInfo user);

    void onUserKicked(LRoomUserInfo user, JSONObject data);

    void onUserLeft(LRoomUserInfo user, JSONObject data);

    /**
     * Here users comes after data, while onUserListUpdated and onUsersChanged put users first.
     * Because the types differ, a mixed-up parameter order fails to compile rather than misrouting
     * data.
     */
    void onUserListReceived(int code, JSONObject data, List<LRoomUserInfo> users);

    void onUserListUpdated(List<LRoomUserInfo> users, JSONObject data);

    void onUserPairChanged(int code, LRoomUserInfo user, LRoomUserInfo target, JSONObject data);

    void onUserPairUpdated(LRoomUserInfo user, LRoomUserInfo target, JSONObject data);

    void onUserRemoved(LRoomUserInfo user, JSONObject data);

    void onUserSeatChanged(int code, LRoomUserInfo user, int seat, JSONObject data);

    void onUserUpdated(LRoomUserInfo user, JSONObject data);

    void onUsersBatch(int code, int count, List<LRoomUserInfo> users);

    void onUsersChanged(List<LRoomUserInfo> users, JSONObject data);

    void onClosed();

    void onRedPacketNotice(int type, String text, LiveRoomRedPacket redPacket, JSONObject extra);

    default void onCallClosed(LRoomUserInfo operator, LRoomUserInfo target, JSONObject extra) {
    }
}
