/*
 * Builds the gift panel: a tab indicator bound to a ViewPager of GiftViewPage pages, a count
 * popup, and balance and coin labels. onFinishInflate builds the gift, noble and pack pages.
 * setType then inserts or removes the activity, clan and week-star pages for the chosen giftType
 * and refreshes the pager and tabs. registerListeners subscribes to EventBus and ConfigCache,
 * whose gift lists are pushed into the pages only when their type matches giftType. A tap on a
 * grid item flows through onGiftSelected to selectPage, selectGift and resetAmount, and the chosen
 * gift and count are posted as an EventBus event 6501. The pages and titles lists are kept
 * index-aligned throughout.
 */
package com.quavovo.hsing.ui.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.GiftResManager;
import com.quavovo.hsing.adapter.ViewListPagerAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.LuckyBoxGiftItem;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.LifecycleListener;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.json.JSONObject;

public class GiftInputLayout extends RelativeLayout implements LifecycleListener, View.OnClickListener,
        PopupWindow.OnDismissListener, ConfigCache.GiftListener, ViewPager.OnPageChangeListener, EventBus.Subscriber,
        GiftViewPage.GiftActionCallback {

    /**
     * This reads its tabs through GiftTabAdapter, so it needs notifyDataSetChanged whenever pages
     * or titles change.
     */
    private CommonNavigator navigator;

    protected GiftCallback callback;
    protected TextView giftCountView;
    protected TextView sendButton;
    protected ImageView countArrow;
    protected ConstraintLayout sendContainer;
    protected TextView balanceView;
    protected TextView coinView;
    /**
     * This index points into whichever quantity array is currently in use. Every path that swaps
     * the array resets it to 0.
     */
    protected int amountIndex;
    /**
     * Parallel to titles: every insert or remove is applied to both lists at the same index.
     */
    List<GiftViewPage> pages;
    List<String> titles;
    protected ViewPager viewPager;
    protected GiftCountPopWindow amountPopup;
    protected GiftViewPage normalPage;
    protected GiftViewPage activityPage;
    protected GiftViewPage clanPage;
    protected GiftViewPage noblePage;
    protected GiftViewPage packPage;
    protected GiftViewPage weekStarPage;
    protected Activity activity;
    private ViewListPagerAdapter<GiftViewPage> pagerAdapter;
    /**
     * Values 0, 1 and 2 pick the quantity arrays, the extra pages, the gift requests, the report
     * labels and the suffix of the new-badge preference keys.
     */
    private int giftType;
    private boolean pkMode;
    private boolean sendMultiUser;
    protected Drawable downDrawable;
    protected Drawable upDrawable;
    protected Context context;
    private GiftViewPage currentPage;
    /**
     * Holds a gift id to jump to after loading. scrollToGift ignores the default -1, as it ignores
     * any id of 0 or below.
     */
    private int autoSelectGift = -1;
    MagicIndicator tabIndicator;
    ImageView normalNewIcon;
    ImageView activeNewIcon;
    ImageView clanNewIcon;
    ImageView nobleNewIcon;
    ImageView packNewIcon;
    /**
     * This is null when nothing is selected, including after the same gift is tapped a second
     * time.
     */
    private FriendsSongMenuGiftItem selectedGift;

    /**
     * applyTabLayouts reads these entries keyed by page type.
     */
    final SparseArray<int[]> tabOffsets = new SparseArray<>();

    public GiftInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * giftType 1 or 2 uses priceTiers, and any other value uses batchQuantities.
     */
    private int[] getAmounts() {
        if (giftType == 1 || giftType == 2) {
            return ConfigCache.priceTiers;
        } else {
            return ConfigCache.batchQuantities;
        }
    }

    /**
     * Needs selectedGift to be non-null, which onClick checks before calling. A gift with mId 0
     * takes presetQuantities, a global gift takes repeatCounts and also switches the popup to
     * those counts, and any other gift takes the type's amounts. amountIndex must be within the
     * chosen array.
     */
    private int getGiftCount() {
        int count;
        if (selectedGift.mId == 0) {
            count = ConfigCache.presetQuantities[amountIndex];
        } else if (selectedGift.isGlobalGift()) {
            amountPopup.setCustomCount(ConfigCache.repeatCounts);
            count = ConfigCache.repeatCounts[amountIndex];
        } else {
            count = getAmounts()[amountIndex];
        }
        return count;
    }

    private void refreshNewIcons() {
        // The keys carry giftType as a suffix, so giftType 1 reads "common_gift_new_song1" and
        // each panel type keeps its own badges.
        boolean song = SettingsStore.getInstance().getBoolean("common_gift_new_song" + giftType, false);
        boolean ng = SettingsStore.getInstance().getBoolean("noble_gift_new_song" + giftType, false);
        normalNewIcon.setVisibility(song ? VISIBLE : GONE);
        nobleNewIcon.setVisibility(ng ? VISIBLE : GONE);
    }

    private void initTabs() {
        // The order here must match the page order built in initViews: gift, noble, pack.
        titles = new ArrayList<>();
        titles.add(HSingApplication.getResString(R.string.gift));
        titles.add(HSingApplication.getResString(R.string.noble));
        titles.add(HSingApplication.getResString(R.string.pack));
        tabIndicator = findViewById(R.id.tab_layout);
        navigator = new CommonNavigator(context);
        navigator.setAdapter(new GiftTabAdapter(this));
        tabIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    private void initViews() {
        sendContainer = findViewById(R.id.send_container);
        giftCountView = findViewById(R.id.bottom_layout_gift_count_dct);
        sendButton = findViewById(R.id.bottom_layout_send_gift_tv);
        countArrow = findViewById(R.id.count_arrow);
        sendContainer.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // The popup reports its count buttons to this view's onClick, which handles them as ids 0
        // to 4.
        amountPopup = new GiftCountPopWindow(getContext(), this);
        amountPopup.setOnDismissListener(this);
        amountPopup.setCounts(getAmounts());

        // Runs while giftType is still its default 0, so the label shows batchQuantities[0] until
        // a later reset.
        giftCountView.setText(String.valueOf(getAmounts()[amountIndex]));
        balanceView = findViewById(R.id.gift_input_head_balance_tv);
        balanceView.setOnClickListener(this);
        coinView = findViewById(R.id.gift_input_head_coin_tv);
        coinView.setOnClickListener(this);
        setBalance(UserInfoManager.getInstance().getCurrentUser().balance);
        setCoin(UserInfoManager.getInstance().getCurrentUser().coin);

        viewPager = findViewById(R.id.view_pager);

        pages = new ArrayList<>();
        // Page types are 1 for normal, 2 for noble and 3 for pack; setType adds 5 for activity, 4
        // for clan and 7 for week star. Each page records the giftType current at creation, which
        // is still 0 here.
        normalPage = createPage(1);
        pages.add(normalPage);
        noblePage = createPage(2);
        pages.add(noblePage);
        packPage = createPage(3);
        packPage.setNoDataText(HSingApplication.getResString(R.string.no_pack_gift));
        pages.add(packPage);
        initTabs();

        pagerAdapter = new ViewListPagerAdapter<>(pages);
        viewPager.setAdapter(pagerAdapter);
        // Setting the limit to the page count keeps every page alive when switching tabs.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);

        normalNewIcon = findViewById(R.id.normal_gift_new_iv);
        activeNewIcon = findViewById(R.id.active_gift_new_iv);
        clanNewIcon = findViewById(R.id.clan_gift_new_iv);
        nobleNewIcon = findViewById(R.id.noble_gift_new_iv);
        packNewIcon = findViewById(R.id.pack_gift_new_iv);
        addIndicatorLayoutListener();
    }

    private void addIndicatorLayoutListener() {
        // Attached to the indicator's global layouts, so it runs once the tabs have real
        // positions.
        tabIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new IndicatorLayoutListener(this));
    }

    // 周星礼物页面
    private void addWeekStarPage() {
        // The null check stops repeated setType calls from inserting the page twice. For type 1
        // with the clan page the order becomes gift, activity, week star, noble, clan, pack.
        if (weekStarPage == null) {
            weekStarPage = createPage(7);
            pages.add(2, weekStarPage);
            titles.add(2, HSingApplication.getResString(R.string.week_star));
        }
    }

    public int getAutoSelectGift() {
        return autoSelectGift;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Ids 0 to 4 are the popup's count buttons, and each id doubles as the new amountIndex.
        int id = v.getId();
        switch (id) {
            case R.id.gift_input_head_balance_tv:
            case R.id.gift_input_head_coin_tv:
                ActivityLauncher.startRecharge(activity, "礼物面板");
                if (giftType == 0) {
                    ReportUtil.reportEventType("work_beancout_topay","");
                    ReportUtil.setViewContent(v, "作品页-送礼浮层-点进钱包");
                } else if (giftType == 1) {
                    ReportUtil.setViewContent(v, "K房页面-送礼浮层-点进钱包");
                }
                break;
            case R.id.send_container:
                // The popup opens only when not sending to several users, and either no gift is
                // selected, or the gift is (resource_idx 0 with an empty resource_new, or global),
                // is not a free ticket in PK mode, and is not a lucky box.
                if ((selectedGift == null || (selectedGift.resource_idx == 0 && TextUtils.isEmpty(selectedGift.resource_new)
                        || selectedGift.isGlobalGift()) && (!pkMode || !selectedGift.isFreeTicket())
                        && !(selectedGift instanceof LuckyBoxGiftItem)) && !sendMultiUser) {
                    // Offsets are given in dp and converted to pixels. The vertical offset adds
                    // the navigation bar height so the popup sits above it.
                    int xoff = DensityUtils.dp2px(84.48F);
                    int gravity = Gravity.BOTTOM | Gravity.END;
                    if (AppUrls.isGosingVariantChecked()) {
                        gravity = Gravity.BOTTOM | Gravity.START;
                    }
                    amountPopup.showAtLocation(activity.getWindow().getDecorView(), gravity, xoff, DensityUtils.dp2px(43.68F) + DensityUtils
                            .getNavigationBarHeight(context));
                    // The arrow points down while the popup is open, and onDismiss restores the up
                    // arrow. downDrawable must already be loaded by registerListeners.
                    setCountDrawable(downDrawable);
                }
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // 隐藏选择框
                if (amountPopup != null) {
                    amountPopup.dismiss();
                }
                // The break only leaves the switch, so the click is still tracked below.
                if (selectedGift == null) {
                    AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.please_select_gift));
                    break;
                }
                int count = 1;
                // Each count button must carry an Integer tag, or the unboxing throws. Tag 1
                // resets instead of sending.
                if ((Integer) v.getTag() == 1) {
                    callback.onReset();
                } else {
                    if (giftCountView != null) {
                        amountIndex = v.getId();
                        count = getGiftCount();
                        giftCountView.setText(String.valueOf(count));
                    }
                    // The payload is the count itself, not the index, and stays 1 if giftCountView
                    // is missing.
                    sendGift(count);
                }
                break;
        }
        // Runs for every click, including the early break when no gift is selected.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unsubscribe(this);
        ConfigCache.getInstance().removeListener(this);
        activity = null;
        autoSelectGift = -1;
    }

    @Override
    public void onDismiss() {
        setCountDrawable(upDrawable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAutoSelectGift(int autoSelectGift) {
        this.autoSelectGift = autoSelectGift;
    }

    /**
     * balanceView is assigned in initViews; updateBalances is the variant that tolerates calls
     * before that.
     */
    public void setBalance(int balance) {
        balanceView.setText(String.valueOf(balance));
    }

    public void setCallback(GiftCallback callback) {
        this.callback = callback;
    }

    public void setCoin(int coin) {
        coinView.setText(String.valueOf(coin));
    }

    protected void setCountDrawable(Drawable drawable) {
        if (countArrow != null) {
            // Bounds come from the drawable's minimum size, and the drawable must be non-null.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            countArrow.setImageDrawable(drawable);
        }
    }

    public void setPKMode(boolean PKMode) {
        this.pkMode = PKMode;
        if (pkMode) {
            sendButton.setText(ResourceHelper.getInstance().getString(R.string.vote));
        } else {
            sendButton.setText(ResourceHelper.getInstance().getString(R.string.give));
        }
    }

    public void setSendMultiUser(boolean sendMultiUser) {
        // Besides resetting the count, this posts a 6501 event through resetAmount.
        this.sendMultiUser = sendMultiUser;
        resetAmount();
    }

    /**
     * Each call re-reads the quantity array for the new type and adjusts the pages. Type 2 removes
     * the clan page and keeps any activity page added earlier. Types outside 0 to 2 change only
     * the popup counts.
     */
    public void setType(int type) {
        this.giftType = type;
        // 每种送礼浮层的配置不同 需要重新设置
        amountPopup.setCounts(getAmounts());
        switch (giftType) {
            case 0:
                addActivityAndClanPages();
                break;
            case 1:
                addActivityAndClanPages();
                addWeekStarPage();
                break;
            case 2:
                if (clanPage != null) {
                    // The title index is looked up before the page is removed, so both lists lose
                    // the same position.
                    titles.remove(pages.indexOf(clanPage));
                    pages.remove(clanPage);
                    clanPage = null;
                }
                break;
        }
        // The pager adapter, the offscreen limit and the tab navigator all have to see the new
        // page count.
        pagerAdapter.onDataChanged();
        // every page, the added ones too, stays attached while switching tabs
        viewPager.setOffscreenPageLimit(pages.size());
        navigator.notifyDataSetChanged();
    }

    private void addActivityAndClanPages() {
        if (activityPage == null) {
            activityPage = createPage(5);
            pages.add(1, activityPage);
            titles.add(1, HSingApplication.getResString(R.string.activity));
        }
        // The clan page is added only for some app flavors. Because it is inserted after the
        // activity page, the order becomes gift, activity, noble, clan, pack.
        if (AppFlavor.isNotIndiaOrGosing() && clanPage == null) {
            clanPage = createPage(4);
            pages.add(3, clanPage);
            titles.add(3, HSingApplication.getResString(R.string.clan));
        }
    }

    /**
     * For each recorded tab offset, attaches a layout listener to the new-badge icon of that page
     * type and requests a layout so it fires. Keys map 1 to normal, 2 to noble, 3 to pack, 4 to
     * clan and 5 to activity; other keys, such as week star's 7, are skipped. Every listener gets
     * the same radius of 11.4dp in pixels.
     */
    final void applyTabLayouts() {
        int radius = DensityUtils.dp2px(11.4f);
        final SparseArray<int[]> offsets = tabOffsets;
        for (int i = 0; i < offsets.size(); i++) {
            final int pos = offsets.keyAt(i);
            final int[] xy = offsets.get(pos);
            switch (pos) {
                case 1:
                    normalNewIcon.addOnLayoutChangeListener(new FirstImageLayoutListener(this, xy, radius));
                    normalNewIcon.requestLayout();
                    break;
                case 2:
                    nobleNewIcon.addOnLayoutChangeListener(new FourthImageLayoutListener(this, xy, radius));
                    nobleNewIcon.requestLayout();
                    break;
                case 3:
                    packNewIcon.addOnLayoutChangeListener(new FifthImageLayoutListener(this, xy, radius));
                    packNewIcon.requestLayout();
                    break;
                case 4:
                    clanNewIcon.addOnLayoutChangeListener(new ThirdImageLayoutListener(this, xy, radius));
                    clanNewIcon.requestLayout();
                    break;
                case 5:
                    activeNewIcon.addOnLayoutChangeListener(new SecondImageLayoutListener(this, xy, radius));
                    activeNewIcon.requestLayout();
                    break;
                default:
                    break;
            }
        }
    }

    public void updateBalances(int coin, int balance) {
        // Both labels exist only after inflation, so earlier calls are ignored.
        if (coinView != null && balanceView != null) {
            setCoin(coin);
            setBalance(balance);
        }
    }

    public void registerListeners() {
        // Only code 6202 reaches bindFooter from this subscription.
        EventBus.getDefault().subscribe(this, new int[]{6202});
        //注册gift回调监听
        ConfigCache.getInstance().addListener(this);
        // A missing network only shows a toast, and registration still goes ahead.
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(context, ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
        }
        // The arrow drawables are loaded here, so the popup and setCountDrawable depend on this
        // call having run.
        downDrawable = getResources().getDrawable(R.drawable.down_more);
        upDrawable = getResources().getDrawable(R.drawable.up_more);
        setCountDrawable(upDrawable);
    }

    public void refreshPackPage() {
        packPage.onGiftBlocked();
    }

    public void sendGift(int amountIndex) {
        // When no gift is selected, both fields are null so receivers see the selection cleared.
        // The payload carries a count in the calls shown: resetAmount, the popup buttons, and 0
        // from onGiftBlocked.
        EventBus.BusEvent event = new EventBus.BusEvent(6501);
        if (selectedGift != null) {
            event.extraA = selectedGift;
            event.payload = amountIndex;
        } else {
            event.extraA = null;
            event.payload = null;
        }
        EventBus.getDefault().post(event);
    }

    public void refreshGiftData() {
        // Each type requests its own list plus the knapsack gifts for that type; other values
        // request nothing. The load callbacks below drop results whose type differs from giftType.
        switch (giftType) {
            case 0:
                ConfigCache.getInstance().requestGiftList();
                ConfigCache.getInstance().requestKnapsackGifts(giftType);
                break;
            case 1:
                ConfigCache.getInstance().requestKtvGifts(true);
                ConfigCache.getInstance().requestKnapsackGifts(giftType);
                break;
            case 2:
                ConfigCache.getInstance().requestRadioGifts(true);
                ConfigCache.getInstance().requestKnapsackGifts(giftType);
                break;
        }
    }

    public void resetState() {
        selectedGift = null;
        amountIndex = 0;
        // This always shows the type's first amount, even for gifts that use presetQuantities or
        // repeatCounts.
        giftCountView.setText(String.valueOf(getAmounts()[amountIndex]));
        for (GiftViewPage page : pages) {
            // Clipping is turned back on for every page and every grid selection is cleared.
            setClipEnabled(page, true);
            page.selectGridItem(null, 0, false);
        }
        GiftResManager.getInstance().stopAllPreviews();
        // 重置普通礼物的红点
        SettingsStore.getInstance().putBoolean("common_gift_new_song" + giftType, false);
        normalNewIcon.setVisibility(GONE);
        EventBus.BusEvent event = new EventBus.BusEvent(6506);
        event.payload = giftType;
        // The common flag was just set to false, so this flag equals the noble flag.
        event.extraB = SettingsStore.getInstance().getBoolean("common_gift_new_song" + giftType, false)
                       || SettingsStore.getInstance().getBoolean("noble_gift_new_song" + giftType, false);
        EventBus.getDefault().post(event);
    }

    public void startPages() {
        for (GiftViewPage page : pages) {
            page.refreshFirstPage();
        }
    }

    public void stopPages() {
        for (GiftViewPage page : pages) {
            page.resetFirstPage();
        }
    }

    // 滚动到指定礼物所在的页面
    public void scrollToGift(int giftId) {
        // Ids of 0 or below, including the unset -1, are ignored.
        if (giftId <= 0) {
            return;
        }

        int index = -1;
        // Pages are searched in a fixed order: pack, normal, activity, week star, clan, noble.
        // selectGiftById both finds and selects the gift, so the first match wins and later pages
        // are not checked. An id on both pack and normal lands on pack.
        if (packPage != null && packPage.selectGiftById(giftId)) {
            index = pages.indexOf(packPage);
        } else if (normalPage != null && normalPage.selectGiftById(giftId)) {
            index = pages.indexOf(normalPage);
        } else if (activityPage != null && activityPage.selectGiftById(giftId)) {
            index = pages.indexOf(activityPage);
        } else if (weekStarPage != null && weekStarPage.selectGiftById(giftId)) {
            index = pages.indexOf(weekStarPage);
        } else if (clanPage != null && clanPage.selectGiftById(giftId)) {
            index = pages.indexOf(clanPage);
        } else if (noblePage != null && noblePage.selectGiftById(giftId)) {
            index = pages.indexOf(noblePage);
        }
        if (index > -1) {
            // Jumps without smooth scrolling.
            viewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public void onAllGiftsLoaded(ArrayList<FriendsSongMenuGiftItem> normalGifts,
                                 ArrayList<FriendsSongMenuGiftItem> nobleGifts,
                                 ArrayList<FriendsSongMenuGiftItem> activityGifts,
                                 ArrayList<FriendsSongMenuGiftItem> clanGifts,
                                 ArrayList<FriendsSongMenuGiftItem> packGifts,
                                 ArrayList<FriendsSongMenuGiftItem> weekStarGifts,
                                 final int type,
                                 boolean requested) {
        // Results for another panel type are ignored.
        if (giftType != type) {
            return;
        }
        // The non-short-circuit & makes every page run updateGifts even after one returns false.
        // Auto-selection needs all of them to return true.
        boolean needAutoSelect = normalPage.updateGifts(normalGifts, type) & noblePage.updateGifts(nobleGifts, type);
        if (activityPage != null) {
            needAutoSelect &= activityPage.updateGifts(activityGifts, type);
        }
        if (this.weekStarPage != null) {
            needAutoSelect &= this.weekStarPage.updateGifts(weekStarGifts, type);
        }
        if (clanPage != null) {
            needAutoSelect &= clanPage.updateGifts(clanGifts, type);
        }

        // Runs when the load was explicitly requested or when every updated page asked for it. The
        // target comes from autoSelectGift.
        if (requested || needAutoSelect) {
            scrollToGift(autoSelectGift);
        }

        refreshNewIcons();
    }

    private GiftViewPage createPage(int pageType) {
        // Inflated with viewPager as the parent for layout params only, not attached.
        GiftViewPage page = (GiftViewPage) LayoutInflater.from(getContext()).inflate(R.layout.gift_grid_layout,
                viewPager, false);
        page.setCallback(this);
        page.setPageInfo(giftType, pageType);
        return page;
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 is always the normal page because inserts happen at index 1 or later, so
        // leaving it clears the normal badge.
        if (position != 0) {
            SettingsStore.getInstance().putBoolean("common_gift_new_song" + giftType, false);
            normalNewIcon.setVisibility(GONE);
        }

        for (int i = 0, size = pages.size(); i < size; i++) {
            GiftViewPage page = pages.get(i);
            // Clipping is off only for the page that is both shown and holding the selection, so
            // its selected cell can draw past the page bounds.
            setClipEnabled(page, i != position || page != currentPage);
        }

        HashMap<String, String> map = new HashMap<String, String>();
        // The switch uses page type rather than position, since inserted pages shift positions.
        // Type 2 also clears the noble badge, types 2 and 3 report a screen view, types 5 and 4
        // report a click, and other types report nothing.
        switch (pages.get(position).getPageType()) {
            case 2: {
                SettingsStore.getInstance().putBoolean("noble_gift_new_song" + giftType, false);
                nobleNewIcon.setVisibility(GONE);
                map.put("tabName", "贵族礼物");
                map.put("pageNo", "0");
                if (giftType == 0) {
                    map.put("$screen_name", "作品页-送礼浮层-面板曝光量");
                } else if (giftType == 1) {
                    map.put("$screen_name", "K房页面-送礼浮层-面板曝光量");
                }
                ReportUtil.trackScreenView(map);
                break;
            }
            case 3: {
                map.put("tabName", "背包");
                map.put("pageNo", "0");
                if (giftType == 0) {
                    map.put("$screen_name", "作品页-送礼浮层-面板曝光量");
                } else if (giftType == 1) {
                    map.put("$screen_name", "K房页面-送礼浮层-面板曝光量");
                }
                ReportUtil.trackScreenView(map);
                break;
            }
            case 5: {
                map.put("click_content", "点击K房礼物栏-活动tab");
                ReportUtil.trackAppClick(map);
                break;
            }
            case 4: {
                if (giftType == 0) {
                    map.put("click_content", "点击作品礼物栏-家族tab");
                } else if (giftType == 1) {
                    map.put("click_content", "点击K房礼物栏-家族tab");
                }
                ReportUtil.trackAppClick(map);
                break;
            }
        }
    }

    // 重置礼物数量
    public void resetAmount() {
        // For example, with giftType 1 and an ordinary gift, the popup gets priceTiers and the
        // label shows priceTiers[0]. A null selection falls to the last branch.
        amountIndex = 0;
        int count;
        if (this.selectedGift != null && this.selectedGift.mId == 0) {
            amountPopup.setCounts(ConfigCache.presetQuantities);
            count = ConfigCache.presetQuantities[amountIndex];
        } else if (this.selectedGift != null && this.selectedGift.isGlobalGift()) {
            amountPopup.setCustomCount(ConfigCache.repeatCounts);
            count = ConfigCache.repeatCounts[amountIndex];
        } else {
            amountPopup.setCounts(getAmounts());
            count = getAmounts()[amountIndex];
        }
        if (giftCountView != null) {
            giftCountView.setText(String.valueOf(count));
        }
        // The reset count is always posted, so a deselection also sends a 6501 event with a null
        // gift.
        sendGift(count);
    }

    @Override
    public void onGiftsLoaded(ArrayList<FriendsSongMenuGiftItem> normalGifts, ArrayList<FriendsSongMenuGiftItem> nobleGifts,
                              ArrayList<FriendsSongMenuGiftItem> activityGifts, ArrayList<FriendsSongMenuGiftItem> clanGifts,
                              int type) {

        // Results for another panel type are ignored. Unlike onAllGiftsLoaded, this never
        // auto-selects and does not touch the week-star page.
        if (giftType != type) {
            return;
        }
        normalPage.updateGifts(normalGifts, type);
        noblePage.updateGifts(nobleGifts, type);
        if (activityPage != null) {
            activityPage.updateGifts(activityGifts, type);
        }
        if (clanPage != null) {
            clanPage.updateGifts(clanGifts, type);
        }
        refreshNewIcons();
    }

    private void setClipEnabled(ViewGroup viewGroup, boolean enabled) {
        // Turning both off lets child drawing reach outside the group and its padding.
        viewGroup.setClipChildren(enabled);
        viewGroup.setClipToPadding(enabled);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        switch (event.code) {
            case 6202:
                // The payload must be an Integer type, or the cast fails.
                int type = (int) event.payload;
                if (giftType != type) {
                    return;
                }
                // The showToast flag decides whether the pack list in extraB replaces the pack
                // page contents.
                if (event.showToast) {
                    ArrayList<FriendsSongMenuGiftItem> packGifts =
                            (ArrayList<FriendsSongMenuGiftItem>) event.extraB;
                    packPage.updateGifts(packGifts, type);
                }
                break;
        }
    }

    @Override
    public void onGiftSent(int errno, JSONObject result, int giftId, int giftItemCount,
                           int multi, int totalByScore) {
    }

    @Override
    public void onGiftBlocked() {
        // resetState clears selectedGift first, so the following event carries a null gift and
        // payload.
        resetState();
        sendGift(0);
    }

    @Override
    public void onGiftSelected(GiftViewPage page, GiftInputGridView gridView,
                               int i, FriendsSongMenuGiftItem giftItem, boolean playing) {

        // The order matters: resetAmount reads the selectedGift that selectGift has just set.
        this.selectPage(page, gridView, i, playing);
        this.selectGift(giftItem, playing);
        // 每次选中新的礼物 需要重置数量状态
        resetAmount();
    }

    /**
     * The tapped page gets clipping off and the grid item, and every other page is cleared. If
     * page is not in pages, all pages are cleared and currentPage keeps its old value.
     */
    public void selectPage(GiftViewPage page, GiftInputGridView gridView, int i, boolean playing) {
        for (GiftViewPage p : pages) {
            if (p == page) {
                this.currentPage = page;
                setClipEnabled(p, false);
                p.selectGridItem(gridView, i, playing);
            } else {
                setClipEnabled(p, true);
                p.selectGridItem(null, 0, playing);
            }
        }
    }

    public void selectGift(FriendsSongMenuGiftItem giftItem, boolean playing) {
        boolean change;
        // Tapping a new id selects it. Tapping the same id again clears the selection for ordinary
        // gifts, while lucky boxes with a matching id are compared with equals: equal ones clear,
        // different ones replace.
        if (this.selectedGift == null || this.selectedGift.mId != giftItem.mId) {
            change = true;
            this.selectedGift = giftItem;
        } else {
            if (!(giftItem instanceof LuckyBoxGiftItem)) {
                change = false;
                this.selectedGift = null;
            } else {
                if (((LuckyBoxGiftItem) this.selectedGift).equals((LuckyBoxGiftItem) giftItem)) {
                    this.selectedGift = null;
                    change = false;
                } else {
                    this.selectedGift = giftItem;
                    change = true;
                }
            }
        }
        // When playing is true, the gift is selected regardless of the toggle above.
        if (playing) {
            this.selectedGift = giftItem;
            change = true;
        }
        if (this.callback != null) {
            // The second argument is the change flag, true when a gift is now selected.
            callback.onGiftSelected(giftItem, change);
        }
    }

    /**
     * Scroll progress is unused; only onPageSelected reacts to paging.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * onReset is called by the popup button tagged 1. onGiftSelected receives the change flag
     * computed in selectGift.
     */
    public interface GiftCallback {

        void onReset();

        void onGiftSelected(FriendsSongMenuGiftItem selectedGift, boolean playing);
    }

}
