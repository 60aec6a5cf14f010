/*
 * Shows a gift challenge panel for the singer on the current mic. The panel has a progress bar, a
 * ticket count, the singer's avatar with a focus button, two gift bubbles with prices, a countdown
 * and the avatar of the first entry of a cp list. The host calls setMic first to store the mic and
 * hide the panel, then startChallenge to fill the panel and animate it in. updateProgress and
 * updateCountdown then apply ticket and time updates, and hidePanel, pauseChallenge or
 * onChallengeEnd hide the panel. The constructor subscribes to bus codes 6104 and 6103, which
 * bindFooter uses to toggle the focus button, and unregisterListener must be called to drop that
 * subscription.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.EmptyMarker;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

import JNI.pack.RoomFacade;

/**
 * 礼物挑战进度面板
 */
public class KroomGiftChallengeSupplyLayout extends RelativeLayout implements EmptyMarker, EventBus.Subscriber, View.OnClickListener {

    private ConstraintLayout panel;
    private ProgressBar progressBar;
    private RoundImageView1 icon;
    private ImageView focus;
    private HSingTextXView tickets;
    private ImageView cp;
    private HSingTextXView coin1;
    private HSingTextXView coin2;
    private ImageView gift1;
    private ImageView gift2;
    private ImageView bubble1;
    private ImageView bubble2;
    private ImageView cpBg;
    private HSingTextXView time;
    /**
     * Mic time from updateDuration, held in milliseconds.
     */
    private int durationMs;
    /**
     * Countdown start given to startChallenge; updateCountdown subtracts whole elapsed seconds
     * from it.
     */
    private int remainingTime;
    /**
     * Ticket target from startChallenge; while it is zero, updateProgress returns early, which
     * also keeps its division from dividing by zero.
     */
    private int maxTickets;
    /**
     * Set by pauseChallenge and cleared by startChallenge; onChallengeEnd reads it.
     */
    private boolean paused;
    /**
     * Mic whose user the panel shows; startChallenge needs it non-null, and updateProgress applies
     * only updates for this mic's uid.
     */
    private KMicItem currentMic;

    private int status;

    /**
     * Subscribing here means the bus holds this view from construction until unregisterListener
     * runs; inflation then reaches initViews through onFinishInflate.
     */
    public KroomGiftChallengeSupplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        EventBus.getDefault().subscribe(this, new int[]{6104, 6103});
    }

    private void hideViews() {
        panel.setVisibility(GONE);
        time.setVisibility(GONE);
    }

    /**
     * Stores the mic, hides any running panel and records the mic's duration; song is not read. It
     * must run before startChallenge, which reads currentMic.
     */
    public void setMic(KMicItem mic, Song song) {
        this.currentMic = mic;
        hidePanel();
        updateDuration(mic);
    }

    /**
     * Binds child views by id and routes clicks from focus, both bubbles, the cp background and
     * the icon to onClick. The other methods use these fields, so this must run first, which
     * onFinishInflate ensures.
     */
    public void initViews() {
        panel = findViewById(R.id.challenge_panel);
        progressBar = findViewById(R.id.challenge_pb);
        icon = findViewById(R.id.challenge_icon);
        focus = findViewById(R.id.challenge_focus);
        tickets = findViewById(R.id.challenge_tickets);
        cp = findViewById(R.id.challenge_cp);
        coin1 = findViewById(R.id.challenge_coin1);
        coin2 = findViewById(R.id.challenge_coin2);
        gift1 = findViewById(R.id.challenge_gift1);
        gift2 = findViewById(R.id.challenge_gift2);
        bubble1 = findViewById(R.id.challenge_bubble1);
        bubble2 = findViewById(R.id.challenge_bubble2);
        time = findViewById(R.id.challenge_time);
        cpBg = findViewById(R.id.challenge_cp_bg);
        focus.setOnClickListener(this);
        bubble1.setOnClickListener(this);
        bubble2.setOnClickListener(this);
        cpBg.setOnClickListener(this);
        icon.setOnClickListener(this);
        icon.setBorder(1f, HSingApplication.getResColor(R.color.pure_white));
    }

    public void unregisterListener() {
        EventBus.getDefault().unsubscribe(this);
    }

    public void pauseChallenge() {
        // Acts only while status is 0 and a mic is set; the paused flag stays set until the next
        // startChallenge.
        if (status == 0 && currentMic != null) {
            paused = true;
            hidePanel();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.challenge_focus:
                // The focus and icon views carry the singer's KRoomUserInfo as their tag, set in
                // startChallenge.
                KRoomUserInfo target = (KRoomUserInfo) v.getTag();
                if (target != null) UserRelationManager.getInstance().focusAsync(target.getUid(), 6103);
                break;
                // The cp background's tag is set only once updateProgress receives a non-empty cp
                // list, so a click before that does nothing.
                case R.id.challenge_cp_bg:
            case R.id.challenge_icon:
                if (v.getTag() != null) {
                    KRoomUserInfo info = (KRoomUserInfo) v.getTag();
                    KRoomPresenter.getInstance().showUserInfo(info);
                }
                break;
            case R.id.challenge_bubble1: {
                // Both bubbles post bus code 150, each with its own gift from KRoomHandler as
                // payload; that payload may be null.
                EventBus.BusEvent busEvent = new EventBus.BusEvent(150);
                busEvent.payload = KRoomHandler.getInstance().getSongGift();
                EventBus.getDefault().post(busEvent);
            }
                break;
            case R.id.challenge_bubble2: {
                EventBus.BusEvent busEvent = new EventBus.BusEvent(150);
                busEvent.payload = KRoomHandler.getInstance().getPendingGift();
                EventBus.getDefault().post(busEvent);
            }
                break;
        }
        // Runs for every click, after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void updateCountdown(int elapsed) {
        // elapsed is in milliseconds and is cut to whole seconds: remainingTime 90 and elapsed
        // 30500 give 90 - 30 = 60, shown as split[0]:split[1]. Nothing is written while the
        // countdown view is hidden or when the result would be negative.
        if (time.getVisibility() == View.VISIBLE && remainingTime - (elapsed / 1000) >= 0) {
            String[] split = TimeFormatUtils.splitMinutesSeconds(remainingTime - (elapsed / 1000));
            time.setText(String.format(Locale.US, HSingApplication.getResString(R.string.gift_challenge_time_s), split[0] + ":" + split[1]));
        }
    }

    private void updateDuration(KMicItem mic) {
        if (mic == null) return;
        // Converts the seconds from getTimeLong to milliseconds.
        durationMs = mic.getTimeLong() * 1000;
    }

    /**
     * Needs currentMic set and RoomFacade user info for its uid; without either, this throws. Each
     * call resets paused, shows 0/max and clears the cp image and cp tag left from an earlier
     * challenge.
     */
    public void startChallenge(int remainingTime, int tickets) {
        paused = false;
        this.remainingTime = remainingTime;
        this.maxTickets = tickets;
        time.setVisibility(View.VISIBLE);
        panel.setVisibility(VISIBLE);
        KRoomUserInfo userInfo = RoomFacade.getUserInfo(currentMic.getUid());
        ImageLoader.getInstance().displayUrl(icon, userInfo.getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
        focus.setTag(userInfo);
        // The focus button is hidden on the user's own mic and for a singer UserRelationManager
        // already reports as focused.
        if (currentMic.isMyMic() || UserRelationManager.getInstance().isFocused(currentMic.getUid())) {
            focus.setVisibility(GONE);
        } else {
            focus.setVisibility(VISIBLE);
        }
        cp.setImageBitmap(null);
        this.tickets.setText("0/" + maxTickets);
        // Each gift slot is filled only when KRoomHandler has that gift; otherwise the slot keeps
        // its previous image and price.
        if (KRoomHandler.getInstance().getSongGift() != null) {
            ImageLoader.getInstance().displayUrl(gift1, KRoomHandler.getInstance().getSongGift().mImage, ImageOptions.giftPlaceholderOptions);
            coin1.setText(KRoomHandler.getInstance().getSongGift().mPrice + "");
        }
        if (KRoomHandler.getInstance().getPendingGift() != null) {
            ImageLoader.getInstance().displayUrl(gift2, KRoomHandler.getInstance().getPendingGift().mImage, ImageOptions.giftPlaceholderOptions);
            coin2.setText(KRoomHandler.getInstance().getPendingGift().mPrice + "");
        }
        String[] split = TimeFormatUtils.splitMinutesSeconds(this.remainingTime);
        time.setText(String.format(Locale.US, HSingApplication.getResString(R.string.gift_challenge_time_s), split[0] + ":" + split[1]));
        icon.setTag(userInfo);
        cpBg.setTag(null);

        // Progress starts at 10, the same base that updateProgress adds tickets onto.
        progressBar.setProgress(10);
        // Fades the panel in while sliding it up from 100 pixels below, over 300 ms with the set's
        // shared linear interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new LinearInterpolator());
        Animation alpha = new AlphaAnimation(0, 1);
        Animation trans = new TranslateAnimation(0, 0, 100, 0);
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(trans);
        animationSet.setDuration(300);
        panel.startAnimation(animationSet);
    }

    public void onChallengeEnd(int countdownEnd) {
        if (countdownEnd > 0 || paused) { // 计时器未结束或者切麦暂停
            hideViews();
            return;
        }
        hideViews();
    }

    public void hidePanel() {
        panel.setVisibility(GONE);
        time.setVisibility(GONE);
    }

    /**
     * 更新挑战进度
     */
    public void updateProgress(ArrayList<KRoomUserInfo> cp, int receiverId, int tickets) {
        // Ignores updates for any receiver except the current mic's uid. The first cp entry's
        // avatar is shown and also stored as the cp background tag for clicks.
        if (currentMic !=null && receiverId == currentMic.getUid()) {
            if (maxTickets == 0) return;
            this.tickets.setText(tickets + "/" + maxTickets);
            if (cp != null && cp.size() > 0) {
                ImageLoader.getInstance().displayUrl(this.cp, cp.get(0).getSmallHeadImg(), ImageOptions.loginAvatarOptions);
                cpBg.setTag(cp.get(0));
            }
            // Integer math maps tickets onto the range from 10 to 100: with maxTickets 20 and
            // tickets 5, the result is 10 + 450 / 20 = 10 + 22 = 32.
            progressBar.setProgress(10 + tickets * 90 / maxTickets);
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent bus) {
        // Bus callback for codes 6104 and 6103. Events with showToast false are ignored. Only an
        // event whose extraA equals the uid in the focus tag changes the button: 6104 shows it and
        // 6103 hides it.
        switch (bus.code) {
            case 6104: {
                if (!bus.showToast) {
                    return;
                }
                if (focus.getTag() != null && ((KRoomUserInfo) focus.getTag()).getUid() == (int) bus.extraA) {
                    focus.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 6103: {
                if (!bus.showToast) {
                    return;
                }
                if (focus.getTag() != null && ((KRoomUserInfo) focus.getTag()).getUid() == (int) bus.extraA) {
                    focus.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

}
