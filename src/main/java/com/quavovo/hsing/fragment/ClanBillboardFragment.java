/*
 * Shows one clan billboard from the 6823 reply. onCreateView reads the tab and clan from the
 * arguments and builds the adapter over the items list. onActivityCreated subscribes to 6823 and
 * asks ClanManager for the clan's info. bindFooter gets the reply, takes this tab's list through
 * pickList, refills items and switches between list, no-data and net-error views. Subclasses
 * change the row style and the list through getRankType and pickList, which both read tabType, so
 * they work only after onCreateView has set it.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.ClanBillboardLoadMoreAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.model.ClanBillboardItem;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;

/**
 * One page of ClanBillboardActivity ("extra_clan", "extra_tab_type"): the clan's billboards come
 * with family.getFamilyBillboard (event 6823), and this page lists the one its tab names, a tap
 * opening the member's space. Tabs 0 and 1 are the iron fans and the guards.
 */
public class ClanBillboardFragment extends Fragment implements EventBus.Subscriber {
    /**
     * Null when the arguments carry no clan, and then the page shows no data and sends no request.
     */
    protected Clan clan;
    protected int tabType;
    /**
     * The adapter holds this very list, so it is cleared and refilled in place and never replaced.
     */
    private final ArrayList<ClanBillboardItem> items = new ArrayList<>();
    private ClanBillboardLoadMoreAdapter adapter;
    private NoDataView2 noDataView;
    private LoadingDialogView loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clan_billboard, container, false);
        noDataView = view.findViewById(R.id.no_data_view);
        loadingView = view.findViewById(R.id.loading_view);
        RecyclerView recyclerView = view.findViewById(R.id.clan_billboard_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Bundle args = getArguments();
        tabType = args.getInt("extra_tab_type", 0);
        clan = (Clan) args.getSerializable("extra_clan");
        // Without a clan the adapter gets fid 0.
        adapter = new ClanBillboardLoadMoreAdapter(getRankType(), clan != null ? clan.fid : 0, items);
        // The whole billboard comes in one reply, so there is no paging.
        adapter.setHasMore(false);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /** The row style of this page: iron fans show hearts (1), guards likewise. */
    protected int getRankType() {
        // Tabs 0 and 1 share style 1; the total page overrides this for tabs 2 and 3.
        return 1;
    }

    /** The list of the 6823 reply that belongs to this page's tab. */
    protected ArrayList<ClanBillboardItem> pickList(EventBus.BusEvent event) {
        // Tab 0 reads extraB and every other tab extraA; tab 1 therefore gets extraA.
        return (ArrayList<ClanBillboardItem>) (tabType == 0 ? event.extraB : event.extraA);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscribing before the early returns keeps onDestroy's unsubscribe matched, and even a
        // page with no clan still receives 6823 replies.
        EventBus.getDefault().subscribe(this, 6823);
        if (clan == null) {
            noDataView.showNoData();
            return;
        }
        // With no network no request is sent and the error view stays until the page is rebuilt.
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showTextRes(HSingApplication.getAppContext(), R.string.net_is_invalid_tip);
            noDataView.showNetError();
            return;
        }
        noDataView.hide();
        loadingView.show();
        // The reply comes back as event 6823 in bindFooter, which hides the loading view.
        ClanManager.getInstance().requestClanInfo(clan.fid);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // A reply that reaches a detached page, or one with another code, is ignored.
        if (getActivity() == null || event.code != 6823) {
            return;
        }
        loadingView.hide();
        // Only when showToast is set is the list replaced; otherwise the shown rows stay and only
        // the empty view is updated.
        if (event.showToast) {
            items.clear();
            ArrayList<ClanBillboardItem> list = pickList(event);
            if (list != null) {
                items.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }
        if (items.isEmpty()) {
            // An empty list counts as a net error when the reply failed to arrive or parse, and as
            // no data otherwise.
            if (event.netInvalid || event.parseFailed) {
                noDataView.showNetError();
            } else {
                noDataView.showNoData();
            }
        } else {
            noDataView.hide();
        }
    }
}
