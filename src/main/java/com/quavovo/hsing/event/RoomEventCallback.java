/*
 * Declares the room event callbacks a room screen receives: room info, user lists, mic items,
 * seats, gifts, red envelopes, PK rounds and melee data. Most of them pass a JSONObject of extra
 * properties beside the typed values. Because it has many abstract methods it cannot be a lambda
 * target, so implementers are full classes, and the eight default methods let a class ignore those
 * events. Many callbacks share identical parameter lists, so the compiler cannot catch an event
 * routed to the wrong member of a lettered family.
 */
package com.quavovo.hsing.event;

import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.PKRoundInfo;
import com.quavovo.hsing.model.RoomRedEnvelope;
import com.quavovo.hsing.model.SeatInfo;
import com.quavovo.hsing.room.kroom.bean.MeleeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Every implementer must override the abstract methods. The callbacks at the end, which not every
 * room screen handles, do nothing unless overridden.
 */
public interface RoomEventCallback {
    void onUpdate();

    void onStart2();

    void onWait();

    void onPause2();

    void onRoomInfo(KRoomInfo roomInfo);

    void onUserListUpdate(List<KRoomUserInfo> users);

    /**
     * micList is declared as List here while several other callbacks take ArrayList, so callers of
     * this one may pass any List implementation.
     */
    void onMicListEvent(List<KMicItem> micList, int b, JSONObject props);

    void onUserEnter(KRoomUserInfo userInfo);

    /**
     * Takes two user infos in a fixed order after userID and op; swapping them compiles silently
     * since both share one type.
     */
    void onSeatPairChange(int userID, int op, KRoomUserInfo userInfo1, KRoomUserInfo userInfo2, JSONObject props);

    void onSeatUserChange(int userID, int op, KRoomUserInfo userInfo2, JSONObject props);

    void onUserIntEvent(int op, KRoomUserInfo userInfo, int a, JSONObject props);

    /**
     * Same signature as onIntPropersB, onIntPropersC and onIntPropersD, so a caller invoking the
     * wrong one still compiles.
     */
    void onIntPropers(int a, int b, JSONObject props);

    void onIntPropersB(int a, int b, JSONObject props);

    void onIntPropersC(int a, int b, JSONObject props);

    /**
     * a, b and c are all int, so their order is kept only by agreement between caller and
     * implementer.
     */
    void onUserStats(KRoomUserInfo userInfo, int a, int b, int c);

    void onUserStatsPropers(KRoomUserInfo userInfo, int a, int b, int c, int d, JSONObject props);

    void onUserListRemove(List<KRoomUserInfo> users);

    void onUserListEvent(int a, int b, List<KRoomUserInfo> users);

    void onStringD(int a, String b);

    void onPropersD(int a, JSONObject props);

    void onItemPropers(int a, JSONObject props);

    void onStringPropersD(int a, String b, JSONObject props);

    void onIntG(int a);

    void onIntH(int a);

    /**
     * Takes seven arguments; b is a long among ints, and users is an ArrayList rather than a List.
     */
    void onGiftSent(GiftBean gift, KRoomUserInfo sender, KRoomUserInfo receiver, int a, long b, ArrayList<KRoomUserInfo> users, JSONObject props);

    void onGiftEvent(int a, String b, GiftBean gift, JSONObject props);

    void onIntPropersD(int a, int b, JSONObject props);

    void onIntL(int a);

    void onIntN(int a);

    void onUserMicItem(KRoomUserInfo userInfo, KMicItem item);

    void onUserListPropersD(List<KRoomUserInfo> users, JSONObject props);

    /**
     * The onIntPair methods all take two ints, so each event's lettered name is the only thing
     * that separates them.
     */
    void onIntPairH(int a, int b);

    void onIntPairG(int a, int b);

    void onIntPairE(int a, int b);

    void onIntPairF(int a, int b);

    void onIntPairK(int a, int b);

    void onIntPairI(int a, int b);

    void onIntPairJ(int a, int b);

    void onIntK(int a);

    void onIntI(int a);

    void onIntJ(int a);

    void onStringEvent(int op, String name);

    void onStringEventB(int a, String b);

    void onTextPairEvent(int a, String b, String c);

    void onStringMessage(String message);

    void onTextEvent(int a, int b, String c);

    void onTextEventB(int a, int b, String c);

    void onUserIntChange(KRoomUserInfo userInfo, int a);

    void onUserPairChange(int op, KRoomUserInfo userInfo, KRoomUserInfo userInfo2);

    void onUserPairPropers(int op, KRoomUserInfo userInfo, KRoomUserInfo userInfo2, JSONObject props);

    void onMeleeEvent(int op, MeleeInfo info, JSONObject props);

    /**
     * Shares its exact signature with onMeleeSeatsB, onMeleeSeatsC and onMeleeSeatsD; callers must
     * pick the lettered name that matches the event.
     */
    void onMeleeSeats(MeleeInfo info, ArrayList<SeatInfo> seats, JSONObject props);

    void onMeleeSeatsB(MeleeInfo info, ArrayList<SeatInfo> seats, JSONObject props);

    void onPropersUpdate(JSONObject props);

    /**
     * Four int parameters, the same shape as onQuadC.
     */
    void onRoomStateQuad(int a, int b, int c, int d);

    /**
     * Three ints, the same shape as onRoomStateA.
     */
    void onRoomStateB(int a, int b, int c);

    void onPropersB(int a, JSONObject props);

    /**
     * Same parameter list as onUserPairLeave.
     */
    void onUserPairIntPropers(KRoomUserInfo userInfo, KRoomUserInfo userInfo2, int a, JSONObject props);

    void onUserIntPropers(KRoomUserInfo userInfo, int a, JSONObject props);

    /**
     * Same signature as onStringPropersB, C, D and E.
     */
    void onStringPropers(int a, String b, JSONObject props);

    void onStringPropersB(int a, String b, JSONObject props);

    /**
     * Shares its parameter list with onUserListPropersB, C and D.
     */
    void onUserListPropers(List<KRoomUserInfo> users, JSONObject props);

    void onRoomStateA(int op, int b, int c);

    void onPkRoundsUpdate(int a, int b, int c, int d, int e, ArrayList<PKRoundInfo> list);

    void onPkPropers(int a, int b, int c, int d, int e, JSONObject props);

    void onMeleePropers(MeleeInfo info, JSONObject props);

    void onMicListC(List<KMicItem> micList, int a, JSONObject props);

    void onSeatListEvent(List<SeatInfo> seats, int a, JSONObject props);

    /**
     * Same parameter list as onUserPropersB and onUserPropersC.
     */
    void onUserPropers(KRoomUserInfo userInfo, JSONObject props);

    /**
     * Four String parameters in a row, a to d, whose order is fixed only by the caller.
     */
    void onUserTextPropers(KRoomUserInfo userInfo, String a, String b, String c, String d, JSONObject props);

    void onRedEnvelopeEvent(int a, String b, RoomRedEnvelope envelope, JSONObject props);

    void onRedEnvelopeCount(RoomRedEnvelope envelope, int a, int b);

    void onIntC(int a);

    void onIntO(int a);

    /**
     * data is typed Object, so implementers must check its type and cast it themselves.
     */
    void onObjectPropers(Object data, JSONObject props);

    void onFlagPair(boolean a, boolean b);

    /**
     * op is a String here, unlike the int op of most other callbacks.
     */
    void onNamedTextUsers(String op, String a, String b, String c, KRoomUserInfo userInfo, List<KRoomUserInfo> users, JSONObject props);

    void onNamedUserPair(String op, KRoomUserInfo userInfo, KRoomUserInfo userInfo2, int a, JSONObject props);

    void onMeleeSeatsC(MeleeInfo info, ArrayList<SeatInfo> seats, JSONObject props);

    void onMeleeSeatsD(MeleeInfo info, ArrayList<SeatInfo> seats, JSONObject props);

    /**
     * Fifteen positional arguments mixing ints and Strings; a call that swaps two of the same type
     * still compiles, so the order in this declaration is the contract.
     */
    void onPkReportFull(int a, int b, String c, int d, String e, int f, int g, int h, int start, int charm, String i, String j, String k, String l, JSONObject props);

    void onIntPairC(int a, int b);

    void onUserListPropersB(List<KRoomUserInfo> users, JSONObject props);

    void onUserListPropersC(List<KRoomUserInfo> users, JSONObject props);

    void onTextPropers(String op, String a, JSONObject props);

    void onUserMicItemPair(KRoomUserInfo userInfo, KMicItem item, KMicItem item2);

    void onStringC(int a, String b);

    void onUserPropersB(KRoomUserInfo userInfo, JSONObject props);

    void onStringPropersE(int a, String b, JSONObject props);

    void onRedEnvelopeList(ArrayList<RoomRedEnvelope> envelopes, JSONObject props);

    void onUserPair(KRoomUserInfo userInfo, KRoomUserInfo userInfo2);

    void onPropersB2(JSONObject props);

    void onPropersC(int a, JSONObject props);

    void onStringPropersC(int a, String b, JSONObject props);

    void onQuadC(int a, int b, int c, int d);

    void onUserPropersC(KRoomUserInfo userInfo, JSONObject props);

    void onUserPairLeave(KRoomUserInfo userInfo, KRoomUserInfo userInfo2, int a, JSONObject props);

    void onFlagPropers(int a, boolean b, JSONObject props);

    void onUserLeave(KRoomUserInfo userInfo);

    void onUserUpdate(KRoomUserInfo userInfo);

    void onFinish();

    void onRedEnvelopePropers(RoomRedEnvelope envelope, JSONObject props);

    void onUserPairMessage(KRoomUserInfo userInfo, KRoomUserInfo userInfo2, int a, String b);

    void onFlagC(int a, boolean b);

    default void onModeChanged(int mode) {
    }

    default void onOpFailed(int opcode, String reason) {
    }

    default void onPKStarted() {
    }

    default void onPropers(int msgId, JSONObject propers) {
    }

    default void onStringPairEvent(int rescode, String channelName, String dynamicKey) {
    }

    default void onTextD(String text) {
    }

    default void onUserC(KRoomUserInfo user) {
    }

    default void onUserPairEvent(int op, KRoomUserInfo from, KRoomUserInfo to) {
    }
}
