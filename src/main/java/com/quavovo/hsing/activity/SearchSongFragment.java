/*
 * Full-screen dialog that searches songs by the typed keyword and shows the results as a paged
 * list. A search starts from the search menu item or from scrolling to the last row. loadSongs
 * checks the keyword, marks a request as in flight and asks MusicSearchApi for the next page.
 * onResponse parses the reply into the songs list that the adapter displays. The page counter and
 * the hasMore and loadingMore flags are shared by loadSongs, onResponse and the scroll listener,
 * so only one request runs at a time and a new search starts over. The type value picks the search
 * endpoint, the adapter mode and whether start and stop events are reported.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SongLibraryAdapter;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.DownloadTaskManager;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.MusicSearchApi;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.LoadingTextView;
import com.quavovo.hsing.views.NoDataView2;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SearchSongFragment extends DialogFragment implements
        View.OnClickListener, HttpRequest.ResponseListener2 {
    private Toolbar toolbar;
    private EditText searchEditText;
    NoDataView2 noDataView;
    /**
     * Only 3 selects the background-music search and parsing; 2, 3 and 6 select adapter arguments,
     * and only 0 enables the reports in onStart and onStop. It must be set with setType before
     * onActivityCreated, because the adapter reads it once there.
     */
    private int type = 0;
    private RecyclerView recyclerView;
    private ArrayList<Song> songs;
    private SongLibraryAdapter adapter;
    /**
     * Index of the next page to request. loadSongs sends the current value and then increments it,
     * so after the first request of a new search it is 1, and onResponse uses that to recognise a
     * fresh result set.
     */
    private int page = 0;
    private LoadingTextView loadingView;
    LoadingDialog mDialog = null;
    /**
     * Set from the last non-empty reply. It is true when that reply held at least 20 songs, which
     * lets the scroll listener ask for another page.
     */
    private boolean hasMore;
    /**
     * True while a page request is in flight; cleared when its response arrives.
     */
    private boolean loadingMore;

    public void setType(int type) {
        this.type = type;
    }

    private void initToolbar() {
        toolbar = (Toolbar) getView().findViewById(R.id.real_tool_bar);
        // The dismiss listener receives this fragment. The returned editor is the text field that
        // every search reads its keyword from.
        searchEditText = ToolbarHelper.showSearchBar(toolbar, (BasicActivity) getActivity(), new SearchSongDismissClickListener(this));

        searchEditText.setOnEditorActionListener(new SearchSongEditorListener(this));
        searchEditText.setHint(R.string.input_search);

        searchEditText.setOnClickListener(new SearchClearClickListener(this));

        KeyboardUtils.showKeyboardDelayed(searchEditText);
    }

    private void initRecyclerView() {
        noDataView = (NoDataView2) getView().findViewById(R.id.noDataView);
        // Tapping this view opens the music feedback screen, because onClick matches the
        // no_data_root_layout id.
        noDataView.setOnClickListener(this);

        loadingView = (LoadingTextView) getView().findViewById(R.id.loading_text);
        loadingView.setImageSrc(R.drawable.loading2);

        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(manager);

        // Drives paging: showing the last row triggers the request for the next page.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener());
        recyclerView.setHasFixedSize(true);
        // With no item animator, the notifyDataSetChanged after each page redraws the list without
        // change animations.
        recyclerView.setItemAnimator(null);
    }

    /**
     * Runs after initSongs so the adapter is bound to the same list object that onResponse later
     * clears and fills in place. The third constructor argument depends only on type.
     */
    private void initAdapter() {
        if (type == 2 || type == 3) {
            adapter = new SongLibraryAdapter(getActivity(), songs, 10);
        } else if (type == 6) {
            adapter = new SongLibraryAdapter(getActivity(), songs, 16);
        } else {
            adapter = new SongLibraryAdapter(getActivity(), songs, 9);
        }
        recyclerView.setAdapter(adapter);
    }

    private void initSongs() {
        songs = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        initRecyclerView();
        initSongs();
        initAdapter();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.no_data_root_layout) {
            Intent intent = new Intent(getActivity(), FeedbackMusicActivity.class);
            startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the search action never appears.
        setHasOptionsMenu(true);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoTitleBar);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The added item carries search_id, which onOptionsItemSelected matches to start a fresh
        // search.
        MenuItemCompat.setShowAsAction(menu.add(0, R.id.search_id, 0, StringResolver.getInstance().getString(R.string.search)),
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_song, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.release();
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_id) {
            // Passing true resets page to 0, so the reply replaces the current list instead of
            // being appended.
            loadSongs(true);
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        // Returning false does not consume the event, so normal menu processing continues.
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();

        // Applied on each resume to the dialog's own window, which is separate from the host
        // activity's window.
        ToolbarHelper.setTranslucentStatusBar(getDialog().getWindow());
        StatusBarUtils.setLightStatusBar(getDialog().getWindow(), true);
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Type 0 reports a start here; onStop reports the matching stop only while the app is not
        // in the background.
        if (type == 0) {
            ReportUtil.reportEventLater(100143);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!HSingApplication.getInstance().isInBackground() && type == 0) {
            ReportUtil.reportEventLater(100144);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Clears the shown flags on this fragment via reflection
        try {
            Class<?> dialogClass = Class.forName("androidx.fragment.app.DialogFragment");
            Object instance = dialogClass.getConstructor().newInstance();
            // The fields are looked up on DialogFragment and then written on this subclass
            // instance; setAccessible lifts Java's access checks so they can be set.
            Field dismissed = dialogClass.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = dialogClass.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removing and re-adding in one transaction lets the same instance be shown again under
        // the given tag. commitAllowingStateLoss still commits after the activity has saved its
        // state, but the change can then be lost on restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.remove(this);
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    protected void hideKeyboard(EditText searchEditText) {
        if (searchEditText == null)
            return;
        // Uses the fragment's context, so the fragment must be attached; the window token comes
        // from the search field.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Sends one page request. With reset true the page goes back to 0, so onResponse clears the
     * list; with false it continues from the counter. Example: a new search sends page 0 and the
     * counter becomes 1; the next scroll-triggered call sends page 1.
     */
    final void loadSongs(boolean reset) {
        if (reset) {
            page = 0;
        }
        String songs = searchEditText.getText().toString().trim();
        // An empty keyword only shows a hint toast. Nothing is requested and loadingMore is left
        // unchanged.
        if (songs == null || songs.equals("")) {
            AppToast.showWithOptions(getContext(), null, null, R.string.input_singer_tips);
            return;
        }
        if (loadingView != null)
            loadingView.show();
        // Without a network the loading view is swapped for the no-data view, but the request
        // below is still sent.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (loadingView != null)
                loadingView.hide();
            if (noDataView != null)
                noDataView.setVisibility(View.VISIBLE);
        }
        // Set before sending so the scroll listener cannot start a second request until onResponse
        // clears the flag.
        loadingMore = true;
        hideKeyboard(searchEditText);
        // Type 3 uses the background-music search. Each call receives page before it is
        // incremented.
        if (type == 3) {
            MusicSearchApi.searchBgMusic(page++, songs, SearchSongFragment.this);

        } else {
            MusicSearchApi.searchMusic(page++, songs, SearchSongFragment.this);
        }
    }

    @Override
    public void onResponse(int id, String response, int responseCode, Object respObject) {

        // Replies that arrive after the host activity has finished, or after the fragment was
        // detached, are dropped without touching any views.
        if (getActivity() == null || getActivity().isFinishing() || isDetached())
            return;

        loadingMore = false;

        if (loadingView != null)
            loadingView.hide();

        if (noDataView != null)
            noDataView.setVisibility(View.GONE);

        if (response != null) {
            // Parsed with the same type == 3 choice that selected the request endpoint in
            // loadSongs.
            ArrayList<Song> songList = MusicSearchApi.parseSongs(response, type == 3);
            int start = MusicSearchApi.parseStart(response);
            if (songList != null && songList.size() > 0) {
                // A full page is 20 songs. Example: a reply of 20 sets hasMore to true, and a
                // reply of 7 sets it to false, which stops scroll-triggered loading.
                hasMore = songList.size() >= 20;
                // Because loadSongs has already incremented page, 1 here means this is the reply
                // to page 0 of a new search, so it replaces the old list.
                if (page == 1)
                    songs.clear();

                songs.addAll(songList);

                // Load-more in the adapter stays on only while the total is a multiple of 20. For
                // example, 40 songs keeps it on and 47 turns it off.
                if (songs.size() % 20 != 0)
                    adapter.setLoadMoreEnabled(false);
                else
                    adapter.setLoadMoreEnabled(true);

                // Each listed song is matched by id against local copies (state 1) and then
                // against active downloads (state 2, with progress copied). The download check
                // runs second, so it overrides state 1 for the same song. Both checks run only
                // when the local list is non-null.
                ArrayList<Song> songFlags = AccompanimentManager.getInstance().getLocalSongs(type == 3);
                ArrayList<Song> downloading = DownloadTaskManager.getInstance().getDownloadingSongs();
                if (songFlags != null) {
                    for (Song song1 : songs) {
                        for (Song song2 : songFlags) {
                            if (song1.getSongId() == song2.getSongId()) {
                                song1.setDownloadState(1);
                                break;
                            }
                        }
                        for (Song song3 : downloading) {
                            if (song1.getSongId() == song3.getSongId()) {
                                song1.setDownloadState(2);
                                song1.setDownloadProgress(song3.getDownloadProgress());
                                break;
                            }
                        }

                    }
                }
            } else if (start == 0 || start == 20) {
                songs.clear();
                showNoData();
            }
        } else {
            // A null response is treated as no results: the list is emptied and the empty view is
            // shown.
            songs.clear();
            showNoData();
        }
        // Runs on every path past the guard, so the list redraws whatever changed above.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the empty view with the text for a song search that found nothing.
     */
    private void showNoData() {
        noDataView.setVisibility(View.VISIBLE);
        noDataView.setNoDataText(StringResolver.getInstance().getString(R.string.no_data_search_for_song));
        noDataView.showNoResult();
    }

    /**
     * Asks for the next page when the last visible row is the last song, more pages are expected
     * and no request is in flight. Example: with 20 songs loaded, showing position 19 calls
     * loadSongs(false).
     */
    public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int index = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            if (index == songs.size() - 1 && hasMore && !loadingMore) {
                loadSongs(false);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstance);
    }
}
