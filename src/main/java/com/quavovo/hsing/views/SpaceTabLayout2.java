/*
 * Builds a horizontally scrolling tab strip: a HorizontalScrollView holding a LinearLayout of tab
 * views, with an 8dp view underneath. An adapter supplies the count, the titles and a per-index
 * selected flag. setAdapter or updateTabs rebuilds every tab through getTabView, whose subclass
 * depends on the style number, and then applies that style's layout and background edits.
 * setCurrentItem marks one child selected, toggles its indicator, bold text and dot, and scrolls
 * the strip when the tabs involved span more than the screen width. Most appearance setters only
 * store values that are read while tabs are being built, so they must run before setAdapter.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.callback.TitleProvider;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;

public class SpaceTabLayout2 extends RelativeLayout {
    /**
     * Used in place of a null adapter title, so every tab gets non-null text.
     */
    private final static CharSequence emptyText = "";
    private int tabTextStyle;
    private int tabTextSize;
    private boolean selectedBold;
    private boolean hasPadding = true;
    private int tabInPadding;
    /**
     * -1 means unset: styles 1 and 4 then give the scroll view 8dp of vertical padding.
     */
    private int tabOutPadding = -1;
    /**
     * Chooses the tab subclass in getTabView and the layout edits in updateTabs; 0 gives the plain
     * TabView.
     */
    private int style = 0;
    private int selectTabBackground;
    private int unselectTabBackground;
    /**
     * A single listener instance shared by every tab view.
     */
    private final View.OnClickListener onClickListener = new TabClickListener(this);
    TitleProvider adapter;
    final LinearLayout tabContainer;
    final HorizontalScrollView scrollView;
    private final View lineView;
    /**
     * Index in on-screen order: with a reversed layout it holds the mirrored index, so position 1
     * of 5 is stored as 3.
     */
    int currentItem;
    OnTabClickListener2 onTabClickListener;
    boolean autoSize = true;

    public SpaceTabLayout2(Context context) {
        this(context, null);
    }

    /**
     * Exposes the internal scroller so callers can scroll or style it directly.
     */
    public HorizontalScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Called once per tab by addTab, so the fields passed here are read at build time; changing
     * them later affects only tabs built by the next updateTabs. Styles 5 and 6 share a class, and
     * so do 7 and 8; those pairs differ only in updateTabs and addTab.
     */
    protected TabView getTabView() {
        switch (style) {
            case 1:
                return new TabViewRound(getContext(), 0, tabTextSize, unselectTabBackground);
            case 2:
                return new TabViewRect(getContext());
            case 3:
                return new TabViewRoundShort(getContext(),
                        selectTabBackground, unselectTabBackground);
            case 4:
                return new TabViewRoundGift(getContext(), 0, tabTextSize);
            case 5:
            case 6:
                return new TabViewLineWrap(getContext(), tabTextStyle, selectedBold);
            case 7:
            case 8:
                return new TabView(getContext(), tabTextStyle, true);
            default:
                return new TabView(getContext(), tabTextStyle);
        }
    }

    /**
     * Rebuilds the tabs at once, so the adapter must be non-null and the style and appearance
     * setters must already have been called.
     */
    public void setAdapter(TitleProvider adapter) {
        this.adapter = adapter;
        updateTabs();
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    /**
     * Clears the scroll view and container backgrounds and colours only the 8dp view below them. A
     * null argument resolves to View.setBackground(Drawable) instead, as style 4 in updateTabs
     * relies on.
     */
    public void setBackground(int color) {
        scrollView.setBackgroundResource(R.color.transparent);
        tabContainer.setBackgroundResource(R.color.transparent);
        lineView.setBackgroundColor(color);
    }

    /**
     * Expects the children built by updateTabs for the current adapter, each one a TabView. The
     * position is first mapped to on-screen order: with 5 tabs in a reversed layout, position 0
     * becomes 4.
     */
    public void setCurrentItem(int position) {
        if (AppUrls.isReversedLayout()) {
            position = adapter.getCount() - 1 - position;//反向布局时tab顺序相反
        }
        // Direction is judged against the previous selection. An unchanged position sets neither
        // flag, so length stays 0 and nothing scrolls.
        boolean increase = currentItem < position;
        boolean decrease = currentItem > position;
        currentItem = position;
        int childCount = tabContainer.getChildCount();
        TabView selectedView = null;
        int length = 0;
        // For a forward move, length sums every tab from the first through the new one; for a
        // backward move, it sums the new one through the last. Each tab adds a 16dp gap. Widths
        // read 0 before the first layout pass, so at that point only the gaps count.
        for (int i = 0; i < childCount; i++) {
            View child = tabContainer.getChildAt(i);
            int tempW = child.getWidth();
            if (increase) {
                if (i <= position) {
                    length += (tempW + DensityUtils.dp2px(16.0f));
                }
            } else if (decrease) {
                if (i >= position) {
                    length += (tempW + DensityUtils.dp2px(16.0f));
                }
            }
            boolean isSelected = (i == position);
            // The text view duplicates its parent's state, so selecting the tab also switches the
            // text's state-dependent colours.
            child.setSelected(isSelected);
            if (isSelected) {
                selectedView = (TabView) child;
                selectedView.setLineVisible(true);
            } else {
                ((TabView) child).setLineVisible(false);
            }
            // Only line-wrap tabs have a dot, and its visibility follows adapter.isSelected rather
            // than the current selection.
            if (child instanceof TabViewLineWrap) {
                ((TabViewLineWrap) child).setDotVisible(adapter.isSelected(i));
            }
            // setBold changes the typeface only for tabs built with bold set to true: styles 7 and
            // 8, or 5 and 6 when selectedBold was set.
            if (isSelected) {
                ((TabView) child).setBold(true);
            } else {
                ((TabView) child).setBold(false);
            }
        }
        // Scrolls only when the summed length exceeds the screen width. For example, moving
        // forward to tab 3 with 300px tabs, if dp2px(16f) gives 48, length is 4 × 348 = 1392; on a
        // 1080px screen the strip scrolls so the new tab's left edge sits at the start. A backward
        // move scrolls to the screen width minus length instead.
        if (selectedView != null && length > DensityUtils.getScreenWidth()) {
            if (increase) {
                scrollView.scrollTo(selectedView.getLeft(), 0);
            } else {
                scrollView.scrollTo(DensityUtils.getScreenWidth() - length, 0);
            }

        }
    }

    /**
     * Read only by style 1 in updateTabs; style 4 always applies the padding.
     */
    public void setHasPadding(boolean hasPadding) {
        this.hasPadding = hasPadding;
    }

    public void setOnTabClickListener(OnTabClickListener2 listener) {
        onTabClickListener = listener;
    }

    /**
     * Resource read only by style 3 tabs; 0 makes the selected tab fall back to a gradient.
     */
    public void setSelectTabBackground(int res) {
        selectTabBackground = res;
    }

    /**
     * Passed as the bold flag to style 5 and 6 tabs, which lets setBold act on them.
     */
    public void setSelectedBold(boolean bold) {
        selectedBold = bold;
    }

    /**
     * Does not rebuild the tabs, so call it before setAdapter or follow it with updateTabs. Centre
     * gravity matters for style 7, whose tabs wrap their content without weight.
     */
    public void setStyle(int style) {
        this.style = style;
        if (this.style == 7 || this.style == 8) {
            tabContainer.setGravity(Gravity.CENTER);
        } else {
            tabContainer.setGravity(Gravity.START);
        }
    }

    /**
     * 0 means unset: styles 1 and 4 then pad the container by 2dp on every side, so zero padding
     * cannot be requested.
     */
    public void setTabInPadding(int tabInPadding) {
        this.tabInPadding = tabInPadding;
    }

    /**
     * Paints the scroll view, the container, the lower view and this layout in the same colour.
     */
    public void setTabLayoutBackgroundColor(int color) {
        scrollView.setBackgroundColor(color);
        tabContainer.setBackground(null);
        tabContainer.setBackgroundColor(color);
        lineView.setBackgroundColor(color);
        setBackgroundColor(color);
    }

    /**
     * Replaces only the container's background; tab views keep their own.
     */
    public void setTabLinearLayoutColor(int color) {
        BackgroundBuilder.Companion.bindView(tabContainer).setSolidBackgroundWithStroke(color, DensityUtils.dp2px(29f), 0, 0);
    }

    public void setTabOutPadding(int tabOutPadding) {
        this.tabOutPadding = tabOutPadding;
    }

    /**
     * Size in pixels, applied only by style 1 and 4 tabs; 0 keeps the text appearance's size.
     */
    public void setTabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
    }

    /**
     * A text appearance style resource passed to TabView and line-wrap tabs; in TabView.initViews,
     * 0 selects TabTextStyle2.
     */
    public void setTabTextStyle(int tabTextStyle) {
        this.tabTextStyle = tabTextStyle;
    }

    /**
     * Affects only the tabs that exist now; updateTabs creates fresh tabs, so call this again
     * after each rebuild.
     */
    public void setTextColorStyle(int res) {
        int childCount = tabContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TabView view = (TabView) tabContainer.getChildAt(i);
            view.textView.setTextColor(getResources().getColorStateList(res));
        }
    }

    /**
     * Read by style 1 and style 3 tabs; 0 selects each class's default unselected look.
     */
    public void setUnselectTabBackground(int res) {
        unselectTabBackground = res;
    }

    /**
     * Builds the fixed hierarchy: the scroll view at the top, the tab container inside it and the
     * 8dp view below the scroll view.
     */
    public SpaceTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        int tabHeight = context.getResources().getDimensionPixelSize(R.dimen.tab_height);
        // Fixing left-to-right keeps the relative rules literal. Reversed layouts are handled
        // explicitly, by the right alignment below and by the mirrored index in setCurrentItem.
        this.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        scrollView = new HorizontalScrollView(context);
        // This id is what lets the lower view be placed BELOW the scroll view.
        scrollView.setId(R.id.tab_layout_id);
        // Fill-viewport stretches the container to at least the visible width, so when there are
        // few tabs, the weighted ones share the spare space.
        scrollView.setFillViewport(true);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setPadding(DensityUtils.dp2px(14f), 0, DensityUtils.dp2px(14f), 0);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(ALIGN_PARENT_TOP);
        if (AppUrls.isReversedLayout()) {
            layoutParams1.addRule(ALIGN_PARENT_RIGHT);
        } else {
            layoutParams1.addRule(ALIGN_PARENT_LEFT);
        }
        addView(scrollView, layoutParams1);

        tabContainer = new LinearLayout(context);
        // This default background stays in place unless a style branch or a colour setter replaces
        // it.
        tabContainer.setBackgroundResource(R.color.color_fafafa);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.
                LayoutParams.WRAP_CONTENT, tabHeight);
        scrollView.addView(tabContainer, layoutParams);

        lineView = new View(context);
        lineView.setBackgroundResource(R.color.color_fafafa);
        // removeLine finds this view again through this id.
        lineView.setId(R.id.tab_layout_line_id);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(8f));
        layoutParams2.addRule(RelativeLayout.BELOW, R.id.tab_layout_id);
        addView(lineView, layoutParams2);
    }

    /**
     * index records the adapter position so getIndex can return it; text is never null here.
     */
    private void addTab(int index, CharSequence text) {
        TabView tabView = getTabView();
        tabView.index = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(onClickListener);
        tabView.setText(text);
        // Style 7 tabs keep their natural width with 8dp on each side. Every other style gives
        // each tab weight 1, so the tabs split the container's spare width.
        if (style == 7) {
            LinearLayout.LayoutParams layoutParams = new
                    LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = DensityUtils.dp2px(8f);
            layoutParams.rightMargin = DensityUtils.dp2px(8f);
            tabContainer.addView(tabView, layoutParams);
        } else {
            tabContainer.addView(tabView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, 1.0f));
        }
    }

    /**
     * Detaches the lower view from this layout. The lineView field still refers to it, so later
     * colour setters change a view that is no longer shown; hideLine, by contrast, keeps it
     * attached.
     */
    public void removeLine() {
        removeView(findViewById(R.id.tab_layout_line_id));
    }

    /**
     * Drops every tab, builds one per adapter item, then applies the current style's layout edits.
     * Those edits change shared layout params and are not undone by a later call under another
     * style. Styles 7 and 8, and any unlisted number, have no branch and keep the constructor's
     * layout.
     */
    public void updateTabs() {
        tabContainer.removeAllViews();
        TitleProvider adapter = this.adapter;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getTitle(i);
            if (title == null) {
                title = emptyText;
            }
            addTab(i, title);
        }
        // Keeps currentItem in range after the list shrinks: 5 with 3 tabs becomes 2, and with no
        // tabs it becomes -1.
        if (currentItem >= count) {
            currentItem = count - 1;
        }
        TabViewLineWrap lastTab;
        TabView lastTab2;
        switch (style) {
            case 0:
                // Style 0 sizes the scroll view to its tabs. It reads child count-1, which is null
                // while there is no tab.
                scrollView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                lastTab2 = (TabView) tabContainer.getChildAt(count - 1);
                if (lastTab2 != null) {
                    lastTab2.getViewTreeObserver().addOnGlobalLayoutListener(new LastTabLayoutListener(this, lastTab2, count));
                }
                break;
            case 1:
                // Style 1 centres the strip vertically with 14.67dp side margins; passing 0 to
                // addRule removes the constructor's ALIGN_PARENT_TOP rule.
                LayoutParams params = (LayoutParams) scrollView.getLayoutParams();
                params.setMarginStart(DensityUtils.dp2px(14.67f));
                params.setMarginEnd(DensityUtils.dp2px(14.67f));
                params.addRule(ALIGN_PARENT_TOP, 0);
                params.addRule(CENTER_VERTICAL);
                int outPadding = tabOutPadding == -1 ? DensityUtils.dp2px(8f) : tabOutPadding;
                if (hasPadding) {
                    scrollView.setPaddingRelative(0, outPadding, 0, outPadding);
                } else {
                    scrollView.setPaddingRelative(0, 0, 0, 0);
                }
                // The container switches from tabHeight to wrap content, so its inner padding
                // frames the tabs.
                tabContainer.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                int tabInP = tabInPadding == 0 ? DensityUtils.dp2px(2f) : tabInPadding;
                tabContainer.setPaddingRelative(tabInP, tabInP, tabInP, tabInP);
                // The container's corner radius is 15dp plus its inner padding, so 17dp with the
                // 2dp default.
                int radius = DensityUtils.dp2px(15f);

                BackgroundBuilder.Companion.bindView(tabContainer).setSolidBackground(HSingApplication.getResColor(R.color.light_gray), radius + tabInP);

                lineView.setVisibility(GONE);
                setBackgroundColor(getResources().getColor(R.color.color_fafafa));
                break;
            case 2:
                // Style 2 gives the container 2dp of padding on each side and a rounded drawable,
                // and hides the lower view.
                tabContainer.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                int radius1 = DensityUtils.dp2px(2f);
                tabContainer.setPaddingRelative(radius1, radius1, radius1, radius1);
                tabContainer.setBackgroundResource(R.drawable.shape_round_white3);
                lineView.setVisibility(GONE);
                break;
            case 3:
                // Style 3 uses a 36dp container and sizes the scroll view to its tabs.
                tabContainer.getLayoutParams().height = DensityUtils.dp2px(36f);
                scrollView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                // Starts at 1 so only the gaps between tabs get a 10dp start margin, with none
                // before the first tab.
                for (int i = 1; i < tabContainer.getChildCount(); i++) {
                    View page = tabContainer.getChildAt(i);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) page.getLayoutParams();
                    lp.setMarginStart(DensityUtils.dp2px(10f));
                }
                lineView.setVisibility(GONE);
                setBackgroundColor(0);
                break;
            case 4:
                // Placement matches style 1, but the vertical padding is applied whatever
                // hasPadding holds, and the container uses a drawable resource.
                params = (LayoutParams) scrollView.getLayoutParams();
                params.setMarginStart(DensityUtils.dp2px(14.67f));
                params.setMarginEnd(DensityUtils.dp2px(14.67f));
                params.addRule(ALIGN_PARENT_TOP, 0);
                params.addRule(CENTER_VERTICAL);
                outPadding = tabOutPadding == -1 ? DensityUtils.dp2px(8f) : tabOutPadding;
                scrollView.setPaddingRelative(0, outPadding, 0, outPadding);
                tabContainer.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                tabInP = tabInPadding == 0 ? DensityUtils.dp2px(2f) : tabInPadding;
                tabContainer.setPaddingRelative(tabInP, tabInP, tabInP, tabInP);
                tabContainer.setBackgroundResource(R.drawable.shape_10_ffffff_round_15);
                lineView.setVisibility(GONE);
                // null selects View.setBackground(Drawable), which clears this layout's background
                // instead of calling the int overload above.
                setBackground(null);
                break;
            case 5:
                scrollView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                // Styles 5 and 6 also read the last child, which is null while there is no tab.
                lastTab = (TabViewLineWrap) tabContainer.getChildAt(count - 1);
                if (lastTab != null) {
                    lastTab.getViewTreeObserver().addOnGlobalLayoutListener(new LastLineWrapLayoutListener(this, lastTab, count));
                }
                break;
            case 6:
                // Same as style 5, except that a different listener is registered on the last tab.
                scrollView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                lastTab = (TabViewLineWrap) tabContainer.getChildAt(count - 1);
                if (lastTab != null) {
                    lastTab.getViewTreeObserver().addOnGlobalLayoutListener(new TabWidthListener(this, lastTab, count));
                }
                break;
        }

        requestLayout();
        // The posted task runs on the main handler after the current work finishes, which means
        // after this rebuild has returned.
        ThreadManager.getInstance().getMainHandler().post(new TabSelectRunnable(this));
    }


    /**
     * Casts every child to TabViewLineWrap, so it applies only to styles 5 and 6, and the adapter
     * count must match the tabs already built. Each dot shows when adapter.isSelected(i) is true.
     */
    public void updateDots() {
        TitleProvider adapter = this.adapter;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            boolean selected = adapter.isSelected(i);
            TabViewLineWrap child = (TabViewLineWrap) tabContainer.getChildAt(i);
            child.setDotVisible(selected);
        }
    }

    /**
     * Keeps the lower view attached but removes it from layout; rebuilds under styles 1 to 4 do
     * the same.
     */
    public void hideLine() {
        lineView.setVisibility(GONE);
    }

    public interface OnTabClickListener2 {
        void onTabClick(int position);
    }

    /** The name most screens implement; the same as OnTabClickListener2. */
    public interface OnTabClickListener extends OnTabClickListener2 {
    }

    /**
     * A tab with single-line text, a small dot anchored to the text's top-right corner and an
     * indicator bar near the bottom.
     */
    public static class TabViewLineWrap extends TabView {
        private View dotView;

        public TabViewLineWrap(Context context, int style, boolean bold) {
            super(context);
            this.style = style;
            this.bold = bold;
        }

        @Override
        protected void initViews() {
            textView = new HSingTextXView(getContext());
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            textParams.addRule(CENTER_IN_PARENT);
            textView.setDuplicateParentStateEnabled(true);
            textView.setTextAppearance(getContext(), style == 0 ? R.style.TabTextStyle7 : style);
            int stroke = getResources().getDimensionPixelSize(R.dimen._14px);
            textView.setCompoundDrawablePadding(stroke);
            textView.setGravity(Gravity.CENTER);
            textView.setIncludeFontPadding(false);
            // The dot's ALIGN_RIGHT and ALIGN_TOP rules refer to this id.
            textView.setId(R.id.tv_tab_item);
            textView.setMaxLines(1);
            // Size in pixels; 0 keeps the appearance's size.
            if (textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            int padding = DensityUtils.dp2px(6f);
            int padinngDown = DensityUtils.dp2px(3f);
            textView.setPaddingRelative(padding, padinngDown, padding, padinngDown);
            addView(textView, textParams);


            // A 6dp square with 6dp rounding, shown or hidden by setDotVisible.
            dotView = new View(getContext());
            BackgroundBuilder.Companion.bindView(dotView).setSolidBackground(Color.parseColor("#FF3737"), DensityUtils.dp2px(6f));
            LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            dotParams.width = DensityUtils.dp2px(6f);
            dotParams.height = DensityUtils.dp2px(6f);
            dotParams.addRule(ALIGN_RIGHT, textView.getId());
            dotParams.addRule(ALIGN_TOP, textView.getId());
            addView(dotView, dotParams);

            // An indicator bar 15dp by 2.67dp, centred horizontally and 6.67dp above the bottom;
            // setLineVisible toggles it.
            lineView = new ImageView(getContext());
            BackgroundBuilder.Companion.bindView(lineView).setSolidBackground(HSingApplication.getResColor(R.color.color_ff4e4e), DensityUtils.dp2px(1f));
            LayoutParams lineParams = new LayoutParams(DensityUtils.dp2px(15f),
                    DensityUtils.dp2px(2.67f));
            lineParams.addRule(CENTER_HORIZONTAL);
            lineParams.addRule(ALIGN_PARENT_BOTTOM);
            lineParams.bottomMargin = DensityUtils.dp2px(6.67f);
            addView(lineView, lineParams);
        }

        /**
         * Returns quietly when the dot has not been built; a hidden dot is GONE, so it takes no
         * space.
         */
        public void setDotVisible(boolean selected) {
            if (dotView == null) {
                return;
            }
            if (selected) {
                dotView.setVisibility(VISIBLE);
            } else {
                dotView.setVisibility(GONE);
            }
        }
    }

    /**
     * The base tab: centred text plus a 15dp by 3dp indicator bar near the bottom. Subclasses
     * replace initViews, and those that create no bar also replace setLineVisible.
     */
    public static class TabView extends RelativeLayout {
        protected HSingTextXView textView; // 文字
        protected ImageView lineView;
        protected boolean bold = false;
        /**
         * A text appearance resource: 0 selects a default in initViews, and TabTextStyleInvisible
         * makes an unselected bar INVISIBLE instead of GONE.
         */
        protected int style;
        /**
         * Text height in pixels for the subclasses that read it; 0 means their default.
         */
        protected int height;
        protected int textSize;
        /**
         * The adapter position, set by the enclosing layout's addTab.
         */
        private int index;

        /**
         * Runs initViews with every field at its default value.
         */
        public TabView(Context context) {
            super(context);
            initViews();
        }

        public int getIndex() {
            return index;
        }

        public CharSequence getText() {
            return textView.getText();
        }

        /**
         * INVISIBLE keeps the bar's space in layout; GONE drops it.
         */
        public void setLineVisible(boolean selected) {
            if (selected) {
                lineView.setVisibility(VISIBLE);
            } else if (style == R.style.TabTextStyleInvisible) {
                lineView.setVisibility(INVISIBLE);
            } else {
                lineView.setVisibility(GONE);
            }
        }

        public void setText(CharSequence text) {
            textView.setText(text);
        }

        /**
         * Has no effect unless the tab was built with bold set to true; then the argument picks a
         * bold or a normal typeface.
         */
        public void setBold(boolean bold) {
            if (this.bold) {
                if (bold) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    textView.setTypeface(Typeface.DEFAULT);
                }
            }
        }

        /**
         * Each constructor sets its fields before calling initViews, which reads them.
         */
        public TabView(Context context, int style) {
            super(context);
            this.style = style;
            initViews();
        }

        protected void initViews() {
            textView = new HSingTextXView(getContext());
            LayoutParams textParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.addRule(CENTER_IN_PARENT);
            // Lets the selection state set on the tab drive the text's state-dependent styling.
            textView.setDuplicateParentStateEnabled(true);
            textView.setFakeBold(true);
            textView.setTextAppearance(getContext(), style == 0 ? R.style.TabTextStyle2 : style);
            int stroke = getResources().getDimensionPixelSize(R.dimen._14px);
            textView.setCompoundDrawablePadding(stroke);
            textView.setGravity(Gravity.CENTER);
            textView.setIncludeFontPadding(false);
            textView.setPaddingRelative(DensityUtils.dp2px(6f), 0, DensityUtils.dp2px(6f), DensityUtils.dp2px(0));
            addView(textView, textParams);

            lineView = new ImageView(getContext());
            lineView.setBackgroundResource(R.drawable.shape_bg_theme_round);
            LayoutParams lineParams = new LayoutParams(DensityUtils.dp2px(15f),
                    DensityUtils.dp2px(3f));
            lineParams.addRule(CENTER_HORIZONTAL);
            lineParams.addRule(ALIGN_PARENT_BOTTOM);
            lineParams.bottomMargin = DensityUtils.dp2px(5f);
            addView(lineView, lineParams);
        }

        public TabView(Context context, int height, int textSize) {
            super(context);
            this.height = height;
            this.textSize = textSize;
            initViews();
        }

        public TabView(Context context, int style, boolean bold) {
            super(context);
            this.style = style;
            this.bold = bold;
            initViews();
        }
    }

    /**
     * A tab whose selection swaps the text background instead of showing a bar.
     */
    private static class TabViewRect extends TabView {
        public TabViewRect(Context context) {
            super(context);
        }

        @Override
        protected void initViews() {
            textView = new HSingTextXView(getContext());
            LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(22.67f));
            textParams.addRule(CENTER_IN_PARENT);
            textView.setDuplicateParentStateEnabled(true);
            textView.setTextAppearance(getContext(), R.style.TabTextStyle2);
            textView.setGravity(Gravity.CENTER);
            textView.setIncludeFontPadding(false);
            addView(textView, textParams);
        }

        /**
         * This override is required because this initViews creates no lineView for the base method
         * to use.
         */
        @Override
        public void setLineVisible(boolean selected) {
            if (selected) {
                textView.setBackgroundResource(R.drawable.shape_round8_white);
            } else {
                textView.setBackgroundColor(getResources().getColor(R.color.bg_color));
            }
        }
    }

    /**
     * A rounded tab: when selected it uses the shape_bg_white_tab_round drawable; when unselected
     * it uses the given resource, or a transparent background when that resource is 0.
     */
    public static class TabViewRound extends TabView {
        private int unselectedBackgroundRes = 0;

        public TabViewRound(Context context, int height, int textSize, int unSelectedBg) {
            super(context, height, textSize);
            this.unselectedBackgroundRes = unSelectedBg;
        }

        @Override
        protected void initViews() {
            textView = new HSingTextXView(getContext());
            LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    height == 0 ? DensityUtils.dp2px(24f) : height);
            textParams.addRule(CENTER_IN_PARENT);
            textView.setDuplicateParentStateEnabled(true);
            textView.setTextAppearance(getContext(), R.style.TabTextStyle3);
            // textSize is in pixels; 0 keeps TabTextStyle3's size.
            if (textSize != 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setIncludeFontPadding(false);
            addView(textView, textParams);
        }

        @Override
        public void setLineVisible(boolean selected) {
            if (selected) {
                textView.setBackgroundResource(R.drawable.shape_bg_white_tab_round);
            } else {
                if (unselectedBackgroundRes != 0) {
                    textView.setBackgroundResource(unselectedBackgroundRes);
                } else {
                    textView.setBackgroundColor(0);
                }
            }
        }
    }

    /**
     * A short rounded tab at least 62dp wide and 26dp high; each background falls back to a
     * built-in look when its resource is 0.
     */
    public static class TabViewRoundShort extends TabView {
        private int selectedBackgroundRes = 0;
        private int unselectedBackgroundRes = 0;

        public TabViewRoundShort(Context context, int selectedBgRes, int unselectedBgRes) {
            super(context);
            this.selectedBackgroundRes = selectedBgRes;
            this.unselectedBackgroundRes = unselectedBgRes;
        }

        @Override
        protected void initViews() {
            textView = new HSingTextXView(getContext());
            textView.setMinimumWidth(DensityUtils.dp2px(62f));
            textView.setPaddingRelative(DensityUtils.dp2px(10f), 0,
                    DensityUtils.dp2px(10f), 0);
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    DensityUtils.dp2px(26f));
            textParams.addRule(CENTER_IN_PARENT);
            textView.setDuplicateParentStateEnabled(true);
            textView.setTextAppearance(getContext(), R.style.TabTextStyleRoundShort);
            textView.setGravity(Gravity.CENTER);
            textView.setIncludeFontPadding(false);
            addView(textView, textParams);
        }

        @Override
        public void setLineVisible(boolean selected) {
            if (selected) {
                if (selectedBackgroundRes != 0) {
                    textView.setBackgroundResource(selectedBackgroundRes);
                } else {
                    // Fallback when no selected resource was given: a left-to-right gradient of
                    // the two zhuti_jianbian colours.
                    BackgroundBuilder.Companion.bindView(textView).setGradientBackground(new int[]{HSingApplication.getResColor(R.color.zhuti_jianbian_start), HSingApplication.getResColor(R.color.zhuti_jianbian_end)}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp2px(13), 0, 0);
                }
            } else {
                if (unselectedBackgroundRes != 0) {
                    textView.setBackgroundResource(unselectedBackgroundRes);
                } else {
                    // Fallback: a solid white background with a 13dp corner radius.
                    BackgroundBuilder.Companion.bindView(textView).setSolidBackground(Color.WHITE, DensityUtils.dp2px(13));
                }

            }
        }
    }

    /**
     * Works like TabViewRound but defaults to 26dp high; when selected it shows the
     * shape_30_000000_round_14 drawable, and when unselected it is transparent.
     */
    public static class TabViewRoundGift extends TabView {
        public TabViewRoundGift(Context context, int height, int textSize) {
            super(context, height, textSize);
        }

        @Override
        protected void initViews() {
            textView = new HSingTextXView(getContext());
            LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    height == 0 ? DensityUtils.dp2px(26f) : height);
            textParams.addRule(CENTER_IN_PARENT);
            textView.setDuplicateParentStateEnabled(true);
            textView.setTextAppearance(getContext(), R.style.TabTextStyleRoundGift);
            if (textSize != 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setIncludeFontPadding(false);
            addView(textView, textParams);
        }

        @Override
        public void setLineVisible(boolean selected) {
            if (selected) {
                textView.setBackgroundResource(R.drawable.shape_30_000000_round_14);
            } else {
                textView.setBackgroundColor(0);
            }
        }
    }
}
