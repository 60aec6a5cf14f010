/*
 * Lets a listener implement RoomEventListener through an interface instead of extending
 * RoomEventAdapter, so the implementing class stays free to extend some other class. The nested
 * RoomListenerDefaults holds static methods whose first parameter is a RoomListener, and each one
 * returns at once without reading any argument. If a class both extends RoomEventAdapter and
 * implements this interface, the adapter's class methods take precedence over these defaults,
 * because Java prefers a class method to an interface default.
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
 * A room listener that handles only some events: every RoomEventListener callback has an empty
 * default body here, so an implementation overrides just the events it reacts to.
 */
public interface RoomListener extends RoomEventListener {
    /**
     * Receives a code and JSON only, and a null JSON is never dereferenced here.
     */
    @Override
    default void onCodeReceived(int code, JSONObject data) {
    }

    @Override
    default void onCommandReceived(int code, String message, JSONObject data) {
    }

    @Override
    default void onCommandWithExtra(int code, String message, JSONObject data, JSONObject extra) {
    }

    @Override
    default void onCountChanged(int count) {
    }

    @Override
    default void onFinished() {
    }

    /**
     * None of the six arguments is read, so a listener that needs gift details overrides this one.
     */
    @Override
    default void onGiftSent(LGiftInfo gift, LRoomUserInfo sender, LRoomUserInfo receiver, int count, List<LRoomUserInfo> receivers, JSONObject data) {
    }

    @Override
    default void onGiftsReceived(int code, int count, List<LGiftInfo> gifts) {
    }

    @Override
    default void onInteractionReceived(LRoomUserInfo user, LRoomUserInfo target, int type, String message, JSONObject data) {
    }

    @Override
    default void onMessageReceived(int code, String message) {
    }

    /**
     * If MicEventTask reaches a RoomListener that keeps this default, the user and mic are
     * ignored.
     */
    @Override
    default void onMicAssigned(LRoomUserInfo user, LMicItem mic) {
    }

    @Override
    default void onMicChanged(LRoomUserInfo user, int position, LMicItem mic) {
    }

    @Override
    default void onMicListUpdated(List<LMicItem> mics, int count, JSONObject data) {
    }

    @Override
    default void onMicSwapped(LRoomUserInfo user, LMicItem from, LMicItem to) {
    }

    @Override
    default void onMicUserChanged(LRoomUserInfo user, int position, LRoomUserInfo target) {
    }

    @Override
    default void onNamedInteraction(String name, LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
    }

    @Override
    default void onNotice(int code, int type, String message) {
    }

    /**
     * UserPairEventTask calls this with user first and target second.
     */
    @Override
    default void onPairChanged(LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
    }

    @Override
    default void onPairRemoved(LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
    }

    @Override
    default void onPkStarted(int code, int type, LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
    }

    /**
     * Only a JSONObject arrives, and this default reads nothing from it.
     */
    @Override
    default void onRawEvent(JSONObject data) {
    }

    @Override
    default void onRedPacketChanged(LiveRoomRedPacket redPacket, JSONObject data) {
    }

    @Override
    default void onRedPacketCounted(LiveRoomRedPacket redPacket, int code, int count) {
    }

    @Override
    default void onRedPacketListReceived(ArrayList<LiveRoomRedPacket> redPackets, JSONObject data) {
    }

    @Override
    default void onRedPacketOpened(LiveRoomRedPacket redPacket, int code, int count) {
    }

    /**
     * RedPacketEventTask calls this with its stored code, text, packet and extra, and this default
     * ignores all four.
     */
    @Override
    default void onRedPacketReceived(int code, String message, LiveRoomRedPacket redPacket, JSONObject data) {
    }

    /**
     * This has the same four-argument shape as onRedPacketReceived and onRedPacketNotice, but each
     * of the three is overridden on its own.
     */
    @Override
    default void onRedPacketSent(int code, String message, LiveRoomRedPacket redPacket, JSONObject data) {
    }

    @Override
    default void onRedPacketUpdated(LiveRoomRedPacket redPacket, JSONObject data) {
    }

    @Override
    default void onRedPacketsChanged(ArrayList<LiveRoomRedPacket> redPackets, JSONObject data) {
    }

    @Override
    default void onReset() {
    }

    @Override
    default void onScoreUpdated(int code, int first, int second, int third, int fourth, JSONObject data) {
    }

    @Override
    default void onTextAction(int code, String message, String action) {
    }

    @Override
    default void onTextNotice(int code, String message) {
    }

    @Override
    default void onTextWithData(int code, String message, JSONObject data) {
    }

    @Override
    default void onUserBlocked(LRoomUserInfo user, JSONObject data) {
    }

    /**
     * UserJsonEventTask calls this with its user and extra JSON.
     */
    @Override
    default void onUserEvent(LRoomUserInfo user, JSONObject data) {
    }

    @Override
    default void onUserInteraction(LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
    }

    /**
     * UserEventTask calls this, and overriding it is the only way a RoomListener learns of a join
     * through that task.
     */
    @Override
    default void onUserJoined(LRoomUserInfo user) {
    }

    @Override
    default void onUserKicked(LRoomUserInfo user, JSONObject data) {
    }

    @Override
    default void onUserLeft(LRoomUserInfo user, JSONObject data) {
    }

    @Override
    default void onUserListReceived(int code, JSONObject data, List<LRoomUserInfo> users) {
    }

    @Override
    default void onUserListUpdated(List<LRoomUserInfo> users, JSONObject data) {
    }

    @Override
    default void onUserPairChanged(int code, LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
    }

    @Override
    default void onUserPairUpdated(LRoomUserInfo user, LRoomUserInfo target, JSONObject data) {
    }

    @Override
    default void onUserRemoved(LRoomUserInfo user, JSONObject data) {
    }

    @Override
    default void onUserSeatChanged(int code, LRoomUserInfo user, int seat, JSONObject data) {
    }

    @Override
    default void onUserUpdated(LRoomUserInfo user, JSONObject data) {
    }

    @Override
    default void onUsersBatch(int code, int count, List<LRoomUserInfo> users) {
    }

    @Override
    default void onUsersChanged(List<LRoomUserInfo> users, JSONObject data) {
    }

    @Override
    default void onClosed() {
    }

    /**
     * This has the same parameter shape as onRedPacketReceived but is a separate callback, so
     * overriding one leaves the other empty.
     */
    @Override
    default void onRedPacketNotice(int type, String text, LiveRoomRedPacket redPacket, JSONObject extra) {
    }

    /**
     * The holder is nested in the interface, which makes it implicitly public and static, and
     * being final, it cannot be subclassed. It keeps no fields, so calls share no state and can
     * run in any order.
     */
    final class RoomListenerDefaults {
        /**
         * Returns immediately, and the listener is never dereferenced, so a null one is accepted.
         */
        public static void onStart(RoomListener listener) {}

        public static void onStartWithType(RoomListener listener, int type) {}

        /**
         * Takes the listener plus six values, and none is read, so any combination has no effect.
         */
        public static void onStatsUpdate(RoomListener listener, int type, int red, int green, int winCount, int loseCount, JSONObject extra) {}

        public static void onUserPairAction(RoomListener listener, int version, int type, LRoomUserInfo user1, LRoomUserInfo user2, JSONObject extra) {}

        /**
         * Both int arguments are ignored, so their order makes no difference.
         */
        public static void onTextCode(RoomListener listener, int version, int type, String text) {}

        /**
         * The wildcard list type accepts a list of any LRoomUserInfo subtype, and the list is not
         * read, so an empty or null list behaves the same.
         */
        public static void onListUpdate(RoomListener listener, int type, int syncType, List<? extends LRoomUserInfo> list) {}

        public static void onUserIndexAction(RoomListener listener, int type, LRoomUserInfo user, int version, JSONObject extra) {}

        public static void onUserPairCode(RoomListener listener, int type, LRoomUserInfo user1, LRoomUserInfo user2, JSONObject extra) {}

        public static void onCodeText(RoomListener listener, int type, String text) {}

        public static void onRedPacketCode(RoomListener listener, int type, String text, LiveRoomRedPacket redPacket, JSONObject extra) {}

        public static void onCodeTextPair(RoomListener listener, int type, String text, String text2) {}

        /**
         * Takes a code, text and JSON in the same shape as onCommandReceived, yet never calls it.
         */
        public static void onCodeJson(RoomListener listener, int type, String text, JSONObject extra) {}

        public static void onCodeJsonPair(RoomListener listener, int type, String text, JSONObject extra1, JSONObject extra2) {}

        public static void onCodeData(RoomListener listener, int type, JSONObject extra) {}

        public static void onDataList(RoomListener listener, int type, JSONObject extra, List<? extends LRoomUserInfo> list) {}

        /**
         * Shares its name with the interface's onGiftSent but is static and takes the listener
         * first, so it neither overrides nor calls that default.
         */
        public static void onGiftSent(RoomListener listener, LGiftInfo gift, LRoomUserInfo sender, LRoomUserInfo receiver, int count, List<? extends LRoomUserInfo> list, JSONObject extra) {}

        /**
         * Does not forward to the listener's onUserJoined, because the body is empty.
         */
        public static void onUserJoin(RoomListener listener, LRoomUserInfo user) {}

        public static void onUserData(RoomListener listener, LRoomUserInfo user, JSONObject extra) {}

        /**
         * The seat index is taken as is, with no range check, since nothing is done with it.
         */
        public static void onMicAction(RoomListener listener, LRoomUserInfo user, int seatIndex, LMicItem mic) {}

        public static void onUserTarget(RoomListener listener, LRoomUserInfo user, int seatIndex, LRoomUserInfo target) {}

        /**
         * Unlike onMicAssigned on the interface, calling this delivers nothing to the listener.
         */
        public static void onMicTake(RoomListener listener, LRoomUserInfo user, LMicItem mic) {}

        public static void onMicSwap(RoomListener listener, LRoomUserInfo user1, LMicItem mic1, LMicItem mic2) {}

        public static void onUserPairText(RoomListener listener, LRoomUserInfo user1, LRoomUserInfo user2, int version, String text, JSONObject extra) {}

        public static void onUserPairData(RoomListener listener, LRoomUserInfo user1, LRoomUserInfo user2, JSONObject extra) {}

        public static void onUserListData(RoomListener listener, List<LRoomUserInfo> list, JSONObject extra) {}

        /**
         * Accepts a list of any LMicItem subtype through the wildcard, and the list is not
         * touched.
         */
        public static void onMicListCode(RoomListener listener, List<? extends LMicItem> list, int type, JSONObject extra) {}

        /**
         * The empty body ignores the packet and the JSON.
         */
        public static void onRedPacketData(RoomListener listener, LiveRoomRedPacket redPacket, JSONObject extra) {
        }

        public static void onRedPacketCounts(RoomListener listener, LiveRoomRedPacket redPacket, int version, int type) {
        }

        public static void onTextUserPair(RoomListener listener, String text, LRoomUserInfo user1, LRoomUserInfo user2, JSONObject extra) {}

        public static void onRedPacketList(RoomListener listener, ArrayList<LiveRoomRedPacket> list, JSONObject extra) {}

        public static void onData(RoomListener listener, JSONObject extra) {}

        /**
         * Returns without calling the listener's onFinished or onClosed.
         */
        public static void onEnd(RoomListener listener) {}

        public static void onCodeTextEnd(RoomListener listener, int type, String text) {}

        public static void onCodeDataEnd(RoomListener listener, int type, String text, JSONObject extra) {}

        public static void onRedPacketEnd(RoomListener listener, int type, String text, LiveRoomRedPacket redPacket, JSONObject extra) {}

        /**
         * The count and the list size are not compared or checked against each other.
         */
        public static void onGiftListCounts(RoomListener listener, int type, int count, List<? extends LGiftInfo> list) {}

        public static void onUserLeave(RoomListener listener, LRoomUserInfo user, JSONObject extra) {}

        public static void onUserPairLeave(RoomListener listener, LRoomUserInfo user1, LRoomUserInfo user2, JSONObject extra) {}

        /**
         * Does not call onUsersChanged or any other listener method, and the list is left
         * untouched.
         */
        public static void onUserListClosed(RoomListener listener, List<LRoomUserInfo> list, JSONObject extra) {}

        public static void onRedPacketListClosed(RoomListener listener, ArrayList<LiveRoomRedPacket> list, JSONObject extra) {}

        public static void onRedPacketClosed(RoomListener listener, LiveRoomRedPacket redPacket, JSONObject extra) {
        }

        /**
         * Returns at once, whatever version and type are passed.
         */
        public static void onRedPacketRemoved(RoomListener listener, LiveRoomRedPacket redPacket, int version, int type) {
        }

        public static void onUserKick(RoomListener listener, LRoomUserInfo user, JSONObject extra) {}

        public static void onUserPairKick(RoomListener listener, LRoomUserInfo user1, LRoomUserInfo user2, JSONObject extra) {}

        public static void onUserBan(RoomListener listener, LRoomUserInfo user, JSONObject extra) {}

        public static void onUserPairBan(RoomListener listener, LRoomUserInfo user1, LRoomUserInfo user2, JSONObject extra) {}

        /**
         * This method and onUserUnmute take the same arguments and both return without effect, so
         * calling one in place of the other changes nothing.
         */
        public static void onUserMute(RoomListener listener, LRoomUserInfo user, JSONObject extra) {}

        public static void onUserUnmute(RoomListener listener, LRoomUserInfo user, JSONObject extra) {}
    }
}
