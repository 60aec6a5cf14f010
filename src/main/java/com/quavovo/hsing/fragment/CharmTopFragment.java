/*
 * Builds a tabbed screen: a segmented tab bar over a view pager of CharmFragment pages, set up
 * from the arguments charm_from, extra_rid, extra_singer and select_tab. onActivityCreated runs
 * setupContent, which works in a fixed order. It picks the tab labels for the charm_from value,
 * creates the pages, attaches the pager, and then selects the starting page and tab. The titles
 * and pages lists are the shared state: the number of titles decides whether the week page is
 * added, and tab ids are page index plus one. Tab taps come back through onCheckedChanged, which
 * moves the pager to the matching page.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.CharmLevelViewModel;
import com.quavovo.hsing.model.TitleLayoutModel;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.views.SegmentedTitleLayout;

import java.util.ArrayList;

public class CharmTopFragment extends BasicLazyLoadFragment implements SegmentedTitleLayout.CheckedChangedCallback {
    private LinearLayout topLayout;
    int fromType;
    private int singerId;
    private int roomId;
    CharmLevelViewModel viewModel;
    SegmentedTitleLayout titleLayout;
    /**
     * Tab models in display order; setupTitleLayout numbers them 1, 2, 3 and so on, so tab id n
     * belongs to page n - 1.
     */
    ArrayList<TitleLayoutModel> titles = new ArrayList<>();
    /**
     * CharmFragment pages in pager order; setupFragments fills it and setupViewPager hands it to
     * the adapter.
     */
    private ArrayList<Fragment> pages = new ArrayList<>();
    int currentIndex = 0;
    /**
     * 每个标签定义自己的颜色
     */
    private int[] tabColors = new int[] {R.color.selector_ff222c_ffffff,
            R.color.selector_purple_white, R.color.selector_yellow_white, R.color.selector_pink_white};
    /**
     * 填充内容界面
     */
    private void setupContent() {
        // The provider is scoped to the host activity, so fragments of the same activity get the
        // same view model instance.
        viewModel = new ViewModelProvider(requireActivity()).get(CharmLevelViewModel.class);
        topLayout = (LinearLayout)getView().findViewById(R.id.ll_charm_top);
        // getArguments() must be non-null here; each key falls back to 0 when it is missing.
        fromType = getArguments().getInt("charm_from", 0);
        roomId = getArguments().getInt("extra_rid", 0);
        singerId = getArguments().getInt("extra_singer", 0);
        int selectTab = getArguments().getInt("select_tab", 0);
        Log.i("TEST", "mFromType " + fromType + ", selcet " + selectTab);
        String[] tabNames = null;
        boolean isCenter = false;
        //tab的顺序
        switch (fromType) {
            // Source 1 has three label sets. Without the isNotIndiaGosingSingnow flavor it shows
            // charm, gift and buzz. With the flavor but no multi-region build it shows charm, buzz
            // and radio-live charm. With both it shows all four.
            case 1:
                if (!AppFlavor.isNotIndiaGosingSingnow()) {
                    tabNames = new String[]{StringResolver.getInstance().getString(R.string.kroom_charm_list), StringResolver.getInstance().getString(R.string.kroom_gift_list), StringResolver.getInstance().getString(R.string.kroom_buzz_list)};
                } else if (!AppUrls.isMultiRegionBuild()){
                    tabNames = new String[]{StringResolver.getInstance().getString(R.string.kroom_charm_list), StringResolver.getInstance().getString(R.string.kroom_buzz_list), StringResolver.getInstance().getString(R.string.radio_live_charm_rank)};
                } else {
                    tabNames = new String[]{StringResolver.getInstance().getString(R.string.kroom_charm_list), StringResolver.getInstance().getString(R.string.kroom_gift_list), StringResolver.getInstance().getString(R.string.kroom_buzz_list), StringResolver.getInstance().getString(R.string.radio_live_charm_rank)};
                }
                break;
            case 2:
                isCenter = true;
                tabNames = new String[]{StringResolver.getInstance().getString(R.string.kroom_buzz_list), StringResolver.getInstance().getString(R.string.kroom_cont_rank)};
                break;
            case 3:
                isCenter = true;
                // A singerId of -1 yields a single tab, and that single title later keeps the
                // pager to one page as well.
                tabNames = singerId == -1 ?
                        new String[]{StringResolver.getInstance().getString(R.string.kroom_charm_list)}
                        :
                        new String[]{StringResolver.getInstance().getString(R.string.kroom_charm_rank), StringResolver.getInstance().getString(R.string.kroom_fans_rank)};
                break;
            case 5:
                isCenter = true;
                tabNames = singerId == -1 ? new String[]{StringResolver.getInstance().getString(R.string.radio_live_charm_rank)} :
                        new String[]{StringResolver.getInstance().getString(R.string.radio_live_charm_rank),
                                StringResolver.getInstance().getString(R.string.kroom_fans_rank)};
                break;
        }
        // The order matters: setupFragments reads titles.size() filled here, and setupViewPager
        // reads the pages filled by setupFragments. tabNames stays null for any charm_from other
        // than 1, 2, 3 or 5, and setupTitleLayout iterates it, so only those four values are
        // handled.
        setupTitleLayout(tabNames, isCenter);
        setupFragments(selectTab);
        setupViewPager();
        // selectTab picks the starting page: above 6 goes to the week page, 4 to 6 goes to page 1,
        // anything else to page 0. For example, 8 opens the week page. With a single page, all open page 0.
        int weekPage = fromType == 1 && AppUrls.isMultiRegionBuild() ? 2 : 1;
        if (selectTab > 6 && weekPage < pages.size()) {
            mViewPager.setCurrentItem(weekPage);
            // Re-applying the titles with the target page's tab id keeps the highlighted tab in
            // step with the pager; with weekPage 2 the selected id is 3.
            titleLayout.setTitles(titles, 0, titles.get(weekPage).mTitleTabId);
        } else if (selectTab > 3 && pages.size() > 1) {
            mViewPager.setCurrentItem(1);
            titleLayout.setTitles(titles, 0, titles.get(1).mTitleTabId);
        } else {
            mViewPager.setCurrentItem(0);
            titleLayout.setTitles(titles, 0, titles.get(0).mTitleTabId);
        }
    }

    private void setupViewPager() {
        mViewPager = (RTLSupportViewPager)getView().findViewById(R.id.viewpager);
        mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), pages));
        // The limit equals the page count, so every page stays loaded once created and switching
        // tabs does not rebuild one.
        mViewPager.setOffscreenPageLimit(pages.size());
        mViewPager.setOnPageChangeListener(new CharmTopPageListener(this));
    }

    /**
     * Builds the pages in pager order. The first page has extra_first_tap 0 and the optional month
     * page 2. The week page has 1 and is added only with more than one title. Source 1 under the
     * isNotIndiaGosingSingnow flavor also gets a contribution page, created with charm_from 4 and
     * no room or singer id.
     */
    private void setupFragments(int selectTab) {
        CharmFragment charmFragment = new CharmFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("charm_from", fromType);
        // select_tab values above 3 choose a pager page in setupContent, so in that case the first
        // page starts its own tabs at 0.
        if (selectTab > 3) {
            arguments.putInt("select_tab", 0);
        } else {
            arguments.putInt("select_tab", selectTab);
        }
        arguments.putInt("extra_first_tap", 0);
        arguments.putInt("extra_rid", roomId);
        arguments.putInt("extra_singer", singerId);
        charmFragment.setArguments(arguments);
        pages.add(charmFragment);
        if(fromType == 1 && AppUrls.isMultiRegionBuild()) {
            CharmFragment monthFragment = new CharmFragment();
            Bundle arguments2 = new Bundle();
            arguments2.putInt("charm_from", fromType);
            if (selectTab > 3) {
                arguments2.putInt("select_tab", 0);
            } else {
                arguments2.putInt("select_tab", selectTab);
            }
            arguments2.putInt("extra_first_tap", 2);
            arguments2.putInt("extra_rid", roomId);
            arguments2.putInt("extra_singer", singerId);
            monthFragment.setArguments(arguments2);
            pages.add(monthFragment);
        }

        CharmFragment weekFragment = new CharmFragment();
        Bundle arguments2 = new Bundle();
        arguments2.putInt("charm_from", fromType);
        // Values from 7 up are offsets into the week page: select_tab 8 opens the pager on the
        // week page and passes 1 to it.
        if (selectTab > 6) {
            arguments2.putInt("select_tab", selectTab - 7);
        } else {
            arguments2.putInt("select_tab", 0);
        }
        arguments2.putInt("extra_first_tap", 1);
        arguments2.putInt("extra_rid", roomId);
        arguments2.putInt("extra_singer", singerId);
        weekFragment.setArguments(arguments2);
        // With a single tab only the first page is shown.
        if (titles.size() > 1) {
            pages.add(weekFragment);
        }
        if (fromType == 1 && AppFlavor.isNotIndiaGosingSingnow()) {
            CharmFragment contributionFragment = new CharmFragment();
            Bundle arguments3 = new Bundle();
            arguments3.putInt("charm_from", 4);
            arguments3.putInt("extra_first_tap", 0);
            contributionFragment.setArguments(arguments3);
            pages.add(contributionFragment);
        }
        // Colors repeat every four pages, so a fifth page would reuse the first selector; the cast
        // holds because every page added above is a CharmFragment.
        for (int i = 0; i < pages.size(); i++) {
            CharmFragment fragment = (CharmFragment) (pages.get(i));
            fragment.setTabTextColorRes(tabColors[i % tabColors.length]);
        }
    }

    @Override
    public void onCheckedChanged(int tabId) {
        // Finds the page whose tab carries tabId by linear search, so tab id 2 selects page 1. An
        // id that matches no tab leaves the pager where it is.
        int size = titles.size();
        for (int i=0; i<size ; i++) {
            if (tabId != titles.get(i).mTitleTabId) {
                continue;
            }
            mViewPager.setCurrentPage(i, false);
            break;
        }
    }

    @Override
    protected void onVisibleChanged(boolean visible) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so getView() in the setup methods returns the inflated
        // fragment_charm_top layout.
        setupContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charm_top, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 填充标签栏
     * @param tabNames tab的显示名称
     */
    private void setupTitleLayout(String[] tabNames, boolean isCenter) {
        // Ids start at 1, so the tab at index i gets id i + 1; onCheckedChanged and setupContent
        // rely on this mapping.
        int i = 1;
        for(String title : tabNames) {
            titles.add(new TitleLayoutModel(title, i));
            i++;
        }
        titleLayout = (SegmentedTitleLayout) getView().findViewById(R.id.segmented_title_layout);
        titleLayout.setIsCenter(isCenter);
        // Source 1 uses the pure_white and pure_white_60 colors and, further down, a white rounded
        // indicator drawable. All other sources use color_0c0c0c with a grey unselected color.
        if(fromType == 1) {
            titleLayout.setTextColors(HSingApplication.getResColor(R.color.pure_white), HSingApplication.getResColor(R.color.pure_white_60));
        } else {
            titleLayout.setTextColors(HSingApplication.getResColor(R.color.color_0c0c0c), Color.parseColor("#999999"));
        }
        titleLayout.setTextSizeSelected(15);
        titleLayout.setTextSizeNormal(15);
        // This selects the first tab for now; setupContent calls setTitles again once the starting
        // page is known.
        titleLayout.setTitles(titles, 0, titles.get(0).mTitleTabId);
        titleLayout.setCheckedChangedCallback(this);
        if (fromType == 1) {
            titleLayout.setLineDrawable(R.drawable.shape_4px_round_white);
        }
    }

}
