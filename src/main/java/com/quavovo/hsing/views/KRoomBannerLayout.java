/*
 * Auto-scrolling banner pager with a dot indicator, showing only the banners that target the
 * current room. Bus event 523 delivers the banner list; `setBannerList` filters it into the list
 * the adapter holds, then shows or hides the view and restarts scrolling. A handler posts message
 * 0 every 5000 ms while there is more than one page. A global-layout listener sizes the pager to a
 * fixed width-to-height ratio under the indicator. `release` unsubscribes and stops everything,
 * and later bus events are ignored.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.adapter.KRoomBannerPagerAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.RTLSupportViewPager;

import java.util.ArrayList;

public class KRoomBannerLayout extends ConstraintLayout implements EventBus.Subscriber, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Created in `init`; its message 0 is the auto-scroll tick.
     */
    Handler handler;

    RTLSupportViewPager viewPager;
    private CirclePageIndicator indicator;
    private ArrayList<Banner> banners;
    private KRoomBannerPagerAdapter pagerAdapter;

    int currentPosition = 0;

    /** Auto-scroll step: +1 toward the last page, -1 back toward the first (see KRoomBannerHandler). */
    int scrollDirection = 1;

    private boolean released;

    public KRoomBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KRoomBannerLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Pending ticks are removed before posting so at most one stays queued; with a single page
     * nothing is posted.
     */
    private void startAutoScroll() {
        handler.removeMessages(0);
        if (viewPager.getAdapter().getCount() > 1) {
            handler.sendEmptyMessageDelayed(0, 5000L);
        }
    }

    private void stopAutoScroll() {
        handler.removeMessages(0);
    }

    /** Stops the auto-scroll until the banner is attached or filled again. */
    public void stop() {
        if (handler != null) {
            stopAutoScroll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
            startAutoScroll();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // `init` runs here for inflated views, or from the one-argument constructor.
        init();
    }

    /**
     * Lets `onGlobalLayout` resize only when the height really changes, not on every layout pass.
     */
    private int lastMeasuredHeight;

    @Override
    public void onGlobalLayout() {
        int indicatorHeight = indicator.getMeasuredHeight();
        int height = getMeasuredHeight();
        // Waits until the indicator has been measured, since the pager gets the height left below
        // it.
        if (indicatorHeight > 0 && lastMeasuredHeight != height) {
            lastMeasuredHeight = getMeasuredHeight();
            int vpHeight = height - indicatorHeight;
            int vpWidth = DensityUtils.dpToPx(76.67F);
            // Tall space: the height is capped and the width is set to 0.695 of it.
            if (vpHeight > DensityUtils.dpToPx(110.33F)){
                vpHeight = DensityUtils.dpToPx(110.33F);
                vpWidth = (int) (vpHeight * 0.695F);
            }else if ((int)(vpWidth / 0.695F) > vpHeight) {
                vpWidth = (int) (vpHeight * 0.695F);
            }

            // The existing params object is changed in place.
            ViewGroup.LayoutParams vpLayoutParams = viewPager.getLayoutParams();
            vpLayoutParams.width = vpWidth;
            vpLayoutParams.height = vpHeight;
        }
    }

    /**
     * Does nothing when there is no current room.
     */
    public void setBannerList(ArrayList<Banner> bannerList) {
        KRoom room = KRoomHandler.getInstance().getRoom();
        if (room == null) return;
        int roomId = room.getRid();
        // `banners` is the same list the adapter was built with, so it is refilled in place and
        // then announced with `notifyDataSetChanged`.
        banners.clear();
        if(bannerList!=null) for (Banner banner : bannerList) {
            // Target 0 is every room; 1 only rooms with a non-zero fid; 2 only rooms whose fid is
            // 0; 3 uses the two id lists. Any other target is dropped.
            switch (banner.mRoomTarget){
                case 0:
                    banners.add(banner);
                    break;
                case 1:
                    if (room.getFid() != 0) {
                        banners.add(banner);
                    }
                    break;
                case 2:
                    if (room.getFid() == 0) {
                        banners.add(banner);
                    }
                    break;
                case 3:
                    // Exclusion wins. For example, room 7 with 7 in `mExcludes` is skipped even
                    // when `mExtens` holds 0. Inside a switch, `continue` moves on to the next
                    // banner.
                    if (banner.mExcludes.contains(roomId)) {
                        continue;
                    }
                    // 0 in `mExtens` means every room not excluded.
                    if (banner.mExtens.contains(0) || banner.mExtens.contains(roomId)) {
                        banners.add(banner);
                    }
                    break;
            }
        }

        if (banners.isEmpty()) {
            setVisibility(GONE);
            if (viewPager != null && viewPager.getAdapter() != null) {
                stopAutoScroll();
                viewPager.getAdapter().notifyDataSetChanged();
            }
        } else {
            setVisibility(VISIBLE);
            if (viewPager != null && viewPager.getAdapter() != null) {
                viewPager.getAdapter().notifyDataSetChanged();
                // A refilled pager goes back to its first page without animation before scrolling
                // restarts.
                viewPager.setCurrentItem(0, false);
                startAutoScroll();
            }
        }
        // One page hides the dots. The empty case leaves them alone because the whole view is
        // already GONE.
        if (banners.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else if (banners.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setBackgroundColor(0x00000000);
        }
    }

    private void init() {
        // Listens only for code 523, handled in `bindFooter`.
        EventBus.getDefault().subscribe(this, new int[]{523});

        handler = new KRoomBannerHandler(this);

        viewPager = (RTLSupportViewPager) findViewById(R.id.viewpager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        banners = new ArrayList<>();
        pagerAdapter = new KRoomBannerPagerAdapter(banners);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        indicator.setRadius(DensityUtils.dpToPx(2.0F));
        indicator.setBetween(DensityUtils.dpToPx(4.0F));
        indicator.setViewPager(viewPager);
        // Attached to the indicator's tree observer and removed again in `release`.
        indicator.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Needs `init` to have run, since `handler` is used without a check; `released` then blocks
     * later bus events.
     */
    public void release() {
        released = true;
        EventBus.getDefault().unsubscribe(this);
        stopAutoScroll();
        if (indicator != null)
            indicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (pagerAdapter != null) {
            pagerAdapter.releaseViews();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void bindFooter(EventBus.BusEvent busEvent) {
        if (released) return;
        if (busEvent.code == 523) {
            // In room-guide mode the banner is hidden whatever the event carries. Otherwise
            // `showToast` means `extraB` holds the banner list, and `netInvalid` only shows a
            // network tip.
            if (KRoomHandler.getInstance().isRoomGuide()) {
                setVisibility(View.GONE);
            } else if (busEvent.showToast) {
                setBannerList((ArrayList<Banner>) busEvent.extraB);
            } else if (busEvent.netInvalid) {
                AppToast.showTextRes(getContext().getApplicationContext(), R.string.net_is_invalid_tip);
            }
        }
    }
}
