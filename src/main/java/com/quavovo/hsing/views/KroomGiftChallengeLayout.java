/*
 * Draws the gift-challenge overlays in a K-room: a prompt card with time and score limits for the
 * local singer's own mic, a success or failure result card, and a small avatar for the first cp
 * user. showChallenge and showResult fill a card, post a delayed task on the main handler (2500 ms
 * for the prompt, 3000 ms for results), and play animateIn on it. Result slots fall back to
 * UserInfoManager when the room has no info for the uid, and onFirstUserLoaded later fills
 * whichever card is visible. The cp icon and the fail card's second slot carry a KRoomUserInfo tag
 * that a click turns into a user card.
 */
package com.quavovo.hsing.views;

import JNI.pack.KMicJNI;
import JNI.pack.RoomFacade;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.List;
import java.util.Locale;

public class KroomGiftChallengeLayout extends RelativeLayout implements View.OnClickListener {

    RelativeLayout pointOutLayout;

    /**
     * The success and failure result cards; onFirstUserLoaded tells them apart by whether
     * succLayout is visible.
     */
    ConstraintLayout succLayout, failLayout;

    private ConstraintLayout cpLayout;

    private RoundImageView1
            challengeIcon, succIcon1, succIcon2, failIcon3, failIcon4, cpIcon;

    private HSingTextXView
            succName1, succName2, failName3, failName4, timeLimitText,
            scoreLimitText, cpText, killerText;

    public KroomGiftChallengeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both clickable views store a KRoomUserInfo tag. A null tag marks an empty slot, so
            // the click is only tracked and nothing opens.
            case R.id.challenge_cp:
            case R.id.challenge_result_ic4:
                Object tag = v.getTag();
                if (null == tag) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                KRoomUserInfo info = (KRoomUserInfo) tag;
                KRoomPresenter.getInstance().showUserCard(info);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Runs after inflation. cpText lives inside the success card although cpIcon lives in
     * cpLayout. Only cpIcon and failIcon4 get this click listener.
     */
    private void initViews() {
        pointOutLayout = findViewById(R.id.challenge_point_out);
        challengeIcon  = findViewById(R.id.gift_challenge_icon);

        // limite
        timeLimitText = findViewById(R.id.gift_challenge_time_limite);
        scoreLimitText = findViewById(R.id.gift_challenge_score_limite);
        TextView challengeTitle = findViewById(R.id.gift_challenge_title);
        challengeTitle.setText(HSingApplication.getResString(R.string.start_gift_challenge));

        // success
        succLayout = findViewById(R.id.challenge_result_succ);
        succIcon1  = succLayout.findViewById(R.id.challenge_result_ic1);
        succIcon2  = succLayout.findViewById(R.id.challenge_result_ic2);
        succName1  = succLayout.findViewById(R.id.challenge_result_name1);
        succName2  = succLayout.findViewById(R.id.challenge_result_name2);
        cpText     = succLayout.findViewById(R.id.challenge_cp_tv);

        // fail
        failLayout = findViewById(R.id.challenge_result_fail);
        failIcon3  = failLayout.findViewById(R.id.challenge_result_ic3);
        failIcon4  = failLayout.findViewById(R.id.challenge_result_ic4);
        failName3  = failLayout.findViewById(R.id.challenge_result_name3);
        failName4  = failLayout.findViewById(R.id.challenge_result_name4);
        killerText = failLayout.findViewById(R.id.challenge_killer);

        cpLayout   = findViewById(R.id.challenge_cp_cl);
        cpIcon     = cpLayout.findViewById(R.id.challenge_cp);
        cpIcon.setBorder(1, HSingApplication.getResColor(R.color.pure_white));
        cpIcon.setOnClickListener(this);
        cpText.setText(HSingApplication.getResString(R.string.challenge_cp));
        succIcon1.setBorder(0.67f, Color.parseColor("#CA98FF"));
        succIcon2.setBorder(0.67f, Color.parseColor("#CA98FF"));
        failIcon3.setBorder(0.67f, Color.parseColor("#C5CEEF"));
        failIcon4.setBorder(0.67f, Color.parseColor("#C5CEEF"));
        failIcon4.setOnClickListener(this);
    }

    /**
     * Does nothing without a current mic or when that mic is not the local user's.
     */
    public void showChallenge(int limiteTime, int limiteScore) {
        if (KMicJNI.getCurrentMic() == null) {
            return;
        }
        if (KMicJNI.getCurrentMic().isMyMic()) {
            pointOutLayout.setVisibility(View.VISIBLE);
            ThreadManager.getInstance().getMainHandler().postDelayed(new ChallengeDelayTask(this), 2500);
            // With appName "hsing" the limit is shown as raw seconds, so 90 gives "90". Otherwise
            // splitMinutesSeconds supplies two parts that are joined with a colon.
            if (AppUrls.appName.equals("hsing")) {
                timeLimitText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.time_limite_s), limiteTime + ""));
            } else {
                String[] minuteSeconds = TimeFormatUtils.splitMinutesSeconds(limiteTime);
                timeLimitText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.time_limite_s), minuteSeconds[0] + ":" + minuteSeconds[1]));
            }
            scoreLimitText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.score_limite_d), limiteScore));
            // The prompt shows the app user's own avatar from the room's user info.
            ImageLoader.getInstance().displayUrl(challengeIcon, RoomFacade.getUserInfo(HSingApplication.getInstance().getUid()).getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
            animateIn(pointOutLayout);
        }
    }

    /**
     * A null or empty list leaves the cp card as it was; only the first user is shown and kept as
     * the click tag.
     */
    public void showCpUser(List<KRoomUserInfo> cpUsers) {
        if (null == cpUsers || cpUsers.isEmpty()) {
            return;
        }
        cpLayout.setVisibility(View.VISIBLE);
        cpIcon.setTag(cpUsers.get(0));
        ImageLoader.getInstance().displayUrl(cpIcon, cpUsers.get(0).getSmallHeadImg(), ImageOptions.loginAvatarOptions);
    }

    /**
     * Clearing the tag makes a later tap on cpIcon do nothing but track the click.
     */
    public void hideCpUser() {
        cpLayout.setVisibility(View.GONE);
        cpIcon.setImageBitmap(null);
        cpIcon.setTag(null);
    }

    /**
     * flag 1 selects the success card and any other value the failure card. uid fills slot 1 or 3,
     * and the first cp user, if any, fills slot 2 or 4.
     */
    public void showResult(int flag, int uid, List<KRoomUserInfo> cpUsers) {
        KRoomUserInfo user = RoomFacade.getUserInfo(uid);
        if (null == user) {
            // A cached UserInfo fills the slot right away; otherwise the slot stays empty until
            // the ChallengeUserCallback delivers.
            UserInfo info = UserInfoManager.getInstance().getUserInfo(uid, new ChallengeUserCallback(this), null);
            if (null != info) {
                if (flag == 1) {
                    ImageLoader.getInstance().displayUrl(succIcon1, info.getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
                    succName1.setText(info.nick);
                } else {
                    ImageLoader.getInstance().displayUrl(failIcon3, info.getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
                    failName3.setText(info.nick);
                }
            }
        } else {
            if (flag == 1) {
                ImageLoader.getInstance().displayUrl(succIcon1, user.getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
                succName1.setText(user.getName());
            } else {
                ImageLoader.getInstance().displayUrl(failIcon3, user.getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
                failName3.setText(user.getName());
            }
        }

        if (flag == 1) {
            succLayout.setVisibility(View.VISIBLE);
            if (null == cpUsers || cpUsers.isEmpty()) {
                succIcon2.setImageBitmap(null);
                succName2.setText("");
            } else {
                ImageLoader.getInstance().displayUrl(succIcon2, cpUsers.get(0).getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
                succName2.setText(cpUsers.get(0).getName());
            }
            // Success and failure post different runnables, ChallengeHideRunnable and
            // ChallengeCloseRunnable, each after 3000 ms.
            ThreadManager.getInstance().getMainHandler().postDelayed(new ChallengeHideRunnable(this), 3000);
            animateIn(succLayout);
        } else {
            failLayout.setVisibility(View.VISIBLE);
            // With no cp user, slot 4 shows "-" and the challenge_none text, and its tag is
            // cleared so a click opens nothing.
            if (null == cpUsers || cpUsers.isEmpty()) {
                failIcon4.setImageBitmap(null);
                failIcon4.setTag(null);
                failName4.setText("-");
                killerText.setText(HSingApplication.getResString(R.string.challenge_none));
                killerText.setTextColor(Color.parseColor("#2B325E"));

            } else {
                ImageLoader.getInstance().displayUrl(failIcon4, cpUsers.get(0).getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
                failIcon4.setTag(cpUsers.get(0));
                failName4.setText(cpUsers.get(0).getName());
                killerText.setText(HSingApplication.getResString(R.string.challenge_killer));
                killerText.setTextColor(Color.parseColor("#2B325E"));
            }
            ThreadManager.getInstance().getMainHandler().postDelayed(new ChallengeCloseRunnable(this), 3000);
            animateIn(failLayout);
        }
    }

    /**
     * Fills the first slot of the card on screen once the user's info has arrived.
     */
    void onFirstUserLoaded(UserInfo info) {
        // If neither card is visible, the info goes into the failure slot.
        if (succLayout.getVisibility() == View.VISIBLE) {
            ImageLoader.getInstance().displayUrl(succIcon1, info.getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
            succName1.setText(info.nick);
        } else {
            ImageLoader.getInstance().displayUrl(failIcon3, info.getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
            failName3.setText(info.nick);
        }
    }

    /**
     * Plays a 200 ms linear entrance that fades from 0 to 1 while scaling from 0.8 to 1.05 around
     * the view's centre. Both parts share the set's interpolator, and ScaleBounceAnimationListener
     * gets this layout and the view.
     */
    private void animateIn(final View view) {
        AnimationSet anim = new AnimationSet(true);
        Interpolator interpolator = new LinearInterpolator();
        anim.setInterpolator(interpolator);
        Animation alphaAnim = new AlphaAnimation(0, 1);
        anim.addAnimation(alphaAnim);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.05f, 0.8f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.addAnimation(scaleAnimation);
        anim.setDuration(200);
        anim.setAnimationListener(new ScaleBounceAnimationListener(this, view));
        view.startAnimation(anim);
    }
}
