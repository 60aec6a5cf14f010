/*
 * Shows a paged, vertically scrolling list of songs, choosing the adapter mode and request kind
 * from the extra_from_type argument. onActivityCreated registers with KRoomManager and EventBus
 * before initView builds the list and requests the first page. Results arrive later in
 * onMusicListResult, which filters by type, replaces or appends songs, and marks entries already
 * held by DownloadTaskManager. Paging continues through onLoadMore with the current list size as
 * offset, and a 6102 bus event resets one song's download state. onDestroy releases the adapter
 * and removes both registrations.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.adapter.SongLibraryAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.DownloadTaskManager;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.LoadingTextView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccompanyFragment extends BasicKRoomFragment implements View.OnClickListener, EventBus.Subscriber, KRoomManager.RoomListener, LoadMoreListener {

    private RecyclerView recyclerView;
    private BaseLoadMoreAdapter adapter;
    private NoDataView2 noDataView;
    private LoadingTextView loadingText;
    private ArrayList<Song> songs;
    /**
     * Read from the extra_from_type argument, defaulting to 0; it selects the adapter mode in
     * initView, whether loadSongs calls requestBgMusic (type 3) or requestHotMusic, and which
     * results onMusicListResult accepts.
     */
    private int fromType;
    private Boolean hasMore = true; //是否有更多的歌曲数据可以加载

    /**
     * Must run once the view exists, since every lookup goes through getView(); the songs list is
     * created before it is handed to the adapter, and the first page is requested at once with
     * offset 0.
     */
    private void initView() {
        noDataView = getView().findViewById(R.id.noDataView);
        noDataView.setOnClickListener(this);
        loadingText = getView().findViewById(R.id.loading_text);
        loadingText.setImageSrc(R.drawable.loading2);
        songs = new ArrayList<>();
        recyclerView = getView().findViewById(R.id.accompany_rv);
        // Adapter mode by source: type 0 uses 7, type 6 uses 14 plus a light background, and any
        // other type uses 10.
        if (fromType == 0) {
            adapter = new SongLibraryAdapter(getActivity(), songs, 7);
        } else if (fromType == 6) {
            adapter = new SongLibraryAdapter(getActivity(), songs, 14);
            getView().findViewById(R.id.ly_root).setBackgroundColor(Color.parseColor("#FAFAFA"));
        } else {
            adapter = new SongLibraryAdapter(getActivity(), songs, 10);
        }
        adapter.setLoadMoreListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        loadSongs(0);
    }

    private void initData() {
    }

    /**
     * Offset is the number of songs already shown, 0 for the first page; nothing is returned here,
     * because the response arrives later in onMusicListResult through the KRoomManager listener
     * registration.
     */
    private void loadSongs(int offset) {
        if (null != loadingText) {
            loadingText.show();
        }

        // Without a network no request is issued; only a first page shows the failure view.
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showTextRes(HSingApplication.getContext(), R.string.net_is_invalid_tip);
            if (null != loadingText) {
                loadingText.hide();
            }

            if (offset == 0 && null != noDataView) {
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setNoDataText(R.string.load_fail);
                noDataView.showNoData();
            }
            return;
        }

        if (fromType == 3) {
            KRoomManager.getInstance().requestBgMusic(offset, fromType);
        } else {
            KRoomManager.getInstance().requestHotMusic(offset, fromType);
        }
    }

    /**
     * Handles bus event 6102, whose payload is a song id: only the first song with that id has its
     * download state and progress reset to 0. The adapter row is i + 1, one past the list index.
     * Events that arrive after the activity is finishing or the fragment is detached are ignored.
     */
    @Override
    public void bindFooter(EventBus.BusEvent event) {
        if (null == getActivity() || getActivity().isFinishing() || this.isDetached()) return;
        if (event.code == 6102) {
            final int count = songs.size();
            for (int i = 0; i < count; i++) {
                Song song = songs.get(i);
                if (song.getSongId() == ((Integer) event.payload).intValue()) {
                    song.setDownloadState(0);
                    song.setDownloadProgress(0);
                    adapter.notifyItemChanged(i + 1);
                    break;
                }
            }
        }
    }

    /**
     * Using songs.size() as the offset means that after two full pages of 20, the next request
     * starts at 40.
     */
    @Override
    public void onLoadMore() {
        loadSongs(songs.size());
    }

    /**
     * Listener and subscription are registered before initView issues the first request, so that
     * result is not missed; fromType must also be read before initView uses it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KRoomManager.getInstance().addListener(this);
        EventBus.getDefault().subscribe(this, new int[]{6102});
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromType = bundle.getInt("extra_from_type", 0);
        }
        initView();
        initData();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Tapping the failure view hides it and retries from offset 0.
        if (v.getId() == R.id.no_data_root_layout) {
            noDataView.setVisibility(View.GONE);
            loadSongs(0);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater inflater1 = LayoutInflater.from(HSingApplication.getContext());
        return inflater1.inflate(R.layout.fragment_accompany, container, false);
    }

    @Override
    protected void onVisibleChanged(boolean visible) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.release();
        KRoomManager.getInstance().removeListener(this);
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    public void onStart2() {

    }

    /**
     * Results for every type reach each registered listener, so any type other than fromType is
     * ignored before any view is touched.
     */
    @Override
    public void onMusicListResult(boolean success, ArrayList<Song> list, int offset, int type) {
        if (type != fromType) {
            return;
        }

        if (null != loadingText) {
            loadingText.hide();
        }
        if (success) {
            // Offset 0 replaces the list, and any later offset appends to it.
            if (offset == 0) {
                songs.clear();
            }
            songs.addAll(list);
            if (null != noDataView) {
                noDataView.setVisibility(View.GONE);
            }
            // A page of 20 or more songs means another page may exist: 20 songs keeps paging on,
            // while 12 or 0 turns it off.
            if (list.size() != 0 && list.size() >= 20) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            adapter.setHasMore(hasMore);
            // Each song held by DownloadTaskManager is matched by id and marked with state 2 and
            // its stored progress; for each downloaded song, only the first match is updated.
            final ArrayList<Song> downloadedSongs = DownloadTaskManager.getInstance().getDownloadSongs();
            final int size = songs.size();
            final int countDownloaded = downloadedSongs.size();
            for (int i = 0; i < countDownloaded; i++) {
                Song song1 = downloadedSongs.get(i);
                for (int s = 0; s < size; s++) {
                    Song song2 = songs.get(s);
                    if (song2.getSongId() == song1.getSongId()) {
                        song2.setDownloadState(2);
                        song2.setDownloadProgress(song1.getDownloadProgress());
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            if (offset == 0) {
                if (null != noDataView) {
                    noDataView.setVisibility(View.VISIBLE);
                    noDataView.setNoDataText(R.string.load_fail);
                    noDataView.showNoData();
                }
            }
        }
    }


    @Override
    public void onUserListRemove(List<KRoomUserInfo> list) {

    }

    @Override
    public void onPropersB2(JSONObject properB) {

    }

    @Override
    public void onFlagC(int nUid, boolean bIsClearOpr) {
    }

    @Override
    public void onIntPairK(int k, int v) {

    }

    @Override
    public void onSeatUserChange(int nPosition, int nUid, KRoomUserInfo userInfo, JSONObject micIn) {

    }

    @Override
    public void onStringPropersB(int nStatus, String text, JSONObject properB) {

    }

    @Override
    public void onIntN(int k) {

    }
 }
