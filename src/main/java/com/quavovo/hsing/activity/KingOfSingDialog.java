/*
 * Full-window dialog that shows two challenge-singer ranking pages for the current room, selected
 * by two tabs. onActivityCreated builds a two-tab SpaceTabLayout2 and a ViewPager whose pages come
 * from RankPagerAdapter, then sends one HTTP request per rank type. Each response goes to a
 * KingOfSingRankCallback, and the adapter's public arrays expose every page's child views by page
 * index. A tab tap and a page swipe both run the same pair of setCurrentItem calls, which keeps
 * the strip and the pager in step. show() is overridden so the same instance can be added again
 * after an earlier show or dismiss.
 */
package com.quavovo.hsing.activity;

import JNI.pack.RoomFacade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.KingOfSingAdapter;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.ViewListPagerAdapter;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class KingOfSingDialog extends DialogFragment implements SpaceTabLayout2.OnTabClickListener2, ViewPager.OnPageChangeListener{
    /**
     * Value sent as the "type" parameter for the first (day) ranking; the second ranking uses
     * totalRankType.
     */
    private final int dayRankType = 1;
    private final int totalRankType = 4;
    /**
     * Page views for the pager; RankPagerAdapter receives this list and appends its two pages to
     * it, so it is cleared before each new adapter is built.
     */
    public ArrayList<View> rankViews = new ArrayList<>();
    private SpaceTabLayout2 tabLayout;
    private ViewPager viewPager;
    RankPagerAdapter pagerAdapter;

    /**
     * Builds a GET to RoomRank.ChallengeSinger with the session uid and token, the current room id
     * and the rank type. The type is also passed as the trailing argument of the request call,
     * next to token 0, so each of the two requests carries its own type.
     */
    private void requestRank(int type){
        HashMap<String, Object> params = new HashMap<>();
        HSingApplication tmpApp = HSingApplication.getInstance();
        params.put("uid", tmpApp.getUid());
        params.put("token", tmpApp.getToken());
        params.put("action", "RoomRank.ChallengeSinger");
        params.put("rid", RoomFacade.getRoomInfo().getRoomId());
        params.put("type", type);

        HttpRequest.request(AppUrls.indexPhpUrl,
                "RoomRank.ChallengeSinger",
                HttpRequest.HttpMethod.GET, params,
                new KingOfSingRankCallback(KingOfSingDialog.this), 0, type);
    }

    /**
     * A swipe lands here and a tap lands in onTabClick; both set the tab strip and the pager to
     * the same index.
     */
    @Override
    public void onPageSelected(int index) {
        tabLayout.setCurrentItem(index);
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onTabClick(int index) {
        tabLayout.setCurrentItem(index);
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Runs after onCreateView, so getView() already holds the inflated layout that every
     * findViewById below reads from.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Toolbar toolbar = getView().findViewById(R.id.real_tool_bar);
        // The cast requires the host activity to be a KRoomWrapperActivity; the toolbar's back
        // action is handled by a KingOfSingDismissListener.
        ToolbarHelper.showBackTitleRes(toolbar, (KRoomWrapperActivity) getActivity(),
                R.string.king_of_sing, new KingOfSingDismissListener(this));

        tabLayout = (SpaceTabLayout2) getView().findViewById(R.id.charm_top_tab);
        tabLayout.setStyle(0);
        tabLayout.setTabTextStyle(R.style.TabTextStyle5);

        // One label per page, in the same order as the two pages the adapter builds.
        TabDataSource dataSource = new TabDataSource(new String[]{
                ResourceHelper.getInstance().getString(R.string.rank_day),
                ResourceHelper.getInstance().getString(R.string.rank_total)
        }, DensityUtils.dp2px(46.3f));
        tabLayout.setAdapter(dataSource);
        tabLayout.setTextColorStyle(R.color.selector_fb3a39_a3a3a3);
        tabLayout.setOnTabClickListener(this);

        // The adapter constructor appends two views to rankViews, so clearing first keeps the list
        // at two pages if this method runs again.
        rankViews.clear();
        pagerAdapter = new RankPagerAdapter();
        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both alive, so the page that is off-screen keeps
        // its views and loaded data.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);

        // Selects the first page before the two rank requests are sent.
        onTabClick(0);
        requestRank(dayRankType);
        requestRank(totalRankType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Style 0 is STYLE_NORMAL; the black no-title theme, which is not a dialog theme, makes
        // the dialog window fill the screen.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        return mInflater.inflate(R.layout.activity_king_of_sing, container, false);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // The status-bar changes apply to the dialog's own window, which draws over the activity's
        // window.
        ToolbarHelper.setTranslucentStatusBar(getDialog().getWindow());
        StatusBarUtils.setStatusBarMode(getDialog().getWindow(), true);
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Lets the same instance be shown again. DialogFragment's private flags mDismissed and
     * mShownByMe are reset through reflection, and then the fragment is removed and re-added in
     * one transaction. If the reflection fails, the stack trace is printed and the transaction
     * still runs. commitAllowingStateLoss lets this run after the host has saved its state, but
     * the change is then not restored with that state.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // clears mDismissed and mShownByMe via reflection on this DialogFragment instance
            Class c = Class.forName("androidx.fragment.app.DialogFragment");
            Object o = this;

            Field mDismissed = c.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(o, false);

            Field mShownByMe = c.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(o, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        // Removing before adding in the same transaction avoids the "fragment already added"
        // failure when this instance is still attached.
        ft.remove(this);
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Builds both pages in the constructor and keeps each page's child views in parallel arrays
     * indexed by page (0 or 1), so other code can update a page without looking its views up
     * again. Every array has length 2 to match the loop and the two tabs.
     */
    public class RankPagerAdapter extends ViewListPagerAdapter {
        public RecyclerView[] rankRecyclerViews = new RecyclerView[2];
        public HSingTextXView[] titleViews = new HSingTextXView[2];
        public HeadPortraitView[] headPortraits = new HeadPortraitView[2];
        public HSingTextXView[] contentViews = new HSingTextXView[2];
        public HSingTextXView[] nameViews = new HSingTextXView[2];
        public HSingTextXView[] noRankViews = new HSingTextXView[2];
        public NoDataView2[] noDataViews = new NoDataView2[2];
        public LoadingDialogView[] loadingViews = new LoadingDialogView[2];
        public LinearLayout[] numLayouts = new LinearLayout[2];

        public RankPagerAdapter() {
            // rankViews goes to the base class first and is filled by the loop below.
            super(rankViews);
            for(int i = 0; i < 2; i ++) {
                // The parent is null and attachToRoot is false because the pager attaches the page
                // later; the XML root's layout params are not applied at this point.
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_king_of_sing, null, false);
                rankRecyclerViews[i] = v.findViewById(R.id.king_of_sing_rv);
                rankRecyclerViews[i].setLayoutManager(new LinearLayoutManager(getActivity()));
                rankRecyclerViews[i].setAdapter(new KingOfSingAdapter(getActivity()));
                headPortraits[i] = v.findViewById(R.id.king_of_sing_icon);
                titleViews[i] = v.findViewById(R.id.king_of_sing_num);
                contentViews[i] = v.findViewById(R.id.king_of_sing_content);
                nameViews[i] = v.findViewById(R.id.king_of_sing_name);
                noRankViews[i] = v.findViewById(R.id.king_of_sing_norank);
                noDataViews[i] = v.findViewById(R.id.no_data_view);
                loadingViews[i] = v.findViewById(R.id.loading_view);
                numLayouts[i] = v.findViewById(R.id.king_of_sing_num_ll);

                // Placeholder text formatted with two zeros until ranking data arrives; Locale.US
                // keeps the digits Western on every device locale.
                contentViews[i].setText(String.format(Locale.US, HSingApplication.getResString(R.string.rank_content_d), 0, 0));
                noRankViews[i].setText(HSingApplication.getResString(R.string.norank));
                numLayouts[i].setVisibility(View.GONE);

                // The cast requires the avatar to sit in a RelativeLayout. requestLayout applies
                // the new 14.33dp start margin.
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)headPortraits[i].getLayoutParams();
                rl.setMarginStart(DensityUtils.dp2px(14.33f));
                headPortraits[i].requestLayout();

                // Each page starts in the loading state.
                loadingViews[i].show();

                // Both pages first show the current user's avatar and nickname, so
                // getCurrentUser() must return a user at this point.
                headPortraits[i].setUser(UserInfoManager.getInstance().getCurrentUser());
                nameViews[i].setText(UserInfoManager.getInstance().getCurrentUser().nick);

                rankViews.add(v);

                // Each page gets its own listener, built from the adapter and the dialog.
                headPortraits[i].setOnClickListener(new OpenUserSpaceClickListener(this, KingOfSingDialog.this));
            }
        }
    }

    /**
     * This override and the two below call super first and then report the event to the
     * SensorsData analytics SDK.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
