/*
 * Shows one song's ranking in pages and keeps a static registry so other code can make an open
 * list reload. onActivityCreated registers the fragment under its type and asks for the first
 * page. onLoadMore asks for the next page, starting at the current item count. onResponse merges
 * each reply into the items list that the adapter draws, and it clears that list only for a reply
 * to start 0. RankUpdater.update finds the fragment for a type and calls reload, which starts at 0
 * again. onDestroy removes the registry entry only while it still points to this instance.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SongFriendsWorkAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.SongCache;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import com.quavovo.hsing.model.UserInfo;
import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One tab of the accompaniment page (SongActivity): the works sung to the song ("extra_music"),
 * "extra_from_type" 1 its solo works and 2 its chorus works, best first in pages of 20
 * (GetMusicRanking). A work opens the work player with the whole list.
 */
public class SongRankFragment extends Fragment implements HttpRequest.ResponseListener2, LoadMoreListener, OnIdValueListener {
    /**
     * Both the pageSize sent to the server and the has-more test use this value, so a reply with
     * fewer rows ends paging.
     */
    private static final int PAGE_SIZE = 20;

    private int fromType;
    private Song song;
    private final ArrayList<SongFriendsCircleItem> items = new ArrayList<>();
    private SongFriendsWorkAdapter adapter;
    private NoDataView2 noDataView;
    private LoadingDialogView loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_rank, container, false);
        Bundle args = getArguments();
        // The arguments are read without a null check, so they must be set before the view is
        // made; a missing type gives 1.
        fromType = args.getInt("extra_from_type", 1);
        song = (Song) args.getSerializable("extra_music");
        noDataView = view.findViewById(R.id.no_data_view);
        loadingView = view.findViewById(R.id.loading_view);
        RecyclerView recyclerView = view.findViewById(R.id.song_rank_rv);
        // The adapter draws this same items list, so onResponse only has to change items and
        // notify it.
        adapter = new SongFriendsWorkAdapter(items, 9);
        adapter.setLoadMoreListener(this);
        adapter.setOnIdValueListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, the full refreshes from notifyDataSetChanged redraw rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A newer fragment of the same type replaces the older entry, and the weak reference keeps
        // the static map from holding the fragment alive.
        RankUpdater.pages.put(fromType, new WeakReference<>(this));
        noDataView.hide();
        loadingView.show();
        requestPage(0);
    }

    @Override
    public void onDestroy() {
        WeakReference<SongRankFragment> registered = RankUpdater.pages.get(fromType);
        // A newer fragment of the same type may have registered since, and removing its entry
        // would cut that live list off from updates.
        if (registered != null && registered.get() == this) {
            RankUpdater.pages.remove(fromType);
        }
        super.onDestroy();
    }

    private void requestPage(int start) {
        // Without a song there is nothing to ask for, so the no-data view shows and no request is
        // sent.
        if (song == null) {
            loadingView.hide();
            noDataView.showNoData();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "GetMusicRanking");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("musicId", song.getMusicId());
        params.put("type", fromType);
        params.put("start", start);
        params.put("pageSize", PAGE_SIZE);
        // The start doubles as the request code, so onResponse learns which page a reply answers.
        HttpRequest.request(AppUrls.indexPhpUrl, "GetMusicRanking", HttpRequest.HttpMethod.GET, params, this, start, null);
    }

    @Override
    public void onLoadMore() {
        // The next page begins after the rows already held: with 40 items, the request asks for
        // start 40.
        requestPage(items.size());
    }

    /** The reply to a page; requestCode is the start the page was asked from. */
    @Override
    public void onResponse(int status, String body, int start, Object tag) {
        // A reply can arrive after the fragment has left its activity; then no view is touched.
        if (getActivity() == null) {
            return;
        }
        loadingView.hide();
        if (status == 200 && body != null) {
            try {
                JSONObject data = new JSONObject(body).optJSONObject("response_data");
                JSONArray list = data == null ? null : data.optJSONArray("song");
                JSONArray users = data == null ? null : data.optJSONArray("user");
                // Authors are keyed by uid so that each work can be joined to its author below; a
                // work whose uid is not in the user array gets null user info.
                SparseArray<UserInfo> authors = new SparseArray<>();
                for (int i = 0; users != null && i < users.length(); i++) {
                    UserInfo user = UserInfo.parseFromJson(users.getJSONObject(i));
                    authors.put(user.uid, user);
                }
                // Only a first-page reply replaces the rows, so a reload drops stale works while
                // later pages append.
                if (start == 0) {
                    items.clear();
                }
                int count = list == null ? 0 : list.length();
                for (int i = 0; i < count; i++) {
                    SongFriendsCircleItem item = SongFriendsCircleItem.parseSongFriendsItemFromJson(list.getJSONObject(i));
                    if (item != null) {
                        item.mUserInfo = authors.get(item.mUid);
                        items.add(item);
                        SongCache.getInstance().touch(item);
                    }
                }
                // count includes rows that parsed to null, so a full raw page of 20 still reports
                // more; 19 or fewer ends paging.
                adapter.setHasMore(count >= PAGE_SIZE);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With nothing to show, a non-200 status shows the network error and a 200 reply shows no
        // data, even when its body could not be parsed.
        if (items.isEmpty()) {
            if (status != 200) {
                noDataView.showNetError();
            } else {
                noDataView.showNoData();
            }
        } else {
            noDataView.hide();
        }
    }

    @Override
    public void onActionSelected(int id, int position) {
        // A position outside the current rows is ignored, since the list may have been reloaded
        // after the row was drawn.
        if (position < 0 || position >= items.size()) {
            return;
        }
        // The gift button opens the player with type 1, the comment button with type 2, and any
        // other click with type 0.
        int openType = id == R.id.song_friends_item_gift ? 1 : id == R.id.song_friends_item_comment ? 2 : 0;
        // The player gets the id of every loaded work plus the clicked index, so it can move
        // through the whole ranking.
        ArrayList<Integer> ids = new ArrayList<>();
        for (SongFriendsCircleItem item : items) {
            ids.add(item.mSong.SongId);
        }
        Intent intent = new Intent(getActivity(), FriendsSongActivity.class);
        intent.putExtra("extra_ids", ids);
        intent.putExtra("extra_position", position);
        intent.putExtra("extra_type", openType);
        ActivityLauncher.launch(getActivity(), intent);
    }

    /** Reloads an open ranking from its first page. */
    void reload() {
        // The old rows stay on screen until the reply comes, and that reply clears them because
        // its start is 0.
        requestPage(0);
    }

    /**
     * The rankings that are open, by type, so a work that changed (sung, deleted) can refresh the
     * list it belongs to.
     */
    static class RankUpdater {
        /**
         * Keyed by fromType, so it holds at most one fragment for each type.
         */
        static final SparseArray<WeakReference<SongRankFragment>> pages = new SparseArray<>();

        static void update(int fromType) {
            WeakReference<SongRankFragment> ref = pages.get(fromType);
            SongRankFragment fragment = ref == null ? null : ref.get();
            // A fragment that has been collected or has left its activity is not reloaded.
            if (fragment != null && fragment.getActivity() != null) {
                fragment.reload();
            }
        }
    }
}
