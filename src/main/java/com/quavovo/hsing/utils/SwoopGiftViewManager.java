/*
 * Plays a short fly-in animation for a sent gift over a container view. showGiftSwoop takes a
 * recycled view or inflates a new one, then fills in the gift image, the count and the sender. It
 * adds the view to the container at a centered start point and computes a target from the given
 * location. animateSwoop then scales and fades the view for 1.6 s, moving it to the target after a
 * 0.6 s delay. recycledViews is a pool of views to reuse; release sets released and empties that
 * pool.
 */
package com.quavovo.hsing.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.StrokeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @brief 发送礼物时的滑翔礼物动画
 */

public class SwoopGiftViewManager {

    final ViewGroup container;

    /**
     * Pool of views to reuse; the front entry is taken first.
     */
    final List<View> recycledViews = new ArrayList<>();

    boolean released;

    public SwoopGiftViewManager(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    /**
     * location holds the target point as [x, y] in the same space as the view's X and Y; a null
     * location or container makes the call a no-op.
     */
    public void showGiftSwoop(String gift, int count, String username, int[] location) {
        if (location == null) {
            return;
        }

        int x = location[0]; // 礼物动画最终所在位置的x坐标
        int y = location[1]; // 礼物动画最终所在位置的y坐标

        ViewGroup parent = container;
        if (parent == null) {
            return;
        }

        View swoopView;
        if (recycledViews.size() == 0) {
            swoopView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_swoop_view, parent, false);
        } else {
            swoopView = recycledViews.remove(0);
        }

        // A reused view may still be attached, and Android forbids adding a view that already has
        // a parent, so it is detached first.
        ViewParent vp = swoopView.getParent();
        if (vp != null) {
            ((ViewGroup) vp).removeView(swoopView);
        }

        ImageView giftView = swoopView.findViewById(R.id.swoop_view_gift);
        StrokeTextView giftSum = swoopView.findViewById(R.id.swoop_view_num);
        TextView giftUser = (HSingTextXView) swoopView.findViewById(R.id.swoop_view_content);

        ImageLoader.getInstance().displayUrl(giftView, gift, ImageOptions.giftPlaceholderOptions);
        giftSum.setStrokeColor(HSingApplication.getResColor(R.color.pure_white));
        giftSum.setStrokeWidth(DensityUtils.dp2px(2.0F));
        giftSum.setText("x" + count);
        giftUser.setText(String.format(Locale.US, HSingApplication.getResString(R.string.send_gift2_s), username));

        // -2 is WRAP_CONTENT for both width and height.
        parent.addView(swoopView, new ViewGroup.LayoutParams(-2, -2));

        // The start point centers an 84dp by 122dp box: at density 3, a 1080px wide parent gives
        // (1080 - 252) / 2 = 414.
        int mParentContainerWidth = (parent.getWidth() -  DensityUtils.dp2px(84.0F)) / 2; // 礼物初始位置x坐标
        int mParentContainerHeight = (parent.getHeight() -  DensityUtils.dp2px(122.0F)) / 2; // 礼物初始位置y坐标

        // (x, y)为目标位置坐标，根据礼物显示图片的尺寸算出最终的x坐标和y坐标
        x = x - DensityUtils.dp2px(84.0F) / 2;
        y = y - DensityUtils.dp2px(122.0F) / 2;

        if (AppUrls.isGosingVariantChecked()) {
            // In this variant both the start and the target x move by 84dp minus the parent width:
            // a start of 414 becomes 414 + 252 - 1080 = -414.
            mParentContainerWidth = mParentContainerWidth +  DensityUtils.dp2px(84.0F) - parent.getWidth();
            x = x +  DensityUtils.dp2px(84.0F) - parent.getWidth();
        }

        // Places the view at the start point for the 600 ms delay, since the translation animators
        // only begin after it.
        swoopView.setX(mParentContainerWidth);
        swoopView.setY(mParentContainerHeight);

        animateSwoop(swoopView, mParentContainerWidth, mParentContainerHeight, x, y);
    }

    private void animateSwoop(View view, float startX, float startY, int endX, int endY) {
        // Movement takes 500 ms after a 600 ms delay, ending at 1100 ms, before the 1600 ms scale
        // and fade finish.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        translationXAnimator.setDuration(500);
        translationXAnimator.setStartDelay(600);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        translationYAnimator.setDuration(500);
        translationYAnimator.setStartDelay(600);

        // Seventeen evenly spaced scale values over 1600 ms, about 100 ms apart: the view grows
        // from 0.3 to 1.3, settles at 1.0, then shrinks back to 0.3.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 0.63f, 1.0f,
                1.3f, 1.15f, 1.0f, 1.0f, 0.96f, 0.92f,
                0.88f, 0.84f, 0.8f, 0.8f, 0.68f, 0.56f, 0.44f, 0.3f);
        scaleXAnimator.setDuration(1600);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 0.63f, 1.0f,
                1.3f, 1.15f, 1.0f, 1.0f, 0.96f, 0.92f,
                0.88f, 0.84f, 0.8f, 0.8f, 0.68f, 0.56f, 0.44f, 0.3f);
        scaleYAnimator.setDuration(1600);

        // Nine alpha values over 1600 ms: the view fades in over the first 200 ms, stays opaque,
        // then fades out over the last 200 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1, 1, 1, 1, 1, 0);
        alphaAnimator.setDuration(1600);

        AnimatorSet animatorSet = new AnimatorSet();
        // Each play call starts its animator when the set starts, so all five run together, with
        // only the translations delayed.
        animatorSet.play(translationXAnimator);
        animatorSet.play(translationYAnimator);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        // The listener receives this manager and the animated view.
        animatorSet.addListener(new ViewRemoveAnimatorListener(this, view));
        animatorSet.start();
    }

    public void release() {
        // Only the pool is cleared; views already added to the container and their running
        // animations are left as they are.
        released = true;
        recycledViews.clear();
    }

}
