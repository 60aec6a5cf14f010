/*
 * Lists rooms in one of two modes chosen by the key_from_where argument: 1 runs searches on text
 * typed into the host activity's input field, 0 loads recently visited rooms. Both modes share
 * kroomList, which the adapter wraps, so every change is made to that list and then announced
 * through refreshData. Room list results are taken in onRoomListResult, registered with the room
 * manager in onActivityCreated and removed in onDestroy. A long press on a row or confirmDeleteAll
 * opens one shared confirmation dialog whose positive action depends on the requested mode.
 */
package com.quavovo.hsing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SearchKRoomActivity;
import com.quavovo.hsing.adapter.RecentVisitAdapter;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.manager.RecentRoomManager;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KRoomListFragment extends BasicKRoomFragment implements View.OnClickListener,
        KRoomManager.RoomListener, View.OnLongClickListener {
    /**
     * Built in initAdapter over kroomList itself, so the adapter and the fragment share one list
     * object.
     */
    RecentVisitAdapter adapter;
    ArrayList<KRoom> kroomList;
    /**
     * Rid of the room last long-pressed, set just before the single-room delete prompt opens.
     */
    int selectedRoomId;
    private NoDataView2 searchEmptyView;
    /**
     * Reset to 0 by search(true); search(false) keeps the current value.
     */
    private int pageIndex;
    private EditText searchEditText;
    private RecyclerView recyclerView;
    NoDataView2 noDataView;
    /**
     * Read from the arguments in onActivityCreated before initViews and initAdapter, which both
     * branch on it.
     */
    private int fromWhere;
    private LoadingDialog mDialog = null;
    /**
     * Created lazily and kept for every later delete prompt; only its message and positive action
     * are set per call.
     */
    private TipDialog optionDialog;

    /**
     * Returns early once the host activity is gone or finishing or the fragment is detached,
     * because the posted refresh would touch views.
     */
    final void reloadRooms() {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        // Reads the rooms here but posts the list change with the adapter refresh to the UI
        // handler, so the list and views are touched only on the main thread whichever thread
        // ran the reload.
        ThreadManager.getInstance().getMainHandler().post(new KRoomListRefreshTask(this, RecentRoomManager.getInstance().getRecentList(20, "ktv")));
    }


    // type 1 deletes the long-pressed room, any other type deletes all visited rooms
    private void showDeleteDialog(int type) {
        // The cancel button is attached only when the dialog is first created.
        if (optionDialog == null) {
            optionDialog = new TipDialog(getActivity());
            optionDialog.setContentGravity(Gravity.CENTER);
            optionDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), new KRoomCancelListener(KRoomListFragment.this));
        }
        if (type == 1) {
            optionDialog.setMessage(StringResolver.getInstance().getString(R.string.delete_visited_kroom));
            // The message and positive listener are set on every call, since the cached dialog may
            // last have been shown for the other type.
            optionDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.ok),
                    new KRoomDialogListener(KRoomListFragment.this));
        } else {
            optionDialog.setMessage(StringResolver.getInstance().getString(R.string.delete_all_visited_kroom));
            optionDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.ok),
                    new KRoomListDialogCallback(KRoomListFragment.this));
        }
        optionDialog.show();
    }

    public void confirmDeleteAll() {
        // Prompts only when there is something to delete; a null or empty list does nothing.
        if (kroomList != null && kroomList.size() > 0) {
            // 2 selects the delete-all prompt, as any value other than 1 would.
            showDeleteDialog(2);
        }
    }

    // fromWhere 1 shows search results, 0 shows the visit history
    public void initViews() {
        // The swipe layout is disabled; the list changes only through search results or reloads.
        getView().findViewById(R.id.swipe_layout).setEnabled(false);
        noDataView = getView().findViewById(R.id.no_data_view);
        if (fromWhere == 1) {
            noDataView.setNoDataText(StringResolver.getInstance().getString(R.string.no_search_result));
        } else {
            noDataView.setNoDataText(StringResolver.getInstance().getString(R.string.no_visit_record));
        }
        // The empty-state view starts hidden and is shown only by onRoomListResult when a
        // successful result leaves the list empty.
        noDataView.hideNoData();
        recyclerView = getView().findViewById(R.id.kroom_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // With no item animator, replacing the whole list and calling refreshData does not animate
        // rows.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return LayoutInflater.from(HSingApplication.getAppContext()).inflate(R.layout.fragment_base1, container, false);
    }

    /**
     * Needs the recycler view that initViews creates, since the adapter is attached to it here.
     */
    public void initAdapter() {
        mDialog = new LoadingDialog(getActivity());
        kroomList = new ArrayList<>();
        searchEmptyView = new NoDataView2(HSingApplication.getAppContext());
        searchEmptyView.setNoDataText(StringResolver.getInstance().getString(R.string.search_kroom_no_result));
        searchEmptyView.setBackgroundImg(R.drawable.load_no_search);

        // Mode 1 waits for a search to fill the list; mode 0 also starts loading the history at
        // once on a short background task.
        if (fromWhere == 1) {
            adapter = new RecentVisitAdapter(kroomList, this, 1);
            recyclerView.setAdapter(adapter);
        } else if (fromWhere == 0) {
            adapter = new RecentVisitAdapter(kroomList, this, 2);
            recyclerView.setAdapter(adapter);
            ThreadManager.getInstance().executeShort(new RoomListRefreshRunnable(this));
        }
    }

    /**
     * Clears the current results and searches for the trimmed input text; true marks a new search.
     * Checks run in order: network first, then the key, so offline with an empty field shows only
     * the network tip.
     */
    public void search(boolean search) {
        if (noDataView != null) noDataView.hideNoData();
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(HSingApplication.getAppContext(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
            return;
        }
        if (search) {
            pageIndex = 0;
        }
        // The list is emptied and the adapter refreshed before the key is checked, so old results
        // disappear even when an empty key stops the search.
        if (kroomList != null) {
            kroomList.clear();
            adapter.refreshData();
        }
        String key = searchEditText.getText().toString().trim();
        if (key.length() == 0) {
            AppToast.showFull(HSingApplication.getAppContext(), null, null,
                    StringResolver.getInstance().getString(R.string.input_kroom_id_or_name));
            return;
        }
        // The loading dialog is dismissed in onRoomListResult once a result passes its room id
        // filter.
        if (mDialog != null) mDialog.show();
        hideKeyboard(searchEditText);
        KRoomManager.getInstance().searchRooms(key, true, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with removeListener in onDestroy.
        KRoomManager.getInstance().addListener(this);
        // Arguments are required; an absent key gives 0, the history mode.
        fromWhere = getArguments().getInt("key_from_where");
        if (fromWhere == 1) {
            // Search mode borrows the host's input field, so the host must be a
            // SearchKRoomActivity or the cast fails.
            searchEditText = ((SearchKRoomActivity) getActivity()).getSearchInput();
            searchEditText.setHint(StringResolver.getInstance().getString(R.string.hint_search_kroom));
        }
        // Order matters: initViews creates the recycler view that initAdapter attaches to.
        initViews();
        initAdapter();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        v.getId();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters before releasing the dialogs and adapter that onRoomListResult uses.
        KRoomManager.getInstance().removeListener(this);
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (optionDialog != null) {
            optionDialog.dismiss();
            optionDialog = null;
        }
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.item_kroom_total_layout:
                // Rows store their list position as a tag keyed by the row layout id; that
                // position indexes kroomList to find the room id for the prompt.
                int p = (int) v.getTag(R.id.item_kroom_total_layout);
                selectedRoomId = kroomList.get(p).getRid();
                showDeleteDialog(1);
                break;
        }
        // Returns true for every view, so each long press is consumed here.
        return true;
    }

    /**
     * A null field does nothing; otherwise the soft keyboard is closed for that field's window.
     */
    protected void hideKeyboard(EditText v) {
        if (v == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
    }

    /**
     * Example: with "1234" typed, a result for requestType 1234 is used, 5678 is dropped, and 0
     * always passes; in history mode searchEditText is null, so every result is used.
     */
    @Override
    public void onRoomListResult(boolean success, int requestType, ArrayList<KRoom> list) {
        // Drops results that belong to another searched room id
        if (searchEditText != null && (!searchEditText.getText().toString().trim().equals(String.valueOf(requestType))) && requestType != 0) {
            return;
        }
        // The loading dialog closes for failed results too; only success changes the list.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (success) {
            // A null list on success keeps whatever kroomList already holds.
            if (list != null) {
                kroomList.clear();
                kroomList.addAll(list);
            }
            // The empty view is shown here but never hidden; search hides it before the next
            // request.
            if (kroomList.isEmpty()) {
                noDataView.showNoData();
            }
            adapter.refreshData();
        }
    }

    /**
     * Required by the room listener interface; this list ignores seat and user changes.
     */
    @Override
    public void onSeatUserChange(int seatNo, int state, KRoomUserInfo item, JSONObject msgData) {

    }

    @Override
    public void onUserListRemove(List<KRoomUserInfo> userInfo) {

    }

}
