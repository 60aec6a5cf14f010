/*
 * A paged song list that shows one of several server lists, chosen by the fromType argument. A
 * fresh load asks DataRepository for cached JSON; onDataLoaded either shows the spinner or replays
 * that JSON, then requestSongs posts the page request, whose response goes to
 * HotMusicRecomCallback. Later pages call requestSongs directly. JSON handed to
 * requestDataFromJson waits in pendingJson until RecomDataLoader returns the local songs to
 * onSongsLoaded, which parses it by type, merges download state and fills the shared songs list.
 * The offset field is the paging cursor, and the value 20 also marks a first page.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.data.local.RecomDataLoader;
import com.quavovo.hsing.data.local.RecomDataCallback;
import com.quavovo.hsing.api.DataRepository;
import com.quavovo.hsing.api.DataCallback;
import com.quavovo.hsing.adapter.SongLibraryAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.ChorusMusicList;
import com.quavovo.hsing.model.SingleMusicList;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DownloadTaskManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HotMusicRecomFragment extends BasicUmengReportFragment implements
        View.OnClickListener, DataCallback, LoadMoreListener,
        EventBus.Subscriber,ScreenAutoTracker, RecomDataCallback {
    private RecyclerView recyclerView;
    SongLibraryAdapter adapter;
    ArrayList<Song> songs;
    NoDataView2 noDataView;
    LoadingDialogView loadingView;
    /**
     * Start index of the next page. requestSongs sends it and then adds 20, so it reads 20 after
     * the first request, and onSongsLoaded treats that as replace rather than append.
     */
    int offset = 0;
    boolean loadFailed = false;
    // List type passed in the "extra_from_type" argument
    private int fromType;
    private Gson jsonParser;
    private DataRepository listRequester;
    private boolean mIsVisible = false;
    private int adapterMode;
    private int lastRequestState = -100;
    /**
     * JSON waiting for the type-2 answer from RecomDataLoader; onSongsLoaded parses it.
     */
    private String pendingJson;
    /**
     * When true, a parsed first page is written to the cache in onSongsLoaded.
     */
    private boolean appendMode;
    /**
     * Paging cursor sent as "id" for type 17; chorus responses also overwrite it from getLastId.
     */
    private String lastId = "0";
    private RecomDataLoader recomLoader;

    /**
     * Cache key used with DataRepository for both getData and saveData; any type not listed gets
     * an empty key.
     */
    private String getActionName() {
        String actionName = "";
        switch (fromType) {
            case 1:
                actionName = "sing_hot_song";
                break;
            case 2:
            case 19:
            case 20:
            case 21:
                actionName = "sing_chorus_hot_song";
                break;
            case 13:
                actionName = "sing_actual";
                break;
            case 5:
                actionName = "sing_buyed";
                break;
            case 3:
                actionName = "sing_new_song";
                break;
        }
        return actionName;
    }

    /**
     * Offset 0 means a fresh load, which first asks the repository for cached data; its
     * onDataLoaded then fires the network request. Any other offset fetches the next page
     * directly. The early return covers calls made before initViews has run.
     */
    private void refresh() {
        if (recyclerView == null) {
            return;
        }
        if (offset == 0) {
            listRequester.getData(getActionName());
        } else {
            requestSongs();
        }
    }

    @Override
    public void onLoadMore() {
        refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 10102: a downloaded song was deleted
        EventBus.getDefault().subscribe(this, new int[]{10102});
        jsonParser = new Gson();
        listRequester = new DataRepository(this);
        recomLoader = new RecomDataLoader(this);
        initViews();

        // If the page became visible before the views existed, refresh returned early then, so it
        // runs here.
        if (mIsVisible) {
            refresh();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sing_stand, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the loader for type-1 data, whose callback copies download state and progress onto
        // the songs already shown.
        if (recomLoader == null) {
            recomLoader = new RecomDataLoader(this);
        }
        recomLoader.loadSongs(false, 1);
    }

    private void initViews() {
        songs = new ArrayList<>();
        // The adapter holds this same list object, so later clear or addAll calls on songs
        // followed by notifyDataChanged update the view.
        adapter = new SongLibraryAdapter(getContext(), songs, fromType);
        adapter.setViewType(adapterMode);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        noDataView = (NoDataView2) getView().findViewById(R.id.no_data_view);
        noDataView.setOnClickListener(this);
        // The empty view starts shown. onSongsLoaded hides it once a page is parsed, unless the
        // list is empty for type 5, type 13 or a chorus type.
        noDataView.show();
        loadingView = (LoadingDialogView) getView().findViewById(R.id.loading_view);

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_data_root_layout:
                // Tapping the empty view restarts from the first page and goes through the cache
                // again.
                offset = 0;
                refresh();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds a POST to indexPhpUrl whose action depends on fromType, with a page size of 20 under
     * a key that differs by type. The offset advances before any response arrives. For example,
     * the first call sends start 0 and leaves offset at 20, and the next call sends start 20.
     */
    private void requestSongs() {
        HashMap<String, Object> parameter = new HashMap<>();
        String controller = AppUrls.indexPhpUrl;
        String method = "";
        parameter.put("start", offset);
        offset += 20;
        switch (fromType) {
            case 1:
                method = "HotMusic";
                parameter.put("length", 20);
                break;
            // Any type without its own case falls here, including 0, 2, 19, 20 and 21.
            default:
                method = "GetChorusRecommend";
                parameter.put("qty", 20);
                break;
            case 3:
                method = "NewAccompany";
                parameter.put("length", 20);
                break;
            case 13:
                method = "song.reqMusic";
                parameter.put("pageSize", 20);
                break;
            case 5:
                method = "MyMusic.getMyMusic";
                // Type 5 sends no start or size parameter, yet the offset still grows by 20 per
                // call.
                parameter.remove("start");
                break;
            case 17:
                method = "MyMusic.getFriendChorusSong";
                parameter.put("qty", 20);
                // Cursor taken from the last song of the previous page.
                parameter.put("id", lastId);
                break;
        }
        parameter.put("action", method);
        // The application's uid and token are added to every request.
        parameter.put("uid", HSingApplication.getInstance().getUid());
        parameter.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.request(controller, method, HttpRequest.HttpMethod.POST, parameter, new HotMusicRecomCallback(HotMusicRecomFragment.this), 0, null);
    }

    /**
     * True only for 7, 8, 9, 10, 11, 12 and 20.
     */
    public static boolean isHotSongType(int type) {
        if (type == 7
                || type == 8
                || type == 9
                || type == 20
                || type == 10
                || type == 11
                || type == 12) {
            return true;
        }
        return false;
    }

    public static boolean isAccompanyType(int type) {
        // True only for 14, 15, 16 and 21.
        return (type == 14 || type == 21
                || type == 15 || type == 16);
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        mIsVisible = visible;
        if (visible) {
            // Only an empty list triggers a load, so a page that already has content keeps its
            // songs and offset when shown again.
            if (songs == null || songs.isEmpty()) {
                refresh();
            }
        }

    }

    @Override
    protected void reportPageIn() {
        // Entry events are sent only for type 1, the chorus group (2, 19, 20, 21) and type 3;
        // other types report nothing.
        switch (fromType) {
            case 1:
                ReportUtil.reportEventType("singsong_hot_access", "");
                ReportUtil.reportEventLater(100061);
                break;
            case 2:
            case 19:
            case 20:
            case 21:
                ReportUtil.reportEventType("singsong_chorus_access", "");
                ReportUtil.reportEventLater(100065);
                break;
            case 3:
                ReportUtil.reportEventType("singsong_new_access", "");
                ReportUtil.reportEventLater(100069);
                break;
        }
    }

    @Override
    protected void reportPageOut() {
        // Exit events use the same three groups as reportPageIn.
        switch (fromType) {
            case 1:
                ReportUtil.reportEventLater(100062);
                break;
            case 2:
            case 19:
            case 20:
            case 21:
                ReportUtil.reportEventLater(100066);
                break;
            case 3:
                ReportUtil.reportEventLater(100070);
                break;
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Bundle.getInt returns 0 for a missing key, so an absent type ends up in the default
        // request with an empty action name.
        fromType = args.getInt("extra_from_type");
        adapterMode = args.getInt("adapter_mode");
    }

    /**
     * Stores the JSON and asks the loader for type-2 data; parsing happens in onSongsLoaded once
     * the local songs come back. userClick decides whether a parsed first page gets cached.
     */
    void requestDataFromJson(String json, boolean userClick) {
        pendingJson = json;
        appendMode = userClick;
        if (recomLoader == null) {
            recomLoader = new RecomDataLoader(this);
        }
        recomLoader.loadSongs(false, 2);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Events are ignored once the activity is finishing or the fragment is detached.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        if (event.code == 10102) {
            int size = songs.size();
            // The payload is cast to Integer, as DeleteSongConfirmListener posts a song id. Only
            // the first matching song loses its download task and is reset to state 0 with zero
            // progress.
            int id = (Integer) event.payload;
            for (int i = 0; i < size; i++) {
                Song song = songs.get(i);
                if (id == song.getSongId()) {
                    DownloadTaskManager.getInstance().removeTask(song);
                    song.setDownloadState(0);
                    song.setDownloadProgress(0);
                    adapter.notifyDataChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onDataLoaded(String dataKey, String jsonData, int statusCode, Object extra) {
        // An empty cache shows the spinner. A cached page is replayed with appendMode false, so it
        // is not saved again. Either way the live first page is requested next.
        if (jsonData.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startLoading();
        } else {
            loadFailed = true;
            requestDataFromJson(jsonData, false);
        }
        requestSongs();
    }

    @Override
    public void onDataSaved(String dataKey) {
    }

    @Override
    public void onSongsLoaded(ArrayList<Song> parsedSongs, int dataType) {
        switch (dataType) {
            // Refresh download state of the songs already shown
            case 1: {
                // Nested scan by id: for each shown song, the first match in the loader's list
                // supplies state and progress, and songs with no match keep theirs.
                int size = songs.size();
                int rSize = parsedSongs.size();
                for (int i = 0; i < size; i++) {
                    for (int j = 0; j < rSize; j++) {
                        if (songs.get(i).getSongId() == parsedSongs.get(j).getSongId()) {
                            songs.get(i).setDownloadState(parsedSongs.get(j).getDownloadState());
                            songs.get(i).setDownloadProgress(parsedSongs.get(j).getDownloadProgress());
                            break;
                        }
                    }
                }
                adapter.notifyDataChanged();
            }
            break;
            // Parse the pending JSON and merge it with the local download states
            case 2: {
                ArrayList<Song> list = null;
                try {
                    switch (fromType) {
                        case 2:
                        case 19:
                        case 20:
                        case 21: {
                            // Chorus types parse a ChorusMusicList. Its lastId becomes the cursor,
                            // and fewer than 20 songs or an isEnd of 1 stops further paging.
                            Type accompanyType = new ChorusListTypeToken(this).getType();
                            BaseResponse<ChorusMusicList> accompanieds = jsonParser.fromJson(pendingJson, accompanyType);
                            if (accompanieds != null) {
                                ChorusMusicList chorusMusicList = accompanieds.getResponse_data();
                                lastId = chorusMusicList.getLastId();
                                ArrayList<Song> chorusSongs = ChorusMusicList.toSongList(chorusMusicList.getSong());
                                if (chorusSongs.size() < 20 || chorusMusicList.getIsEnd() == 1) {
                                    adapter.setHasMore(false);
                                }
                                list = chorusSongs;
                            }
                            break;
                        }
                        default: {
                            Type type = new SingleListTypeToken(this).getType();
                            BaseResponse<SingleMusicList> accompanieds = jsonParser.fromJson(pendingJson, type);
                            if (accompanieds != null) {
                                list = SingleMusicList.toSongList(accompanieds.getResponse_data().getList());
                                // Type 17 pages on from the id of the last song received.
                                if (fromType == 17 && !list.isEmpty()) {
                                    lastId = String.valueOf(list.get(list.size() - 1).getSongId());
                                }
                            }
                            break;
                        }
                    }
                } catch (Exception e) {

                }
                // Caching needs all four: first page (offset 20 after one request), non-empty
                // JSON, appendMode true and a parse that produced a list.
                if (offset == 20 && !TextUtils.isEmpty(pendingJson) && appendMode && list != null) {
                    listRequester.saveData(getActionName(), pendingJson);
                }
                // A failed parse, whether a null response or a swallowed exception, only hides the
                // spinner and leaves songs untouched.
                if (list == null) {
                    loadingView.stopLoading();
                    loadingView.setVisibility(View.GONE);
                } else {
                    int size = list.size();
                    int rSize = parsedSongs.size();
                    for (int i = 0; i < size; i++) {
                        for (int j = 0; j < rSize; j++) {
                            // Only a downloaded state of 1 is copied from the local data; progress
                            // is not merged on this path.
                            if (list.get(i).getSongId() == parsedSongs.get(j).getSongId()
                                    && parsedSongs.get(j).getDownloadState() == 1) {
                                list.get(i).setDownloadState(1);
                                break;
                            }
                        }
                    }
                    // A short page, for example 12 songs when 20 were asked for, ends paging.
                    if (size < 20) {
                        adapter.setHasMore(false);
                    }
                    // At offset 20 the new page replaces earlier content; later pages, at offset
                    // 40, 60 and so on, append.
                    if (offset == 20) {
                        songs.clear();
                    }
                    songs.addAll(list);
                    adapter.notifyDataChanged();
                    loadingView.stopLoading();
                    loadingView.setVisibility(View.GONE);

                    // The empty-state text depends on the type. Types without their own message
                    // hide the empty view even when the list is empty.
                    if (fromType == 5 && adapter.getDataCount() <= 0) {
                        noDataView.setNoDataText(R.string.nobuiedsong);
                        noDataView.show();
                    }else if(( fromType == 2 || fromType == 20 || fromType == 19 || fromType == 21 ) && adapter.getDataCount()<=0){
                        noDataView.setNoDataText(R.string.recom_chorus_empty);
                        noDataView.show();
                    }else if (fromType == 13 && adapter.getDataCount()<=0){
                        noDataView.setNoDataText(R.string.no_actual_song);
                        noDataView.show();
                    } else {
                        noDataView.hide();
                    }
                }
            }
            break;
        }
    }

    @Override
    public JSONObject getTrackProperties() {
        return null;
    }

    @Override
    public String getScreenUrl() {
        // Analytics screen names exist only for types 1 and 13.
        if (fromType == 1) {
            return "热门歌曲-页面";
        }else if (fromType == 13){
            return "实时点唱-页面";
        }else{
            return null;
        }
    }
}
