/*
 * Shows a paged list of accompaniment songs. Intent extras pick the request: type 0 asks by kind
 * and tagId, type 3 asks for default pages, any other type asks by type. Each request goes through
 * SongRequestManager and its answer arrives as an EventBus event carrying JSON, which is parsed,
 * marked with local download state, appended to the list and handed to the adapter. When songType
 * is 15, add-song events are passed to the live room's shared PlayListViewModel.
 */
package com.quavovo.hsing.ui.songbook;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.valtemex.hsing.R;
import com.google.gson.Gson;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.adapter.SongLibraryAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.ChorusMusicList;
import com.quavovo.hsing.model.SingleMusicList;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.PlayListViewModel;
import com.quavovo.hsing.utils.SongRequestManager;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.AppToast;

import java.util.ArrayList;
import java.util.List;

public class AccompaniesActivity extends BasicActivity implements EventBus.Subscriber, LoadMoreListener {
    private RecyclerView recyclerView;
    private NoDataView2 noDataView;
    private LoadingDialogView loadingView;
    private HSingSwipeRefreshLayout refreshLayout;
    private List<Song> songs;
    private SongLibraryAdapter adapter;

    /**
     * Only created when songType is 15; null otherwise, in which case add-song events only show a
     * toast.
     */
    private PlayListViewModel liveViewModel;
    private int type;
    private int tagId;
    /**
     * Start of the next page; grows by pageSize for each successful page event, so after two pages
     * it is 40.
     */
    private int offset;
    private final int pageSize = 20;
    private Gson gson;
    /**
     * Set by parseSongs from each response; once true, onLoadMore stops asking for more pages.
     */
    private boolean isEnd;

    private int songType;

    private String kind;

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        StatusBarUtils.setStatusBar(this.getWindow(), true, getResources().getColor(R.color.color_fafafa));
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        noDataView = (NoDataView2) findViewById(R.id.mNoDataView2);
        loadingView = (LoadingDialogView) findViewById(R.id.mLoadingDialogView);
        refreshLayout = (HSingSwipeRefreshLayout) findViewById(R.id.mHSingSwipeRefreshLayout);
        // Pull-to-refresh is off; new pages come only through the adapter's load-more callback.
        refreshLayout.setEnabled(false);
        loadingView.setVisibility(View.GONE);
        readIntentExtras();
        initList();
        // Created before the first request so it exists when the response event is parsed.
        gson = new Gson();
        // The subscription must be dropped in onDestroy, which unsubscribes this activity.
        EventBus.getDefault().subscribe(this, new int[]{9005, 9007, 6110, 6153, 6154, 9003, 9008});
        canFinish();
    }

    private void requestDefault() {
        SongRequestManager.getInstance().requestPage(offset, pageSize);
    }

    private void canFinish() {
        // The blocking dialog is shown only for the first page; bindFooter dismisses it on any
        // event.
        if (offset == 0) {
            DialogHelper.showDefault(this);
        }
        // Chooses the request from type; default pages and per-type pages are both sized by
        // pageSize.
        switch (type) {
            case 0:
                requestByTag();
                break;
            case 3:
                requestDefault();
                break;
            default:
                unregisterLogoutReceiver();
                break;
        }
    }

    private void unregisterLogoutReceiver() {
        SongRequestManager.getInstance().requestPageByType(offset, pageSize, this.type);
    }

    private void requestByTag() {
        SongRequestManager.getInstance().requestPageByTag(offset, pageSize, this.kind, this.tagId);
    }

    private void initList() {
        songs = new ArrayList<>();
        adapter = new SongLibraryAdapter(this, songs, songType);
        adapter.setLayoutMode(0);
        adapter.setLoadMoreListener(this);
        adapter.setViewType(2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void readIntentExtras() {
        title = getIntent().getStringExtra("title");
        // type defaults to 0, which requests by tag; tagId defaults to -1 when absent.
        type = getIntent().getIntExtra("type", 0);
        songType = getIntent().getIntExtra("songType", 0);
        if (songType == 15) {
            // The ViewModel is taken from the live room's store owner, so it is the same instance
            // the room uses.
            liveViewModel = new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner()).get(PlayListViewModel.class);
        }
        kind = getIntent().getStringExtra("kind");
        tagId = getIntent().getIntExtra("tagId", -1);
        ToolbarHelper.showBackTitle(getToolbar(), this, title, retryListener);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // 移除 dialog
        DialogHelper.dismissCurrent();
        // 9003, 9005 and 9007 carry page results; 6153 and 6154 carry a song to add; 6110 closes
        // the screen.
        switch (event.code) {
            case 6110:
                finish();
                break;
            case 9003:
            case 9005:
            case 9007:
                // showToast is used as the success flag of the page result; false shows the error
                // view.
                if (event.showToast) {
                    String json = (String) event.extraB;
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    // Moves to the next page before parsing, so the next load-more asks for the
                    // following pageSize songs.
                    offset += pageSize;
                    List<Song> list = parseSongs(json, type);
                    // songs is created in initList, so new pages are normally appended; the else
                    // keeps the current list when nothing was parsed.
                    if (null != songs && null != list) {
                        songs.addAll(list);
                    } else {
                        songs = (list == null) ? songs : list;
                    }
                    // An empty list after this page shows the empty view and hides the load-more
                    // footer.
                    if (null != songs && songs.size() != 0) {
                        adapter.setSongs(songs);
                        adapter.refresh();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                        noDataView.showEmpty();
                        adapter.setFooterHidden(true);
                    }
                } else {
                    // 展示错误界面
                    recyclerView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    noDataView.showError();
                    adapter.setFooterHidden(true);
                }
                break;
            case 6153:
            case 6154:
                Song song = (Song) event.payload;
                if (liveViewModel != null) {
                    // The second argument is true for 6153 and false for 6154; only 6153 also
                    // shows the "already added" toast.
                    liveViewModel.addSong(song, event.code == 6153);
                }
                if (event.code == 6153) {
                    AppToast.showTextRes(this, R.string.already_add);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onLoadMore() {
        if (!isEnd) {
            canFinish();
        }
    }


    /**
     * Parses one page of JSON and updates isEnd and the adapter's has-more flag. Type 3 responses
     * are chorus lists and end when fewer than 20 songs come back; other responses end when
     * getIsEnd() is 1. Any parse exception yields null. Songs already downloaded locally get
     * download state 1.
     */
    private List<Song> parseSongs(String json, int type) {
        List<Song> songList = null;
        // Local songs are read once per page for the download-state matching below.
        ArrayList<Song> localSongs = AccompanimentManager.getInstance().getSongs(false);
        try {
            if (type == 3) {
                ListChorusCallback reference = new ListChorusCallback(this);
                BaseResponse<ChorusMusicList> list = (BaseResponse<ChorusMusicList>) gson.fromJson(json, reference.getType());
                if (list != null) {
                    songList = ChorusMusicList.toSongList(list.getResponse_data().getSong());
                    isEnd = songList.size() < 20;
                    if (isEnd) {
                        adapter.setHasMore(false);
                    }
                }
            } else {
                ListSingleCallback reference = new ListSingleCallback(this);
                BaseResponse<SingleMusicList> list = (BaseResponse<SingleMusicList>) gson.fromJson(json, reference.getType());
                SingleMusicList singleList = list.getResponse_data();
                // Here the server's isEnd flag decides, unlike the size check used for type 3.
                isEnd = singleList.getIsEnd() == 1;
                if (isEnd) {
                    adapter.setHasMore(false);
                }
                songList = SingleMusicList.toSongList(singleList.getList());
            }
        } catch (Exception e) {
            songList = null;
        }
        if (songList == null) {
            return null;
        }
        int songSize = songList.size();
        int localSize = localSongs.size();
        // 让本地标记是否下载
        for (int i = 0; i < songSize; i++) {
            for (int j = 0; j < localSize; j++) {
                if (songList.get(i).getSongId() == localSongs.get(j).getSongId() && localSongs.get(j).getDownloadState() == 1) {
                    songList.get(i).setDownloadState(1);
                    break;
                }
            }
        }
        // Returns a fresh ArrayList holding the parsed songs.
        List<Song> results = new ArrayList<>();
        results.addAll(songList);
        return results;
    }

// ======== 生命周期 ===============

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops page and add-song events from reaching this activity after it is gone.
        EventBus.getDefault().unsubscribe(this);
        if (null != adapter) {
            adapter.release();
        }
    }
}
