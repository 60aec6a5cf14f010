/*
 * Shows the downloaded songs list with an empty-state view, and offers a reusable delete
 * confirmation on long press. onActivityCreated builds the adapter around the list from the
 * accompaniment manager, then finds and wires the views. onStart reloads that list in place and
 * switches between the list and the empty view. The song count is reported as an analytics
 * property, and lifecycle callbacks are forwarded to the analytics auto-tracking helper.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.adapter.SongLibraryAdapter;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 已下载歌曲
public class DownloadedFragment extends Fragment implements AdapterView.OnItemLongClickListener, ScreenAutoTracker {

    /**
     * 全部歌曲列表
     */
    ArrayList<Song> songs;
    RecyclerView recyclerView;
    NoDataView2 noDataView;
    private SongLibraryAdapter adapter;
    /**
     * Created on the first long press and reused afterward; dismissed and cleared in onDestroy.
     */
    private TipDialog deleteDialog;

    /**
     * Must run after the adapter exists, since setAdapter attaches whatever adapter is current. It
     * starts with the empty view hidden and the list visible.
     */
    private void initViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.fragment_group_list_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        noDataView = (NoDataView2) getView().findViewById(R.id.fragment_nodata);
        noDataView.setNoDataText(StringResolver.getInstance().getString(R.string.nodata_downloaded));
        noDataView.hideNoData();
        recyclerView.setVisibility(View.VISIBLE);
    }

    // 数据为空, 显示整个界面为空
    private void updateEmptyState() {
        // Only switches to the empty state; a non-empty list leaves the views as initViews set
        // them.
        if (songs == null || songs.size() == 0) {
            noDataView.showNoData();
            recyclerView.setVisibility(View.GONE);

        }
    }

    final void refreshSongs(ArrayList<Song> updatedSongs) {
        // A null result leaves the current contents unchanged. Otherwise the same list object the
        // adapter holds is cleared and refilled.
        if (updatedSongs != null) {
            songs.clear();
            songs.addAll(updatedSongs);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This list object becomes both songs and the adapter's data, which refreshSongs later
        // updates in place.
        songs = AccompanimentManager.getInstance().getDownloadedSongs(false);

        // Adapter mode 4 with view type 3 and no has-more footer.
        adapter = new SongLibraryAdapter(getActivity(), songs, 4);
        adapter.setViewType(3);
        adapter.setOnItemLongClickListener(DownloadedFragment.this);
        adapter.setHasMore(false);


        // Runs after the adapter is created so the RecyclerView receives it.
        initViews();
        updateEmptyState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_downloaded, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }

        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showDeleteDialog(songs.get(position));
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();



        // Reloaded on each start so deletions or new downloads made elsewhere show up.
        ArrayList<Song> downedList = AccompanimentManager.getInstance().getDownloadedSongs(false);

        refreshSongs(downedList);

        // Unlike updateEmptyState, this path also restores the list when songs are present; the
        // null check covers views that are not set up.
        if (this.songs == null || this.songs.size() == 0) {
            if (noDataView != null) {
                noDataView.showNoData();
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            if (noDataView != null) {
                noDataView.hideNoData();
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 长按时显示删除提示对话框
     *  @param song
     *
     */
    private void showDeleteDialog(final Song song) {
        // Title, message and cancel button are set once. The positive button is rebound on each
        // call to capture the song just long-pressed.
        if (deleteDialog == null) {
            deleteDialog = new TipDialog(getContext());
            deleteDialog.setGravity(Gravity.CENTER);
            deleteDialog.setTitle(StringResolver.getInstance().getString(R.string.tip));
            deleteDialog.setMessage(StringResolver.getInstance().getString(R.string.delete_song_tip));
            deleteDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.no), new CancelDialogListener(this));
        }

        deleteDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.yes), new DeleteSongConfirmListener(this, song));
        deleteDialog.show();
    }

    public String getSongFilePath(Song song) {
        // Example: a song with id 42 maps to baseDir + "orig_42.hsing" when hasOrig is true,
        // otherwise to baseDir + "42.hsing".
        if(song.hasOrig())
            return AppUrls.baseDir + "orig_" + song.getSongId() + ".hsing";
        else
            return AppUrls.baseDir + song.getSongId() + ".hsing";
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        // Reports the current number of listed songs under "accompany_num".
        properties.put("accompany_num", songs.size());
        return properties;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Each of these lifecycle overrides calls the superclass first and then the analytics
        // helper.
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
