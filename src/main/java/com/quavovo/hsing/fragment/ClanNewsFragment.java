/*
 * Shows one tab of a clan's song feed: either the newest songs plus the pinned songs (type 0) or
 * the best songs (type 1), chosen by the extra_news_type argument read in setArguments. It asks
 * ClanManager for pages of songs, and the results come back asynchronously as EventBus events in
 * bindFooter. bindFooter fills the songs and topSongs lists shared with the adapter and switches
 * the empty-state view. Managers act on songs through confirmation dialogs whose confirm buttons
 * go to listener classes given the item and position. The outcome of a pin or best operation
 * arrives as event 6816, which both tab types subscribe to and handle to keep their own lists in
 * step. setArguments must run before onActivityCreated, because the subscriptions and the first
 * load depend on the type and clan it stores.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.adapter.ClanNewsAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.callback.OnIndexedPairListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;

/**
 * Acts as the adapter's click, long-click and load-more listener and as an EventBus subscriber, so
 * every user action and server reply on this tab comes into this one object.
 */
public class ClanNewsFragment extends BasicLazyLoadFragment implements View.OnClickListener, OnIdValueListener, EventBus.Subscriber, LoadMoreListener, OnIndexedPairListener {
    private RecyclerView recyclerView;
    private NoDataView2 noDataView;
    LoadingDialogView loadingView;

    private ClanNewsAdapter adapter;
    /**
     * Paged songs of this tab, held by reference by the adapter, so edits here appear after a
     * refresh call; the list is created once in initViews and never reassigned.
     */
    private ArrayList<SongFriendsCircleItem> songs;
    /**
     * Pinned songs, replaced as a whole on each 6810 reply; they come before songs in the player's
     * id list, which is why row positions from songs are shifted by its size.
     */
    private ArrayList<SongFriendsCircleItem> topSongs;
    /**
     * 0 or 1 from the arguments; it decides subscriptions, requests and which tab shows toasts.
     */
    private int newsType = 0;
    Clan clan;
    private Clan.ClanUserInfo clanUserInfo;

    /**
     * Each dialog is built on first use and then reused; onDestroy dismisses any that exist.
     */
    private TipDialog topDialog;
    private TipDialog deleteTopDialog;
    private TipDialog setBestDialog;
    private TipDialog cancelBestDialog;


    /**
     * Needs getView() and clanUserInfo to be non-null, so it only runs from onActivityCreated
     * after setArguments. The adapter keeps the same songs list object, so additions made in
     * bindFooter reach it without passing a new list.
     */
    private void initViews() {
        loadingView = getView().findViewById(R.id.loading_view);
        noDataView = getView().findViewById(R.id.no_data_view);
        noDataView.setOnClickListener(this);
        topSongs = new ArrayList<>();
        songs = new ArrayList<>();
        adapter = new ClanNewsAdapter(songs, 7);
        // user types 1 and 2 may manage the clan's songs
        if (clanUserInfo.type == 2 || clanUserInfo.type == 1) {
            adapter.setShowManage(true);
        }
        setVisibleCallback(adapter);
        adapter.setOnIdValueListener(this);
        adapter.setItemLongClickListener(this);
        adapter.setLoadMoreListener(this);

        recyclerView = getView().findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // With no item animator, refreshItem redraws a row in place without a change animation.
        recyclerView.setItemAnimator(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    // 6808: newest songs, 6809: best songs, 6810: pinned songs
    private void loadNews() {
        // Type 0 sends two independent requests, the first page of newest songs and the pinned
        // list; their replies may arrive in either order, and the 6810 handler re-flags whatever
        // songs are loaded at that moment.
        if (newsType == 0) {
            // A song id of 0 is passed where onLoadMore passes the last loaded song's id, so 0
            // asks for the first page.
            ClanManager.getInstance().loadClanSongs(clan.fid, 0, 6808);
            ClanManager.getInstance().loadClanSongs(clan.fid, 0, 6810);
        } else {
            ClanManager.getInstance().loadClanSongs(clan.fid, 0, 6809);
        }
    }

    /**
     * Only the message and cancel button are set once; the confirm listener is rebuilt on every
     * call so it carries the item and position of the row just tapped, not those of the first
     * call.
     */
    private void showSetBestDialog(SongFriendsCircleItem item, int position) {
        if (setBestDialog == null) {
            setBestDialog = new TipDialog(getActivity());
            setBestDialog.setGravity(Gravity.CENTER);
            setBestDialog.setMessage(ResourceHelper.getInstance().getString(R.string.clan_set_best_tip));
            setBestDialog.setNegativeButton(
                    ResourceHelper.getInstance().getString(R.string.cancel),
                    new ClanNewsCancelDialogListener(this)
            );
        }

        setBestDialog.setPositiveButton(
                ResourceHelper.getInstance().getString(R.string.clan_set_best),
                new ClanNewsReportActionListener(this, item, position)
        );

        setBestDialog.show();
    }

    @Override
    public void onLoadMore() {
        // With nothing loaded there is no last song id to page from, so paging waits for a first
        // page from loadNews.
        if (songs.size() == 0) {
            return;
        }

        if (newsType == 0) {
            // The last loaded song's id is the paging cursor: if songs ends with id 500, the next
            // request carries 500.
            ClanManager.getInstance().loadClanSongs(clan.fid, songs.get(songs.size() - 1).mSong.SongId, 6808);
        } else {
            ClanManager.getInstance().loadClanSongs(clan.fid, songs.get(songs.size() - 1).mSong.SongId, 6809);
        }
    }

    /**
     * The player receives one id list, pinned songs first and then loaded songs, so clickPos must
     * index that combined list; a negative clickPos does nothing. commentPos is sent as
     * extra_type, and callers here pass 0 for the row, 1 for the gift button and 2 for the comment
     * button.
     */
    public void openFriendsSongPlayer(int clickPos, int commentPos) {
        if (clickPos < 0) {
            return;
        }
        ArrayList<Integer> idArrList = new ArrayList<>();
        if (topSongs != null) {
            for (int i = 0; i < topSongs.size(); i++) {
                idArrList.add(topSongs.get(i).mSong.SongId);
            }
        }

        if (songs != null) {
            for (int i = 0; i < songs.size(); i++) {
                idArrList.add(songs.get(i).mSong.SongId);
            }
        }
        Intent intent = new Intent(getActivity(), FriendsSongActivity.class);
        intent.putExtra("extra_ids", idArrList);
        intent.putExtra("extra_position", clickPos);
        intent.putExtra("extra_type", commentPos);
        ActivityLauncher.startActivity(getActivity(), intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Subscribing before loadNews means no reply is missed. The best tab does not listen for
        // 6808 or 6810, while both tab types listen for 6816.
        super.onActivityCreated(savedInstanceState);
        // 6816: result of a pin / best operation
        if (newsType == 0) {
            EventBus.getDefault().subscribe(this, new int[]{6808, 6810, 6816});
        } else {
            EventBus.getDefault().subscribe(this, new int[]{6809, 6816});
        }

        initViews();
        loadNews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the adapter without filtering by request code.
        adapter.onActivityResult(requestCode, resultCode, data);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // A click whose view id is no_data_root_layout retries the first load.
        if (v.getId() == R.id.no_data_root_layout) {
            loadNews();
        }
        // Click tracking runs for every click, whether or not it matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clan_news, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops later events from reaching views and lists after teardown.
        EventBus.getDefault().unsubscribe(this);
        if (topDialog != null) {
            topDialog.dismiss();
        }

        if (deleteTopDialog != null) {
            deleteTopDialog.dismiss();
        }

        if (setBestDialog != null) {
            setBestDialog.dismiss();
        }

        if (cancelBestDialog != null) {
            cancelBestDialog.dismiss();
        }
        // Relies on initViews having created the adapter.
        adapter.release();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Arguments are read here as soon as they are set, so args must be non-null; newsType
        // falls back to 0, the newest tab, when the key is absent.
        newsType = args.getInt("extra_news_type", 0);
        clan = (Clan) args.getSerializable("extra_clan");
        clanUserInfo = (Clan.ClanUserInfo) args.getSerializable("extra_clan_user_info");
    }

    @Override
    public void bindFooter(final EventBus.BusEvent event) {
        // Events can arrive after the fragment has left its activity; they are dropped then.
        boolean temp = getActivity() == null || getActivity().isFinishing() || isDetached();
        if (temp) {
            return;
        }
        // Result code 40001 on a 6816 reopens the pin dialog in its full form for the item and
        // position carried in the event. Both tabs receive it, so only the tab the user sees opens
        // the dialog.
        if (event.code == 6816 && event.resultCode == 40001) {
            if (getUserVisibleHint()) {
                SongFriendsCircleItem item = (SongFriendsCircleItem) ((Bundle) event.extraE).getSerializable("item");
                if (item != null && event.extraA != null) {
                    showSetTopDialog(item, true, (Integer) event.extraA);
                }
            }
        } else if (event.code != 6816 || newsType != 0) {
            event.showErrorIfAny();
        }
        switch (event.code) {
            case 6816: {
                // Every 6816 hides the loading view, whether it succeeded or not.
                loadingView.hide();
                if (event.showToast) {
                    int subCode = (int) event.extraB;
                    Bundle bundle = (Bundle) event.payload;
                    // 0: unpin, 1: pin, 3: set best, 4: cancel best
                    int operType = bundle.getInt("operType");
                    int pos = bundle.getInt("position");
                    SongFriendsCircleItem item = (SongFriendsCircleItem) bundle.getSerializable("item");
                    // A pin change only flips mClanStick on the matching loaded song; the newest
                    // tab then refetches the pinned list, and its 6810 reply rebuilds topSongs and
                    // re-flags all songs.
                    if (operType == 0) {
                        for (SongFriendsCircleItem item2 : songs) {
                            // Songs are matched by SongId, not by object reference.
                            if (item2.mSong.SongId == item.mSong.SongId) {
                                item2.mClanStick = 0;
                                break;
                            }
                        }
                        // pos is the row position carried in the event, and it is refreshed
                        // whether or not a match was found.
                        adapter.refreshItem(pos);
                        // Toasts come only from the newest tab, so an operation that reaches both
                        // tabs toasts once.
                        if (newsType == 0) {
                            AppToast.showText(getActivity(), ResourceHelper.getInstance().getString(R.string.cancel_be_top_success));
                            ClanManager.getInstance().loadClanSongs(clan.fid, 0, 6810);
                        }
                    } else if (operType == 1) {
                        for (SongFriendsCircleItem item2 : songs) {
                            if (item2.mSong.SongId == item.mSong.SongId) {
                                item2.mClanStick = 1;
                                break;
                            }
                        }
                        adapter.refreshItem(pos);
                        if (newsType == 0) {
                            AppToast.showText(getActivity(), ResourceHelper.getInstance().getString(R.string.be_top_success));
                            ClanManager.getInstance().loadClanSongs(clan.fid, 0, 6810);
                        }
                    } else if (operType == 3) {
                        // On the best tab a song not yet loaded is inserted at the top: marking
                        // song 42 best while the best tab lacks it makes 42 its first row and
                        // hides the empty view.
                        boolean find = false;
                        for (SongFriendsCircleItem item2 : songs) {
                            if (item2.mSong.SongId == item.mSong.SongId) {
                                item2.mClanBest = 1;
                                find = true;
                                break;
                            }
                        }
                        if (newsType == 1 && !find) {
                            songs.add(0, item);
                            if (songs.size() != 0) {
                                noDataView.hide();
                            }
                        }
                        adapter.refreshItem(pos);
                        if (newsType == 0) {
                            AppToast.showText(getActivity(), ResourceHelper.getInstance().getString(R.string.clan_set_best_success));
                        }
                    } else if (operType == 4) {
                        // item is replaced by the matched list element, so remove gets the very
                        // object held in songs; on the best tab that drops the song and, if the
                        // list becomes empty, shows the no-best text.
                        boolean find = false;
                        for (SongFriendsCircleItem item2 : songs) {
                            if (item2.mSong.SongId == item.mSong.SongId) {
                                find = true;
                                item2.mClanBest = 0;
                                item = item2;
                                break;
                            }
                        }
                        if (newsType == 1 && find) {
                            songs.remove(item);
                            if (songs.size() == 0) {
                                noDataView.showNoData();
                                noDataView.setNoDataText(ResourceHelper.getInstance().getString(R.string.no_best_work));
                            }
                        }
                        adapter.refreshItem(pos);
                        if (newsType == 0) {
                            AppToast.showText(getActivity(), ResourceHelper.getInstance().getString(R.string.clan_delete_best_success));
                        }
                    }
                }
            }
            break;
            case 6808:
            case 6809:
                if (event.showToast) {
                    ArrayList<SongFriendsCircleItem> temparr = (ArrayList<SongFriendsCircleItem>) event.extraB;
                    if (temparr != null && !temparr.isEmpty()) {
                        if (event.code == 6808) {
                            // Saves the id of the first song of each received newest page under
                            // key_my_clan_newest_song_id, so a later page also overwrites the
                            // value.
                            SettingsStore.getInstance().putInt("key_my_clan_newest_song_id", temparr.get(0).mSong.getSongId());
                        }
                        // Pages are appended to songs; nothing in this handler clears it.
                        songs.addAll(temparr);
                    }
                    adapter.refreshData();
                    int num = (int) event.payload;
                    // payload is read as the page's count: below 10 the adapter stops offering
                    // more, so 7 ends paging while 10 keeps it going.
                    adapter.setHasMore(num < 10 ? false : true);
                }

                // This runs even when showToast is false, so a failed load still chooses between
                // the list, the network error and the no-data text.
                if (songs.size() != 0) {
                    noDataView.hide();
                } else if (event.netInvalid) {
                    noDataView.showNetError();
                } else {
                    noDataView.showNoData();
                    // The empty text follows the event code: no works for newest, no best work for
                    // best.
                    if (event.code == 6808) {
                        noDataView.setNoDataText(ResourceHelper.getInstance().getString(R.string.no_works));
                    } else {
                        noDataView.setNoDataText(ResourceHelper.getInstance().getString(R.string.no_best_work));
                    }
                }
                break;
            case 6810: {
                if (event.showToast) {
                    ArrayList<SongFriendsCircleItem> tops = (ArrayList<SongFriendsCircleItem>) event.extraB;
                    // topSongs is cleared before the copy, so a null list leaves no pinned songs.
                    topSongs.clear();
                    if (tops != null) {
                        topSongs.addAll(tops);
                    }

                    // Every loaded song's flag is recomputed, not only those that changed: with
                    // pinned ids 5 and 9, songs 5 and 9 get mClanStick 1 and all others get 0.
                    for (SongFriendsCircleItem item : songs) {
                        item.mClanStick = 0;
                        for (SongFriendsCircleItem top : topSongs) {
                            if (item.mSong.SongId == top.mSong.SongId) {
                                item.mClanStick = 1;
                                break;
                            }
                        }
                    }
                    // The pinned list goes to the adapter through its own setter, separate from
                    // songs.
                    adapter.setSongFriendsItems(topSongs);
                }
            }
            break;
        }
    }

    /**
     * The full-tip message is used when the caller forces it, as on the 40001 reply, or when 3 or
     * more songs are already pinned. For example, with topSongs of size 3 an ordinary pin request
     * shows the full tip. full is passed to the confirm listener together with item and pos.
     */
    private void showSetTopDialog(SongFriendsCircleItem item, boolean needSetTop, int pos) {
        boolean full = false;
        String msg = ResourceHelper.getInstance().getString(R.string.clan_set_top_tip);
        if (needSetTop || topSongs.size() >= 3) {
            msg = ResourceHelper.getInstance().getString(R.string.clan_set_top_full_tip);
            full = true;
        }
        if (topDialog == null) {
            topDialog = new TipDialog(getActivity());
            topDialog.setGravity(Gravity.CENTER);
            topDialog.setNegativeButton(
                    ResourceHelper.getInstance().getString(R.string.cancel),
                    new ClanNewsCloseDialogListener(this)
            );
        }

        // The confirm listener and message are reset on each call, since both depend on the
        // current item and on full.
        topDialog.setPositiveButton(
                ResourceHelper.getInstance().getString(R.string.confirm_be_top),
                new ClanNewsActionListener(this, item, full, pos)
        );
        topDialog.setMessage(msg);
        topDialog.show();

    }


    /**
     * A long click on a pinned row offers to unpin, but only for user types 1 and 2; here position
     * indexes topSongs, not songs.
     */
    @Override
    public void onIndexedPair(int id, int position) {
        switch (id) {
            case R.id.song_friends_layout_clan_best: {
                if (clanUserInfo.type == 2 || clanUserInfo.type == 1) {
                    SongFriendsCircleItem item = topSongs.get(position);
                    showDeleteTopDialog(item, position);
                }
            }
            break;
        }
    }

    /**
     * Used both for pinned-row long clicks and for song-row pin toggles, so pos is a topSongs
     * index in the first case and a songs index in the second.
     */
    private void showDeleteTopDialog(SongFriendsCircleItem item, int pos) {
        if (deleteTopDialog == null) {
            deleteTopDialog = new TipDialog(getActivity());
            deleteTopDialog.setGravity(Gravity.CENTER);
            deleteTopDialog.setMessage(ResourceHelper.getInstance().getString(R.string.delete_top_tip));
            deleteTopDialog.setNegativeButton(
                    ResourceHelper.getInstance().getString(R.string.cancel),
                    new ClanNewsDismissDialogListener(this)
            );
        }

        deleteTopDialog.setPositiveButton(
                ResourceHelper.getInstance().getString(R.string.confirm),
                new ClanNewsReportDialogListener(this, item, pos)
        );

        deleteTopDialog.show();
    }

    @Override
    public void onActionSelected(int id, int position) {
        switch (id) {
            // The pin control toggles: a pinned song opens the unpin dialog, otherwise the pin
            // dialog opens without forcing the full message.
            case R.id.song_top: {
                SongFriendsCircleItem item = songs.get(position);
                if (item.isClanStick()) {
                    showDeleteTopDialog(item, position);
                } else {
                    showSetTopDialog(item, false, position);
                }
            }
            break;
            case R.id.song_friends_item_gift:
                // Rows from songs sit after the pinned songs in the player's id list, so their
                // index is shifted: with 2 pinned songs, row 3 opens at 5.
                openFriendsSongPlayer(position + topSongs.size(), 1);
                break;
            case R.id.song_friends_item_comment:
                openFriendsSongPlayer(position + topSongs.size(), 2);
                break;
            case R.id.song_friends_layout:
                openFriendsSongPlayer(position + topSongs.size(), 0);
                break;
            // Pinned rows already index the front of the id list, so no shift is applied.
            case R.id.song_friends_layout_clan_best:
                openFriendsSongPlayer(position, 0);
                break;
            // The other-actions control toggles best status in the same way, choosing the cancel
            // or set dialog from isClanBest.
            case R.id.song_friends_other: {
                SongFriendsCircleItem item = songs.get(position);
                if (item.isClanBest()) {
                    showCancelBestDialog(item, position);
                } else {
                    showSetBestDialog(item, position);
                }

            }
            break;
        }
    }

    /**
     * Built once and reused like the other dialogs, with the confirm listener rebuilt on each call
     * for the current item and position.
     */
    private void showCancelBestDialog(SongFriendsCircleItem item, int position) {
        if (cancelBestDialog == null) {
            cancelBestDialog = new TipDialog(getActivity());
            cancelBestDialog.setGravity(Gravity.CENTER);
            cancelBestDialog.setMessage(ResourceHelper.getInstance().getString(R.string.clan_cancel_best_tip));
            cancelBestDialog.setNegativeButton(
                    ResourceHelper.getInstance().getString(R.string.cancel),
                    new ClanNewsHideDialogListener(this)
            );
        }

        cancelBestDialog.setPositiveButton(
                ResourceHelper.getInstance().getString(R.string.confirm),
                new ClanNewsShareDialogListener(this, item, position)
        );

        cancelBestDialog.show();
    }
}
