/*
 * Shows the ring set screen for a room: fixed title and subtitle texts plus a ticket line filled
 * from the room's current arena condition. The activity registers with KRoomEventDispatcher in
 * onCreate and unregisters in onDestroy. Of the many room callbacks it receives, only onIntPairK
 * does anything: it posts a new ticket count to the UI thread through TicketsTextUpdater. The set
 * handler opens a single reused RingSetDialog, and that dialog's confirm action goes to
 * ArenaConditionListener.
 */
package com.quavovo.hsing.activity;

import JNI.pack.RoomFacade;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.RingSetDialog;
import com.quavovo.hsing.event.KRoomEventDispatcher;
import com.quavovo.hsing.event.RoomEventCallback;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.PKRoundInfo;
import com.quavovo.hsing.model.RoomRedEnvelope;
import com.quavovo.hsing.model.SeatInfo;
import com.quavovo.hsing.room.kroom.bean.MeleeInfo;
import com.quavovo.hsing.utils.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class KRoomRingSetActivity extends BasicKRoomActivity {
	private TextView ringSetTitle1Text;
	private TextView ringSetTitle2Text;
	private TextView ringSetTitle3Text;
	private TextView ringSetSubText;
	/**
	 * Unlike the other text fields, this one is package-visible, so other classes in this package
	 * can update it after onCreate has set its first value.
	 */
	TextView ringSetTicketText;

	/**
	 * Created on the first call to set and kept for the life of the activity, so each later call
	 * reconfigures and shows the same dialog.
	 */
	private RingSetDialog ringSetDialog;

	@Override
	public void onIntPairK(int code, final int count) {
		runOnUiThread(new TicketsTextUpdater(this, count));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kroom_ring_set);

		ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.ring_set_title, retryListener);

		// Must stay paired with removeListener in onDestroy. Otherwise the dispatcher keeps a
		// reference to this activity and keeps calling it after the screen is gone.
		KRoomEventDispatcher.getInstance().addListener(this);

		ringSetTitle1Text = (TextView) findViewById(R.id.ring_set_title1);
		ringSetTitle2Text = (TextView) findViewById(R.id.ring_set_title2);
		ringSetTitle3Text = (TextView) findViewById(R.id.ring_set_title3);
		ringSetSubText = (TextView) findViewById(R.id.ring_set_sub);
		ringSetTicketText = (TextView) findViewById(R.id.ring_set_ticket);

		// Texts are set from string resources in code, so they replace whatever the layout
		// declares for these views.
		ringSetTitle1Text.setText(HSingApplication.getResString(R.string.ring_set_title1));
		ringSetTitle2Text.setText(HSingApplication.getResString(R.string.ring_set_title2));
		ringSetTitle3Text.setText(HSingApplication.getResString(R.string.ring_set_title3));
		ringSetSubText.setText(HSingApplication.getResString(R.string.ring_set_sub));
		// The ticket line is read once from RoomFacade here, and later values arrive only through
		// onIntPairK. Locale.US keeps the number formatting independent of the device locale, so a
		// condition of 50 always fills the placeholder as the plain digits 50.
		ringSetTicketText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.get_tickets_d), RoomFacade.getRoomInfo().getPropers().getArena_condition()));
	}

	@Override
	protected void canFinish() {
	}

	@Override
	protected void unregisterLogoutReceiver() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the listener after super.onDestroy still runs before the activity is released,
		// so no room event reaches it afterwards.
		KRoomEventDispatcher.getInstance().removeListener(this);
	}

	/**
	 * Takes a View so it can serve as a click handler. Every call reapplies the maximum length
	 * from the static RingSetDialog.sharedCounter, the texts and a fresh ArenaConditionListener
	 * before showing. A counter value that changed since the last opening is therefore picked up.
	 */
	public void set(View view) {
		// show dialog
		if (ringSetDialog == null) {
			ringSetDialog = new RingSetDialog(this);
		}
		ringSetDialog.setMaxLength(RingSetDialog.sharedCounter);
		ringSetDialog.setTitleText(HSingApplication.getResString(R.string.ring_set_dialog_title));
		ringSetDialog.setContent1(HSingApplication.getResString(R.string.ring_set_dialog_content1));
		ringSetDialog.setContent2(HSingApplication.getResString(R.string.ring_set_dialog_content2));
		ringSetDialog.setOnConfirmListener(new ArenaConditionListener(this));
		ringSetDialog.show();
	}

	/**
	 * Every callback from here to the end of the class has an empty body, so those room events are
	 * dropped while this screen is open. Because the activity stays registered until onDestroy,
	 * code added to any of them will run whenever that event is dispatched.
	 */
	public void onRoomStateChanged(int type, int state, int value) {}

	/**
	 * PK round and result updates are ignored, since this screen shows only the ticket condition.
	 */
	public void onPkRoundsReceived(int pkId, int state, int round, int leftScore, int rightScore, ArrayList<PKRoundInfo> rounds) {}

	public void onPkResultReceived(int pkId, int state, int round, int leftScore, int rightScore, JSONObject json) {}

	public void onUserPairEvent(int code, int type, KRoomUserInfo user, KRoomUserInfo target, JSONObject json) {}

	public void onUserCodeEvent(int code, int type, KRoomUserInfo user, JSONObject json) {}

	public void onRoomNotice(int code, int type, String text) {}

	public void onRoomDetailReceived(int code, int roomId, String name, int ownerId, String avatar, int permission, int micLimit,
			int onlineCount, int level, int status, String notice, String password, String background, String extra, JSONObject json) {}

	public void onUserListPage(int code, int page, List<KRoomUserInfo> users) {}

	public void onRoomCodeResult(int code, int type, JSONObject json) {}

	public void onUserRoleChanged(int code, KRoomUserInfo user, int role, JSONObject json) {}

	public void onUserTargeted(int type, KRoomUserInfo user, KRoomUserInfo target) {}

	public void onUserTargetResult(int code, KRoomUserInfo user, KRoomUserInfo target, JSONObject json) {}

	/**
	 * Melee state changes are dropped, as are the other melee callbacks further down.
	 */
	public void onMeleeStateChanged(int code, MeleeInfo melee, JSONObject json) {}

	public void onErrorMessage(int code, String message) {}

	/**
	 * Gift and red envelope results do not affect this screen.
	 */
	public void onGiftResult(int code, String message, GiftBean gift, JSONObject json) {}

	public void onRedEnvelopeResult(int code, String message, RoomRedEnvelope envelope, JSONObject json) {}

	public void onTextPairReceived(int code, String first, String second) {}

	public void onMessageResult(int code, String message, JSONObject json) {}

	public void onCodeResponse(int code, JSONObject json) {}

	public void onSwitchResult(int code, boolean enabled, JSONObject json) {}

	public void onGiftReceived(GiftBean gift, KRoomUserInfo sender, KRoomUserInfo receiver, int count, long time,
			ArrayList<KRoomUserInfo> receivers, JSONObject json) {}

	public void onRoomInfoChanged(KRoomInfo roomInfo) {}

	public void onUserJoined(KRoomUserInfo user) {}

	public void onUserValueChanged(KRoomUserInfo user, int value) {}

	public void onUserScoreChanged(KRoomUserInfo user, int score, int rank, int level) {}

	public void onUserSingResult(KRoomUserInfo user, int score, int rank, int level, int count, JSONObject json) {}

	public void onUserLevelChanged(KRoomUserInfo user, int level, JSONObject json) {}

	/**
	 * Mic, seat and queue changes are not reflected here.
	 */
	public void onMicAdded(KRoomUserInfo user, KMicItem item) {}

	public void onMicMoved(KRoomUserInfo user, KMicItem from, KMicItem to) {}

	public void onUserReplaced(KRoomUserInfo user, KRoomUserInfo target) {}

	public void onUserChat(KRoomUserInfo user, KRoomUserInfo target, int type, String message) {}

	public void onUserAction(KRoomUserInfo user, KRoomUserInfo target, int type, JSONObject json) {}

	public void onUserProfile(KRoomUserInfo user, String title, String content, String icon, String link, JSONObject json) {}

	public void onUserEntered(KRoomUserInfo user, JSONObject json) {}

	public void onRedEnvelopeProgress(RoomRedEnvelope envelope, int received, int total) {}

	public void onRedEnvelopeSent(RoomRedEnvelope envelope, JSONObject json) {}

	public void onMeleeStarted(MeleeInfo melee, ArrayList<SeatInfo> seats, JSONObject json) {}

	public void onMeleeInfo(MeleeInfo melee, JSONObject json) {}

	public void onCustomMessage(Object data, JSONObject json) {}

	public void onUserTextEvent(String text, KRoomUserInfo user, KRoomUserInfo target, int type, JSONObject json) {}

	public void onRoomBroadcast(String title, String content, String icon, String link, KRoomUserInfo user, List<KRoomUserInfo> users,
			JSONObject json) {}

	public void onTextMessage(String from, String text, JSONObject json) {}

	@Override
	public void onRedEnvelopeList(ArrayList<RoomRedEnvelope> envelopes, JSONObject json) {}

	public void onUserListChanged(List<KRoomUserInfo> users) {}

	public void onMicListChanged(List<KMicItem> items, int count, JSONObject json) {}

	public void onAdminListChanged(List<KRoomUserInfo> users, JSONObject json) {}

	public void onRoomMessage(JSONObject json) {}

	public void onSeatStateChanged(int seat, int state, int value) {}

	public void onPkScoreChanged(int pkId, int round, int leftScore, int rightScore) {}

	public void onSystemNotice(int code, int type, String text) {}

	public void onOperationResult(int code, int type, JSONObject json) {}

	public void onWarningMessage(int code, String message) {}

	public void onCommandResult(int code, String message, JSONObject json) {}

	public void onNotifyReceived(int code, JSONObject json) {}

	public void onUserLeft(KRoomUserInfo user) {}

	public void onUserRelation(KRoomUserInfo user, KRoomUserInfo target, int type, JSONObject json) {}

	public void onUserExited(KRoomUserInfo user, JSONObject json) {}

	public void onMeleeSeatsUpdated(MeleeInfo melee, ArrayList<SeatInfo> seats, JSONObject json) {}

	/**
	 * Audience, seat and list updates are ignored like the earlier list callbacks.
	 */
	public void onAudienceChanged(List<KRoomUserInfo> users) {}

	public void onSeatListChanged(List<SeatInfo> seats, int count, JSONObject json) {}

	public void onVipListChanged(List<KRoomUserInfo> users, JSONObject json) {}

	public void onRoomUpdate(JSONObject json) {}

	public void onMediaStateChanged(boolean audioOn, boolean videoOn) {}

	public void onRoomClosed(int reason) {}

	public void onCountChanged(int type, int count) {}

	public void onProgressChanged(int type, int progress, int total, int state) {}

	public void onStatusResult(int code, int status, JSONObject json) {}

	public void onKickedOut(int code, String message) {}

	public void onActionResult(int code, String message, JSONObject json) {}

	public void onDataReceived(int code, JSONObject json) {}

	public void onFlagChanged(int type, boolean enabled) {}

	public void onSingerChanged(KRoomUserInfo user) {}

	public void onUserMuted(KRoomUserInfo user, JSONObject json) {}

	public void onMeleeRoundStarted(MeleeInfo melee, ArrayList<SeatInfo> seats, JSONObject json) {}

	public void onMicQueueChanged(List<KMicItem> items, int count, JSONObject json) {}

	public void onBlackListChanged(List<KRoomUserInfo> users, JSONObject json) {}

	public void onSettingResult(int code, int type, JSONObject json) {}

	public void onTipMessage(int code, String message) {}

	public void onSettingChanged(int code, String message, JSONObject json) {}

	public void onEventData(int code, JSONObject json) {}

	public void onMeleeRoundEnded(MeleeInfo melee, ArrayList<SeatInfo> seats, JSONObject json) {}

	public void onToastMessage(String message) {}

	public void onLockListChanged(List<KRoomUserInfo> users, JSONObject json) {}

	public void onOnlineCountChanged(int count, int total) {}

	public void onPermissionResult(int code, String message, JSONObject json) {}

	/**
	 * Connection callbacks are ignored too, so the ticket text is not refreshed after a reconnect
	 * and changes only through onIntPairK.
	 */
	public void onConnected() {}

	public void onLevelChanged(int level, int exp) {}

	public void onSongChanged(int songId) {}

	public void onVolumeChanged(int type, int volume) {}

	@Override
	public void onModeChanged(int mode) {}

	public void onHeatChanged(int heat, int rank) {}

	public void onThemeChanged(int theme) {}

	public void onRankChanged(int rank, int score) {}

	public void onMicIndexChanged(int index) {}

	public void onSeatCountChanged(int seat, int count) {}

	public void onPermissionChanged(int permission) {}

	public void onMicLimitChanged(int limit) {}

	public void onRoomTypeChanged(int type) {}

	public void onStageChanged(int stage) {}

	public void onDisconnected() {}

	public void onReconnected() {}

	/**
	 * The screen does nothing of its own on room dismissal or login expiry; whether it closes
	 * depends on code outside this class.
	 */
	public void onRoomDismissed() {}

	public void onLoginExpired() {}
}
