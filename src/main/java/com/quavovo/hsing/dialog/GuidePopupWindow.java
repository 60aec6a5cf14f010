/*
 * Shows a one-off guide bubble: a text view with a direction-specific nine-patch background,
 * inside a transparent popup that covers the whole screen. The constructor stores the direction
 * and builds the content, and createContentView reads that direction to pick the background and
 * its padding. showAtLocation does not move the window. It turns the caller's gravity and offsets
 * into margins on the bubble, shows the window at the top-left corner, and then, when animation is
 * on, starts a 10dp slide chosen by direction. Taps go through PopupTouchListener, and click
 * listeners can be attached either to the whole window or to the bubble alone.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.views.HSingTextXView;

/**
 * 指引弹出窗口
 */
public class GuidePopupWindow
        extends PopupWindow {

    private Context context;
    private TextView textView;
    /**
     * Direction code from 0 to 7. It picks both the bubble drawable in getBackgroundRes and the
     * slide in showAtLocation; any other value matches no case in either switch.
     */
    private int guideDirection;
    public boolean outsideTouchable = false;

    /**
     * Remembers the last parent passed to showAtLocation.
     */
    View anchorView;

    public GuidePopupWindow(Context context, int direction, String text,
                            boolean animate) {
        super(context);
        this.context = context;
        this.guideDirection = direction;
        this.animate = animate;
        // guideDirection must already be set here, because createContentView reads it to choose
        // the background drawable and its padding.
        setContentView(createContentView(text));

        // The window spans the whole screen, and the bubble is positioned inside it by margins
        // rather than by moving the window.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setTouchable(true);
        // Uses a fully transparent background drawable.
        setBackgroundDrawable(new ColorDrawable(0));
        // With clipping off, the window may extend past the screen edges.
        setClippingEnabled(false);

        setTouchInterceptor(new PopupTouchListener(this));
    }

    private int animationCount = 0;
    /**
     * Field initializers run before the constructor body, so this default is always replaced by
     * the constructor's animate argument.
     */
    private boolean animate = true;
    @Override
    public void dismiss() {
        // Any exception from PopupWindow's own dismiss is logged rather than passed to the caller.
        try {
            super.dismiss();
        }catch (Exception e) {
            LogUtil.info("GuidePopupWindow", e.getMessage());
        }
        animationCount = 12;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        anchorView = parent;

        // Gravity is applied to the full-screen RelativeLayout, and the offsets become the
        // bubble's margins. Example: gravity TOP|START with x=20 and y=100 gives topMargin 100 and
        // marginStart 20. With BOTTOM, getBottomOffset is added to the bottom margin.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        RelativeLayout parentView = (RelativeLayout) textView.getParent();
        parentView.setGravity(gravity);

        // TOP is tested first, so a gravity that matches both TOP and BOTTOM sets only the top
        // margin.
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            lp.topMargin = y;
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            lp.bottomMargin = y + DensityUtils.getBottomOffset(context);
        }
        // START and END include the relative-direction bit, so plain LEFT or RIGHT match neither
        // branch and leave the horizontal margin unchanged.
        if ((gravity & Gravity.START) == Gravity.START) {
            lp.setMarginStart(x);
        } else if ((gravity & Gravity.END) == Gravity.END) {
            lp.setMarginEnd(x);
        }
        parentView.requestLayout();
        textView.requestLayout();
        try {
            // The window is always placed at (0,0) top-left; the caller's gravity and offsets take
            // effect only through the margins set above.
            super.showAtLocation(parent, Gravity.START | Gravity.TOP, 0, 0);
        }catch (Exception e) {
            e.printStackTrace();
            // If showing fails, the method returns before any animation is started.
            return;
        }
        if (!animate) {
            return;
        }
        // Directions 0 and 2 slide sideways by +10dp and −10dp. Directions 1, 4 and 5 slide down
        // by 10dp, and 3, 6 and 7 slide up by 10dp.
        switch (guideDirection) {
            case 0:
                slideHorizontal(0, DensityUtils.dp2px(10.0f));
                break;
            case 1:
                slideVertical(0, DensityUtils.dp2px(10.0f));
                break;
            case 2:
                slideHorizontal(0, DensityUtils.dp2px(-10.0f));
                break;
            case 3:
                slideVertical(0, DensityUtils.dp2px(-10.0f));
                break;
            case 4:
                slideVertical(0, DensityUtils.dp2px(10.0f));
                break;
            case 5:
                slideVertical(0, DensityUtils.dp2px(10.0f));
                break;
            case 6:
                slideVertical(0, DensityUtils.dp2px(-10.0f));
                break;
            case 7:
                slideVertical(0, DensityUtils.dp2px(-10.0f));
                break;
            default:
                break;
        }
    }

    private View createContentView(String text) {
        // A nine-patch's padding marks its content area. Using it as the text padding, plus 5.33dp
        // at start and end, keeps the text inside the bubble body and off the pointer.
        Rect padding  = new Rect();
        //获取指引图标的padding。
        NinePatchDrawable backgroundRes = (NinePatchDrawable) context.getResources().getDrawable(getBackgroundRes());
        backgroundRes.getPadding(padding);

        textView = new HSingTextXView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.pure_white));
        textView.setTextSize(13.3f);
        textView.setLineSpacing(1.0f, 1.1f);
        textView.setText(text);
        textView.setBackgroundResource(getBackgroundRes());
        textView.setPaddingRelative(padding.left + DensityUtils.dp2px(5.33f), padding.top, padding.right + DensityUtils.dp2px(5.33f), padding.bottom);

        // This wrapper fills the window, which lets showAtLocation place the text by gravity and
        // margins.
        RelativeLayout contentLayout = new RelativeLayout(context);
        contentLayout.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return contentLayout;
    }

    /**
     * Passes gravity and offsets straight to PopupWindow, skipping both the margin setup and the
     * slide animation of showAtLocation.
     */
    public void showAtLocationPlain(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * The content view is the full-screen wrapper, so this listener covers the whole window;
     * setOnTextClickListener reacts only to the bubble.
     */
    public void setOnContentClickListener(View.OnClickListener listener) {
        getContentView().setOnClickListener(listener);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public TextView getTextView() {
        return textView;
    }

    final void slideHorizontal(int from, int to) {
        // Moves x from `from` to `to` pixels over 500ms. fillAfter keeps the bubble at the end
        // offset after the animation finishes.
        Animation animation = new TranslateAnimation(from, to, 0, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new DelayedHideListener(this, to, from));
        // Counts every slide that is started, even when there is no text view to animate.
        animationCount += 1;
        if (textView != null) {
            textView.startAnimation(animation);
        }
    }

    private int getBackgroundRes() {
        // Stays 0 when the direction is outside 0–7.
        int res = 0;
        switch (guideDirection) {
            case 0:
                res = R.drawable.guide_left;
                break;
            case 1:
                res = R.drawable.guide_upper;
                break;
            case 2:
                res = R.drawable.guide_right;
                break;
            case 3:
                res = R.drawable.guide_lower;
                break;
            case 4:
                res = R.drawable.guide_zuoshang;
                break;
            case 5:
                res = R.drawable.guide_youshang;
                break;
            case 6:
                res = R.drawable.guide_zuoxia;
                break;
            case 7:
                res = R.drawable.guide_youxia;
                break;
        }
        return res;
    }

    public void setOnTextClickListener(View.OnClickListener listener) {
        textView.setOnClickListener(listener);
    }

    final void slideVertical(int from, int to) {
        // The vertical counterpart of slideHorizontal; a positive `to` moves the bubble down.
        Animation animation = new TranslateAnimation(0, 0, from, to);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new DelayedShowListener(this, to, from));
        animationCount += 1;
        if (textView != null) {
            textView.startAnimation(animation);
        }
    }
}
