/*
 * Shows one ranking tab: users or rooms ordered by score, with optional reward entries and a
 * header for the viewer's own entry. The arguments fix the tab's key (type, charm_from,
 * extra_first_tap, extra_rid, extra_singer). onFirstVisible then registers with the shared
 * CharmPopularityRankManager, builds the views and subscribes to reward events, and
 * onVisibleChanged starts the fetches. Results come back through four listener callbacks, each
 * posted to the main thread and applied only when its extra bundle matches this tab's key; they
 * are copied into lists that the adapter reads by reference. CharmAdapter lays out header, reward
 * entry, rows and footer by view type, while RoomAdapter shows only entries from the fourth on,
 * for tabs whose top three sit in a separately inflated view.
 */
package com.quavovo.hsing.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.valtemex.hsing.R;
import com.valtemex.hsing.databinding.ItemCharmRankTop3Binding;
import com.valtemex.hsing.databinding.LayoutRankTop3Binding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.CharmLevelViewModel;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.SpannableImageCallback;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.CharmUserItem;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.RankReward;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.CharmPopularityRankManager;
import com.quavovo.hsing.utils.CountryManager;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.PageUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RankTopView;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.UserNickTextView;
import com.quavovo.hsing.views.popwindow.KRoomCardPopup;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as listener for the rank manager, the event bus, pull-to-refresh and the retry click; all
 * of them update the same three lists and the same views.
 */
public class CharmChildFragment extends BasicUmengReportFragment implements View.OnClickListener, CharmPopularityRankManager.RankListener, EventBus.Subscriber, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private CharmAdapter adapter;

    /**
     * The three lists are created once in initArguments and handed to the adapter, which keeps the
     * same instances. Handlers therefore clear and refill them in place and then call
     * notifyDataSetChanged. Assigning a new list object here would leave the adapter reading the
     * old one.
     */
    private ArrayList<CharmUserItem> userItems;
    private ArrayList<KRoom> roomItems;
    private ArrayList<RankReward> rewards;
    private NoDataView2 noDataView;
    private LoadingDialogView loadingView;

    private CharmPopularityRankManager dataManager;
    /**
     * type, charmFrom, firstTap, roomId and singerId together form this tab's key; a result or
     * reward event is applied only when its bundle carries matching values.
     */
    private String type;
    private RelativeLayout myDataLayout;
    HeadPortraitView myAvatar;
    private TextView charmValueTv;
    private TextView rankNumberTv;
    private TextView roomNameTv;
    private ImageView charmValueIcon;
    private ImageView rankTitleIv;
    private ImageView rankLevelIv;
    private LinearLayout medalsLayout;
    private ImageView richLevelIv;
    private HSingSwipeRefreshLayout refreshLayout;
    /**
     * Set when a reward update fails; the next time the tab becomes visible it forces loadData
     * even though the lists already hold data.
     */
    private boolean needRefresh;
    int charmFrom = 0;
    private NickLayout nickLayout;
    private KRoomCardPopup popWindow;
    private TextView nobleTv;
    /**
     * Section last drawn by bindTop3 (0 users, 1 rooms), kept so that a reward update can redraw
     * the same section.
     */
    private int tabIndex;
    /**
     * Stays null unless charmFrom is 1 or 4; bindTop3 checks it before touching the separate
     * top-three view.
     */
    private LayoutRankTop3Binding topBinding;
    int firstTap = 0;
    private int roomId;
    private int singerId;

    @Override
    protected void reportPageIn() {
        // Only tabs with charmFrom 0 report an access event. type is switched on directly, so it
        // must already be set from the arguments, because a switch on a null String throws
        // NullPointerException. An unrecognised type leaves index at -1 and nothing is reported.
        if (charmFrom == 0) {
            int index = -1;
            switch (type) {
                case "daily":
                    index = 0;
                    break;
                case "weekly":
                    index = 1;
                    break;
                case "monthly":
                    index = 2;
                    break;
            }
            switch (index) {
                case 0:
                    ReportUtil.reportEventType("home_rank_chm_day_access", "");
                    break;
                case 1:
                    ReportUtil.reportEventType("home_rank_chm_week_access", "");
                    break;
                case 2:
                    ReportUtil.reportEventType("home_rank_chm_mon_access", "");
                    break;
            }
        }
    }

    @Override
    protected void reportPageOut() {
    }

    /**
     * Looks up the own-entry header views and decides whether the header and its divider show. For
     * charmFrom 1 or 4 they show only when firstTap is 0 or 2. For 3 or 5 they show when firstTap
     * is 0 or when singerId is not the current uid. For 2 with firstTap 0 they show unless
     * KRoomHandler's retryCount is 1. Values not named hide them.
     */
    private void initMyData() {
        myDataLayout = getView().findViewById(R.id.my_data_rl);
        View divideLine = getView().findViewById(R.id.divide_line);
        myAvatar = getView().findViewById(R.id.my_avatar_riv);
        charmValueTv = getView().findViewById(R.id.charm_value_tv);
        charmValueIcon = getView().findViewById(R.id.charm_rank_charm_value_icon);
        nickLayout = getView().findViewById(R.id.charm_name_tv);
        // The nick is sized to 15.33dp and capped at 8 ems, the same values the list rows apply in
        // bindRoomItem and bindRoomItemAlt.
        nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.33f);
        nickLayout.setMaxEms(8);
        roomNameTv = getView().findViewById(R.id.room_name);
        rankNumberTv = getView().findViewById(R.id.rank_number_tv);
        rankTitleIv = getView().findViewById(R.id.charm_rank_title_iv);
        richLevelIv = getView().findViewById(R.id.charm_rich_level_iv);
        rankLevelIv = getView().findViewById(R.id.charm_rank_level_iv);
        nobleTv = getView().findViewById(R.id.iv_child_noble);
        medalsLayout = getView().findViewById(R.id.charm_rank_medals_layout);
        if (charmFrom == 1||charmFrom == 4) {
            if (firstTap != 0 && firstTap != 2) {
                myDataLayout.setVisibility(View.GONE);
                divideLine.setVisibility(View.GONE);
                charmValueIcon.setImageResource(R.drawable.hot1);
            } else {
                myDataLayout.setVisibility(View.VISIBLE);
                divideLine.setVisibility(View.VISIBLE);
                charmValueIcon.setImageResource(charmFrom == 5 || charmFrom == 4 ? R.drawable.heart_s_radio : R.drawable.icn_admire_38);
            }
        }else if ( charmFrom == 3|| charmFrom == 5) {
            charmValueIcon.setImageResource(charmFrom == 5 || charmFrom == 4 ? R.drawable.heart_s_radio : R.drawable.icn_admire_38);
            if (firstTap == 0) {
                myDataLayout.setVisibility(View.VISIBLE);
                divideLine.setVisibility(View.VISIBLE);
            } else {
                if (singerId == HSingApplication.getInstance().getUid()) {
                    myDataLayout.setVisibility(View.GONE);
                    divideLine.setVisibility(View.GONE);
                } else {
                    myDataLayout.setVisibility(View.VISIBLE);
                    divideLine.setVisibility(View.VISIBLE);
                }
            }
        } else if (charmFrom == 2) {
            charmValueIcon.setImageResource(R.drawable.hot1);
            // For charmFrom 2 with a non-zero firstTap neither branch runs, so the header keeps
            // the visibility it has in the inflated layout.
            if (firstTap == 0){
                if (KRoomHandler.getInstance().retryCount!=1){
                    myDataLayout.setVisibility(View.VISIBLE);
                    divideLine.setVisibility(View.VISIBLE);
                }else {
                    myDataLayout.setVisibility(View.GONE);
                    divideLine.setVisibility(View.GONE);
                }
            }
        } else {
            myDataLayout.setVisibility(View.GONE);
            divideLine.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after initArguments, because it attaches the adapter created there and initMyData
     * reads charmFrom, firstTap and singerId set there.
     */
    private void initViews() {
        refreshLayout = getView().findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        loadingView = getView().findViewById(R.id.loading_view);
        noDataView = getView().findViewById(R.id.no_data_view);
        initMyData();
        noDataView.setOnClickListener(this);
        recyclerView = getView().findViewById(R.id.charm_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // top3部分
        if (topBinding == null && (charmFrom == 1 || charmFrom == 4)) {
            View top3view = ((ViewStub) getView().findViewById(R.id.top3)).inflate();
            topBinding = DataBindingUtil.bind(top3view);
            topBinding.firstTopView.setTopOne(true);
            topBinding.firstTopView.setBackgroundResource(R.drawable.shape_faeaea_fafafa_round_10_top);
            // The level LiveData comes from a ViewModel scoped to the activity, so every tab in
            // that activity observes the same value. Levels 0 to 3 pick a background for the
            // first-place view, and any other value keeps the current one.
            CharmLevelViewModel levelViewModel = new ViewModelProvider(requireActivity()).get(CharmLevelViewModel.class);
            levelViewModel.getLevel().observe(this, level -> {
                switch (level) {
                    case 0:
                        topBinding.firstTopView.setBackgroundResource(R.drawable.shape_faeaea_fafafa_round_10_top);
                        break;
                    case 1:
                        topBinding.firstTopView.setBackgroundResource(R.drawable.shape_f3eaea_fafafa_round_10_top);
                        break;
                    case 2:
                        topBinding.firstTopView.setBackgroundResource(R.drawable.shape_faf6ea_f9f9f9_round_10_top);
                        break;
                    case 3:
                        topBinding.firstTopView.setBackgroundResource(R.drawable.shape_faeaf7_fafafa_round_10_top);
                        break;
                }
            });
        }
    }

    /**
     * Passes the full tab key to the manager so that the callbacks can be matched back to this
     * tab, then shows the loading view. Results arrive later through the listener methods.
     */
    private void loadData() {
        dataManager.fetchCharmRank(type, charmFrom, firstTap, roomId, singerId);
        loadingView.show();
    }

    /**
     * Registers the listener first, so dataManager must already be set by onActivityCreated. With
     * no arguments bundle, type stays null and the other keys stay 0. charmFrom 1 or 4 gets a
     * RoomAdapter, which skips the first three entries because those appear in the top-three view.
     */
    private void initArguments() {
        dataManager.addListener(this);
        userItems = new ArrayList<>();
        roomItems = new ArrayList<>();
        rewards = new ArrayList<>();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A missing extra_rid or extra_singer reads as 0; bindHeader treats a singerId of -1
            // as the current user.
            type = bundle.getString("type");
            charmFrom = bundle.getInt("charm_from", 0);
            firstTap = bundle.getInt("extra_first_tap",0);
            roomId = bundle.getInt("extra_rid");
            singerId = bundle.getInt("extra_singer");
        }
        if (charmFrom == 1 || charmFrom == 4) {
            adapter = new RoomAdapter(getActivity(), userItems, roomItems, rewards);
        } else {
            adapter = new CharmAdapter(getActivity(), userItems, roomItems, rewards);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_child_charm, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initArguments, called later from onFirstVisible, relies on this being non-null.
        dataManager = CharmPopularityRankManager.getInstance();
    }

    @Override
    public void onRoomsUpdated(boolean success, final ArrayList<KRoom> items, Object extra,Bundle bundle) {
        // Posting to the main handler keeps every list and view change on the UI thread, where the
        // adapter also reads the lists.
        ThreadManager.getInstance().getMainHandler().post(() -> {
            // extra is cast straight to Bundle, so the manager must pass a Bundle carrying type,
            // fromType, isFirstTap, rid and singer.
            Bundle b = (Bundle) extra;
            String typeTmp = b.getString("type");
            int fromType = b.getInt("fromType");
            int isFirstTap = b.getInt("isFirstTap");
            int rid = b.getInt("rid");
            int singer = b.getInt("singer");
            // CharmPopularityRankManager is obtained through getInstance and every listening tab receives
            // every result. Only a result whose key (type, fromType, isFirstTap, singer, rid)
            // matches this tab is applied.
            if (type.equals(typeTmp) && fromType == charmFrom && firstTap == isFirstTap&&singerId == singer &&roomId == rid) {
                // The section switches even when the result failed, so from here on getItemCount
                // and the view types read the room list.
                adapter.setSection(1);
                if (success) {
                    roomItems.clear();
                    roomItems.addAll(items);
                    adapter.notifyDataSetChanged();
                    bindTop3(1);
                    loadingView.hide();
                    // charmFrom 0 is the one value that skips the header; initMyData keeps its
                    // header hidden.
                    if (charmFrom == 1 || charmFrom == 2||charmFrom == 3||charmFrom == 4|| charmFrom == 5) {
                        bindHeader(bundle, b);
                    }
                }
                if (NetworkUtils.isNetworkAvailable()){
                    dataManager.requestCharmRank(type, charmFrom, firstTap, roomId, singerId);
                }else {
                    AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
                    if (!success){
                        noDataView.showLoadFailed();
                        loadingView.hide();
                    }
                }

            }
        });
    }

    @Override
    public void onRoomsLoaded(boolean success, final ArrayList<KRoom> items, Object extra,Bundle bundle) {
        ThreadManager.getInstance().getMainHandler().post(() -> {
            // The loading view hides for every result, even one meant for another tab. The refresh
            // spinner stops for any result that matches this tab.
            loadingView.hide();
            Bundle b = (Bundle) extra;
            String typeTmp = b.getString("type");
            int fromType = b.getInt("fromType");
            int isFirstTap = b.getInt("isFirstTap");
            int rid = b.getInt("rid");
            int singer = b.getInt("singer");
            if (type.equals(typeTmp) && fromType == charmFrom && firstTap == isFirstTap&&singerId == singer &&roomId == rid) {
                refreshLayout.setRefreshing(false);
                if (!success) {
                    noDataView.showLoadFailed();
                    return;
                }
                adapter.setSection(1);
                roomItems.clear();
                roomItems.addAll(items);
                adapter.notifyDataSetChanged();
                bindTop3(1);
                if(roomItems.size() == 0) {
                    noDataView.setNoDataText(StringResolver.getInstance().getString(R.string.list_empty));
                    noDataView.show();
                }else{
                    noDataView.hide();
                }
                if (charmFrom == 1 || charmFrom == 2||charmFrom == 3||charmFrom == 4||charmFrom == 5 ) {
                    bindHeader(bundle, b);
                }
            }
        });
    }


    /**
     * Fills the separate top-three view with the first three users (section 0) or rooms (section
     * 1), paired with the first three rewards. A missing entry becomes null, which the bind
     * helpers skip, so with two rooms the third slot keeps whatever it showed before.
     */
    private void bindTop3(int section) {
        // Recorded before the null check, so reward events know which section to redraw even on
        // tabs without the view.
        tabIndex = section;
        if (topBinding == null) {
            return;
        }
        RankReward r1 = rewards.size() > 0 ? rewards.get(0) : null;
        RankReward r2 = rewards.size() > 1 ? rewards.get(1) : null;
        RankReward r3 = rewards.size() > 2 ? rewards.get(2) : null;
        if (section == 0) {
            CharmUserItem u1 = userItems.size() > 0 ? userItems.get(0) : null;
            CharmUserItem u2 = userItems.size() > 1 ? userItems.get(1) : null;
            CharmUserItem u3 = userItems.size() > 2 ? userItems.get(2) : null;
            bindTopUser(u1, r1, topBinding.firstAvatar, topBinding.firstTopView);
            bindTopUser(u2, r2, topBinding.secondAvatar, topBinding.secondTopView);
            bindTopUser(u3, r3, topBinding.thirdAvatar, topBinding.thirdTopView);
        } else {
            KRoom k1 = roomItems.size() > 0 ? roomItems.get(0) : null;
            KRoom k2 = roomItems.size() > 1 ? roomItems.get(1) : null;
            KRoom k3 = roomItems.size() > 2 ? roomItems.get(2) : null;
            bindTopRoom(k1, r1, topBinding.firstAvatar, topBinding.firstTopView);
            bindTopRoom(k2, r2, topBinding.secondAvatar, topBinding.secondTopView);
            bindTopRoom(k3, r3, topBinding.thirdAvatar, topBinding.thirdTopView);
        }
    }

    /**
     * Loads the avatar, lets the RankTopView draw the user with the reward and charmFrom, and on
     * tap opens UserSpaceActivity with the user's uid. The lambda captures userItem, so each
     * rebind installs a listener for the current occupant of the slot.
     */
    private void bindTopUser(CharmUserItem userItem, RankReward reward, RoundImageView1 headerView, RankTopView topView) {
        if (userItem == null || userItem.mUserInfo == null) {
            return;
        }
        ImageLoader.getInstance().displayUrl(headerView, userItem.mUserInfo.getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
        topView.bindCharmUser(userItem, reward, charmFrom);

        headerView.setOnClickListener(view -> {
            Intent qq = new Intent(getActivity(), UserSpaceActivity.class);
            qq.putExtra("uid", userItem.mUserInfo.uid);
            startActivity(qq);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * A null room returns before the image, the RankTopView or the listener change. A tap posts
     * event 6601 with the room stored as a Serializable under extra_kroom_info in extraA, then
     * posts event -102.
     */
    private void bindTopRoom(KRoom room, RankReward reward, RoundImageView1 headerView, RankTopView topView) {
        if (room == null) {
            return;
        }
        ImageLoader.getInstance().displayUrl(headerView, room.getPic_url(), ImageOptions.listBgOptions);
        headerView.setType(1);
        headerView.setBorderRadius(5.0f);
        topView.bindRoom(room);
        headerView.setOnClickListener(v -> {
            final Bundle data = new Bundle();
            data.putSerializable("extra_kroom_info", room);
            // 6601: 打开房间
            EventBus.BusEvent busEvent = new EventBus.BusEvent(6601);
            busEvent.extraA = data;
            EventBus.getDefault().post(busEvent);
            EventBus.getDefault().post(new EventBus.BusEvent(-102));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * Fills the own-entry header from a UserInfo: nick, VIP and noble styles, identity tag, title
     * and level badges, rich level and noble badge. Badge drawables are looked up by a built name;
     * for example, singerTitleLv 3 gives song_friends_3. getIdentifier returns 0 when no drawable
     * has that name, and setBackgroundResource(0) removes the background.
     */
    final void bindUserInfo(UserInfo userInfo) {
        nickLayout.setNickAndVip(userInfo.nick, userInfo.isVip());
        nickLayout.setNobleStyle(userInfo.isNoble(), userInfo.nb_type);
        nickLayout.setIdentity(userInfo.mTagImg);
        int residref = getResources().getIdentifier("song_friends_" + userInfo.singerTitleLv, "drawable", getContext().getPackageName());
        rankTitleIv.setBackgroundResource(residref);

        int residref3 = getResources().getIdentifier("song_friends_o" + PageUtils.pageCount(userInfo.singerLv), "drawable", getContext().getPackageName());
        rankLevelIv.setBackgroundResource(residref3);
        // richLv 0 or a single-region build hides the rich badge.
        if (AppUrls.isMultiRegionBuild() && userInfo.richLv != 0) {
            richLevelIv.setBackgroundResource(UserInfo.getRichLvResIdS(userInfo.richLv));
            richLevelIv.setVisibility(View.VISIBLE);
        } else {
            richLevelIv.setVisibility(View.GONE);
        }

        // Here the avatar is set only for nobles other than nb_type 100; bindHeader has already
        // set the avatar before each call.
        if (userInfo.isNoble() && userInfo.nb_type != 100) {
            myAvatar.setUser(userInfo);
        }


        // A noble whose nb_type is outside 100 to 600 still gets nobleTv shown, but its background
        // stays as before. A non-noble leaves nobleTv's visibility untouched.
        if (userInfo.isNoble()) {
            nobleTv.setVisibility(View.VISIBLE);
            switch (userInfo.nb_type) {
                case 100:
                    nobleTv.setBackgroundResource(R.drawable.nanjue);
                    break;
                case 200:
                    nobleTv.setBackgroundResource(R.drawable.zijue);
                    break;
                case 300:
                    nobleTv.setBackgroundResource(R.drawable.bojue);
                    break;
                case 400:
                    nobleTv.setBackgroundResource(R.drawable.houjue);
                    break;
                case 500:
                    nobleTv.setBackgroundResource(R.drawable.gongjue);
                    break;
                case 600:
                    nobleTv.setBackgroundResource(R.drawable.huangdi);
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * all is the manager's bundle with the viewer's values (charmValue, rank, rname, owner_nick,
     * pic_url); bundle is the key bundle. Callers run this only after the key matched, so fromType
     * equals charmFrom and isFirstTap equals firstTap; that is why field and bundle values are
     * mixed. Example: fromType 2 with isFirstTap 0 shows the room picture from pic_url, rname as
     * the nick and owner_nick below it, and hides the badge row.
     */
    private void bindHeader(Bundle all, Bundle bundle) {
        String charmValue = all.getString("charmValue");
        String rank = all.getString("rank");
        String rname = all.getString("rname");
        all.getInt("owner");
        String owner_nick = all.getString("owner_nick");
        String pic_url = all.getString("pic_url");
        int fromType = bundle.getInt("fromType");
        int isFirstTap = bundle.getInt("isFirstTap");
        UserInfo userInfo = null;
        if (fromType == 2) {
            if (isFirstTap == 0) {
                myAvatar.loadHeadUrl(pic_url);
            } else {
                myAvatar.setUser(UserInfoManager.getInstance().getCurrentUser());
            }
        } else if ((fromType == 3||charmFrom== 5) && firstTap == 0) {
            if (singerId == -1){
                myAvatar.setUser(UserInfoManager.getInstance().getCurrentUser());
            }else {
                // When getUserInfoAsync returns null, this pass binds neither the avatar nor the
                // nick and badges for that singer.
                userInfo = UserInfoManager.getInstance().getUserInfoAsync(singerId,new CharmUserInfoListener(this),null);
                if (userInfo != null){
                    myAvatar.setUser(userInfo);
                }

            }
        } else {
            myAvatar.setUser(UserInfoManager.getInstance().getCurrentUser());
        }

        charmValueTv.setText(charmValue);
        if (fromType == 2) {
            if (isFirstTap == 0) {
                nickLayout.setNick(rname);
                // Room headers hide the badge row and show the owner's nick in roomNameTv in its
                // place.
                getView().findViewById(R.id.icons_ll).setVisibility(View.GONE);
                roomNameTv.setVisibility(View.VISIBLE);
                roomNameTv.setText(owner_nick);
            } else {
                UserInfo userInfo2 = UserInfoManager.getInstance().getCurrentUser();
                bindUserInfo(userInfo2);
            }
        } else if (fromType == 3||charmFrom== 5) {
            if (isFirstTap == 0) {
                if (singerId == -1){
                    UserInfo userInfo3 = UserInfoManager.getInstance().getCurrentUser();
                    bindUserInfo(userInfo3);
                }else if (userInfo != null) {
                    bindUserInfo(userInfo);
                }

            } else {
                UserInfo userInfo2 = UserInfoManager.getInstance().getCurrentUser();
                bindUserInfo(userInfo2);
            }
        }else if (fromType == 1||charmFrom == 4) {
            UserInfo userInfo3 = UserInfoManager.getInstance().getCurrentUser();
            bindUserInfo(userInfo3);

        }
        rankNumberTv.setText(rank);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        initArguments();
        initViews();
        // 6503: 排行奖励更新
        EventBus.getDefault().subscribe(this, new int[]{6503});
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if (isVisibleToUser && ((roomItems.size() == 0 && userItems.size() == 0) || needRefresh)) {
            needRefresh = false;
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unsubscribe(this);
        if (dataManager != null) {
            dataManager.removeListener(this);
        }
        if (popWindow != null) {
            popWindow.onPrepare();
            popWindow.dismiss();
            popWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCharmUsersUpdated(boolean success, final ArrayList<CharmUserItem> items, Object extra,Bundle bundle) {
        ThreadManager.getInstance().getMainHandler().post(() -> {
            Bundle b = (Bundle) extra;
            String typeTmp = b.getString("type");
            int fromType = b.getInt("fromType");
            int isFirstTap = b.getInt("isFirstTap");
            int rid = b.getInt("rid");
            int singer = b.getInt("singer");
            if (type.equals(typeTmp) && fromType == charmFrom && firstTap == isFirstTap&&singerId == singer &&roomId == rid) {
                adapter.setSection(0);
                if (success) {
                    userItems.clear();
                    userItems.addAll(items);
                    adapter.notifyDataSetChanged();
                    bindTop3(0);
                    loadingView.hide();
                    if (charmFrom == 1 || charmFrom == 2||charmFrom == 3||charmFrom == 4|| charmFrom == 5) {
                        bindHeader(bundle, b);
                    }
                }
                if (NetworkUtils.isNetworkAvailable()){
                    dataManager.requestCharmRank(type, charmFrom, firstTap, roomId, singerId);
                }else {
                    AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
                    if (!success){
                        noDataView.showLoadFailed();
                        loadingView.hide();
                    }
                }
            }
        });
    }

    @Override
    public void onCharmUsersLoaded(boolean success, final ArrayList<CharmUserItem> items, Object extra,Bundle bundle) {
        ThreadManager.getInstance().getMainHandler().post(() -> {
            loadingView.hide();
            Bundle b = (Bundle) extra;
            String typeTmp = b.getString("type");
            int fromType = b.getInt("fromType");
            int isFirstTap = b.getInt("isFirstTap");
            int rid = b.getInt("rid");
            int singer = b.getInt("singer");
            if (type.equals(typeTmp) && fromType == charmFrom && firstTap == isFirstTap && singerId == singer &&roomId == rid) {

                refreshLayout.setRefreshing(false);
                if (!success) {
                    noDataView.showLoadFailed();
                    return;
                }

                adapter.setSection(0);
                userItems.clear();
                userItems.addAll(items);
                adapter.notifyDataSetChanged();
                bindTop3(0);
                if(userItems.size() == 0) {
                    if(isFirstTap==0){
                        noDataView.setNoDataText(StringResolver.getInstance().getString(R.string.list_empty));
                    }else{
                        if(fromType==2){
                            noDataView.setNoDataText(StringResolver.getInstance().getString(R.string.no_rank_room));
                        }else {
                            if(fromType==3||charmFrom == 5){
                                noDataView.setNoDataText(StringResolver.getInstance().getString(R.string.no_rank_fans));
                            }else{
                                noDataView.setNoDataText(StringResolver.getInstance().getString(R.string.list_empty));
                            }
                        }
                    }
                    noDataView.show();
                }else{
                    noDataView.hide();
                }
                if (charmFrom == 1 || charmFrom == 2||charmFrom == 3||charmFrom == 4||charmFrom == 5) {
                    bindHeader(bundle, b);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.no_data_root_layout) {
            noDataView.hide();
            loadData();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        if (event.code == 6503) {
            Bundle b = (Bundle) event.extraC;
            String typeTmp = b.getString("type");
            int fromType = b.getInt("fromType");
            int isFirstTap = b.getInt("isFirstTap");
            if (type.equals(typeTmp) && fromType == charmFrom && firstTap == isFirstTap) {
                if (event.showToast) {
                    // 成功了
                    final ArrayList<RankReward> tmp = (ArrayList<RankReward>) event.extraB;
                    if (!tmp.isEmpty()) {
                        rewards.clear();
                        rewards.addAll(tmp);
                        adapter.notifyDataSetChanged();
                        bindTop3(tabIndex);
                    }
                } else {
                    event.showErrorIfAny();
                    needRefresh = true;
                }
            }
        }
    }

    /**
     * Maps nb_type 100 to 600, in steps of 100, to a noble badge drawable; any other value gives
     * 0, which leaves the ImageView with no image.
     */
    public int nobleIconRes(int nb_type) {
        switch (nb_type) {
            case 100:
                return R.drawable.nanjue;
            case 200:
                return R.drawable.zijue;
            case 300:
                return R.drawable.bojue;
            case 400:
                return R.drawable.houjue;
            case 500:
                return R.drawable.gongjue;
            case 600:
                return R.drawable.huangdi;
        }
        return 0;
    }

    //以下为adapter
    // 条目类型: 10000 底部, 10001 第一名条目, 10002 奖励入口, 10003 前三名头部
    public class CharmAdapter extends RecyclerView.Adapter {
        final CharmChildFragment fragment = CharmChildFragment.this;
        public Context context;
        public ArrayList<CharmUserItem> users;
        public ArrayList<KRoom> rooms;
        public ArrayList<RankReward> rewards;
        /**
         * Badges for ranks 1 to 3, indexed by list index 0 to 2 in bindRoomItem and
         * bindRoomItemAlt.
         */
        private int[] giftIcons = new int[]{
                R.drawable.gift_list_1, R.drawable.gift_list_2, R.drawable.gift_list_3
        };
        protected int section = 0;
        /**
         * Side length, in pixels, of the reward image drawn inside the gift text.
         */
        private int iconSize = DensityUtils.dp2px(24.0f);

        public CharmAdapter(Context context, ArrayList<CharmUserItem> users, ArrayList<KRoom> rooms, ArrayList<RankReward> rewards) {
            this.context = context;
            this.users = users;
            this.rooms = rooms;
            this.rewards = rewards;
        }

        @Override
        public int getItemCount() {
            if (charmFrom == 2 || charmFrom == 3) {
                int count = (section == 0) ? users.size() : rooms.size();
                if (count != 0) {
                    return count + 1 + 1;
                } else {
                    return 0;
                }
            } else {
                if (section == 0) {
                    int count = users.size();
                    if (count < 3) {
                        return count == 0 ? 1 : 2;
                    } else {
                        return count + 1 - 2;
                    }
                } else {
                    int count = rooms.size();
                    return (count == 0) ? 0 : count + 1 + 1;
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (charmFrom == 1 || charmFrom == 4) {

                if (position == 0) {
                    return 10002;
                }
                if (position == 1) {
                    return 10001;
                }
                if (section == 0) {
                    if (position == users.size() + 1) {
                        return 10000;
                    }
                } else if (charmFrom == 1 && position == rooms.size() + 1) {
                    return 10000;
                }
                return super.getItemViewType(position);
            } else {
                if (charmFrom == 2 || charmFrom == 3) {
                    if (position == 0) {
                        return 10002;
                    }
                    if (section == 0 && position == users.size() + 1) {
                        return 10000;
                    }
                    if (section == 1 && position == rooms.size() + 1) {
                        return 10000;
                    }
                    return super.getItemViewType(position);
                } else {
                    if (section == 0) {
                        int count = users.size();
                        if (count < 3) {//如果列表人数小于3
                            // With 1 or 2 users, position 0 is the header and position 1 the
                            // footer; with none, the single row is the footer.
                            return position == 0 && count!=0? 10003 : 10000;
                        } else {
                            // With n of at least 3 users, the footer sits at n - 2, the last of
                            // the n - 1 rows; for example, 5 users put it at position 3.
                            return position == 0 ? 10003 : position == count - 2 ? 10000 : super.getItemViewType(position);
                        }
                    } else {
                        if (position == 0) {
                            return 10002;
                        } else if (position == rooms.size() + 1) {
                            return 10000;
                        } else {
                            return super.getItemViewType(position);
                        }
                    }
                }
            }
        }

        /**
         * Changes which list the counts and view types read. Positions refer to the new section at
         * once, so callers that change data follow it with notifyDataSetChanged.
         */
        public void setSection(int section) {
            this.section = section;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == 10000) {
                bindFooter((FooterViewHolder) holder);
            } else if (viewType == 10003) {
                bindTop3Holder((Top3ViewHolder) holder);
            } else if (viewType == 10001) {
                if (section == 0) {
                    bindTopUserItem((TopThreeItemViewHolder) holder);
                } else {
                    bindTopRoomItem((TopThreeItemViewHolder) holder);
                }
            } else if (viewType == 10002) {
                bindRewardFooter((RewardViewHolder) holder);
            } else {
                if (section == 0) {
                    if (charmFrom == 1 || charmFrom == 4 ||charmFrom == 2 || charmFrom == 3) {
                        bindRoomItem((RoomItemViewHolder) holder, position - 1);
                    } else {
                        bindRoomItem((RoomItemViewHolder) holder, position + 2);
                    }
                } else {
                    bindRoomItemAlt((RoomItemViewHolder) holder, position - 1);
                }
            }
        }

        /**
         * Builds two spaces plus " ×N"; for example, mNum 5 gives "   ×5". Index 1 to 2, the
         * second space, is handed to SpannableImageCallback as the span for the reward image,
         * along with ic_default_gift. With no reward at this index the view turns INVISIBLE and
         * keeps its space.
         */
        private void bindGiftView(HSingTextXView view, CharmUserItem item, final int position) {
            RankReward reward = rewards.size() > position ? rewards.get(position) : null;
            if (reward != null) {
                view.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("  ");
                final int start = builder.length() - 1;
                final int end = builder.length();
                builder.append(" ").append("×").append(String.valueOf(reward.mNum));
                view.setTag(builder.toString() + reward.mImg);
                ImageRequest.ImageRequestBuilder imageRequestBuilder = new ImageRequest.ImageRequestBuilder();
                imageRequestBuilder.setUrl(rewards.get(position).mImg);
                imageRequestBuilder.setSize(iconSize, iconSize);
                ImageRequest request = imageRequestBuilder.build();
                SpannableImageCallback callback = new SpannableImageCallback(view, builder, start, end, iconSize, R.drawable.ic_default_gift);
                ImageLoader.getInstance().submitRequest(request, callback);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Fills the header row for up to three users and stops at the first missing one, so with
         * two users the third slot is left unbound. The last-reward button is styled and wired
         * only when all three users exist. Each slot gets the portrait with rank frame 1, 2 or 3,
         * the nick, the value and the reward at that index.
         */
        private void bindTop3Holder(Top3ViewHolder holder) {
            ItemCharmRankTop3Binding b = holder.binding;
            if (users.size() < 1) {
                return;
            }
            CharmUserItem first = users.get(0);
            UserInfo userInfo = first.mUserInfo;
            b.firstPortrait.setUser(userInfo);
            b.firstPortrait.showRankFrame(1);
            b.firstNick.setNickAndVip(userInfo.nick, userInfo.isVip());
            b.firstValue.setText(String.valueOf(first.mValue));
            b.firstLayout.setOnClickListener(new CharmUserClickListener(this, userInfo));
            bindGiftView(b.firstGift, first, 0);
            if (users.size() < 2) {
                return;
            }
            CharmUserItem second = users.get(1);
            UserInfo secondUserInfo = second.mUserInfo;
            b.secondPortrait.setUser(secondUserInfo);
            b.secondPortrait.showRankFrame(2);
            b.secondNick.setNickAndVip(secondUserInfo.nick, secondUserInfo.isVip());
            b.secondValue.setText(String.valueOf(second.mValue));
            b.secondLayout.setOnClickListener(new UserSpaceClickListener(this, secondUserInfo));
            bindGiftView(b.secondGift, second, 1);

            if (users.size() < 3) {
                return;
            }
            CharmUserItem third = users.get(2);
            UserInfo thirdUserInfo = third.mUserInfo;
            b.thirdPortrait.setUser(thirdUserInfo);
            b.thirdPortrait.showRankFrame(3);
            b.thirdNick.setNickAndVip(thirdUserInfo.nick, thirdUserInfo.isVip());
            b.thirdValue.setText(String.valueOf(third.mValue));
            b.thirdLayout.setOnClickListener(new CharmThirdUserClickListener(this, thirdUserInfo));
            bindGiftView(b.thirdGift, third, 2);

            BackgroundBuilder builder = BackgroundBuilder.Companion.bindView(b.lastRewardTv);
            builder.setSolidBackgroundWithStroke(-1, 0.0f, 0, 0);
            builder.setCornerRadii2(DensityUtils.dp2px(60.0f), DensityUtils.dp2px(0.0f), DensityUtils.dp2px(60.0f), DensityUtils.dp2px(0.0f));

            b.lastRewardTv.setText(HSingApplication.getResString(R.string.last_reward_list));
            b.lastRewardTv.setOnClickListener(new RankRewardClickListener(this));
        }

        /**
         * With no rewards the entry collapses to 0.33dp and turns invisible, but it still occupies
         * its row. Changing LayoutParams in place takes effect only after requestLayout, and both
         * branches set the height because holders are reused.
         */
        private void bindRewardFooter(RewardViewHolder holder) {
            if (rewards.isEmpty()) {
                holder.itemView.getLayoutParams().height = DensityUtils.dp2px(0.33f);
                holder.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.itemView.setVisibility(View.VISIBLE);
            }
            holder.itemView.requestLayout();
        }

        /**
         * The footer always reads load_no_more; every bind replaces the load_more text set in
         * onCreateViewHolder.
         */
        private void bindFooter(FooterViewHolder holder) {
            holder.moreIcon.setVisibility(View.GONE);
            holder.moreTip.setText(StringResolver.getInstance().getString(R.string.load_no_more));
        }


        /**
         * Binds one ranking row for users[position], where the caller has already offset position
         * to a list index. A null mUserInfo returns at once and leaves the row as it was. Every
         * setting below has a matching reset in the other branch because rows are reused, for
         * example the swap of the vertical layout rule and the size of the rank badge.
         */
        protected void bindRoomItem(final RoomItemViewHolder holder, final int position) {
            CharmUserItem item = users.get(position);
            UserInfo userInfo = item.mUserInfo;
            if (userInfo == null) {
                return;
            }
            RankReward reward = rewards.size() > position ? rewards.get(position) : null;
            RelativeLayout.LayoutParams rewardParams = (RelativeLayout.LayoutParams) holder.charmValueLayout.getLayoutParams();
            if (reward != null) {//奖励相关设置
                // removeRule followed by addRule leaves exactly one of the two vertical rules on a
                // reused holder; with a reward, the value block aligns to the top with a 10dp
                // margin.
                rewardParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                rewardParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rewardParams.topMargin = DensityUtils.dp2px(10.0f);
                holder.rewardLayout.setVisibility(View.VISIBLE);
                holder.rewardTv.setText(String.format(Locale.US, HSingApplication.getResString(R.string.charm_reward), reward.getName()));
                ImageLoader.getInstance().displayUrl(holder.rewardIv, reward.mImg);
            } else {
                rewardParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                rewardParams.addRule(RelativeLayout.CENTER_VERTICAL);
                rewardParams.topMargin = 0;
                holder.rewardLayout.setVisibility(View.GONE);
            }

            // rank position: 前三名使用图标背景
            if (position < 3) {
                // Indices 0 to 2 get a fixed 18 by 24dp badge and no text; from index 3 on, the
                // text is position + 1, so index 7 reads 8.
                holder.rankPositionTv.setText("");
                ViewGroup.LayoutParams params = holder.rankPositionTv.getLayoutParams();
                params.width = DensityUtils.dp2px(18.0f);
                params.height = DensityUtils.dp2px(24.0f);
                holder.rankPositionTv.setBackgroundResource(giftIcons[position]);
            } else {
                ViewGroup.LayoutParams params = holder.rankPositionTv.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.rankPositionTv.setText(String.valueOf(position + 1));
                holder.rankPositionTv.setBackgroundDrawable(null);
            }
            holder.medalsLayout.removeAllViews();

            holder.nickLayout.setNick(userInfo.nick);
            if (userInfo.isVip()) {
                holder.nickLayout.getNickTextView().setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.red));
            } else {
                holder.nickLayout.getNickTextView().setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.black));
            }
            holder.nickLayout.setNobleStyle(userInfo.isNoble(), userInfo.nb_type);
            holder.nickLayout.setNobleIcon(item.mUserInfo.isNoble(), item.mUserInfo.nb_type);
            holder.iconsLayout.setVisibility(View.VISIBLE);
            holder.portraitIv2.setVisibility(View.GONE);
            holder.portraitView.setUser(userInfo);
            holder.nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.33f);
            holder.nickLayout.setMaxEms(8);
            holder.nickLayout.setIdentity(userInfo.mTagImg);

            // Same name-built badge lookup as bindUserInfo, here through the adapter's context.
            int residref = context.getResources().getIdentifier("song_friends_" + userInfo.singerTitleLv, "drawable", context.getPackageName());
            holder.rankTitleIv.setBackgroundResource(residref);

            int residref3 = context.getResources().getIdentifier("song_friends_o" + PageUtils.pageCount(userInfo.singerLv), "drawable", context.getPackageName());
            holder.rankLevelIv.setBackgroundResource(residref3);

            if (AppUrls.isMultiRegionBuild() && userInfo.richLv != 0) {
                holder.richLevelIv.setBackgroundResource(UserInfo.getRichLvResIdS(userInfo.richLv));
                holder.richLevelIv.setVisibility(View.VISIBLE);
            } else {
                holder.richLevelIv.setVisibility(View.GONE);
            }
            holder.charmValueTv.setText(String.valueOf(item.mValue));

            // The listener receives only the adapter, so the row's list index travels in the tag.
            holder.itemLayout.setTag(position);
            holder.itemLayout.setOnClickListener(new CharmItemClickListener(this));

            if (charmFrom == 1 || charmFrom == 4) {
                if (firstTap != 0 && firstTap != 2) {
                    holder.roomNameTv.setVisibility(View.VISIBLE);
                    holder.roomNameTv.setText("123");
                    holder.charmValueIcon.setImageResource(R.drawable.hot1);
                } else {
                    holder.roomNameTv.setVisibility(View.GONE);
                    holder.charmValueIcon.setImageResource(charmFrom == 5 || charmFrom == 4 ? R.drawable.heart_s_radio : R.drawable.icn_admire_38);
                }
            } else if (charmFrom == 2) {
                if (firstTap == 0) {
                    holder.roomNameTv.setVisibility(View.VISIBLE);
                    holder.roomNameTv.setText("123");
                    holder.charmValueIcon.setImageResource(R.drawable.hot1);
                } else {
                    holder.roomNameTv.setVisibility(View.GONE);
                    holder.charmValueIcon.setImageResource(R.drawable.hot1);
                }
            } else if (charmFrom == 3 || charmFrom == 5) {
                    holder.roomNameTv.setVisibility(View.GONE);
                    holder.charmValueIcon.setImageResource(charmFrom == 5 || charmFrom == 4 ? R.drawable.heart_s_radio : R.drawable.icn_admire_38);
            } else {
                if (charmFrom == 0) {
                    holder.roomNameTv.setVisibility(View.GONE);
                    holder.charmValueIcon.setImageResource(charmFrom == 5 || charmFrom == 4 ? R.drawable.heart_s_radio : R.drawable.icn_admire_38);
                }
            }
        }

        /**
         * Room version of bindRoomItem. The room picture in portraitIv2 replaces the user
         * portrait, the nick shows the room name, roomNameTv the owner's nick and the value the
         * room score. A country flag loads when CountryManager returns a country for the room's
         * zone.
         */
        protected void bindRoomItemAlt(RoomItemViewHolder holder, int position) {
            KRoom room = rooms.get(position);
            Country country = CountryManager.getInstance().getCountry(room.getCountryZone());
            RankReward reward = rewards.size() > position ? rewards.get(position) : null;
            RelativeLayout.LayoutParams rewardParams = (RelativeLayout.LayoutParams) holder.charmValueLayout.getLayoutParams();
            if (reward != null) {
                rewardParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                rewardParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rewardParams.topMargin = DensityUtils.dp2px(10.0f);
                holder.rewardLayout.setVisibility(View.VISIBLE);
                holder.rewardTv.setText(String.format(Locale.US, HSingApplication.getResString(R.string.charm_reward), reward.getName()));
                ImageLoader.getInstance().displayUrl(holder.rewardIv, reward.mImg);
            } else {
                rewardParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                rewardParams.addRule(RelativeLayout.CENTER_VERTICAL);
                rewardParams.topMargin = 0;
                holder.rewardLayout.setVisibility(View.GONE);
            }

            // rank position
            if (position < 3) {
                holder.rankPositionTv.setText("");
                ViewGroup.LayoutParams params = holder.rankPositionTv.getLayoutParams();
                params.width = DensityUtils.dp2px(18.0f);
                params.height = DensityUtils.dp2px(24.0f);
                holder.rankPositionTv.setBackgroundResource(giftIcons[position]);
            } else {
                ViewGroup.LayoutParams params = holder.rankPositionTv.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.rankPositionTv.setText(String.valueOf(position + 1));
                holder.rankPositionTv.setBackgroundDrawable(null);
            }

            holder.portraitView.setVisibility(View.GONE);
            holder.portraitIv2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayUrl(holder.portraitIv2, room.getPic_url(), ImageOptions.listBgOptions);

            holder.nickLayout.setNick(room.getRname());
            holder.nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.33f);
            holder.nickLayout.setMaxEms(8);
            holder.roomFlagIv.setVisibility(View.VISIBLE);
            if (country != null) {
                ImageLoader.getInstance().displayUrl(holder.roomFlagIv, country.url);
            }

            // The owner's nick is set here for every room; the branches below decide visibility
            // and in some cases set it again.
            holder.roomNameTv.setText(room.getOwner_nick());
            holder.charmValueTv.setText(String.valueOf(room.getScore()));
            holder.itemLayout.setTag(position);
            holder.itemLayout.setOnClickListener(new RoomRankClickListener(this));

            if (charmFrom == 1 || charmFrom == 4) {
                if (firstTap != 0 && firstTap != 2) {
                    holder.roomNameTv.setVisibility(View.VISIBLE);
                    holder.roomNameTv.setText(room.getOwner_nick());
                    holder.charmValueIcon.setImageResource(R.drawable.hot1);
                } else {
                    holder.roomNameTv.setVisibility(View.GONE);
                    holder.charmValueIcon.setImageResource(charmFrom == 5 || charmFrom == 4 ? R.drawable.heart_s_radio : R.drawable.icn_admire_38);
                }
            } else if (charmFrom == 2) {
                if (firstTap == 0) {
                    holder.roomNameTv.setVisibility(View.VISIBLE);
                    holder.roomNameTv.setText(room.getOwner_nick());
                    holder.charmValueIcon.setImageResource(R.drawable.hot1);
                } else {
                    holder.roomNameTv.setVisibility(View.GONE);
                    holder.charmValueIcon.setImageResource(R.drawable.hot1);
                }
            } else if (charmFrom == 3 || charmFrom == 5) {
                    holder.roomNameTv.setVisibility(View.GONE);
                    holder.charmValueIcon.setImageResource(charmFrom == 5 || charmFrom == 4 ? R.drawable.heart_s_radio : R.drawable.icn_admire_38);
            } else {
                if (charmFrom == 0) {
                    holder.roomNameTv.setVisibility(View.GONE);
                    holder.charmValueIcon.setImageResource(charmFrom == 5 || charmFrom == 4 ? R.drawable.heart_s_radio : R.drawable.icn_admire_38);
                }
            }

            // A frame URL takes precedence over the tag: when present, it is loaded with Glide and
            // the frame always shows; when empty, the frame follows hasWeekStarTag, just as the
            // tag does.
            String urlStr = room.getFrame_resource_url();
            if (TextUtils.isEmpty(urlStr)) {
                holder.weekStarFrame.setVisibility(room.hasWeekStarTag() ? View.VISIBLE : View.GONE);
            } else {
                holder.weekStarFrame.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView.getContext()).load(urlStr).into(holder.weekStarFrame);
            }
            holder.weekStarTag.setVisibility(room.hasWeekStarTag() ? View.VISIBLE : View.GONE);
        }

        /**
         * Binds the 10001 row to users[0]. Both the list and mUserInfo are dereferenced without
         * checks, so the list must be non-empty with user info set. Earlier medals are cleared,
         * and a noble gets one 21.34dp square badge with a 4dp start margin.
         */
        private void bindTopUserItem(TopThreeItemViewHolder holder) {
            final CharmUserItem item = users.get(0);
            UserInfo userInfo = item.mUserInfo;
            holder.itemView.setOnClickListener(new CharmUserClickListener(this, userInfo));

            ImageLoader.getInstance().displayUrl(holder.iconView, userInfo.getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
            holder.medalsLayout.removeAllViews();
            if (userInfo.isNoble()) {
                ImageView view = new ImageView(getActivity());
                LinearLayout.LayoutParams its = new LinearLayout.LayoutParams(DensityUtils.dp2px(21.34f), DensityUtils.dp2px(21.34f));
                its.setMarginStart(DensityUtils.dp2px(4.0f));
                view.setImageResource(nobleIconRes(item.mUserInfo.nb_type));
                holder.medalsLayout.addView(view, its);
            }

            holder.nickView.setText(userInfo.nick);
            if (userInfo.isVip()) {
                holder.nickView.setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.red));
            } else {
                holder.nickView.setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.black));
            }
            holder.nickView.setNickStyle(userInfo.isNoble(), userInfo.nb_type);
            holder.iconsLayout.setVisibility(View.VISIBLE);

            holder.valueTv.setText("" + item.mValue);
            holder.valueIcon.setImageResource(charmFrom == 5 || charmFrom == 4 ? R.drawable.heart_s_radio : R.drawable.icn_admire_38);
            holder.roomNameTv.setVisibility(View.GONE);

            ImageLoader.getInstance().displayResource(holder.bgIv, R.drawable.klist_background);
            {
                int residref = context.getResources().getIdentifier("song_friends_" + userInfo.singerTitleLv, "drawable", context.getPackageName());
                holder.rankTitleIv.setBackgroundResource(residref);

                int residref3 = context.getResources().getIdentifier("song_friends_o" + PageUtils.pageCount(userInfo.singerLv), "drawable", context.getPackageName());
                holder.rankLevelIv.setBackgroundResource(residref3);

                if (AppUrls.isMultiRegionBuild() && userInfo.richLv != 0) {
                    holder.richLevelIv.setBackgroundResource(UserInfo.getRichLvResIdS(userInfo.richLv));
                    holder.richLevelIv.setVisibility(View.VISIBLE);
                } else {
                    holder.richLevelIv.setVisibility(View.GONE);
                }
            }

            // First place takes rewards[0]; with no rewards the reward line turns INVISIBLE and
            // keeps its space.
            RankReward reward = rewards.size() > 0 ? rewards.get(0) : null;
            if (reward != null) {
                holder.rewardLayout.setVisibility(View.VISIBLE);
                holder.rewardTv.setText(String.format(Locale.US, HSingApplication.getResString(R.string.charm_reward), reward.getName()));
                ImageLoader.getInstance().displayUrl(holder.rewardIv, reward.mImg);
            } else {
                holder.rewardLayout.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Room counterpart for rooms[0]: room image, name, score with the hot icon, the owner's
         * nick, and a flag when the zone resolves. The tap listener receives the KRoom itself
         * rather than an index.
         */
        private void bindTopRoomItem(TopThreeItemViewHolder holder) {
            final KRoom room = rooms.get(0);
            Country country = CountryManager.getInstance().getCountry(room.getCountryZone());
            holder.itemView.setOnClickListener(new RoomClickListener(this, room));

            ImageLoader.getInstance().displayUrl(holder.iconView, room.getPic_url(), ImageOptions.loginAvatarOptions);
            holder.nickView.setText(room.getRname());

            holder.valueTv.setText("" + room.getScore());
            holder.valueIcon.setImageResource(R.drawable.hot1);

            holder.roomNameTv.setVisibility(View.VISIBLE);
            holder.roomNameTv.setText(room.getOwner_nick());
            holder.roomFlagIv.setVisibility(View.VISIBLE);
            if (country != null) {
                ImageLoader.getInstance().displayUrl(holder.roomFlagIv, country.url);
            }
            ImageLoader.getInstance().displayResource(holder.bgIv, R.drawable.klist_background);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 10000) {
                View footer = LayoutInflater.from(context).inflate(R.layout.footer_load_more, parent, false);
                TextView moreTv = footer.findViewById(R.id.footer_load_more_tip);
                moreTv.setText(StringResolver.getInstance().getString(R.string.load_more));
                return new FooterViewHolder(footer);
            }

            if (viewType == 10003) {
                View top3 = LayoutInflater.from(context).inflate(R.layout.item_charm_rank_top3, parent, false);
                return new Top3ViewHolder(top3);
            }
            if (viewType == 10001) {
                View top3item = LayoutInflater.from(context).inflate(R.layout.charm_rank_item_top3, parent, false);
                return new TopThreeItemViewHolder(top3item);
            }
            if (viewType == 10002) {
                View rewardFooter = LayoutInflater.from(context).inflate(R.layout.charm_rank_rewrad, parent, false);
                return new RewardViewHolder(rewardFooter);
            }
            View view = LayoutInflater.from(context).inflate(R.layout.charm_rank_item, parent, false);
            return new RoomItemViewHolder(view);
        }
    }

    /**
     * Holds the data binding created from the inflated item_charm_rank_top3 layout, read by
     * bindTop3Holder.
     */
    public static class Top3ViewHolder extends RecyclerView.ViewHolder {
        private ItemCharmRankTop3Binding binding;

        public Top3ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        ImageView moreIcon;
        TextView moreTip;

        public FooterViewHolder(View itemView) {
            super(itemView);
            moreIcon = itemView.findViewById(R.id.footer_load_more_iv);
            moreTip = itemView.findViewById(R.id.footer_load_more_tip);
        }
    }

    /**
     * Declared as an inner class because its click listener is given the enclosing fragment
     * through CharmChildFragment.this.
     */
    public class RewardViewHolder extends RecyclerView.ViewHolder {
        TextView rewardListTv;

        public RewardViewHolder(View itemView) {
            super(itemView);
            rewardListTv = itemView.findViewById(R.id.reward_list_tv);
            rewardListTv.setText(HSingApplication.getResString(R.string.last_reward_list));
            rewardListTv.setOnClickListener(new RewardListClickListener(this, CharmChildFragment.this));
        }
    }

    /**
     * The reward text and image are looked up through rewardLayout, so the row layout must contain
     * charm_reward_layout.
     */
    public static class TopThreeItemViewHolder extends RecyclerView.ViewHolder {
        RoundImageView1 iconView;
        UserNickTextView nickView;
        TextView roomNameTv;
        TextView valueTv;
        ImageView valueIcon;
        ImageView bgIv;
        LinearLayout iconsLayout;
        ImageView rankTitleIv;
        ImageView richLevelIv;
        ImageView rankLevelIv;
        LinearLayout medalsLayout;
        View rewardLayout;
        ImageView rewardIv;
        TextView rewardTv;
        ImageView roomFlagIv;

        public TopThreeItemViewHolder(final View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.charm_rank_item_top3_icon);
            nickView = itemView.findViewById(R.id.charm_rank_item_top3_name);
            roomNameTv = itemView.findViewById(R.id.charm_rank_item_top3_room_name);
            roomFlagIv = itemView.findViewById(R.id.charm_rank_item_top3_room_flag);
            valueTv = itemView.findViewById(R.id.charm_rank_item_top3_value);
            valueIcon = itemView.findViewById(R.id.charm_rank_item_top3_value_ic);
            bgIv = itemView.findViewById(R.id.charm_rank_item_top3_bg);
            iconsLayout = itemView.findViewById(R.id.icons_ll);
            rankTitleIv = itemView.findViewById(R.id.charm_rank_title_iv);
            richLevelIv = itemView.findViewById(R.id.charm_rich_level_iv);
            rankLevelIv = itemView.findViewById(R.id.charm_rank_level_iv);
            medalsLayout = itemView.findViewById(R.id.charm_rank_medals_layout);

            rewardLayout = itemView.findViewById(R.id.charm_reward_layout);
            rewardTv = rewardLayout.findViewById(R.id.charm_reward_tv);
            rewardIv = rewardLayout.findViewById(R.id.charm_reward_iv);
        }
    }

    /**
     * Serves both user rows and room rows. bindRoomItemAlt hides portraitView and shows
     * portraitIv2 and the flag, while bindRoomItem hides portraitIv2.
     */
    public static class RoomItemViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView rankPositionTv;
        HeadPortraitView portraitView;

        NickLayout nickLayout;
        TextView charmValueTv;
        TextView roomNameTv;
        ImageView rankTitleIv;
        ImageView richLevelIv;
        ImageView rankLevelIv;
        LinearLayout medalsLayout;
        LinearLayout iconsLayout;
        View charmValueLayout;

        ImageView charmValueIcon;

        ImageView portraitIv2;
        ImageView roomFlagIv;

        View rewardLayout;
        ImageView rewardIv;
        TextView rewardTv;

        ImageView weekStarFrame;
        TextView weekStarTag;

        public RoomItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.charm_item_rlayout);
            rankPositionTv = itemView.findViewById(R.id.charm_rank_position_tv);
            portraitView = itemView.findViewById(R.id.charm_rank_portrait_iv);
            nickLayout = itemView.findViewById(R.id.nick_layout);
            roomFlagIv = itemView.findViewById(R.id.room_flag);
            rankTitleIv = itemView.findViewById(R.id.charm_rank_title_iv);
            richLevelIv = itemView.findViewById(R.id.charm_rich_level_iv);
            rankLevelIv = itemView.findViewById(R.id.charm_rank_level_iv);
            medalsLayout = itemView.findViewById(R.id.charm_rank_medals_layout);
            charmValueTv = itemView.findViewById(R.id.charm_rank_charm_value);
            iconsLayout = itemView.findViewById(R.id.icons_ll);

            roomNameTv = itemView.findViewById(R.id.room_name);
            charmValueIcon = itemView.findViewById(R.id.charm_rank_charm_value_icon);
            portraitIv2 = itemView.findViewById(R.id.charm_rank_portrait_iv2);
            charmValueLayout = itemView.findViewById(R.id.charm_rank_charm_value_rl);

            rewardLayout = itemView.findViewById(R.id.charm_reward_layout);
            rewardTv = rewardLayout.findViewById(R.id.charm_reward_tv);
            rewardIv = rewardLayout.findViewById(R.id.charm_reward_iv);

            weekStarFrame = itemView.findViewById(R.id.week_star_kroom_frame);
            weekStarTag = itemView.findViewById(R.id.week_star_kroom_tag);
            // When isNotIndiaOrGosingFlavor is false, the tag keeps the text from its layout.
            if (AppFlavor.isNotIndiaOrGosingFlavor()) {
                weekStarTag.setText(HSingApplication.getResString(R.string.week_star_kroom));
            }
        }
    }

    /**
     * Used for charmFrom 1 or 4, whose first three entries appear in the top-three view above the
     * list. Every row is an ordinary row at list index position + 3, with no header, reward or
     * footer rows. For example, 7 rooms give 4 rows ranked 4 to 7, and 3 or fewer entries give
     * none.
     */
    public class RoomAdapter extends CharmAdapter {

        public RoomAdapter(Context context, ArrayList<CharmUserItem> users, ArrayList<KRoom> rooms, ArrayList<RankReward> rewards) {
            super(context, users, rooms, rewards);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (section == 0) {
                bindRoomItem((RoomItemViewHolder) holder, position + 3);
            } else {
                bindRoomItemAlt((RoomItemViewHolder) holder, position + 3);
            }
        }

        @Override
        public int getItemCount() {
            if (section == 0) {
                int newPosition = users.size() - 3;
                return newPosition > 0 ? newPosition : 0;
            } else {
                int newPosition2 = rooms.size() - 3;
                return newPosition2 > 0 ? newPosition2 : 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }
}
