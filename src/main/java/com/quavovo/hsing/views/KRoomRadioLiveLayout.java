/*
 * Runs the radio-live view of a room: the seat grid, the lyric and countdown area, the treasure
 * box, the start-live and close buttons, and the voice settings sent to AgoraRouter. init() finds
 * every child view, so it must run once before any other method that touches them. setPresenter,
 * setBtLayout, setChatInputLayout, setKRoom and setIKRoomSubViewOnClickListener supply the objects
 * that the click, song and live-end paths call without null checks. Song changes are posted to the
 * main thread, where playSong resets playTime, loads the lyrics and starts a refresh thread; the
 * lyric drawer reads playTime back through getMillisecond. Volumes and the effect index are
 * written to SettingsStore, and init reads them back, so they carry over between rooms.
 */
package com.quavovo.hsing.views;

import JNI.pack.KRadioJNI;
import JNI.pack.RoomFacade;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.RadioLiveCreateActivity;
import com.quavovo.hsing.adapter.LinkQueueAdapter;
import com.quavovo.hsing.adapter.RadioSeatAdapter;
import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.agora.SongPlayListener;
import com.quavovo.hsing.agora.SoundDecoder;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.callback.ProgressController;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.RadioLiveTag;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.PopupManager;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.UserInfoManager;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The three sound-effect interfaces and ProgressController all end in the same onXxxChanged
 * methods, so every control path keeps the same fields, engine state and saved settings.
 */
public class KRoomRadioLiveLayout
		extends FrameLayout
		implements View.OnClickListener, EventBus.Subscriber,
		SongPlayListener, LyricDrawer.MillisecondSource,
		ProgressController, MVEditSoundEffectView.SoundEffectSelectListener,
		RadioSoundEffectListener {
	private OnRoomUserListener subViewClickListener;
	private RecyclerView seatList;
	private RadioSeatAdapter seatAdapter;
	private KroomRadioBtLayout btLayout;
	private KRoomRadioChatInputLayout chatInputLayout;
	private TextView errorToast;
	private View lyricLayout;
	private LyricViewLive lyricView;
	private TextView lyricBgmText;
	private LyricDrawer lyricDrawer;
	private StrokeTextView timeText;
	private ImageView closeButton;
	private ImageView changeKeyButton;
	private RadioCallingView callingView;
	private ImageView startLiveButton;
	KRoomPresenter presenter;
	private KRoomBannerLayout bannerLayout;
	private TreasureLayout treasureLayout;
	/**
	 * Set by the first init() and never cleared, so a second init() skips the bus subscription and
	 * listener setup.
	 */
	private boolean initialized;
	/**
	 * -1 means the treasure round is over and the box is hidden; any other value is passed on to
	 * treasureLayout.update.
	 */
	private int treasureStatus;
	private float humanVolume = 1;
	private float musicVolume = 1;
	private int effectType = 0;
	private float pitch = 0f;
	/**
	 * Length of the current song in milliseconds; updateTime subtracts the play position from it
	 * to get the remaining time.
	 */
	private int songTime;
	/**
	 * Last position reported by onPlayTimeCallBack. It is set to 0 on every song change, so the
	 * lyric drawer starts from the top.
	 */
	private int playTime;
	private Thread lyricThread;
	/**
	 * Cleared by stopLyricThread before the thread is interrupted.
	 */
	boolean lyricActive;
	private KRoom kRoom;
	Runnable refreshRunnable = new RadioTimeRunnable(this);

	public KRoomRadioLiveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/*初始化*/
	public void init() {
		// A second call returns here, so the bus subscription and listeners are never added twice.
		if (initialized) return;
		initialized = true;
		// These two codes are the ones handled in bindFooter. release() unsubscribes them.
		EventBus.getDefault().subscribe(this, new int[]{6902, 10104});
		callingView = findViewById(R.id.radio_calling_view);
		startLiveButton = findViewById(R.id.start_radio_live);
		startLiveButton.setOnClickListener(this);
		lyricLayout = findViewById(R.id.lyric_layout);
		lyricLayout.setVisibility(View.GONE);
		lyricView = findViewById(R.id.radio_live_lrc);
		// The drawer takes its clock from this view, that is, from playTime through
		// getMillisecond.
		lyricDrawer = lyricView.getDrawer();
		lyricDrawer.setTimeSource(this);
		lyricDrawer.setStackedMode(true);
		lyricDrawer.setWordMode(true);
		lyricDrawer.setHighlightColor(-590001);
		lyricBgmText = findViewById(R.id.radio_live_lrc_bgm);
		timeText = findViewById(R.id.kroom_time);
		timeText.setStrokeColor(getResources().getColor(R.color.black_20));
		timeText.setStrokeWidth(DensityUtils.dp2px(1.8f));
		closeButton = findViewById(R.id.kroom_close);
		closeButton.setOnClickListener(this);
		changeKeyButton = findViewById(R.id.change_key);
		changeKeyButton.setOnClickListener(this);
		errorToast = findViewById(R.id.radio_error_toast);
		seatAdapter = new RadioSeatAdapter(getContext());
		seatAdapter.setItemClickListener(this);
		seatList = findViewById(R.id.radio_seat);
		// Seats are laid out four per row.
		seatList.setLayoutManager(new GridLayoutManager(getContext(), 4));
		seatList.setAdapter(seatAdapter);
		seatList.setItemAnimator(null);
		seatList.addItemDecoration(new LiveLayoutItemDecoration(this));

		// 背景图
		Bitmap bgBitmap = BitmapUtils.decodeResource(getResources(), R.drawable.voice_background_kroom, null);
		View content = findViewById(R.id.kroom_radio_live_content_layout);
		content.setBackground(new BitmapDrawable(getResources(), bgBitmap));
		content.getViewTreeObserver().addOnGlobalLayoutListener(new HeightSyncListener(this, content));
		bannerLayout = findViewById(R.id.banner_layout);

		treasureLayout = findViewById(R.id.radio_treasure);
		treasureLayout.setOnClickListener(this);

		// Restores the saved volumes and effect, with defaults of 1.0, 1.0 and 0. Pitch is not
		// saved, so each instance starts at 0.
		humanVolume = SettingsStore.getInstance().getFloat("key_radio_humen_vol", 1.0f);
		musicVolume = SettingsStore.getInstance().getFloat("key_radio_music_vol", 1.0f);
		effectType = SettingsStore.getInstance().getInt("key_radio_effect", 0);
		// Only the volumes are sent to the engine here; the saved effect is applied when one of
		// the effect callbacks runs.
		AgoraRouter.getInstance().setChannelVolume(musicVolume, humanVolume);
	}

	/*释放*/
	public void release() {
		// initialized stays true, so calling init() after release() does nothing and the bus
		// subscription is not restored.
		if (null != seatAdapter) seatAdapter.pause();
		EventBus.getDefault().unsubscribe(this);
		stopLyricThread();
		cancelCalling();
		if (null != bannerLayout) bannerLayout.release();
		if (null != treasureLayout) treasureLayout.release();
	}

	public void cancelCalling() {
		callingView.cancel();
	}

	/*创建广播*/
	public void startRadioLive() {
		startCreateActivity();
	}

	private void startCreateActivity() {
		Intent intent = new Intent(getContext(), RadioLiveCreateActivity.class);
		intent.putExtra("extra_type", 1);
		// kRoom comes from setKRoom, which must have been called first.
		intent.putExtra("extra_rid", kRoom.getRid());
		ActivityLauncher.startActivity(getContext(), intent);
	}

	@Override
	public long getMillisecond() {
		// Returns the position last reported by the player, or 0 right after a song change.
		return this.playTime;
	}

	@Override
	public void onPlayTimeCallBack(int time) {
		this.playTime = time;
	}

	/** The song ended: like a change to no song, handled on the main thread. */
	@Override
	public void onSongFinished() {
		// A null song takes the no-song branch of playSong, which hides the lyrics and stops the
		// refresh thread.
		ThreadManager.getInstance().getMainHandler().post(new SongChangedTask(this, null));
	}

	/** ProgressController: back to the default volumes, effect and pitch, as onReset. */
	@Override
	public void reset() {
		onReset();
	}

	/** ProgressController: the music volume (0..1). */
	@Override
	public void setVolume(float vol) {
		onMusicVolumeChanged(vol);
	}

	/** ProgressController: the level is the voice effect index. */
	@Override
	public void setLevel(int level) {
		onEffectChanged(level, false);
	}

	/** ProgressController: the radio room plays at normal speed only. */
	@Override
	public void setSpeed(float speed) {
	}

	/** An effect picked in the effect grid; only unlocked effects are applied. */
	@Override
	public void onEffectSelected(int index, boolean unlocked) {
		if (unlocked) {
			onEffectChanged(index, false);
		}
	}

	public void resetSeats() {
		seatAdapter.clear();
	}

	public void onShown() {
		if (null != btLayout) {
			btLayout.refresh();
		}
		// The guide is shown only to the host and only once. The flag is cleared after the guide
		// is shown, so if the activity is null the flag stays set and the guide can appear on a
		// later onShown.
		if (RoomFacade.getHostUser().getUid() == RoomFacade.getMyUid() && SettingsStore.getInstance().getBoolean("is_show_guide_radio_live", true)) {
			if (null != presenter.getActivity()) {
				PopupManager.getInstance().showGuide(presenter.getActivity(), 8388693, DensityUtils.dp2px(36.3f), DensityUtils.dp2px(128.0f) + startLiveButton.getHeight(),
						7, R.string.guide_radio_live);
				SettingsStore.getInstance().putBoolean("is_show_guide_radio_live", false);
			}
		}
	}

	/**
	 * Puts the chat list below the seat grid. Each addRule(BELOW, …) call replaces the earlier
	 * anchor, so showSeatList and hideSeatList can switch back and forth.
	 */
	public void showSeatList() {
		seatList.setVisibility(View.VISIBLE);
		((RelativeLayout.LayoutParams) findViewById(R.id.listview).getLayoutParams())
				.addRule(RelativeLayout.BELOW, R.id.radio_seat);
		findViewById(R.id.listview).requestLayout();
		chatInputLayout.setRadioMode(true);
		btLayout.setShowGiftMargin(270f);
		// A visible lyric area becomes INVISIBLE rather than GONE. INVISIBLE marks a song that is
		// playing but covered, and hideSeatList shows only that state again.
		if (lyricLayout.getVisibility() == View.VISIBLE) {
			lyricLayout.setVisibility(View.INVISIBLE);
		} else if (lyricLayout.getVisibility() != View.INVISIBLE) {
			lyricLayout.setVisibility(View.GONE);
		}
	}

	/*开始定时歌词*/
	public void startLyricThread() {
		// Any earlier refresh thread is stopped first, so a song change does not leave the old one
		// running next to the new one.
		stopLyricThread();
		lyricThread = new Thread(new RadioRefreshTask(this));
		lyricThread.setName("liveLyricThread");
		lyricThread.start();
	}

	/*停止定时歌词*/
	public void stopLyricThread() {
		lyricActive = false;
		if (null != lyricThread) lyricThread.interrupt();
	}

	public void finishLive() {
		// With no message, onLiveFinished only resets local state and shows no dialog or result.
		onLiveFinished((Message) null);
	}

	public void hideSeatList() {
		seatList.setVisibility(View.GONE);
		((RelativeLayout.LayoutParams) findViewById(R.id.listview).getLayoutParams())
				.addRule(RelativeLayout.BELOW, R.id.lyric_layout);
		findViewById(R.id.listview).requestLayout();
		chatInputLayout.setRadioMode(false);
		btLayout.setShowGiftMargin(208.67f);
		// Shows the lyrics again only if showSeatList or playSong hid them as INVISIBLE; GONE
		// means no song is playing.
		if (lyricLayout.getVisibility() == View.INVISIBLE) {
			lyricLayout.setVisibility(View.VISIBLE);
		}
	}

	public void showCalling(KRoomUserInfo userinfo, int time) {
		callingView.show(userinfo, time);
	}

	public void setTreasure(int treasure, int time) {
		treasureStatus = treasure;
		if (treasureStatus == -1) {//结束不显示
			// INVISIBLE keeps the box's space in the layout.
			treasureLayout.setVisibility(View.INVISIBLE);
		} else {
			if (treasureLayout.getVisibility() != View.VISIBLE) {
				treasureLayout.setVisibility(View.VISIBLE);
			}
			treasureLayout.update(treasure, time);
		}
	}

	/*上麦*/
	public void addSeatUser(KRoomUserInfo userinfo) {
		seatAdapter.addUser(userinfo);
	}

	/*下麦*/
	public void removeSeatUser(KRoomUserInfo userinfo) {
		seatAdapter.removeUser(userinfo);
	}

	/*闭麦*/
	public void setMicState(int result, int index){
		seatAdapter.updateMicSwitch(index, result);
	}

	/*设置说话*/
	public void setSelfSpeak(boolean speaking) {
		seatAdapter.updateSelfTalking(speaking);
	}

	public void setOtherSpeak(IRtcEngineEventHandler.AudioVolumeInfo[] list) {
		seatAdapter.updateVolume(list);
	}

	/*设置礼物*/
	public void showGift(GiftBean gift, int count, KRoomUserInfo from, KRoomUserInfo to, int totalCount) {
		seatAdapter.onGiftReceived(gift, count, from, to, totalCount);
	}

	/*设置Presenter*/
	public void setPresenter(KRoomPresenter presenter) {
		this.presenter = presenter;
	}

	public void setBtLayout(KroomRadioBtLayout btLayout) {
		this.btLayout = btLayout;
	}

	public void setChatInputLayout(KRoomRadioChatInputLayout chatInputLayout) {
		this.chatInputLayout = chatInputLayout;
		this.chatInputLayout.setAgoraCallback(this);
	}

	public void setErrorToastText(String text) {
		errorToast.setText(text);
	}

	public void setErrorToastVisiable(int visiable) {
		errorToast.setVisibility(visiable);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.item_radio_seat_portrait:
				// The tag is compared with uids below and passed to RoomFacade.getUserInfo. A tag
				// of 0 only triggers the mic request, and only for a user who is not already in
				// the mic map; if that map is null, nothing happens.
				int index = (int) v.getTag();
				if (index == 0) {
					if (KRoomHandler.getInstance().getMicUsers() != null && !KRoomHandler.getInstance().getMicUsers().containsKey(RoomFacade.getMyUid())) {
						chatInputLayout.onMicTap();
					}
					break;
				}
				KRoomUserInfo target = RoomFacade.getUserInfo(index);
				// The anchor check comes before the own-seat check, so an anchor tapping their own
				// seat still gets role 500.
				if ((KRoomHandler.getInstance().getAnchor() != null) && KRoomHandler.getInstance().getAnchor().getUid() == RoomFacade.getMyUid()) {
					// The anchor acts with the owner's role (500).
					presenter.showUserMenu(presenter.getActivity(), target, 500);
					break;
				}

				if (index == RoomFacade.getMyUid()) {
					// Tapping one's own seat: no acting role.
					presenter.showUserMenu(presenter.getActivity(), target, 0);
					break;
				}
				// Taps on other users' seats go to the outside listener, which must have been set
				// through setIKRoomSubViewOnClickListener.
				subViewClickListener.onRoomUser(R.id.item_radio_seat_portrait, target);
				break;
			case R.id.kroom_close:             //离开房间
				// The song is cleared first, which hides the lyrics and stops the refresh thread
				// before the room closes.
				playSong(null);
				presenter.closeRoom();
				SoundDecoder.getInstance().restartPlayback();
				break;
			case R.id.change_key:
				presenter.showSoundEffect(this, this, humanVolume, musicVolume, effectType);
				break;
			case R.id.start_radio_live:
				// Another user is already the anchor. This and the later early returns skip the
				// tracking call at the end of the method, so they call it themselves.
				if (KRoomHandler.getInstance().getAnchor() != null && KRoomHandler.getInstance().getAnchor().getUid() != RoomFacade.getMyUid()) {
					AppToast.show(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.anchor_is_living));
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// Without microphone permission, the request is sent with code 10 and nothing else
				// happens; the user has to tap again once it is granted.
				if (ContextCompat.checkSelfPermission(presenter.getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					String[] perms = {Manifest.permission.RECORD_AUDIO};
					ActivityCompat.requestPermissions(presenter.getActivity(), perms, 10);
					break;
				}
				KRoomInfo roomInfo = RoomFacade.getRoomInfo();
				// In rooms with live type 5, anyone other than the owner sends an anchor
				// application instead of opening the create screen.
				if (roomInfo.getPropers().getLive_type() == 5
						&& roomInfo.getOwner() != RoomFacade.getMyUid()) {
					presenter.requestAnchorApply();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				startCreateActivity();
				break;
			case R.id.radio_treasure:
				// A null info opens the box at once. Otherwise info[0] > 0 means the box can still
				// be opened, and info[1] is the number of seconds left. A value of 0 or less opens
				// it now, and a positive value shows a wait toast. For example, {1, 75} passes 75
				// seconds to splitMinutesSeconds.
				int[] info = treasureLayout.getTreasureInfo();
				if (info == null) {
					RoomFacade.openBox();
				} else {
					if (info[0] > 0) {
						if (info[1] <= 0) {
							RoomFacade.openBox();
						} else {
							String[] time = TimeFormatUtils.splitMinutesSeconds(info[1]);
							AppToast.show(getContext(), String.format(Locale.US,
									StringResolver.getInstance().getString(R.string.get_treasure_after_time),
									time[0] + ":" + time[1]));
						}
					} else {
						// info[0] of 0 or less means no box is left to open.
						AppToast.show(getContext(), StringResolver.getInstance().getString(R.string.get_treasure_over));
					}
				}
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void bindFooter(EventBus.BusEvent e) {
		switch (e.code) {
			case 6902:
				// Event 6902 carries the tag chosen on the create screen in extraB and the session
				// id in extraC. The session id is stored in KRoomHandler before the native
				// createLive call.
				RadioLiveTag tag = (RadioLiveTag) e.extraB;
				String sessionId = (String) e.extraC;
				KRoomHandler.getInstance().setLiveSession(sessionId);
				KRadioJNI.createLive(tag.mId, tag.mName, sessionId);
				break;
			case 10104:
				// Event 10104 passes the user's current VIP state on to the presenter.
				boolean isVip = UserInfoManager.getInstance().getUserInfo().isVip();
				presenter.onVipChanged(isVip);
				break;
			default:
				break;
		}
	}

	@Override
	public void onSoundEffectClick() {
		presenter.showSoundEffect(this, this, humanVolume, musicVolume, effectType);
	}

	@Override
	public void onReset() {
		// Resets the volumes to 1, the effect to 0 and the pitch to 0, sends all three to the
		// engine, and saves the volumes and effect. Pitch is never saved.
		humanVolume = musicVolume = 1;
		effectType = 0;
		pitch = 0f;
		AgoraRouter.getInstance().setPitchShift(pitch);
		AgoraRouter.getInstance().setChannelVolume(musicVolume, humanVolume);
		AgoraRouter.getInstance().setVoiceEffect(AgoraImpl.getEffect(effectType));
		SettingsStore.getInstance().putFloat("key_radio_humen_vol", humanVolume);
		SettingsStore.getInstance().putFloat("key_radio_music_vol", musicVolume);
		SettingsStore.getInstance().putInt("key_radio_effect", effectType);
	}

	@Override
	public void onPitchChanged(int value) {
		// The integer value is stored as a float pitch shift and is not saved.
		pitch = value;
		AgoraRouter.getInstance().setPitchShift(pitch);
	}

	@Override
	public void onHumanVolumeChanged(float value) {
		humanVolume = value;
		AgoraRouter.getInstance().setChannelVolume(musicVolume, humanVolume);
		SettingsStore.getInstance().putFloat("key_radio_humen_vol", humanVolume);
	}

	@Override
	public void onEffectChanged(int value, boolean reset) {
		// Applies the effect to the engine, tells the presenter, and saves it so that init
		// restores it.
		effectType = value;
		AgoraRouter.getInstance().setVoiceEffect(AgoraImpl.getEffect(effectType));
		presenter.setSoundEffect(effectType);
		SettingsStore.getInstance().putInt("key_radio_effect", effectType);
	}

	@Override
	public void onMusicVolumeChanged(float value) {
		// setChannelVolume always takes both values, so the other volume is passed unchanged.
		musicVolume = value;
		AgoraRouter.getInstance().setChannelVolume(musicVolume, humanVolume);
		SettingsStore.getInstance().putFloat("key_radio_music_vol", musicVolume);
	}

	public void setStartRadioLiveVisiable(int visiable){
		startLiveButton.setVisibility(visiable);
	}

	public void setIKRoomSubViewOnClickListener(OnRoomUserListener listener) {
		subViewClickListener = listener;
	}

	public void setKRoom(KRoom kRoom) {
		// Calls errorToast and refreshAnchorButton, so init must have run first. The anchor,
		// session and idle flag in KRoomHandler are also reset for the new room.
		this.kRoom = kRoom;
		refreshAnchorButton();
		errorToast.setVisibility(View.GONE);
		// 初始化连麦信息
		KRoomHandler.getInstance().setAnchor((KRoomUserInfo) null);
		KRoomHandler.getInstance().setLiveSession((String) null);
		KRoomHandler.getInstance().setIdle(true);
	}

	// 开启按钮
	private void refreshAnchorButton() {
		// Only users whose room_anchor property is 1 see the button. INVISIBLE keeps its place in
		// the layout.
		if (RoomFacade.getUserInfo(RoomFacade.getMyUid()).getPropers().getRoom_anchor() == 1) {
			startLiveButton.setVisibility(VISIBLE);
		} else {
			startLiveButton.setVisibility(INVISIBLE);
		}
	}

	@Override
	public void onSongChanged(Song song) {
		ThreadManager.getInstance().getMainHandler().post(new SongChangedTask(this, song));
	}

	/** The room's song changed: SongChangedTask brings it here on the main thread. */
	void onSongChangedOnMain(Song song) {
		playSong(song);
	}

	/**
	 * playTime is reset for every call, including null, so the drawer and getMillisecond start
	 * again from 0.
	 */
	private void playSong(Song song) {
		playTime = 0;
		if (song == null) {
			lyricLayout.setVisibility(View.GONE);
			presenter.setSongPlaying(false);
			stopLyricThread();
			return;
		}
		boolean hasChorus = false;
		// A background-music track shows only its name, not the lyrics.
		if (song.isBgm) {
			lyricBgmText.setText(song.songName);
			lyricBgmText.setVisibility(View.VISIBLE);
			lyricView.setVisibility(View.GONE);
		} else {
			// A non-zero chorus id makes the drawer load the chorus lyrics, which are then kept
			// with saveLyrics.
			hasChorus = song.mChorusId != 0;
			lyricDrawer.loadLyrics(song.getSongId(), hasChorus, LyricDrawer.largeTextSize, song.area);
			lyricDrawer.findLineIndex(0L);
			lyricDrawer.setScrollOffset((float) DensityUtils.dip2px(getContext(), 20.0f));
			lyricDrawer.setDefaultTextSize();
			if (hasChorus) {
				lyricDrawer.saveLyrics();
			}
			lyricBgmText.setVisibility(View.GONE);
			lyricView.setVisibility(View.VISIBLE);
		}
		// In seat mode the area is INVISIBLE, so hideSeatList can reveal it later.
		if (KRoomHandler.getInstance().isSeatMode()) {
			lyricLayout.setVisibility(View.INVISIBLE);
		} else {
			lyricLayout.setVisibility(View.VISIBLE);
		}
		KRoomHandler.getInstance().setCurrentSong(song);
		// SongTime is cast to int milliseconds for updateTime. A null song keeps the previous
		// value.
		songTime = (int) song.SongTime;
		startLyricThread();
	}

	public TipDialog showTipDialog(int resID) {
		TipDialog tipDialog = new TipDialog(presenter.getActivity());
		tipDialog.setMessage(StringResolver.getInstance().getString(resID));
		tipDialog.setMessageGravity(17);
		tipDialog.setSingleButton();
		tipDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.i_know), new LayoutDialogListener(this));
		tipDialog.show();
		return tipDialog;
	}

	/**
	 * Ends the current live for everyone in the view: it clears the shared KRoomHandler state,
	 * resets the bar, chat input, seats and lyrics, and posts event 6905. Then it decides what to
	 * show based on the message.
	 */
	public void onLiveFinished(Message msg) {
		int index = 0;
		boolean boo = false;
		KRoomUserInfo anchor = null;
		if (KRoomHandler.getInstance().getAnchor() != null
				&& KRoomHandler.getInstance().getAnchor().getUid() == RoomFacade.getMyUid()) {
			boo = true;
		}
		anchor = KRoomHandler.getInstance().getAnchor();
		if (KRoomHandler.getInstance().getMicUsers() != null)
			KRoomHandler.getInstance().getMicUsers().clear();
		KRoomHandler.getInstance().setAnchor((KRoomUserInfo) null);
		KRoomHandler.getInstance().setLiveSession((String) null);
		KRoomHandler.getInstance().setIdle(true);

		KRoomHandler.getInstance().setMicUsers((HashMap) null);
		// the bar back to the room's own topic and to no anchor on air (its live countdown stops)
		btLayout.setTopic("");
		btLayout.updateSinger(false, index);
		refreshAnchorButton();
		chatInputLayout.reset();
		EventBus.BusEvent event = new EventBus.BusEvent(6905);
		EventBus.getDefault().post(event);
		// Clears the shared static id of the connected mic user in LinkQueueAdapter.
		LinkQueueAdapter.micConnectedId = 0;
		chatInputLayout.clearMic();
		chatInputLayout.refreshMicButton();
		hideSeatList();
		cancelCalling();
		seatAdapter.clear();
		chatInputLayout.setQueueUsers(new ArrayList<KRoomUserInfo>());
		errorToast.setVisibility(View.GONE);
		playSong(null);
		if (null != msg) {
			// The bundle holds the user who ended the live ("opinfo"), the time stayed ("time"),
			// and a value under "roomId" that is passed on as the reason.
			Bundle bundle = (Bundle) msg.obj;
			KRoomUserInfo opinfo = (KRoomUserInfo) bundle.getSerializable("opinfo");
			int stay = bundle.getInt("time");
			int reason = bundle.getInt("roomId");
			if (boo) {
				if (opinfo.getUid() != RoomFacade.getMyUid()) {
					int resId;
					if (RoomFacade.getUserInfo(RoomFacade.getMyUid()).getPropers().getRoom_anchor() == 1) {
						resId = R.string.live_finished_by_owner;
					} else {
						resId = R.string.live_finished_and_delete_anchor;
					}
					TipDialog dialog = showTipDialog(resId);
					dialog.setOnDismissListener(new UserDismissListener(this, anchor, stay, msg));
					dialog.show();
				} else {
					presenter.showLiveResult(anchor, stay, msg.arg1, msg.arg2);
				}
			} else {
				presenter.onAnchorLiveEnd(anchor, reason);
			}
		}
	}

	/*更新当前播放歌曲的时间*/
	public void updateTime(int time) {
		// A time of 0 is ignored, so the countdown keeps its last text.
		if (time == 0) {
			return;
		}
		// Remaining time in milliseconds. More than one hour is shown as hours, minutes and
		// seconds. For example, songTime 215000 with time 35000 leaves 180000 ms, so 180 seconds
		// is passed to splitMinutesSeconds. Zero or less shows 00:00.
		if (songTime - time > 3600000) {
			String[] date = TimeFormatUtils.splitHoursMinutesSeconds((songTime - time) / 1000);
			timeText.setText(date[0] + ":" + date[1] + ":" + date[2]);
		} else if (songTime - time > 0) {
			String[] date = TimeFormatUtils.splitMinutesSeconds((songTime - time) / 1000);
			timeText.setText(date[0] + ":" + date[1]);
		} else {
			timeText.setText("00:00");
		}
		// Redraws the lyrics so the drawer picks up the current getMillisecond value.
		lyricView.invalidate();
	}
}
