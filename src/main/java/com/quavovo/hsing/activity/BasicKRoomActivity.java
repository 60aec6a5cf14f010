/*
 * Provides a base activity for room screens that registers itself with the shared
 * KRoomEventDispatcher once created and removes itself on destroy. Subclasses receive room events
 * through the callbacks of KRoomManager.RoomListener and RoomEventCallback. Every callback here
 * has an empty body or only argument null checks, so a subclass overrides just the events it
 * needs. It also overrides the canFinish and unregisterLogoutReceiver hooks that
 * BasicUmengReportActivity calls from its lifecycle methods, and leaves both empty. Registration
 * comes after super.onCreate and removal after super.onDestroy, so the base-class lifecycle work
 * brackets the period in which the listener is registered.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import com.quavovo.hsing.event.KRoomEventDispatcher;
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

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BasicKRoomActivity extends BasicUmengReportActivity implements KRoomManager.RoomListener, RoomEventCallback {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first; through BasicUmengReportActivity it calls canFinish, which is
		// empty here, before the listener is registered.
		super.onCreate(savedInstanceState);
		// The same instance added here is removed in onDestroy, which keeps the two dispatcher
		// calls paired across the activity's life.
		KRoomEventDispatcher.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal happens only after super.onDestroy has run, so the activity is still registered
		// during the base-class teardown.
		KRoomEventDispatcher.getInstance().removeListener(this);
	}

	/**
	 * BasicUmengReportActivity calls this from onCreate and onRestart; the empty body means room
	 * screens do nothing extra on coming to the front unless a subclass overrides it again.
	 */
	@Override
	protected void canFinish() {
	}

	/**
	 * Called from BasicUmengReportActivity.onStop when the app is no longer in the foreground; the
	 * empty body means nothing is unregistered here when the app goes to the background.
	 */
	@Override
	protected void unregisterLogoutReceiver() {

	}

	/**
	 * The handlers from here down are defaults. A subclass override replaces them completely and
	 * loses nothing by not calling super, except the Intrinsics.checkNotNullParameter calls in the few handlers that have
	 * them.
	 */
	@Override
	public void onRoomStateA(int result, int roomId, int roomMode) {

	}

	/**
	 * The rounds list is neither checked nor stored by the default.
	 */
	@Override
	public void onPkRoundsUpdate(int code, int roomId, int value, int extra, int index, ArrayList<PKRoundInfo> rounds) {

	}

	@Override
	public void onPkPropers(int roomId, int value, int extra, int count, int roomMode, JSONObject dataJson) {

	}

	@Override
	public void onSeatPairChange(int code, int value, KRoomUserInfo from, KRoomUserInfo to, JSONObject propers) {
		// The Kotlin runtime check throws if from or to is null, so a subclass that calls super
		// must pass both users; code, value and propers are not checked.
		Intrinsics.checkNotNullParameter(from, "from");
		Intrinsics.checkNotNullParameter(to, "to");
	}

	@Override
	public void onSeatUserChange(int roomId, int seatIndex, KRoomUserInfo userInfo, JSONObject dataJson) {

	}

	@Override
	public void onTextEvent(int code, int value, String text) {

	}

	@Override
	public void onPkReportFull(int code, int value, String text, int count, String message, int first, int second, int third, int fourth, int fifth, String firstText, String secondText, String thirdText, String fourthText, JSONObject propers) {

	}

	@Override
	public void onUserListEvent(int code, int value, List<KRoomUserInfo> users) {

	}

	@Override
	public void onIntPropers(int code, int value, JSONObject propers) {

	}

	@Override
	public void onUserIntEvent(int code, KRoomUserInfo user, int value, JSONObject propers) {

	}

	@Override
	public void onUserPairEvent(int code, KRoomUserInfo user, KRoomUserInfo otherUser) {

	}

	@Override
	public void onUserPairPropers(int code, KRoomUserInfo user, KRoomUserInfo otherUser, JSONObject propers) {

	}

	@Override
	public void onMeleeEvent(int code, MeleeInfo info, JSONObject propers) {

	}

	@Override
	public void onStringEvent(int code, String text) {

	}

	@Override
	public void onGiftEvent(int roomId, String reason, GiftBean gift, JSONObject propers) {
		// All three reference arguments are checked, so a subclass that calls super with a null
		// reason, gift or propers throws before anything else runs; roomId is a primitive and
		// needs no check.
		Intrinsics.checkNotNullParameter(reason, "reason");
		Intrinsics.checkNotNullParameter(gift, "gift");
		Intrinsics.checkNotNullParameter(propers, "propers");
	}

	@Override
	public void onRedEnvelopeEvent(int code, String text, RoomRedEnvelope envelope, JSONObject propers) {

	}

	@Override
	public void onStringPairEvent(int code, String text, String otherText) {

	}

	@Override
	public void onStringPropers(int code, String text, JSONObject propers) {

	}

	@Override
	public void onPropers(int code, JSONObject propers) {

	}

	@Override
	public void onFlagPropers(int code, boolean flag, JSONObject propers) {

	}

	@Override
	public void onGiftSent(GiftBean gift, KRoomUserInfo user, KRoomUserInfo otherUser, int count, long value, ArrayList<KRoomUserInfo> users, JSONObject propers) {

	}

	@Override
	public void onRoomInfo(KRoomInfo roomInfo) {

	}

	@Override
	public void onUserEnter(KRoomUserInfo user) {

	}

	@Override
	public void onUserIntChange(KRoomUserInfo user, int value) {

	}

	@Override
	public void onUserStats(KRoomUserInfo user, int first, int second, int third) {

	}

	@Override
	public void onUserStatsPropers(KRoomUserInfo user, int first, int second, int third, int fourth, JSONObject propers) {

	}

	@Override
	public void onUserIntPropers(KRoomUserInfo user, int value, JSONObject propers) {

	}

	@Override
	public void onUserMicItem(KRoomUserInfo user, KMicItem item) {

	}

	@Override
	public void onUserMicItemPair(KRoomUserInfo user, KMicItem item, KMicItem otherItem) {

	}

	@Override
	public void onUserPair(KRoomUserInfo user, KRoomUserInfo otherUser) {

	}

	@Override
	public void onUserPairMessage(KRoomUserInfo user, KRoomUserInfo otherUser, int value, String message) {

	}

	@Override
	public void onUserPairIntPropers(KRoomUserInfo user, KRoomUserInfo otherUser, int value, JSONObject propers) {

	}

	@Override
	public void onUserTextPropers(KRoomUserInfo user, String firstText, String secondText, String thirdText, String fourthText, JSONObject propers) {

	}

	@Override
	public void onUserPropers(KRoomUserInfo user, JSONObject propers) {

	}

	@Override
	public void onRedEnvelopeCount(RoomRedEnvelope envelope, int first, int second) {

	}

	@Override
	public void onRedEnvelopePropers(RoomRedEnvelope envelope, JSONObject propers) {

	}

	@Override
	public void onMeleeSeats(MeleeInfo info, ArrayList<SeatInfo> seats, JSONObject propers) {
		// The other melee-seat variants differ here: onMeleeSeatsB passes only seats to Intrinsics.checkNotNullParameter, and
		// the C and D variants have empty bodies.
		Intrinsics.checkNotNullParameter(info, "info");
		Intrinsics.checkNotNullParameter(seats, "seats");
		Intrinsics.checkNotNullParameter(propers, "propers");
	}

	@Override
	public void onMeleePropers(MeleeInfo info, JSONObject propers) {

	}

	@Override
	public void onObjectPropers(Object data, JSONObject propers) {

	}

	@Override
	public void onNamedUserPair(String text, KRoomUserInfo user, KRoomUserInfo otherUser, int value, JSONObject propers) {

	}

	@Override
	public void onNamedTextUsers(String firstText, String secondText, String thirdText, String fourthText, KRoomUserInfo user, List<KRoomUserInfo> users, JSONObject propers) {

	}

	@Override
	public void onTextPropers(String text, String otherText, JSONObject propers) {

	}

	@Override
	public void onRedEnvelopeList(ArrayList<RoomRedEnvelope> envelopes, JSONObject propers) {

	}

	@Override
	public void onUserListUpdate(List<KRoomUserInfo> users) {

	}

	@Override
	public void onMicListEvent(List<KMicItem> items, int value, JSONObject propers) {

	}

	@Override
	public void onUserListPropers(List<KRoomUserInfo> users, JSONObject propers) {

	}

	@Override
	public void onPropersUpdate(JSONObject propers) {

	}

	@Override
	public void onCheckResult(boolean success, int code) {

	}

	/**
	 * Result callbacks like this one carry a success flag with a code and data, and the default
	 * ignores all of them, so a screen sees an outcome only by overriding the matching result
	 * handler.
	 */
	@Override
	public void onRoomResult(boolean success, int code, KRoom room) {

	}

	@Override
	public void onRoomListResult(boolean success, int code, ArrayList<KRoom> rooms) {

	}

	@Override
	public void onRoomCreated(boolean success, String message, KRoom room) {

	}

	@Override
	public void onMusicListResult(boolean success, ArrayList<Song> songs, int first, int second) {

	}

	/**
	 * The default neither reads nor keeps the four room lists, so nothing in this class depends on
	 * whether they are empty or null.
	 */
	@Override
	public void onHomeRoomsResult(boolean result, ArrayList<KRoom> rooms,
								  ArrayList<KRoom> meleeList, ArrayList<KRoom> hotRooms,
								  ArrayList<KRoom> visitableRooms) {

	}

	@Override
	public void onRoomStateB(int code, int value, int extra) {

	}

	@Override
	public void onRoomStateQuad(int first, int second, int third, int fourth) {

	}

	/**
	 * The B, C and D variants repeat earlier parameter lists but are separate methods, so
	 * overriding onTextEvent, for example, does not catch onTextEventB.
	 */
	@Override
	public void onTextEventB(int code, int value, String text) {

	}

	@Override
	public void onIntPropersB(int code, int value, JSONObject propers) {

	}

	@Override
	public void onStringEventB(int code, String text) {

	}

	@Override
	public void onStringPropersB(int code, String text, JSONObject propers) {

	}

	@Override
	public void onPropersB(int code, JSONObject propers) {

	}

	@Override
	public void onUserLeave(KRoomUserInfo user) {

	}

	@Override
	public void onUserPairLeave(KRoomUserInfo user, KRoomUserInfo otherUser, int value, JSONObject propers) {

	}

	@Override
	public void onUserPropersB(KRoomUserInfo user, JSONObject propers) {

	}

	@Override
	public void onMeleeSeatsB(MeleeInfo info, ArrayList<SeatInfo> seats, JSONObject propers) {
		// Calling super with a null seats list throws, while a null info or propers is accepted by
		// this variant.
		Intrinsics.checkNotNullParameter(seats, "seats");
	}

	@Override
	public void onUserListRemove(List<KRoomUserInfo> uinfos) {
		// This is the only list callback that passes its list to Intrinsics.checkNotNullParameter. The other list handlers
		// ignore their arguments entirely.
		Intrinsics.checkNotNullParameter(uinfos, "uinfos");
	}

	@Override
	public void onSeatListEvent(List<SeatInfo> seats, int value, JSONObject propers) {

	}

	@Override
	public void onUserListPropersB(List<KRoomUserInfo> users, JSONObject propers) {

	}

	@Override
	public void onPropersB2(JSONObject propers) {

	}

	@Override
	public void onLimitResult(boolean success, int code) {

	}

	@Override
	public void onFlagPair(boolean flag, boolean otherFlag) {

	}

	/**
	 * The single-int and int-pair callbacks lettered C through O all have empty defaults, so each
	 * such event is dropped unless a subclass overrides that exact method.
	 */
	@Override
	public void onIntC(int value) {

	}

	@Override
	public void onIntPairC(int code, int value) {

	}

	@Override
	public void onQuadC(int first, int second, int third, int fourth) {

	}

	@Override
	public void onIntPropersC(int code, int value, JSONObject propers) {

	}

	@Override
	public void onStringC(int code, String text) {

	}

	@Override
	public void onStringPropersC(int code, String text, JSONObject propers) {

	}

	@Override
	public void onPropersC(int code, JSONObject propers) {

	}

	@Override
	public void onFlagC(int code, boolean flag) {

	}

	@Override
	public void onUserC(KRoomUserInfo user) {

	}

	@Override
	public void onUserPropersC(KRoomUserInfo user, JSONObject propers) {

	}

	@Override
	public void onMeleeSeatsC(MeleeInfo info, ArrayList<SeatInfo> seats, JSONObject propers) {

	}

	@Override
	public void onMicListC(List<KMicItem> items, int value, JSONObject propers) {

	}

	@Override
	public void onUserListPropersC(List<KRoomUserInfo> users, JSONObject propers) {

	}

	@Override
	public void onIntPropersD(int code, int value, JSONObject propers) {

	}

	@Override
	public void onStringD(int code, String reason) {
		// reason is the only argument checked; code is a primitive, so calling super fails only
		// when reason is null.
		Intrinsics.checkNotNullParameter(reason, "reason");
	}

	@Override
	public void onStringPropersD(int code, String text, JSONObject propers) {

	}

	@Override
	public void onPropersD(int code, JSONObject propers) {

	}

	@Override
	public void onMeleeSeatsD(MeleeInfo info, ArrayList<SeatInfo> seats, JSONObject propers) {

	}

	@Override
	public void onTextD(String text) {

	}

	@Override
	public void onUserListPropersD(List<KRoomUserInfo> users, JSONObject propers) {

	}

	@Override
	public void onIntPairE(int code, int value) {

	}

	@Override
	public void onStringPropersE(int code, String text, JSONObject propers) {

	}

	/**
	 * This interface callback does not call finish(); by default the activity stays open when it
	 * fires.
	 */
	@Override
	public void onFinish() {

	}

	@Override
	public void onIntPairF(int code, int value) {

	}

	@Override
	public void onIntG(int value) {

	}

	@Override
	public void onIntPairG(int code, int value) {

	}

	@Override
	public void onIntH(int value) {

	}

	@Override
	public void onIntPairH(int code, int value) {

	}

	@Override
	public void onIntI(int value) {

	}

	@Override
	public void onIntPairI(int code, int value) {

	}

	@Override
	public void onIntJ(int value) {

	}

	@Override
	public void onIntPairJ(int code, int value) {

	}

	@Override
	public void onIntK(int value) {

	}

	@Override
	public void onIntPairK(int code, int value) {

	}

	@Override
	public void onIntL(int value) {

	}

	@Override
	public void onIntN(int value) {

	}

	@Override
	public void onIntO(int value) {

	}

	/**
	 * These interface callbacks are separate from the Activity lifecycle: the framework's onPause
	 * and onStart are not overridden in this class, and these defaults do nothing.
	 */
	@Override
	public void onPause2() {

	}

	@Override
	public void onStart2() {

	}

	@Override
	public void onUpdate() {

	}

	@Override
	public void onWait() {

	}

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
	 * There are no null checks here or in onUserUpdate, so null users reach the default without
	 * error when a subclass calls super.
	 */
	@Override
	public void onUserPairChange(int op, KRoomUserInfo userInfo, KRoomUserInfo userInfo2) {

	}

	@Override
	public void onUserUpdate(KRoomUserInfo userInfo) {

	}
}
