/*
 * Pages a gift list across a ViewPager of GiftInputGridView grids, eight gifts per page, with a
 * dot indicator and an empty-state view. updateGifts filters the incoming list and does nothing
 * more if it matches the current one. Otherwise it copies the list into gifts, reuses, adds or
 * trims grids, and resets to page 0. Both a tap and a programmatic selection go through
 * handleGiftClick, which maps the page and position back to an index in gifts and rejects tickets,
 * gifts with unloaded resources and special gift types. Any other gift goes to the callback, which
 * can call selectGridItem to highlight it; onPageSelected tracks the current page and reports each
 * page view.
 */
package com.quavovo.hsing.ui.gift;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.ViewListPagerAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.GiftResLoader;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ResourceManager;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class GiftViewPage extends RelativeLayout implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
    /**
     * This list is shared with the pager adapter built in initViews, so any change to it must be
     * followed by adapter.onDataChanged.
     */
    final List<GiftInputGridView> gridViews = new ArrayList<>();
    private ViewListPagerAdapter<GiftInputGridView> adapter;
    private ViewPager pager;
    private final Context context;

    /**
     * Page last reported through onPageSelected; handleGiftClick uses it to turn a grid position
     * into an index into gifts.
     */
    private int currentPage;
    /**
     * Set by setPageInfo: pageType 1, 2 or 3 picks the reported tab name, and screenType 0 or 1
     * picks the reported screen name.
     */
    private int pageType;
    private int screenType;

    /**
     * Grid last passed to selectGridItem; onGiftBlocked redraws it.
     */
    private GridView selectedGridView;

    private GiftActionCallback callback;

    private NoDataView2 noDataView;

    //添加列表显示的礼物
    private final List<FriendsSongMenuGiftItem> gifts = new ArrayList<>();

    private MagicIndicator indicator;
    private CommonNavigator navigator;

    public interface GiftActionCallback {
        void onGiftSelected(GiftViewPage owner, GiftInputGridView gridView, int adapterPosition, FriendsSongMenuGiftItem giftItem, boolean shouldReportExposure);
        void onGiftBlocked();
    }

    /**
     * Only shrinks the list: grids past index count are removed one at a time and reset, so 5
     * grids with count 3 remove index 3 twice; setGiftItems adds any missing grids.
     */
    private void sizeViewPages(List<GiftInputGridView> list, int count) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.size() > count) {
            while (list.size() > count) {
                GiftInputGridView view = list.remove(count);
                view.reset();
            }
        }
    }

    private void updateIndicator() {
        indicator.setVisibility(VISIBLE);
        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        // Width is 8.64dp per page, converted to pixels before the multiply, so 3 pages give three
        // times that width; a single page collapses the indicator to zero width.
        params.width = gridViews.size() > 1 ? DensityUtils.dpToPx(8.64f) * gridViews.size() : 0;
        indicator.setLayoutParams(params);
        navigator.notifyDataSetChanged();
    }

    /**
     * Runs from onFinishInflate, so the pager, the indicator and the no-data view must already
     * exist in the inflated layout.
     */
    private void initViews() {
        pager = (ViewPager) findViewById(R.id.chat_bottombar_page);
        //界面裁剪这里屏蔽
        pager.setClipChildren(false);
        pager.setClipToPadding(false);
        pager.addOnPageChangeListener(this);

        adapter = new ViewListPagerAdapter<>(gridViews);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        //礼物指引横杠
        initIndicator();
        noDataView = (NoDataView2) findViewById(R.id.no_data);
        noDataView.setRootBackgroundColor(R.color.transparent);
        noDataView.setNoDataText(HSingApplication.getAppString(R.string.no_data));
        noDataView.setBackgroundImg(R.drawable.load_gift_no_data);
        // The empty state starts visible and stays visible until setGiftItems receives a non-empty
        // list.
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * ViewPagerHelper.bind needs the pager, so this must run after pager is found in initViews.
     */
    private void initIndicator() {
        indicator = (MagicIndicator) findViewById(R.id.chat_bottombar_pointer_layout);

        navigator = new CommonNavigator(context);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new GiftPageIndicatorAdapter(this));
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, pager);
    }

    private void refreshPages() {
        updateIndicator();

        adapter.onDataChanged();
        // Every rebuild of the pages returns the pager to the first page.
        pager.setCurrentItem(0);
    }

    //设置礼物
    private void setGiftItems(List<FriendsSongMenuGiftItem> list) {
        if (list == null) return;

        final int total = list.size();
        // The page count is the ceiling of total/8: 19 gifts leave remain 3, giving 2 + 1 = 3
        // pages; 16 gifts give exactly 2, and 0 gifts give none and show the empty view.
        final int remain = total % 8;
        noDataView.setVisibility(total == 0 ? View.VISIBLE : View.GONE);

        // 每页8个礼物
        final int count = total / 8 + (remain == 0 ? 0 : 1);
        sizeViewPages(gridViews, count);

        // Existing grids are reused in place; only extra pages get new grids, each registered with
        // this view as its item click listener.
        for (int i = 0; i < count; ++i) {
            List<FriendsSongMenuGiftItem> giftItems = getPageGifts(i, list);
            if (gridViews.size() > i) {
                gridViews.get(i).setGiftItems(giftItems);
            } else {
                GiftInputGridView view = new GiftInputGridView(getContext());
                view.setOnItemClickListener(this);
                view.setGiftItems(giftItems);
                gridViews.add(view);
            }
        }
    }

    //刷新第一页
    public void refreshFirstPage() {
        // Only page 0 is touched, and its grid adapter must be a GiftGridAdapter for the cast to
        // hold.
        if (gridViews != null && gridViews.size() > 0) {
            GridView gridView = gridViews.get(0);
            ((GiftGridAdapter) gridView.getAdapter()).refreshItems();
        }
    }
    //重置第一页
    public void resetFirstPage() {
        // Follows the same rule as refreshFirstPage but calls resetItems.
        if (gridViews != null && gridViews.size() > 0) {
            GridView gridView = gridViews.get(0);
            ((GiftGridAdapter) gridView.getAdapter()).resetItems();
        }
    }

    public int getPageType() {
        return pageType;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent is cast to GiftInputGridView, the type setGiftItems registers this listener
        // on; a user tap passes false, so no exposure is reported.
        final GiftInputGridView giftView = (GiftInputGridView) parent;
        handleGiftClick(giftView, position, false);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    public void setCallback(GiftActionCallback callback) {
        this.callback = callback;
    }

    //设置没有数据
    public void setNoDataText(String text) {
        noDataView.setNoDataText(text);
    }

    /**
     * 设置页码信息
     *
     * @param type 类型。礼物，贵族等
     */
    public void setPageInfo(final int screen, final int type) {
        screenType = screen;
        pageType = type;
    }

    /**
     * 通过id选择礼物
     */
    public boolean selectGiftById(int id) {
        if(gifts == null){
            return false;
        }

        // Linear search by mId: the first match is shown, and true is returned even if
        // handleGiftClick then rejects that gift.
        for(int i = 0; i < gifts.size(); i++){
            FriendsSongMenuGiftItem friendsSongMenuGiftItem = gifts.get(i);

            if(friendsSongMenuGiftItem.mId == id){
                showGiftAt(i);
                return true;
            }
        }
        return false;
    }



    /**
     * 指定选择礼物
     */
    public void showGiftAt(int index) {
        // Index 13 maps to page 1, position 5. A non-smooth setCurrentItem makes the pager report
        // onPageSelected at once when the page changes, so currentPage matches before
        // handleGiftClick reads it.
        final int page = index / 8;
        final int position = index % 8;
        pager.setCurrentItem(page, false);
        handleGiftClick(gridViews.get(page), position, true);
    }

    private List<FriendsSongMenuGiftItem> getPageGifts(int page, List<FriendsSongMenuGiftItem> giftItems) {
        int siz = giftItems.size();
        // Returns a subList view of the given list; for example, page 2 of 19 items covers indexes
        // 16 to 18.
        int from = page * 8;
        return giftItems.subList(from, Math.min(from + 8, siz));
    }

    private void handleGiftClick(GiftInputGridView gridView, int position, boolean shouldReportExposure) {
        // The index comes from currentPage, not from the grid passed in, so page 2, position 3
        // means gifts[19]; positions past the end of the list are ignored.
        final int tempindex = currentPage * 8 + position;
        if (tempindex >= gifts.size())
            return;
        final FriendsSongMenuGiftItem gift1 = gifts.get(tempindex);
        //体验券不可用时不执行
        if (gift1.isFreeTicket() && !KRoomManager.getInstance().isCountdownFinished()) {
            // callback must be set before any click arrives; a free ticket is refused until the
            // room countdown finishes.
            callback.onGiftBlocked();
            return;
        }

        // A gift with a resource_url needs its resource_idx loaded by GiftResLoader; otherwise a
        // loading toast shows and the click is refused.
        if(!TextUtils.isEmpty(gift1.resource_url)){
            if(!GiftResLoader.getInstance().hasResource(gift1.resource_idx)){
                AppToast.showText(getContext(), ResourceHelper.getInstance().getString(R.string.resources_loading));

                callback.onGiftBlocked();
                return;
            }
        }

        if (!TextUtils.isEmpty(gift1.resource_new)) {
            // A gift with resource_new needs ResourceManager to hold its mId, unless its flag is
            // 1.
            if(!ResourceManager.getInstance().hasResource(gift1.mId) && gift1.flag != 1){
                AppToast.showText(getContext(), ResourceHelper.getInstance().getString(R.string.resources_loading));

                callback.onGiftBlocked();
                return;
            }
        }

        //全局礼物：发送事件并通知回调
        if(gift1.isGlobalGift()){
            // Global gifts are never selected: event -112 is posted, and the callback is told the
            // click was blocked.
            EventBus.getDefault().post(new EventBus.BusEvent(-112));

            callback.onGiftBlocked();

            return;
        }

        // Room red envelopes post event 6505 and return without calling either callback method.
        if (gift1.isRoomRedEnvelope()) {
            EventBus.BusEvent event = new EventBus.BusEvent(6505);
            EventBus.getDefault().post(event);

            return;
        }

        // Only gifts that pass every check above reach onGiftSelected, and position is still the
        // position within the page.
        callback.onGiftSelected(this, gridView, position, gift1, shouldReportExposure);
    }

    public void selectGridItem(GiftInputGridView gridView, int position, boolean shouldReportExposure) {
        // Only the chosen grid turns clipping off, letting its selected item draw past the grid's
        // bounds; every other grid clips again and clears its selection with -1.
        selectedGridView = gridView;
        for (GiftInputGridView giftInputGridView : gridViews) {
            if (giftInputGridView == gridView) {
                giftInputGridView.setClipChildren(false);
                giftInputGridView.setClipToPadding(false);
                giftInputGridView.selectPosition(position, shouldReportExposure);
            } else {
                // turn on clip children
                giftInputGridView.setClipChildren(true);
                giftInputGridView.setClipToPadding(true);
                // deselect the other grid views
                giftInputGridView.selectPosition(-1, shouldReportExposure);
            }
        }
    }

    public boolean updateGifts(List<FriendsSongMenuGiftItem> _gifts, int from) {
        boolean updated = false;
        if (_gifts == null) {
            return updated;
        }

        // When from is 1 and the room info has pk 0, free tickets are dropped; both filters remove
        // items from the caller's own list.
        if (from == 1) {
            if (JNI.pack.RoomFacade.getRoomInfo()!= null && JNI.pack.RoomFacade.getRoomInfo()
                    .getPropers().getPk() == 0) {
                List<FriendsSongMenuGiftItem> removeItems = new ArrayList<>();
                for (FriendsSongMenuGiftItem item : _gifts) {
                    if (item.isFreeTicket()) {
                        removeItems.add(item);
                    }
                }
                _gifts.removeAll(removeItems);
            }
        }

        // When from is 1, global gifts are also dropped if the service reports them hidden.
        if (from == 1) {
              //需要隐藏全局礼物时移除
              if(RoomModuleHub.getAgoraService().isGlobalGiftHidden()){
            List<FriendsSongMenuGiftItem> removeItems = new ArrayList<>();
            for (FriendsSongMenuGiftItem item : _gifts) {
                if (item.isGlobalGift()) {
                    removeItems.add(item);
                }
            }
            _gifts.removeAll(removeItems);
        }
         }

        //判断是否是相同的礼物
        if(isSameGifts(_gifts)){
            // An unchanged list returns false without touching the pages or the current page.
            return false;
        }else{
            updated = true;
        }

        // gifts keeps its own set of the entries, and the pages receive views into it.
        gifts.clear();
        if (_gifts.size() != 0) {
            gifts.addAll(_gifts);
        }

        // setGiftItems sizes the grids first, so refreshPages can then size the indicator and
        // reset to page 0.
        setGiftItems(gifts);
        refreshPages();

        return updated;
    }

    public void notifyPagerChanged() {
        if (adapter != null) {
            adapter.onDataChanged();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int whereSelected) {
        // The page is recorded for handleGiftClick before reporting; a pageType or screenType
        // value not listed here leaves that key out of the report.
        currentPage = whereSelected;
        HashMap<String, String> pmap = new HashMap<>();

        if (pageType == 1) {
            pmap.put("tabName", "礼物");
        } else if (pageType == 2) {
            pmap.put("tabName", "贵族礼物");
        } else if (pageType == 3) {
            pmap.put("tabName", "背包");
        }
        pmap.put("pageNo", whereSelected + "");
        if (screenType == 0) {
            pmap.put("$screen_name", "作品页-送礼浮层-面板曝光量");
        } else if (screenType == 1) {
            pmap.put("$screen_name", "K房页面-送礼浮层-面板曝光量");
        }
        ReportUtil.trackScreenView(pmap);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Child views are not available yet; they are looked up in onFinishInflate.
     */
    public GiftViewPage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Compares only size and membership, so a reordered list counts as the same and triggers no
     * refresh.
     */
    private boolean isSameGifts(List<FriendsSongMenuGiftItem> _gifts) {
        //新加入的礼物与之前的礼物一样，不刷新页面
        if(gifts != null && _gifts != null && gifts.size() == _gifts.size() && gifts.containsAll(_gifts)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Redraws the grid last chosen in selectGridItem, and does nothing before any selection has
     * been made.
     */
    public void onGiftBlocked() {
        if(selectedGridView != null && selectedGridView.getAdapter() != null){
            ((GiftGridAdapter) selectedGridView.getAdapter()).notifyDataSetChanged();
        }
    }
}
