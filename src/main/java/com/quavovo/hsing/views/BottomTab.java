package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * The main screen's bottom tab bar: one TabView per adapter position (icon over title, with a red
 * dot), spread evenly. The selected tab's views are in the selected state (so selector icons and
 * colours switch). A tap selects the tab, plays a small press animation on its icon (unless
 * disabled) and, when the tab changed, tells the OnTabClickListener.
 */
public class BottomTab extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int position);

        /** A different tab was selected by a tap; by default the same as onTabClick. */
        default void onTabChanged(int position) {
            onTabClick(position);
        }
    }

    public interface TabAdapter {
        int getCount();

        CharSequence getTitle(int position);

        /** A drawable resource, normally a selector on the selected state. */
        int getIcon(int position);

        boolean isScrollable();
    }

    /** One tab: icon, title and red dot. */
    public static class TabView extends LinearLayout {
        final ImageView iconView;
        final TextView titleView;
        final View redDot;
        private final int index;

        public TabView(Context context, int index) {
            super(context);
            this.index = index;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            FrameLayout iconFrame = new FrameLayout(context);
            iconView = new ImageView(context);
            int iconSize = DensityUtils.dip2px(24f);
            iconFrame.addView(iconView, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
            redDot = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor("#FF3B30"));
            redDot.setBackground(dot);
            redDot.setVisibility(GONE);
            int dotSize = DensityUtils.dip2px(7f);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END);
            iconFrame.addView(redDot, dotParams);
            addView(iconFrame, new LayoutParams(iconSize + dotSize, iconSize));
            titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            titleView.setSingleLine(true);
            titleView.setTextColor(Color.parseColor("#999999"));
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = DensityUtils.dip2px(2f);
            addView(titleView, titleParams);
        }

        public int getIndex() {
            return index;
        }

        public ImageView getIconView() {
            return iconView;
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            titleView.setTextColor(selected ? Color.parseColor("#FF693E") : Color.parseColor("#999999"));
        }
    }

    /** The selected tab, -1 before the first selection. */
    int currentIndex = -1;
    boolean clickAnimDisabled;
    OnTabClickListener onTabChangeListener;
    private TabAdapter adapter;
    private final BottomTabClickListener clickListener = new BottomTabClickListener(this);

    public BottomTab(Context context) {
        this(context, null);
    }

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TabView tab = new TabView(getContext(), i);
            tab.iconView.setImageResource(adapter.getIcon(i));
            tab.titleView.setText(adapter.getTitle(i));
            tab.setOnClickListener(clickListener);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        int selected = currentIndex < 0 ? 0 : Math.min(currentIndex, adapter.getCount() - 1);
        currentIndex = -1;
        setCurrentItem(selected);
    }

    public TabAdapter getAdapter() {
        return adapter;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabChangeListener = listener;
    }

    /** Whether a tap plays the icon's press animation. */
    public void setSVGAAnimation(boolean enabled) {
        clickAnimDisabled = !enabled;
    }

    public int getCurrentItem() {
        return currentIndex;
    }

    /** Selects the tab without telling the listener. */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        currentIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    /** Shows or hides the red dot of one tab. */
    public void setRedDot(boolean show, int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        ((TabView) getChildAt(index)).redDot.setVisibility(show ? VISIBLE : GONE);
    }

    /** The press animation: the icon shrinks a little, then playRestoreAnimation grows it back. */
    void playClickAnimation(View icon) {
        ScaleAnimation shrink = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrink.setDuration(100);
        shrink.setAnimationListener(new BottomTabHideAnimationListener(this, icon));
        icon.startAnimation(shrink);
    }

    void playRestoreAnimation(View icon) {
        ScaleAnimation grow = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        grow.setDuration(150);
        grow.setAnimationListener(new BottomTabClearAnimationListener(this, icon));
        icon.startAnimation(grow);
    }
}
