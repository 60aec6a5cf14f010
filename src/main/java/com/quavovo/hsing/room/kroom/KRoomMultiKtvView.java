/*
 * Shows the multi-singer KTV panel of a karaoke room and switches it among three layouts: idle
 * (prompt and order-song button), singing (lyrics, countdown and wave animation), and singer info
 * (avatar, name, gift count and follow button). Mic-queue callbacks choose the layout:
 * onCurrentChanged selects singing and onModeChanged selects singer info.
 * setCurrentItem/showMicItem fill in the singer and song text without changing the layout.
 * Playback progress arrives through onProgress, which feeds the lyric view, the remaining-time
 * label and the song-list countdown. Settings-dialog callbacks forward audio values to
 * AgoraRouter. The queue listener and bus subscription added at construction are removed only by
 * release(), so owners must call it.
 */
package com.quavovo.hsing.room.kroom;

import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.callback.ProgressController;
import com.quavovo.hsing.dialog.SeatApplyDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.KRoomSongListFragment;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.chat.MicQueue;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.quavovo.hsing.views.LyricDrawer;

import java.util.Locale;

/**
 * Besides handling clicks, the view is the lyric view's player callback, the queue listener, the
 * settings dialog's ProgressController and a bus subscriber, so one instance must outlive all of
 * those registrations until release().
 */
public class KRoomMultiKtvView extends FrameLayout implements View.OnClickListener, MicQueue.MicQueueListener, LyricDrawer.MillisecondSource, ProgressController, EventBus.Subscriber {

    /**
     * Invoked from onClick when either singer avatar is tapped, and only once setSinger has stored
     * a singer.
     */
    public interface OnUserInfoClickListener {
        void onUserInfoClick(KRoomUserInfo userInfo);
    }

    private TextView contentText;
    private TextView chooseSongButton;
    private TextView seatInfoText;
    private TextView songInfoText;
    private TextView songTimeText;
    private ImageView closeButton;
    private ImageView settingButton;
    private HSingTextXView settingChooseSongView;
    private HeadPortraitView singerHeadView;
    private TextView singerNameText;
    private TextView giftNumText;
    private TextView focusButton;
    private WrapSVGAImageView singingAnimView;
    private HeadPortraitView singingHeadView;
    private KtvLyricView lyricView;
    /**
     * Last position and length accepted by onProgress; both start at 0 and exist so identical
     * repeated progress reports can be dropped.
     */
    private long currentMillisecond;
    private long durationMillisecond;

    private KRoomSongListFragment songListFragment;

    private OnUserInfoClickListener callback;

    /**
     * Set only by setSinger and never cleared here; it gates the follow button, avatar taps and
     * the bus event in bindFooter.
     */
    private KRoomUserInfo currentSinger;

    /**
     * Both dialogs are built lazily, reused across shows, and set to null on release or detach so
     * the next show rebuilds them against the current activity.
     */
    private TipDialog applySeatDialog;
    private TipDialog closeSingDialog;

    public KRoomMultiKtvView(Context context) {
        this(context, null);
    }

    public KRoomMultiKtvView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KRoomMultiKtvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true adds the layout's children to this FrameLayout, which
        // is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_kroom_multi_ktv_view, this, true);
        ConstraintLayout multiKtvContentContainer = findViewById(R.id.kroom_multi_ktv_content_container);
        multiKtvContentContainer.setBackgroundResource(R.drawable.shape_20_000000_round_10_all);
        contentText = findViewById(R.id.kroom_multi_ktv_content);
        contentText.setText(HSingApplication.getResString(R.string.kroom_multi_ktv_tip));
        chooseSongButton = findViewById(R.id.kroom_multi_ktv_chose_song);
        chooseSongButton.setText(HSingApplication.getResString(R.string.order_song));
        chooseSongButton.setOnClickListener(this);
        seatInfoText = findViewById(R.id.kroom_multi_ktv_seat_info);
        // Multi-region builds cap the seat label at 80dp wide so a long label cannot push the
        // other header views aside.
        if (AppUrls.isMultiRegionBuild()) {
            seatInfoText.setMaxWidth(DensityUtils.dp2px(80f));
        }
        songInfoText = findViewById(R.id.kroom_multi_ktv_song_info);
        songTimeText = findViewById(R.id.kroom_multi_ktv_song_time);
        closeButton = findViewById(R.id.kroom_multi_ktv_close);
        closeButton.setOnClickListener(this);
        settingButton = findViewById(R.id.kroom_multi_ktv_setting);
        settingButton.setOnClickListener(this);
        settingChooseSongView = findViewById(R.id.kroom_multi_ktv_setting_chose_song);
        settingChooseSongView.setOnClickListener(this);
        settingChooseSongView.setText(HSingApplication.getResString(R.string.order_song));
        // Gives the in-song order button a translucent white background with a 14dp corner radius.
        BackgroundBuilder.Companion.with(settingChooseSongView)
                .setSolidBackground(HSingApplication.getResColor(R.color.pure_white_20), DensityUtils.dp2px(14f));
        singerHeadView = findViewById(R.id.kroom_multi_ktv_singer_head_img);
        singerHeadView.setOnClickListener(this);
        singerNameText = findViewById(R.id.kroom_multi_ktv_singer_name);
        giftNumText = findViewById(R.id.kroom_multi_ktv_gift_num);
        focusButton = findViewById(R.id.kroom_multi_ktv_focus);
        focusButton.setText(HSingApplication.getResString(R.string.focus));
        focusButton.setOnClickListener(this);
        singingAnimView = findViewById(R.id.kroom_multi_ktv_singing_svga_anim);
        singingHeadView = findViewById(R.id.kroom_multi_ktv_singer_head_img_singing);
        singingHeadView.setOnClickListener(this);
        lyricView = findViewById(R.id.lyric_layout);
        lyricView.setPlayerCallback(this);
        // Paired with removeListener in release(); onDetachedFromWindow does not undo it.
        RoomModuleHub.getMicQueue().addListener(this);

        // The bus delivers this code to bindFooter; the same code is passed to focusAsync in
        // onClick.
        EventBus.getDefault().subscribe(this, new int[]{6103});
    }

    /**
     * Every case sets every widget, so each state fully determines the layout; a state other than
     * 0, 1 or 2 changes nothing.
     */
    private void setViewState(int state) {
        switch (state) {
            case 0://空闲
                contentText.setVisibility(View.VISIBLE);
                chooseSongButton.setVisibility(View.VISIBLE);
                seatInfoText.setVisibility(View.GONE);
                songInfoText.setVisibility(View.GONE);
                songTimeText.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                settingButton.setVisibility(View.GONE);
                settingChooseSongView.setVisibility(View.GONE);
                singerHeadView.setVisibility(View.GONE);
                singerNameText.setVisibility(View.GONE);
                giftNumText.setVisibility(View.GONE);
                focusButton.setVisibility(View.GONE);
                singingHeadView.setVisibility(View.GONE);
                lyricView.setVisibility(View.GONE);
                singingAnimView.setVisibility(View.GONE);
                // Stopping here matters because startSingingAnim returns early while an animation
                // is still running, so a stale run would block the next start.
                singingAnimView.stopAnimation();
                break;
            case 1://演唱中
                contentText.setVisibility(View.GONE);
                chooseSongButton.setVisibility(View.GONE);
                seatInfoText.setVisibility(View.VISIBLE);
                songInfoText.setVisibility(View.VISIBLE);
                songTimeText.setVisibility(View.VISIBLE);
                // Close and settings controls appear only when the local user is the one singing.
                closeButton.setVisibility(RoomModuleHub.getMicQueue().isMySinging() ? View.VISIBLE : View.GONE);
                settingButton.setVisibility(RoomModuleHub.getMicQueue().isMySinging() ? View.VISIBLE : View.GONE);
                settingChooseSongView.setVisibility(View.VISIBLE);
                singerHeadView.setVisibility(View.GONE);
                singerNameText.setVisibility(View.GONE);
                giftNumText.setVisibility(View.GONE);
                focusButton.setVisibility(View.GONE);
                singingHeadView.setVisibility(View.VISIBLE);
                lyricView.setVisibility(View.VISIBLE);
                singingAnimView.setVisibility(View.VISIBLE);
                startSingingAnim();
                break;
            case 2://展示歌手信息
                contentText.setVisibility(View.GONE);
                chooseSongButton.setVisibility(View.GONE);
                seatInfoText.setVisibility(View.VISIBLE);
                songInfoText.setVisibility(View.GONE);
                songTimeText.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                settingButton.setVisibility(View.GONE);
                settingChooseSongView.setVisibility(View.VISIBLE);
                singerHeadView.setVisibility(View.VISIBLE);
                singerNameText.setVisibility(View.VISIBLE);
                giftNumText.setVisibility(View.VISIBLE);
                // The singer-info state reads the singer uid from the mic queue, not from
                // currentSinger; the follow button stays hidden if that user is already followed
                // or is the local user.
                int singer = RoomModuleHub.getMicQueue().getSingerUid();
                boolean isFocusing = UserRelationManager.getInstance().isFollowing(singer) || HSingApplication.getInstance().getUid() == singer;
                focusButton.setVisibility(isFocusing ? View.GONE : View.VISIBLE);
                singingHeadView.setVisibility(View.GONE);
                lyricView.setVisibility(View.GONE);
                singingAnimView.setVisibility(View.GONE);
                singingAnimView.stopAnimation();
                break;
        }
    }

    /**
     * Returns true only when the activity exists and RECORD_AUDIO is granted; otherwise it
     * requests the permission with code 14 and returns false, so the caller stops and the user
     * must tap again after granting.
     */
    private boolean checkRecordPermission() {
        FragmentActivity activity = RoomModuleHub.getInfoCache().getActivity();
        if (activity == null) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 14);
            return false;
        }
    }

    /**
     * 显示主动关闭演唱弹窗
     */
    private void showCloseSingDialog() {
        FragmentActivity activity = RoomModuleHub.getInfoCache().getActivity();
        if (activity == null) {
            return;
        }
        // Message, gravity and buttons are configured once, on first creation only.
        if (closeSingDialog == null) {
            closeSingDialog = new TipDialog(activity);
            closeSingDialog.setMessage(HSingApplication.getResString(R.string.kroom_open_multi_radio_ktv_close_sing_tip));
            closeSingDialog.setGravity(Gravity.CENTER);
            closeSingDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), (dialog,i) -> dialog.cancel());
            closeSingDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), (dialog,i) -> {
                dialog.cancel();
                // Removes the queue item for the current mic id, with 1 as the second argument; a
                // false result shows the network-failure toast.
                if (!KRoomJNI.removeMicQueueItem(RoomModuleHub.getMicQueue().getCurrentMicId(), 1)) {
                    Toast.makeText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
                }
            });
        }
        closeSingDialog.show();
    }

    /**
     * Does nothing if there is no activity, if permission is missing, or if no fragment was
     * supplied via setKRoomSongListFragment.
     */
    private void showSongList() {
        FragmentActivity activity = RoomModuleHub.getInfoCache().getActivity();
        if (activity == null) {
            return;
        }
        if (!checkRecordPermission()) {
            return;
        }
        if (songListFragment != null) {
            songListFragment.show(activity.getSupportFragmentManager(), "KRoomSongListFragment");
        }
    }

    /**
     * The early return keeps repeated calls to setViewState(1) from restarting the wave animation.
     */
    private void startSingingAnim() {
        if (singingAnimView.isAnimating()) {
            return;
        }
        singingAnimView.playAsset("speak_wave_anim_man.svga");
    }

    /**
     * Visibility follows whether multi-KTV is open, and the panel is always reset to the idle
     * layout whichever way that check goes.
     */
    public void refreshVisibility() {
        if (RoomModuleHub.getAgoraService().isMultiKtvOpen()) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        setViewState(0);
    }

    /**
     * Must be called by the owner; it is the only place that unregisters from the mic queue and
     * the event bus.
     */
    public void release() {
        RoomModuleHub.getMicQueue().removeListener(this);
        EventBus.getDefault().unsubscribe(this);
        if (applySeatDialog != null) {
            applySeatDialog.dismiss();
            applySeatDialog = null;
        }
        if (closeSingDialog != null) {
            closeSingDialog.dismiss();
            closeSingDialog = null;
        }
    }

    /**
     * 显示申请上麦弹窗
     */
    public void showApplySeatDialog() {
        FragmentActivity activity = RoomModuleHub.getInfoCache().getActivity();
        if (activity == null) {
            return;
        }
        if (applySeatDialog == null) {
            applySeatDialog = new TipDialog(activity);
            applySeatDialog.setGravity(Gravity.CENTER);
            applySeatDialog.setTitle(HSingApplication.getResString(R.string.tip));
            applySeatDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.kroom_multi_ktv_apply_seat), (dialog, which) -> {
                dialog.cancel();
                // Applies directly only when both checks pass; otherwise it opens the presenter's
                // apply dialog with 0 and -1 and refreshes the room.
                if (RoomModuleHub.getRadioSeats().canApplySeat() && RoomModuleHub.getRadioSeats().hasEmptySeat()) {
                    KRoomJNI.applySeat();
                } else {
                    KRoomPresenter.getInstance().showApplyDialog(0, -1, (SeatApplyDialog.Callback) null);
                    KRoomPresenter.getInstance().refreshRoom();
                }
            });
            applySeatDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), (dialog, which) -> dialog.cancel());
            applySeatDialog.setMessage(HSingApplication.getResString(R.string.kroom_multi_ktv_order_song_tip));
        }

        applySeatDialog.show();
    }

    public void setCallback(OnUserInfoClickListener callback) {
        this.callback = callback;
    }

    public void setKRoomSongListFragment(KRoomSongListFragment fragment) {
        songListFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Both order-song buttons share one handler, and both avatars share another.
        switch (v.getId()) {
            case R.id.kroom_multi_ktv_chose_song:
            case R.id.kroom_multi_ktv_setting_chose_song:
                onChooseSongClick();
                break;
            case R.id.kroom_multi_ktv_close:
                showCloseSingDialog();
                break;
            case R.id.kroom_multi_ktv_focus:
                if (currentSinger != null) {
                    // The button is hidden at once; the later bus event in bindFooter can show it
                    // again, depending on its showToast flag.
                    UserRelationManager.getInstance().focusAsync(currentSinger.getUid(), 6103);
                    focusButton.setVisibility(View.GONE);
                }
                break;
            case R.id.kroom_multi_ktv_setting:
                // Passing this makes the settings dialog's setSpeed, setLevel, setVolume and reset
                // calls land in this view.
                KRoomPresenter.getInstance().showKtvSettingDialog((com.quavovo.hsing.callback.ProgressController) this);
                break;
            case R.id.kroom_multi_ktv_singer_head_img:
            case R.id.kroom_multi_ktv_singer_head_img_singing:
                if (currentSinger != null) {
                    // Hands over the singer stored by setSinger, whichever avatar was tapped.
                    callback.onUserInfoClick(currentSinger);
                }
                break;
        }
    }

    /**
     * Users with role 500 or 400, the host, or anyone already on a seat go straight to the song
     * list; everyone else is first offered the apply-for-seat dialog.
     */
    private void onChooseSongClick() {
        KRoomUserInfo myInfo = RoomFacade.getUserInfo(RoomFacade.getMyUid());
        boolean isTech = myInfo != null && (myInfo.getRole() == 500
                || myInfo.getRole() == 400);
        if (isTech
                || RoomModuleHub.getAgoraService().isMeHost()
                || RoomModuleHub.getRadioSeats().isMeOnSeat()) {   //不需要申请上麦方式
            showSongList();
        } else {
            showApplySeatDialog();
        }
    }

    /** The song that is now current in the queue. */
    public void setCurrentItem(KMicItem item) {
        showMicItem(item);
    }

    /** The charm the finished song collected. */
    public void showCharm(int charm) {
        // The finished song's charm value replaces the gift count that setSinger reset to "0".
        setGiftNum(charm);
    }

    public void setGiftNum(int size) {
        // Uses the short number format, so this label may show an abbreviated form of large
        // values.
        giftNumText.setText(StringUtils.formatNumberShort(size));
    }

    /**
     * Dismisses and drops the cached dialogs so they do not outlive the window; queue and bus
     * unregistration still happen only in release().
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (applySeatDialog != null) {
            applySeatDialog.dismiss();
            applySeatDialog = null;
        }
        if (closeSingDialog != null) {
            closeSingDialog.dismiss();
            closeSingDialog = null;
        }
    }

    @Override
    public void onCurrentChanged(int c) {
        setViewState(1);
    }

    @Override
    public void setSpeed(float l) {
        // Speed is scaled by 100 and truncated; for example 0.5f becomes a reverb delay of 50.
        AgoraRouter.getInstance().setReverbDelay((int)(l*100));
    }

    @Override
    public void onModeChanged(int c) {
        setViewState(2);
    }

    @Override
    public long getMillisecond() {
        return currentMillisecond;
    }

    /**
     * A null item is ignored and leaves the previous singer and song shown.
     */
    public void showMicItem(KMicItem item) {
        if (item == null) {
            return;
        }
        setSinger(RoomFacade.getUserInfo(item.getUid()));
        // Own mic items use show type 1 and others use 0; the type and source are set before
        // loadLyric.
        lyricView.setShowType(item.isMyMic() ? 1 : 0);
        lyricView.setFrom(1);
        lyricView.loadLyric(item);
        String song_name = item.getSongName();
        String recName = RoomModuleHub.getMicQueue().getRecName();
        // Without a recommender name the label is just the song name; otherwise both go into the
        // formatted string.
        if (TextUtils.isEmpty(recName)) {
            songInfoText.setText(song_name);
        } else {
            songInfoText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.kroom_multi_ktv_song_info_s), song_name, recName));
        }
    }

    /**
     * An unknown user (null) is ignored, so the previous singer stays current.
     */
    private void setSinger(KRoomUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        currentSinger = userInfo;
        singerHeadView.setKRoomUser(userInfo);
        singingHeadView.setKRoomUser(userInfo);
        // Seat label priority: seat position, then the host label, then the plain name; the index
        // is 0-based, so index 2 is shown as seat 3.
        int index = RoomModuleHub.getRadioSeats().getSeatIndex(userInfo.getUid());
        if (index > -1) {
            seatInfoText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.kroom_multi_ktv_singer_info_s), index + 1, userInfo.getName()));
        } else {
            if (RoomModuleHub.getAgoraService().isHost(userInfo.getUid())) {
                seatInfoText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.kroom_multi_ktv_singer_info_s2), HSingApplication.getResString(R.string.kroom_host), userInfo.getName()));
            } else {
                seatInfoText.setText(userInfo.getName());
            }
        }
        singerNameText.setText(userInfo.getName());
        // Each new singer starts at zero gifts until showCharm or setGiftNum updates it.
        giftNumText.setText("0");
    }

    @Override
    public void onProgress(long curTime, long totalTime) {
        // Negative values are dropped, and a position past the end is clamped to the total.
        if (curTime < 0 || totalTime < 0) {
            return;
        }
        if (curTime > totalTime) {
            curTime = totalTime;
        }
        // Identical repeats are skipped so the lyric, label and countdown are not redrawn
        // needlessly.
        if (currentMillisecond == curTime && durationMillisecond == totalTime) {
            return;
        }
        currentMillisecond = curTime;
        durationMillisecond = totalTime;
        lyricView.updateProgress(curTime);

        // Remaining time uses truncating integer division; for example a total of 245000 and a
        // position of 65000 give 180 seconds, and 1999 ms left gives 1 second.
        String[] time = TimeFormatUtils.splitMinutesSeconds((totalTime - curTime) / 1000);
        String text = time[0] + ":" + time[1];
        songTimeText.setText(text);

        if (songListFragment != null) {
            songListFragment.showCountdown(curTime, totalTime);
        }
    }

    @Override
    public void setLevel(int lv) {
        // The level is forwarded unchanged as the mic volume.
        AgoraRouter.getInstance().setMicVolume(lv);
    }

    @Override
    public void setVolume(float v) {
        // The value is scaled by 100 and truncated; for example 0.75f gives a channel value of 75.
        AgoraRouter.getInstance().setAudioChannel((int) (v*100));
    }

    @Override
    public void reset() {
        // These are the same values as setLevel(0), setVolume(1.0f) and setSpeed(0.5f).
        AgoraRouter.getInstance().setMicVolume(0);
        AgoraRouter.getInstance().setAudioChannel(100);
        AgoraRouter.getInstance().setReverbDelay(50);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Only event code 6103 is handled, the code subscribed in initView and passed to
        // focusAsync. The button changes only when the event's uid is the singer currently
        // shown.
        if (event.code == 6103) {
            // The event's extraA carries the uid and is narrowed to int before it is compared.
            int uid = (int) event.extraA;
            if (currentSinger != null && currentSinger.getUid() == uid) {
                // A showToast value of true hides the follow button and false shows it.
                if (event.showToast) {
                    focusButton.setVisibility(View.GONE);
                } else {
                    focusButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
