package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavovo.hsing.model.TitleLayoutModel;
import com.quavovo.hsing.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles over a pager, with a line under the selected title. Each title's view has
 * its tab id as view id. A tap checks the tab and tells the CheckedChangedCallback; setTab only
 * shows the tab as selected (for a pager that was swiped). While the pager is dragged the line
 * moves and the colours and sizes of the two titles blend (updateIndicator, updateTabColor...).
 */
public class SegmentedTitleLayout extends HorizontalScrollView implements View.OnClickListener {

    public interface CheckedChangedCallback {
        void onCheckedChanged(int tabId);
    }

    private final LinearLayout tabRow;
    private final List<TitleLayoutModel> titles = new ArrayList<>();
    private final List<TextView> titleViews = new ArrayList<>();
    private final List<View> dotViews = new ArrayList<>();
    private CheckedChangedCallback callback;
    private int selectedColor = Color.BLACK;
    private int normalColor = 0xFF999999;
    private float selectedSize = 17;
    private float normalSize = 15;
    private boolean selectedBold = true;
    private boolean center;
    private Drawable lineDrawable;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int checkedIndex = -1;
    private float lineLeft;
    private float lineRight;

    public SegmentedTitleLayout(Context context) {
        this(context, null);
    }

    public SegmentedTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        tabRow.setGravity(Gravity.CENTER_VERTICAL);
        tabRow.setPadding(0, 0, 0, DensityUtils.dpToPx(8));
        addView(tabRow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linePaint.setColor(selectedColor);
        setWillNotDraw(false);
    }

    public void setCheckedChangedCallback(CheckedChangedCallback callback) {
        this.callback = callback;
    }

    /**
     * The tabs to show and the one selected; the views are built at once.
     */
    public void setTitles(List<TitleLayoutModel> models, int unused, int selectedTabId) {
        titles.clear();
        titles.addAll(models);
        build();
        setTab(selectedTabId);
    }

    public void setTabs(List<TitleLayoutModel> models, int unused, int selectedTabId) {
        setTitles(models, unused, selectedTabId);
    }

    /**
     * (Re)builds the title views from the tabs.
     */
    public void build() {
        tabRow.removeAllViews();
        titleViews.clear();
        dotViews.clear();
        int padding = DensityUtils.dpToPx(12);
        for (TitleLayoutModel model : titles) {
            FrameLayout cell = new FrameLayout(getContext());
            cell.setId(model.mTitleTabId);
            cell.setOnClickListener(this);
            TextView title = new TextView(getContext());
            title.setText(model.mTitle);
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, 0, padding, 0);
            cell.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            View dot = new View(getContext());
            dot.setBackgroundColor(Color.RED);
            dot.setVisibility(GONE);
            int dotSize = DensityUtils.dpToPx(6);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END);
            dotParams.topMargin = DensityUtils.dpToPx(8);
            cell.addView(dot, dotParams);
            LinearLayout.LayoutParams cellParams = center
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tabRow.addView(cell, cellParams);
            titleViews.add(title);
            dotViews.add(dot);
        }
        applyStyles();
    }

    private int indexOf(int tabId) {
        for (int i = 0; i < titles.size(); i++) {
            if (titles.get(i).mTitleTabId == tabId) {
                return i;
            }
        }
        return -1;
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(titleViews.size() - 1, index));
    }

    private void applyStyles() {
        for (int i = 0; i < titleViews.size(); i++) {
            styleTitle(i, i == checkedIndex ? 1f : 0f);
        }
        placeLine(checkedIndex, checkedIndex, 0f);
    }

    /**
     * selected 1 shows the title as selected, 0 as normal, between them blended.
     */
    private void styleTitle(int index, float selected) {
        if (index < 0 || index >= titleViews.size()) {
            return;
        }
        TextView title = titleViews.get(index);
        title.setTextColor(blendColor(normalColor, selectedColor, selected));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalSize + (selectedSize - normalSize) * selected);
        title.setTypeface(selectedBold && selected >= 0.5f ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    private static int blendColor(int from, int to, float f) {
        float g = 1 - f;
        return Color.argb((int) (Color.alpha(from) * g + Color.alpha(to) * f),
                (int) (Color.red(from) * g + Color.red(to) * f),
                (int) (Color.green(from) * g + Color.green(to) * f),
                (int) (Color.blue(from) * g + Color.blue(to) * f));
    }

    /**
     * Puts the line between the titles at from and to, fraction of the way to to.
     */
    private void placeLine(int from, int to, float fraction) {
        if (titleViews.isEmpty() || from < 0) {
            lineLeft = lineRight = 0;
            invalidate();
            return;
        }
        View a = (View) titleViews.get(clamp(from)).getParent();
        View b = (View) titleViews.get(clamp(to)).getParent();
        float half = DensityUtils.dpToPx(8);
        float ca = (a.getLeft() + a.getRight()) / 2f;
        float cb = (b.getLeft() + b.getRight()) / 2f;
        float c = ca + (cb - ca) * fraction;
        lineLeft = c - half;
        lineRight = c + half;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        placeLine(checkedIndex, checkedIndex, 0f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (lineRight <= lineLeft) {
            return;
        }
        int height = DensityUtils.dpToPx(3);
        int bottom = getHeight() - DensityUtils.dpToPx(4);
        if (lineDrawable != null) {
            lineDrawable.setBounds((int) lineLeft, bottom - height, (int) lineRight, bottom);
            lineDrawable.draw(canvas);
        } else {
            canvas.drawRoundRect(lineLeft, bottom - height, lineRight, bottom, height / 2f, height / 2f, linePaint);
        }
    }

    /**
     * Shows the tab as selected, without telling the callback.
     */
    public void setTab(int tabId) {
        int index = indexOf(tabId);
        if (index < 0) {
            return;
        }
        checkedIndex = index;
        applyStyles();
        View cell = (View) titleViews.get(index).getParent();
        post(() -> smoothScrollTo(Math.max(0, cell.getLeft() - getWidth() / 3), 0));
    }

    /**
     * Selects the tab and tells the callback.
     */
    public void check(int tabId) {
        setTab(tabId);
        if (callback != null && indexOf(tabId) >= 0) {
            callback.onCheckedChanged(tabId);
        }
    }

    public void checkTab(int tabId) {
        check(tabId);
    }

    @Override
    public void onClick(View v) {
        check(v.getId());
    }

    public View getTabView(int index) {
        return index >= 0 && index < tabRow.getChildCount() ? tabRow.getChildAt(index) : null;
    }

    public void showDot(int tabId) {
        int index = indexOf(tabId);
        if (index >= 0) {
            dotViews.get(index).setVisibility(VISIBLE);
        }
    }

    public void hideDot(int tabId) {
        int index = indexOf(tabId);
        if (index >= 0) {
            dotViews.get(index).setVisibility(GONE);
        }
    }

    /**
     * Line between the titles at from and to, fraction of the way to to.
     */
    public void updateIndicator(int from, int to, float fraction) {
        placeLine(from, to, fraction);
    }

    /**
     * Line between the titles at current and target; weight is how much it stays at current.
     */
    public void scrollTabs(int current, int target, float weight) {
        placeLine(target, current, weight);
    }

    /**
     * Title colours while dragging: current keeps weight of its selected look, target gets the
     * rest.
     */
    public void updateTabColor(int current, int target, float weight) {
        styleTitle(clamp(current), weight);
        styleTitle(clamp(target), 1 - weight);
    }

    public void updateTabScale(int current, int target, float weight) {
        updateTabColor(current, target, weight);
    }

    public void updateLeavingTitle(int current, int target, float weight) {
        updateTabColor(current, target, weight);
    }

    public void updateEnteringTitle(int current, int target, float offset) {
        updateTabColor(current, target, 1 - offset);
    }

    /**
     * Dragging towards a tab on the right: it gets offset of the selected look.
     */
    public void scrollTabsRight(int current, int target, float offset) {
        updateTabColor(current, target, 1 - offset);
    }

    /**
     * Dragging towards a tab on the left: it gets 1 - offset of the selected look.
     */
    public void scrollTabsLeft(int current, int target, float offset) {
        updateTabColor(current, target, offset);
    }

    /** Line between the titles at from and to, fraction of the way to to, as updateIndicator. */
    public void moveIndicator(int from, int to, float fraction) {
        updateIndicator(from, to, fraction);
    }

    /** Dragging from current toward target: target takes progress of the selected look. */
    public void blendTitleForward(int current, int target, float progress) {
        updateTabColor(current, target, 1 - progress);
    }

    /** Dragging back from target to current: current keeps progress of the selected look. */
    public void blendTitleBackward(int current, int target, float progress) {
        updateTabColor(current, target, progress);
    }

    /** Selects the tab with this id, as setTab. */
    public void selectTab(int tabId) {
        setTab(tabId);
    }

    public void setTextColors(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        linePaint.setColor(selectedColor);
        applyStyles();
    }

    public void setTextSizeSelected(int sp) {
        selectedSize = sp;
        applyStyles();
    }

    public void setTextSizeNormal(int sp) {
        normalSize = sp;
        applyStyles();
    }

    public void setIsSelectedBold(boolean bold) {
        selectedBold = bold;
        applyStyles();
    }

    /**
     * The titles share the whole width instead of keeping their own.
     */
    public void setIsCenter(boolean center) {
        this.center = center;
        build();
    }

    public void setLineDrawable(int resId) {
        lineDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }
}
