package com.quavovo.hsing.views.popwindow;

import JNI.pack.KMicJNI;
import JNI.pack.RoomFacade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ActivityWebActivity;
import com.quavovo.hsing.activity.ClanSpaceActivity;
import com.quavovo.hsing.activity.KRoomInfoActivityNew;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.kroom.GridSpacingItemDecoration;
import com.quavovo.hsing.room.kroom.KRoomMoreItem;
import com.quavovo.hsing.room.kroom.adapter.KRoomDynamicAdapter;
import com.quavovo.hsing.room.kroom.adapter.MoreItemAdapter;
import com.quavovo.hsing.room.kroom.bean.KRoomDynamicConfig;
import com.quavovo.hsing.room.kroom.bean.KRoomPlayInfo;
import com.quavovo.hsing.room.kroom.chat.MeleePlayController;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.KroomTreasureLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Bottom menu of a K room: a five-column grid of actions with ids 201 to 207, a horizontal row of
 * activity entries, and turntable, treasure and lottery shortcuts. It stays in sync through
 * EventBus codes and the play service until unregisterListeners is called.
 */
public class KRoomMoreMenuPopup extends BasePopupWindow implements MoreItemAdapter.OnMoreItemClickListener,
        View.OnClickListener, EventBus.Subscriber, KRoomDynamicAdapter.OnDynamicClickListener, MeleePlayController.PlayStateListener {
    private OnRoomUserListener listener;
    private ArrayList<KRoomMoreItem> allItems = new ArrayList<>();
    private ArrayList<KRoomMoreItem> visibleItems = new ArrayList<>();
    private MoreItemAdapter adapter;
    private KRoomDynamicAdapter activityAdapter;

    private View contentView;
    private KRoomMoreItem muteItem;
    private KRoomMoreItem collectItem;
    private boolean collected;
    private ConstraintLayout turntableLayout;
    private ImageView turntableRed;
    private ImageView lotteryRed;
    private KroomTreasureLayout treasureLayout;

    public KRoomMoreMenuPopup(Activity activity) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.kroom_info_popup, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.showFromBottom);
        setDimBackground(false);
        registerListeners();
        // initItems has to run before initViews, because initViews builds the adapter over
        // visibleItems and refreshMuteState then edits muteItem.
        initItems();
        initViews();
    }

    private void initItems() {
        //201 清理麦位  202房间信息，203 家族 204 静音 205 分享 206 收藏 207 家族房召唤麦位
        allItems.add(new KRoomMoreItem(201, R.drawable.kroom_reset_seat, ResourceHelper.getInstance().getString(R.string.reset_seat)));
        allItems.add(new KRoomMoreItem(202, R.drawable.kroom_more_info, ResourceHelper.getInstance().getString(R.string.kroom_info1)));
        allItems.add(new KRoomMoreItem(203, R.drawable.kroom_more_family_icon, ResourceHelper.getInstance().getString(R.string.clan)));
        muteItem = new KRoomMoreItem(204, R.drawable.kroom_more_silence_icon, ResourceHelper.getInstance().getString(R.string.mute));
        allItems.add(muteItem);

        allItems.add(new KRoomMoreItem(205, R.drawable.kroom_more_share_icon, ResourceHelper.getInstance().getString(R.string.share)));
        collectItem = new KRoomMoreItem(206, R.drawable.kroom_more_collect_icon, ResourceHelper.getInstance().getString(R.string.collected));
        allItems.add(collectItem);
        Clan clan = ClanManager.getInstance().getMyClan();
        UserInfo user = UserInfoManager.getInstance().getCurrentUser();
        // The clan call item 207 is added only for a clan of level 10 or more when the current
        // user has familyRole 2. The 6801 handler in bindFooter checks the same rule.
        if (clan != null && clan.levelInfo.level >= 10 && user != null && user.familyRole == 2) {
            allItems.add(new KRoomMoreItem(207, R.drawable.kroom_more_key_call_icon, ResourceHelper.getInstance().getString(R.string.clan_key_call)));
        }
        // visibleItems starts as a full copy of allItems. refreshItems rebuilds it, and the
        // adapter reads this same list.
        visibleItems.addAll(allItems);
    }

    private void registerListeners() {
        // Each code here is handled in bindFooter. The subscription lasts until
        // unregisterListeners.
        EventBus.getDefault().subscribe(this, new int[]{
                6801,
                6146,
                6134,
                6135,
                6136,
                609
        });
        KRoomInfo info = RoomFacade.getRoomInfo();
        // The owner is not asked for the collect state, since refreshItems hides the collect item
        // 206 for the owner.
        if (info != null && RoomFacade.getMyUid() != info.getOwner()) {
            KRoomManager.getInstance().checkRoomFocus(info.getRoomId());
        }
        // Removed again in unregisterListeners.
        RoomModuleHub.getPlayService().addListener(this);
    }

    private void refreshMuteState() {
        boolean isGuideMode;
        // In an Agora room, AgoraRouter.isPlaying is used as the mute flag; otherwise the guide
        // mode of KRoomHandler is used. true shows the cancel-mute label.
        if (RoomModuleHub.getAgoraService().isAgoraRoom()) {
            isGuideMode = AgoraRouter.getInstance().isPlaying();
        } else {
            isGuideMode = KRoomHandler.getInstance().isGuideMode();
        }
        updateMuteItem(isGuideMode);
    }

    public void setListener(OnRoomUserListener listener) {
        this.listener = listener;
    }

    public void initViews() {
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_btn_container);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        adapter = new MoreItemAdapter(activity, visibleItems);
        adapter.setOnMoreItemClickListener(KRoomMoreMenuPopup.this);
        recyclerView.setAdapter(adapter);
        int padding = DensityUtils.dp2px(10.0F);
        // The last argument, 5, matches the span count of the grid layout manager.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(0, 0, padding, 0, 5));
        refreshMuteState();
        int activityType = KRoomHandler.getInstance().getKmicType();
        turntableLayout = contentView.findViewById(R.id.cl_turntable);
        // Kmic type 2 hides the turntable and type 1 shows its red dot. bindFooter applies the
        // same mapping to event 609.
        turntableLayout.setVisibility(activityType == 2 ? View.GONE : View.VISIBLE);
        turntableRed = contentView.findViewById(R.id.turntable_red);
        turntableRed.setVisibility(activityType == 1 ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.iv_turntable).setOnClickListener(this);
        treasureLayout = contentView.findViewById(R.id.iv_treasure);
        treasureLayout.setOnClickListener(this);
        contentView.findViewById(R.id.iv_lottery).setOnClickListener(this);
        lotteryRed = contentView.findViewById(R.id.lottery_red);
        // This sets only the initial state; onPlayInfoChanged and onStopped keep the dot current
        // afterwards.
        lotteryRed.setVisibility(RoomModuleHub.getPlayService().isRunning() ? View.VISIBLE : View.GONE);
        TextView turntable = contentView.findViewById(R.id.turntable);
        TextView onlineAward = contentView.findViewById(R.id.online_award);
        TextView lottery = contentView.findViewById(R.id.lottery);
        turntable.setText(HSingApplication.getResString(R.string.luck_turntable));
        onlineAward.setText(HSingApplication.getResString(R.string.online_treasure));
        lottery.setText(HSingApplication.getResString(R.string.lottery));
        //使用之前的数据来填充
        KRoomDynamicConfig config = RoomModuleHub.getGiftService().getConfig();
        // items stays null when no config is cached yet. Event 6146 later pushes the fresh list
        // into activityAdapter.
        List<KRoomDynamicConfig.ListBean> items = null;
        if (config != null) {
            items = config.list;
        }
        RecyclerView activityRecycler = contentView.findViewById(R.id.rv_activity_setting);
        activityRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        activityRecycler.setNestedScrollingEnabled(false);
        activityAdapter = new KRoomDynamicAdapter(context, items);
        activityAdapter.setOnDynamicClickListener(KRoomMoreMenuPopup.this);
        activityRecycler.setAdapter(activityAdapter);
        activityRecycler.setHasFixedSize(true);
    }

    /**
     * 刷新静音按钮
     */
    public void updateMuteItem(boolean isMute) {
        if (isMute) {
            muteItem = replaceItem(muteItem, R.drawable.kroom_more_silence_icon2, ResourceHelper.getInstance().getString(R.string.mute_cancel));
        } else {
            muteItem = replaceItem(muteItem, R.drawable.kroom_more_silence_icon, ResourceHelper.getInstance().getString(R.string.mute));
        }
        // Requires adapter, so this must not run before initViews.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * The items are immutable: the one shown for old is replaced, in allItems and visibleItems,
     * by an item of the same id with the new icon and title, which is returned.
     */
    private KRoomMoreItem replaceItem(KRoomMoreItem old, int iconRes, String title) {
        KRoomMoreItem item = new KRoomMoreItem(old.id, iconRes, title);
        int i = allItems.indexOf(old);
        if (i >= 0) {
            allItems.set(i, item);
        }
        int j = visibleItems.indexOf(old);
        if (j >= 0) {
            visibleItems.set(j, item);
        }
        return item;
    }

    public void unregisterListeners() {
        EventBus.getDefault().unsubscribe(this);
        RoomModuleHub.getPlayService().removeListener(this);
        treasureLayout.unregister();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_turntable:
                String turntableUrl = AppUrls.turntableUrl;
                // Height ratio of the web dialog: 1.19 by default, or 1.29 when the flavor asks
                // for the taller turntable dialog.
                float ratio = 1.19f;
                if (AppFlavor.useTallTurntableDialog()) {
                    ratio = 1.29f;
                }
                WebDialog.Factory.create(turntableUrl, ratio).show(KRoomPresenter.getInstance().getFragmentManager(), "WebDialog");
                dismiss();
                ReportUtil.setViewContent(v, "K房页面-更多-点击幸运转盘");
                break;
            case R.id.iv_treasure: {
                     int[] timeData = RoomModuleHub.getBootstrapService().getTimes();
                    // Without treasure info, the box is opened directly on this thread.
                    if (timeData != null) {
                        int leftCount = timeData[0];
                        int leftTime = timeData[1];
                        // timeData[0] is the box's total time (0: no box) and timeData[1] the time left. A
                        // box can be claimed only when some remain and the time has run out.
                        if (leftCount > 0) {
                            if (leftTime <= 0) {
//                                去领取宝箱
                                EventBus.getDefault().post(new EventBus.BusEvent(608));
                                ThreadManager.getInstance().getMainHandler().post(RoomFacade::openBox);
                            } else {
                                String[] leftTimes = TimeFormatUtils.splitMinutesSeconds(leftTime);
                                String mTime = leftTimes[0] + ":" + leftTimes[1];
                                // Locale.US keeps the formatted text in Latin digits whatever the
                                // device locale is.
                                AppToast.showText(activity, String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.get_treasure_after_time), mTime));
                            }
                        } else {
                            AppToast.showText(activity, ResourceHelper.getInstance().getString(R.string.get_treasure_over));
                        }
                    }else {
                        RoomFacade.openBox();
                    }
                }
                ReportUtil.setViewContent(v, "K房页面-更多-点击在线奖励");
                break;
            case R.id.iv_lottery:
                // The play service is told it has stopped before the draw page opens.
                RoomModuleHub.getPlayService().onStopped();
                KRoomPlayInfo info = RoomModuleHub.getPlayService().getPlayInfo();
                String drawId = "";
                if (info != null) {
                    // draw_id is appended only when play info exists; otherwise the bare draw URL
                    // is opened.
                    drawId = "&draw_id=" + info.id;
                }
                WebDialog.Factory.create(AppUrls.luckDrawUrl + drawId, 1.32f).show(KRoomPresenter.getInstance().getFragmentManager(), "WebDialog");
                dismiss();
                break;
            default:
                break;
        }
        // Runs after every branch, including clicks on unknown views.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Undoes the 0.8 dimming applied in showAtLocation.
        setWindowAlpha(1.0f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(0.8f);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Read once for all cases. The collect cases ignore events when it is null or names
        // another room.
        KRoomInfo info = RoomFacade.getRoomInfo();
        switch (event.code) {
            case 609:
                int id = (int) event.payload;
                turntableLayout.setVisibility(id == 2 ? View.GONE : View.VISIBLE);
                turntableRed.setVisibility(id == 1 ? View.VISIBLE : View.GONE);
                break;
            case 6136: {
                int roomId = (int) event.extraE;
                if (info == null || roomId != info.getRoomId())
                    break;
                // The collect label changes only when showToast is set. collected is written only
                // here, in 6135 and in 6134.
                if (event.showToast) {
                    collectItem = replaceItem(collectItem, R.drawable.kroom_more_uncollect_icon, ResourceHelper.getInstance().getString(R.string.collects));
                    adapter.notifyDataSetChanged();
                    collected = false;
                }
            }
            break;
            case 6135: {
                int roomId = (int) event.extraE;
                if (info == null || roomId != info.getRoomId()) {
                    break;
                }
                if (event.showToast) {
                    // The toast shows only while the menu is open, but the state is updated either
                    // way.
                    if (isShowing()) {
                        AppToast.showText(HSingApplication.getInstance(), HSingApplication.getResString(R.string.collect_success));
                    }
                    collectItem = replaceItem(collectItem, R.drawable.kroom_more_collect_icon, ResourceHelper.getInstance().getString(R.string.collected));
                    adapter.notifyDataSetChanged();
                    collected = true;
                }
            }
            break;
            case 6134: {
                int roomId = (int) event.extraE;
                if (info == null || roomId != info.getRoomId())
                    break;
                if (event.showToast) {
                    // extraB holds the collect state reported for this room, so the label and flag
                    // follow it in both directions.
                    boolean focused = (boolean) event.extraB;
                    collectItem = replaceItem(collectItem, focused ? R.drawable.kroom_more_collect_icon : R.drawable.kroom_more_uncollect_icon, ResourceHelper.getInstance().getString(focused ? R.string.collected : R.string.collects));
                    adapter.notifyDataSetChanged();
                    collected = focused;
                }
            }
            break;
            case 6146: {
                KRoomDynamicConfig config = RoomModuleHub.getGiftService().getConfig();
                if (activityAdapter != null && config != null) {
                    activityAdapter.setItems(config.list);
                }
            }
            break;
            case 6801:
                if (!event.showToast) {
                    break;
                }
                Clan clan = (Clan) event.payload;
                UserInfo user = UserInfoManager.getInstance().getCurrentUser();
                // Same gate as in initItems.
                if (clan == null || clan.levelInfo.level < 10 || user == null || user.familyRole != 2) {
                    break;
                }
                boolean exist = false;
                // This check prevents a second 207 item when the event arrives more than once.
                for (KRoomMoreItem allItem : allItems) {
                    if (allItem.id == 207) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    // The item goes into allItems only, so it becomes visible after the next
                    // refreshItems copies allItems into visibleItems.
                    allItems.add(new KRoomMoreItem(207, R.drawable.kroom_more_key_call_icon, ResourceHelper.getInstance().getString(R.string.clan_key_call)));
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    public void updateAdapterItem(int code, boolean show) {
        // Guarded because this may be called before initViews has created the adapter.
        if (adapter != null) {
            adapter.setRedDotVisible(code, show);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMoreItemClick(KRoomMoreItem item, int position) {
        // One map per click, filled by whichever case reports.
        HashMap<String, String> map = new HashMap<>();
        switch (item.id) {
            case 201:
                KMicJNI.cleanArena();
                dismiss();
                break;
            case 202:
                EventBus.getDefault().post(new EventBus.BusEvent(607));
                updateAdapterItem(202, false);
                Intent intent = new Intent(HSingApplication.getInstance(), KRoomInfoActivityNew.class);
                ActivityLauncher.startActivity(HSingApplication.getInstance(), intent);
                dismiss();
                map.put("click_content", "K房页面-更多-点击房间资料");
                ReportUtil.trackAppClick(map);
                break;
            case 203:
                Intent clanIntent = new Intent(HSingApplication.getInstance(), ClanSpaceActivity.class);
                // The clan id comes from the current room's fid. This case leaves the menu open.
                KRoom clanRoom = KRoomHandler.getInstance().getRoom();
                if (clanRoom == null) {
                    break;
                }
                clanIntent.putExtra("extra_clan_id", clanRoom.getFid());
                ActivityLauncher.startActivity(HSingApplication.getInstance(), clanIntent);
                break;
            case 204:
                if (RoomModuleHub.getAgoraService().isAgoraRoom()) {
                    boolean isMute = AgoraRouter.getInstance().isPlaying();
                    // The label flips only when the engine accepts the new state.
                    if (AgoraRouter.getInstance().startEngine(!isMute)) {
                        updateMuteItem(!isMute);
                    }
                } else {
                    // Outside Agora rooms the owner of the popup handles muting, and the menu
                    // stays open.
                    if (listener != null) {
                        listener.onRoomUser(204, null);
                    }
                }
                map.put("click_content", "K房页面-更多-点击静音");
                ReportUtil.trackAppClick(map);
                break;
            case 205:
                if (listener != null) {
                    listener.onRoomUser(205, null);
                }
                dismiss();
                map.put("click_content", "K房页面-更多-点击分享");
                ReportUtil.trackAppClick(map);
                break;
            case 206:
                KRoomInfo info = RoomFacade.getRoomInfo();
                if (info == null)
                    break;
                // The request follows the current flag. The label changes later, when the matching
                // collect event arrives.
                if (collected) {
                    KRoomManager.getInstance().unfocusRoom(info.getRoomId());
                } else {
                    KRoomManager.getInstance().focusRoom(info.getRoomId());
                }
                map.put("click_content", "K房页面-更多-点击收藏");
                ReportUtil.trackAppClick(map);
                break;
            case 207:
                if (listener != null) {
                    listener.onRoomUser(207, null);
                }
                dismiss();
                break;
        }
    }

    /**
     * 移除对应ID的item
     */
    private void removeItemById(int removeId) {
        // Only the first match is removed. Breaking right after remove avoids stepping over the
        // shifted next element.
        for (int i = 0; i < visibleItems.size(); i++) {
            KRoomMoreItem item = visibleItems.get(i);
            if (item.id == removeId) {
                visibleItems.remove(item);
                break;
            }
        }
    }

    @Override
    public void onStopped() {
        lotteryRed.setVisibility(View.GONE);
    }

    @Override
    public void onPlayInfoChanged(KRoomPlayInfo info) {
        if (info != null && info.isRunning()) {
            lotteryRed.setVisibility(View.VISIBLE);
        } else {
            lotteryRed.setVisibility(View.GONE);
        }
    }

    /** Rebuilds the visible items for a K-mic room or not, as refreshItems. */
    public void setRefreshItems(boolean isKMic) {
        refreshItems(isKMic);
    }

    public void refreshItems(boolean isKMic) {
        // Rebuilt from allItems each time, so items hidden by an earlier call can come back.
        visibleItems.clear();
        visibleItems.addAll(allItems);
        KMicItem item = KMicJNI.getCurrentMicItem();
        boolean isOthersRoomPManager = item != null && item.isMyMic();
        // The mute item is hidden while the current user holds the mic.
        if (isOthersRoomPManager) {
            //自己在麦上时不显示静音
            removeItemById(204);
        }
        KRoomInfo info = RoomFacade.getRoomInfo();
        if (info != null && RoomFacade.getMyUid() == info.getOwner()) {
            //房主不能收藏自己的房间
            removeItemById(206);
        }
        // Seat reset 201 is shown only in a KMic room that allows seat reset and has a PK status
        // other than 1.
        if (!isKMic || !RoomModuleHub.getAgoraService().canResetSeat() || KMicJNI.getPKStatus() == 1) {
            removeItemById(201);
        }
        KRoom room = KRoomHandler.getInstance().getRoom();
        // A room with fid 0 has no clan entry; when room is null the item is kept.
        if (room != null && room.getFid() == 0) {
            removeItemById(203);
        }
        adapter.notifyDataSetChanged();
        refreshMuteState();
    }

    @Override
    public void onItemClick(KRoomDynamicConfig.ListBean item, int position) {
        dismiss();
        // A ratio of 0 opens a full web activity; any other ratio opens a web dialog of that
        // height ratio.
        if (item.getRatio() == 0.0f) {
            Intent intent = new Intent(HSingApplication.getInstance(), ActivityWebActivity.class);
            intent.putExtra("base_webview_url", item.target_url);
            ActivityLauncher.startActivity(HSingApplication.getInstance(), intent);
        } else {
            WebDialog.Factory.create(item.target_url, item.getRatio()).show(KRoomPresenter.getInstance().getFragmentManager(), "WebDialog");
        }
    }
}
