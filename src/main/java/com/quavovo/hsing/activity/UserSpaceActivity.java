/*
 * Shows one user's profile space: a header with avatar, nick badges, tag row, sign, fans and charm
 * counts, follow and chat buttons, over a pager with works, achievement and album pages.
 * initUserInfo uses the current user directly or asks UserInfoManager for someone else, and once a
 * UserInfo exists bindUserInfo fills the header and selectTab lazily builds the pager. Later
 * changes arrive as event-bus codes in bindFooter, or through onGetUserInfoCallback, and each
 * re-renders part of the header. focusState feeds the more-menu's block item, and onOffsetChanged
 * restyles the toolbar as the app bar collapses.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.background.BitmapLoader;
import com.quavovo.hsing.background.UpdateBaseInfoRequest;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.AchieveFragment;
import com.quavovo.hsing.fragment.UserAlbumFragment;
import com.quavovo.hsing.fragment.UserWorksFragment;
import com.quavovo.hsing.model.EditParam;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.bean.LiveUserStatus;
import com.quavovo.hsing.room.live.join.LiveRoomJoiner;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.FeatureConfig;
import com.quavovo.hsing.utils.LiveApiService;
import com.quavovo.hsing.utils.LocaleUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.PopupManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.FlowLayout;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.ListDialogs;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.SpaceTabLayout2;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.UidView;
import com.quavovo.hsing.views.WrapSVGAImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as tab-click, event-bus, user-info, page-change and app-bar listener, so most
 * behaviour lives in those callbacks rather than in lifecycle methods.
 */
public class UserSpaceActivity extends BasicUmengReportActivity implements SpaceTabLayout2.OnTabClickListener2, EventBus.Subscriber, Handler.Callback, UserInfoManager.UserInfoCallback, ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener {
    SpaceTabLayout2 mActivityUserSpaceTabLayout;
    AppBarLayout mAppBarLayout;
    ConstraintLayout mClKIng;
    ConstraintLayout mClUserInfoAvatarFocus;
    CollapsingToolbarLayout mCollapsingLayout;
    FrameLayout mFlUserInfo;
    FlowLayout mFlowLayoutTag;
    ImageView mFullIamge;
    LinearLayout mFullImageLayout;
    ImageView mIvUserSpaceChat;
    HeadPortraitView mPortraitIv;
    Toolbar mRealToolBar;
    WrapSVGAImageView mSvgaKIng;
    TextView mTvKIngRoomNumber;
    TextView mTvUserSpaceDesc;
    TextView mTvUserSpaceFocus;
    RTLSupportViewPager mViewPager;
    NickLayout nickLayout;
    HSingTextXView tvCharmNum;
    HSingTextXView tvCharmTitle;
    HSingTextXView tvFansNum;
    HSingTextXView tvFansTitle;
    /**
     * Null for another user's space until the fetch succeeds, so code that runs before then must
     * not touch it; onTabClick checks this before selecting a tab.
     */
    public UserInfo userInfo;
    public int userId;
    /**
     * Set only in initUserInfo. Several other checks compare userId with the application's user id
     * directly instead of reading this flag.
     */
    public boolean isSelf = false;
    private Unbinder unbinder;
    /**
     * Page index from the "tab" extra, updated by tab clicks, and reused whenever the profile is
     * bound again.
     */
    private int currentTab = 0;
    // 1: user is not blacklisted, 2: user is blacklisted
    int focusState = 1;
    /**
     * Stays null until the first selectTab call, which builds the fragments and pager adapter.
     */
    private ArrayList<Fragment> mFragments;
    private TabDataSource tabAdapter;
    /**
     * Decides whether a portrait tap shows the user's headImg URL or the default drawable. Set by
     * events 103 and 104 in bindFooter.
     */
    private boolean hasCustomPortrait = false;
    private TipDialog addBlackDialog;
    private LoadingDialog loadingDialog;
    TipDialog cancelFocusDialog;
    CountdownDialog actionPopup;
    /**
     * Both items are created once, and showMoreMenu swaps whichever one matches focusState into
     * slot 1 of the dialog list.
     */
    private ListDialogs.ListItem addBlackItem, removeBlackItem;
    /**
     * Kept from onCreateOptionsMenu so onOffsetChanged can swap item icons; it is null until the
     * menu is created.
     */
    private Menu menu;
    // 1 once the header has been collapsed past the toolbar
    private int appBarState = 0;
    /**
     * Set by event 413, then read when the live-status row is clicked to decide whether to join a
     * live room.
     */
    private LiveUserStatus liveUserStatus;

    @Override
    protected void canFinish() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_space);
        // Views must be bound before initViews and initUserInfo, which both use the bound fields.
        this.unbinder = ButterKnife.bind(this);
        initViews();
        // The subscription comes before initUserInfo, whose requests (such as the blacklist check)
        // may answer through these event codes.
        EventBus.getDefault().subscribe(this, new int[]{6828, 3103, 3203, 103, 104, 401, 3105, 3301, 3302, 408, 413});
        initUserInfo();
    }

    /**
     * Reads the "uid" and "tab" extras, both defaulting to 0. Your own space binds at once from
     * the cached current user and hides chat and follow. Another user's space binds at once if
     * getUserInfo returns a profile; otherwise it shows a loading dialog and waits for
     * onGetUserInfoCallback.
     */
    private void initUserInfo() {
        this.userId = getIntent().getIntExtra("uid", 0);
        this.currentTab = getIntent().getIntExtra("tab", 0);
        UserInfo myself = UserInfoManager.getInstance().getCurrentUser();
        if (this.userId == myself.uid) {
            this.isSelf = true;
            this.userInfo = myself;
            bindUserInfo();
            selectTab(this.currentTab);
            this.mIvUserSpaceChat.setVisibility(View.GONE);
            this.mTvUserSpaceFocus.setVisibility(View.GONE);
        } else {
            this.isSelf = false;
            // Created only for another user's space, which is why the callback and onDestroy
            // null-check it.
            this.loadingDialog = new LoadingDialog(this);
            // Passes this activity as the callback, so a null result here is later answered by
            // onGetUserInfoCallback.
            UserInfo userInfo2 = UserInfoManager.getInstance().getUserInfo(this.userId, this, null, false, true);
            if (userInfo2 != null) {
                this.userInfo = userInfo2;
                bindUserInfo();
                selectTab(this.currentTab);
            } else {
                this.loadingDialog.show();
            }
            this.mIvUserSpaceChat.setVisibility(View.VISIBLE);
            this.mTvUserSpaceFocus.setVisibility(View.VISIBLE);
        }
        // A known local blacklist entry sets state 2 at once. Otherwise focusState keeps its
        // default of 1 and the live API is asked to check.
        if (UserRelationManager.getInstance().isBlack(this.userId)) {
            this.focusState = 2;
        } else {
            LiveApiService.getInstance().checkBlackList(this.userId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 on your own space refetches your profile. Every result, whatever its
        // code, is also forwarded to the works fragment at index 0.
        if (requestCode == 101 && this.isSelf) {
            UserInfoManager.getInstance().fetchMyselfInfo(new UserSpaceRefreshListener(this));
        }
        this.mFragments.get(0).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While the full-size avatar overlay is open, back closes it instead of leaving the
        // activity.
        if (this.mFullImageLayout.getVisibility() == View.VISIBLE) {
            hideFullImage();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Plays the shrink animation from createScaleAnimation(false), then clears the black backdrop
     * and hides the layout.
     */
    private void hideFullImage() {
        ScaleAnimation animation = createScaleAnimation(false);
        this.mFullImageLayout.startAnimation(animation);
        this.mFullImageLayout.setBackgroundResource(android.R.color.transparent);
        this.mFullImageLayout.setVisibility(View.GONE);
    }

    /**
     * Opens EditActivity for the current user's sign, limited to 0 to 60 bytes. mEventId 401 makes
     * the edit result arrive in bindFooter's case 401.
     */
    private void openEditSign() {
        Intent intent = new Intent(this, EditActivity.class);
        EditParam param = new EditParam();
        param.mContent = UserInfoManager.getInstance().getCurrentUser().sign;
        param.mHint = StringResolver.getInstance().getString(R.string.no_sign);
        param.mMaxByteLength = 60.0d;
        param.mMinByteLength = 0.0d;
        param.mTitle = StringResolver.getInstance().getString(R.string.sign);
        param.mOnSaveListener = new SignSaveListener();
        param.mEventId = 401;
        intent.putExtra("edit_param", param);
        ActivityLauncher.startActivity(this, intent);
    }

    /**
     * A static nested class, so it holds no reference to the activity. It strips line breaks and
     * sends the sign as base-info update type 4, the same type number that bindFooter's case 401
     * routes to setDesc.
     */
    private static class SignSaveListener extends EditActivity.OnSaveListener {
        @Override
        public void onSave(String text) {
            String sign = StringUtils.removeLineBreaks(text);
            new UpdateBaseInfoRequest(4, "sign", sign, null).updateBaseInfo();
        }
    }

    /**
     * Works and achievement pages share one Bundle holding the current tab index; the album
     * fragment gets no arguments. Setting the offscreen limit to the fragment count (3) keeps all
     * pages alive while switching.
     */
    private void initFragments() {
        this.mFragments = new ArrayList<Fragment>();
        Bundle mBundle = new Bundle();
        mBundle.putInt("current_index", this.currentTab);
        Fragment f = new UserWorksFragment();
        f.setArguments(mBundle);
        this.mFragments.add(f);
        Fragment f2 = new AchieveFragment();
        f2.setArguments(mBundle);
        this.mFragments.add(f2);
        Fragment f3 = new UserAlbumFragment();
        this.mFragments.add(f3);
        this.mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), this.mFragments));
        this.mViewPager.setOffscreenPageLimit(this.mFragments.size());
        this.mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Sets up the transparent toolbar with white back icon and dark status bar, which is the
     * expanded-header look that onOffsetChanged later toggles. It also styles the tab strip and
     * rounds the top corners of the avatar area by 16dp.
     */
    private void initViews() {
        setSupportActionBar(getToolbar());
        StatusBarUtils.setLightStatusBar(this, false);
        ToolbarHelper.setBackTitle(getToolbar(), this, "", getResources().getDrawable(R.drawable.selector_back_btn_white), super.retryListener);
        getToolbar().setBackgroundColor(Color.TRANSPARENT);
        BackgroundBuilder bind = BackgroundBuilder.Companion.bind(this.mClUserInfoAvatarFocus);
        bind.setSolidBackground(HSingApplication.getColorById(R.color.color_fafafa), 0.0f);
        bind.setCornerRadii2(DimenUtil.dp(16f), DimenUtil.dp(16f), 0.0f, 0.0f);
        this.mActivityUserSpaceTabLayout.setTabLayoutBackgroundColor(HSingApplication.getColorById(R.color.color_fafafa));
        // The tab titles' order must match the fragment order in initFragments, because tab and
        // pager indexes are used interchangeably.
        this.tabAdapter = new TabDataSource(new String[]{StringResolver.getInstance().getString(R.string.works), StringResolver.getInstance().getString(R.string.achievement), StringResolver.getInstance().getString(R.string.album2)}, R.dimen.line_172px);
        this.mActivityUserSpaceTabLayout.setStyle(6);
        this.mActivityUserSpaceTabLayout.setSelectedBold(true);
        this.mActivityUserSpaceTabLayout.setTabTextSize(DimenUtil.dp(15f));
        this.mActivityUserSpaceTabLayout.setTabTextStyle(R.style.TabTextStyle6);
        this.mActivityUserSpaceTabLayout.setAdapter(this.tabAdapter);
        this.mActivityUserSpaceTabLayout.setOnTabClickListener(this);
        this.mActivityUserSpaceTabLayout.removeLine();
        this.mAppBarLayout.addOnOffsetChangedListener(this);
    }

    private void refreshUserInfo() {
        // Fetches the user's current status and hands the result to UserSpaceKtvListener with this
        // activity.
        UserInfoManager.getInstance().fetchUserStatus(this.userInfo, new UserSpaceKtvListener(this));
    }

    /**
     * Hidden on your own space. A followed user gets a gray solid button reading "each focused"
     * for friends or "has focused" otherwise; anyone else gets the gradient "add focus" button.
     * Both buttons use a 21dp corner radius.
     */
    private void updateFocusButton() {
        if (this.userId == HSingApplication.getInstance().getUserId()) {
            this.mTvUserSpaceFocus.setVisibility(View.GONE);
            return;
        }
        this.mTvUserSpaceFocus.setVisibility(View.VISIBLE);
        if (UserRelationManager.getInstance().isFocused(this.userId)) {
            BackgroundBuilder.Companion.bind(this.mTvUserSpaceFocus).setSolidBackground(HSingApplication.getColorById(R.color.d8d8d8), DimenUtil.dpPx(21f));
            if (UserRelationManager.getInstance().isFriend(this.userId)) {
                this.mTvUserSpaceFocus.setText(StringResolver.getInstance().getString(R.string.each_focused));
            } else {
                this.mTvUserSpaceFocus.setText(StringResolver.getInstance().getString(R.string.has_focused));
            }
            return;
        }
        BackgroundBuilder.Companion.bind(this.mTvUserSpaceFocus).setGradientBackground(new int[]{HSingApplication.getColorById(R.color.zhuti_jianbian_start), HSingApplication.getColorById(R.color.zhuti_jianbian_end)}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dpPx(21f), 0, 0);
        this.mTvUserSpaceFocus.setText(StringResolver.getInstance().getString(R.string.add_focus));
    }

    /**
     * Rebuilds the whole tag row on each call, so repeated events never stack duplicate tags.
     * Order is uid tag, sex-icon tag, then zone tag, and the fans and charm counts are refreshed
     * too.
     */
    private void updateUserInfoViews() {
        int icon;
        this.mFlowLayoutTag.removeAllViews();
        UserInfo userInfo2 = this.userInfo;
        addUidTag(userInfo2.uid, userInfo2.aliasUid);
        // Only sex 0 gets the boy background and icon; every other value, including unknown ones,
        // gets the girl set.
        if (this.userInfo.sex == 0) {
            this.mFlUserInfo.setBackgroundResource(R.drawable.ic_bg_boy);
            icon = R.drawable.ic_user_spcae_boy;
        } else {
            this.mFlUserInfo.setBackgroundResource(R.drawable.ic_bg_girl);
            icon = R.drawable.ic_user_space_girl;
        }
        String constellation = this.userInfo.getConstellationByBirthday(this.userInfo.birthday);
        // The constellation text shows only when non-empty and FeatureConfig allows it. Otherwise
        // the sex icon still appears, as a tag with no text.
        if (!TextUtils.isEmpty(constellation)) {
            if (FeatureConfig.showConstellation()) {
                addTagView(constellation, icon);
            } else {
                addEmptyTag(icon);
            }
        } else {
            addEmptyTag(icon);
        }
        // The literal string "null" counts as missing, the same as empty: zone "null" shows the
        // default_zone string instead.
        if (!TextUtils.isEmpty(this.userInfo.zone) && !this.userInfo.zone.equals("null")) {
            addZoneTag(this.userInfo.zone);
        } else {
            addZoneTag(StringResolver.getInstance().getString(R.string.default_zone));
        }
        this.tvFansNum.setText(String.valueOf(this.userInfo.fansNum));
        this.tvCharmNum.setText(String.valueOf(this.userInfo.charmValue));
    }

    private void addUidTag(int uid, int aliasUid) {
        // Inflated with attachToRoot false and added by hand, so the view is already in the row
        // when showUid fills it.
        UidView uidView = (UidView) LayoutInflater.from(this).inflate(R.layout.item_user_space_tag_uid, this.mFlowLayoutTag, false);
        this.mFlowLayoutTag.addView(uidView);
        uidView.showUid(uid, aliasUid);
    }

    private void addZoneTag(String zone) {
        // Passing -1 as the icon makes addTagView hide the image, leaving a text-only tag.
        addTagView(zone, -1);
    }

    private void addEmptyTag(int icon) {
        addTagView((String) null, icon);
    }

    /**
     * An empty or null text hides the label, and icon -1 hides the image. The tag gets a 2dp
     * rounded light-gray background and is appended to the end of the flow row.
     */
    private LinearLayout addTagView(String text, int icon) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_user_space_tag, this.mFlowLayoutTag, false);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvTag = (TextView) linearLayout.findViewById(R.id.tv_user_space_tag);
        tvTag.setTextColor(HSingApplication.getColorById(R.color.font_gray));
        if (!TextUtils.isEmpty(text)) {
            tvTag.setText(text);
            tvTag.setVisibility(View.VISIBLE);
        } else {
            tvTag.setVisibility(View.GONE);
        }
        ImageView ivTag = (ImageView) linearLayout.findViewById(R.id.iv_user_space_tag);
        if (icon != -1) {
            ivTag.setImageResource(icon);
            ivTag.setVisibility(View.VISIBLE);
        } else {
            ivTag.setVisibility(View.GONE);
        }
        BackgroundBuilder.Companion.bind(linearLayout).setSolidBackground(HSingApplication.getColorById(R.color.color_ededed), DimenUtil.dp(2f));
        this.mFlowLayoutTag.addView(linearLayout);
        return linearLayout;
    }

    /**
     * Full header refresh from userInfo. It runs on first bind, after a successful fetch and on a
     * matching family-alias event, and each run also starts the portrait bitmap load and the
     * status fetch.
     */
    final void bindUserInfo() {
        updateUserInfoViews();
        new BitmapLoader(this.userInfo.uid, this.userInfo.getMiddleHeadImg()).loadBitmap();
        this.mPortraitIv.setSupportVip(false);
        this.mPortraitIv.setRoundCorner(2.0f, -1);
        // Rounded corners and the VIP frame are set before setUser, so the user is drawn with them
        // applied.
        this.mPortraitIv.setUser(this.userInfo, 1);
        setDesc(this.userInfo.sign);
        updateFocusButton();
        refreshUserInfo();
        this.nickLayout.setVerticalLeft(DimenUtil.dp(7f));
        this.nickLayout.setUserSpaceIdentity(this.userInfo);
        this.nickLayout.setTvColor(this.userInfo);
        this.nickLayout.setNoble(this.userInfo.isNoble(), this.userInfo.nb_type);
        this.nickLayout.setVip(this.userInfo.isVip(), this.userInfo.mVipLevel);
        this.nickLayout.setClan(this.userInfo);
        this.nickLayout.setSingerLevel(this.userInfo.singerLv);
        this.nickLayout.setSingerTitle(this.userInfo.singerTitleLv);
        this.nickLayout.setRecentMadel(this.userInfo.recentMedals);
        // The nick-layout setters before this call are applied together by refresh; setRichLv and
        // the text size come afterwards.
        this.nickLayout.refresh();
        this.nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        this.nickLayout.setRichLv(this.userInfo.richLv);
        TextView identityView = this.nickLayout.getIdentityTextView();
        // The identity label loses its start margin only when shown.
        if (identityView.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams identityParams = (LinearLayout.LayoutParams) identityView.getLayoutParams();
            identityParams.setMarginStart(0);
            identityView.setLayoutParams(identityParams);
        }
    }

    /**
     * Like zone, the string "null" counts as no sign. Your own empty sign shows no_sign_1, and
     * another user's shows no_sign.
     */
    private void setDesc(String desc) {
        if (!TextUtils.isEmpty(desc) && !desc.equals("null")) {
            this.mTvUserSpaceDesc.setText(StringUtils.removeLineBreaks(desc));
        } else if (this.userId == HSingApplication.getInstance().getUserId()) {
            this.mTvUserSpaceDesc.setText(StringResolver.getInstance().getString(R.string.no_sign_1));
        } else {
            this.mTvUserSpaceDesc.setText(StringResolver.getInstance().getString(R.string.no_sign));
        }
    }

    private void showBriefTip() {
        // Shown only on your own space, and only while the "fill_brief_space" flag is still true
        // (its default), so the popup appears at most once before the flag is cleared.
        if (this.userId == HSingApplication.getInstance().getUserId() && UserPrefs.getInstance().getBoolean("fill_brief_space", true)) {
            ViewGroup toolbar = getToolbar();
            int[] location = new int[2];
            toolbar.getLocationOnScreen(location);
            int x = DimenUtil.dp(5f);
            // Places the popup just under the toolbar: its on-screen top plus its measured height.
            int y = location[1] + toolbar.getMeasuredHeight();
            PopupManager.getInstance().showPopup(this, 8388661, x, y, 5, StringResolver.getInstance().getString(R.string.fill_brief));
            UserPrefs.getInstance().setBoolean("fill_brief_space", false);
        }
    }

    /**
     * Scales 0 to 1 to show, or 1 to 0 to hide, over 300ms. Pivot type 1 is relative-to-self, so
     * the pivot sits 10% across (90% in RTL) and 15% down, near the avatar's corner.
     */
    private ScaleAnimation createScaleAnimation(boolean showOrHide) {
        float f;
        ScaleAnimation scaleAnimation;
        if (LocaleUtil.isRtl()) {
            f = 0.9f;
        } else {
            f = 0.1f;
        }
        if (showOrHide) {
            scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, f, 1, 0.15f);
        } else {
            scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 1, f, 1, 0.15f);
        }
        scaleAnimation.setDuration(300L);
        return scaleAnimation;
    }

    /**
     * Builds the confirm dialog on first use and reuses it; the OK and cancel actions go to
     * listener classes that receive this activity.
     */
    protected void showAddBlackDialog() {
        if (this.addBlackDialog == null) {
            this.addBlackDialog = new TipDialog(this);
            this.addBlackDialog.setTitle(StringResolver.getInstance().getString(R.string.confirm_add_black));
            this.addBlackDialog.setMessage(StringResolver.getInstance().getString(R.string.add_black_tip));
            this.addBlackDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.ok), new UserSpaceConfirmListener(this));
            this.addBlackDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), new UserSpaceCancelListener(this));
        }
        this.addBlackDialog.show();
    }

    public void showCancelFocusDialog() {
        if (this.cancelFocusDialog == null) {
            this.cancelFocusDialog = createCancelFocusDialog(this);
        }
        // The isShowing check keeps a second tap from calling show on a dialog already on screen.
        if (!this.cancelFocusDialog.isShowing()) {
            this.cancelFocusDialog.show();
        }
    }

    /**
     * Item order is report (0), block toggle (1), cancel (2). Each time the menu opens, slot 1 is
     * replaced to fit focusState: with state 1 it reads "add black", with state 2 "remove black".
     */
    private void showMoreMenu() {
        if (this.actionPopup == null) {
            List<ListDialogs.ListItem> dialogItems = new ArrayList<>();
            dialogItems.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.report_complain_user), false, 0, 0));
            this.addBlackItem = new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.add_black), false, 0, 1);
            this.removeBlackItem = new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.remove_black), false, 0, 1);
            dialogItems.add(this.addBlackItem);
            dialogItems.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.cancel), false, -1, 2));
            this.actionPopup = ListDialogs.createListDialog(this, dialogItems, new UserSpaceMoreItemClickListener(this));
        }
        List<ListDialogs.ListItem> dialogItems2 = ListDialogs.getDialogItems(this.actionPopup);
        if (this.focusState == 1) {
            dialogItems2.remove(1);
            dialogItems2.add(1, this.addBlackItem);
        } else {
            dialogItems2.remove(1);
            dialogItems2.add(1, this.removeBlackItem);
        }
        ListDialogs.updateItems(dialogItems2, this.actionPopup);
        this.actionPopup.show();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (isFinishing()) {
        }
        return true;
    }

    /**
     * Does nothing once finishing. The first call builds the fragments, then the tab strip and
     * pager are moved to the same index.
     */
    private void selectTab(int index) {
        if (!isFinishing()) {
            if (this.mFragments == null) {
                initFragments();
            }
            this.mActivityUserSpaceTabLayout.setCurrentItem(index);
            this.mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onTabClick(int index) {
        this.currentTab = index;
        // Before the profile arrives only currentTab is stored, and it is applied by the later
        // selectTab in initUserInfo or onGetUserInfoCallback.
        if (this.userInfo != null) {
            selectTab(index);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab strip in step with swipes. Pages 1 and 2 also send an analytics click
        // label; page 0 sends none.
        this.mActivityUserSpaceTabLayout.setCurrentItem(position);
        if (position == 1) {
            HashMap<String, String> param = new HashMap<>();
            param.put("click_content", "个人主页-点击成就");
            ReportUtil.trackAppClick(param);
        } else if (position == 2) {
            HashMap<String, String> param2 = new HashMap<>();
            param2.put("click_content", "个人主页-点击相簿");
            ReportUtil.trackAppClick(param2);
        }
    }

    /**
     * Stores the dialog in the field as well as returning it. "No" and "Yes" go to listener
     * classes that receive this activity.
     */
    private TipDialog createCancelFocusDialog(Context context) {
        this.cancelFocusDialog = new TipDialog(this);
        this.cancelFocusDialog.setGravity(Gravity.CENTER);
        this.cancelFocusDialog.setMessage(StringResolver.getInstance().getString(R.string.cancel_focus_tip));
        this.cancelFocusDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.no), new UserSpaceDismissListener(this));
        this.cancelFocusDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.yes), new UserSpaceOptionListener(this));
        return this.cancelFocusDialog;
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Events arriving while the activity finishes are dropped, so no view is updated during
        // teardown.
        if (isFinishing()) {
            return;
        }
        switch (event.code) {
            case 103: {
                // Portrait event for this user: a non-null bitmap marks a custom portrait, so a
                // later avatar tap loads headImg instead of the default image.
                if (((Integer) event.payload).intValue() != this.userId) {
                    return;
                }
                if (!event.showToast) {
                    return;
                }
                Bitmap bitmap = (Bitmap) event.extraB;
                this.hasCustomPortrait = false;
                if (bitmap != null) {
                    this.hasCustomPortrait = true;
                }
                break;
            }
            case 104:
                // Own-portrait change: applies only on your own space and loads the new bitmap
                // straight into the header.
                if (this.userId != HSingApplication.getInstance().getUserId()) {
                    return;
                }
                if (event.showToast) {
                    this.hasCustomPortrait = true;
                    this.mPortraitIv.loadHeadBitmap((Bitmap) event.extraB);
                }
                break;
            case 401: {
                if (this.userId != HSingApplication.getInstance().getUserId()) {
                    return;
                }
                if (!event.showToast) {
                    return;
                }
                // Edit results from EditActivity: extraC gives the field type and extraB the
                // value. Types 1 nick, 2 sex, 3 zone, 4 sign and 5 birthday each update just their
                // part of the view.
                Object result = event.extraC;
                if (result == null) {
                    return;
                }
                int type = (Integer) result;
                if (type == 1) {
                    this.nickLayout.setNick(event.extraB.toString(), this.userInfo.isVip());
                } else if (type == 2) {
                    Integer sex = (Integer) event.extraB;
                    if (sex != null) {
                        this.userInfo.sex = sex;
                        updateUserInfoViews();
                    }
                } else if (type == 3) {
                    this.userInfo.zone = event.extraB.toString();
                    updateUserInfoViews();
                } else if (type == 4) {
                    setDesc(event.extraB.toString());
                } else if (type == 5) {
                    this.userInfo.birthday = event.extraB.toString();
                    updateUserInfoViews();
                }
                break;
            }
            case 408:
                if (((Integer) event.extraE).intValue() == this.userId && event.showToast) {
                    // Blacklist result for this user: true maps to state 2 and false to 1, which
                    // showMoreMenu reads the next time it opens.
                    this.focusState = ((Boolean) event.extraB).booleanValue() ? 2 : 1;
                }
                break;
            case 413:
                if (event.showToast) {
                    this.liveUserStatus = (LiveUserStatus) event.extraB;
                    LiveUserStatus liveUserStatus2 = this.liveUserStatus;
                    // Live status 1 reveals the live row with a purple gradient, an SVGA animation
                    // and the live title. Other statuses leave the row as it was.
                    if (liveUserStatus2 != null && liveUserStatus2.getStatus().intValue() == 1) {
                        this.mClKIng.setVisibility(View.VISIBLE);
                        BackgroundBuilder.Companion.bind(this.mClKIng).setGradientBackground(new int[]{Color.parseColor("#863DFF"), Color.parseColor("#CB4FFF")}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dp(8f), 0, 0);
                        this.mSvgaKIng.playSvga("k_live_ing2.svga");
                        this.mTvKIngRoomNumber.setText(this.liveUserStatus.getAnchor_info().getLive_title());
                    }
                }
                break;
            case 3103: {
                // Follow result for this user, matching the 3103 code that onViewClicked passes to
                // focusAsync. Errors are shown and end handling; on success the button turns gray
                // and focusNum is stored.
                if (((Integer) event.extraA).intValue() != this.userId) {
                    return;
                }
                if (event.showErrorIfAny()) {
                    return;
                }
                if (event.showToast) {
                    updateFocusButton();
                    Integer focusNum = (Integer) event.extraB;
                    if (focusNum != null) {
                        this.userInfo.focusNum = focusNum;
                        updateUserInfoViews();
                        BackgroundBuilder.Companion.bind(this.mTvUserSpaceFocus).setSolidBackground(HSingApplication.getColorById(R.color.d8d8d8), DimenUtil.dpPx(21f));
                        AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.already_focus));
                    }
                }
                break;
            }
            case 3105: {
                LogUtil.info("focus works play", "event.success=" + event.showToast + ",event.result2=" + event.extraC + ",mUid=" + this.userId);
                // Logs the payload before checking it, then on a matching successful event
                // restyles the button, shows a success toast and stores the new fans count.
                if (event.showToast && ((Integer) event.extraC).intValue() == this.userId) {
                    updateFocusButton();
                    BackgroundBuilder.Companion.bind(this.mTvUserSpaceFocus).setSolidBackground(HSingApplication.getColorById(R.color.d8d8d8), DimenUtil.dpPx(21f));
                    AppToast.showText(this, StringResolver.getInstance().getString(R.string.focus_success));
                    Integer fansNum = (Integer) event.extraB;
                    if (fansNum != null) {
                        this.userInfo.fansNum = fansNum;
                        updateUserInfoViews();
                    }
                }
                break;
            }
            case 3203:
                // Unfollow result for this user: on success the gradient "add focus" button comes
                // back and a toast confirms it.
                if (((Integer) event.extraA).intValue() != this.userId) {
                    return;
                }
                if (event.showErrorIfAny()) {
                    return;
                }
                if (event.showToast) {
                    BackgroundBuilder.Companion.bind(this.mTvUserSpaceFocus).setGradientBackground(new int[]{HSingApplication.getColorById(R.color.zhuti_jianbian_start), HSingApplication.getColorById(R.color.zhuti_jianbian_end)}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dpPx(21f), 0, 0);
                    this.mTvUserSpaceFocus.setText(StringResolver.getInstance().getString(R.string.add_focus));
                    AppToast.showText(this, StringResolver.getInstance().getString(R.string.cancel_focus_success));
                    updateUserInfoViews();
                }
                break;
            case 6828: {
                String familyAlias = (String) event.payload;
                int familyId = (Integer) event.extraA;
                UserInfo userInfo2 = this.userInfo;
                // Only a family id equal to this user's fid triggers a full rebind with the new
                // alias.
                if (familyId == userInfo2.fid) {
                    userInfo2.setFamilyAlias(familyAlias);
                    bindUserInfo();
                }
                break;
            }
            case 3301:
                // Block success for this user: sets state 2, updates the fans count through
                // UserInfoManager, redraws sign and tags, and shows a toast.
                if (((Integer) event.payload).intValue() != this.userId) {
                    return;
                }
                this.focusState = 2;
                UserInfoManager.getInstance().updateFansNum(this.userId, false);
                setDesc(this.userInfo.sign);
                AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.add_black_success));
                updateUserInfoViews();
                break;
            case 3302:
                // Unblock success: sets state 1 and only shows a toast, without redrawing
                // anything.
                if (((Integer) event.payload).intValue() != this.userId) {
                    return;
                }
                this.focusState = 1;
                AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.remove_black_success));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes so the event bus stops calling bindFooter on this destroyed activity.
        // Dialogs are dismissed so none outlives the window, and the SVGA animation is stopped.
        EventBus.getDefault().unsubscribe(this);
        LoadingDialog loadingDialog2 = this.loadingDialog;
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
        TipDialog tipDialog = this.cancelFocusDialog;
        if (tipDialog != null) {
            tipDialog.dismiss();
            this.cancelFocusDialog = null;
        }
        this.unbinder = null;
        WrapSVGAImageView wrapSVGAImageView = this.mSvgaKIng;
        if (wrapSVGAImageView != null) {
            wrapSVGAImageView.stopAnimation();
        }
    }

    @Override
    protected void unregisterLogoutReceiver() {
    }

    @Override
    public void onGetUserInfoCallback(boolean isSuccess, UserInfo query, Object object) {
        // Accepts only a successful, non-null result for the uid this space shows, while not
        // finishing; anything else keeps the loading dialog up.
        if (!isFinishing() && isSuccess && query != null && query.uid == this.userId) {
            LoadingDialog loadingDialog2 = this.loadingDialog;
            if (loadingDialog2 != null) {
                loadingDialog2.dismiss();
            }
            this.userInfo = query;
            bindUserInfo();
            selectTab(this.currentTab);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu2) {
        this.menu = menu2;
        // Your own space inflates the edit-info menu, and others get the kroom menu.
        // onOffsetChanged expects items at indexes 0 and 1 in both.
        if (this.userId == HSingApplication.getInstance().getUserId()) {
            getMenuInflater().inflate(R.menu.menu_edit_info2, this.menu);
            return true;
        }
        getMenuInflater().inflate(R.menu.menu_kroom, this.menu);
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // More-info opens the report/block menu. Search opens SearchWorksActivity for this uid
        // with a fade transition and an analytics label.
        if (item.getItemId() == R.id.menu_kroom_info) {
            showMoreMenu();
        } else if (item.getItemId() == R.id.menu_search) {
            Intent intent = new Intent(this, SearchWorksActivity.class);
            intent.putExtra("uid", this.userId);
            ActivityLauncher.startActivity(this, intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            HashMap<String, String> param = new HashMap<>();
            param.put("click_content", "个人主页-点击搜索作品");
            ReportUtil.trackAppClick(param);
        } else if (item.getItemId() == R.id.menu_edit_info) {
            ActivityLauncher.startActivity(this, new Intent(this, UserInfoActivity.class));
        } else {
            ActivityLauncher.startActivity(this, new Intent(this, UserInfoActivity.class));
        }
        // Calls super after the item is handled and passes the result through, and the analytics
        // helper records every menu selection.
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_k_ing:
                // A KTV room with a non-zero id posts event 6601 with room id and name.
                // Separately, live status 1 joins the live room, so one tap can do both.
                UserInfo.KTVInfo ktvInfo = this.userInfo.mKTVInfo;
                if (ktvInfo != null && ktvInfo.mRid != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_kroom_id", ktvInfo.mRid);
                    bundle.putString("extra_kroom_name", ktvInfo.mRname);
                    EventBus.BusEvent event = new EventBus.BusEvent(6601);
                    event.extraA = bundle;
                    EventBus.getDefault().post(event);
                }
                LiveUserStatus liveUserStatus2 = this.liveUserStatus;
                if (liveUserStatus2 != null && liveUserStatus2.getStatus().intValue() == 1) {
                    LiveRoomJoiner.Companion.getLazyInstance().joinRoom(this.userInfo, 3);
                    return;
                }
                return;
            case R.id.full_image_layout:
                hideFullImage();
                return;
            case R.id.iv_user_space_chat:
                // The "finish_activity" extra makes chat close this space instead of opening a new
                // chat screen.
                if (getIntent().getBooleanExtra("finish_activity", false)) {
                    finish();
                    return;
                }
                ReportUtil.setViewContent(view, "个人主页-点击私讯");
                openPrivateChat(this.userInfo);
                return;
            case R.id.portrait_iv:
                ScaleAnimation animation = createScaleAnimation(true);
                // Opens the overlay with a grow animation on a black backdrop, showing headImg
                // only when an event has marked the portrait custom.
                if (this.hasCustomPortrait) {
                    ImageLoader.getInstance().displayUrl(this.mFullIamge, this.userInfo.headImg, ImageOptions.loginAvatarOptions);
                } else {
                    this.mFullIamge.setImageResource(R.drawable.login_ic_hp_nor);
                }
                this.mFullImageLayout.startAnimation(animation);
                this.mFullImageLayout.setBackgroundResource(android.R.color.black);
                this.mFullImageLayout.setVisibility(View.VISIBLE);
                return;
            case R.id.tv_user_space_desc:
                // Only your own sign opens the editor; tapping another user's sign does nothing.
                if (this.userId == HSingApplication.getInstance().getUserId()) {
                    openEditSign();
                    return;
                }
                return;
            case R.id.tv_user_space_focus:
                // Following an already-followed user asks for unfollow confirmation. Otherwise it
                // follows asynchronously, and the result returns as event 3103.
                if (UserRelationManager.getInstance().isFocused(this.userId)) {
                    showCancelFocusDialog();
                    return;
                }
                ReportUtil.setViewContent(view, "个人主页-点击关注");
                UserRelationManager.getInstance().focusAsync(this.userId, 3103);
                return;
            default:
                return;
        }
    }

    private void openPrivateChat(UserInfo userInfo2) {
        // A null user does nothing. Otherwise PrivateChatActivity gets the other user's uid and
        // nick.
        if (userInfo2 != null) {
            Intent intent = new Intent(this, PrivateChatActivity.class);
            intent.putExtra("opposite_uid", userInfo2.uid);
            intent.putExtra("opposite_nick", userInfo2.nick);
            ActivityLauncher.startActivity(this, intent);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waits for window focus so the toolbar's screen position and height are measured before
        // the tip popup is placed.
        if (hasFocus) {
            showBriefTip();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout offsets are 0 or negative, so the magnitude is used: offset -300 gives 300
        // > 234 and switches to the collapsed style. appBarState makes each switch run once, not
        // on every scroll callback.
        if (Math.abs(verticalOffset) > 234) {
            if (this.appBarState == 0) {
                this.appBarState = 1;
                StatusBarUtils.setLightStatusBar(this, true);
                // Collapsed style: light status bar, the nick as title, black icons and a light
                // background. Icon swaps are skipped while the menu is still null.
                ToolbarHelper.setTitleText(getToolbar(), this.userInfo.nick);
                getToolbar().setNavigationIcon(R.drawable.ic_user_space_back_black);
                Menu menu3 = this.menu;
                if (menu3 != null) {
                    menu3.getItem(0).setIcon(R.drawable.ic_user_space_search_black);
                    if (this.userId == HSingApplication.getInstance().getUserId()) {
                        this.menu.getItem(1).setIcon(R.drawable.edit_info2_black);
                    } else {
                        this.menu.getItem(1).setIcon(R.drawable.ic_user_space_more_black);
                    }
                }
                getToolbar().setBackgroundColor(HSingApplication.getColorById(R.color.color_fafafa));
            }
        } else if (this.appBarState == 1) {
            // Back to the expanded look from initViews: empty title, white icons and a transparent
            // toolbar.
            this.appBarState = 0;
            StatusBarUtils.setLightStatusBar(this, false);
            ToolbarHelper.setTitleText(getToolbar(), "");
            Menu menu4 = this.menu;
            if (menu4 != null) {
                menu4.getItem(0).setIcon(R.drawable.ic_user_space_search_white);
                if (this.userId == HSingApplication.getInstance().getUserId()) {
                    this.menu.getItem(1).setIcon(R.drawable.edit_info2);
                } else {
                    this.menu.getItem(1).setIcon(R.drawable.ic_user_space_more_white);
                }
            }
            getToolbar().setNavigationIcon(R.drawable.selector_back_btn_white);
            getToolbar().setBackgroundColor(HSingApplication.getColorById(R.color.transparent));
        }
    }
}
