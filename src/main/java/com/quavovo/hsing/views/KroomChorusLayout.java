/*
 * Shows a two-seat chorus panel for one mic item: seat 0 is the song owner and seat 1 is the
 * partner or an empty "wait to join" slot. showMic fills both seats and picks the start button's
 * label and state by whether the local user owns the mic, is its partner, or is neither. When the
 * mic has not started, it arms a 15-step give-up countdown on the handler. bindWaitingUser cancels
 * that countdown whenever a seat is bound. Clicks go to KMicJNI, a ChorusLyricDialog or
 * KRoomPresenter. The constructor subscribes to EventBus codes 6103 and 6104, so unregister must
 * run when the view is torn down.
 */
package com.quavovo.hsing.views;

import JNI.pack.KMicJNI;
import JNI.pack.RoomFacade;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.MicListener;
import com.quavovo.hsing.dialog.ChorusLyricDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

public class KroomChorusLayout extends RelativeLayout implements View.OnClickListener, MicListener, EventBus.Subscriber {

    private RelativeLayout giveUpLayout;

    TextView countdownText;

    private TextView giveUpButton, songNameText;

    private HSingTextXView startButton;

    /**
     * The mic being shown, or null after reset; the mic callbacks compare its id against theirs
     * and ignore other mics.
     */
    private KMicItem currentMic;

    private ChorusLyricDialog chorusDialog;

    /**
     * These arrays run in parallel: index 0 is the owner seat and index 1 is the partner seat.
     */
    private RelativeLayout[] waitingUserLayouts = new RelativeLayout[2];

    RoundImageView1[]
                 waitingPortraits = new RoundImageView1[2];
    private ImageView[]
                 waitingFocusViews  = new ImageView[2];
    HSingTextXView[] waitingUserNames   = new HSingTextXView[2];

    private LottieAnimationView[] waitingAnimations = new LottieAnimationView[2];

    /**
     * A ChorusHandler bound to this view. Its pending messages are cleared by bindWaitingUser,
     * showWaitingAnimations, unregister and reset, so any of these stops the countdown.
     */
    Handler handler;

    /** 倒计时 */
    int countdown;

    /**
     * The panel starts hidden until showMic. EventBus events with codes 6103 and 6104 are
     * delivered to bindFooter.
     */
    public KroomChorusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        EventBus.getDefault().subscribe(this, new int[]{6103, 6104});
        handler = new ChorusHandler(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kroom_chorus_start:
                // The owner pressing start calls changeTime with the mic's time length; anyone
                // else gets the lyric dialog for the song.
                if (currentMic.getUid() == RoomFacade.getMyUid()) {
                    // 操作自己的合唱
                    KMicJNI.changeTime(currentMic.getId(), currentMic.getPropers().getTimeLong());
                } else {
                    // Any earlier dialog is dismissed first, so the null check below always passes
                    // and every press builds a fresh dialog with this view as its listener.
                    if (null != chorusDialog) {
                        chorusDialog.dismiss();
                        chorusDialog = null;
                    }
                    if (null == chorusDialog) {
                        chorusDialog = new ChorusLyricDialog(KRoomPresenter.getInstance().getActivity(), this);
                    }
                    chorusDialog.showSong(currentMic);
                }
                break;
            case R.id.pk_waiting_portrait:
                // The portrait tag holds the seat's uid from bindWaitingUser, or 0 for an empty
                // partner seat set in showMic.
                int uid = (int) v.getTag();
                if (uid > 0) {
                    KRoomUserInfo joiner = RoomFacade.getUserInfo(uid);
                    KRoomPresenter.getInstance().showUserCard(joiner);
                } else {
                    // 空位只有歌曲拥有者可以选择合唱者
                    if (currentMic.getUid() == RoomFacade.getMyUid()) {
                        // An empty seat opens the partner picker only for the song owner, and
                        // passes along the current countdown value.
                        KRoomPresenter.getInstance().showPartnerList(currentMic, countdown);
                    }
                }
                break;

            case R.id.pk_waiting_focus:
                // The focus tag holds the bound uid, or 0. Code 6103 is also the event code that
                // bindFooter uses to hide the matching focus button.
                int tag = (int) v.getTag();
                UserRelationManager.getInstance().focusAsync(tag, 6103);
                break;

            case R.id.kroom_chorus_giveup:
                if (currentMic != null) {
                    // This sends the same removeItem call, with argument 1, that giveUpByTimeout
                    // sends.
                    KMicJNI.removeItem(currentMic.getId(), 1);
                }
                break;
        }
        // Every click is tracked, whatever the view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countdownText = (TextView) findViewById(R.id.kroom_chorus_giveup_cd);
        giveUpButton = (TextView) findViewById(R.id.kroom_chorus_giveup);
        songNameText = (TextView) findViewById(R.id.kroom_chorus_giveup_songname);
        startButton = (HSingTextXView) findViewById(R.id.kroom_chorus_start);
        giveUpLayout = (RelativeLayout) findViewById(R.id.kroom_chorus_giveup_rl);

        waitingUserLayouts[0] = (RelativeLayout) findViewById(R.id.include_chorus_waiting_user_layout1);
        waitingUserLayouts[1] = (RelativeLayout) findViewById(R.id.include_chorus_waiting_user_layout2);

        // Both seats are wired the same way. The level badge is hidden, and the looping
        // "hechang.json" animation stays invisible until showMic or showWaitingAnimations starts
        // it.
        for (int i = 0; i < 2; i++) {
            waitingPortraits[i] = (RoundImageView1) waitingUserLayouts[i].findViewById(R.id.pk_waiting_portrait);
            waitingPortraits[i].setBorder(2, getResources().getColor(R.color.pure_white_50));
            waitingPortraits[i].setOnClickListener(this);
            waitingFocusViews[i] = (ImageView) waitingUserLayouts[i].findViewById(R.id.pk_waiting_focus);
            // The focus tag starts at 0 so the int casts in onClick and bindFooter have a value
            // before any user is bound.
            waitingFocusViews[i].setTag(0);
            waitingFocusViews[i].setOnClickListener(this);
            waitingUserNames[i] = (HSingTextXView) waitingUserLayouts[i].findViewById(R.id.pk_waiting_user_name);
            waitingUserLayouts[i].findViewById(R.id.pk_waiting_user_level).setVisibility(View.GONE);

            waitingAnimations[i] = (LottieAnimationView) waitingUserLayouts[i].findViewById(R.id.pk_waiting_ani);
            waitingAnimations[i].setRepeatCount(ValueAnimator.INFINITE);
            waitingAnimations[i].setRenderMode(RenderMode.HARDWARE);
            waitingAnimations[i].setAnimation("hechang.json");
            waitingAnimations[i].setVisibility(INVISIBLE);
        }
        giveUpButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        giveUpButton.setText(HSingApplication.getResString(R.string.giveup));
    }

    public void onMicRemoved(int micId, int userId) {
        if (currentMic != null && currentMic.getId() == micId) {
            // A removal event for the shown mic binds userId into the partner seat, which also
            // hides the start button and stops the countdown.
            bindWaitingUser(userId, 1);
        }
    }

    public void onUserListUpdate(int micId, ArrayList<KRoomUserInfo> userList) {
        if (currentMic != null && currentMic.getId() == micId) {
            KRoomPresenter.getInstance().updatePartnerList(userList);
        }
    }

    /**
     * Re-renders the whole panel for mic. Steps run in order: seats are cleared, then bound, then
     * the buttons are set, and the countdown is armed last.
     */
    public void showMic(KMicItem mic) {
        currentMic = mic;
        setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
        for (int i = 0; i < 2; i++) {
            // The waiting animations play only when the mic's start property is nonzero; otherwise
            // they are hidden and paused.
            if (currentMic.getPropers().getStart() == 0) {
                waitingAnimations[i].setVisibility(INVISIBLE);
                waitingAnimations[i].pauseAnimation();
            } else {
                waitingAnimations[i].setVisibility(VISIBLE);
                waitingAnimations[i].playAnimation();
            }
            // Both seats are cleared first so nothing from a previously shown mic is left behind.
            waitingPortraits[i].setImageBitmap(null);
            waitingUserNames[i].setText("");
        }
        bindWaitingUser(mic.getUid(), 0);
        // With no partner, seat 1 gets tag 0 and the wait_join label. A click on it then reaches
        // the partner-picker branch, and the focus button stays hidden.
        if (mic.getPropers().getPartner() > 0) {
            bindWaitingUser(mic.getPropers().getPartner(), 1);
        } else {
            waitingPortraits[1].setTag(0);
            waitingFocusViews[1].setVisibility(GONE);
            waitingFocusViews[1].setTag(0);
            waitingUserNames[1].setText(HSingApplication.getResString(R.string.wait_join));
        }
        // Re-enabled on every show because reset and the applied state leave it disabled.
        startButton.setEnabled(true);
        if (mic.getUid() == RoomFacade.getMyUid()) {
            giveUpButton.setVisibility(VISIBLE);
            startButton.setText(HSingApplication.getResString(R.string.sing_single));
            startButton.setBackgroundResource(R.drawable.shape_no_start);
            startButton.setTextColor(HSingApplication.getResColor(R.color.black));
            // The start button shows only while seat 1 is empty. Binding seat 1 has already hidden
            // it, and this line states the rule again.
            if (mic.getPropers().getPartner() > 0) {
                startButton.setVisibility(GONE);
            } else {
                startButton.setVisibility(VISIBLE);
            }
        } else {
            giveUpButton.setVisibility(GONE);
            if (mic.getPropers().getPartner() > 0) {
                startButton.setVisibility(GONE);
            } else {
                startButton.setVisibility(VISIBLE);
            }
            // A viewer who is already the partner sees a disabled applied_chorus button; any other
            // viewer gets the apply_chorus action.
            if (mic.getPropers().getPartner() == RoomFacade.getMyUid()) {
                // 已经申请了 applied_chorus
                startButton.setText(HSingApplication.getResString(R.string.applied_chorus));
                startButton.setBackgroundResource(R.drawable.bg_applied_chorus);
                startButton.setTextColor(HSingApplication.getResColor(R.color.pure_white_80));
                startButton.setEnabled(false);
            } else {
                // 申请合唱 apply_chorus
                startButton.setText(HSingApplication.getResString(R.string.apply_chorus));
                startButton.setBackgroundResource(R.drawable.shape_no_start);
                startButton.setTextColor(HSingApplication.getResColor(R.color.black));
            }
        }

        // This must come after the bindWaitingUser calls, since each of them clears the handler
        // and hides the give-up layout. Example: the text is give_up_countdown_d formatted with
        // 15, and one message is posted 1000 ms later.
        if (mic.getStart() == 0) {
            countdown = 15;
            giveUpLayout.setVisibility(View.VISIBLE);
            songNameText.setText(mic.getSongName());
            countdownText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.give_up_countdown_d), countdown));
            // Clearing first leaves only one countdown chain pending if showMic runs again.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onMicChanged(KMicItem mic) {
        // Any change to the shown mic switches the start button to the disabled applied state; the
        // new mic's fields are not checked.
        if (currentMic != null && currentMic.getId() == mic.getId()) {
            startButton.setText(HSingApplication.getResString(R.string.applied_chorus));
            startButton.setBackgroundResource(R.drawable.bg_applied_chorus);
            startButton.setTextColor(HSingApplication.getResColor(R.color.pure_white_80));
            startButton.setEnabled(false);
        }
    }

    /**
     * Looks the user up in the room first. Failing that, it asks UserInfoManager, which either
     * returns a cached UserInfo filled in right away or keeps a ChorusUserCallback carrying this
     * seat's index. Binding any seat also stops the countdown and hides the give-up layout.
     */
    private void bindWaitingUser(int uid, int index) {
        handler.removeCallbacksAndMessages(null);
        giveUpLayout.setVisibility(View.GONE);
        KRoomUserInfo info = RoomFacade.getUserInfo(uid);
        // The tag is set even when no info is found yet, so clicks and follow events still resolve
        // to this uid.
        waitingPortraits[index].setTag(uid);
        if (null != info) {
            waitingUserNames[index].setText(info.getName());
            ImageLoader.getInstance().displayUrl(waitingPortraits[index], info.getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
        } else {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(uid, new ChorusUserCallback(this, index), null);
            if (null != userInfo) {
                waitingUserNames[index].setText(userInfo.nick);
                ImageLoader.getInstance().displayUrl(waitingPortraits[index], userInfo.getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
            }
        }
        // The follow button shows only for another user who is not already followed.
        if (uid != RoomFacade.getMyUid() && !UserRelationManager.getInstance().isFocused(uid)) {
            waitingFocusViews[index].setVisibility(View.VISIBLE);
        } else {
            waitingFocusViews[index].setVisibility(View.GONE);
        }
        waitingFocusViews[index].setTag(uid);
        // Once the partner seat is filled, the start button is hidden.
        if (index == 1) {
            startButton.setVisibility(View.GONE);
        }
    }

    /**
     * The give-up countdown ran out without a partner: the owner's mic gives the song up, as the
     * give-up button does.
     */
    void giveUpByTimeout() {
        giveUpLayout.setVisibility(View.GONE);
        // Only the owner's client removes the item; other viewers just hide the give-up layout.
        if (currentMic != null && currentMic.getUid() == RoomFacade.getMyUid()) {
            KMicJNI.removeItem(currentMic.getId(), 1);
        }
    }

    /**
     * Switches the panel to the singing state: the start button is hidden, the countdown is
     * cancelled, and both seat animations loop.
     */
    public void showWaitingAnimations() {
        startButton.setVisibility(GONE);
        handler.removeCallbacksAndMessages(null);
        giveUpLayout.setVisibility(View.GONE);
        for (int i = 0; i < 2; i++) {
            waitingAnimations[i].setVisibility(VISIBLE);
            waitingAnimations[i].playAnimation();
        }
    }

    /**
     * 断开销毁该view的时候要注销监听
     */
    public void unregister() {
        EventBus.getDefault().unsubscribe(this);
        handler.removeCallbacksAndMessages(null);
    }

    public void onUserSelected(int type, KRoomUserInfo userInfo) {
        // The picker's choice goes to the presenter together with the current mic and countdown.
        KRoomPresenter.getInstance().onPartnerSelected(currentMic, type, userInfo, countdown);
    }

    /**
     * Undoes showMic. With currentMic null, later mic callbacks match nothing, and the presenter's
     * chorus state and any open dialog are cleared as well.
     */
    public void reset() {
        setVisibility(View.GONE);
        startButton.setEnabled(false);
        currentMic = null;
        for (int i = 0; i < 2; i++) {
            waitingAnimations[i].setVisibility(INVISIBLE);
            waitingAnimations[i].pauseAnimation();
            waitingPortraits[i].setImageBitmap(null);
            waitingUserNames[i].setText("");
        }
        if (null != chorusDialog) {
            chorusDialog.dismiss();
            chorusDialog = null;
        }
        KRoomPresenter.getInstance().clearChorus();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Both codes are ignored unless showToast is set. extraA is read as a uid, and only the
        // first focus button tagged with it is hidden (6103) or shown (6104) before returning.
        switch (event.code) {
            case 6103:
                if (!event.showToast) {
                    return;
                }
                for (int i = 0; i < waitingFocusViews.length; i++) {
                    int uid = (int) event.extraA;
                    if ((int) waitingFocusViews[i].getTag() == uid) {
                        waitingFocusViews[i].setVisibility(GONE);
                        return;
                    }
                }
                break;
            case 6104:
                if (!event.showToast) {
                    return;
                }
                for (int i = 0; i < waitingFocusViews.length; i++) {
                    int uid = (int) event.extraA;
                    if ((int) waitingFocusViews[i].getTag() == uid) {
                        waitingFocusViews[i].setVisibility(VISIBLE);
                        return;
                    }
                }
                break;
        }
    }
}
