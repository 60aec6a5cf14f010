/*
 * Shows one list of ranked clans, chosen by the extra_rank_type argument (1, 2 or 3), and lets the
 * user open a clan or apply to join it. When the fragment becomes visible with an empty list, it
 * first asks for cached ranks. The 6821 reply fills the list and then requests page 0 from the
 * network, and onLoadMore fetches further pages of 20. The 6819 and 6820 replies append or replace
 * rows and ignore other rank types. A join request carries this fragment's hashCode so the 6813
 * reply can be matched to it, and the joined row is found again by clan id before its status
 * changes.
 */
package com.quavovo.hsing.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ClanSpaceActivity;
import com.quavovo.hsing.adapter.ClanRankAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ClanRankFragment extends BasicLazyLoadFragment
        implements OnIdValueListener, LoadMoreListener, EventBus.Subscriber {
    /**
     * Stays 0 until the arguments are read. Any value outside 1 to 3 makes refreshRanks do
     * nothing.
     */
    private int rankType;
    /**
     * Number of pages already requested. loadPage turns it into an offset of page * 20 and then
     * increments it.
     */
    private int page;
    private ArrayList<Clan> clans;
    private ClanRankAdapter adapter;
    RecyclerView listView;
    private NoDataView2 noDataView;
    LoadingDialog loadingDialog;
    int offset = 0;
    /**
     * -1 until a join is sent from a row. The 6813 reply finds that row again by joinFid.
     */
    int joinPosition = -1;
    private int joinFid;

    /**
     * Creates the list shared with the adapter. Rows change by editing clans and then notifying
     * the adapter, so this list object must not be replaced.
     */
    private void initList() {
        clans = new ArrayList<>();
        adapter = new ClanRankAdapter(getContext(), clans, this, rankType);
        adapter.setListener(this);
        listView = getView().findViewById(R.id.clan_rank_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(adapter);
        // The scroll listener is given this fragment.
        listView.setOnScrollListener(new ClanRankScrollListener(this));
    }

    private void initViews() {
        noDataView = getView().findViewById(R.id.no_data_view);
        noDataView.setNoDataText(R.string.no_clan_up_rank);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noDataView.getLayoutParams();
        // Sizes the empty-state view to the screen height minus 350dp.
        layoutParams.height = DensityUtils.getScreenHeight() - DensityUtils.dp2px(350.0F);
        noDataView.requestLayout();
        initList();
        loadingDialog = new LoadingDialog(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clan_rank, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replies are filtered by rankType, which is read from the arguments right after
        // subscribing.
        EventBus.getDefault().subscribe(this, new int[]{6819, 6820, 6821, 6803, 6813});
        Bundle bundle = getArguments();
        if (bundle != null) {
            rankType = bundle.getInt("extra_rank_type");
        }
        initViews();

    }

    /**
     * force restarts paging at 0. whenEmpty holds only when the list is null or empty, and in that
     * case the cached ranks for the type are loaded instead of a network page. For example,
     * refreshRanks(true, true) on an empty list calls loadCachedRanks, the 6821 reply calls
     * refreshRanks(true, false), that calls requestRanks(type, 0), and page becomes 1.
     */
    public void refreshRanks(boolean force, boolean whenEmpty) {
        if (force) {
            page = 0;
        }
        boolean empty = clans == null || clans.isEmpty();
        if (whenEmpty) {
            whenEmpty = empty;
        }
        switch (rankType) {
            case 1:
                if (whenEmpty) {
                    ClanManager.getInstance().loadCachedRanks(1);
                } else {
                    loadPage(force, 1);
                }
                break;
            case 2:
                if (whenEmpty) {
                    ClanManager.getInstance().loadCachedRanks(2);
                } else {
                    loadPage(force, 2);
                }
                break;
            case 3:
                if (whenEmpty) {
                    ClanManager.getInstance().loadCachedRanks(3);
                } else {
                    loadPage(force, 3);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        // Each time the fragment becomes visible the list restarts at page 0. When rows already
        // exist, it goes straight to the network.
        if (isVisibleToUser) {
            refreshRanks(true, true);
        }
    }

    @Override
    public void onActionSelected(int action, int position) {
        // position indexes clans directly, so it must refer to a current row.
        Clan info = clans.get(position);
        switch (action) {
            case R.id.total_rl:
                final HashMap<String, String> map = new HashMap<>();
                map.put("click_content", "LIVE\u5bb6\u65cf-\u70b9\u51fb\u8fdb\u5bb6\u65cf");
                ReportUtil.trackAppClick(map);
                Intent intent = new Intent(getContext(), ClanSpaceActivity.class);
                intent.putExtra("extra_clan_id", info.fid);
                ActivityLauncher.startActivity(HSingApplication.getInstance(), intent);
                break;
            case R.id.tvJoinStatus:
                // A full clan only shows a toast and sends no request.
                if (info.isMemberFull()) {
                    AppToast.show(getContext(), ResourceHelper.getInstance().getString(R.string.clan_member_full));
                } else {
                    int fid = UserInfoManager.getInstance().getCurrentUser().fid;
                    // A current-user fid of 0, or one equal to this clan's fid, sends the join.
                    // Any other fid shows a dialog instead.
                    if (fid == 0 || fid == info.fid) {
                        loadingDialog.show();
                        // The third argument, this fragment's hashCode, comes back in event.extra
                        // of 6813. That is how bindFooter tells its own replies apart.
                        ClanManager.getInstance().joinClan(info.fid, false, hashCode());
                        // Position and fid are kept so the reply can mark the row. The reply
                        // searches by joinFid because positions can shift if the list reloads in
                        // the meantime.
                        joinPosition = position;
                        joinFid = info.fid;
                    } else {
                        showMessageDialog(getContext(), ResourceHelper.getInstance().getString(R.string.already_in_other_clan));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * When offline it only shows a toast, and page does not advance. Types 1 and 2 share one
     * request keyed by type, and type 3 uses the recommend request. For example, page 2 with
     * loadFirstPage false gives offset 40, and page becomes 3.
     */
    private void loadPage(boolean loadFirstPage, int type) {
        if (NetworkUtils.isNetworkAvailable()) {
            if (noDataView != null) {
                noDataView.hide();
            }
            switch (type) {
                case 1:
                case 2:
                    // With loadFirstPage the offset ignores page. refreshRanks has already reset
                    // page to 0 when it passes true.
                    ClanManager.getInstance().requestRanks(type, loadFirstPage ? 0 : page * 20);
                    break;
                case 3:
                    ClanManager.getInstance().requestRecommendRanks(loadFirstPage ? 0 : page * 20);
                    break;
                default:
                    break;
            }
            page++;
        } else {
            AppToast.showRes(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
        }
    }

    @Override
    public void onLoadMore() {
        // Loads the next page from the network and never from the cache.
        refreshRanks(false, false);
    }

    private void showMessageDialog(Context context, String content) {
        TipDialog tipDialog = new TipDialog(context);
        tipDialog.setContentGravity(Gravity.CENTER);
        tipDialog.setSingleButton();
        tipDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.i_know), (dialog, which) -> dialog.cancel());
        tipDialog.setMessage(content);
        tipDialog.show();
    }

    /**
     * Shown for status 102. Confirming sends the same join again with the second argument true and
     * the same hashCode, so its reply also comes back through 6813.
     */
    private void showJoinConfirm(Context context, int clanId) {
        TipDialog tipDialog = new TipDialog(context);
        tipDialog.setContentGravity(Gravity.CENTER);
        tipDialog.setMessage(ResourceHelper.getInstance().getString(R.string.enter_another_clan));
        tipDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), (dialog, which) -> dialog.cancel());
        tipDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), (dialog, which) -> {
            dialog.cancel();
            loadingDialog.show();
            ClanManager.getInstance().joinClan(clanId, true, hashCode());
        });
        tipDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        switch (event.code) {
            // rank page loaded
            case 6819:
            case 6820:
                if (event.success) {
                    // Replies for another rank type leave this list unchanged.
                    if (rankType != (int) event.extra) {
                        return;
                    }
                    ArrayList<Clan> list = (ArrayList<Clan>) event.data;
                    int n = list.size();
                    // The empty-state view appears only when both the reply and the current list
                    // are empty. An empty reply on a filled list keeps the rows and turns off
                    // further loading.
                    if (list.isEmpty() && clans.isEmpty()) {
                        if (noDataView != null) {
                            noDataView.show();
                        }
                        return;
                    }
                    final int load_type = (int) event.arg1;
                    // An arg1 of 0 marks a first-page reply, which replaces the rows. Other values
                    // append. A first-page reply with no rows does not clear the list.
                    boolean isEmpty = load_type == 0 && !list.isEmpty();
                    if (isEmpty) {
                        clans.clear();
                    }
                    clans.addAll(list);
                    // A full page of 20 means more may follow: 40 rows gives true, 37 gives false,
                    // and 0 gives false.
                    adapter.setHasMore(n % 20 == 0 && n != 0);
                    adapter.notifyDataChanged();
                }
                break;
            // cached ranks loaded; a fresh request follows
            case 6821:
                // Unlike 6819 and 6820, this case does not check success.
                if (rankType != (int) event.extra) {
                    return;
                }
                ArrayList<Clan> rank_list = (ArrayList<Clan>) event.data;
                int n = rank_list.size();
                // With no cached ranks it goes straight to network page 0.
                if (n == 0) {
                    refreshRanks(true, false);
                    return;
                }
                // Cached rows replace the list and stay visible while page 0 is requested from the
                // network to refresh them.
                clans.clear();
                clans.addAll(rank_list);
                adapter.setHasMore(n % 20 == 0 && n != 0);
                adapter.notifyDataChanged();
                refreshRanks(true, false);
                break;
            // join request answered
            case 6813:
                // The loading dialog is dismissed for every 6813, whatever its success or sender.
                loadingDialog.dismiss();
                if (event.success) {
                    int status = (int) event.data;
                    int valueHashCode = (int) event.extra;
                    String tips = (String) event.arg1;
                    String error = (String) event.arg2;
                    if (hashCode() == valueHashCode) {
                        Clan clan = null;
                        // When no join was tracked, the search is skipped and clan stays null.
                        // Otherwise joinPosition stays -1 unless a row with joinFid is still
                        // present.
                        if (joinPosition != -1) {
                            joinPosition = -1;
                            for (int i = 0; i < clans.size(); i++) {
                                if (clans.get(i).fid == joinFid) {
                                    joinPosition = i;
                                    clan = clans.get(i);
                                    break;
                                }
                            }
                        }
                        // 102 asks to confirm a forced join. 104 toasts the server's error text.
                        // Any other status marks this row as applied, after clearing the single
                        // row that held user_status 1. The joined row is found again by joinFid.
                        if (status == 102) {
                            // If that row is gone, no confirmation is shown.
                            if (clan != null) {
                                showJoinConfirm(getContext(), clan.fid);
                            }
                        } else if (status == 104) {
                            AppToast.show(getContext(), error);
                        } else {
                            showMessageDialog(getContext(), ResourceHelper.getInstance().getString(R.string.already_applied));
                            for (int i = 0; i < clans.size(); i++) {
                                if (clans.get(i).user_status == 1) {
                                    clans.get(i).user_status = 0;
                                    adapter.refreshItem(i);
                                    break;
                                }
                            }
                            // Skipped when no row with joinFid was found, so only the dialog
                            // appears.
                            if (joinPosition != -1) {
                                clans.get(joinPosition).user_status = 1;
                                adapter.refreshItem(joinPosition);
                            }
                        }
                    }
                }
                break;
            // clan info with the user's status loaded
            case 6803:
                // Dismissed for every 6803, as in 6813.
                loadingDialog.dismiss();
                if (event.success) {
                    // Only replies that carry a clan, user info and this fragment's hashCode in
                    // arg1 are applied.
                    if (event.data != null && event.extra != null && hashCode() == (int) event.arg1) {
                        Clan clan = (Clan) event.data;
                        Clan.ClanUserInfo clanUserInfo = (Clan.ClanUserInfo) event.extra;
                        if (clanUserInfo != null) {
                            // Copies userStatus to the first row with the same clan id and redraws
                            // only that row.
                            for (int i = 0; i < clans.size(); i++) {
                                if (clans.get(i).fid == clan.fid) {
                                    clans.get(i).user_status = clanUserInfo.userStatus;
                                    adapter.refreshItem(i);
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
