/*
 * Builds the song-request page. On view creation it subscribes to event bus codes 9006, 6153 and
 * 6154 and asks SongRequestManager for the songbook; for K-room or live-room sources it also shows
 * a search entry. The songbook arrives as event 9006 carrying a JSON string. parseSongbook turns
 * each response_data entry into a Song list through Gson, flags songs already downloaded locally,
 * and adds one SongbookPagingView per entry to the container. Events 6153 and 6154 carry a picked
 * Song, which is added to the live room's PlayListViewModel when one exists. sourceType decides
 * the request, the song type sent to the catalog screen, and the paging views' origin.
 */
package com.quavovo.hsing.ui.songbook;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SearchSongFragment;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BasicKRoomFragment;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.model.ChorusMusicList;
import com.quavovo.hsing.model.SingleMusicList;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.PlayListViewModel;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SongRequestManager;
import com.quavovo.hsing.views.DrawableCenterTextView;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//点歌列表
public class SongbookFragment extends BasicKRoomFragment implements EventBus.Subscriber, View.OnClickListener {
    private final int SOURCE_LIVE_ROOM = 2;
    private final int SOURCE_KROOM = 1;
    private final int SOURCE_DEFAULT = 0;
    /**
     * -1 means not set; fetchSongbook then reads the value from the fragment tag.
     */
    private int sourceType = -1;
    private View rootView;
    HSingTextXView moreCatalogText;
    RelativeLayout moreCatalogLayout;
    LinearLayout container;
    RelativeLayout dataLayout;
    DrawableCenterTextView searchSingerText;
    NoDataView2 noDataView;
    private PlayListViewModel viewModel;
    LoadingDialogView loadingView;
    private SearchSongFragment fragmentDialog;
    boolean canShowSearch = true;
    private Runnable searchRunnable;
    private com.google.gson.Gson gson;
    private List<SongbookPagingView> pagingViews;
    private int highlightType = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_songbook, container, false);
        bindViews();
        gson = new com.google.gson.Gson();
        // Subscribing before fetchSongbook lets bindFooter receive the 9006 reply to that request.
        EventBus.getDefault().subscribe(this, new int[]{9006, 6153, 6154});
        fetchSongbook();
        // Checked after fetchSongbook, so a source type taken from the tag counts here too.
        if (sourceType == 1 || sourceType == 2) {
            showSearchEntry();
            initLiveRoomSearch();
        }
        return rootView;
    }

    private void fetchSongbook() {
        if(sourceType == -1) {
            // A null or non-numeric tag makes Integer.valueOf throw NumberFormatException, so a
            // fragment added without setSourceType needs a numeric tag.
            sourceType = Integer.valueOf(getTag());
        }
        loadingView.show();
        // K-room (1) and live room (2) both send 1, source 0 sends 0, and any other negative value
        // is sent unchanged.
        SongRequestManager.getInstance().requestSongbook(sourceType > 0 ? 1 : sourceType);
    }

    /**
     * Maps the source to the songType sent to SongCatalogActivity: K-room 7, default 1, live room
     * 14, anything else 0.
     */
    private int getSongType() {
        switch (sourceType) {
            case SOURCE_KROOM:
                return 7;
            case SOURCE_DEFAULT:
                return 1;
            case SOURCE_LIVE_ROOM:
                return 14;
            default:
                return 0;
        }
    }

    private void showSearchEntry() {
        searchSingerText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
        // Matches initLiveRoomSearch, which registers the listener only for these two sources.
        if (sourceType == SOURCE_KROOM || sourceType == SOURCE_LIVE_ROOM) {
            KRoomManager.getInstance().removeListener(this);
        }
        if (null != pagingViews) {
            // Releases each section's adapter before dropping the views.
            for (SongbookPagingView p : pagingViews) {
                p.release();
            }
            pagingViews.clear();
        }
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    private void bindViews() {
        searchSingerText = rootView.findViewById(R.id.tv_search_song_singer);
        container = rootView.findViewById(R.id.viewGroup);
        dataLayout = rootView.findViewById(R.id.rl_data);
        moreCatalogText = rootView.findViewById(R.id.tv_more_catalog);
        moreCatalogLayout = rootView.findViewById(R.id.rl_more_catalog);
        loadingView = rootView.findViewById(R.id.mLoadingDialogView);
        noDataView = rootView.findViewById(R.id.mNoDataView2);
        moreCatalogLayout.setOnClickListener(this);
        searchSingerText.setOnClickListener(this);
        searchSingerText.setText(ResourceHelper.getInstance().getString(R.string.kroom_search_songlist));
        moreCatalogText.setText(ResourceHelper.getInstance().getString(R.string.more_catalog));
        // Stays hidden until parseSongbook has added at least one section.
        moreCatalogText.setVisibility(View.GONE);

    }

    private void initLiveRoomSearch() {
        KRoomManager.getInstance().addListener(this);
        fragmentDialog = new SearchSongFragment();
        // Only the live room gets search type 6 and a PlayListViewModel from the LiveRoomService
        // store owner; in the K-room, viewModel stays null, so 6153 and 6154 only show the toast.
        if (sourceType == SOURCE_LIVE_ROOM) {
            fragmentDialog.setType(6);
            viewModel = new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner()).get(PlayListViewModel.class);
        }
        searchRunnable = new SearchDelayTask(this);
    }

    private void parseSongbook(String content) {
        try {
            // The content must be a JSON object holding a response_data array; a JSONException
            // aborts the rest of the loop and keeps any sections already added.
            JSONArray array = new JSONObject(content).getJSONArray("response_data");
            if (container != null)
                container.removeAllViews();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                // type 3 entries carry their songs in "songList", all others in "musicList"
                List<Song> list = parseSongList(object.getInt("type") == 3 ? object.getString("songList") : object.getString("musicList")
                        , object.getInt("type"));
                Log.e("parseSongs", "list.size:" + (list == null ? 0 : list.size()));
                addPagingView(list, object.getString("name"), object.getInt("type"));
            }
            // Because every entry adds a child, the no-data view appears only when response_data
            // is empty.
            if (container.getChildCount() == 0) {
                noDataView.show();
            } else {
                moreCatalogText.setVisibility(View.VISIBLE);
                noDataView.hide();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_more_catalog:
                Intent intent = new Intent(HSingApplication.getAppContext(), SongCatalogActivity.class);
                intent.putExtra("songType", getSongType());
                startActivity(intent);
                break;
            case R.id.tv_search_song_singer:
                // The first tap sets canShowSearch to false, which blocks further opens, and posts
                // searchRunnable 2000 ms later; fragmentDialog is created only for sources 1 and
                // 2.
                if (canShowSearch) {
                    canShowSearch = false;
                    fragmentDialog.show(getChildFragmentManager(), "mFragment");
                    this.getView().postDelayed(searchRunnable, 2000);
                }
                break;
        }
    }

    @Override
    protected void onVisibleChanged(boolean hidden) {

    }

    public void setHighlightType(int type) {
        highlightType = type;
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        switch (event.code) {
            case 6153:
            case 6154:
                // a song was picked for the play list
                Song song = (Song) event.payload;
                if (viewModel != null) {
                    // The event code is passed as a flag: true for 6153, false for 6154.
                    viewModel.addSong(song, event.code == 6153);
                }
                if (event.code == 6153) {
                    AppToast.showTextRes(getActivity(), R.string.already_add);
                }
                break;
            case 9006:
                // songbook response
                loadingView.hide();
                // The reply is parsed only when the event's showToast flag is set; otherwise
                // loading stops and the page stays as it was.
                if (event.showToast) {
                    parseSongbook((String) event.extraB);
                }
                break;
        }
    }

    private void addPagingView(List<Song> list, String title, int type) {
        if (pagingViews == null) {
            pagingViews = new ArrayList<>();
        }
        SongbookPagingView pageView = new SongbookPagingView(getActivity());
        pageView.setType(type);
        pageView.setFrom(sourceType);
        pageView.setData(list, title, type);
        container.addView(pageView);
        pagingViews.add(pageView);
        // A section whose type matches highlightType has its title clicked right away, which opens
        // its full list; setHighlightType has to be called before the songbook arrives.
        if(highlightType == type) {
            pageView.titleLayout.performClick();
        }
    }

    private List<Song> parseSongList(String msg, int type) {
        // Local songs, used below to carry over the downloaded state.
        List<Song> songs = AccompanimentManager.getInstance().getSongs(false);
        List<Song> search = null;
        try {
            if (type == 3) {
                // Type 3 sections parse as ChorusMusicList entries and all others as
                // SingleMusicList entries.
                List<ChorusMusicList> data = gson.fromJson(msg, new ChorusTypeToken(this).getType());
                if (data != null) {
                    search = ChorusMusicList.toSongList(data);
                }
            } else {
                List<SingleMusicList> data = gson.fromJson(msg, new SingleTypeToken(this).getType());
                if (data != null) {
                    search = SingleMusicList.toSongList(data);
                }
            }
        } catch (Exception ignore) {
        }
        // Any parse exception leaves search null, so the section gets a null list.
        if (search == null) {
            return null;
        }
        int size = search.size();
        int localSize = songs.size();
        // mark songs that are already downloaded locally
        for (int i = 0; i < size; i++) {
            // A remote song is marked downloaded when any local song with the same id has state 1;
            // matches with other states keep the scan going, so an id found with state 0 and then
            // with state 1 is still marked.
            for (int j = 0; j < localSize; j++) {
                if (search.get(i).getSongId() == songs.get(j).getSongId()) {
                    if (songs.get(j).getDownloadState() == 1) {
                        search.get(i).setDownloadState(1);
                        break;
                    }
                }
            }
        }
        // Returns a fresh ArrayList holding the same Song objects.
        List<Song> result = new ArrayList<>();
        result.addAll(search);
        return result;
    }
}
