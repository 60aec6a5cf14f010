/*
 * Header bar for a radio-style room that extends the base room bar. It shows the current singer's
 * avatar and nickname, a line with either a fan count or a live countdown, a follow button, charm
 * and rank, the room number and the topic. updateSinger picks the singer and decides what the fan
 * line shows. When the local user is the singer, it starts a once-per-second handler message (what
 * 1) that counts elapsedSeconds toward totalSeconds. Follow taps go to FocusManager with code
 * 6103, and bindFooter answers the result events. setRoom resets the topic and singer, so it must
 * run after findViews has bound the views.
 */
package com.quavovo.hsing.views;

import JNI.pack.KMicJNI;
import JNI.pack.RoomFacade;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ColorUtils;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.FocusManager;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.PopupManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.Locale;

public class KroomRadioBtLayout extends KroomBtLayout {

    protected RoundImageView1 avatarView;
    protected UserNickTextView nickView;
    protected KroomAdmire admireView;
    private TextView fansText;
    TextView focusText;
    /**
     * Singer the header currently shows, set only in updateSinger. isCurrentSinger, the follow tap
     * and initViews read it, and it stays null until updateSinger first runs.
     */
    protected KRoomUserInfo singerUser;
    private TextView roomIdText;
    private KroomAdmire topicView;
    /**
     * Full topic text kept for the topic popup, while topicView shows at most its first 7
     * characters.
     */
    private String topic;
    /**
     * Ticks counted by message 1. The fan line shows totalSeconds minus this, and both are reset
     * to 0 when no singer is found.
     */
    private long elapsedSeconds;
    private long totalSeconds;
    /**
     * Loaded on first use in initNumAndClose and then reused for every later follow success.
     */
    private Animation slideOutAnim;
    private ImageView minCloseView;
    /**
     * Icon put before the fan line while the local user is singing. Its bounds are set once in
     * initData because setCompoundDrawablesRelative draws a drawable with the bounds it already
     * has.
     */
    private Drawable voiceLevelIcon;
    private View singerInfo2;

    public KroomRadioBtLayout(Context context, AttributeSet attr) {

        super(context, attr);
    }


    @Override
    protected void initData() {
        // The base subscription delivers the follow events 6103 and 6104 that bindFooter handles.
        super.initData();
        // These charm resources feed the icon and highlight colour used below by the charm, rank
        // and topic views.
        charmTitleRes = R.string.radio_live_charm_rank;
        charmIconRes = R.drawable.heart_small_radio;
        charmColorRes = R.color.gold_yellow;
        voiceLevelIcon = getResources().getDrawable(R.drawable.voice_lv);
        // A square of 4.67dp per side, converted to pixels for the current screen density.
        voiceLevelIcon.setBounds(0, 0, DimenUtil.dp2px(4.67f), DimenUtil.dp2px(4.67f));
    }

    @Override
    protected void findViews() {
        // Each clickable view registers this layout as its listener, so onClick picks the action
        // by view id.
        singerInfo2 = findViewById(R.id.kroom_singer_info);
        singerInfo2.setOnClickListener(this);
        focusText = (TextView) findViewById(R.id.kroom_singer_focus_tv);
        focusText.setOnClickListener(this);
        avatarView = (RoundImageView1) findViewById(R.id.kroom_singer_avatar_riv);
        nickView = (UserNickTextView) findViewById(R.id.kroom_singer_nick_tv);
        admireView = (KroomAdmire) findViewById(R.id.kroom_admire);
        admireView.setOnClickListener(this);
        fansText = (TextView) findViewById(R.id.kroom_singer_fans_tv);
        roomIdText = (TextView) findViewById(R.id.kroom_radio_live_id_tv);
        topicView = (KroomAdmire) findViewById(R.id.kroom_radio_live_short_topic_tv);
        topicView.setOnClickListener(this);
        minCloseView=(ImageView) findViewById(R.id.kroom_min_close);
        minCloseView.setOnClickListener(this);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void showFocusGuide() {
        // The guide is shown only to a viewer who is not the singer and does not already follow
        // them.
        if (presenter != null && singerUser.getUid() != RoomFacade.getMyUid()) {
            if (FocusManager.getInstance().isFocused(singerUser.getUid())) {
                return;
            }
            if (presenter.getActivity() != null) {
                // The x offset is w/2 − w/10 of the info block, for example 100 − 20 = 80 for a
                // 200px width. The y offset sits an eighth of the block's height below it, plus
                // the action bar padding.
                PopupManager.getInstance().showPopup(presenter.getActivity(), Gravity.TOP | Gravity.START, singerInfo2.getWidth() / 2 - singerInfo2.getWidth() / 10,
                        singerInfo2.getHeight() + singerInfo2.getHeight() / 8 + (int) getResources().getDimension(R.dimen.action_bar_padding_top),
                        1, R.string.guide_radio_focus).setWidth(DimenUtil.dp2px(60f));
                // Message 2 is handled in handleMessage and closes the guide popup after 5
                // seconds.
                handler.sendEmptyMessageDelayed(2, 5000);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Countdown tick. It fires only after updateSinger has found the local user as singer.
            case 1:
                elapsedSeconds++;
                // For example, total 3700 and elapsed 99 give 3601, which is above 3600, so the
                // H:M:S form is used. A value of exactly 3600 still shows as M:S.
                long countdownSeconds = totalSeconds - elapsedSeconds;
                if (countdownSeconds > 3600) {
                    String[] times = TimeFormatUtils.splitHoursMinutesSeconds(countdownSeconds);
                    fansText.setText(times[0] + ":" + times[1] + ":" + times[2]);
                } else {
                    String[] times = TimeFormatUtils.splitMinutesSeconds(countdownSeconds);
                    fansText.setText(times[0] + ":" + times[1]);
                }
                // The tick reschedules itself, so it keeps running until message 1 is removed from
                // the handler.
                handler.sendEmptyMessageDelayed(1, 1000);
                break;
            case 2:
                PopupManager.getInstance().dismissAll();
                break;
            // Any other message code goes to the base layout, which decides whether it is handled.
            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    /**
     * Has no body, so a mic item passed here changes nothing in this layout.
     */
    @Override
    protected void setMicLiveTime(KMicItem item) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {


        // Each case that breaks reaches the tracking call at the end. The early returns make that
        // call themselves so a click is still recorded.
        switch (v.getId()) {
            case R.id.pop_kroom_radio_exit_mini:
                //最小化
                ReportUtil.reportEventType("radio_update_mini","");
                // Minimizing does nothing while the local user holds the current mic.
                KMicItem myMic= KMicJNI.getCurrentMic();
                if(myMic!=null && myMic.isMyMic()){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (presenter!=null){
                    presenter.minimize();
                }

                break;
            case R.id.pop_kroom_radio_exit_exit:
                //关闭
                ReportUtil.reportEventType("radio_update_exit","");
                if (presenter!=null){
                    presenter.exitRoom();
                }
                break;
            // Tapping the singer block opens a user card for the singer, or for the owner when no
            // singer is set yet.
            case R.id.kroom_singer_info:
                initViews();
                break;
            case R.id.kroom_singer_focus_tv:
                if (singerUser != null) {
                    ReportUtil.reportEventLater(100133);
                    FocusManager.getInstance().focusAsync(singerUser.getUid(), 6103);
                }
                break;
            case R.id.kroom_admire:
                // The isAdded check stops a second tap from adding the same dialog fragment again
                // while it is showing.
                if(!charmDialog.isAdded()){
                    Bundle bundle=new Bundle();
                    // Radio rooms target the self-info user, or the owner when there is none, with
                    // charm_from 5. Other rooms use the current mic's uid or −1 when no mic is
                    // present, with charm_from 3.
                    if(room.isRadio()){
                        KRoomUserInfo info=KRoomHandler.getInstance().getSelfInfo();
                        bundle.putInt("extra_singer", info==null?room.getOwner():info.getUid());
                        bundle.putInt("charm_from", 5);
                        ReportUtil.reportEventType("radio_update_charm","");
                    }else{
                        if(KMicJNI.getMicList()!=null && KMicJNI.getMicList().size()!=0){
                            if(currentMic!=null){
                                bundle.putInt("extra_singer",currentMic.getUid());
                                bundle.putInt("charm_from", 3);
                            }else{
                                bundle.putInt("extra_singer",-1);
                                bundle.putInt("charm_from", 3);
                            }
                        }else{
                            bundle.putInt("extra_singer",-1);
                            bundle.putInt("charm_from", 3);
                        }

                    }
                    bundle.putInt("select_tab",0);
                    bundle.putInt("extra_rid",room.getRid());
                    // The dialog opens only when the presenter can supply an activity whose
                    // fragment manager hosts it.
                    AppCompatActivity activity=null;
                    if(presenter!=null){
                        activity=(AppCompatActivity)presenter.getActivity();
                    }
                    if(activity!=null){
                        charmDialog.showWithArguments(activity.getSupportFragmentManager(),"CharmDialogFragment",bundle);
                    }

                }
                break;
            case R.id.kroom_radio_live_short_topic_tv:
                // The popup receives the full stored topic, not the 7-character text shown on the
                // button.
                presenter.showTopic(topicView, 0, DimenUtil.dp2px(8f), HSingApplication.getResString(R.string.topic_today), topic);
                ReportUtil.reportEventType("radio_update_topic","");
                break;
            case R.id.kroom_min_close:
                // 最小化、关闭
                KRoomUserInfo info = KRoomHandler.getInstance().getSelfInfo();
                if(presenter==null){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // With no self info, or self info for someone other than the local user, an exit
                // popup opens. Its buttons come back here as the two pop_kroom_radio_exit cases,
                // since this layout is passed as the listener. Otherwise the room is closed
                // directly.
                if (info == null || info.getUid() != RoomFacade.getMyUid()) {
                    presenter.showExitPopup(v, this);
                } else {
                    presenter.closeRoom(true);
                }
                break;
            case R.id.num_tv:
                presenter.showOnlineList();
                break;
            default:
                super.onClick(v);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected boolean isCurrentSinger(int uid) {
        // Used by bindFooter so follow events about other users leave the button alone.
        return singerUser != null && uid == singerUser.getUid();
    }

    /**
     * Falls back to the room owner before any singer has been chosen, and does nothing if neither
     * exists.
     */
    protected void initViews() {
        KRoomUserInfo info = singerUser == null ? RoomFacade.getOwner() : singerUser;
        if (info == null) {
            return;
        }
        if (presenter != null) {
            presenter.showUserCard(info);
        }
    }

    @Override
    protected void updateSinger(boolean ok, int uid) {
        singerInfo2.setVisibility(View.VISIBLE);
        // The singer is chosen in order. If ok is true and self info exists, that is used.
        // Otherwise the user with this uid is looked up, and if there is none the owner is used.
        // Each choice is assigned inside the conditions.
        if (!ok || (singerUser = KRoomHandler.getInstance().getSelfInfo()) == null) {
            if ((singerUser = RoomFacade.getUserInfo(uid)) == null) {
                singerUser = RoomFacade.getOwner();
                // This branch means no user was found for the uid. The line shows the not-on-show
                // text, loses its icon, and the countdown stops and is zeroed.
                fansText.setText(StringResolver.getInstance().getString(R.string.no_in_show));
                fansText.setCompoundDrawablesRelative(null, null, null, null);
                elapsedSeconds = 0;
                totalSeconds = 0;
                handler.removeMessages(1);
            } else {
                if (uid == RoomFacade.getMyUid()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        fansText.setCompoundDrawablesRelative(voiceLevelIcon, null, null, null);
                    } else {
                        fansText.setCompoundDrawablesRelative(voiceLevelIcon, null, null, null);
                    }
                    // Removing message 1 before sending it again keeps a single tick chain. Two
                    // chains would count two seconds per real second.
                    handler.removeMessages(1);
                    handler.sendEmptyMessage(1);
                } else {
                    // For any other singer, the fan count is shown without the icon, and no new
                    // tick is started here.
                    fansText.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.d_fans), singerUser.getFansNum()));
                    fansText.setCompoundDrawablesRelative(null, null, null, null);
                }
            }
        } else {
            if (uid == RoomFacade.getMyUid()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    fansText.setCompoundDrawablesRelative(voiceLevelIcon, null, null, null);
                } else {
                    fansText.setCompoundDrawablesRelative(voiceLevelIcon, null, null, null);
                }
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            } else {
                fansText.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.d_fans), singerUser.getFansNum()));
                fansText.setCompoundDrawablesRelative(null, null, null, null);
            }
        }

        // VIP singers get a red nickname and everyone else gets white.
        if (singerUser.isVip()) {
            nickView.setTextColor(getResources().getColor(R.color.red));
        } else {
            nickView.setTextColor(getResources().getColor(R.color.pure_white));
        }

        nickView.setText(singerUser.getNick());
        nickView.setNickStyle(singerUser.getPropers().getIs_noble(), Integer.valueOf(singerUser.getPropers().getNb_type()));
        ImageLoader.getInstance().displayUrl(avatarView, singerUser.getSmallHeadImg(), ImageOptions.loginAvatarOptions);
        // The follow button shows only for another user the viewer does not follow yet.
        if (singerUser.getUid() != RoomFacade.getMyUid() && !FocusManager.getInstance().isFocused(singerUser.getUid())) {
            focusText.setVisibility(View.VISIBLE);
        } else {
            focusText.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Both follow codes first check, through isCurrentSinger, that the event's extraA uid is
        // the singer shown here.
        switch (event.code) {
            case 6104:
                if (!isCurrentSinger((Integer) event.extraA)) {
                    return;
                }
                // Makes the follow button visible again for the current singer.
                focusText.setVisibility(View.VISIBLE);
                break;
            case 6103:
                if (!isCurrentSinger((Integer) event.extraA)) {
                    return;
                }
                // A network failure shows a failure toast. A result flagged with showToast slides
                // the follow button out and shows the success toast.
                if (event.netInvalid) {
                    AppToast.showText(getContext(), StringResolver.getInstance().getString(R.string.fail_focus));
                }
                if (event.showToast) {
                    initNumAndClose();
                    AppToast.showText(getContext(), StringResolver.getInstance().getString(R.string.already_focus));
                }
                break;
            default:
                super.bindFooter(event);
                break;
        }
    }

    /**
     * Loads the slide-out animation once and gives it a listener holding this layout. It is
     * started on the follow button.
     */
    private void initNumAndClose() {
        if (slideOutAnim == null) {
            slideOutAnim = AnimationUtils.loadAnimation(HSingApplication.getAppContext(), R.anim.slide_left_out_scale);
            slideOutAnim.setAnimationListener(new KroomRadioAnimListener(this));
        }
        focusText.startAnimation(slideOutAnim);
    }

    @Override
    public void setRoom(KRoom room, KRoomInfo info) {
        // The room goes into the base class's room field, which onClick later reads for getRid and
        // isRadio.
        super.room = room;
        this.roomInfo = info;
        if (roomIdText != null) {
            roomIdText.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.room_number_d), room.getRid()));
        }

        // An empty topic makes setTopic build the default owner-based title.
        setTopic("");
        // With ok false and uid 0, updateSinger skips the self-info step, looks up user 0 and
        // falls back to the owner if there is none.
        updateSinger(false, 0);
    }

    public void setTopic(String topic) {
        if (topicView != null) {
            // A null or empty topic is replaced by the room-title string formatted with the
            // owner's nickname.
            if (TextUtils.isEmpty(topic)) {
                topic = String.format(Locale.US, StringResolver.getInstance().getString(R.string.my_radio_live_room), RoomFacade.getOwner().getNick());
            }
            this.topic = topic;
            // For example, "Evening songs together" (22 characters) becomes "Evening", while a
            // topic of 7 characters or fewer is kept whole.
            String shortTopic = topic.length() > 7 ? topic.substring(0, 7) : topic;
            topicView.measureTextWidth(String.format(Locale.US, StringResolver.getInstance().getString(R.string.topic_is), shortTopic), false, charmIconRes);
        }
    }

    /**
     * Sets the countdown target that each tick reads. elapsedSeconds is not reset here, so the
     * next tick shows secs minus the ticks already counted.
     */
    public void setTotalSeconds(long secs) {
        this.totalSeconds = secs;
    }

    @Override
    public void updateCharm() {
        if (admireView != null) {
            // The owner's total charm becomes the main text, and passing null clears the rank part
            // of the view.
            String endStr = String.valueOf(RoomFacade.getOwner().getPropers().getTotal_charm());
            admireView.measureTextWidth(endStr, true, charmIconRes);
            admireView.measureUrlWidth(null, false, charmIconRes);
        }
    }

    @Override
    public void updateRank(int rank, long rankNum, boolean notify) {

        if (admireView != null) {
            // Rank 0 shows the no-rank text. Ranks above 1000 are capped, so 1534 shows the rank
            // string formatted with 1000 followed by "+".
            if (rank == 0) {
                admireView.measureUrlWidth(StringResolver.getInstance().getString(R.string.no_rank), false, charmIconRes);
            } else if (rank > 1000) {
                admireView.measureUrlWidth(String.format(Locale.US, StringResolver
                        .getInstance().getString(R.string.charm_rank), 1000) + "+", false, charmIconRes);
            } else {
                admireView.measureUrlWidth(String.format(Locale.US, StringResolver
                        .getInstance().getString(R.string.charm_rank), rank), false, charmIconRes);
            }
            // The rank number is written only when notify is false. With notify true, just the
            // rank label changes.
            if (!notify) {
                admireView.measureTextWidth(String.valueOf(rankNum), true, charmIconRes);
            }
        }

    }

    @Override
    public void updateCharmText(String charmStr, String rankStr) {
        if (admireView != null) {
            // For example, "120" and "35" make "120 + 35" (8 characters). The highlight gets 3 and
            // 8 as its bounds, with the charm colour.
            String sTotal = charmStr + " + " + rankStr;
            CharSequence builder = ColorUtils.highlightText(charmStr
                    .length(), sTotal.length(), sTotal, HSingApplication.getResColor(charmColorRes));
            admireView.measureTextWidth(builder, true, charmIconRes);
        }

    }

    /**
     * Changing the params object in place does not lay the view out again. The requestLayout call
     * below applies the new top margin, which is given in dp.
     */
    public void setShowGiftMargin(float margin) {
        ((RelativeLayout.LayoutParams) findViewById(R.id.kroom_showGift).getLayoutParams()).topMargin = DimenUtil.dp2px(margin);
        findViewById(R.id.kroom_showGift).requestLayout();
    }
}
