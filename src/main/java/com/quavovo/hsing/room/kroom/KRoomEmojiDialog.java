/*
 * Shows a bottom-anchored emoji dialog with one ViewPager holding the grid pages of all unexpired
 * emoji bags, eight emojis per page, plus a row of tab icons with one tab per bag. Each tab
 * records its bag's first page index and page count. On every page selection all tabs are told the
 * position; the tab whose range contains it highlights itself and calls selectTabRange, which
 * narrows the dot indicator to that bag's pages, so the indicator sees positions minus tabStart.
 * Tapping a grid cell sends the emoji for the current user, unless the user is unknown or has role
 * 2000. Setup runs in onActivityCreated, after ButterKnife has bound the views in onCreateView.
 */
package com.quavovo.hsing.room.kroom;

import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.KRoomBagEmojiGridView;
import com.quavovo.hsing.views.AppToast;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class KRoomEmojiDialog extends BasicFragment implements AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener {
    private static final String TAG = "KRoomEmojiDialog";

    private Unbinder binder;

    ViewPager mViewPager;
    MagicIndicator mIndicator;
    LinearLayout mContentLayout;

    /**
     * Number of pages in the currently selected bag; it sizes the indicator and is
     * package-visible.
     */
    int pageCount;
    /**
     * Pager index of the selected bag's first page, subtracted from pager positions before they
     * reach the indicator.
     */
    private int tabStart;
    /**
     * Last position from onPageSelected; selectTabRange only accepts a range that contains it.
     */
    private int currentPosition;

    private CommonNavigator navigator;
    private GridPagerAdapter pagerAdapter;
    /**
     * Shared by reference with GridPagerAdapter, so adding pages here and calling
     * notifyDataSetChanged updates the pager.
     */
    private ArrayList<GridView> gridViews = new ArrayList<>();
    private Context context;

    public static KRoomEmojiDialog newInstance6() {
        KRoomEmojiDialog fragment = new KRoomEmojiDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Width is 9.6dp per page, so three pages give three times toPx(9.6f); with one page or none
     * the indicator turns INVISIBLE, which keeps its space in the layout.
     */
    private void updateIndicatorWidth() {
        ViewGroup.LayoutParams layoutParams = mIndicator.getLayoutParams();
        layoutParams.width = DensityUtils.toPx(9.6f) * pageCount;
        mIndicator.setLayoutParams(layoutParams);
        mIndicator.setVisibility(pageCount > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Bags whose expireTime in milliseconds is not after now are skipped. The page count rounds
     * up: 17 emojis give 2 + 1 = 3 pages, 16 give 2, and 0 give 0 pages while the bag still gets a
     * tab. currentPageIndex accumulates, so bags of 10 and 8 emojis own pages 0-1 and 2.
     */
    private void addBagTabs() {
        int currentPageIndex = 0;

        for (EmojiUtils.EmojiBag bag : EmojiUtils.getEmojiBags()) {
            if (bag.expireTime <= System.currentTimeMillis()) {
                continue;
            }
            int pageIndex;
            // 8 emojis per page
            int pageCount = (bag.emojiCount % 8 == 0) ? (bag.emojiCount / 8) : (bag.emojiCount / 8 + 1);
            EmojiTab tab = new EmojiTab(this, mViewPager, bag.id, bag.iconUrl, currentPageIndex, pageCount);
            mContentLayout.addView(tab);
            currentPageIndex += pageCount;
            for (pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                // Each grid receives its page index and the bag's full emoji list.
                gridViews.add(new KRoomBagEmojiGridView(getContext(), pageIndex, bag.emojis, this));
            }
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the old pages and tabs before rebuilding. The indicator is sized before any tab
     * exists, so it uses the pageCount left from earlier, which is 0 on the first call and keeps
     * it hidden until a tab is selected.
     */
    private void setupPager() {
        gridViews.clear();
        mContentLayout.removeAllViews();

        pagerAdapter = new GridPagerAdapter(gridViews);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        setupNavigator();
        updateIndicatorWidth();

        addBagTabs();
    }

    private void setupNavigator() {
        mIndicator.setBackground(context.getResources().getDrawable(R.drawable.shape_10_000000_round_1));

        navigator = new CommonNavigator(context);
        navigator.setAdjustMode(true);
        EmojiTabAdapter adapter = new EmojiTabAdapter(this);
        navigator.setAdapter(adapter);
        mIndicator.setNavigator(navigator);
    }

    /**
     * Ignores any range that does not contain currentPosition. Example: start 2, count 3 and
     * position 3 make tabStart 2 and select dot 1.
     */
    private void selectTabRange(int start, int count) {
        if (start <= currentPosition && currentPosition < start + count) {
            tabStart = start;
            pageCount = count;
            navigator.notifyDataSetChanged();
            mIndicator.onPageSelected(currentPosition - tabStart);
            updateIndicatorWidth();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored first, because each tab's highlight calls selectTabRange, which checks it.
        currentPosition = position;
        for (int i = 0; i < mContentLayout.getChildCount(); i++) {
            ((EmojiTab) mContentLayout.getChildAt(i)).highlight(position);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPager();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment's no-title style.
        setStyle(1, R.style.KRoomEmojiDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_layout_kroom_emoji, container, false);
        binder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Unbinder binder = this.binder;
        // Unbinding nulls the bound view fields; the binding throws if unbind runs twice.
        binder.unbind();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each early return still reports the click to analytics, just like the normal path at the
        // end.
        KRoomUserInfo user = RoomFacade.getUserInfo(HSingApplication.getInstance().getUid());
        if (user == null) {

            AppToast.showText(HSingApplication.getInstance(),
                    StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        if (user.getRole() == 2000) {
            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.you_ban_to_post));
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        int currentPosition = mViewPager.getCurrentItem();
        // The emoji comes from the grid on the current pager page; the cast holds because
        // addBagTabs only adds KRoomBagEmojiGridView pages.
        KRoomBagEmojiGridView gridView = (KRoomBagEmojiGridView) gridViews.get(currentPosition);
        EmojiUtils.BagEmoji emoji = gridView.getEmoji(position);
        KRoomJNI.sendEmoji(emoji.emojiId, emoji.emojiCode, RoomFacade.getMyUid());
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            LogUtil.error(TAG, "window can not be null.");
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // The dim flag is set but the amount is 0, so nothing behind the dialog is darkened.
        params.dimAmount = 0;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = getActivity();
        if (activity == null) {
            LogUtil.error(TAG, "activity can not be null.");
            return;
        }

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // verticalMargin is a fraction with screen height as divisor, so 54dp is divided by the
        // display height in pixels.
        params.verticalMargin = (DensityUtils.toPx(54f) * 1.0f) / dm.heightPixels;
        // Example: 54dp at density 3 is 162px, and on a 2400px-high display the margin is 162 /
        // 2400 = 0.0675.
        window.setAttributes(params);

        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Shifts the pager position into the selected bag's range, so the indicator only counts
        // that bag's pages.
        mIndicator.onPageScrolled(position - tabStart, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mIndicator.onPageScrollStateChanged(state);
    }

    /**
     * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged rebuilds all pages from
     * the current list; instantiateItem inserts the grid at child index 0 and returns the view
     * itself as the key.
     */
    private static class GridPagerAdapter extends PagerAdapter {
        private final List<GridView> gridViews;

        private GridPagerAdapter(List<GridView> gridViews) {
            this.gridViews = gridViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return gridViews.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(gridViews.get(position), 0);
            return gridViews.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Tab icon for one bag; it keeps the pager range [firstIndex, firstIndex + pageCount) that it
     * owns.
     */
    private static class EmojiTab extends FrameLayout {
        private KRoomEmojiDialog dialog;
        private ViewPager viewPager;
        private int firstIndex;
        private int pageCount;

        private View background;

        public EmojiTab(KRoomEmojiDialog dialog, ViewPager viewPager, int id,
                        String url, int firstIndex, int pageCount) {
            super(HSingApplication.getInstance());
            this.dialog = dialog;
            this.viewPager = viewPager;
            this.firstIndex = firstIndex;
            this.pageCount = pageCount;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DensityUtils.toPx(38.4f),
                    DensityUtils.toPx(24.96f));
            // Bag id 0 gets no start margin, starts with its background shown and uses the
            // built-in default icon; other ids load their icon from url over a gray placeholder.
            if (id != 0) {
                layoutParams.setMarginStart(DensityUtils.toPx(8f));
            }
            setLayoutParams(layoutParams);
            setOnClickListener(v -> {
                int currentPosition = this.viewPager.getCurrentItem();
                // Jumps to the bag's first page only when the pager is outside this tab's range,
                // so tapping the active tab keeps the current page.
                if (currentPosition < this.firstIndex || currentPosition >= this.firstIndex + this.pageCount) {
                    this.viewPager.setCurrentItem(this.firstIndex);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            background = new View(getContext());
            if (id != 0) {
                background.setVisibility(INVISIBLE);
            }
            BackgroundBuilder.Companion.bindView(background).setSolidBackgroundWithStroke(0xFFE9E9EB, DensityUtils.toPx(17f), 0, 0);
            addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (id == 0) {
                icon.setImageResource(R.drawable.emoji_default);
            } else {
                icon.setImageResource(R.drawable.emoji_gray);
                ImageLoader.getInstance().displayUrl(icon, url);
            }
            addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        /**
         * Receives a pager position; shows the background when the position is inside this tab's
         * range, and only then pushes the range to the dialog's indicator.
         */
        public void highlight(int firstPageIndex) {
            boolean isSelect = false;
            if (firstIndex <= firstPageIndex && firstPageIndex < firstIndex + pageCount) {
                if (background.getVisibility() != VISIBLE) {
                    background.setVisibility(VISIBLE);
                }
                isSelect = true;
            } else {
                background.setVisibility(INVISIBLE);
            }
            if (isSelect) {
                dialog.selectTabRange(firstIndex, pageCount);
            }
        }
    }
}
