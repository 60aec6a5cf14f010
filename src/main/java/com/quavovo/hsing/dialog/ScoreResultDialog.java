/*
 * Shows a singing score result. showScore opens the dialog and sends the score to the server.
 * Until ScoreLevelCallback answers, the score and level views are hidden and a loading view is
 * shown. The callback then fills the level views and starts the ScoreCalView count. When the count
 * finishes, onFinished shrinks and moves the score view with a delayed animator and schedules
 * dismissal 4.5 seconds later. The caller supplies the ScoreCalView, which the constructor adds to
 * this layout; onDismiss saves its size, removes it again and then tells the caller's listener.
 */
package com.quavovo.hsing.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.ScoreCalView;

import java.util.HashMap;

public class ScoreResultDialog extends DefaultCountdownDialog implements DialogInterface.OnDismissListener, ScoreCalView.FinishListener {

    /**
     * 分数计算动画
     */
    ScoreCalView scoreView;

    /**
     * 等级图片
     */
    ImageView levelImage;

    /**
     * 等级特效
     */
    private ImageView lightImage;

    /**
     * 评价文字
     */
    HSingTextXView titleView;

    /**
     * 打败的人数
     */
    HSingTextXView defeatView;

    /**
     * Package-visible, like scoreView, levelImage, titleView and defeatView, because
     * ScoreLevelCallback writes to these views directly.
     */
    LoadingDialogView loadingView;

    private ConstraintLayout rootLayout;

    /**
     * The caller's listener, called at the end of onDismiss without a null check.
     */
    private OnDismissListener dismissListener;

    /**
     * Kept so that onDismiss can cancel an entrance animation that is still pending or running.
     */
    private ValueAnimator animator;

    public ScoreResultDialog(Context context, ScoreCalView scoreView, OnDismissListener listener) {
        super(context, R.style.dialog);
        // The dialog listens to its own dismissal so it can clean up before forwarding to the
        // caller's listener.
        setOnDismissListener(this);

        dismissListener = listener;
        rootLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.dialog_sing_score, null);

        this.scoreView = scoreView;
        // The score view starts centred in the parent at 35 dp high, the same height
        // startEntranceAnimation uses as its starting height.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(35f));
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;

        rootLayout.addView(this.scoreView, lp);

        rootLayout.findViewById(R.id.dialog_sing_socre_close).setOnClickListener(new ClickDismissListener(this));
        lightImage = rootLayout.findViewById(R.id.dialog_sing_socre_light);
        levelImage = rootLayout.findViewById(R.id.dialog_sing_socre_level);
        titleView = rootLayout.findViewById(R.id.dialog_sing_socre_title);
        defeatView = rootLayout.findViewById(R.id.dialog_sing_socre_defeat);
        loadingView = rootLayout.findViewById(R.id.dialog_sing_score_loading);

    }

    private void requestScoreLevel(final int score) {
        HashMap<String, Object> kvs = new HashMap<>();
        kvs.put("action", "song.getSongScoreLevelInfo");
        kvs.put("uid", HSingApplication.getInstance().getUid());
        kvs.put("token", HSingApplication.getInstance().getToken());
        kvs.put("score", score);
        // Uses request id 0 and a null tag. The callback gets the same score so that it can fall
        // back to a locally chosen level.
        HttpRequest.request(AppUrls.indexPhpUrl, "song.getSongScoreLevelInfo", HttpRequest.HttpMethod.GET, kvs, new ScoreLevelCallback(this, score), 0, null);
    }

    private void startEntranceAnimation() {
        int oriY = scoreView.getTop();
        int targetY = DensityUtils.dpToPx(36f);
        int oriHeight = DensityUtils.dpToPx(35f);
        int targetHeight = DensityUtils.dpToPx(14f);
        int oriWidth = scoreView.getWidth();
        // Scales the width to keep the aspect ratio, multiplying before dividing. With a height
        // going from 105 px to 42 px and a width of 300 px, targetWidth = 42 * 300 / 105 = 120 px,
        // with integer division truncating.
        int targetWidth = targetHeight * oriWidth / oriHeight;
        int oriX = scoreView.getLeft();
        // Places the shrunk view so its right edge sits 15 dp inside the 221 dp window width set
        // in onCreate.
        int targetX = DensityUtils.dpToPx(221f) - DensityUtils.dpToPx(15f) - targetWidth;
        animator = ValueAnimator.ofInt(oriHeight, targetHeight);
        animator.setDuration(400);
        // The shrink starts one second after the count ends and lasts 400 ms.
        animator.setStartDelay(1000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ViewSizeAnimatorListener(this, oriHeight, targetHeight, oriWidth, targetWidth, oriX, targetX, oriY, targetY));
        animator.addListener(new ScoreAnimEndListener(this));
        animator.start();
    }

    public void startCountdown() {
        lightImage.setVisibility(View.VISIBLE);
        levelImage.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        defeatView.setVisibility(View.VISIBLE);

        // The light turns once every 5 seconds around its centre and repeats indefinitely.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        lightImage.startAnimation(rotateAnimation);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new LinearInterpolator());

        // The badge zooms from 3x down to 0.75x over 300 ms. The second scale then multiplies in
        // by 1/0.75, so the badge ends at 1x after 400 ms while it fades in.
        ScaleAnimation scaleAnimation = new ScaleAnimation(3f, 0.75f, 3f, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);

        scaleAnimation = new ScaleAnimation(1f, 1f / 0.75f, 1f, 1f / 0.75f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setStartOffset(300);
        scaleAnimation.setDuration(100);
        scaleAnimation.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(400);
        animationSet.addAnimation(alphaAnimation);

        levelImage.startAnimation(animationSet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(rootLayout);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtils.dpToPx(221f);
        lp.height = DensityUtils.dpToPx(192f);
        lp.gravity = Gravity.CENTER;
        // No dimming behind the 221 by 192 dp window.
        lp.dimAmount = 0.0f;
        lp.windowAnimations = R.style.SingScoreAni;
        window.setAttributes(lp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // animator is still null if the dialog is dismissed before onFinished has run.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // saveSize runs while the score view is still attached, just before it is detached from
        // this layout.
        scoreView.saveSize();
        rootLayout.removeView(scoreView);
        dismissListener.onDismiss(this);
    }

    @Override
    public void onFinished() {
        startEntranceAnimation();
        // The 4.5 second dismissal delay covers the 1 second start delay plus the 400 ms shrink.
        rootLayout.postDelayed(new ScoreResultDismissRunnable(this), 4500);
    }

    public void showScore(int score) {
        super.show();
        // The request is sent right after show. Until the callback fills the views, the lines
        // below hide them and show the loading view.
        requestScoreLevel(score);
        scoreView.setVisibility(View.GONE);
        lightImage.setVisibility(View.GONE);
        // INVISIBLE rather than GONE, so the badge keeps its space in the layout.
        levelImage.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.GONE);
        defeatView.setVisibility(View.GONE);
        loadingView.show();
    }
}
