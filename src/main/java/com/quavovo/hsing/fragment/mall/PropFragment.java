/*
 * Shows one tab of mall props in a pull-to-refresh list, laid out by prop type and filled from one
 * of three sources: own items (1001), the store (1002, with an optional recommended banner) or a
 * room's themes (1003). Arguments set type, source and rid before onActivityCreated subscribes to
 * the event bus and builds the list. refreshProps shows the loading dialog and asks MallApi for
 * data when the tab becomes visible, on pull-to-refresh, on retry and on some bus events.
 * bindFooter receives the replies, swaps the list into the adapter or shows the empty or error
 * view, and preloads images.
 */
package com.quavovo.hsing.fragment.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valtemex.hsing.R;
import com.opensource.svgaplayer.SVGAParser;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.mall.PropDetailsActivity;
import com.quavovo.hsing.adapter.mall.PropAdapter;
import com.quavovo.hsing.adapter.mall.PropBannerPagerAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BasicLazyLoadFragment;
import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.model.MallCenterProps;
import com.quavovo.hsing.model.MallPersonalityProps;
import com.quavovo.hsing.model.MallProp;
import com.quavovo.hsing.model.MallRoomThemes;
import com.quavovo.hsing.utils.AvatarFrameManager;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.GiftResLoader;
import com.quavovo.hsing.utils.GridSpacingDecoration;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.MallApi;
import com.quavovo.hsing.views.AutoScrollViewPager;
import com.quavovo.hsing.views.CirclePageIndicator;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PropFragment extends BasicLazyLoadFragment implements PropAdapter.OnPropClickListener, EventBus.Subscriber,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Selects the layout in initViews, the request in refreshProps and which 8003/8004 replies
     * apply; setArguments overwrites it, and a missing key reads as 0, which matches none of the
     * layout cases, so the list then gets no adapter.
     */
    private int propType = 1;
    /**
     * Source of the list: 1001 own items, 1002 store, 1003 room themes; it picks the request,
     * tips, banner and tap extras. Any other value makes refreshProps show the dialog but send no
     * request.
     */
    private int propWhose = 1001;
    /**
     * Read only for the 1003 source, as the room whose themes are requested.
     */
    private int rid = 0;
    private Unbinder unbinder;

    /**
     * Created in initViews and used by loadPropImages to decode .svga resources that
     * AvatarFrameManager has no path for.
     */
    private SVGAParser svgaParser;
    private SVGAParser.ParseCompletion svgaCallback;

    private LoadingDialog loadingDialog;
    /**
     * Package-visible so BannerPageClickListener can index it at tap time; each 8004 reply
     * replaces it, possibly with null.
     */
    List<MallProp> recommendPropList;
    /**
     * Each reply replaces the field with the payload list and passes it to setProps, so field and
     * adapter hold the same object while data is shown.
     */
    private List<MallProp> propList;
    private PropAdapter propAdapter;
    private PropBannerPagerAdapter bannerAdapter;

    /**
     * Set by PropFragment_ViewBinding in onCreateView and nulled by unbind in onDestroyView, so
     * usable only in between.
     */
    AutoScrollViewPager mAdsViewpager;
    ConstraintLayout mClPropCenterBanner;
    CirclePageIndicator mIndicator;
    HSingTextXView mTvPropTips;
    RecyclerView mRvProp;
    HSingSwipeRefreshLayout mRefreshLayout;
    NoDataView2 mNoDataView;

    /**
     * Needs the bound views and the arguments, so it runs from onActivityCreated.
     */
    private void initViews() {
        this.svgaParser = new SVGAParser(this.getContext());
        this.svgaCallback = new PropSvgaCallback(PropFragment.this);
        this.loadingDialog = new LoadingDialog(this.getContext());
        this.propList = new ArrayList<>();
        this.recommendPropList = new ArrayList<>();
        this.propAdapter = new PropAdapter(this.getContext());
        // Types 1, 3 and 4 get a two-column grid, 2 a single list, 5 and 6 a three-column grid;
        // any other value leaves mRvProp without layout manager or adapter.
        switch (this.propType) {
            case 1:
                this.setupGridTypeOne();
                break;
            case 2:
                this.setupLinearList();
                break;
            case 3:
                this.setupGridTypeThree();
                break;
            case 4:
                this.setupGridTypeFour();
                break;
            case 5:
                this.setupThreeColumnGridTypeFive();
                break;
            case 6:
                this.setupThreeColumnGridTypeSix();
                break;
        }
        // The banner is hidden up front for own items and room themes; for the store it stays as
        // the layout has it until an 8004 reply shows or hides it. Own items of type 6 have no
        // case, so that tip keeps its layout state.
        switch (propWhose) {
            case 1001:
                mClPropCenterBanner.setVisibility(View.GONE);
                switch (this.propType) {
                    case 4:
                        mTvPropTips.setVisibility(View.VISIBLE);
                        mTvPropTips.setText(HSingApplication.getResString(R.string.tips_prop_card));
                        break;
                    case 5:
                        mTvPropTips.setVisibility(View.VISIBLE);
                        mTvPropTips.setText(HSingApplication.getResString(R.string.tips_prop_theme));
                        break;
                    case 1:
                    case 2:
                    case 3:
                        mTvPropTips.setVisibility(View.GONE);
                        break;
                }
                break;
            case 1002:
                switch (this.propType) {
                    case 4:
                        mTvPropTips.setVisibility(View.VISIBLE);
                        mTvPropTips.setText(HSingApplication.getResString(R.string.tips_prop_card));
                        break;
                    case 5:
                        mTvPropTips.setVisibility(View.VISIBLE);
                        mTvPropTips.setText(HSingApplication.getResString(R.string.tips_prop_theme2));
                        break;
                    case 6:
                        mTvPropTips.setVisibility(View.VISIBLE);
                        mTvPropTips.setText(HSingApplication.getResString(R.string.tips_prop_clan));
                        break;
                    case 1:
                    case 2:
                    case 3:
                        mTvPropTips.setVisibility(View.GONE);
                        break;
                }
                break;
            case 1003:
                mClPropCenterBanner.setVisibility(View.GONE);
                mTvPropTips.setVisibility(View.GONE);
                break;
        }
        // A pull calls onRefresh, which reloads; bindFooter stops the spinner on each reply.
        this.mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Every setup method gives the adapter the list, the type, the source as display mode and this
     * fragment as click listener; they differ only in type, span count and spacing.
     */
    private void setupGridTypeOne() {
        this.propAdapter.setProps(this.propList);
        this.propAdapter.setPropType(1);
        this.propAdapter.setDisplayMode(this.propWhose);
        this.propAdapter.setListener(this);
        this.mRvProp.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 2);
        this.mRvProp.setLayoutManager(layoutManager);
        // Spacing values are converted from dp; the last argument equals the two grid columns.
        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(DensityUtils.dp(0.0F),
                DensityUtils.dp(11.0F), DensityUtils.dp(5.5F), DensityUtils.dp(4.5F), 2);
        // addItemDecoration appends, so running a setup method twice on the same view would stack
        // spacings.
        this.mRvProp.addItemDecoration(spacingDecoration);
        this.mRvProp.setAdapter(propAdapter);
    }

    /**
     * Same spacing as the two-column grids, with 1 as last argument for the single column.
     */
    private void setupLinearList() {
        this.propAdapter.setProps(this.propList);
        this.propAdapter.setPropType(2);
        this.propAdapter.setDisplayMode(this.propWhose);
        this.propAdapter.setListener(this);
        this.mRvProp.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        this.mRvProp.setLayoutManager(layoutManager);
        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(DensityUtils.dp(0.0F),
                DensityUtils.dp(11.0F), DensityUtils.dp(5.5F), DensityUtils.dp(4.5F), 1);
        this.mRvProp.addItemDecoration(spacingDecoration);
        this.mRvProp.setAdapter(propAdapter);
    }

    private void setupGridTypeThree() {
        this.propAdapter.setProps(this.propList);
        this.propAdapter.setPropType(3);
        this.propAdapter.setDisplayMode(this.propWhose);
        this.propAdapter.setListener(this);
        this.mRvProp.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 2);
        this.mRvProp.setLayoutManager(layoutManager);
        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(DensityUtils.dp(0.0F),
                DensityUtils.dp(11.0F), DensityUtils.dp(5.5F), DensityUtils.dp(4.5F), 2);
        this.mRvProp.addItemDecoration(spacingDecoration);
        this.mRvProp.setAdapter(propAdapter);
    }

    private void setupGridTypeFour() {
        this.propAdapter.setProps(this.propList);
        this.propAdapter.setPropType(4);
        this.propAdapter.setDisplayMode(this.propWhose);
        this.propAdapter.setListener(this);
        this.mRvProp.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 2);
        this.mRvProp.setLayoutManager(layoutManager);
        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(DensityUtils.dp(0.0F),
                DensityUtils.dp(11.0F), DensityUtils.dp(5.5F), DensityUtils.dp(4.5F), 2);
        this.mRvProp.addItemDecoration(spacingDecoration);
        this.mRvProp.setAdapter(this.propAdapter);
    }

    private void setupThreeColumnGridTypeFive() {
        this.propAdapter.setProps(this.propList);
        this.propAdapter.setPropType(5);
        this.propAdapter.setDisplayMode(this.propWhose);
        this.propAdapter.setListener(this);
        this.mRvProp.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 3);
        this.mRvProp.setLayoutManager(layoutManager);
        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(DensityUtils.dp(0.0F),
                DensityUtils.dp(12.0F), DensityUtils.dp(6.5F), DensityUtils.dp(5.5F), 3);
        this.mRvProp.addItemDecoration(spacingDecoration);
        this.mRvProp.setAdapter(this.propAdapter);
    }

    /**
     * Differs from type five only in the fourth spacing, 6.5 dp instead of 5.5 dp.
     */
    private void setupThreeColumnGridTypeSix() {
        this.propAdapter.setProps(this.propList);
        this.propAdapter.setPropType(6);
        this.propAdapter.setDisplayMode(this.propWhose);
        this.propAdapter.setListener(this);
        this.mRvProp.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 3);
        this.mRvProp.setLayoutManager(layoutManager);
        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(DensityUtils.dp(0.0F),
                DensityUtils.dp(12.0F), DensityUtils.dp(6.5F), DensityUtils.dp(6.5F), 3);
        this.mRvProp.addItemDecoration(spacingDecoration);
        this.mRvProp.setAdapter(this.propAdapter);
    }

    /**
     * Warms caches for each prop: missing animation files are downloaded, .svga resources without
     * a local path are decoded, and other resources are preloaded by Glide. Callers run it only
     * after checking propList is non-null and non-empty.
     */
    private void loadPropImages() {
        // Downloads go through this new instance, while the lookup below asks the shared instance.
        GiftResLoader giftLoader = new GiftResLoader();
        for (MallProp prop:this.propList) {
            if ((!TextUtils.isEmpty(prop.getAnimation_url()))) {
                GiftResInfo giftInfo = GiftResLoader.getInstance().getResInfo(prop.getItem_id());
                // A prop counts as missing when there is no info for its item id or the info's
                // path is empty.
                if (giftInfo == null || TextUtils.isEmpty(giftInfo.getPath())) {
                    LogUtil.error(PropFragment.class.getName(), prop.getAnimation_url());
                    giftLoader.downloadGift(prop.getAnimation_url(), prop.getItem_id());
                }
            }
            String resource = prop.getResource_url();
            if (!TextUtils.isEmpty(resource)) {
                // The suffix test is case-sensitive, so a URL ending in .SVGA goes to Glide
                // instead.
                if (resource.endsWith(".svga")) {
                    String svgaPath = AvatarFrameManager.getInstance().getPath(resource);
                    if (TextUtils.isEmpty(svgaPath)) {
                        try {
                            // A string without a valid protocol, such as a bare path, throws here;
                            // it is logged and the loop moves on.
                            URL svgaURL = new URL(resource);
                            this.svgaParser.decodeFromURL(svgaURL, this.svgaCallback);
                        } catch (MalformedURLException e) {
                            LogUtil.error(PropFragment.class.getSimpleName(), e.getMessage());
                        }
                    }
                } else {
                    // DATA keeps the fetched source bytes on disk; the request follows this
                    // fragment's lifecycle and its listener consumes the result, so nothing is
                    // displayed.
                    Glide.with(this).load(resource)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .listener(new PropImageLoadListener(PropFragment.this)).preload();
                }
            }
        }
    }

    /**
     * Package-visible so the retry listeners can call it. bindFooter dismisses this dialog on any
     * subscribed event, not only the reply to this request.
     */
    final void refreshProps() {
        this.loadingDialog.show();
        switch (this.propWhose) {
            case 1001:
                // Own and store items are requested by prop type; room themes by rid alone,
                // ignoring propType.
                MallApi.getInstance().getMyItems(this.propType);
                break;
            case 1002:
                MallApi.getInstance().getItemListByType(this.propType);
                break;
            case 1003:
                MallApi.getInstance().getThemeList(this.rid);
                break;
        }
    }

    /**
     * Builds a fresh adapter from the current recommendPropList on each store reply with
     * recommendations.
     */
    public void setupBanner() {
        this.bannerAdapter = new PropBannerPagerAdapter(this.recommendPropList);
        this.mAdsViewpager.setAdapter(this.bannerAdapter);
        this.mIndicator.setDotSize(DensityUtils.dp(2.5F), DensityUtils.dp(15.0F));
        this.mIndicator.setViewPager(this.mAdsViewpager);
        this.mAdsViewpager.setOnPageClickListener(new BannerPageClickListener(PropFragment.this));
        // With more than one page it jumps to the first without animation.
        if (this.bannerAdapter.getCount() > 1) {
            this.mAdsViewpager.setCurrentItem(0, false);
        }
        this.mAdsViewpager.startAutoScroll(5000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 8003, 8004 and 8009 carry lists for own items, store and room themes; the other five
        // codes only trigger a reload.
        EventBus.getDefault().subscribe(this, new int[]{8003, 8004, 8009, 8006, 8007, 8010, 8013, 8008});
        this.initViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prop, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing before unbinding keeps bindFooter from touching view fields that unbind
        // sets to null.
        EventBus.getDefault().unsubscribe(this);
        this.unbinder.unbind();
        this.unbinder = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * These lazy-load hooks only defer to the base class; loading is driven by onVisibleChanged.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStartVisible() {
        super.onStartVisible();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onStopVisible() {
        super.onStopVisible();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        // Each change to visible reloads, so returning to a tab fetches again; becoming hidden
        // does nothing, and the base implementation is not called.
        if (isVisibleToUser) {
            this.refreshProps();
        }
    }

    @Override
    public void onRefresh() {
        this.refreshProps();
    }

    /**
     * Must run before onActivityCreated, since initViews reads these values; a null bundle throws
     * here.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        this.propType = args.getInt("prop_type");
        this.propWhose = args.getInt("prop_whose");
        this.rid = args.getInt("rid");
    }

    @Override
    public void onPropClick(MallProp prop) {
        // Room themes send the theme id and store item id along with type, source and rid.
        if (this.propWhose == 1003) {
            this.startActivity((new Intent(this.getContext(), PropDetailsActivity.class))
                    .putExtra("prop_type", this.propType)
                    .putExtra("prop_whose", this.propWhose)
                    .putExtra("rid", this.rid)
                    .putExtra("theme_id", prop.getId())
                    .putExtra("store_item_id", prop.getStore_item_id()));
        } else if (this.propWhose == 1001) {
            // Own items send the whole MallProp, which therefore goes through the Parcelable or
            // Serializable extra overload.
            this.startActivity(new Intent(this.getContext(), PropDetailsActivity.class)
                    .putExtra("prop_whose", this.propWhose)
                    .putExtra("prop", prop)
                    .putExtra("prop_type", this.propType));
        } else if (this.propWhose == 1002) {
            // Store items send only the store item id; any other source opens nothing.
            this.startActivity(new Intent(this.getContext(), PropDetailsActivity.class)
                    .putExtra("prop_whose", this.propWhose)
                    .putExtra("store_item_id", prop.getStore_item_id())
                    .putExtra("prop_type", this.propType));
        }

    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Every subscribed event dismisses the dialog and stops the spinner first, including
        // replies this tab then ignores.
        this.loadingDialog.dismiss();
        this.mRefreshLayout.setRefreshing(false);
        switch (event.code) {
            // showToast selects the branch that reads the payload. Unlike 8003 and 8004 there is
            // no source or type check, so every subscribed tab applies room themes, and no images
            // are preloaded.
            case 8009:
                if (event.showToast) {
                    MallRoomThemes roomThemes = (MallRoomThemes) event.extraB;
                    if (roomThemes != null) {
                        // On an empty or null list setProps is skipped, so the adapter keeps the
                        // previous list while the view is hidden.
                        this.propList = roomThemes.getRoom_themes();
                        if (this.propList != null && this.propList.size() != 0) {
                            this.mRvProp.setVisibility(View.VISIBLE);
                            this.mNoDataView.setVisibility(View.GONE);
                            this.propAdapter.setProps(this.propList);
                            this.propAdapter.notifyDataChanged();
                        } else {
                            this.mRvProp.setVisibility(View.GONE);
                            this.mNoDataView.setVisibility(View.VISIBLE);
                            this.mNoDataView.showEmpty();
                        }
                    } else {
                        this.mRvProp.setVisibility(View.GONE);
                        this.mNoDataView.setVisibility(View.VISIBLE);
                        this.mNoDataView.showEmpty();
                    }
                } else {
                    // netInvalid picks the network error view over the server message; a new retry
                    // listener replaces any earlier one.
                    if (event.netInvalid) {
                        this.mNoDataView.showNetworkError();
                    } else {
                        this.mNoDataView.setErrorMsg(event.errorMessage);
                    }
                    this.mRvProp.setVisibility(View.GONE);
                    this.mNoDataView.setVisibility(View.VISIBLE);
                    this.mNoDataView.setOnClickListener(new RoomThemeRetryListener(this));
                }
                break;
            // Carries MallCenterProps, with the requested type in extraA. Only a store tab of
            // that type applies this list.
            case 8004:
                // The check runs before the success test, so error replies for other tabs are
                // ignored too. extraA must be an Integer equal to the type: for type 3, extraA 3
                // is applied, while 4, a Long 3 or null is ignored.
                if (this.propWhose != 1002 || !Integer.valueOf(this.propType).equals(event.extraA)) {
                    break;
                }
                if (event.showToast) {
                    MallCenterProps centerProps = (MallCenterProps) event.extraB;
                    if (centerProps != null) {
                        this.propList = centerProps.getItem_list();
                        this.recommendPropList = centerProps.getRecommend_item_list();
                        if (this.propList != null && this.propList.size() != 0) {
                            this.mRvProp.setVisibility(View.VISIBLE);
                            this.mNoDataView.setVisibility(View.GONE);
                            this.propAdapter.setProps(this.propList);
                            this.propAdapter.notifyDataChanged();
                            this.loadPropImages();
                        } else {
                            this.mRvProp.setVisibility(View.GONE);
                            this.mNoDataView.setVisibility(View.VISIBLE);
                            this.mNoDataView.showEmpty();
                        }
                        // The banner depends only on recommendations, so it can show above an
                        // empty item list.
                        if (this.recommendPropList != null && this.recommendPropList.size() != 0) {
                            this.mClPropCenterBanner.setVisibility(View.VISIBLE);
                            this.setupBanner();
                        } else {
                            this.mClPropCenterBanner.setVisibility(View.GONE);
                        }
                    } else {
                        this.mClPropCenterBanner.setVisibility(View.GONE);
                        this.mRvProp.setVisibility(View.GONE);
                        this.mNoDataView.setVisibility(View.VISIBLE);
                        this.mNoDataView.showEmpty();
                    }
                } else {
                    // On failure the banner keeps whatever visibility the last reply gave it.
                    if (event.netInvalid) {
                        this.mNoDataView.showNetworkError();
                    } else {
                        this.mNoDataView.setErrorMsg(event.errorMessage);
                    }
                    this.mRvProp.setVisibility(View.GONE);
                    this.mNoDataView.setVisibility(View.VISIBLE);
                    this.mNoDataView.setOnClickListener(new CenterRetryListener(this));
                }
                break;
            case 8003:
                if (event.showToast) {
                    MallPersonalityProps personalityProps = (MallPersonalityProps) event.extraB;
                    if (personalityProps != null) {
                        // Ignore results that belong to another prop type tab; store tabs ignore them all
                        if (this.propWhose != 1001 || personalityProps.getSelected_item_type() != this.propType) {
                            return;
                        }
                        // Empties the old list object in place; the adapter still holds it, so if
                        // the new list is empty the adapter is left with an empty list.
                        if (this.propList != null) {
                            this.propList.clear();
                        }
                        this.propList = personalityProps.getItem_list();
                        if (this.propList != null && this.propList.size() != 0) {
                            this.mRvProp.setVisibility(View.VISIBLE);
                            this.mNoDataView.setVisibility(View.GONE);
                            this.propAdapter.setProps(this.propList);

                            this.propAdapter.notifyDataChanged();
                            this.loadPropImages();
                        } else {
                            this.mRvProp.setVisibility(View.GONE);
                            this.mNoDataView.setVisibility(View.VISIBLE);
                            this.mNoDataView.showEmpty();
                        }
                    } else {
                        // A null payload cannot be matched to a tab, so every subscribed tab shows
                        // the empty view; error replies below likewise reach all tabs.
                        this.mRvProp.setVisibility(View.GONE);
                        this.mNoDataView.setVisibility(View.VISIBLE);
                        this.mNoDataView.showEmpty();
                    }
                } else {
                    if (event.netInvalid) {
                        this.mNoDataView.showNetworkError();
                    } else {
                        this.mNoDataView.setErrorMsg(event.errorMessage);
                    }
                    this.mRvProp.setVisibility(View.GONE);
                    this.mNoDataView.setVisibility(View.VISIBLE);
                    this.mNoDataView.setOnClickListener(new PersonalityRetryListener(this));
                }
                break;
            // These codes reload only when showToast is set; refreshProps then shows the dialog
            // again right after it was dismissed above.
            case 8006:
            case 8007:
            case 8008:
            case 8010:
            case 8013:
                if (event.showToast) {
                    this.refreshProps();
                }
                break;
        }

    }
}
