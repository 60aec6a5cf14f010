/*
 * Abstract lazy-loading fragment that gives every KRoomManager.RoomListener and RoomEventCallback
 * method an empty body. A subclass overrides only the room, user, seat, gift, red-envelope and
 * result callbacks it needs, and every other event is silently ignored.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.event.RoomEventCallback;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.PKRoundInfo;
import com.quavovo.hsing.model.RoomRedEnvelope;
import com.quavovo.hsing.model.SeatInfo;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.kroom.bean.MeleeInfo;
import com.quavovo.hsing.utils.KRoomManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BasicKRoomFragment extends BasicLazyLoadFragment implements KRoomManager.RoomListener,
        RoomEventCallback {

    /**
     * Generic callbacks that pass codes, strings and JSONObject properties. They do nothing here,
     * so a subclass that does not override them drops these events.
     */
    @Override
    public void onItemPropers(int code, JSONObject propers) {
    }

    @Override
    public void onTextPairEvent(int code, String first, String second) {
    }

    @Override
    public void onStringMessage(String message) {
    }

    /**
     * User and room-state updates are ignored by default. An override receives the user info
     * objects exactly as the caller passes them.
     */
    @Override
    public void onUserPairChange(int op, KRoomUserInfo userInfo, KRoomUserInfo userInfo2) {
    }

    @Override
    public void onUserUpdate(KRoomUserInfo userInfo) {
    }

    @Override
    public void onRoomStateA(int roomId, int first, int second) {
    }

    /**
     * PK round and PK report callbacks have empty bodies. A screen that shows PK state has to
     * override each one it depends on.
     */
    @Override
    public void onPkRoundsUpdate(int roomId, int RoundId, int caller, int start, int end, ArrayList<PKRoundInfo> prop) {
    }

    @Override
    public void onPkPropers(int roomId, int RoundId, final int caller, final int receiver, final int Id, JSONObject prop) {
    }

    /**
     * Seat changes are ignored unless a subclass overrides them. Nothing here keeps seat state, so
     * each subclass tracks it itself.
     */
    @Override
    public void onSeatPairChange(int roomId, int status, final KRoomUserInfo newUser, final KRoomUserInfo oldUser,
                                 final JSONObject prop) {
    }

    @Override
    public void onSeatUserChange(int roomId, int status, final KRoomUserInfo oldUser, final JSONObject prop) {
    }

    @Override
    public void onTextEvent(int roomId, int status, final String prop) {
    }

    @Override
    public void onPkReportFull(int roomId, int status, String fstLbl, int fstIcon, String fstColor, int sndIcon, int sndX,
                               int sndY, int sndWidth, int sndHeight, String sndLbl, String sndColor, String sndBck,
                               String sndAnim, JSONObject prop) {
    }

    @Override
    public void onUserListEvent(int roomId, int status, List<KRoomUserInfo> userInfoList) {
    }

    @Override
    public void onIntPropers(int roomId, final int Id, JSONObject prop) {
    }

    @Override
    public void onUserIntEvent(int roomId, final KRoomUserInfo user, int status, final JSONObject prop) {
    }

    @Override
    public void onUserPairEvent(int roomId, final KRoomUserInfo user, final KRoomUserInfo dst) {
    }

    @Override
    public void onUserPairPropers(int roomId, final KRoomUserInfo user, final KRoomUserInfo mc, final JSONObject prop) {
    }

    /**
     * Melee callbacks, including the seat-list variants further down, do nothing by default.
     */
    @Override
    public void onMeleeEvent(int status, final MeleeInfo melInfo, final JSONObject prop) {
    }


    @Override
    public void onStringEvent(int roomId, final String prop) {
    }

    /**
     * Gift and red-envelope events, including onGiftSent below, are dropped by default. A screen
     * that animates or counts them must override these.
     */
    @Override
    public void onGiftEvent(int roomId, final String fromDescription, final GiftBean gift, final JSONObject prop) {
    }

    @Override
    public void onRedEnvelopeEvent(int roomID, final String fromDescription, final RoomRedEnvelope envelope, final JSONObject prop) {
    }

    @Override
    public void onStringPairEvent(int roomId, final String text, final String otherText) {
    }

    @Override
    public void onStringPropers(int roomId, final String key, JSONObject prop) {
    }

    @Override
    public void onPropers(int roomId, JSONObject prop) {
    }

    @Override
    public void onFlagPropers(int roomId, final boolean Id, JSONObject prop) {
    }

    @Override
    public void onGiftSent(final GiftBean gift, final KRoomUserInfo fromUserInfo, final KRoomUserInfo receiver, int num,
                           long guestItem, final ArrayList<KRoomUserInfo> toUsers, final JSONObject prop) {
    }

    /**
     * Room info, user enter and user stat changes all end here with no effect unless a subclass
     * overrides them.
     */
    @Override
    public void onRoomInfo(final KRoomInfo roomInfo) {
    }


    @Override
    public void onUserEnter(KRoomUserInfo userInfo) {
    }

    @Override
    public void onUserIntChange(KRoomUserInfo user, int Id) {
    }

    @Override
    public void onUserStats(KRoomUserInfo user, int intNewVal, int intOldVal, int lCode) {
    }

    @Override
    public void onUserStatsPropers(KRoomUserInfo userInfo, int intNewVal, int intOldVal, final int code, final int sex,
                                   JSONObject prop) {
    }

    @Override
    public void onUserIntPropers(KRoomUserInfo user, int Id, JSONObject prop) {
    }

    @Override
    public void onUserMicItem(KRoomUserInfo user, KMicItem src) {
    }

    @Override
    public void onUserMicItemPair(KRoomUserInfo user, KMicItem src, KMicItem dst) {
    }

    @Override
    public void onUserPair(final KRoomUserInfo src, final KRoomUserInfo dst) {
    }

    @Override
    public void onUserPairMessage(KRoomUserInfo src, KRoomUserInfo dst, final int status, String data) {
    }

    @Override
    public void onUserPairIntPropers(final KRoomUserInfo user, final KRoomUserInfo mc, final int Id, final JSONObject prop) {
    }

    @Override
    public void onUserTextPropers(final KRoomUserInfo user, final String firstText, final String name, final String code,
                                  final String status, JSONObject prop) {
    }

    @Override
    public void onUserPropers(KRoomUserInfo user, JSONObject prop) {

    }

    /**
     * Red-envelope count, properties and list callbacks have empty bodies, so nothing happens by
     * default.
     */
    @Override
    public void onRedEnvelopeCount(final RoomRedEnvelope redEnvelope, int status, final int maxUserCount) {
    }

    @Override
    public void onRedEnvelopePropers(final RoomRedEnvelope redEnvelope, final JSONObject prop) {
    }

    @Override
    public void onMeleeSeats(final MeleeInfo melInfo, final ArrayList<SeatInfo> arrayList, final JSONObject prop) {
    }


    @Override
    public void onMeleePropers(final MeleeInfo melInfo, final JSONObject prop) {
    }


    @Override
    public void onObjectPropers(final Object data, final JSONObject prop) {
    }

    @Override
    public void onNamedUserPair(final String name, final KRoomUserInfo src, final KRoomUserInfo dst, final int status,
                                final JSONObject prop) {
    }

    @Override
    public void onNamedTextUsers(final String type, final String name, final String status, final String fourthText,
                                 final KRoomUserInfo user, final List<KRoomUserInfo> userList, final JSONObject prop) {
    }

    @Override
    public void onTextPropers(final String text, final String otherText, JSONObject propers) {
    }

    @Override
    public void onRedEnvelopeList(final ArrayList<RoomRedEnvelope> envelopes, final JSONObject prop) {
    }

    @Override
    public void onUserListUpdate(List<KRoomUserInfo> userInfoList) {
    }

    @Override
    public void onMicListEvent(List<KMicItem> micList, int roomId, final JSONObject prop) {
    }

    @Override
    public void onUserListPropers(List<KRoomUserInfo> userList, final JSONObject prop) {
    }

    @Override
    public void onPropersUpdate(final JSONObject prop) {
    }

    /**
     * Request-result callbacks (check, room, room list, creation, music list, home rooms) do
     * nothing here. A caller waiting on one of them only gets a reaction when a subclass overrides
     * it.
     */
    @Override
    public void onCheckResult(final boolean NewRoomId, final int oldRoomId) {
    }

    @Override
    public void onRoomResult(final boolean Result, final int RoomId, final KRoom room) {
    }

    @Override
    public void onRoomListResult(final boolean Result, final int rCode, final ArrayList<KRoom> values) {
    }

    @Override
    public void onRoomCreated(final boolean Result, final String key, final KRoom room) {
    }

    @Override
    public void onMusicListResult(final boolean Result, final ArrayList<Song> values, final int RoomId, int SongId) {
    }

    @Override
    public void onHomeRoomsResult(final boolean isFirstSync, ArrayList<KRoom> rankRooms, ArrayList<KRoom> bestRooms, ArrayList<KRoom> hotRooms,
                                  ArrayList<KRoom> newRooms) {
    }

    /**
     * The letter-suffixed variants below (B through O) are separate interface methods, and each is
     * an empty no-op until a subclass overrides it.
     */
    @Override
    public void onRoomStateB(int roomId, int RoomID, final int id) {
    }

    @Override
    public void onRoomStateQuad(int RoomId, final int key, final int userId, final int value) {
    }

    @Override
    public void onTextEventB(int user, final int type, final String msg) {
    }

    @Override
    public void onIntPropersB(int msgType, final int cmd, JSONObject msg) {
    }

    @Override
    public void onStringEventB(int roomId, final String prop) {
    }

    @Override
    public void onStringPropersB(int type, final String msg, JSONObject user) {
    }

    @Override
    public void onPropersB(int msg, JSONObject prop) {
    }

    /**
     * Leave and remove notifications are ignored by default, so a subclass that keeps its own user
     * list has to override them to stay in sync.
     */
    @Override
    public void onUserLeave(KRoomUserInfo userInfo) {
    }

    @Override
    public void onUserPairLeave(final KRoomUserInfo dst, final KRoomUserInfo src, final int loc, final JSONObject info) {
    }

    @Override
    public void onUserPropersB(KRoomUserInfo user, JSONObject prop) {
    }

    @Override
    public void onMeleeSeatsB(final MeleeInfo melInfo, final ArrayList<SeatInfo> arrayList, final JSONObject prop) {
    }

    @Override
    public void onUserListRemove(List<KRoomUserInfo> userList) {
    }

    @Override
    public void onSeatListEvent(List<SeatInfo> list, int type, final JSONObject clazz) {
    }

    @Override
    public void onUserListPropersB(List<KRoomUserInfo> userInfo, final JSONObject prop) {
    }

    @Override
    public void onPropersB2(final JSONObject msg) {
    }

    /**
     * Limit and flag results do nothing here.
     */
    @Override
    public void onLimitResult(final boolean b, final int reason) {
    }

    @Override
    public void onFlagPair(final boolean RoomId, final boolean id) {
    }

    @Override
    public void onIntC(int status) {
    }

    @Override
    public void onIntPairC(int Id, final int k) {
    }

    @Override
    public void onQuadC(int RoomId, final int key, final int userId, final int value) {
    }

    @Override
    public void onIntPropersC(int type, int caller, JSONObject propers) {
    }

    @Override
    public void onStringC(int msgType, final String prop) {
    }

    @Override
    public void onStringPropersC(int code, final String type, JSONObject clazz) {
    }

    @Override
    public void onPropersC(int structCode, JSONObject info) {
    }

    @Override
    public void onFlagC(int code, boolean status) {
    }

    @Override
    public void onUserC(KRoomUserInfo userInfo) {
    }

    @Override
    public void onUserPropersC(KRoomUserInfo user, JSONObject prop) {
    }

    @Override
    public void onMeleeSeatsC(final MeleeInfo melInfo, final ArrayList<SeatInfo> arrayList, final JSONObject prop) {
    }

    @Override
    public void onMicListC(List<KMicItem> micList, int type, final JSONObject prop) {
    }

    @Override
    public void onUserListPropersC(List<KRoomUserInfo> userInfo, final JSONObject prop) {
    }

    @Override
    public void onIntPropersD(int packLen, int value, JSONObject propers) {
    }

    @Override
    public void onStringD(int index, final String prop) {
    }

    @Override
    public void onStringPropersD(int msgType, final String prop, JSONObject user) {
    }

    @Override
    public void onPropersD(int code, JSONObject info) {
    }

    @Override
    public void onMeleeSeatsD(MeleeInfo melInfo, final ArrayList<SeatInfo> arrayList, final JSONObject prop) {
    }

    @Override
    public void onTextD(final String text) {
    }

    @Override
    public void onUserListPropersD(List<KRoomUserInfo> userInfo, final JSONObject prop) {
    }

    @Override
    public void onIntPairE(int AppId, final int value) {
    }

    @Override
    public void onStringPropersE(int roomId, final String key, JSONObject object) {
    }

    /**
     * onFinish and the callbacks after it have no bodies. In particular, onPause2 and onStart2 are
     * not connected to the fragment lifecycle in this class.
     */
    @Override
    public void onFinish() {
    }

    @Override
    public void onIntPairF(int AppId, final int value) {
    }

    @Override
    public void onIntG(int msgType) {
    }

    @Override
    public void onIntPairG(int Id, final int k) {
    }

    @Override
    public void onIntH(int index) {
    }

    @Override
    public void onIntPairH(int fromDescription, final int num) {
    }

    @Override
    public void onIntI(int EventId) {
    }

    @Override
    public void onIntPairI(int event, final int EventId) {
    }

    @Override
    public void onIntJ(int RoomID) {
    }

    @Override
    public void onIntPairJ(int AppId, final int time) {
    }

    @Override
    public void onIntK(int RoomID) {
    }

    @Override
    public void onIntPairK(int AppId, final int time) {
    }

    @Override
    public void onIntL(int EventId) {
    }

    @Override
    public void onIntN(int roomId) {
    }

    @Override
    public void onIntO(int RoomID) {
    }

    @Override
    public void onPause2() {
    }

    @Override
    public void onStart2() {
    }

    /**
     * onUpdate and onWait, like every other callback here, do nothing until a subclass overrides
     * them.
     */
    @Override
    public void onUpdate() {
    }

    @Override
    public void onWait() {
    }
}
