/*
 * Searches clans by the ID or name typed into the host SearchClanActivity's input and shows the
 * results as a paged list. loadClans sends the query and current offset to ClanManager; the answer
 * returns as EventBus event 6802, subscribed to in onActivityCreated, handled in bindFooter and
 * unsubscribed in onDestroy. Pages hold 20 items: onLoadMore advances offset and asks again, and
 * bindFooter replaces the list when the reply's offset is 0 and appends otherwise. Tapping a row
 * opens that clan's space screen.
 */
package com.quavovo.hsing.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ClanSpaceActivity;
import com.quavovo.hsing.activity.SearchClanActivity;
import com.quavovo.hsing.adapter.SearchClanAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.AppToast;

import java.util.ArrayList;

public class SearchClanFragment extends Fragment implements View.OnClickListener,
        OnIdValueListener, EventBus.Subscriber, LoadMoreListener {

    private ArrayList<Clan> clans;
    private RecyclerView recyclerView;
    private SearchClanAdapter clanAdapter;
    private LoadingDialog loadingDialog;
    private NoDataView2 noDataView;
    /**
     * Offset of the next page request: reset to 0 on refresh, raised by 20 on load-more.
     */
    private int offset;

    public SearchClanFragment() {
        offset = 0;
    }

    private EditText searchInput;

    /**
     * Needs the inflated view, so it is called from onActivityCreated. The adapter is given clans,
     * and bindFooter changes clans in place and then notifies the adapter.
     */
    public void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        View swipeLayout = getView().findViewById(R.id.swipe_layout);
        // Pull-to-refresh is off; new searches come only through loadClans.
        swipeLayout.setEnabled(false);
        noDataView = (NoDataView2) getView().findViewById(R.id.no_data_view);
        noDataView.setNoDataText(R.string.search_clan_no_exist);
        noDataView.hide();
        recyclerView = (RecyclerView) getView().findViewById(R.id.kroom_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        clans = new ArrayList<>();
        clanAdapter = new SearchClanAdapter(getActivity(), clans, this);
        clanAdapter.setLoadMoreListener(this);
        recyclerView.setAdapter(clanAdapter);
    }

    /**
     * Only the R.id.total_rl row action is handled; selectItem indexes clans, and the clan's fid
     * goes to ClanSpaceActivity as extra_clan_id.
     */
    @Override
    public void onActionSelected(int actionId, int selectItem) {
        switch (actionId) {
            case R.id.total_rl:
                Clan clan = clans.get(selectItem);
                Intent intent = new Intent(getContext(), ClanSpaceActivity.class);
                intent.putExtra("extra_clan_id", clan.fid);
                ActivityLauncher.startActivity(HSingApplication.getInstance(), intent);
                break;
        }
    }


    @Override
    public void onLoadMore() {
        // Worked numbers: from 0 this gives 20, and a second call gives 20 + 20 = 40.
        offset += 20;
        loadClans(false);
    }

    /**
     * The no-data view is hidden first so an earlier empty result does not linger. With no
     * network, or empty trimmed input, only a toast is shown and nothing is sent.
     */
    public void loadClans(boolean refreshing) {
        if (noDataView != null) {
            noDataView.hide();
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showTextRes(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            return;
        }
        if (refreshing) {
            offset = 0;
        }
        // The list is emptied before a refresh request. Load-more keeps the shown clans.
        if (refreshing && clans != null) {
            clans.clear();
            clanAdapter.notifyDataSetChanged();
        }
        String clan = searchInput.getText().toString().trim();

        if (TextUtils.isEmpty(clan)) {
            AppToast.showWithOptions(HSingApplication.getInstance(), null, null, Integer.valueOf(R.string.input_clan_id_or_name));
            return;
        } else {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            hideKeyboard(searchInput);
            // The reply arrives in bindFooter, which dismisses the loading dialog on success and
            // on failure.
            ClanManager.getInstance().searchClans(clan, offset);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Code 6802 is the only event handled; this subscription must exist before any search is
        // sent.
        EventBus.getDefault().subscribe(this, new int[]{6802});
        // The host must be a SearchClanActivity or the cast throws; the query is read from that
        // activity's input box.
        searchInput = ((SearchClanActivity)getActivity()).getSearchInput();
        searchInput.setHint(R.string.input_clan_id_or_name);
        initViews();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.fragment_base1, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
    }

    /**
     * 隐藏软键盘
     *
     * @param edit 获取焦点控件
     */
    protected void hideKeyboard(EditText edit) {
        // A null input is ignored, so the call does nothing before the input is obtained.
        if (edit == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    /**
     * event.showToast acts as the success flag: on success extraB holds the page of clans and
     * extraC the offset it was asked with; on failure only errorMessage, if set, is shown.
     */
    @Override
    public void bindFooter(EventBus.BusEvent event) {
        switch (event.code) {
            case 6802:
                if (event.showToast) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ArrayList<Clan> clans1 = (ArrayList<Clan>) event.extraB;
                    // This local offset comes from the reply, not the field. Example: a reply with
                    // offset 0 and no clans clears the list and shows the no-data view.
                    int offset = (Integer) event.extraC;
                    int num = clans1.size();
                    if (offset == 0 && num == 0) {
                        clans.clear();
                        noDataView.showNoData();
                        return;
                    }
                    if (offset == 0) {
                        clans.clear();
                    }
                    clans.addAll(clans1);
                    // A full page means more may follow. Example: 20 or 40 results turn load-more
                    // on; 7 turn it off, and so do 0 on a later page.
                    if ((num % 20) == 0 && num != 0) {
                        clanAdapter.setHasMore(true);
                    } else {
                        clanAdapter.setHasMore(false);
                    }
                    clanAdapter.notifyDataSetChanged();
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (event.errorMessage != null) {
                        AppToast.showText(HSingApplication.getInstance(), event.errorMessage);
                    }

                }
                break;
        }
    }

    /**
     * These lifecycle overrides only add analytics tracking calls to the framework behaviour.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
