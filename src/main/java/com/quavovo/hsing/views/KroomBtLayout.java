/*
 * A RelativeLayout bar for a karaoke room screen. It shows a room card (cover, name, id, follow
 * button), a singer card (avatar, nick, follow button, charm count), the live time with a
 * last-seconds countdown, the audience count, a notice button, a rank and charm button, a family
 * PK button and a close button. Setup runs once from onFinishInflate through initViews, in a fixed
 * order, and it ends by creating the Handler. That handler carries delayed messages which
 * re-enable the charm button and hide the raise and expand icons. EventBus events keep the follow
 * buttons in step. Callers feed the bar through setRoom, setMic, updateLiveTime and updateRank,
 * and they call release when they are done with it.
 */
package com.quavovo.hsing.views;

import JNI.pack.KMicJNI;
import JNI.pack.RoomFacade;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.KRoomInfoActivityNew;
import com.quavovo.hsing.dialog.KRoomNoticePopup;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.CharmDialogFragment;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.AnimationFactory;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class KroomBtLayout extends RelativeLayout implements View.OnClickListener
        , EventBus.Subscriber, Handler.Callback, AnimationFactory.FrameAnimationListener {
    /**
     * Room and its info, both null until setRoom runs. Click handlers read room, and the
     * room-follow events in bindFooter filter on roomInfo.
     */
    protected KRoom room;
    protected KRoomInfo roomInfo;
    private RoundImageView1 roomCoverIv;
    private TextView roomNameTv;
    private TextView roomIdTv;
    private ImageView roomFocusIv;
    private ImageView expandIv;
    private ImageView raiseIv;
    private ImageView noticeIv;
    protected KRoomPresenter presenter;
    protected KRoomAudienceLayout audienceLayout;
    private KroomAdmire roomInfoAdmire;
    private TextView badNetToast;
    private TextView numTv;
    HSingTextXView liveTimeText;
    /**
     * Resource ids for the charm list title, colour and icon. registerEvents sets them, and a
     * subclass may change them afterwards.
     */
    protected int charmTitleRes;
    protected int charmColorRes;
    protected int charmIconRes;
    private int charmValue;//麦主魅力值
    private boolean charmClickBusy = false;//点击魅力按钮是否不可点击
    protected CharmDialogFragment charmDialog;
    /**
     * Length of the current mic's session in seconds, copied by setMicLiveTime. updateLiveTime
     * subtracts elapsed seconds from it to get the time shown.
     */
    int liveTimeSeconds;
    private KRoomUserInfo singerInfo;
    /**
     * Uses this bar as its callback, so every message lands in handleMessage. It is created last
     * in initViews and set to null again by release.
     */
    protected Handler handler;
    /**
     * Mic currently on stage. isCurrentMic checks event uids against it, and updateLiveTime shows
     * the countdown only when it is the user's own mic.
     */
    protected KMicItem currentMic;
    private View roomInfoLayout;
    private KroomAdmire familyPkView;
    private UserNickTextView singerNickTv;
    private RoundImageView1 singerAvatarRiv;
    /** An ImageView in kroom_bt_layout, a TextView in kroom_radio_bt_layout. */
    private View singerFocusIv;
    private TextView singerCharmTv;//麦主魅力值
    private View singerInfoLayout;
    private TextView lastCountdownTv;
    /**
     * Largest width seen so far by updateNoticeWidth. It only grows. noticeWidthNoRank takes the
     * same value, but only in non-radio rooms.
     */
    private int maxNoticeWidth;
    private int noticeWidthNoRank;
    private RelativeLayout closeIvRl;

    /**
     * Views are not available yet at this point, so lookups wait for onFinishInflate.
     */
    public KroomBtLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * The order matters. initBottomViews calls audienceLayout.initViews, so initAudienceAndPadding
     * must find audienceLayout first. findViews runs after the common views exist, so a subclass
     * can rely on them.
     */
    private void initViews() {
        charmDialog = new CharmDialogFragment();
        presenter = KRoomPresenter.getInstance();
        initData();
        initAudienceAndPadding();
        initBottomViews();
        findViews();
        handler = new Handler(this);
    }

    /**
     * First step of setting up: subscribes to the bus and sets the charm resources. Subclasses
     * that override it call super first and then change the charm resources.
     */
    protected void initData() {
        registerEvents();
    }

    /**
     * Last step of setting up, after the common views are found: a subclass looks up the views of
     * its own layout here. The handler is still null while it runs.
     */
    protected void findViews() {
    }

    /**
     * Audience count pill and close button. Both route their taps to onClick.
     */
    private void initNumAndClose() {
        numTv = findViewById(R.id.num_tv);
        numTv.setOnClickListener(this);
        // Rounded translucent black background with a 14.4 dp corner radius.
        BackgroundBuilder.bindView(numTv).setSolidBackground(Color.parseColor("#4d000000"), DensityUtils.dp2px(14.4f));
        closeIvRl = findViewById(R.id.close_iv_rl);
        closeIvRl.setOnClickListener(this);
    }

    private void initRoomInfoViews() {
        roomInfoLayout = findViewById(R.id.room_info_layout);
        BackgroundBuilder.bindView(roomInfoLayout).setSolidBackground(HSingApplication.getAppColor(R.color.black_30), DensityUtils.dp2px(16f));
        roomCoverIv = findViewById(R.id.room_cover_iv);
        roomCoverIv.setOnClickListener(this);
        roomNameTv = findViewById(R.id.room_name_tv);
        roomIdTv = findViewById(R.id.room_id_tv);
        roomFocusIv = findViewById(R.id.room_focus);
        roomFocusIv.setOnClickListener(this);

        raiseIv = findViewById(R.id.room_up_iv);
        expandIv = findViewById(R.id.room_expand_iv);
    }

    /**
     * Top padding equals the status bar height, so the bar's content starts below it. Below API 19
     * no padding is set.
     */
    private void initAudienceAndPadding() {
        if (Build.VERSION.SDK_INT >= 19) {
            setPaddingRelative(0, StatusBarUtils.getStatusBarHeight(HSingApplication.getInstance()), 0, 0);
        }
        audienceLayout = findViewById(R.id.kroom_audience_layout);
    }

    /**
     * The count is formatted into a string resource. Then the count's digits are enlarged and
     * coloured red, starting at index s, which is read from an integer resource. For count 9 the
     * span covers [s, s+1), and for count 10 it covers [s, s+2). The resource text must put the
     * number at index s, otherwise the span lands on other characters. Locale.US keeps the digits
     * ASCII, so their length matches String.valueOf(count).
     */
    final void setLastCount(int count) {
        lastCountdownTv.setVisibility(VISIBLE);
        int s = ResourceHelper.getInstance().getInteger(R.integer.live_last_countdown_start);
        SpannableString text = new SpannableString(String.format(Locale.US,
                ResourceHelper.getInstance().getString(R.string.live_last_countdown), count));
        text.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(14.67f)), s,
                s + String.valueOf(count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.red)), s,
                s + String.valueOf(count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lastCountdownTv.setText(text, TextView.BufferType.SPANNABLE);
    }

    protected void registerEvents() {
        // These are the same five codes that bindFooter handles. Code 6103 is also the code passed
        // to focusAsync when the singer follow button is tapped.
        EventBus.getDefault().subscribe(this, new int[]{6103, 6104, 6134, 6135, 6136});

        this.charmTitleRes = R.string.kroom_charm_list;
        this.charmIconRes = R.drawable.heart_s;
        this.charmColorRes = R.color.red;
    }

    /**
     * The room-guide flag gives the room charm button and the notice button opposite visibility,
     * as refreshState does later. The singer charm text starts at charmValue, which is 0 at this
     * point.
     */
    protected void initBottomViews() {
        audienceLayout.initViews(0);
        roomInfoAdmire = (KroomAdmire) findViewById(R.id.kroom_kroominfo);
        roomInfoAdmire.setOnClickListener(this);
        roomInfoAdmire.setVisibility(KRoomHandler.getInstance().isRoomGuide() ? GONE : VISIBLE);
        noticeIv = (ImageView) findViewById(R.id.kroom_notice_tv);
        noticeIv.setOnClickListener(this);
        noticeIv.setVisibility(KRoomHandler.getInstance().isRoomGuide() ? VISIBLE : GONE);
        BackgroundBuilder.bindView(noticeIv).setSolidBackground(HSingApplication.getAppColor(R.color.black_20), DensityUtils.dp2px(14f));
        badNetToast = (TextView) findViewById(R.id.kroom_bad_net_toast);
        badNetToast.setVisibility(INVISIBLE);
        badNetToast.setText(ResourceHelper.getInstance().getString(R.string.kroom_bad_net));
        liveTimeText = (HSingTextXView) findViewById(R.id.kroom_livetime);
        lastCountdownTv = (TextView) findViewById(R.id.kroom_last_countdown);
        familyPkView = findViewById(R.id.kroom_family_pk);
        familyPkView.setOnClickListener(this);

        initRoomInfoViews();
        initNumAndClose();
        singerInfoLayout = findViewById(R.id.kroom_singer_info);
        singerInfoLayout.setOnClickListener(this);
        singerFocusIv = findViewById(R.id.kroom_singer_focus_tv);
        singerFocusIv.setOnClickListener(this);
        singerAvatarRiv = findViewById(R.id.kroom_singer_avatar_riv);
        singerNickTv = findViewById(R.id.kroom_singer_nick_tv);
        singerCharmTv = (TextView) findViewById(R.id.kroom_singer_charm_tv);
        singerCharmTv.setText(String.valueOf(charmValue));
    }

    /**
     * 对象销毁
     */
    public void release() {
        EventBus.getDefault().unsubscribe(this);
        presenter = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 接收消息，处理魅力值相关
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Every code returns true, including unknown ones, so the handler treats each message as
        // handled.
        switch (msg.what) {
            case 13:
                // charm sent to a user
                Bundle b = (Bundle) msg.obj;
                // The bundle holds the receiving user under "to" and the amount under "charm".
                // Only charm sent to the current singer's uid is added. For example, starting at
                // 0, two messages of 5 for the singer give 10, and a message for anyone else
                // changes nothing.
                KRoomUserInfo to = (KRoomUserInfo) b.getSerializable("to");
                long value = b.getInt("charm");
                if (to != null && singerInfo != null && to.getUid() == singerInfo.getUid()) {
                    charmValue += value;
                    if (singerCharmTv != null)
                        singerCharmTv.setText(String.valueOf(charmValue));
                }
                break;
            // Sent 1000 ms after a charm button tap. It makes the button respond to taps again.
            case 23:
                charmClickBusy = false;
                break;
            // Codes 99 and 100 show and hide the bad network notice.
            case 100:
                badNetToast.setVisibility(View.INVISIBLE);
                break;
            case 99:
                badNetToast.setVisibility(View.VISIBLE);
                break;
            // Codes 24 and 25 are scheduled by showRaiseAndExpand and hide the icon it showed.
            case 24:
                raiseIv.setVisibility(GONE);
                break;
            case 25:
                expandIv.setVisibility(GONE);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 接收点击事件，处理自身点击相关事件
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kroom_kroominfo:
                ReportUtil.setViewContent(v, "K房页面-点击房间排行榜");
                // A second tap within the 1000 ms window is only tracked. The early return has to
                // call trackViewOnClick itself, because the tracking call at the end of the method
                // is skipped.
                if (charmClickBusy) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                charmClickBusy = true;
                // The dialog is shown only when it is not already added and the presenter can
                // supply an activity. Otherwise the tap just starts the busy window.
                if (!charmDialog.isAdded()) {
                    Bundle b = new Bundle();
                    b.putInt("extra_singer", -1);
                    b.putInt("charm_from", 2);
                    b.putInt("select_tab", 0);
                    b.putInt("extra_rid", room.getRid());
                    FragmentActivity activity = null;
                    if (presenter != null) {
                        activity = (AppCompatActivity) presenter.getActivity();
                    }
                    if (activity != null) {
                        charmDialog.showWithArguments(activity.getSupportFragmentManager(),
                                "CharmDialogFragment", b);
                    }
                }

                handler.sendEmptyMessageDelayed(23, 1000L);
                break;
            case R.id.kroom_family_pk:
                Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
                // The web page address is the family PK url plus a room rank flag and the session
                // id from ReportUtil's config. The room's fid goes in as an extra.
                intent.putExtra("base_webview_url", AppUrls.familyPkUrl + "&rank=room&sid=" + ReportUtil.getConfig().sid);
                intent.putExtra("extra_full_web", true);
                intent.putExtra("extra_fid", room.getFid());
                ActivityLauncher.startActivity(getContext(), intent);
                break;
            case R.id.kroom_singer_info:
                if (presenter != null && singerInfo != null) {
                    presenter.showUserInfo(singerInfo);
                }
                break;
            case R.id.room_cover_iv:
                Intent intentRoomInfo = new Intent(getContext(), KRoomInfoActivityNew.class);
                ActivityLauncher.startActivity(getContext(), intentRoomInfo);
                ReportUtil.setViewContent(v, "K房页面-点进房间资料");
                break;
            case R.id.room_focus:
                // 关注房间
                v.setVisibility(GONE);
                KRoomManager.getInstance().focusRoom(room.getRid());
                break;
            case R.id.kroom_singer_focus_tv:
                // 关注
                if (singerInfo != null)
                    UserRelationManager.getInstance().focusAsync(singerInfo.getUid(), 6103);
                break;
            case R.id.close_iv_rl:
                // If the user holds the current mic, a live show asks for confirmation and any
                // other show closes the room. Users without the mic just leave. The two early
                // returns track the click themselves.
                KMicItem myMic = KMicJNI.getCurrentMic();
                if (myMic != null && myMic.isMyMic()) {
                    if (myMic.isLiveShow()) {
                        KRoomPresenter.getInstance().showConfirmDialog(R.string.sure_stop_live);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    KRoomPresenter.getInstance().closeRoom(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    KRoomPresenter.getInstance().exitRoom();
                }
                break;
            case R.id.kroom_notice_tv:
                // The popup shows the room bulletin, dropped 7 dp below the notice button.
                KRoomNoticePopup noticePopup = new KRoomNoticePopup(KRoomPresenter.getInstance().getActivity());
                noticePopup.setNotice(RoomFacade.getRoomInfo().getBulletin());
                noticePopup.showAsDropDown(v, 0, DensityUtils.dp2px(7f));
                ReportUtil.setViewContent(v, "K房页面-点击查看公告");
                break;
            case R.id.num_tv:
                //房间在线人数
                HashMap<String, String> map = new HashMap<>();
                map.put("click_content", "K房页面-点击查看观众列表");
                ReportUtil.trackAppClick(map);
                KRoomPresenter.getInstance().showAudienceList();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setLiveTimeVisiblity(int visibility) {
        // Hiding also drops the singer and resets the charm to 0, so a later charm message for the
        // old singer no longer counts. Showing again does not restore either of them.
        singerInfoLayout.setVisibility(visibility);
        liveTimeText.setVisibility(visibility);
        if (visibility == GONE) {
            lastCountdownTv.setVisibility(GONE);
            singerInfo = null;
            charmValue = 0;
            singerCharmTv.setText(String.valueOf(charmValue));
        }
    }

    /**
     * 设置观看人数
     *
     * @param num 人数
     */
    public void setUserNum(int num) {
        // Both the audience layout and the count pill get the number. Each is skipped while it is
        // still null.
        if (audienceLayout != null) {
            audienceLayout.setUserNum(num);
        }
        if (numTv != null) {
            numTv.setText(String.valueOf(num));
        }
    }

    /**
     * A null mic leaves the previous time on screen. Above 3600 seconds the time is shown in three
     * parts (hours, minutes, seconds), and otherwise in two parts. For example, 3725 uses three
     * parts, while exactly 3600 still uses two because the test is strict.
     */
    protected void setMicLiveTime(KMicItem mic) {
        if (mic == null)
            return;
        liveTimeSeconds = mic.getTime();
        if (liveTimeSeconds > 60 * 60) {
            String[] times = TimeFormatUtils.splitHoursMinutesSeconds(liveTimeSeconds);
            liveTimeText.setText(times[0] + ":" + times[1] + ":" + times[2]);
        } else {
            String[] times = TimeFormatUtils.splitMinutesSeconds(liveTimeSeconds);
            liveTimeText.setText(times[0] + ":" + times[1]);
        }
    }

    /**
     * Radio rooms get the radio layout. The view is not attached to the parent, so the caller adds
     * it. The inflater comes from the application context.
     */
    public static KroomBtLayout inflateFor(boolean isRadio, ViewGroup parent) {
        int layoutId = isRadio ? R.layout.kroom_radio_bt_layout : R.layout.kroom_bt_layout;
        return (KroomBtLayout) LayoutInflater.from(HSingApplication.getInstance())
                .inflate(layoutId, parent, false);
    }

    /**
     * The family PK button follows the hub's flag. Radio rooms use smaller spacing (a 7 dp top
     * margin and a 10 dp notice start margin) than other rooms (15 dp and 20 dp).
     */
    public void updateLayoutMargins(int height) {
        if (RoomModuleHub.getInstance().isFamilyPkOpen()) {
            familyPkView.setVisibility(VISIBLE);
        } else {
            familyPkView.setVisibility(GONE);
        }
        RelativeLayout.LayoutParams infoLp = (LayoutParams) roomInfoAdmire.getLayoutParams();
        RelativeLayout.LayoutParams bulletinLp = (LayoutParams) noticeIv.getLayoutParams();
        if (RoomModuleHub.getInstance().isRadioRoom()) {
            infoLp.topMargin = DensityUtils.dp2px(7f);
            bulletinLp.setMarginStart(DensityUtils.dp2px(10f));
        } else {
            infoLp.topMargin = DensityUtils.dp2px(15f);
            bulletinLp.setMarginStart(DensityUtils.dp2px(20f));
        }
        roomInfoAdmire.setLayoutParams(infoLp);
        noticeIv.setLayoutParams(bulletinLp);
    }

    public void updateLiveTime(int time) {
        // The input is in milliseconds and integer division drops the remainder, so 1999 becomes
        // 1.
        final int timeDiff = time / 1000;
        // Called off the main looper, it posts a KroomBtCountdownRunnable built with this bar and
        // the already converted seconds to the handler, and draws nothing itself.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new KroomBtCountdownRunnable(this, timeDiff));
        } else {
            // Time shown is liveTimeSeconds minus elapsed seconds. For example, 300 seconds with
            // 295000 ms elapsed shows 5. That is also below 11, so on the user's own mic the
            // countdown appears with 5.
            if (liveTimeSeconds - timeDiff > 60 * 60) {
                String[] times = TimeFormatUtils.splitHoursMinutesSeconds(liveTimeSeconds - timeDiff);
                liveTimeText.setText(times[0] + ":" + times[1] + ":" + times[2]);
            } else {
                String[] times = TimeFormatUtils.splitMinutesSeconds(liveTimeSeconds - timeDiff);
                liveTimeText.setText(times[0] + ":" + times[1]);
            }

            //直播倒计时
            if (liveTimeSeconds - timeDiff < 11 && currentMic != null && currentMic.isMyMic()) {
                setLastCount(liveTimeSeconds - timeDiff);
            }
        }
    }

    /**
     * Returns false when no mic is set, so events arriving between mics are ignored.
     */
    protected boolean isCurrentMic(int uid) {
        return currentMic != null && uid == currentMic.getUid();
    }

    /**
     * A null mic looks up uid 0 as the singer. setMicLiveTime then returns early and leaves the
     * old time text.
     */
    public void setMic(KMicItem currentMic) {
        this.currentMic = currentMic;
        updateSinger(currentMic != null, currentMic != null ? currentMic.getUid() : 0);
        setMicLiveTime(this.currentMic);
    }

    protected void updateSinger(boolean show, int singerUid) {
        // singerInfo is replaced even when the lookup returns null. In that case the avatar and
        // nick keep their previous values, but the charm and click paths see no singer.
        singerInfo = RoomFacade.getUserInfo(singerUid);
        if (singerInfo != null) {
            ImageLoader.getInstance().displayUrl(singerAvatarRiv, singerInfo.getSmallHeadImg(), ImageOptions.loginAvatarOptions);
            singerNickTv.setText(singerInfo.getName());
        }
        // The follow button shows only for a singer the user does not follow yet and who is not
        // the user.
        if (!UserRelationManager.getInstance().isFocused(singerUid) && singerUid != HSingApplication.getInstance().getMyUid()) {
            singerFocusIv.setVisibility(VISIBLE);
        } else {
            singerFocusIv.setVisibility(GONE);
        }
    }

    /**
     * Nothing changes in guide mode or for a negative width. Otherwise the notice button is made
     * visible, and the width is padded by 10 dp in radio rooms or 15 dp in others, plus another 10
     * dp. For example, 100 px in a non-radio room at 2x density becomes 100 + 30 + 20 = 150 px.
     * That value becomes the new maximum when it is larger.
     */
    private void updateNoticeWidth(int usedWidth) {
        if (KRoomHandler.getInstance().isRoomGuide()) return;
        if (usedWidth >= 0) {
            noticeIv.setVisibility(VISIBLE);
            boolean isRadio = RoomModuleHub.getInstance().isRadioRoom();
            if (isRadio) {
                usedWidth += DensityUtils.dp2px(10f);
            } else {
                usedWidth += DensityUtils.dp2px(15f);
            }
            int rightWidth = usedWidth + DensityUtils.dp2px(10f);
            if (rightWidth > maxNoticeWidth) {
                maxNoticeWidth = rightWidth;
                if (!isRadio) {
                    noticeWidthNoRank = rightWidth;
                }
            }
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        switch (event.code) {
            case 6103:
                // extraA holds the followed user's uid. Events about anyone but the current singer
                // are dropped.
                if (!isCurrentMic(((Integer) event.extraA).intValue())) {
                    return;
                }
                // netInvalid and showToast are checked separately, so one event could show both
                // toasts.
                if (event.netInvalid) {
                    AppToast.showText(getContext(), ResourceHelper.getInstance().getString(R.string.fail_focus));
                }
                if (event.showToast) {
                    singerFocusIv.setVisibility(GONE);
                    AppToast.showText(getContext(), ResourceHelper.getInstance().getString(R.string.already_focus));
                }
                break;
            case 6104:
                // Puts the singer follow button back on screen for the current singer.
                if (!isCurrentMic(((Integer) event.extraA).intValue())) {
                    return;
                }
                singerFocusIv.setVisibility(VISIBLE);
                break;
            case 6134:
                // extraE holds the room id and extraB the followed flag. The flag is applied only
                // when showToast is set.
                if (KRoomHandler.getInstance().isRoomGuide()) return;
                int roomId = (Integer) event.extraE;
                if (roomInfo != null && roomId == roomInfo.getRoomId()) {
                    if (event.showToast) {
                        boolean isFollowed = (Boolean) event.extraB;
                        roomFocusIv.setVisibility(isFollowed ? GONE : VISIBLE);
                    }
                }
                break;
            case 6135:
                // 处理关注房间消息
                int rid = ((Integer) event.extraE).intValue();
                // Ignored until setRoom has set roomInfo.
                if (roomInfo == null || rid != roomInfo.getRoomId()) return;
                if (event.showToast) {
                    roomFocusIv.setVisibility(GONE);
                } else {
                    roomFocusIv.setVisibility(VISIBLE);
                }
                break;
            case 6136:
                // For this room, only a set showToast has an effect, and it shows the follow
                // button again. Otherwise nothing changes.
                int rid2 = (Integer) event.extraE;
                if (roomInfo != null && rid2 == roomInfo.getRoomId()) {
                    if (event.showToast) {
                        roomFocusIv.setVisibility(VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setHost(int singerUid) {
    }

    /**
     * Back to the empty bar: no singer, no live time or countdown, charm 0, the charm button
     * clickable again and the raise and expand icons hidden.
     */
    public void reset() {
        // Only the delayed messages this bar schedules itself (23, 24 and 25) are removed. The
        // null checks let reset run before the views are found.
        currentMic = null;
        charmClickBusy = false;
        if (handler != null) {
            handler.removeMessages(23);
            handler.removeMessages(24);
            handler.removeMessages(25);
        }
        if (singerInfoLayout != null) {
            setLiveTimeVisiblity(GONE);
        }
        if (raiseIv != null) {
            raiseIv.setVisibility(GONE);
        }
        if (expandIv != null) {
            expandIv.setVisibility(GONE);
        }
        if (badNetToast != null) {
            badNetToast.setVisibility(INVISIBLE);
        }
    }

    /**
     * Re-reads the room-guide flag: in guide mode the notice button shows and the room charm
     * button hides, otherwise the other way round.
     */
    public void refreshState() {
        boolean guide = KRoomHandler.getInstance().isRoomGuide();
        if (roomInfoAdmire != null) {
            roomInfoAdmire.setVisibility(guide ? GONE : VISIBLE);
        }
        if (noticeIv != null) {
            noticeIv.setVisibility(guide ? VISIBLE : GONE);
        }
    }

    /**
     * Redraws from what the bar already holds: the guide state, the room card when a room is set,
     * and the singer card of the current mic.
     */
    public void refresh() {
        refreshState();
        // The room card is redrawn only when both room and roomInfo are set and the views exist.
        if (room != null && roomInfo != null && roomNameTv != null) {
            roomNameTv.setText(room.getRname());
            roomIdTv.setText(String.format(Locale.US, HSingApplication.getAppString(R.string.id), room.getRid()));
        }
        if (currentMic != null) {
            updateSinger(true, currentMic.getUid());
        }
        refreshViews();
    }

    /** Shows (VISIBLE) or hides (GONE) the whole bar. */
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Puts the singer card back on its charm: the count is shown again with the value collected
     * for the current singer (0 when none).
     */
    public void charmClick() {
        if (singerInfo == null) {
            charmValue = 0;
        }
        if (singerCharmTv != null) {
            singerCharmTv.setVisibility(VISIBLE);
            singerCharmTv.setText(String.valueOf(charmValue));
        }
    }

    /**
     * Room name on the room card; a non-empty family name is shown on the family button (which is
     * then made visible), an empty one leaves that button as it is.
     */
    public void setTitles(String roomName, String familyName) {
        if (roomNameTv != null && roomName != null) {
            roomNameTv.setText(roomName);
        }
        if (familyPkView != null && !TextUtils.isEmpty(familyName)) {
            familyPkView.showTextWithIcon(familyName, null);
            familyPkView.setVisibility(VISIBLE);
        }
    }

    /** Clears what the bar shows, as {@link #reset()}. */
    public void clear() {
        reset();
    }

    /** Whether the current user is recording; the plain bar shows nothing for it. */
    public void setBtFlag(boolean recording) {
    }

    /** Offers to follow the singer; the plain bar has its follow button instead. */
    public void showFocusGuide() {
    }

    /** Whether uid holds the current mic. */
    protected boolean isCurrentSinger(int uid) {
        return isCurrentMic(uid);
    }

    /** Shows the room charm; the plain bar gets it through updateRank. */
    public void updateCharm() {
    }

    /** Shows a charm text with its rank text; the plain bar shows the charm on the room button. */
    public void updateCharmText(String charmStr, String rankStr) {
        if (roomInfoAdmire != null) {
            // The charm and rank text are joined with " + " and drawn with the hot icon on the
            // room charm button.
            roomInfoAdmire.measureTextWidth(charmStr + " + " + rankStr, true, R.drawable.hot1);
        }
    }

    public void refreshViews() {
    }

    /**
     * room must be non-null once the cover view exists, since its picture, name and id are read
     * here. The same placeholder drawable covers loading, error and empty urls.
     */
    public void setRoom(KRoom room, KRoomInfo info) {
        this.room = room;
        this.roomInfo = info;
        if (roomCoverIv != null) {
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.setScaleType(ImageView.ScaleType.CENTER_CROP);
            builder.setErrorRes(R.drawable.hsing_list_bg);
            builder.setFallbackRes(R.drawable.hsing_list_bg);
            builder.setPlaceholderRes(R.drawable.hsing_list_bg);
            ImageRequest request = builder.build();
            ImageLoader.getInstance().displayUrl(roomCoverIv, room.getPic_url(), request);
            roomNameTv.setText(room.getRname());
            roomIdTv.setText(String.format(Locale.US, HSingApplication.getAppString(R.string.id), room.getRid()));
        }
        // Only users who are not the room owner ask KRoomManager to check whether they follow the
        // room. The owner's follow button is left as it is.
        if (RoomFacade.getOwner().getUid() != HSingApplication.getInstance().getMyUid()) {
            KRoomManager.getInstance().checkRoomFocus(roomInfo.getRoomId());
        }
    }

    /**
     * No-op in this bar; a subclass may override it.
     */
    public void setOutAudienceLayout(KRoomAudienceLayout usherAudienceLayout) {
    }

    /**
     * No-op in this bar; a subclass may override it.
     */
    public void showControls() {
    }

    @Override
    public void onFrameAnimationEnd() {
    }

    /**
     * No-op in this bar; a subclass may override it to read the control bundle.
     */
    public void setControlData(Bundle b) {
    }

    /**
     * No-op in this bar; a subclass may override it.
     */
    public void setControlNeed(int flag) {
    }

    /**
     * Forwarded only once the audience layout has been found.
     */
    public void setAudience(List<KRoomUserInfo> infos) {
        if (audienceLayout != null) {
            audienceLayout.setAudience(infos);
        }
    }

    /**
     * Text is count and score joined by a slash, for example 3/120, with the family name passed as
     * the second argument.
     */
    public void setFamilyPk(String family, int count, int scoreNow) {
        familyPkView.showTextWithIcon(count + "/" + scoreNow, family);
    }

    /**
     * When retryCount is not 1, both the rank and the charm are measured and the wider of the two
     * is used. Rank 0 measures empty text, and any rank over 1000 (1500, for example) measures as
     * "1000+". When retryCount is 1, only the charm is measured. Either width then goes to
     * updateNoticeWidth.
     */
    public void updateRank(int rank, long charm, boolean fromKRoom) {
        String charms = StringUtils.formatNumberShort(charm);
        int rankUsed = 0, charmUsed = 0;
        int usedWidth;
        if (KRoomHandler.retryCount != 1) {
            if (rank == 0) {
                rankUsed = roomInfoAdmire.measureTextWidth("",
                        true, R.drawable.rank);
            } else if (rank > 1000) {
                rankUsed = roomInfoAdmire.measureTextWidth("1000+",
                        true, R.drawable.rank);
            } else {
                rankUsed = roomInfoAdmire.measureTextWidth(String.valueOf(rank),
                        true, R.drawable.rank);
            }
            charmUsed = roomInfoAdmire.measureUrlWidth(charms,
                    true, R.drawable.hot1);
            usedWidth = rankUsed > charmUsed ? rankUsed : charmUsed;
        } else {
            usedWidth = roomInfoAdmire.measureTextWidth(charms, true,
                    R.drawable.hot1);
        }
        updateNoticeWidth(usedWidth);
    }

    /**
     * Times are in seconds and become delays in milliseconds, so 5 gives 5000 ms before message 24
     * hides the raise icon. A zero or negative time leaves that icon untouched. If the handler is
     * gone, a shown icon stays visible.
     */
    public void showRaiseAndExpand(int raiseTime, int expandTime) {
        if (raiseTime > 0) {
            raiseIv.setVisibility(VISIBLE);
            raiseIv.setBackgroundResource(R.drawable.raise_in_kroom);
            if (handler != null) {
                handler.sendEmptyMessageDelayed(24, raiseTime * 1000);
            }
        }
        if (expandTime > 0) {
            expandIv.setVisibility(VISIBLE);
            expandIv.setBackgroundResource(R.drawable.expand_in_kroom);
            if (handler != null) {
                handler.sendEmptyMessageDelayed(25, expandTime * 1000);
            }
        }
    }

    /**
     * No-op in this bar; a subclass may override it.
     */
    public void setExtra(String key, String value) {

    }

    /**
     * No-op in this bar; a subclass may override it.
     */
    public void updateControls() {

    }

    /**
     * No-op in this bar; a subclass may override it.
     */
    public void onInit(boolean fromInit) {
    }

    /**
     * No-op in this bar; a subclass may override it.
     */
    public void resetViews() {

    }
}
