package com.quavovo.hsing.fragment;

import JNI.pack.KMicJNI;
import JNI.pack.RadioJNI;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.callback.StateListener;
import com.quavovo.hsing.event.ChatStateListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.KRoomListener;
import com.quavovo.hsing.event.RoomEventCallback;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.RoomRedEnvelope;
import com.quavovo.hsing.model.SeatInfo;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.kroom.bean.MeleeInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.service.HSingService;
import com.quavovo.hsing.utils.AnimController;
import com.quavovo.hsing.utils.AppConfig;
import com.quavovo.hsing.utils.HostKRoomManager;
import com.quavovo.hsing.utils.KRoomChatController;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KRoomHostHelper;
import com.quavovo.hsing.utils.KRoomLayoutController;
import com.quavovo.hsing.utils.KRoomLyricController;
import com.quavovo.hsing.utils.KRoomMicController;
import com.quavovo.hsing.utils.LiveShowController;
import com.quavovo.hsing.utils.RadioRoomController;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.RoomTopController;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.ChatInputLayout;
import com.quavovo.hsing.views.InterceptFrameLayout;
import com.quavovo.hsing.views.KRoomDrawerLayout;
import com.quavovo.hsing.views.KRoomLayout;
import com.quavovo.hsing.views.KRoomLoadingLayout;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.quavovo.hsing.views.popwindow.UserCardDialog;

import app.audio.capture.NetAudioPlayer;
import app.audio.capture.VoiceEngine;
import karaoke.audio.AudioRecorder;
import karaoke.audio.PlayerCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most room callbacks do not act directly. They pack their data into a Message with a what code
 * for mHandler, so the handling runs on that handler's thread. When mHandler is null, the event is
 * dropped.
 */
public class KRoomFragment extends AndroidFragmentApplication implements View.OnClickListener
		, EventBus.Subscriber, RoomEventCallback
		, Handler.Callback, KRoomListener, KRoomPresenter.PresenterListener
		, UserCardDialog.LoadingListener, ChatInputLayout.ChatInputListener, OnRoomUserListener
		, InterceptFrameLayout.FrameTouchWatcher, NetAudioPlayer.PlayCallback, PlayerCallback
		, AudioRecorder.RecordEndListener, ViewTreeObserver.OnGlobalLayoutListener, HSingService.ServiceCallback
		, StateListener, AgoraImpl.EngineListener, ChatStateListener, ChatInputLayout.ChatMessageSender
		, KRoomLayout.RoomActionCallback {

	KRoom room;

	public KRoomInfo roomInfo;
	public KRoomUserInfo myUserInfo;
	private KRoomUserInfo clickedUser;
	private int myUid;

	RoomTopController giftManager;
	private KRoomChatController radioHelper;
	KRoomSongListFragment songListFragment;
	private KRoomMicController giftController;
	private KRoomHostHelper hostHelper;
	private LiveShowController liveShowHelper;
	private RadioRoomController radioController;
	KRoomLayoutController controlHelper;
	KRoomLyricController audioController;
	private NetAudioPlayer dialogHelper;
	private AnimController animationHelper;

	private KRoomLayout roomLayout;
	private WrapSVGAImageView giftView;
	private View rootView;

	public KMicItem currentMic;
	private KRoomUserInfo currentSeatUser;

	private KRoomDrawerLayout drawerLayout;
	private KRoomPresenter dialogManager;
	private UserCardDialog giftPopup;
	private KRoomLoadingLayout loadingLayout;
	public Handler mHandler;
	public Queue<Message> pendingMessages;
	private VoiceEngine micSession;
	private boolean isFirstEnter;
	private boolean isInitialized;
	private boolean isRadioPending = false;
	private boolean autoPlay = true;
	private boolean firstTime = true;
	private boolean enableRank = true;

	public void onMicStateChanged(int state, String reason) {
		if (state == 1) {
			liveShowHelper.refresh();
		} else {
			giftManager.resume();
		}
	}

	@Override
	public void onQuadC(int person, int room, int friend, int stranger) {

		if (mHandler != null) {
			// friend is not forwarded: arg1 is person, arg2 is room, obj is stranger.
			Message m = Message
					.obtain(mHandler, 39, person
							, room, Integer.valueOf(stranger));
			m.sendToTarget();
		}
	}

	private void scheduleSupportDialog(KRoomUserInfo kRoomUserInfo) {
		// Shows at most once per day, judged by the stored date. The dialog is posted 2000 ms
		// later.
		if (TimeFormatUtils.isToday(SettingsStore.getInstance().getLong("key_kroom_support_date", 0L))) {
			return;
		}
		mHandler.postDelayed(new KRoomUserInfoRunnable(this, kRoomUserInfo), 2000L);
	}

	@Override
	public void onStringPropersC(int event, String errstr, JSONObject jsonObject) {
		switch (event) {
			case 1:
				Message.obtain(mHandler, 19, errstr).sendToTarget();
				break;
			case 4:
				// Only the first event 4 is forwarded as message 19. firstTime is never set back
				// to true here.
				if (firstTime) {
					firstTime = false;
					Message.obtain(mHandler, 19, errstr).sendToTarget();
				}
				break;
			case 5:
				// A missing "id" or "rid" gives 0 through optInt.
				int pid = jsonObject.optInt("id");
				int gid = jsonObject.optInt("rid");
				KRoomHandler.getInstance().setPage(pid, gid);
				Message m = Message.obtain(mHandler, 20, errstr);
				m.sendToTarget();
				break;
		}
	}

	@Override
	public void onUserTextEvent(KRoomUserInfo user, String message) {

		// Text events are handled only in radio rooms.
		if (room.isRadio()) {
			radioHelper.sendMessage(user, message, "");
		}
	}

	@Override
	public void onStringC(int event, String message) {
		Message m = Message.obtain(mHandler, 37, message);
		m.sendToTarget();
	}

	@Override
	public void onIntPairE(int handleId, int roomid) {
		if (mHandler != null) {
			Message m = Message.obtain(mHandler, 66, handleId, roomid);
			m.sendToTarget();
		}
	}

	@Override
	public void bindFooter(EventBus.BusEvent event) {
		switch (event.code) {
			case -134:
				dialogManager.updateRoomInfo(event, roomInfo);
				isFirstEnter = true;
				break;
			case -112:
				if (room.isRadio()) {
					radioController.setLayoutVisible(false);
					break;
				}
				controlHelper.setLayoutEnabled(false);
				break;
			case -111: {
				// payload must be an Integer and extraA a KRoomUserInfo. In singing mode, gifts
				// may go only to the current mic user.
				int count = (Integer) event.payload;
				KRoomUserInfo userInfo = (KRoomUserInfo) event.extraA;
				if (RoomModuleHub.getAgoraService().isSingingMode()
						&& currentMic != null && userInfo.getUid() != currentMic.getUid()) {
					AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.send_gift_fail));
					break;
				}
				refreshView();
				dialogManager.sendGift(userInfo, count);
				break;
			}
			case -110:
				dialogManager.showNotice(getStringRes(R.string.no_memory_2), false);
				break;
			case 140:
				// The handler flag is cleared before scheduling, so a second 140 event does
				// nothing until something re-enables it.
				if (!AppConfig.FLAVOR.equals("gosing") && KRoomHandler.getInstance().isSupportDialogEnabled()) {
					KRoomHandler.getInstance().setSupportDialogEnabled(false);
					scheduleSupportDialog((KRoomUserInfo) event.extraB);
				}
				break;
			case 150: {
				refreshView();
				Object payload = event.payload;
				if (payload == null) {
					updateUser(0, (KRoomUserInfo) null);
					break;
				}
				dialogManager.sendSongGift((FriendsSongMenuGiftItem) payload);
				break;
			}
			case 605: {
				// One-shot: every 605 event after the first is ignored.
				if (!enableRank) {
					return;
				}
				enableRank = false;
				KRoomUserInfo mUserInfo = myUserInfo;
				// Only roles 500 and 400 react. The apply list in extraB must be non-null; an
				// empty or null ulist changes nothing.
				if (mUserInfo != null && (mUserInfo.getRole() == 500 || myUserInfo.getRole() == 400) && event.showToast) {
					HostKRoomManager.ApplyListResult applyListResult = (HostKRoomManager.ApplyListResult) event.extraB;
					if (applyListResult.getUlist() != null && !applyListResult.getUlist().isEmpty()) {
						KRoomHandler.getInstance().setMicEnabled(true);
						controlHelper.setLayoutApplied(true);
					}
				}
				break;
			}
			case 607: {
				KRoomUserInfo mUserInfo = myUserInfo;
				if (mUserInfo != null && (mUserInfo.getRole() == 500 || myUserInfo.getRole() == 400)) {
					controlHelper.setLayoutApplied(false);
				}
				break;
			}
			case 608:
				controlHelper.setLayoutHidden(false);
				break;
			case 609: {
				// payload must be an Integer; 1 mutes, any other value unmutes.
				int result = (int) event.payload;
				controlHelper.setLayoutMuted(result == 1);
				break;
			}
			case 6103: {
				if (!event.showToast) {
					return;
				}
				KRoom kRoom = room;
				if (kRoom != null && kRoom.isRadio()) {
					KRoomUserInfo seatUser = currentSeatUser;
					// extraC must be an Integer uid. The stream stops if that uid is the seat user
					// or the current speaker.
					if (seatUser != null && seatUser.getUid() == ((Integer) event.extraC).intValue()) {
						RadioJNI.setStreamState(0, 0);
						break;
					}
					if (RadioJNI.getCurrentSpeaker() != null && RadioJNI.getCurrentSpeaker().getUid() == ((Integer) event.extraC).intValue()) {
						RadioJNI.setStreamState(0, 0);
					}
				}
				break;
			}
			case 6109: {
				KRoomUserInfo userInfo = (KRoomUserInfo) event.extraB;
				if (userInfo != null) {
					showUserInfo(userInfo);
				}
				break;
			}
			case 6110:
			case 6116:
			case 6402:
				// 6110, 6116 and 6402 go to controlHelper and then also to giftController; 6149
				// goes only to giftController.
				controlHelper.handleRoomEvent(event);
				// falls through
			case 6149:
				giftController.onMicRequest(event);
				break;
			case 6111: {
				NetAudioPlayer player = dialogHelper;
				if (player != null) {
					player.setSilent(true);
					isRadioPending = true;
				}

				// Short-circuit: when liveShowHelper.setAudible returns true,
				// giftManager.setLayoutVisible is not called at all.
				if (liveShowHelper.setAudible(true) || giftManager.setLayoutVisible(true)) {
					isRadioPending = true;
				}

				if (room != null && room.isRadio()) {
					AgoraRouter.getInstance().startEngine(true);
					isRadioPending = true;
				}
				break;
			}
			case 6115: {
				int uid = 0;
				if (event.payload != null) {
					// A null payload means uid 0.
					uid = (int) event.payload;
				}
				roomLayout.onGiftClick(uid);
				break;
			}
			case 6133: {
				if (hostHelper.getHostUid() == HSingApplication.getInstance().getUid()
						&& RoomModuleHub.getAgoraService().isHostMode()) {
					AppToast.showText(getActivity(), HSingApplication.getResString(R.string.host_can_not_join));
					return;
				}
				Song song = (Song) event.payload;
				Object extra = event.extraA;
				// A null extraA counts as false, so the family PK rules apply.
				if ((extra != null ? !((Boolean) extra).booleanValue() : true)
						&& RoomModuleHub.getAgoraService().isFamilyPkMode()) {
					// In family PK mode, only members of the room's family may order a song.
					if (room.getFid() != UserInfoManager.getInstance().getUserInfo().fid) {
						AppToast.showText(HSingApplication.getInstance(),
								HSingApplication.getResString(R.string.family_pk_mode_tip_not_allowed));
						return;
					}
					KRoomPresenter.getInstance().orderFamilyPkSong(song);
					return;
				}
				if (!RoomModuleHub.getAgoraService().isHostMode()
						&& KRoomHandler.getInstance().getCurrentRoom().isVideoSupport()) {
					KRoomPresenter.getInstance().orderVideoSong(song);
					break;
				}
				// Otherwise the song is re-posted as a 6110 event with the song in extraB and
				// payload 0. If delivered to this subscriber, it reaches the 6110 case of this
				// switch.
				EventBus.BusEvent songEvent = new EventBus.BusEvent(6110);
				songEvent.showToast = true;
				songEvent.extraB = song;
				songEvent.payload = 0;
				EventBus.getInstance().post(songEvent);
				break;
			}
			case 6137:
				controlHelper.openRedEnvelope(((RoomRedEnvelope) event.payload).getId());
				break;
			case 6138:
				dialogManager.showSongListDialog(
						new KRoomSongListDialogListener(this));
				break;
			case 6143:
				dialogHelper.unsuspend();
				audioController.stopLyricThread();
				break;
			case 6147: {
				Handler handler = mHandler;
				if (handler != null) {
					// extraB must be a Message that is not already queued. Sending an in-use
					// Message throws.
					handler.sendMessage((Message) event.extraB);
				}
				break;
			}
			case 6150: {
				int uid = (Integer) event.payload;
				AnimController.GiftAnim anim = (AnimController.GiftAnim) event.extraA;
				// only animate for users on a mic, on a seat or singing the current item
				boolean showAnim = true;
				if (!RoomModuleHub.getAgoraService().isOnMic(uid) && !RoomModuleHub.getSeatService().isSeated(uid)) {
					// In melee mode, users who are neither on a mic nor seated never get an
					// animation.
					if (!RoomModuleHub.getAgoraService().isMeleeMode()) {
						int curItemId = KMicJNI.getCurItemId();
						// -1 or below means there is no current item, so no animation.
						if (curItemId > -1) {
							KMicItem item = KMicJNI.getMicItem(curItemId);
							if (item == null || item.getUid() != uid) {
								showAnim = false;
							}
						} else {
							showAnim = false;
						}
					} else {
						showAnim = false;
					}
				}
				if (showAnim) {
					AnimController controller = animationHelper;
					if (controller != null) {
						// The view is attached again before every play.
						controller.setAnimView(giftView);
						animationHelper.play(anim);
					}
				}
				break;
			}
			case 6151:
				roomLayout.refreshLayout();
				break;
			case 6505:
				KRoomPresenter.getInstance().startWorkerThread();
				dialogManager.clearRoom();
				break;
			case 6611:
				if (event.showToast) {
					String seat = (String) event.payload;
					String text = (String) event.extraA;
					if (room.isRadio()) {
						radioHelper.sendMessage(clickedUser, seat, text);
						break;
					}
					roomLayout.sendTextWithTag(clickedUser, seat, text);
				}
				break;
			case 6907:
				RadioJNI.setStreamState(0, 1);
				break;
			default:
				break;
		}

	}

	@Override
	public void onIntC(int event) {
		if (mHandler != null) {
			Message m = Message.obtain(mHandler, 23, Integer.valueOf(event));
			m.sendToTarget();
		}
	}

	@Override
	public void onStringE(final int event, String message) {
		Message m = Message.obtain(mHandler, 16, event, 0, message);
		m.sendToTarget();
	}

	@Override
	public void onUserPropersC(final KRoomUserInfo user, final JSONObject propers) {

		if (mHandler != null) {
			Message m = Message.obtain(mHandler, 45, user);
			m.sendToTarget();
		}
	}

	@Override
	public void onPropersE(int opr, JSONObject propers) {

		// Forwarded only when propers has "partner"; opr travels as itemId.
		if (propers != null && propers.has("partner")) {
			int _partner = propers.optInt("partner");
			propers.optString("partner_nick");
			propers.optString("partner_url");
			if (mHandler != null) {
				Bundle b = new Bundle();
				b.putInt("itemId", opr);
				b.putInt("partner", _partner);
				Message m = Message.obtain(mHandler, 86, b);
				m.sendToTarget();
			}
		}

	}

	@Override
	public void onUserLeave(KRoomUserInfo user) {
		if (mHandler != null) {
			Message m = Message.obtain(mHandler, 3, user);
			m.sendToTarget();
		}
	}

	@Override
	public void onUserListPropersC(List<KRoomUserInfo> list, JSONObject propers) {
		if (mHandler != null) {
			Message m = Message.obtain(mHandler, 25, list);
			m.sendToTarget();
		}
	}

	@Override
	public void onFlagPair(boolean handleId, boolean status) {
		if (mHandler != null) {
			// Only the first flag is forwarded; status is dropped.
			Message m = Message.obtain(mHandler, 12, Boolean.valueOf(handleId));
			m.sendToTarget();
		}
	}

	@Override
	public void onIntPairC(int uid, int number) {
		if (mHandler != null) {
			Message m = Message.obtain(mHandler, 44, uid, number);
			m.sendToTarget();
		}
	}

	@Override
	public void onUserPropersB(KRoomUserInfo user, JSONObject propers) {
		if (mHandler != null) {
			Message m = Message.obtain(mHandler, 28, user);
			m.sendToTarget();
		}
	}

	@Override
	public void onIntPropersC(int uid, int mode, JSONObject propers) {
		if (mHandler != null) {
			Bundle data = new Bundle();
			data.putInt("uid", uid);
			data.putInt("mode", mode);
			Message m = Message.obtain(mHandler, 89, data);
			m.sendToTarget();
		}
	}

	@Override
	public void onStringEventB(int event, String eventPacket) {
		switch (event) {
			case 1:
				AgoraRouter.getInstance().setBackingTrack(eventPacket);
				break;
		}
	}

	@Override
	public void onUserPairLeave(KRoomUserInfo u1, KRoomUserInfo u2, int reason, final JSONObject propers) {
		if (currentSeatUser != null && currentSeatUser.getUid() == u1.getUid()) {
			// Playback is re-enabled when the current seat user leaves to nobody (uid 0) and is
			// not this user, or hands over to this user. u1 and u2 must be non-null.
			if (u2.getUid() == 0 && u1.getUid() != myUid) {
				AgoraRouter.getInstance().recordTimeStamp(2);
				AgoraRouter.getInstance().setPlaybackEnabled(true);
			} else if (u2.getUid() == myUid) {
				AgoraRouter.getInstance().recordTimeStamp(2);
				AgoraRouter.getInstance().setPlaybackEnabled(true);
			}
		}

		if (mHandler != null) {
			Bundle data = new Bundle();
			data.putSerializable("fromUinfo", u1);
			data.putSerializable("toUinfo", u2);
			// arg1 carries the leave reason, and obj holds both users.
			Message m = Message.obtain(mHandler);
			m.what = 46;
			m.arg1 = reason;
			m.obj = data;
			m.sendToTarget();
		}
	}

	@Override
	public void onFlagE(boolean result) {
		if (!result) {
			if (mHandler != null) {
				Message m = Message.obtain(mHandler, 34);
				m.sendToTarget();
			}

			return;
		}
		// On success, the host flag is true only when this user is the seated user.
		dialogManager.setHostFlag(currentSeatUser != null && currentSeatUser.getUid() == myUid);
	}

	@Override
	public void onMicListC(List<KMicItem> list, int pid, JSONObject propers) {
		if (mHandler != null) {
			Bundle data = new Bundle();
			ArrayList<KMicItem> items = new ArrayList<KMicItem>();
			// A null list becomes an empty one, but propers must be non-null.
			if (list != null) {
				items.addAll(list);
			}
			data.putSerializable("items", items);
			data.putInt("playMode", pid);
			data.putInt("curritemid", propers.optInt("curritemid"));
			data.putInt("playedtime", propers.optInt("playedtime"));
			Message m = Message.obtain(mHandler, 124, data);
			m.sendToTarget();
		}
	}

	@Override
	public void onMeleeSeatsC(MeleeInfo meleeInfo, ArrayList<SeatInfo> list, JSONObject propers) {
		if (mHandler != null) {
			Bundle data = new Bundle();
			data.putSerializable("info", meleeInfo);
			data.putSerializable("seats", list);
			Message m = Message.obtain(mHandler, 141, data);
			m.sendToTarget();
		}
	}

	@Override
	public void onTextEventB(int opr, int code, String errmsg) {
		if (mHandler != null) {
			Bundle data = new Bundle();
			data.putInt("oprid", opr);
			data.putInt("rescode", code);
			data.putString("reason", errmsg);
			Message m = Message.obtain(mHandler, 69, data);
			m.sendToTarget();
		}
	}

	@Override
	public void onRoomNotice(JSONObject propers) {
		if (mHandler != null) {
			Message m = Message.obtain(mHandler, 78);
			m.sendToTarget();
		}
	}

	@Override
	public void onUserListRemove(List<KRoomUserInfo> list) {
		if (mHandler != null) {
			// A null list becomes an empty list, so message 75 always carries a list.
			if (list == null) list = new ArrayList<KRoomUserInfo>();
			Message m = Message.obtain(mHandler, 75, list);
			m.sendToTarget();
		}
	}

	@Override
	public void onStringPropersB(int result, String eventPacket, JSONObject propers) {
		if (mHandler != null) {
			Bundle data = new Bundle();
			data.putInt("rescode", result);
			data.putString("errmsg", eventPacket);
			if (propers != null) {
				// Without propers, sid, coin and walletBalance are absent from the bundle.
				data.putLong("sid", propers.optLong("sid"));
				data.putInt("coin", propers.optInt("coin"));
				data.putInt("walletBalance", propers.optInt("walletBalance"));
			}
			Message m = Message.obtain(mHandler, 83, data);
			m.sendToTarget();
		}
	}

	@Override
	public void onPropersB2(JSONObject propers) {
		if (propers != null) {
			// miclist always gets 9 uids, the first being this user's own uid or 0. Then come
			// either 8 uids for mic positions 0 to 7, or the radio owner's uid followed by 7
			// zeros. For example, if this user is 12 and user 34 sits at position 2 in a ready
			// room, the result is [12,0,0,34,0,0,0,0,0].
			JSONArray data = new JSONArray();
			boolean hasmic = false;
			KRoomUserInfo selfInfo = KRoomHandler.getInstance().getSelfInfo();
			if (selfInfo != null) {
				data.put(selfInfo.getUid());
				hasmic = true;
			} else {
				data.put(0);
			}
			if (KRoomHandler.getInstance().isRoomReady()) {
				HashMap<Integer, KRoomUserInfo> list = null;
				try {
					if (KRoomHandler.getInstance().getUserMap() != null) {
						// Iterates a shallow copy of the user map. Any exception while copying
						// leaves list null, so all 8 positions are reported as 0.
						list = (HashMap<Integer, KRoomUserInfo>) KRoomHandler.getInstance().getUserMap().clone();
					}
				} catch (Exception e) {
				}
				if (list != null) {
					// one uid per mic position, 0 when the position is empty
					for (int i = 0; i < 8; i++) {
						boolean dirty = false;
						Iterator<Map.Entry<Integer, KRoomUserInfo>> it = list.entrySet().iterator();
						while (it.hasNext()) {
							KRoomUserInfo user = it.next().getValue();
							// Only the first user found at a position is counted. HashMap order
							// decides which user wins if two share a position.
							if (user.getPropers().getMic_position() == i) {
								data.put(user.getUid());
								dirty = true;
								break;
							}
						}
						if (!dirty) {
							data.put(0);
						}
					}
				} else {
					for (int i = 0; i < 8; i++) {
						data.put(0);
					}
				}
			} else {
				KRoomUserInfo user = KRoomHandler.getInstance().getRadioOwner();
				if (user != null) {
					data.put(user.getUid());
				} else {
					data.put(0);
				}
				for (int i = 0; i < 7; i++) {
					data.put(0);
				}
			}
			try {
				propers.put("miclist", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The log is sent only when self info was present; the miclist is still written into
			// propers either way.
			if (hasmic) {
				ReportUtil.reportLog("voicestats", propers.toString());
			}
		}
	}

	@Override
	public void onSeatListEvent(List<SeatInfo> list, int type, JSONObject propers) {
		if (mHandler != null) {
			Bundle data = new Bundle();
			// list must be non-null; it is copied into an ArrayList so the Bundle gets a
			// Serializable.
			data.putSerializable("infos", new ArrayList<SeatInfo>(list));
			data.putInt("seatMode", type);
			if (propers != null) {
				data.putInt("group", propers.optInt("group"));
			}
			Message m = Message.obtain(mHandler, 93, data);
			m.sendToTarget();
		}
	}

}
