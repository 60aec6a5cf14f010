/*
 * Base for paged grids with a dot indicator. pages must hold one GridView per page before
 * initViews runs, since attaching the adapter reads its size. Selecting a page moves the
 * highlighted dot. updateData and refresh make the adapter rebuild every page and then reset the
 * dots, so a changed pages list appears without a new adapter.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.RTLSupportViewPager;

import java.util.ArrayList;

public class BaseViewPage extends RelativeLayout implements AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener {
    protected PointerLayout pointerLayout;
    protected RTLSupportViewPager pager;
    protected ArrayList<GridView> pages;
    public int currentPosition = 0;
    /**
     * initialPosition is passed to resetDots, while currentPosition follows the selected page.
     */
    protected int initialPosition = 0;
    protected int selectedDotRes = R.drawable.login_dot_select;
    protected int normalDotRes = R.drawable.login_dot_nor;

    public BaseViewPage(Context context) {
        super(context);
    }

    public BaseViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run once the view tree holding these ids exists and pages is set.
     */
    protected void initViews() {
        pager = (RTLSupportViewPager) findViewById(R.id.chat_bottombar_page);
        pointerLayout = (PointerLayout) findViewById(R.id.chat_bottombar_pointer_layout);
        pointerLayout.setDotDrawables(selectedDotRes, normalDotRes);
        // Clipping is turned off so neighbouring pages can draw outside the pager's padding.
        pager.setClipChildren(false);
        pager.setClipToPadding(false);
        pager.setOnPageChangeListener(this);
        pager.setAdapter(new GridPageAdapter());
        pager.setCurrentItem(0);
    }

    public void refresh() {
        updateData(false, true);
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private final class GridPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            // With the variant check on, pages are served in reverse: with 4 pages, position 0
            // shows pages[3] and position 3 shows pages[0].
            if (AppUrls.isGosingVariantChecked()){
                arg1 = (getCount()-1) - arg1;
            }
            ((ViewPager) arg0).addView(pages.get(arg1), 0);
            return pages.get(arg1);
        }

        @Override
        public int getItemPosition(Object object){
            // Pages are rebuilt on every data set change
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is its own view, so matching is by identity.
            return arg0 == arg1;
        }

    }

    @Override
    public void onPageSelected(int arg0) {
        currentPosition = arg0;
        pointerLayout.highlightDot(currentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }


    public void updateData(boolean keepPosition, boolean smoothScroll) {
        // Because getItemPosition returns POSITION_NONE, this call makes the pager drop and
        // reinstantiate every page.
        pager.getAdapter().notifyDataSetChanged();
        // Without keepPosition the pager goes back to the first page.
        if (!keepPosition)
            pager.setCurrentItem(0);
        pointerLayout.setVisibility(View.VISIBLE);
        // The dots are rebuilt from initialPosition, and then the current page's dot is
        // highlighted.
        pointerLayout.resetDots(initialPosition, smoothScroll);
        pointerLayout.highlightDot(currentPosition);
    }
}
