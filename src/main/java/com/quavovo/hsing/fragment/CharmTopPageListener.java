/*
 * Keeps a charm ranking screen's title bar in step with its ViewPager. While a page is dragged, it
 * moves the indicator and blends the titles between currentIndex and the neighbouring page. When a
 * page is selected, it selects the tab, passes the index to the view model as the level and
 * reports some tab clicks. currentIndex is set when a drag starts and again on selection.
 */
package com.quavovo.hsing.fragment;

import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ReportUtil;

import java.util.HashMap;

class CharmTopPageListener implements ViewPager.OnPageChangeListener {
    final CharmTopFragment fragment;

    CharmTopPageListener(CharmTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int pos, float progress, int range) {
        // Step added to pos to name the neighbouring page; it is negated under right-to-left
        // layout.
        byte direction;
        if (AppUrls.isRtlLayout()) {
            direction = -1;
        } else {
            direction = 1;
        }

        // Bail out whenever the current item, pos or currentIndex falls outside titles, because
        // titles.get would throw.
        if (((BasicLazyLoadFragment) this.fragment).mViewPager.getCurrentItem() >= this.fragment.titles.size()) {
            return;
        }

        if (pos >= this.fragment.titles.size() || pos < 0) {
            return;
        }

        if (this.fragment.currentIndex < 0 || this.fragment.currentIndex + 1 > this.fragment.titles.size() || pos < 0 || pos + 1 > this.fragment.titles.size()) {
            return;
        }

        // An offset of exactly 0 means the pager rests on pos, so the tab is set directly.
        if (progress == 0.0F) {
            this.fragment.titleLayout.setTab(this.fragment.titles.get(pos).mTitleTabId);
        } else {
            if (this.fragment.currentIndex != pos) {
                this.fragment.titleLayout.blendTitleForward(this.fragment.currentIndex, pos, progress);
                this.fragment.titleLayout.moveIndicator(this.fragment.currentIndex, pos, progress);
                return;
            }

            // Dragging away from currentIndex: with currentIndex 0, pos 0 and progress 0.3 in
            // left-to-right layout, the calls receive (0, 1, 0.7) and (0, 1, 0.3).
            this.fragment.titleLayout.moveIndicator(this.fragment.currentIndex, pos + direction, 1.0F - progress);
            this.fragment.titleLayout.blendTitleBackward(this.fragment.currentIndex, pos + direction, progress);
        }
    }

    @Override
    public void onPageSelected(int pos) {
        this.fragment.currentIndex = this.fragment.mViewPager.getCurrentItem();
        this.fragment.titleLayout.selectTab(this.fragment.titles.get(pos).mTitleTabId);
        this.fragment.viewModel.setLevel(this.fragment.currentIndex);
        if (this.fragment.fromType == 3 && pos == 1) {
            HashMap msg = new HashMap();
            msg.put("click_content", "K房页面-点击粉丝贡献榜");
            ReportUtil.trackAppClick(msg);
        } else if (this.fragment.fromType == 2 && pos == 1) {
            HashMap msg = new HashMap();
            msg.put("click_content", "K房页面-点击本房贡献榜");
            ReportUtil.trackAppClick(msg);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 1 is ViewPager.SCROLL_STATE_DRAGGING, so the page in view when a drag begins
        // becomes the reference for onPageScrolled.
        if (state == 1) {
            this.fragment.currentIndex = this.fragment.mViewPager.getCurrentItem();
        }

    }
}
