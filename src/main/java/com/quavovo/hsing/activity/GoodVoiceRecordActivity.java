/*
 * Shows a paged list of GoodVoiceSongItem entries fetched from GoodVoiceManager (list type 1, 20
 * per page) and opens FriendsSongActivity when a row's top layout is tapped. onCreate registers
 * the activity as a GoodVoiceCallback, builds the views and requests the first page. Each answer
 * arrives in onSongListResult, which fills songItems and advances offset. onPosition asks for the
 * next page from that offset. songItems is the same list the adapter displays, and onDestroy
 * unregisters the activity before clearing it.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.adapter.GoodVoiceAppliedAdapter;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.callback.OnPositionListener;
import com.quavovo.hsing.model.GoodVoicePastRankItem;
import com.quavovo.hsing.model.GoodVoiceRankItem;
import com.quavovo.hsing.model.GoodVoiceSongItem;
import com.quavovo.hsing.model.RecomModule;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.utils.GoodVoiceManager;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.Iterator;

public class GoodVoiceRecordActivity extends BasicActivity implements OnIdValueListener,
        OnPositionListener, GoodVoiceManager.GoodVoiceCallback {
    private GoodVoiceAppliedAdapter adapter;
    /**
     * Start index of the next page to request; while it is 0 a result replaces the list instead of
     * appending to it.
     */
    private int offset = 0;
    private NoDataView2 noDataView;
    private RecyclerView recyclerView;
    /**
     * This instance is handed to the adapter, so changes here appear after notifyDataSetChanged.
     */
    private ArrayList<GoodVoiceSongItem> songItems;

    private void initViews() {
        this.songItems = new ArrayList<>();
        this.adapter = new GoodVoiceAppliedAdapter(this.songItems, this, this);
        this.recyclerView = (RecyclerView) findViewById(R.id.rcl_view);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(this.adapter);
        this.noDataView = (NoDataView2) findViewById(R.id.no_data_view);
        this.noDataView.setNoDataText(R.string.no_works_in_competition);
    }

    private void requestSongs() {
        // The answer comes back through onSongListResult because the activity registered itself as
        // a callback in onCreate.
        GoodVoiceManager.getInstance().requestSongList(1, this.offset, 20);
    }

    @Override
    public void onSongListResult(boolean success, int code, String msg, ArrayList<GoodVoiceSongItem> list, int total) {
        // Example: after a first page of 20 rows, a second page of 15 grows the list to 35 and
        // moves offset from 20 to 40. The offset advances by 20 even when fewer rows arrive.
        if (success) {
            if (this.offset == 0) {
                this.songItems.clear();
            }
            this.songItems.addAll(list);
            this.adapter.notifyDataSetChanged();
            this.offset += 20;
            // A successful but empty result shows the no-data view, which keeps its no-works text,
            // in place of the list.
            if (this.songItems.size() != 0) {
                this.noDataView.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
                return;
            }
            this.noDataView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            return;
        }
        // On failure the network tip replaces the no-data text and the list is hidden, even if
        // earlier pages had loaded.
        this.noDataView.setNoDataText(R.string.net_is_invalid_tip);
        this.noDataView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
    }

    /**
     * This screen uses none of the remaining GoodVoiceCallback results, so their handlers are
     * empty.
     */
    @Override
    public void onResult(boolean success, int code, String msg) {
    }

    @Override
    public void onValueResult(boolean success, int code, String msg, int value) {
    }

    @Override
    public void onRecomModulesResult(boolean success, int code, String msg, ArrayList<RecomModule> modules, GoodVoicePastRankItem pastRankItem) {
    }

    @Override
    public void onPastRankResult(boolean success, int code, String msg, GoodVoicePastRankItem pastRankItem) {
    }

    @Override
    public void onValuesResult(boolean success, int code, String msg, int first, int second) {
    }

    @Override
    public void onRankListResult(boolean success, int code, String msg, GoodVoicePastRankItem pastRankItem, ArrayList<GoodVoiceRankItem> rankItems, int total) {
    }

    @Override
    public void onSongItemResult(boolean success, int code, String msg, SongFriendsCircleItem songItem) {
    }

    @Override
    public void onOtherValuesResult(boolean success, int code, String msg, int first, int second) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_good_voice_record);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.my_play_record, this.retryListener);
        // Registered before requestSongs so the first page's result can reach this activity.
        GoodVoiceManager.getInstance().addCallback(this);
        initViews();
        requestSongs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered before songItems is cleared and nulled, since onSongListResult reads
        // songItems.
        GoodVoiceManager.getInstance().removeCallback(this);
        if (this.songItems != null) {
            this.songItems.clear();
            this.songItems = null;
        }
    }

    @Override
    public void onActionSelected(int id, int position) {
        // Song ids are collected in the same order as songItems, so position indexes straight into
        // them. Example: rows with SongIds 7, 9 and 4 and position 1 open FriendsSongActivity on
        // id 9.
        if (id == R.id.list_item_good_voice_competition_applyed_top_layout) {
            ArrayList songList = new ArrayList();
            Iterator it = this.songItems.iterator();
            while (it.hasNext()) {
                songList.add(((GoodVoiceSongItem) it.next()).mSongItem);
            }
            ArrayList songIds = new ArrayList();
            for (int index = 0; index < songList.size(); index++) {
                songIds.add(Integer.valueOf(((SongFriendsCircleItem) songList.get(index)).mSong.SongId));
            }
            Intent intent = new Intent(this, FriendsSongActivity.class);
            intent.putExtra("extra_ids", songIds);
            intent.putExtra("extra_position", position);
            startActivity(intent);
        }
    }

    @Override
    public void onPosition(int position) {
        // Loads the next page from the current offset; the position value itself is not used.
        GoodVoiceManager.getInstance().requestSongList(1, this.offset, 20);
    }
}
