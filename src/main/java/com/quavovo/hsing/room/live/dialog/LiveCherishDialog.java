/*
 * Builds a bottom-anchored dialog for a live room's cherish group. It shows a group summary plus
 * either a join screen or a settled screen with tabbed task, gift and list pages. onCreate and
 * onViewCreated request data from CherishViewModel and attach observers. The host goes straight to
 * the settled screen with host controls, while other users only request fans info at first. Public
 * static methods forward to private members so other classes can reach the binding, the layouts
 * and the data-binding steps. currentPage keeps the tab strip and the ViewPager on the same index,
 * and each of the four LiveData observers is removed again in onDestroy.
 */
package com.quavovo.hsing.room.live.dialog;

import JNI.pack.LiveRoomJNI;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.FragmentDialogLiveCherishBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.common.SingleLiveEvent;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.adapter.CherishFunctionAdapter;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.bean.CherishFansInfo;
import com.quavovo.hsing.room.live.bean.CherishFunctionBean;
import com.quavovo.hsing.room.live.bean.TreasureGroupInfo;
import com.quavovo.hsing.room.live.ui.LiveCherishGiftFragment;
import com.quavovo.hsing.room.live.ui.LiveCherishListFragment;
import com.quavovo.hsing.room.live.ui.LiveCherishSettingFansActivity;
import com.quavovo.hsing.room.live.ui.LiveCherishSettingsHostActivity;
import com.quavovo.hsing.room.live.ui.LiveCherishTaskFragment;
import com.quavovo.hsing.room.live.viewmodel.CherishViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.viewmodel.ViewModelHolder;
import com.quavovo.hsing.views.CherishNameplateView;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.ShadowConfig;
import com.quavovo.hsing.views.ShadowLayout;
import com.quavovo.hsing.views.SpaceTabLayout2;
import com.quavovo.hsing.views.UserNickTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.jvm.JvmClassMappingKt;

/**
 * 珍爱
 */
public final class LiveCherishDialog extends BasicFragment implements CherishFunctionAdapter.CherishFunctionListener<CherishFunctionBean>, View.OnClickListener, SpaceTabLayout2.OnTabClickListener2, ViewPager.OnPageChangeListener {
    /**
     * Comes from the application-wide store in ViewModelHolder, not this fragment's own store, so
     * any other code asking that store for CherishViewModel gets the same instance.
     */
    private final CherishViewModel viewModel;
    /**
     * Created on the first getValue() call through ViewModelStoreProvider and
     * ViewModelFactoryProvider, and read through getCherishViewModel.
     */
    private final Lazy<LiveEventViewModel> viewModelLazy;
    /**
     * Rebuilt from functionIcons and functionTitles each time the join screen is set up, and
     * cleared first so repeated setups do not duplicate entries.
     */
    private final List<CherishFunctionBean> functionBeans;
    /**
     * Parallel to functionTitles: icon i pairs with title i, so both arrays must keep the same
     * order and length (six entries each).
     */
    private final int[] functionIcons;
    /**
     * The strings are resolved once, in the constructor, through HSingApplication.getStringById.
     */
    private final String[] functionTitles;
    FragmentDialogLiveCherishBinding binding;
    private CherishFunctionAdapter functionAdapter;
    private TabPagerAdapter pagerAdapter;
    /**
     * Group data read by onClick for the anchor head and the edit button. It is only assigned
     * through setTreasureGroupInfo, so it is null until that runs.
     */
    private TreasureGroupInfo treasureGroupInfo;
    /**
     * Fans record handed to the fans profile and fan settings screens. It is only assigned through
     * setFansInfo.
     */
    private CherishFansInfo fansInfo;
    /**
     * Observers are created lazily and kept in fields so onDestroy can detach the exact instances
     * that were attached.
     */
    private Observer<Resource<Boolean>> treasureSwitchObserver;
    private Observer<TreasureGroupInfo> treasureGroupObserver;
    private Observer<CherishFansInfo> fansInfoObserver;
    private Observer<Resource<Boolean>> autoPayObserver;
    private TabDataSource tabAdapter;
    /**
     * Index of the selected tab and page. Both onTabClick and onPageSelected update it, and
     * initFragments reapplies it when it builds the pager.
     */
    private int currentPage;
    /**
     * Page order must match the tab titles in setupTabs: task, then gift (non-host only), then
     * list.
     */
    private ArrayList<Fragment> fragments;
    private LiveCherishTaskFragment taskFragment;
    private LiveCherishGiftFragment giftFragment;
    private LiveCherishListFragment listFragment;
    private HashMap cache;

    public LiveCherishDialog() {
        // ViewModelProvider.get returns the CherishViewModel already held in the shared store, or
        // creates one there if none exists.
        this.viewModel = new ViewModelProvider(ViewModelHolder.Companion.getInstance().getStore()).get(CherishViewModel.class);
        this.viewModelLazy = new ViewModelLazy<>(JvmClassMappingKt.getKotlinClass(LiveEventViewModel.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
        this.functionBeans = new ArrayList<>();
        this.functionIcons = new int[]{R.drawable.ic_cherish_function_name, R.drawable.ic_cherish_function_tips, R.drawable.ic_cherish_function_gift, R.drawable.ic_cherish_function_self_gift, R.drawable.ic_cherish_function_bubble, R.drawable.ic_cherish_function_more};
        this.functionTitles = new String[]{HSingApplication.getStringById(R.string.cherish_name), HSingApplication.getStringById(R.string.cherish_tips), HSingApplication.getStringById(R.string.cherish_gift), HSingApplication.getStringById(R.string.cherish_self_gift), HSingApplication.getStringById(R.string.cherish_bubble), HSingApplication.getStringById(R.string.cherish_more)};
    }

    /**
     * Exposes the lazily created LiveEventViewModel to code outside this class.
     */
    public static final LiveEventViewModel getDialogViewModel(LiveCherishDialog dialog) {
        return dialog.getCherishViewModel();
    }

    /**
     * Returns the binding, which stays null until onCreateView has run.
     */
    public static final FragmentDialogLiveCherishBinding getDialogBinding(LiveCherishDialog dialog) {
        return dialog.binding;
    }

    /**
     * Requests the fans page for the current room again and reattaches the fans observer.
     */
    public static final void refreshFansInfo(LiveCherishDialog dialog) {
        dialog.observeFansInfo();
    }

    /**
     * Forwards to setupNotSettledLayout, which shows the join screen and observes the join result.
     */
    public static final void showNotSettledLayout(LiveCherishDialog dialog) {
        dialog.setupNotSettledLayout();
    }

    /**
     * Forwards to setupSettledLayout, which shows the settled screen and builds its tabs and
     * pages.
     */
    public static final void showSettledLayout(LiveCherishDialog dialog) {
        dialog.setupSettledLayout();
    }

    private final void setupTabs() {
        // Hosts get two tabs (task, list) and other users get three (task, gift, list). The titles
        // line up index for index with the pages added in initFragments, so tab 1 is the gift page
        // for a fan but the list page for the host.
        boolean isHost = LiveRoomJNI.isHost();
        Boolean defaultFlag = false;
        this.tabAdapter = isHost
                ? new TabDataSource(new String[]{StringResolver.getInstance().getString(R.string.cherish_love_task), StringResolver.getInstance().getString(R.string.cherish_love_list)}, new Boolean[]{defaultFlag, defaultFlag}, R.dimen.line_15dp)
                : new TabDataSource(new String[]{StringResolver.getInstance().getString(R.string.cherish_love_task), StringResolver.getInstance().getString(R.string.cherish_love_gift), StringResolver.getInstance().getString(R.string.cherish_love_list)}, new Boolean[]{defaultFlag, defaultFlag, defaultFlag}, R.dimen.line_15dp);
        // Each setting re-reads the same tab view with its own null check. The adapter and click
        // listener route tab taps to onTabClick.
        SpaceTabLayout2 tabLayout = this.binding.includeCherishHasSettled.spaceTabCherish;
        if (tabLayout != null) {
            tabLayout.setStyle(8);
        }

        tabLayout = this.binding.includeCherishHasSettled.spaceTabCherish;
        if (tabLayout != null) {
            tabLayout.setTabTextStyle(R.style.TabTextStyleInvisible);
        }

        tabLayout = this.binding.includeCherishHasSettled.spaceTabCherish;
        if (tabLayout != null) {
            tabLayout.setTabTextSize(15);
        }

        tabLayout = this.binding.includeCherishHasSettled.spaceTabCherish;
        if (tabLayout != null) {
            tabLayout.setSelectedBold(true);
        }

        tabLayout = this.binding.includeCherishHasSettled.spaceTabCherish;
        if (tabLayout != null) {
            tabLayout.setAdapter(this.tabAdapter);
        }

        tabLayout = this.binding.includeCherishHasSettled.spaceTabCherish;
        if (tabLayout != null) {
            tabLayout.setOnTabClickListener(this);
        }

        // The tab container is taken as a RelativeLayout here, and a CherishLayoutSetupListener is
        // added so it is notified on layout passes of the view tree.
        RelativeLayout tabContainer = this.binding.includeCherishHasSettled.spaceTabCherish;
        tabContainer.getViewTreeObserver().addOnGlobalLayoutListener(new CherishLayoutSetupListener(this));
    }

    private final void observeFansInfo() {
        // Requests fans data for the current room, then observes the fans event with this fragment
        // as lifecycle owner, so delivery stops once the fragment is destroyed.
        if (this.viewModel != null) {
            LRoomInfo roomInfo = LiveRoomJNI.getLRoomInfo();
            this.viewModel.loadFansPage(roomInfo.getRoomId());
        }

        // Only one observer instance is ever created, so repeated calls reuse it and onDestroy can
        // remove it.
        if (this.fansInfoObserver == null) {
            this.fansInfoObserver = new CherishFansObserver(this);
        }

        if (this.viewModel != null) {
            SingleLiveEvent<CherishFansInfo> fans = this.viewModel.getFans();
            if (fans != null) {
                fans.observe(this, this.fansInfoObserver);
            }
        }
    }

    /**
     * Each add helper keeps a field reference to its page and appends it to fragments, so the call
     * order in initFragments sets the page index.
     */
    private final void addTaskFragment() {
        this.taskFragment = new LiveCherishTaskFragment();
        this.fragments.add(this.taskFragment);
    }

    private final void addListFragment() {
        this.listFragment = new LiveCherishListFragment();
        this.fragments.add(this.listFragment);
    }

    private final void addGiftFragment() {
        this.giftFragment = new LiveCherishGiftFragment();
        this.fragments.add(this.giftFragment);
    }

    /**
     * 初始化FragmentList
     */
    private final void initFragments() {
        // A new list is created on every call, so a rebuild replaces the pages instead of
        // appending to them.
        this.fragments = new ArrayList<>();
        this.addTaskFragment();
        // The gift page is added only for non-hosts, which moves the list page to index 1 for the
        // host.
        if (!LiveRoomJNI.isHost()) {
            this.addGiftFragment();
        }

        this.addListFragment();

        // Adapter and pager setup are wrapped so that any exception is logged with its message
        // instead of propagating.
        try {
            this.pagerAdapter = new TabPagerAdapter(this.getChildFragmentManager(), this.fragments);
            ViewPager pager = this.binding.includeCherishHasSettled.vpCherish;
            if (pager != null) {
                // The offscreen limit equals the page count (three for a fan, two for the host),
                // so every page is kept alive while the user swipes.
                pager.setOffscreenPageLimit(this.fragments.size());
            }

            RTLSupportViewPager rtlPager = this.binding.includeCherishHasSettled.vpCherish;
            // Registers this class so that onPageSelected keeps currentPage and the tab strip in
            // step with swipes.
            if (rtlPager != null) {
                rtlPager.addOnPageChangeListener(this);
            }

            pager = this.binding.includeCherishHasSettled.vpCherish;
            if (pager != null) {
                pager.setAdapter(this.pagerAdapter);
            }

            rtlPager = this.binding.includeCherishHasSettled.vpCherish;
            if (rtlPager != null) {
                // Restores the last selected page. currentPage is 0 on the first build.
                rtlPager.setCurrentItem(this.currentPage);
            }

            rtlPager = this.binding.includeCherishHasSettled.vpCherish;
            if (rtlPager != null) {
                rtlPager.setCurrentItem(this.currentPage);
            }
        } catch (Exception e) {
            LogUtil.error("initFragments", e.getMessage());
        }
    }

    /**
     * 未加入时的界面
     */
    private final void setupNotSettledLayout() {
        // Swaps the visible section: the join screen is shown and the settled screen is hidden.
        this.binding.includeCherishHasNotSettled.getRoot().setVisibility(View.VISIBLE);
        this.binding.includeCherishHasSettled.getRoot().setVisibility(View.GONE);
        this.binding.includeCherishHasNotSettled.rvCherishFunction.setHasFixedSize(true);
        // The grid has four columns, so the six function entries fill one full row plus two cells
        // of a second row.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 4);
        RecyclerView functionList = this.binding.includeCherishHasNotSettled.rvCherishFunction;
        functionList.setLayoutManager(layoutManager);
        this.functionAdapter = new CherishFunctionAdapter(this);
        functionList = this.binding.includeCherishHasNotSettled.rvCherishFunction;
        functionList.setAdapter(this.functionAdapter);
        this.functionBeans.clear();
        // The loop bound is the titles length, so functionIcons must be at least as long or the
        // indexing throws.
        int length = this.functionTitles.length;
        for (int index = 0; index < length; index++) {
            CherishFunctionBean bean = new CherishFunctionBean(this.functionIcons[index], this.functionTitles[index]);
            this.functionBeans.add(bean);
        }

        this.functionAdapter.setData(this.functionBeans);
        // The join button gets a left-to-right two-colour gradient and a 40dp radius on all four
        // corners.
        HSingTextXView joinButton = this.binding.includeCherishHasNotSettled.tvCherishJoinInWithCoin;
        BackgroundBuilder joinBackground = BackgroundBuilder.Companion.create(joinButton);
        joinBackground.setGradientBackground(new int[]{Color.parseColor("#FF8C61"), Color.parseColor("#FF4383")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0.0F, 0, 0);
        joinBackground.setCornerRadii2(DimenUtil.dpToPx(40.0F), DimenUtil.dpToPx(40.0F), DimenUtil.dpToPx(40.0F), DimenUtil.dpToPx(40.0F));
        TextView joinText = this.binding.includeCherishHasNotSettled.tvCherishJoinInWithCoin;
        joinText.setText(HSingApplication.getStringById(R.string.cherish_join_in_with_coin));
        // Both clicks are handled in onClick: join calls loadFanRecord, and help opens the rules
        // page.
        this.binding.includeCherishHasNotSettled.tvCherishJoinInWithCoin.setOnClickListener(this);
        this.binding.includeCherishHasNotSettled.ivCherishHelp.setOnClickListener(this);
        // The shadow shows on the top edge only, with zero corner radii. setupSettledLayout
        // repeats the same configuration, and commit() applies the collected settings.
        float[] cornerRadii = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        ShadowLayout shadowLayout = this.binding.includeCherishHasNotSettled.shadowLayout;
        ShadowConfig shadowConfig = shadowLayout.getShadowConfig();
        shadowConfig.setShadowRadius(1, 2.0F);
        shadowConfig.setShadowColor(HSingApplication.getColorById(R.color.color_08000000));
        shadowConfig.setOffsetX(1, 0.0F);
        shadowConfig.setOffsetY(1, 0.0F);
        shadowConfig.setSpread(1, -2.0F);
        shadowConfig.setCornerRadii(cornerRadii);
        shadowConfig.setShowLeft(false);
        shadowConfig.setShowTop(true);
        shadowConfig.setShowRight(false);
        shadowConfig.setShowBottom(false);
        shadowConfig.commit();
        // The join-result observer is created once and attached to the action-result event with
        // this fragment as owner.
        if (this.autoPayObserver == null) {
            this.autoPayObserver = new CherishJoinCallback(this);
        }

        if (this.viewModel != null) {
            SingleLiveEvent<Resource<Boolean>> actionResult = this.viewModel.getActionResult();
            if (actionResult != null) {
                actionResult.observe(this, this.autoPayObserver);
            }
        }
    }

    /**
     * 已加入时的界面
     */
    private final void setupSettledLayout() {
        // Does the inverse of setupNotSettledLayout: the settled screen is shown and the join
        // screen is hidden.
        this.binding.includeCherishHasNotSettled.getRoot().setVisibility(View.GONE);
        this.binding.includeCherishHasSettled.getRoot().setVisibility(View.VISIBLE);
        float[] cornerRadii = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
        ShadowLayout shadowLayout = this.binding.includeCherishHasSettled.shadowLayout;
        ShadowConfig shadowConfig = shadowLayout.getShadowConfig();
        shadowConfig.setShadowRadius(1, 2.0F);
        shadowConfig.setShadowColor(HSingApplication.getColorById(R.color.color_08000000));
        shadowConfig.setOffsetX(1, 0.0F);
        shadowConfig.setOffsetY(1, 0.0F);
        shadowConfig.setSpread(1, -2.0F);
        shadowConfig.setCornerRadii(cornerRadii);
        shadowConfig.setShowLeft(false);
        shadowConfig.setShowTop(true);
        shadowConfig.setShowRight(false);
        shadowConfig.setShowBottom(false);
        shadowConfig.commit();
        // Tabs are built before pages. Both read the same host flag, so their counts and order
        // agree.
        this.setupTabs();
        this.initFragments();
    }

    /**
     * 切换到主持人操作区
     */
    private final void updateOperationGroups() {
        // Only reached from the host branch of onViewCreated. In the settled section it hides the
        // fan controls and shows the host controls.
        ViewGroup notSettledGroup = this.binding.includeCherishHasNotSettled.clCherishHasNotSettled;
        notSettledGroup.setVisibility(View.VISIBLE);
        ViewGroup fansOperation = this.binding.includeCherishHasSettled.clFansOperation;
        fansOperation.setVisibility(View.GONE);
        ViewGroup hostOperation = this.binding.includeCherishHasSettled.clHostOperation;
        hostOperation.setVisibility(View.VISIBLE);
    }

    /**
     * 配置编辑按钮
     */
    private final void setupEditButton() {
        // Uses the same gradient and 40dp rounding as the join button. A tap opens host settings
        // through onClick.
        HSingTextXView editButton = this.binding.includeCherishHasSettled.tvCherishEdit;
        BackgroundBuilder editBackground = BackgroundBuilder.Companion.create(editButton);
        editBackground.setGradientBackground(new int[]{Color.parseColor("#FF8C61"), Color.parseColor("#FF4383")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0.0F, 0, 0);
        editBackground.setCornerRadii2(DimenUtil.dpToPx(40.0F), DimenUtil.dpToPx(40.0F), DimenUtil.dpToPx(40.0F), DimenUtil.dpToPx(40.0F));
        this.binding.includeCherishHasSettled.tvCherishEdit.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A null view gives a null id, which matches no branch, so only the analytics call at the
        // end runs.
        Integer viewId = v != null ? Integer.valueOf(v.getId()) : null;

        // Fans avatar: opens that fan's profile. The uid extra is null when fansInfo has not been
        // set.
        if (viewId != null && viewId == R.id.hp_cherish_fans) {
            Intent intent = new Intent(this.getContext(), UserSpaceActivity.class);
            CherishFansInfo fans = this.fansInfo;
            intent.putExtra("uid", fans != null ? Integer.valueOf(fans.getUid()) : null);
            ActivityLauncher.startActivity(this.getContext(), intent);
        } else if (viewId != null && viewId == R.id.head_cherish) {
            Intent intent = new Intent(this.getContext(), UserSpaceActivity.class);
            Integer uid = null;
            TreasureGroupInfo groupInfo = this.treasureGroupInfo;
            if (groupInfo != null) {
                UserInfo anchorInfo = groupInfo.getAnchor_info();
                if (anchorInfo != null) {
                    uid = anchorInfo.uid;
                }
            }

            intent.putExtra("uid", uid);
            ActivityLauncher.startActivity(this.getContext(), intent);
        } else if (viewId != null && viewId == R.id.tv_cherish_join_in_with_coin) {
            CheckBox autoPay = this.binding.includeCherishHasNotSettled.cbAutoPay;
            int checked = autoPay.isChecked() ? 1 : 0;
            if (this.viewModel != null) {
                LRoomInfo roomInfo = LiveRoomJNI.getLRoomInfo();
                this.viewModel.loadFanRecord(roomInfo.getRoomId(), checked);
            }
        } else if (viewId != null && viewId == R.id.tv_cherish_edit) {
            // Passes the current treasureGroupInfo, which may be null, to the host settings
            // screen.
            this.startActivity(new Intent(this.getContext(), LiveCherishSettingsHostActivity.class).putExtra("treasure_group", this.treasureGroupInfo));
        } else if (viewId != null && viewId == R.id.iv_cherish_help) {
            this.openHelpPage();
        } else if (viewId != null && viewId == R.id.iv_cherish_host_help) {
            this.openHelpPage();
        } else if (viewId != null && viewId == R.id.tv_cherish_super_group_list) {
            this.openRoomHelpPage();
        } else if (viewId != null && viewId == R.id.iv_cherish_super_group) {
            this.openRoomHelpPage();
        } else if (viewId != null && viewId == R.id.iv_cherish_fans_setting) {
            // Passes the current fansInfo, which may be null, to the fan settings screen.
            this.startActivity(new Intent(this.getContext(), LiveCherishSettingFansActivity.class).putExtra("fans_info", this.fansInfo));
        }

        // Reports every click to the analytics helper, including clicks whose id matched no
        // branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the rules URL in the in-app web view, with no room id attached.
     */
    private final void openHelpPage() {
        Intent intent = new Intent(this.getActivity(), BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.treasureGroupRuleUrl);
        this.startActivity(intent);
    }

    /**
     * Works like openHelpPage but uses the group URL and adds the current room id as extra_gid.
     */
    private final void openRoomHelpPage() {
        Intent intent = new Intent(this.getActivity(), BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.treasureGroupUrl);
        LRoomInfo roomInfo = LiveRoomJNI.getLRoomInfo();
        intent.putExtra("extra_gid", roomInfo.getRoomId());
        this.startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, once the dialog exists. The window is set to full width (-1,
        // MATCH_PARENT) and a height that wraps its content (-2, WRAP_CONTENT).
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(-1, -2);
            }
        }

        dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Colour 0 is fully transparent, so the window draws no backdrop behind the
                // rounded section backgrounds.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }

        dialog = this.getDialog();
        Window window;
        WindowManager.LayoutParams attributes;
        // attributes stays null when there is no dialog or window, and in that case nothing is
        // changed.
        if (dialog != null && (window = dialog.getWindow()) != null) {
            attributes = window.getAttributes();
        } else {
            attributes = null;
        }

        if (attributes != null) {
            // Anchors the sheet to the bottom edge. The change only takes effect once the
            // attributes are written back below.
            attributes.gravity = Gravity.BOTTOM;
        }

        dialog = this.getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setAttributes(attributes);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is created, using the KRoomModeDialog
        // theme.
        this.setStyle(1, R.style.KRoomModeDialog);
        // The mute-result observer is registered in onCreate, so it is attached once per fragment
        // instance. onDestroy removes it.
        if (this.treasureSwitchObserver == null) {
            this.treasureSwitchObserver = new CherishDismissObserver(this);
        }

        if (this.viewModel != null) {
            SingleLiveEvent<Resource<Boolean>> muteResult = this.viewModel.getMuteResult();
            if (muteResult != null) {
                muteResult.observe(this, this.treasureSwitchObserver);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container. Every later view access goes through the
        // stored binding, so nothing that touches binding can run before this.
        View view = inflater.inflate(R.layout.fragment_dialog_live_cherish, container, false);
        this.binding = FragmentDialogLiveCherishBinding.bind(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches each observer that was actually created. Those never created, such as the
        // join-result observer when the join screen was never shown, are skipped by the null
        // checks.
        if (this.treasureSwitchObserver != null) {
            if (this.viewModel != null) {
                SingleLiveEvent<Resource<Boolean>> muteResult = this.viewModel.getMuteResult();
                if (muteResult != null) {
                    muteResult.removeObserver(this.treasureSwitchObserver);
                }
            }
        }

        if (this.treasureGroupObserver != null) {
            if (this.viewModel != null) {
                SingleLiveEvent<TreasureGroupInfo> treasureGroup = this.viewModel.getTreasureGroup();
                if (treasureGroup != null) {
                    treasureGroup.removeObserver(this.treasureGroupObserver);
                }
            }
        }

        if (this.fansInfoObserver != null) {
            if (this.viewModel != null) {
                SingleLiveEvent<CherishFansInfo> fans = this.viewModel.getFans();
                if (fans != null) {
                    fans.removeObserver(this.fansInfoObserver);
                }
            }
        }

        if (this.autoPayObserver != null) {
            if (this.viewModel != null) {
                SingleLiveEvent<Resource<Boolean>> actionResult = this.viewModel.getActionResult();
                if (actionResult != null) {
                    actionResult.removeObserver(this.autoPayObserver);
                }
            }
        }
    }

    /**
     * 加载粉丝团信息并初始化界面
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests the group record for the current room, then observes the group event that fills
        // the summary section.
        if (this.viewModel != null) {
            LRoomInfo roomInfo = LiveRoomJNI.getLRoomInfo();
            this.viewModel.loadCherishRecord(roomInfo.getRoomId());
        }

        if (this.treasureGroupObserver == null) {
            this.treasureGroupObserver = new TreasureGroupInfoObserver(this);
        }

        if (this.viewModel != null) {
            SingleLiveEvent<TreasureGroupInfo> treasureGroup = this.viewModel.getTreasureGroup();
            if (treasureGroup != null) {
                treasureGroup.observe(this, this.treasureGroupObserver);
            }
        }

        // The three section backgrounds are white, with 10dp on the first two corner arguments and
        // 0 on the last two.
        ConstraintLayout settledLayout = this.binding.includeCherishHasSettled.clCherishHasSettled;
        BackgroundBuilder settledBackground = BackgroundBuilder.Companion.create(settledLayout);
        settledBackground.setSolidBackground(HSingApplication.getColorById(R.color.white), 0.0F);
        settledBackground.setCornerRadii2(DimenUtil.dpToPx(10.0F), DimenUtil.dpToPx(10.0F), 0.0F, 0.0F);
        ConstraintLayout notSettledLayout = this.binding.includeCherishHasNotSettled.clCherishHasNotSettled;
        BackgroundBuilder notSettledBackground = BackgroundBuilder.Companion.create(notSettledLayout);
        notSettledBackground.setSolidBackground(HSingApplication.getColorById(R.color.white), 0.0F);
        notSettledBackground.setCornerRadii2(DimenUtil.dpToPx(10.0F), DimenUtil.dpToPx(10.0F), 0.0F, 0.0F);
        NoDataView2 noDataView = this.binding.noDataCherishError;
        BackgroundBuilder noDataBackground = BackgroundBuilder.Companion.create(noDataView);
        noDataBackground.setSolidBackground(HSingApplication.getColorById(R.color.white), 0.0F);
        noDataBackground.setCornerRadii2(DimenUtil.dpToPx(10.0F), DimenUtil.dpToPx(10.0F), 0.0F, 0.0F);
        // The super-group list button gets a horizontal two-colour gradient with 50dp radii.
        HSingTextXView superGroupList = this.binding.includeCherishBasicInfo.tvCherishSuperGroupList;
        BackgroundBuilder superGroupBackground = BackgroundBuilder.Companion.create(superGroupList);
        superGroupBackground.setGradientBackground(new int[]{Color.parseColor("#FB6E30"), Color.parseColor("#FFAD41")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0.0F, 0, 0);
        superGroupBackground.setCornerRadii2(DimenUtil.dpToPx(50.0F), DimenUtil.dpToPx(50.0F), DimenUtil.dpToPx(50.0F), DimenUtil.dpToPx(50.0F));
        // The host skips the membership lookup: the settled screen, host controls and edit button
        // are set up at once. For other users this method only requests fans info and sets up
        // neither section.
        if (LiveRoomJNI.isHost()) {
            this.binding.includeCherishHasNotSettled.getRoot().setVisibility(View.GONE);
            this.binding.includeCherishHasSettled.getRoot().setVisibility(View.VISIBLE);
            this.setupSettledLayout();
            this.updateOperationGroups();
            this.setupEditButton();
        } else {
            this.observeFansInfo();
        }
    }

    /**
     * Forwards group data to bindTreasureGroup so code outside the class can refresh the summary.
     */
    public static final void onTreasureGroupChanged(LiveCherishDialog dialog, TreasureGroupInfo info) {
        dialog.bindTreasureGroup(info);
    }

    /**
     * Sets the field that onClick reads for the fans avatar and the fan settings icon.
     */
    public static final void setFansInfo(LiveCherishDialog dialog, CherishFansInfo info) {
        dialog.fansInfo = info;
    }

    /**
     * Forwards a fans record to bindFansInfo.
     */
    public static final void onFansInfoChanged(LiveCherishDialog dialog, CherishFansInfo info) {
        dialog.bindFansInfo(info);
    }

    /**
     * Sets the field that onClick reads for the anchor head and the edit button.
     */
    public static final void setTreasureGroupInfo(LiveCherishDialog dialog, TreasureGroupInfo info) {
        dialog.treasureGroupInfo = info;
    }

    /**
     * 有treasureGroupInfo时更新界面
     */
    private final void bindTreasureGroup(TreasureGroupInfo info) {
        // A null group leaves the summary section untouched.
        if (info == null) {
            return;
        }

        // Listeners for the head and the super-group controls are attached here, once group data
        // is present.
        this.binding.includeCherishBasicInfo.headCherish.setOnClickListener(this);
        TextView nickView = this.binding.includeCherishBasicInfo.nickLayoutCherish;
        UserInfo anchorInfo = info.getAnchor_info();
        nickView.setText(anchorInfo != null ? anchorInfo.nick : null);
        TextView scoreView = this.binding.includeCherishBasicInfo.tvCherishScoreValue;
        // Integral and fans count go straight to setText. Rank goes through String.valueOf,
        // because passing a number to setText would be read as a resource id.
        scoreView.setText(info.getIntegral());
        TextView rankView = this.binding.includeCherishBasicInfo.tvCherishListValue;
        rankView.setText(String.valueOf(info.getRank()));
        TextView fansView = this.binding.includeCherishBasicInfo.tvCherishFansValue;
        fansView.setText(info.getFans_num());
        this.binding.includeCherishBasicInfo.headCherish.setUserInfo(info.getAnchor_info());
        this.binding.includeCherishBasicInfo.ivCherishSuperGroup.setOnClickListener(this);
        this.binding.includeCherishBasicInfo.tvCherishSuperGroupList.setOnClickListener(this);
        // The host help icon is visible only for the host.
        if (LiveRoomJNI.isHost()) {
            ImageView hostHelp = this.binding.includeCherishBasicInfo.ivCherishHostHelp;
            hostHelp.setVisibility(View.VISIBLE);
            this.binding.includeCherishBasicInfo.ivCherishHostHelp.setOnClickListener(this);
        } else {
            ImageView hostHelp = this.binding.includeCherishBasicInfo.ivCherishHostHelp;
            hostHelp.setVisibility(View.GONE);
        }

        // A missing group name throws NullPointerException here. The nameplate is bound with fans
        // level, false, winner rank and 2, whereas bindFansInfo passes true and 1.
        String name = info.getName();
        Objects.requireNonNull(name);
        this.binding.includeCherishBasicInfo.cherishNameplate.bind(name, info.getFans_level(), false, info.getWinner_rank(), 2);
    }

    /**
     * Fills the settled section from the member's fans record: expiry, contribution, profile,
     * level progress, nameplate and guard medal.
     */
    final void bindFansInfo(CherishFansInfo info) {
        if (info != null) {
            CharSequence expireTime = info.getExpire_time();
            // The expiry text is updated only when expire_time is non-empty; otherwise the
            // previous text stays.
            if (expireTime != null && expireTime.length() > 0) {
                TextView fansTimeView = this.binding.includeCherishHasSettled.tvCherishFansTime;
                String format = HSingApplication.getStringById(R.string.cherish_expire_time);
                Object[] args = new Object[1];
                String expireTimeText = info.getExpire_time();
                Long expireMillis;
                if (expireTimeText != null) {
                    // expire_time is a string parsed as a long before it is formatted, so
                    // non-numeric text throws NumberFormatException.
                    expireMillis = Long.parseLong(expireTimeText);
                } else {
                    expireMillis = null;
                }

                Objects.requireNonNull(expireMillis);
                args[0] = TimeFormatUtils.formatDate(expireMillis);
                fansTimeView.setText(StringUtils.format2(format, args));
            }
        }

        TextView monthContributeView = this.binding.includeCherishHasSettled.tvCherishMonthContribute;
        // Monthly contribution and accompany are each inserted as the single argument of their
        // format string.
        monthContributeView.setText(StringUtils.format2(HSingApplication.getStringById(R.string.cherish_month_contribute), new Object[]{info != null ? Integer.valueOf(info.getMonth_cont()) : null}));
        TextView accompanyView = this.binding.includeCherishHasSettled.tvCherishFansAccompany;
        accompanyView.setText(StringUtils.format2(HSingApplication.getStringById(R.string.cherish_fans_accompany), new Object[]{info != null ? info.getAcc_accompany() : null}));
        this.binding.includeCherishHasSettled.hpCherishFans.setUserInfo(info != null ? info.getFans_detail() : null);
        UserNickTextView fansNickView = this.binding.includeCherishHasSettled.tvCherishFansNick;
        UserInfo fansDetail;
        String nick;
        if (info != null && (fansDetail = info.getFans_detail()) != null) {
            nick = fansDetail.nick;
        } else {
            nick = null;
        }

        UserInfo vipDetail;
        Boolean vip;
        if (info != null && (vipDetail = info.getFans_detail()) != null) {
            vip = vipDetail.isVip();
        } else {
            vip = null;
        }

        // VIP styling applies only when isVip() is true. A missing fans detail counts as not VIP.
        fansNickView.setNickText(nick, vip != null && vip.booleanValue());
        SeekBar progressBar = this.binding.includeCherishHasSettled.cherishLevelProgressBar;
        // The bar is disabled so it shows progress but cannot be dragged.
        progressBar.setEnabled(false);
        progressBar = this.binding.includeCherishHasSettled.cherishLevelProgressBar;
        Integer nextThreshold;
        if (info != null) {
            nextThreshold = info.getNext_threshold();
        } else {
            nextThreshold = null;
        }

        // The bar's range is 0 to next_threshold, with accompany as progress. For example,
        // accompany 30 and threshold 100 fill the bar 30% and set the label to 30/100.
        progressBar.setMax(nextThreshold);
        progressBar = this.binding.includeCherishHasSettled.cherishLevelProgressBar;
        progressBar.setProgress(info.getAccompany());
        TextView progressText = this.binding.includeCherishHasSettled.cherishLevelProgressTv;
        progressText.setText(info.getAccompany() + "/" + info.getNext_threshold());
        CherishNameplateView nameplateView = this.binding.includeCherishHasSettled.cherishNameplate;
        String groupName = info.getGroup_name();
        Integer level;
        if (info != null) {
            level = info.getLevel();
        } else {
            level = null;
        }

        // level is unboxed to int for the nameplate call.
        int levelValue = level;
        Integer winnerRank;
        if (info != null) {
            winnerRank = info.getWinner_rank();
        } else {
            winnerRank = null;
        }

        // A missing winner_rank throws NullPointerException before the nameplate is bound.
        Objects.requireNonNull(winnerRank);
        nameplateView.bind(groupName, levelValue, true, winnerRank, 1);
        // guard_type picks the medal: the platinum and silver values each show their own image,
        // and any other value hides the medal.
        int guardType = info.getGuard_type();
        if (guardType == GuardStarDialog.GuardLevel.PLATINUM.getValue()) {
            ImageView medalView = this.binding.includeCherishHasSettled.ivGuardStarMedal;
            medalView.setVisibility(View.VISIBLE);
            this.binding.includeCherishHasSettled.ivGuardStarMedal.setImageResource(R.drawable.ic_guard_star_medal_platinum);
        } else if (guardType == GuardStarDialog.GuardLevel.SILVER.getValue()) {
            ImageView medalView = this.binding.includeCherishHasSettled.ivGuardStarMedal;
            medalView.setVisibility(View.VISIBLE);
            this.binding.includeCherishHasSettled.ivGuardStarMedal.setImageResource(R.drawable.ic_guard_star_medal_silver);
        } else {
            ImageView medalView = this.binding.includeCherishHasSettled.ivGuardStarMedal;
            medalView.setVisibility(View.GONE);
        }

        // The fans avatar and the settings icon inside the fan controls both route to onClick.
        this.binding.includeCherishHasSettled.hpCherishFans.setOnClickListener(this);
        this.binding.includeCherishHasSettled.clFansOperation.findViewById(R.id.iv_cherish_fans_setting).setOnClickListener(this);
    }

    private final LiveEventViewModel getCherishViewModel() {
        // The first call creates the model through the lazy, and later calls return that same
        // instance.
        return this.viewModelLazy.getValue();
    }

    public void clearCache() {
        // Empties the cache map when one exists. onDestroyView calls it.
        HashMap viewCache = this.cache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * The scroll callbacks have no work to do. Only onPageSelected is needed to keep the tabs in
     * sync.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onFunctionClick(CherishFunctionBean t) {
    }

    @Override
    public void onTabClick(int position) {
        // Tab tap: records the index, moves the pager and marks the tab. If the page changes,
        // onPageSelected may then run and write the same index again.
        this.currentPage = position;
        RTLSupportViewPager pager = this.binding.includeCherishHasSettled.vpCherish;
        if (pager != null) {
            pager.setCurrentItem(position);
        }

        SpaceTabLayout2 tabLayout = this.binding.includeCherishHasSettled.spaceTabCherish;
        if (tabLayout != null) {
            tabLayout.setCurrentItem(position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Swipe: keeps currentPage and the tab strip on the page the user moved to.
        this.currentPage = position;
        SpaceTabLayout2 tabLayout = this.binding.includeCherishHasSettled.spaceTabCherish;
        if (tabLayout != null) {
            tabLayout.setCurrentItem(position);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the cache after the view hierarchy is torn down.
        super.onDestroyView();
        this.clearCache();
    }
}
