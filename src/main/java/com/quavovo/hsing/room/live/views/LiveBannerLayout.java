/*
 * Shows live-room banners in an auto-scrolling pager with a dot indicator. After inflation,
 * initViews builds the pager and adapter around the shared mBanners list and observes two view
 * models. New banner lists go through setBannerList, which shows or hides the layout and starts or
 * stops a 5-second auto-scroll driven by BannerScrollHandler. A global-layout listener sizes the
 * pager to fit above the indicator. Detaching stops scrolling and destroys the adapter, and static
 * accessors expose the adapter, pager and position to other classes.
 */
package com.quavovo.hsing.room.live.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelLazy;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.LiveBannerPagerAdapter;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.room.live.base.ViewContextKt;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.viewmodel.BannerViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.views.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

public final class LiveBannerLayout extends ConstraintLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final Companion Companion2 = new Companion(null);
    private LiveBannerPagerAdapter mBannerAdapter;
    /**
     * The adapter is given this instance at construction, and setBannerList clears and refills it
     * rather than replacing it.
     */
    private final ArrayList<Banner> mBanners = new ArrayList<>();
    /**
     * Only the static accessors read or write this field; nothing else in this class uses it.
     */
    private int mCurrentPosition;
    /**
     * The view model is resolved on first getValue from the store and factory supplied by the two
     * provider singletons.
     */
    private final Lazy mLiveBannerViewModelLazy = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(BannerViewModel.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
    @SuppressLint({"HandlerLeak"})
    private final Handler mLiveBannerVpHandler = new BannerScrollHandler(this);
    private final Lazy mLiveViewModelLazy = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(LiveRoomViewModel4.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
    /**
     * The last layout height the pager was sized for; onGlobalLayout recomputes only when the
     * height differs from this.
     */
    private int mMeasuredHeight;
    private CirclePageIndicator mPagerIndicator;
    private RTLSupportViewPager mViewPager;

    public LiveBannerLayout(Context context) {
        super(context);
    }

    public LiveBannerLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private final LiveRoomViewModel4 getMLiveViewModel() {
        return (LiveRoomViewModel4) this.mLiveViewModelLazy.getValue();
    }

    /**
     * Runs from onFinishInflate outside edit mode. setBannerList and the attach and detach
     * callbacks dereference the pager, indicator and adapter assigned here, so they depend on this
     * having run.
     */
    private final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_room_banner, this, true);
        View findViewById = findViewById(R.id.viewpager);
        this.mViewPager = (RTLSupportViewPager) findViewById;
        View findViewById2 = findViewById(R.id.indicator);
        this.mPagerIndicator = (CirclePageIndicator) findViewById2;
        this.mBannerAdapter = new LiveBannerPagerAdapter(ViewContextKt.getFragmentActivity(this), this.mBanners);
        this.mViewPager.setAdapter(this.mBannerAdapter);
        this.mViewPager.setCurrentItem(0);
        // Dot radius is 2 dp and spacing 4 dp, both converted to pixels.
        this.mPagerIndicator.setRadius(DensityUtils.dp2px(2.0f));
        this.mPagerIndicator.setBetween(DensityUtils.dp2px(4.0f));
        this.mPagerIndicator.setViewPager(this.mViewPager);
        // Both observers are bound to the lifecycle owner found from this view's context, so
        // updates stop with that owner.
        getMLiveBannerViewModel().getBanners().observe(ViewContextKt.getLifecycleOwner(this), new BannerListObserver(this));
        getMLiveViewModel().getClearModelOpenLive().observe(ViewContextKt.getLifecycleOwner(this), new BannerVisibilityObserver(this));
        if (Build.VERSION.SDK_INT >= 19) {
            // Keep the banner below the status bar
            setPaddingRelative(0, StatusBarUtils.getStatusBarHeight(HSingApplication.getInstance()), 0, 0);
        }
    }

    private final BannerViewModel getMLiveBannerViewModel() {
        return (BannerViewModel) this.mLiveBannerViewModelLazy.getValue();
    }

    /**
     * A null list is treated as empty. With no banners the layout is GONE and scrolling stops.
     * With one banner the layout shows, the indicator is hidden and startAutoScroll posts nothing
     * when the adapter reports one page. With two or more, the indicator shows on a transparent
     * background.
     */
    private final void setBannerList(List<? extends Banner> list) {
        this.mBanners.clear();
        if (list != null) {
            this.mBanners.addAll(list);
        }
        if (this.mBanners.isEmpty()) {
            setVisibility(View.GONE);
            stopAutoScroll();
            this.mBannerAdapter.notifyDataSetChanged();
        } else {
            setVisibility(View.VISIBLE);
            this.mBannerAdapter.notifyDataSetChanged();
            // Jumps back to the first page without animation, through the RTL-aware setter.
            this.mViewPager.setRtlCurrentItem(0, false);
            startAutoScroll();
        }
        // When the list is empty, neither branch runs, so the indicator keeps its previous
        // visibility inside the GONE layout.
        if (this.mBanners.size() == 1) {
            this.mPagerIndicator.setVisibility(View.GONE);
        } else if (this.mBanners.size() > 1) {
            this.mPagerIndicator.setVisibility(View.VISIBLE);
            this.mPagerIndicator.setBackgroundColor(0);
        }
    }

    private final void startAutoScroll() {
        // Removing first means repeated calls leave at most one pending scroll message.
        this.mLiveBannerVpHandler.removeMessages(0);
        if (this.mBannerAdapter.getCount() > 1) {
            this.mLiveBannerVpHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    private final void stopAutoScroll() {
        // A null token removes every callback and message, not just message 0.
        this.mLiveBannerVpHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.mPagerIndicator.getViewTreeObserver().addOnGlobalLayoutListener(this);
        if (this.mBannerAdapter.getCount() > 1) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        stopAutoScroll();
        this.mBannerAdapter.destroy();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            initViews();
        }
    }

    @Override
    public void onGlobalLayout() {
        int measuredHeight = this.mPagerIndicator.getMeasuredHeight();
        int measuredHeight2 = getMeasuredHeight();
        // The size is computed only once the indicator has a measured height and the layout height
        // has changed. Because setLayoutParams triggers another layout pass, this check keeps the
        // next pass from recomputing.
        if (measuredHeight > 0 && this.mMeasuredHeight != measuredHeight2) {
            this.mMeasuredHeight = getMeasuredHeight();
            // Fit the pager into the space above the indicator, keeping its aspect ratio
            int i = measuredHeight2 - measuredHeight;
            int width = DensityUtils.dp2px(76.67f);
            if (i > DensityUtils.dp2px(110.33f)) {
                i = DensityUtils.dp2px(110.33f);
                width = (int) (i * 0.695f);
            } else if ((int) (width / 0.695f) > i) {
                width = (int) (i * 0.695f);
            }
            ViewGroup.LayoutParams layoutParams = this.mViewPager.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = i;
            this.mViewPager.setLayoutParams(layoutParams);
        }
    }

    public static final LiveBannerPagerAdapter getBannerAdapter(LiveBannerLayout layout) {
        return layout.mBannerAdapter;
    }

    public static final int getCurrentPosition(LiveBannerLayout layout) {
        return layout.mCurrentPosition;
    }

    public static final RTLSupportViewPager getViewPager(LiveBannerLayout layout) {
        return layout.mViewPager;
    }

    /**
     * Public entry point into the private setBannerList.
     */
    public static final void updateBannerList(LiveBannerLayout layout, List list) {
        layout.setBannerList(list);
    }

    public static final void setCurrentPosition(LiveBannerLayout layout, int position) {
        layout.mCurrentPosition = position;
    }

    /**
     * Holds no members; only the private constructor and the marker overload exist.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
