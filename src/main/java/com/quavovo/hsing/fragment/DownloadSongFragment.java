/*
 * Lists locally downloaded songs in a RecyclerView and lets the user delete one through a
 * confirmation dialog. The "extra_from_type" argument picks the empty-state text, the adapter mode
 * and which downloaded set is requested. loadSongs merges the downloaded list with the download
 * manager's active tasks, refills the shared songs list in place, and refreshes the adapter and
 * empty view. It runs on creation and each time the fragment becomes visible.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.adapter.SongLibraryAdapter;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.DownloadTaskManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.LoadingTextView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.Locale;

// 已下载歌曲
public class DownloadSongFragment extends BasicLazyLoadFragment implements OnIdValueListener, AdapterView.OnItemLongClickListener {
    private RecyclerView recyclerView;
    private NoDataView2 noDataView;
    private LoadingTextView loadingTextView;

    /**
     * 全部歌曲列表
     */
    ArrayList<Song> songs;
    SongLibraryAdapter adapter;
    /**
     * Read from the arguments before any view setup; it stays 0 without arguments, which selects
     * the default text and adapter mode 8.
     */
    private int fromType;

    // 数据为空, 显示整个界面为空
    final void updateNoDataVisibility() {
        // Requires songs to be non-null, so it only works after setupAdapter; before initViews the
        // view is missing and nothing happens.
        if (noDataView == null)
            return;

        int size = songs.size();
        if (size <= 0)
            noDataView.showNoData();
        else
            noDataView.setVisibility(View.GONE);
    }

    public void initViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        noDataView = (NoDataView2) getView().findViewById(R.id.noDataView);

        // fromType 4 and 5 each get their own empty-state string; any other value keeps the
        // default.
        int resId = R.string.no_order_song;
        if(fromType == 4)
        {
            resId = R.string.no_accompany;
        }else if (fromType == 5){
            resId = R.string.no_bgm;
        }

        noDataView.setNoDataText(StringResolver.getInstance().getString(resId));

        loadingTextView = (LoadingTextView) getView().findViewById(R.id.loading_text);
        loadingTextView.setImageSrc(R.drawable.loading2);
    }

    public void loadSongs() {
        if (loadingTextView != null)
            loadingTextView.show();

        ArrayList<Song> downingList = DownloadTaskManager.getInstance().getDownloadingSongs();
        // Passes true only when fromType is 5, so 4 and the default request the same set.
        ArrayList<Song> downedList = AccompanimentManager.getInstance().getDownloadedSongs(this.fromType == 5);


        ArrayList<Song> removeSongs = new ArrayList<Song>();
        int length = downedList.size();
        for (int i = 0; i < length; i++) {
            Song song = downedList.get(i);
            // Songs of type 1 are always dropped. A song in download state 2 stays only if a
            // download task has the same id, and it then copies that task's progress; other states
            // are kept. Example: with tasks {id 7 at 40}, a state-2 song with id 7 stays at
            // progress 40, while one with id 9 is removed.
            if(song.getSongType() == 1){
                removeSongs.add(song);
               continue;
            }
            if (song.getDownloadState() == 2) {
                int size = downingList.size();
                boolean valid = false;
                for (int j = 0; j < size; j++) {
                    Song downingSong = downingList.get(j);
                    if (downingSong.getSongId() == song.getSongId()) {
                        song.setDownloadProgress(downingSong.getDownloadProgress());
                        valid = true;
                        break;
                    }
                }
                if (valid)
                    continue;
                removeSongs.add(song);
            }
        }
        // Removal happens after the loop so the indexes being walked do not shift.
        downedList.removeAll(removeSongs);
        int removeSize = removeSongs.size();
        for (int i = 0; i < removeSize; i++) {
        }

        // The list is refilled rather than replaced because the adapter was built on this same
        // object. songs is null until setupAdapter runs, and in that case the loaded data is
        // dropped.
        if (songs != null) {
            songs.clear();
            songs.addAll(downedList);
        }

        if (adapter != null)
            adapter.notifyDataSetChanged();
        updateNoDataVisibility();

        if (loadingTextView != null)
            loadingTextView.hide();
    }

    public void setupAdapter() {
        songs = new ArrayList<Song>();
        // Modes 4 and 5 use adapter mode 11 and everything else uses mode 8; both register this
        // fragment for long clicks.
        if(fromType == 4  || fromType == 5) {
            adapter = new SongLibraryAdapter(getActivity(), songs, 11);
            adapter.setOnItemLongClickListener(DownloadSongFragment.this);
        }else{
            adapter = new SongLibraryAdapter(getActivity(), songs, 8);
            adapter.setOnItemLongClickListener(DownloadSongFragment.this);
        }

        adapter.setViewType(3);
        adapter.setFooterHidden(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(1);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            fromType = bundle.getInt("extra_from_type", 0);
        }

        // Order matters: initViews needs fromType, setupAdapter needs the RecyclerView that
        // initViews finds, and loadSongs fills the list that setupAdapter creates.
        initViews();
        setupAdapter();
        loadSongs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_song, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.release();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes songs directly, so it must match the adapter's rows.
            showDeleteConfirm(songs.get(position));
        return true;
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        if (visible == true) {
            loadSongs();
        }
    }

    @Override
    public void onActionSelected(int viewId, int position) {
        Song song = songs.get(position);
        // Only the row's total_rlayout view opens the confirmation; other views are ignored.
        if (viewId == R.id.total_rlayout) {
            showDeleteConfirm(song);
        }
    }

    /**
     * 显示歌曲删除确认对话框
     *
     * @param song 要删除的歌曲
     */
    public void showDeleteConfirm(Song song) {
        TipDialog dialog = new TipDialog(getActivity());
        dialog.setGravity(Gravity.CENTER);
        dialog.setMessage(String.format(Locale.US, StringResolver.getInstance().getString(R.string.delete_song_name_s), song.getSongName()));
        dialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), new DownloadSongDialogListener(this));
        // The positive button carries the song, so each dialog stays tied to the song it was
        // opened for.
        dialog.setPositiveButton(StringResolver.getInstance().getString(R.string.ok), new DeleteSongCallback(this, song));
        dialog.show();
    }
}
