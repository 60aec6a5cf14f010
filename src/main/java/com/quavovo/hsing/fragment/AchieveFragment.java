/*
 * Shows the achievements part of a user profile: singer title, singer level, wealth, host hours,
 * admirers, received gifts, medals and activated cars. The host activity must be a
 * UserSpaceActivity, and its userInfo is read once in initViews. Every request and every incoming
 * result is keyed by that user's uid. Views are bound in onCreateView and filled from userInfo in
 * onActivityCreated. Network loading starts from bindUserInfo when currentIndex is 1, from
 * setUserVisibleHint on first visibility, or from a tap on the no-data view. Results arrive
 * asynchronously through onGiftRankLoaded, bindFooter and a medal callback.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AdmireActivity;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.HostAbilityActivity;
import com.quavovo.hsing.activity.MedalActivity;
import com.quavovo.hsing.activity.MyGiftActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.activity.WealthActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.Medal;
import com.quavovo.hsing.model.UserCatItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.GiftRankManager;
import com.quavovo.hsing.utils.HostKRoomManager;
import com.quavovo.hsing.utils.KolUserStatsApi;
import com.quavovo.hsing.utils.MedalUtils;
import com.quavovo.hsing.utils.PageUtils;
import com.quavovo.hsing.utils.ProfileViewHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Registers itself as the click listener for the rows, a GiftRankManager listener and an EventBus
 * subscriber. Both registrations are made in onActivityCreated and removed in onDestroy.
 */
public class AchieveFragment extends Fragment implements View.OnClickListener, GiftRankManager.GiftRankListener, EventBus.Subscriber {
    /**
     * The view fields are package-private so AchieveFragment_ViewBinding can assign them. They are
     * null before onCreateView and after onDestroyView.
     */
    LinearLayout mClAdmire;
    HSingTextXView mSingerSignTv;
    ImageView mSingerSignIv;
    ImageView mNextIv;
    RelativeLayout mSingerSignRlayout;
    HSingTextXView mTvSingerLevel2;
    ImageView mHsingLevelIv;
    ImageView mNextIv2;
    RelativeLayout mHsingLevelRlayout;
    HSingTextXView mTvRichLevel;
    HSingTextXView mHsingWealthTv;
    ImageView mHsingWealthIv;
    ImageView mNextIv3;
    RelativeLayout mHsingWealthRlayout;

    HSingTextXView mTvHost;
    HSingTextXView mHsingHostTv;
    ImageView mNextIvHost;
    RelativeLayout mHsingHostRlayout;

    HSingTextXView mTvAdmireRank;
    HSingTextXView mTvUserSpaceAdmireNumber;
    ImageView mNextAdmire;
    FrameLayout mAdmireLlayout;
    LinearLayout mAdmireRlayout;
    HSingTextXView mWhoGift;
    ImageView mNextGift;
    RelativeLayout mGiftRlayout;
    RelativeLayout mGiftContentRlayout;
    HSingTextXView mWhoMedal;
    ImageView mNextMedal;
    RelativeLayout mMedalRlayout;
    LinearLayout mMedalContentLlayout;
    HSingTextXView mTvActivatedCar;
    ImageView mNextCar;
    RelativeLayout mCarRlayout;
    LinearLayout mCarContentLlayout;
    HorizontalScrollView mCarContentHsv;
    LoadingDialogView mAchieveLoadingView;
    NoDataView2 mNoDataView;
    LinearLayout mContentLayout;
    NestedScrollView mMainLayout;

    private Unbinder unbinder;
    /**
     * Comes from the "current_index" argument and defaults to 0. A value of 1 makes bindUserInfo
     * start loading at once instead of waiting for setUserVisibleHint.
     */
    private int currentIndex;
    private UserInfo userInfo;
    private ArrayList<FriendsSongMenuGiftItem> giftItems;
    private List<UserCatItem> activatedCars;
    /**
     * admireLoaded is set by the 409 event and dataLoaded by onGiftRankLoaded. Once either is
     * true, becoming visible again no longer reloads; loadDisabled blocks that reload as well.
     */
    private boolean admireLoaded = false;
    boolean loadDisabled = false;
    private boolean dataLoaded = false;

    public AchieveFragment() {
        // Required empty public constructor
    }

    /**
     * Only adds the analytics view-created hook on top of the default behaviour.
     */
    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_achieve, container, false);
        // The returned Unbinder is kept so onDestroyView can null the bound fields again.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // args must be non-null, since getInt is called on it directly.
        currentIndex = args.getInt("current_index", 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These are the three codes handled in bindFooter.
        EventBus.getDefault().subscribe(this, new int[]{601, 409, 410});

        GiftRankManager.getInstance().addListener(this);

        // initViews must run before setClickListeners, because initViews assigns userInfo and
        // setClickListeners reads userInfo.uid.
        initViews();
        setClickListeners();
    }

    private void initViews() {
        // Gives the admire card a solid white background with 8dp corners.
        BackgroundBuilder.Companion.bindView(mClAdmire).setSolidBackground(HSingApplication.getResColor(R.color.pure_white), DensityUtils.dp2px(8f));
        mSingerSignTv.setText(ResourceHelper.getInstance().getString(R.string.singer_sign));
        mTvSingerLevel2.setText(ResourceHelper.getInstance().getString(R.string.singer_level2));
        mTvRichLevel.setText(ResourceHelper.getInstance().getString(R.string.rich_level));
        mTvAdmireRank.setText(ResourceHelper.getInstance().getString(R.string.admire_rank));
        mTvActivatedCar.setText(ResourceHelper.getInstance().getString(R.string.activated_car));

        mTvHost.setText(ResourceHelper.getInstance().getString(R.string.kroom_host_ability));
        mHsingWealthTv.setText(ResourceHelper.getInstance().getString(R.string.still_none));

        mTvAdmireRank.setText(ResourceHelper.getInstance().getString(R.string.admire_rank));
        mWhoGift.setText(ResourceHelper.getInstance().getString(R.string.her_gift));
        mWhoMedal.setText(ResourceHelper.getInstance().getString(R.string.her_medal));

        mNoDataView.setOnClickListener(this);
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        userInfo = ((UserSpaceActivity) getActivity()).userInfo;
        bindUserInfo();
    }

    private void loadData() {
        // setUserVisibleHint can call this before onCreateView has bound the views or after
        // onDestroyView has cleared them. This check skips loading in both cases.
        if (mAchieveLoadingView == null) {
            return;
        }
        mNoDataView.hide();
        mAchieveLoadingView.show();
        // When offline, no request is sent; the no-data view and a toast are shown instead, and a
        // tap on the no-data view retries.
        if (NetworkUtils.isConnected()) {
            // All five requests run in parallel and answer through callbacks. Only
            // onGiftRankLoaded dismisses the loading view.
            KolUserStatsApi.getInstance().requestContributeList(userInfo.uid);
            requestGifts();
            requestAdmires();
            KolUserStatsApi.getInstance().requestUserCars(userInfo.uid);
            HostKRoomManager.Companion.getInstance().queryAbility(userInfo.uid);
        } else {
            mAchieveLoadingView.dismiss();
            mNoDataView.showNoData();
            AppToast.showText(getActivity(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
        }
    }

    private void requestAdmires() {
        GiftRankManager.getInstance().requestGiftRank(userInfo.uid);
    }

    private void requestGifts() {
        MedalUtils.fetchMedalList(userInfo.uid, new AchieveCallback(this));
    }

    private void bindUserInfo() {
        // The admire number shows userInfo.charmValue right away, before any network result.
        mTvUserSpaceAdmireNumber.setText(String.valueOf(userInfo.charmValue));

        // The drawable name is built from the level; for example, singerTitleLv 3 looks up
        // "song_friends_3" in the app package.
        mSingerSignIv.setImageResource(getResources().getIdentifier("song_friends_" + userInfo.singerTitleLv, "drawable", HSingApplication.getInstance().getPackageName()));
        mHsingLevelIv.setImageResource(getResources().getIdentifier("song_friends_o" + PageUtils.pageCount(userInfo.singerLv), "drawable", HSingApplication.getInstance().getPackageName()));
        // A positive richLv shows the wealth icon. Zero or below keeps the "none" text set in
        // initViews.
        if (userInfo.richLv > 0) {
            mHsingWealthTv.setVisibility(View.GONE);
            mHsingWealthIv.setVisibility(View.VISIBLE);
            mHsingWealthIv.setImageResource(UserInfo.getRichLvResIdS(userInfo.richLv));
        } else {
            mHsingWealthTv.setVisibility(View.VISIBLE);
            mHsingWealthIv.setVisibility(View.GONE);
        }

        updateCounts();
        // Only the tab at index 1 loads eagerly; other tabs wait for setUserVisibleHint.
        if (currentIndex == 1) {
            loadData();
        }
    }

    /**
     * Rewrites the gift and medal titles from giftCount and medalCount. It is called again after
     * each gift update, so the counts start at 0 and change as results arrive.
     */
    final void updateCounts() {
        // On the user's own profile the "my" strings are used and the three arrows are shown. On
        // anyone else's profile the arrows are hidden.
        if (userInfo.uid == HSingApplication.getInstance().getUserId()) {
            mWhoGift.setText(String.format(Locale.US, HSingApplication.getResString(R.string.my_gift_1), giftCount));
            mWhoMedal.setText(String.format(Locale.US, HSingApplication.getResString(R.string.my_medal_1), medalCount));

            mNextIv.setVisibility(View.VISIBLE);
            mNextIv2.setVisibility(View.VISIBLE);
            mNextIv3.setVisibility(View.VISIBLE);
        } else {
            mNextIv.setVisibility(View.GONE);
            mNextIv2.setVisibility(View.GONE);
            mNextIv3.setVisibility(View.GONE);

            // sex 0 selects the "his" strings; any other value selects "her".
            if (userInfo.sex == 0) {
                mWhoGift.setText(String.format(Locale.US, HSingApplication.getResString(R.string.his_gift_1), giftCount));
                mWhoMedal.setText(String.format(Locale.US, HSingApplication.getResString(R.string.his_medal_1), medalCount));
            } else {
                mWhoGift.setText(String.format(Locale.US, HSingApplication.getResString(R.string.her_gift_1), giftCount));
                mWhoMedal.setText(String.format(Locale.US, HSingApplication.getResString(R.string.her_medal_1), medalCount));
            }
        }
    }

    private void setClickListeners() {
        // 仅自己的主页可点击歌手称号、等级和财富
        if (userInfo.uid == HSingApplication.getInstance().getUserId()) {
            mSingerSignRlayout.setOnClickListener(this);
            mHsingLevelRlayout.setOnClickListener(this);
            if (AppUrls.isMultiRegionBuild()) {
                mHsingWealthRlayout.setOnClickListener(this);
            }
        }
        // The host, admire, gift, medal and car rows are clickable on every profile. The title and
        // level rows are clickable only on the user's own profile, and the wealth row only when
        // that is also a multi-region build.
        mHsingHostRlayout.setOnClickListener(this);
        mAdmireRlayout.setOnClickListener(this);
        mGiftRlayout.setOnClickListener(this);

        mMedalRlayout.setOnClickListener(this);

        mCarContentLlayout.setOnClickListener(this);
        mCarRlayout.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Ids not matched below fall through to the click tracking call only.
        switch (view.getId()) {
            case R.id.admire_rlayout:
                Intent intent = new Intent(getActivity(), AdmireActivity.class);
                // The admire screen gets the whole userInfo object; the other screens get only the
                // uid.
                intent.putExtra("userInfo", userInfo);
                ActivityLauncher.launch(getActivity(), intent);
                ReportUtil.setViewContent(view, "个人主页-点击爱慕榜");
                break;
            case R.id.hsing_host_rlayout:
                Intent intent21 = new Intent(getActivity(), HostAbilityActivity.class);
                intent21.putExtra("uid", userInfo.uid);
                startActivity(intent21);
                break;
            case R.id.gift_rlayout:
                Intent intent2 = new Intent(getActivity(), MyGiftActivity.class);
                intent2.putExtra("request_gifts_uid", userInfo.uid);
                startActivity(intent2);
                ReportUtil.setViewContent(view, "个人主页-点击收到的礼物");
                break;
            case R.id.medal_rlayout:
                Intent intent3 = new Intent(getActivity(), MedalActivity.class);
                intent3.putExtra("extra_uid", userInfo.uid);
                // The two medal lists are passed as they stand when tapped, whatever the medal
                // fetch has filled in by then.
                intent3.putExtra("extra_medal_own", ownedMedals);
                intent3.putExtra("extra_medal_not_own", notOwnedMedals);
                startActivity(intent3);
                ReportUtil.setViewContent(view, "个人主页-点击徽章");
                break;
            case R.id.no_data_root_layout:
                loadData();
                break;
            case R.id.singer_sign_rlayout: {
                Intent intent1 = new Intent(getActivity(), BaseWebViewActivity.class);
                intent1.putExtra("base_webview_url", AppUrls.hgTitleRankUrl);
                startActivity(intent1);
                break;
            }
            case R.id.hsing_level_rlayout: {
                Intent intent1 = new Intent(getActivity(), BaseWebViewActivity.class);
                intent1.putExtra("base_webview_url", AppUrls.rankUrl);
                startActivity(intent1);
                break;
            }
            case R.id.hsing_wealth_rlayout: {
                startActivity(new Intent(getActivity(), WealthActivity.class));
                break;
            }
        }
        // Runs after every branch, so each click is tracked even when no case matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * giftCount is the summed amount from showGifts. medalCount and the two medal lists are
     * package-private; updateCounts and the medal click read them.
     */
    private int giftCount = 0;
    int medalCount = 0;
    ArrayList<Medal> ownedMedals;
    ArrayList<Medal> notOwnedMedals;

    private void showGifts(ArrayList<FriendsSongMenuGiftItem> mItemList) {
        // Adds up mAmount over every item; for example, amounts 3, 5 and 1 give giftCount 9. The
        // loop runs i from 1 to size, so item i - 1 is read each time.
        int count = 0;
        int size = mItemList.size();
        for (int i = 1; i <= size; i++) {
            count += mItemList.get(i - 1).mAmount;
        }
        ProfileViewHelper.addGiftItems(this, mItemList, mGiftContentRlayout);
        // The count is stored before updateCounts so the new titles show it.
        giftCount = count;
        updateCounts();
    }

    protected void updateGifts(ArrayList<FriendsSongMenuGiftItem> gifts) {
        // Returns quietly for a null list or a finishing host, so late results are dropped.
        if (gifts == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The same list object is reused and refilled, so it always holds a copy of the latest
        // result.
        if (giftItems == null) {
            giftItems = new ArrayList<>();
        }
        giftItems.clear();
        giftItems.addAll(gifts);

        // An empty result hides the gift strip instead of showing an empty one.
        if (giftItems.size() > 0) {
            mGiftContentRlayout.setVisibility(View.VISIBLE);
            showGifts(giftItems);
        } else {
            mGiftContentRlayout.setVisibility(View.GONE);
        }
    }

    private void showActivatedCars() {
        // The car row becomes visible even with no cars; the title then shows a count of 0.
        mCarRlayout.setVisibility(View.VISIBLE);
        if (activatedCars != null && activatedCars.size() > 0) {
            mTvActivatedCar.setText(String.format(Locale.US, HSingApplication.getResString(R.string.the_activated_car), activatedCars.size()));
            ProfileViewHelper.addTransports(this, activatedCars, mCarContentLlayout);
        } else {
            mTvActivatedCar.setText(String.format(Locale.US, HSingApplication.getResString(R.string.the_activated_car), 0));
        }
    }

    @Override
    public void onGiftRankLoaded(boolean isMyGift, int uid, ArrayList<FriendsSongMenuGiftItem> last1, ArrayList<FriendsSongMenuGiftItem> last2, ArrayList<FriendsSongMenuGiftItem> last3) {
        // GiftRankManager is shared, so results for other uids reach this listener too and are
        // ignored here.
        if (userInfo.uid != uid || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mAchieveLoadingView.dismiss();
        // When isMyGift is false, only the no-data view is shown and the loading view stays
        // dismissed.
        if (isMyGift) {
            mSingerSignRlayout.setVisibility(View.VISIBLE);
            mHsingLevelRlayout.setVisibility(View.VISIBLE);
            if (AppUrls.isMultiRegionBuild()) {
                mHsingWealthRlayout.setVisibility(View.VISIBLE);
            } else {
                mHsingWealthRlayout.setVisibility(View.GONE);
            }

            mAchieveLoadingView.setVisibility(View.GONE);
            mAdmireRlayout.setVisibility(View.VISIBLE);
            mGiftRlayout.setVisibility(View.VISIBLE);
            mMedalRlayout.setVisibility(View.VISIBLE);

            dataLoaded = true;
            // Merges the three lists, skipping any that are null.
            ArrayList<FriendsSongMenuGiftItem> tmp = new ArrayList<>();
            if (last1 != null) {
                tmp.addAll(last1);
            }
            if (last2 != null) {
                tmp.addAll(last2);
            }
            if (last3 != null) {
                tmp.addAll(last3);
            }
            // Collections.sort uses FriendsSongMenuGiftItem's own compareTo. If all three lists
            // are empty, updateGifts is not called and the earlier gifts stay on screen.
            if (!tmp.isEmpty()) {
                Collections.sort(tmp);
                updateGifts(tmp);
            }
        } else {
            mNoDataView.showNoData();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();

        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads on the first time the tab becomes visible, unless a previous load has already set
        // one of the flags or loading is disabled.
        if (isVisibleToUser && !admireLoaded && !dataLoaded && !loadDisabled) {
            loadData();
        }

        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field is cleared before unbind is called, so a second onDestroyView finds null and
        // does nothing.
        Unbinder unbinder = this.unbinder;
        this.unbinder = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsubscribing here pairs with the subscriptions in onActivityCreated and stops events
        // for a destroyed fragment.
        EventBus.getDefault().unsubscribe(this);
        GiftRankManager.getInstance().removeListener(this);
    }

    @Override
    public void bindFooter(EventBus.BusEvent be) {
        // Events that arrive after detach or while the host is finishing are ignored.
        if ((isDetached()) || (getActivity() == null || getActivity().isFinishing())) {
            return;
        }

        switch (be.code) {
            case 601:
                // extraE must hold an Integer uid; a null value would throw on unboxing. Events
                // for other users are skipped.
                if ((Integer) be.extraE == userInfo.uid) {
                    be.showErrorIfAny();
                    if (be.showToast) {
                        // extraB must be a HostKRoomManager.ResultAbility for this code.
                        double timelong = (double) ((HostKRoomManager.ResultAbility) be.extraB).getTimelong();
                        // 毫秒换算为小时，向上取整
                        timelong = timelong / 1000 / 60 / 60;
                        // Milliseconds are turned into hours and rounded up. For example,
                        // 5,400,000 ms is 1.5 hours, which shows as 2.
                        int hostTime = (int) Math.ceil(timelong);
                        // Zero hours leaves the host row as it was; this branch only ever makes it
                        // visible.
                        if (hostTime > 0) {
                            mHsingHostTv.setText(String.format(Locale.US, HSingApplication.getResString(R.string.hour_d), hostTime));
                            mHsingHostRlayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case 409:
                if ((Integer) be.extraE == userInfo.uid && be.showToast) {
                    // Setting this stops setUserVisibleHint from reloading.
                    admireLoaded = true;
                    JSONArray responseArray = (JSONArray) be.extraB;
                    // Old admirer views are removed first so repeated events do not stack
                    // duplicates.
                    mAdmireLlayout.removeAllViews();
                    ProfileViewHelper.addAdmirers(this, responseArray, mAdmireLlayout);
                }
                break;
            case 410:
                if (((Integer) be.extraE == userInfo.uid) && be.showToast) {
                    try {
                        JSONArray responseArray = (JSONArray) be.extraB;
                        if (activatedCars == null) {
                            activatedCars = new ArrayList<>();
                        }
                        activatedCars.clear();
                        // Each JSON object is parsed with Gson into a UserCatItem.
                        int length = responseArray.length();
                        for (int i = 0; i < length; i++) {
                            UserCatItem level3 = new com.google.gson.Gson().fromJson(responseArray.getJSONObject(i)
                                    .toString(), UserCatItem.class);
                            activatedCars.add(level3);
                        }
                        showActivatedCars();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }


    }
}
