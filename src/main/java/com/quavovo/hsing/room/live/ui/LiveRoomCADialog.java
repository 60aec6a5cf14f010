/*
 * Shows a dialog panel with two tabs, a contribution list and an audience list. Each list is a
 * LiveContributeAudienceFragment told its kind by a user_type argument of 1 or 2. onCreate sets
 * the style, onStart sizes the window, clears its background and sets its gravity, and
 * onViewCreated builds the tab strip before the pager. currentPage is the shared state that keeps
 * the two in step: tab clicks move the pager, and page swipes move the tab highlight.
 */
package com.quavovo.hsing.room.live.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.LiveRoomAudienceBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;
import java.util.HashMap;

public final class LiveRoomCADialog extends BasicFragment implements LoadMoreListener, AdapterView.OnItemClickListener, SpaceTabLayout2.OnTabClickListener2, ViewPager.OnPageChangeListener {
    private LiveRoomAudienceBinding binding;
    private ArrayList<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    private TabDataSource tabAdapter;
    private int currentPage;
    private HashMap viewCache;

    /**
     * Both fields also go into fragments: contributeFragment is added first so it is page 0, and
     * audienceFragment is page 1.
     */
    private LiveContributeAudienceFragment audienceFragment;
    private LiveContributeAudienceFragment contributeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only affects the dialog if it is called before the dialog is created, which is
        // why it sits in onCreate.
        setStyle(1, R.style.KRoomModeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_room_audience, container, true);
        LiveRoomAudienceBinding binding = LiveRoomAudienceBinding.bind(view);
        this.binding = binding;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = null;
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Height is 62.5% of the screen height, truncated to int: for example, a 1920 px
                // screen gives a 1200 px tall window.
                window.setLayout(-1, (int) (DimenUtil.getScreenHeight() * (float) 0.625));
            }
        }
        dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A ColorDrawable of 0 has zero alpha, so the window draws no background of its
                // own around the layout.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        dialog = getDialog();
        Window window;
        // params stays null when there is no dialog or window, and the null check below then skips
        // setting the gravity.
        if (dialog != null && (window = dialog.getWindow()) != null) {
            params = window.getAttributes();
        }
        if (params != null) {
            params.gravity = 80;
        }

        dialog = getDialog();
        if (dialog != null) {
            window = dialog.getWindow();
            if (window != null) {
                // The edited attributes are written back with setAttributes so the gravity change
                // reaches the window.
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTabLayout();
        setupViewPager();
    }

    /**
     * Builds the pages in tab order, then configures the pager. The offscreen limit equals the
     * page count (2), so neither list is torn down when switching tabs. currentPage is applied to
     * both the pager and the tab strip so they start on the same page, which is 0 the first time.
     */
    private final void setupViewPager() {
        fragments = new ArrayList<>();
        addContributeFragment();
        addAudienceFragment();
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);

        RTLSupportViewPager pager = binding.viewPager;
        if (pager != null) {
            pager.setOffscreenPageLimit(fragments.size());
        }

        pager = binding.viewPager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
        }

        pager = binding.viewPager;
        if (pager != null) {
            pager.setAdapter(pagerAdapter);
        }

        pager = binding.viewPager;
        if (pager != null) {
            pager.setCurrentItem(currentPage);
        }

        SpaceTabLayout2 tabLayout = binding.spaceTabLiveAudience;
        if (tabLayout != null) {
            tabLayout.setCurrentItem(currentPage);
        }

    }

    /**
     * Titles and flags are parallel arrays in tab order, contribute first and audience second,
     * matching the page order built in setupViewPager; both flags are false.
     */
    private final void setupTabLayout() {
        String contributeTitle = StringResolver.getInstance().getString(R.string.this_live_contribute);
        String audienceTitle = StringResolver.getInstance().getString(R.string.audience);
        String[] titles = new String[] { contributeTitle, audienceTitle };
        Boolean flag = false;
        Boolean[] flags = new Boolean[] { flag, flag};
        tabAdapter = new TabDataSource(titles, flags, R.dimen.line_15dp);
        SpaceTabLayout2 tabLayout = binding.spaceTabLiveAudience;
        if (tabLayout != null) {
            tabLayout.setStyle(8);
        }

        tabLayout = binding.spaceTabLiveAudience;
        if (tabLayout != null) {
            tabLayout.setTabTextStyle(R.style.TabTextStyleInvisible);
        }

        tabLayout = binding.spaceTabLiveAudience;
        if (tabLayout != null) {
            tabLayout.setTabTextSize(15);
        }

        tabLayout = binding.spaceTabLiveAudience;
        if (tabLayout != null) {
            tabLayout.setSelectedBold(true);
        }

        tabLayout = binding.spaceTabLiveAudience;
        if (tabLayout != null) {
            tabLayout.setAdapter(tabAdapter);
        }

        tabLayout = binding.spaceTabLiveAudience;
        if (tabLayout != null) {
            tabLayout.setOnTabClickListener(this);
        }

        RelativeLayout tabView = binding.spaceTabLiveAudience;
        // Registers CADialogStyleListener, built with this dialog, on the tab strip's view tree,
        // so it runs on each global layout pass of that tree.
        tabView.getViewTreeObserver().addOnGlobalLayoutListener(new CADialogStyleListener(this));
    }

    /**
     * The contribution page gets user_type 1 and is appended before the audience page, which fixes
     * it at index 0.
     */
    private final void addContributeFragment() {
        Bundle args = new Bundle();
        args.putInt("user_type", 1);
        contributeFragment = new LiveContributeAudienceFragment();
        LiveContributeAudienceFragment fragment = contributeFragment;
        if (fragment != null) {
            fragment.setArguments(args);
        }

        fragments.add(contributeFragment);
    }

    /**
     * The audience page gets user_type 2 and is appended second, so it sits at index 1.
     */
    private final void addAudienceFragment() {
        Bundle args = new Bundle();
        args.putInt("user_type", 2);
        audienceFragment = new LiveContributeAudienceFragment();
        LiveContributeAudienceFragment fragment = audienceFragment;
        if (fragment != null) {
            fragment.setArguments(args);
        }

        fragments.add(audienceFragment);
    }

    // 供布局监听器访问绑定
    public static final LiveRoomAudienceBinding getBinding(LiveRoomCADialog dialog) {
        return dialog.binding;
    }

    @Override
    public void onTabClick(int position) {
        // Stores the clicked index so a later setupViewPager call restores it. Moving the pager
        // also fires onPageSelected, which sets the same tab again.
        currentPage = position;
        RTLSupportViewPager pager = binding.viewPager;
        if (pager != null) {
            pager.setCurrentItem(position);
        }

        SpaceTabLayout2 tabLayout = binding.spaceTabLiveAudience;
        if (tabLayout != null) {
            tabLayout.setCurrentItem(position);
        }

    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only forwards list item clicks to the Sensors Data tracker.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes update currentPage too, so a rebuilt view restores the last page whether it was
        // reached by swipe or by tab click.
        currentPage = position;
        SpaceTabLayout2 tabLayout = binding.spaceTabLiveAudience;
        if (tabLayout != null) {
            tabLayout.setCurrentItem(position);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
