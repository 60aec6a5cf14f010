/*
 * Full-screen dialog that hosts song pages in a ViewPager under a segmented title bar placed in
 * the toolbar. fromType, read from the Bundle given to setExtraArgs, picks the layout: 0 builds
 * three tabs and pages (OrderedSongFragment, SongLibraryFragment, DownloadSongFragment), any other
 * value builds two (HotSongFragment, KRadioDownloadFragment). Tabs and pager keep each other in
 * step: a checked tab moves the pager, a selected page checks its tab, and scroll offsets move the
 * indicator. The host pushes room changes in through the public refresh and update methods, most
 * of which forward to orderedSongFragment, and a background thread starts on dismissal when
 * needRefresh was set while a room is active.
 */
package com.quavovo.hsing.fragment;

import JNI.pack.KMicJNI;
import JNI.pack.RoomFacade;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.TitleLayoutModel;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.ui.songbook.SongLibraryFragment;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.SegmentedTitleLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class KRoomSongListFragment extends DialogFragment implements SegmentedTitleLayout.CheckedChangedCallback,ViewPager.OnPageChangeListener, OrderedSongFragment.OnOrderSingClickListener {

    private ViewPager viewPager;
    private ArrayList<TitleLayoutModel> tabModels;
    private SegmentedTitleLayout tabLayout;
    private ArrayList<Fragment> pageFragments;
    private OrderedSongFragment orderedSongFragment;
    /**
     * Index last settled in onPageSelected; onPageScrolled compares against it to tell the page
     * being left, and refreshLimitAndOrders treats 0 as the first page.
     */
    private int currentPage;
    private int fromType;
    private TextView limitTextView;
    /**
     * Set by the host through setNeedRefresh and read only in onDismiss.
     */
    private boolean needRefresh;
    private int micControl;
    private int liveType;
    private int myRole;

    /**
     * Must be set through setExtraArgs before the fragment is shown; onActivityCreated reads every
     * option from it, not from getArguments().
     */
    private Bundle extraArgs;
    private int pkMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // No title bar; the style supplies the dialog's look, and onStart later stretches the
        // window to full size.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.RoomRedEnvelopeDialogImmersion);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With saved state present, setup is skipped and only logged, so tabs and pages are built
        // only on a first creation.
        if (savedInstanceState != null) {
            LogUtil.info("KRoomSongListFragment", "system recycler");
        } else {
            getArguments();
            fromType = extraArgs.getInt("extra_from_type", 0);
            micControl = extraArgs.getInt("extra_mic_control", 0);
            liveType = extraArgs.getInt("extra_live_type", 0);
            myRole = extraArgs.getInt("extra_my_role", 10);
            pkMode = extraArgs.getInt("EXTRA_PK_MODE", 0);
            // Runs after all options are read, since initTabs and initPages branch on fromType and
            // initPages passes the others on.
            initViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_kroom_song_list,
                container, false);
        return view;
    }

    public void setExtraArgs(Bundle extraArgs) {
        this.extraArgs = extraArgs;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (RoomModuleHub.getAgoraService().isInRoom() && needRefresh) {
            // The refresh work runs on its own thread, started only while a room session is active
            // and a refresh was requested.
            Thread thread = new SongListDismissThread(this);
            thread.start();
        }
    }

    /**
     * Tabs must exist before the toolbar takes tabLayout as its title, and pages before the pager
     * adapter is built from pageFragments.
     */
    private void initViews() {
        initTabs();
        initPages();
        initViewPager();

        Toolbar toolbar = getView().findViewById(R.id.real_tool_bar);
        toolbar.setBackgroundColor(HSingApplication.getResColor(R.color.color_fafafa));
        ToolbarHelper.hideToolbarLine(getView());
        ToolbarHelper.setCustomTitleView(toolbar, (BasicActivity) getActivity(), tabLayout,
                getResources().getDrawable(R.drawable.selector_ab_back_btn_web),

                new SongListBackClickListener(this));
        ToolbarHelper.alignTitleStart(toolbar);
        ToolbarHelper.setTranslucentStatusBar(getDialog().getWindow());
        // updateLimitText returns early while this field is null, so the limit text cannot change
        // before this lookup.
        limitTextView = getView().findViewById(R.id.limit_tv);
    }

    /**
     * Queue mode uses a fixed cap; other rooms read mic_limit from the room's properties.
     */
    private int getMicLimit() {
        if (RoomModuleHub.getAgoraService().isQueueMode()) {
            return 2;
        }
        return RoomFacade.getRoomInfo().getPropers().getMic_limit();
    }

    /**
     * Queue mode asks the mic queue for the user's own count; otherwise items flagged as the
     * user's own are counted, e.g. a list of five with two own items gives 2, and a null list
     * gives 0.
     */
    private int getMyMicCount() {
        if (RoomModuleHub.getAgoraService().isQueueMode()) {
            return RoomModuleHub.getMicQueue().getSelfCount();
        }
        int selfMicCount = 0;
        List<KMicItem> list = KMicJNI.getMicList();
        if (list != null) {
            for (KMicItem micItem: list) {
                if (micItem.isMyMic()) {
                    ++selfMicCount;
                }
            }
        }
        return selfMicCount;
    }

    /**
     * orderedSongFragment is always created and given micControl, liveType, myRole and pkMode, but
     * only fromType 0 adds it to the pager; the refresh and update methods below address it in
     * either layout.
     */
    private void initPages() {
        pageFragments = new ArrayList<>();
        orderedSongFragment = new OrderedSongFragment();
        orderedSongFragment.setListener(this);
        Bundle args = new Bundle();
        args.putInt("extra_mic_control", micControl);
        args.putInt("extra_live_type", liveType);
        args.putInt("extra_my_role", myRole);
        args.putInt("EXTRA_PK_MODE", pkMode);
        orderedSongFragment.setArguments(args);
        // Page order must match the tab order in initTabs and the index mapping in onPageSelected
        // and onCheckedChanged.
        if (fromType == 0) {
            pageFragments.add(orderedSongFragment);
            SongLibraryFragment songLibraryFragment = new SongLibraryFragment();
            songLibraryFragment.setSourceType(1);
            // The library page is handed the guide_layout view from this dialog's own layout.
            songLibraryFragment.setupTipView(getView().findViewById(R.id.guide_layout));
            pageFragments.add(songLibraryFragment);
            DownloadSongFragment downPage = new DownloadSongFragment();
            pageFragments.add(downPage);
        } else {
            Fragment page2 = new HotSongFragment();
            Bundle args2 = new Bundle();
            args2.putInt("extra_from_type", 1);
            page2.setArguments(args2);
            pageFragments.add(page2);
            KRadioDownloadFragment downPage = new KRadioDownloadFragment();
            pageFragments.add(downPage);
        }
    }

    private void initTabs() {
        // Inflated with no parent because it becomes the toolbar's custom title view in initViews.
        tabLayout = (SegmentedTitleLayout) LayoutInflater.from(getContext()).inflate(R.layout.segmented_title_layout, null, false);
        tabModels = new ArrayList<>();
        if (fromType == 0) {
            tabModels.add(new TitleLayoutModel(StringResolver.getInstance().getString(R.string.kroom_ordered), R.id.kroom_ordered));
            tabModels.add(new TitleLayoutModel(StringResolver.getInstance().getString(R.string.hot_recommand), R.id.kroom_recommand));
            tabModels.add(new TitleLayoutModel(StringResolver.getInstance().getString(R.string.order_accompany), R.id.kroom_accompany));
        } else {
            tabModels.add(new TitleLayoutModel(StringResolver.getInstance().getString(R.string.hot_recommand), R.id.kroom_recommand));
            tabModels.add(new TitleLayoutModel(StringResolver.getInstance().getString(R.string.downloaded2), R.id.kroom_accompany));
        }
        tabLayout.setCheckedChangedCallback(this);
        if (fromType == 0) {
            // Both layouts start on their first tab, matching the pager's initial item 0.
            tabLayout.setTabs(tabModels, 0, R.id.kroom_ordered);
        } else {
            tabLayout.setTabs(tabModels, 0, R.id.kroom_recommand);
        }
        tabLayout.setBackgroundColor(HSingApplication.getResColor(R.color.color_fafafa));
    }

    private void initViewPager() {
        viewPager = getView().findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), pageFragments));
        // An offscreen limit equal to the page count keeps every page alive once created, so
        // switching tabs does not rebuild pages.
        viewPager.setOffscreenPageLimit(pageFragments.size());
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    /**
     * At rest (offset 0) the tab for position is checked. When position differs from currentPage
     * the user is moving back toward position, so the leaving title and indicator use the offset
     * as is. Otherwise the target is position plus one, or minus one in a reversed layout, and the
     * indicator gets 1 minus the offset. Example: on page 1 swiping forward at offset 0.3 gives
     * target 2 and indicator value 0.7.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        boolean reversed = AppUrls.isReverseLayout();
        int addition = reversed ? -1 : 1;
        if (positionOffset == 0) {
            tabLayout.setTab(tabModels.get(position).mTitleTabId);
        } else {
            if (this.currentPage != position) {
                tabLayout.updateLeavingTitle(currentPage, position, positionOffset);
                tabLayout.updateIndicator(currentPage, position, positionOffset);
            } else {
                position = position + addition;
                tabLayout.updateIndicator(currentPage, position, (float) 1 - positionOffset);
                tabLayout.updateEnteringTitle(currentPage, position, positionOffset);
            }
        }
    }

    /**
     * Maps the selected index to its tab; for fromType 0 it also hides the limit text on the first
     * page and requests it on the other two.
     */
    @Override
    public void onPageSelected(int position) {
        if (fromType == 0) {
            switch (position) {
                case 0:
                    tabLayout.checkTab(R.id.kroom_ordered);
                    updateLimitText(false);
                    break;
                case 1:
                    tabLayout.checkTab(R.id.kroom_recommand);
                    updateLimitText(true);
                    break;
                case 2:
                    tabLayout.checkTab(R.id.kroom_accompany);
                    updateLimitText(true);
                    break;
            }
        } else {
            switch (position) {

                case 0:
                    tabLayout.checkTab(R.id.kroom_recommand);
                    break;
                case 1:
                    tabLayout.checkTab(R.id.kroom_accompany);
                    break;
            }
        }
        // currentPage changes only here, after the tab check, so onPageScrolled compares against
        // the last settled page.
        this.currentPage = viewPager.getCurrentItem();
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    /**
     * Reverse of onPageSelected: a checked tab id moves the pager, whose selection callback then
     * checks the same tab again. Ids with no page in the current layout are ignored.
     */
    @Override
    public void onCheckedChanged(int checkedId) {
        if (fromType == 0) {
            switch (checkedId) {

                case R.id.kroom_ordered:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.kroom_recommand:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.kroom_accompany:
                    viewPager.setCurrentItem(2);
                    break;
            }
        } else {
            switch (checkedId) {

                case R.id.kroom_recommand:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.kroom_accompany:
                    viewPager.setCurrentItem(1);
                    break;
            }
        }
    }

    // Shows "<title>  mine/limit" with the counts in red
    private void updateLimitText(boolean shouldShow) {
        if (limitTextView == null) {
            return;
        }
        if (!shouldShow) {
            limitTextView.setVisibility(View.GONE);
            return;
        }
        // When showing is requested, only queue mode makes the view visible; the text is still
        // rebuilt in both cases.
        if (RoomModuleHub.getAgoraService().isQueueMode()) {
            limitTextView.setVisibility(View.VISIBLE);
        } else {
            limitTextView.setVisibility(View.GONE);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String prefix = StringResolver.getInstance().getString(R.string.order_accompany);
        int myMicCount = getMyMicCount();
        ssb.append(prefix);
        ssb.append("  ");
        // start marks where the counts begin: the title and two spaces before it get the first
        // color span. Example: with 1 mic used of a cap of 2 the text ends in "1/2", and only that
        // part gets the second span.
        int start = ssb.length();
        int textBlackColor = Color.parseColor("#080808");
        ssb.setSpan(new ForegroundColorSpan(textBlackColor), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(String.valueOf(myMicCount));
        ssb.append("/");
        ssb.append(String.valueOf(getMicLimit()));
        int red = HSingApplication.getResColor(R.color.color_fc4039);
        ssb.setSpan(new ForegroundColorSpan(red), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        limitTextView.setText(ssb);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        // Returning false leaves the item for other handlers; this fragment only reports it to
        // analytics.
        return false;
    }

    @Override
    public void onOrderSingClick() {
        // Moves the tab directly and then calls onCheckedChanged to move the pager, landing on
        // page 1 when fromType is 0 and page 0 otherwise.
        tabLayout.setTab(R.id.kroom_recommand);
        onCheckedChanged(R.id.kroom_recommand);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Status bar styling is applied to the dialog's own window on each resume.
        ToolbarHelper.setTranslucentStatusBar(getDialog().getWindow());
        StatusBarUtils.setLightMode(getDialog().getWindow(), true);
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    // Full-screen window without dimming behind it
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0.0f;
        attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = getActivity();
        // Without an activity, setAttributes is skipped, so the attribute changes above are not
        // applied.
        if (activity == null) {
            return;
        }
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Clears the tab layout's callback after dismissal, so later tab events no longer reach
        // onCheckedChanged and the pager.
        super.dismissAllowingStateLoss();
        if (tabLayout != null) {
            tabLayout.setCheckedChangedCallback(null);
        }
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
    /**
     * Shows the limit text on any page but the first, then asks the ordered page to refresh;
     * currentPage 0 hides it.
     */
    public void refreshLimitAndOrders() {
        updateLimitText(currentPage > 0);
        if (orderedSongFragment != null) {
            orderedSongFragment.requestRefresh();
        }
    }

    /**
     * The queue callbacks below all land here; each asks the ordered page for a mic list refresh.
     */
    public void refreshMicList() {
        if (orderedSongFragment != null) {
            orderedSongFragment.requestMicListRefresh();
        }
    }

    /** A song was ordered into the room's queue (KRoomMicController): the ordered list reloads. */
    public void onItemAdded() {
        refreshMicList();
    }

    /** A song left the queue. */
    public void onItemRemoved() {
        refreshMicList();
    }

    /** The queue was reordered or replaced. */
    public void onListChanged() {
        refreshMicList();
    }

    /** The queue's play mode changed; the list shows the queue in its new order. */
    public void onPlayModeChanged() {
        refreshMicList();
    }

    public void resetOrderedSongs() {
        if (orderedSongFragment != null) {
            orderedSongFragment.resetAndSync();
        }
    }

    public void clearOrderedList() {
        if (orderedSongFragment != null) {
            orderedSongFragment.requestDeleteRefresh();
        }
    }

    /**
     * Formats endTime minus millisUntilFinished, in milliseconds, as a colon-joined clock for the
     * ordered page: above 3,600,000 ms it uses hours, minutes and seconds, otherwise minutes and
     * seconds. Example: 4,000,000 ms gives 4,000 seconds for the hour splitter, while exactly
     * 3,600,000 ms takes the minutes branch with 3,600 seconds.
     */
    public void showCountdown(final long millisUntilFinished, long endTime) {
        if ((endTime - millisUntilFinished) > 3600 * 1000) {
            String[] data = TimeFormatUtils.splitHoursMinutesSeconds((endTime - millisUntilFinished) / 1000);
            if (orderedSongFragment != null) {
                orderedSongFragment.postSongUpdate(data[0] + ":" + data[1] + ":" + data[2]);
            }
        } else {
            String[] data = TimeFormatUtils.splitMinutesSeconds((endTime - millisUntilFinished) / 1000);
            if (orderedSongFragment != null) {
                orderedSongFragment.postSongUpdate(data[0] + ":" + data[1]);
            }
        }
    }

    /**
     * Requires initPages to have run, since orderedSongFragment is used directly.
     */
    public void updateUsers(final int updateType, final ArrayList<KRoomUserInfo> userInfoArrayList) {
        orderedSongFragment.updateUserList(updateType, userInfoArrayList);
    }


    /**
     * Resets this fragment's dismissal flags via reflection, then
     * removes this fragment and adds it again under the given tag in a new transaction.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Class<?> myDialogClazz = Class.forName("androidx.fragment.app.DialogFragment");

            Field mDismissed = myDialogClazz.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            // If either field lookup fails, the exception is printed and the transaction below
            // still runs.
            mDismissed.set(this, false);

            Field mShownByMe = myDialogClazz.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        // Removing then adding in one transaction re-adds this instance under tag even if it is
        // already attached; commitAllowingStateLoss does not throw when state has already been
        // saved.
        ft.remove(this);
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Like updateUsers and updateMic, forwards straight to orderedSongFragment, so initPages must
     * have run first.
     */
    public void updateUser(final int position, final KRoomUserInfo userInfo) {
        orderedSongFragment.updateUserInfo(position, userInfo);
    }

    public void updateMic(int position, int count) {
        orderedSongFragment.notifyItemRangeChanged(position, count);
    }

    /**
     * This and the lifecycle overrides below only add an analytics report after the base
     * behaviour.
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
