/*
 * Banner that scrolls text messages across the room. The first text while hidden is set on the
 * scroll view, and the bar slides in from the right; texts arriving while it is visible are
 * appended to the mL queue. Static accessors hand the queue and scroll view to listener classes in
 * this package.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;

import java.util.LinkedList;

public final class RocketBarLayout extends RelativeLayout {
    private ScrollTextView mScrollTv;
    /**
     * Pending texts in arrival order; add appends to the end.
     */
    private final LinkedList<String> mL = new LinkedList();

    public RocketBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final LinkedList getTextQueue(RocketBarLayout layout) {
        return layout.mL;
    }

    public static final ScrollTextView getScrollTextView(RocketBarLayout layout) {
        return layout.mScrollTv;
    }

    /**
     * Child views can be found only after inflation completes, so setup waits until now.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initScrollView();
    }

    private void initScrollView(){
        View scrollView = this.findViewById(R.id.rocket_scroll_tv);
        this.mScrollTv = (ScrollTextView)scrollView;
        // The scroll text may be at most the screen width less 104 dp.
        this.mScrollTv.setMaxWidth(DimenUtil.getScreenWidth() - DimenUtil.dp2pxInt(104));
        this.mScrollTv.setEndWidth(0);
        this.mScrollTv.setSpeed(DimenUtil.dp2pxFloat(43.33F));
        this.mScrollTv.setForce(true);
        this.mScrollTv.setCallback(new RocketBarFadeListener(this));
        BackgroundBuilder.Companion companion = BackgroundBuilder.Companion;
        View bgView = this.findViewById(R.id.bg_view);
        companion.create(bgView).setGradientBackground(new int[]{(int)4294954046L, (int)4294939725L}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dp2pxFloat(13.0F), DimenUtil.dp2px(1.0F), (int)4294956288L);
        // This listener only reports to analytics, but setting it makes the bar clickable, so taps
        // stop here.
        this.setOnClickListener(TrackingClickListener.INSTANCE);
    }

    /**
     * Stops scrolling and drops queued texts; visibility is left unchanged.
     */
    public void reset() {
        if (this.mScrollTv != null) {
              this.mScrollTv.stopScroll();
        }
        this.mL.clear();
    }

    public void showScrollText(String text) {
        // TextUtils.isEmpty is true for null and "", so both are ignored.
        if (!TextUtils.isEmpty(text)) {
            if (this.getVisibility() == View.VISIBLE) {
                this.mL.add(text);
            } else {
                this.mScrollTv.setScrollText(text);
                this.setVisibility(View.VISIBLE);
                // Type 2 is Animation.RELATIVE_TO_PARENT: x moves from one parent width to the
                // right back to 0 over 300 ms, with y fixed.
                TranslateAnimation animation = new TranslateAnimation(2, 1.0F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
                animation.setDuration(300L);
                // Fill-after keeps the bar at its final position once the animation ends.
                animation.setFillAfter(true);
                animation.setAnimationListener(new RocketBarHost(this));
                this.startAnimation(animation);
            }
        }

    }
}
