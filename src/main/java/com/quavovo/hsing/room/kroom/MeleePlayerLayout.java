/*
 * Renders one seat of a room's melee game: the occupant's portrait, nickname and mute badge, a
 * status label for countdown, ready, give-up or game-over, the chosen gesture image, and a timed
 * win/draw/lose result animation. onFinishInflate binds the child views first and only then builds
 * the animators that target them. bindSeat stores the seat info in a not-null delegate that every
 * later state method reads, then picks a status from meleeUState. A coroutine countdown is held in
 * countdownJob and replaced through restartCountdown. Static accessors hand private views and
 * methods to the listener and countdown classes, while the public round methods are thin wrappers
 * over the private steps.
 */
package com.quavovo.hsing.room.kroom;

import JNI.pack.RoomFacade;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.hsing.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.AnimationFactory;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.UserNickTextView;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Ref;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

public final class MeleePlayerLayout extends ConstraintLayout {
    /**
     * Holds all result animators; each carries its own start delay, so cancelling this one set in
     * stopAnimations ends the whole result sequence, including the endlessly repeating light
     * rotation.
     */
    private final AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Seat info behind a Kotlin notNull delegate: reading it before bindSeat has stored a value
     * throws IllegalStateException, so showResult, refreshStatus, refreshVisibility and
     * onRoundStart all need an earlier bindSeat.
     */
    private final ReadWriteProperty<Object, KRoomRadioSeatInfo> seatUserInfo =
            Delegates.INSTANCE.notNull();
    private SVGAImageView emojiView;
    private HeadPortraitView portraitView;
    private ImageView muteView;
    private ImageView animView;
    private ImageView winLightImageView;
    private ImageView winImageView;
    private UserNickTextView nickView;
    private TextView statusView;
    /**
     * Looping frame sequence on animView; the factory result is checked for null everywhere before
     * use.
     */
    private AnimationFactory.FrameAnimator frameAnimator;
    /**
     * Built in initAnimations but never started in this class; listener classes reach it through
     * getFadeAnimator.
     */
    private ObjectAnimator fadeAnimator;
    /**
     * Only the latest launched job is kept, so cancelCountdown can stop that one alone; an older
     * job whose reference was overwritten would keep running.
     */
    private Job countdownJob;
    /**
     * Zero-based; bindSeat labels an empty seat with seatIndex + 1, so this must be set before
     * binding.
     */
    private int seatIndex;

    public MeleePlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Accessors used by the listener and countdown classes of this package
    public static final ObjectAnimator getFadeAnimator(MeleePlayerLayout layout) {
        return layout.fadeAnimator;
    }

    public static final ImageView getAnimView(MeleePlayerLayout layout) {
        return layout.animView;
    }

    public static final KRoomRadioSeatInfo getSeatUserInfo(MeleePlayerLayout layout) {
        return layout.getMSeatUserInfo();
    }

    public static final ImageView getWinImageView(MeleePlayerLayout layout) {
        return layout.winImageView;
    }

    public static final ImageView getWinLightImageView(MeleePlayerLayout layout) {
        return layout.winLightImageView;
    }

    public static final void callShowResult(MeleePlayerLayout layout) {
        layout.showResult();
    }

    /**
     * With all three flags false, updateStatus shows the countdown text for remainingCounts; a
     * true flag wins in the order ready, give-up, game-over.
     */
    public static final void callUpdateStatus(MeleePlayerLayout layout, boolean isReady, boolean isGiveUp,
                                              boolean isGameOver, int remainingCounts) {
        layout.updateStatus(isReady, isGiveUp, isGameOver, remainingCounts);
    }

    /**
     * 初始化动画
     */
    private void initAnimations() {
        // Created after bindViews so animView is already resolved; the factory may return null,
        // which the two checks below tolerate.
        frameAnimator = AnimationFactory.getInstance().createFrameAnimator(animView,
                R.array.anim_kroom_melee, 1800);
        if (frameAnimator != null) {
            frameAnimator.setLoop(true);
        }
        if (frameAnimator != null) {
            frameAnimator.setListener(new MeleePlayerStartListener(this));
        }
        // Not added to animatorSet, so it runs only when something starts it explicitly.
        fadeAnimator = ObjectAnimator
                .ofFloat(animView, "alpha", 1f, 0f)
                .setDuration(200);
        if (fadeAnimator != null) {
            fadeAnimator.addListener(new MeleePlayerEndListener(this));
        }
        // The gesture image shrinks from 1.8 times its size to normal over 300 ms as soon as the
        // set starts.
        ObjectAnimator scaleXAnimator = ObjectAnimator
                .ofFloat(animView, "scaleX", 1.8f, 1f)
                .setDuration(300);
        ObjectAnimator scaleYAnimator = ObjectAnimator
                .ofFloat(animView, "scaleY", 1.8f, 1f)
                .setDuration(300);

        // The win/draw/lose icon pops from double size after a 1000 ms delay, i.e. after the
        // gesture has settled.
        ObjectAnimator iconScaleXAnimator = ObjectAnimator
                .ofFloat(winImageView, "scaleX", 2f, 1f)
                .setDuration(200);
        iconScaleXAnimator.setStartDelay(1000);
        ObjectAnimator iconScaleYAnimator = ObjectAnimator
                .ofFloat(winImageView, "scaleY", 2f, 1f)
                .setDuration(200);
        iconScaleYAnimator.setStartDelay(1000);

        // A full turn every 4000 ms, restarted without end from 1000 ms on; it stops only when the
        // set is cancelled.
        ObjectAnimator iconLightRotateAnim = ObjectAnimator
                .ofFloat(winLightImageView, "rotation", 0f, 360f)
                .setDuration(4000);
        iconLightRotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        iconLightRotateAnim.setRepeatMode(ValueAnimator.RESTART);
        iconLightRotateAnim.setStartDelay(1000);

        // At 6800 ms the gesture, the icon and the light fade out together over 200 ms; each
        // fade's listener then resets or hides its view.
        ObjectAnimator iconFadeAnimator = ObjectAnimator
                .ofFloat(animView, "alpha", 1f, 0f)
                .setDuration(200);
        iconFadeAnimator.setStartDelay(6800);
        iconFadeAnimator.addListener(new ResetLeftIconListener(this));

        ObjectAnimator iconRightFadeAnimator = ObjectAnimator
                .ofFloat(winImageView, "alpha", 1f, 0f)
                .setDuration(200);
        iconRightFadeAnimator.setStartDelay(6800);
        iconRightFadeAnimator.addListener(new ResetRightIconListener(this));

        ObjectAnimator iconLightFadeAnimator = ObjectAnimator
                .ofFloat(winLightImageView, "alpha", 1f, 0f)
                .setDuration(200);
        iconLightFadeAnimator.setStartDelay(6800);
        iconLightFadeAnimator.addListener(new HideAnimListener(this));
        iconScaleXAnimator.addListener(new ShowAnimListener(this));
        // Calls to playTogether add animators to the same set without ordering between groups, so
        // all of them start at once and the start delays above alone set the timeline of 0, 1000
        // and 6800 ms.
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.playTogether(iconScaleXAnimator, iconScaleYAnimator);
        animatorSet.play(iconLightRotateAnim);
        animatorSet.playTogether(iconFadeAnimator, iconRightFadeAnimator,
                iconLightFadeAnimator);
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        portraitView = findViewById(R.id.portrait_iv);
        if (portraitView != null) {
            // The seat portrait is drawn without VIP decoration.
            portraitView.setSupportVip(false);
        }

        muteView = findViewById(R.id.mute_iv);
        nickView = findViewById(R.id.nick_tv);
        statusView = findViewById(R.id.status_tv);
        animView = findViewById(R.id.anim_iv);
        winImageView = findViewById(R.id.win_iv);
        winLightImageView = findViewById(R.id.win_light_iv);
        emojiView = findViewById(R.id.emoji_iv);
        if (emojiView != null) {
            // Seeds the emoji timestamp tag with a Long of 0; showEmoji overwrites it with the
            // current time on each play.
            emojiView.setTag(R.id.tag_id_timestamp, 0L);
        }
    }

    /**
     * 展示自己的选择
     */
    private void showSelfChoice() {
        updateStatus(true, false, false, 0);
        // Only the local user's own seat reveals the chosen gesture before the result; other seats
        // show just the ready label.
        if (getMSeatUserInfo().uid == RoomFacade.getMyUid()) {
            showGesture(RoomModuleHub.melee().getGesture());
        }
    }

    private void showGiveUp() {
        updateStatus(false, true, false, 0);
    }

    private void showGameOver() {
        updateStatus(false, false, true, 0);
    }

    private void showReady() {
        // Stops the ticking job first so a later tick cannot overwrite the ready label with
        // countdown text.
        cancelCountdown();
        updateStatus(true, false, false, 0);
    }

    /**
     * 设置游戏结果
     */
    private void showResult() {
        // meleeQuan supplies the gesture; meleeUState 6, 7 and 5 select the win, draw and lose
        // icon, and any other state clears the icon background while the animation still plays.
        showGesture(getMSeatUserInfo().meleeQuan);
        switch (getMSeatUserInfo().meleeUState) {
            case 6: {
                if (winImageView != null) {
                    winImageView.setBackgroundResource(R.drawable.melee_win);
                }
                break;
            }
            case 7: {
                if (winImageView != null) {
                    winImageView.setBackgroundResource(R.drawable.melee_draw);
                }
                break;
            }
            case 5: {
                if (winImageView != null) {
                    winImageView.setBackgroundResource(R.drawable.melee_lose);
                }
                break;
            }
            default:
                if (winImageView != null) {
                    winImageView.setBackground(null);
                }
        }
        animatorSet.start();
    }

    private void stopAnimations() {
        if (animView != null) {
            // clearAnimation only removes view Animations; the property animators are stopped
            // separately below.
            animView.clearAnimation();
        }
        if (winLightImageView != null) {
            winLightImageView.clearAnimation();
        }
        if (winImageView != null) {
            winImageView.clearAnimation();
        }
        if (frameAnimator != null) {
            frameAnimator.stop();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        animatorSet.cancel();
    }

    private void cancelCountdown() {
        if (countdownJob != null) {
            // A null cause cancels with the default CancellationException; the reference stays
            // set, and cancelling an already finished job has no effect.
            countdownJob.cancel((java.util.concurrent.CancellationException) null);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be bound before initAnimations, which passes them as animator targets.
        bindViews();
        initAnimations();
    }

    /** Stops every animation of this seat, e.g. once the result has faded out. */
    // The round steps KRoomMeleeView drives on every seat.

    public final void setSeatInfo(KRoomRadioSeatInfo seatInfo) {
        bindSeat(seatInfo);
    }

    /** A new round: the old gesture goes, and the seat counts down with the room's countdown. */
    public final void onRoundStart() {
        resetGesture();
        refreshVisibility();
        // Uses the room-wide countdown from the melee module rather than the seat's own
        // meleeCountdown that bindSeat uses.
        restartCountdown(RoomModuleHub.melee().getCountdown());
    }

    public final void resetRound() {
        resetGesture();
    }

    public final void resetLayout() {
        refreshVisibility();
    }

    /** true while the round is held: the gesture animation is hidden. */
    public final void setPlayerActive(boolean active) {
        updateHidden(active);
    }

    /** The round's result: each seat shows its gesture or its give-up/game-over state. */
    public final void showRoundState() {
        refreshStatus();
    }

    public final void clearBackgrounds() {
        // Ends the countdown, stops every animation and hides the emoji view through hideEmoji.
        hideEmoji();
    }

    public final void releaseAnim() {
        stopAnimations();
    }

    public final void onRecycle() {
    }

    private void restartCountdown(int countdownRemain) {
        // Cancelling before launching keeps at most one countdown job reachable through
        // countdownJob, so ticks from two jobs never compete for the status label.
        cancelCountdown();
        launchCountdown(countdownRemain);
    }

    private void showGesture(int gesture) {
        // animView is made visible up front and hidden again only by the default case.
        if (animView != null) {
            animView.setVisibility(View.VISIBLE);
        }
        // Values 1, 2 and 3 select the melee_jiandao, melee_shitou and melee_bu drawables; any
        // other value, such as the 0 passed by resetGesture, hides animView.
        switch (gesture) {
            case 1: {
                if (animView != null) {
                    animView.setBackgroundResource(R.drawable.melee_jiandao);
                }
                break;
            }
            case 2: {
                if (animView != null) {
                    animView.setBackgroundResource(R.drawable.melee_shitou);
                }
                break;
            }
            case 3: {
                if (animView != null) {
                    animView.setBackgroundResource(R.drawable.melee_bu);
                }
                break;
            }
            default: {
                if (animView != null) {
                    animView.setVisibility(View.GONE);
                }
            }
        }
    }

    public final void refreshStatus() {
        // States 4 and -2 are the give-up and game-over states (see the switch in bindSeat), which
        // keep their status label; every other state hides it.
        if (getMSeatUserInfo().meleeUState == 4
                || getMSeatUserInfo().meleeUState == -2) {
            if (statusView != null) {
                statusView.setVisibility(View.VISIBLE);
            }
        } else {
            if (statusView != null) {
                statusView.setVisibility(View.GONE);
            }
            // A meleeQuan of 0 means no gesture was made, so nothing is animated for this seat.
            if (getMSeatUserInfo().meleeQuan == 0) {
                return;
            }
            // Stopping first cancels any running result set or fade, so the frame loop restarts
            // from a clean state.
            stopAnimations();
            if (animView != null) {
                animView.setVisibility(View.VISIBLE);
            }
            if (frameAnimator != null) {
                frameAnimator.start();
            }
        }
    }

    public final void hideEmoji() {
        // Cancels the countdown and stops animations before hiding the emoji, so the seat is quiet
        // after this call.
        cancelCountdown();
        stopAnimations();
        if (emojiView != null) {
            emojiView.stopAnimation();
        }
        if (emojiView != null) {
            emojiView.setVisibility(View.GONE);
        }
    }

    public final void setSeatIndex(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    /**
     * 绑定座位上麦用户信息
     *
     * @param kRoomUserInfo 用户信息实体类
     */
    public final void bindSeat(KRoomRadioSeatInfo kRoomUserInfo) {
        // Stored before anything else because the state methods reached from the switch below read
        // it back through getMSeatUserInfo.
        setMSeatUserInfo(kRoomUserInfo);
        // No user on the seat: clear the portrait, show an enabled or disabled placeholder, and
        // hide the badges, status, gesture and result views.
        if (kRoomUserInfo.getUserInfo() == null) {
            if (portraitView != null) {
                portraitView.clearHeadImage();
            }

            if (portraitView != null) {
                portraitView.setKRoomUser((KRoomUserInfo) null);
            }
            if (kRoomUserInfo.enable) {
                if (portraitView != null) {
                    portraitView.setHeadResource(R.drawable.seat_melee);
                }
            } else {
                if (portraitView != null) {
                    portraitView.setHeadResource(R.drawable.seat_melee_disable);
                }
            }
            if (muteView != null) {
                muteView.setVisibility(View.GONE);
            }
            if (nickView != null) {
                // The label is one-based, e.g. seatIndex 2 is formatted into the
                // kroom_radio_seat_status_mic string as 3.
                nickView.setText(StringUtils.format2(HSingApplication.getResString(R.string.kroom_radio_seat_status_mic), seatIndex + 1));
            }
            if (nickView != null) {
                nickView.setTextColor(HSingApplication.getResColor(R.color.pure_white_40));
            }
            if (nickView != null) {
                nickView.setNickStyle(false, -1);
            }
            if (statusView != null) {
                statusView.setVisibility(View.GONE);
            }
            if (animView != null) {
                animView.setVisibility(View.GONE);
            }
            if (winImageView != null) {
                winImageView.setVisibility(View.GONE);
            }
            if (winLightImageView != null) {
                winLightImageView.setVisibility(View.GONE);
            }
            // An empty seat has no countdown or animation of its own, so both are stopped here.
            cancelCountdown();
            stopAnimations();
        } else {
            if (portraitView != null) {
                portraitView.setRoundCorner(1f, HSingApplication.getResColor(R.color.pure_white_40));
            }
            if (portraitView != null) {
                portraitView.setKRoomUser(kRoomUserInfo.getUserInfo());
            }
            if (muteView != null) {
                // The mute badge follows the seat's mute flag on every bind.
                muteView.setVisibility(kRoomUserInfo.mute ? View.VISIBLE : View.GONE);
            }
            if (nickView != null) {
                String nickName = kRoomUserInfo.nick;
                nickView.setNickText(nickName, kRoomUserInfo.getUserInfo().isVip());
            }
            if (nickView != null) {
                // Noble flag and type come from the user's propers; an empty seat instead passes
                // false and -1.
                nickView.setNickStyle(kRoomUserInfo.getUserInfo().getPropers().getIs_noble(),
                        kRoomUserInfo.getUserInfo().getPropers().getNbType());
            }
        }
        // The switch runs for empty and occupied seats alike: 0 restarts the countdown from
        // meleeCountdown, 1 shows ready, 3 shows ready plus the own gesture, 4 and -2 show give-up
        // or game-over, and other states leave the status as it was.
        switch (kRoomUserInfo.meleeUState) {
            case 0:
                restartCountdown(kRoomUserInfo.meleeCountdown);
                break;
            case 1:
                showReady();
                break;
            case 3:
                showSelfChoice();
                break;
            case 4:
                showGiveUp();
                break;
            case -2:
                showGameOver();
                break;
        }
    }

    public final void resetGesture() {
        cancelCountdown();
        // Cancels the countdown and passes 0, which hides the gesture image.
        showGesture(0);
    }

    public final void refreshVisibility() {
        // Keeps the give-up or game-over label for states 4 and -2, then hides the gesture and
        // both result views whatever the state.
        if (getMSeatUserInfo().meleeUState == 4
                || getMSeatUserInfo().meleeUState == -2) {
            if (statusView != null) {
                statusView.setVisibility(View.VISIBLE);
            }
        } else {
            if (statusView != null) {
                statusView.setVisibility(View.GONE);
            }
        }
        if (animView != null) {
            animView.setVisibility(View.GONE);
        }
        if (winImageView != null) {
            winImageView.setVisibility(View.GONE);
        }
        if (winLightImageView != null) {
            winLightImageView.setVisibility(View.GONE);
        }
    }

    private void launchCountdown(int countdownRemain) {
        // Ref holders let the coroutine change the remaining count and its state value across
        // suspensions, since the lambda can only capture effectively final locals.
        Ref.LongRef state = new Ref.LongRef();
        state.element = 0L;
        Ref.IntRef remainingCounts = new Ref.IntRef();
        remainingCounts.element = countdownRemain;
        // Launched on GlobalScope, so the job is not tied to this view's lifecycle;
        // cancelCountdown is the only way it is stopped here.
        countdownJob = BuildersKt.launch(
                GlobalScope.INSTANCE,
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                (scope, cont) -> MeleeStartCountCoroutineKt.startCount(this,
                        remainingCounts,
                        state,
                        1000L,
                        cont));
    }

    private void updateStatus(boolean isReady, boolean isGiveUp, boolean isGameOver, int remainingCounts) {
        // The label is made visible first in every branch; a null statusView turns the rest into
        // no-ops or early returns.
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }
        // isReady is checked first, so it wins if several flags are true; give-up and game-over
        // dim the whole seat to half opacity, ready and countdown restore full opacity.
        if (isReady) {
            setAlpha(1f);
            if (statusView != null) {
                statusView.setTextColor(HSingApplication.getResColor(R.color.pure_white));
            }
            if (statusView != null) {
                statusView.setText(HSingApplication.getResString(R.string.ready));
            }
            // Re-read into a local so the builder below receives a reference already checked for
            // null.
            TextView statusView = this.statusView;
            if (statusView == null) {
                return;
            }
            BackgroundBuilder create = BackgroundBuilder.Companion.create(statusView);
            // The long literals exceed Integer.MAX_VALUE, so the cast keeps their low 32 bits as a
            // negative int for the colour arguments.
            create.setGradientBackground(new int[]{(int) 4294946337L, (int) 4294923091L}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp2px(0.0f), 0, 0);
            create.setCornerRadii2(DensityUtils.dp2px(7.0f), DensityUtils.dp2px(7.0f), DensityUtils.dp2px(1.0f), DensityUtils.dp2px(7.0f));
        } else {
            if (isGiveUp) {
                setAlpha(0.5f);
                if (statusView != null) {
                    statusView.setTextColor(HSingApplication.getResColor(R.color.pure_white));
                }
                if (statusView != null) {
                    statusView.setText(HSingApplication.getResString(R.string.melee_give_up));
                }
                TextView statusView2 = this.statusView;
                if (statusView2 == null) {
                    return;
                }
                BackgroundBuilder create2 = BackgroundBuilder.Companion.create(statusView2);
                create2.setSolidBackground((int) 4282797700L, 0.0f);
                create2.setCornerRadii2(DensityUtils.dp2px(7.0f), DensityUtils.dp2px(7.0f), DensityUtils.dp2px(1.0f), DensityUtils.dp2px(7.0f));
                // Returns so the game-over and countdown styling below is skipped.
                return;
            }
            if (isGameOver) {
                setAlpha(0.5f);
                if (statusView != null) {
                    statusView.setTextColor(HSingApplication.getResColor(R.color.pure_white));
                }
                if (statusView != null) {
                    statusView.setText(HSingApplication.getResString(R.string.game_over));
                }
                TextView statusView3 = this.statusView;
                if (statusView3 == null) {
                    return;
                }
                BackgroundBuilder create3 = BackgroundBuilder.Companion.create(statusView3);
                create3.setSolidBackground((int) 4282797700L, 0.0f);
                create3.setCornerRadii2(DensityUtils.dp2px(7.0f), DensityUtils.dp2px(7.0f),
                        DensityUtils.dp2px(1.0f), DensityUtils.dp2px(7.0f));
            } else {
                // Countdown case: e.g. remainingCounts 5 is formatted into the second_d string,
                // drawn in the dimmer pure_white_50 colour.
                setAlpha(1f);
                if (statusView != null) {
                    statusView.setTextColor(HSingApplication.getResColor(R.color.pure_white_50));
                }
                if (statusView != null) {
                    statusView.setText(StringUtils.format2(HSingApplication.getResString(R.string.second_d), remainingCounts));
                }
                TextView statusView4 = this.statusView;
                if (statusView4 != null) {
                    BackgroundBuilder create4 = BackgroundBuilder.Companion.create(statusView4);
                    create4.setSolidBackground((int) 4282077105L, 0.0f);
                    create4.setCornerRadii2(DensityUtils.dp2px(7.0f), DensityUtils.dp2px(7.0f), DensityUtils.dp2px(1.0f), DensityUtils.dp2px(7.0f));
                }
            }
        }
    }

    public final void updateHidden(boolean showState) {
        // Only true acts: animations stop and the gesture is hidden; false leaves the seat
        // unchanged.
        if (showState) {
            stopAnimations();
            if (animView != null) {
                animView.setVisibility(View.GONE);
            }
        }
    }

    public final void showEmoji(EmojiUtils.BagEmoji emoji) {
        if (emojiView != null) {
            // Records the play time on the emoji view before playback is handed to the room's
            // radio seat module; with no emoji view nothing happens.
            emojiView.setTag(R.id.tag_id_timestamp, System.currentTimeMillis());
            RoomModuleHub.getRadioSeats().playSeatEmoji(emojiView, emoji.resource);
        }
    }

    private final KRoomRadioSeatInfo getMSeatUserInfo() {
        // Passes the property metadata at index 0, the only entry, which the delegate uses to name
        // the property in its not-initialized error.
        return seatUserInfo.getValue(this, delegatedProperties[0]);
    }

    private final void setMSeatUserInfo(KRoomRadioSeatInfo value) {
        seatUserInfo.setValue(this, delegatedProperties[0], value);
    }

    /**
     * One-entry array of property references, built once in the static block and shared by every
     * instance for the delegate's getValue and setValue calls.
     */
    static final KProperty<?>[] delegatedProperties;

    static {
        KProperty[] properties = new KProperty[1];
        // Describes the mSeatUserInfo property and its getter signature so the delegate can refer
        // to it by name.
        MutablePropertyReference1Impl property = new MutablePropertyReference1Impl(
                MeleePlayerLayout.class,
                "mSeatUserInfo", "getMSeatUserInfo()Lcom/quavovo/hsing/room/kroom/bean/KRoomRadioSeatInfo;", 0);
        Reflection.mutableProperty1(property);
        properties[0] =
                property;
        delegatedProperties = properties;
    }
}
