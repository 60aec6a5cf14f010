/*
 * Lists the works that can be entered, page by page, through GoodVoiceManager callbacks. It plays
 * one work at a time in the app's shared MediaService and drops a work from the list once
 * goodvoice.apply succeeds. Several fields are shared across methods: songs backs the adapter,
 * offset and loading drive paging, playingPosition marks the row in the player, and game holds the
 * running game from onPastRankResult. A background PollingRunnable posts to handler, and
 * handlePoll copies the player's state into that row. onDestroy undoes the callback, playback,
 * polling and queued messages.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.GoodVoiceCompetitionAdapter;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.callback.OnPositionListener;
import com.quavovo.hsing.model.GoodVoicePastRankItem;
import com.quavovo.hsing.model.GoodVoiceSongItem;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.GoodVoiceManager;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Enter a work in the running good-voice game: the user's works that can still take part
 * (goodvoice.getMySongs type 0, 20 a page), each playable inline in the shared MediaService, with
 * a join button while the game takes applications (status 2). Joining sends goodvoice.apply
 * {game_id, sid}; the entered works are listed by GoodVoiceRecordActivity.
 * <p>
 * While a work plays, PollingRunnable posts message 1 every second and the row's time and seek
 * bar follow the player.
 */
public class GoodVoiceCompetitionActivity extends BasicActivity implements OnIdValueListener, OnPositionListener,
        GoodVoiceManager.GoodVoiceCallback, SeekBar.OnSeekBarChangeListener {
    /**
     * Used both as the requested count and to detect the last page: a reply with fewer than 20
     * items is the last one.
     */
    private static final int PAGE_SIZE = 20;

    /** Read by PollingRunnable: it posts message 1 to handler while this is set. */
    volatile boolean polling;
    /**
     * Bound to the main looper, so handlePoll runs on the UI thread and can update the adapter.
     */
    Handler handler;

    private final ArrayList<GoodVoiceSongItem> songs = new ArrayList<>();
    private GoodVoiceCompetitionAdapter adapter;
    private RecyclerView recyclerView;
    private NoDataView2 noDataView;
    private MediaService mediaService;
    /**
     * The thread running PollingRunnable; null while not polling.
     */
    private Thread pollingThread;
    private GoodVoicePastRankItem game;
    /**
     * Start of the next page to request. requestPage sets it, and each successful reply advances
     * it by PAGE_SIZE.
     */
    private int offset;
    /**
     * True while a page request is outstanding; onPosition sends no other request meanwhile.
     */
    private boolean loading;
    /** Row whose work is in the player, -1 for none. */
    private int playingPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before inflating anything when the activity is already finishing after the
        // superclass's onCreate.
        if (isFinishing()) {
            return;
        }
        // Same frame as the record list: toolbar, list (rcl_view) and empty view (no_data_view).
        setContentView(R.layout.activity_good_voice_record);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.hsing_good_voice, retryListener);
        handler = new Handler(Looper.getMainLooper(), this::handlePoll);
        mediaService = HSingApplication.getInstance().getMediaService();

        recyclerView = findViewById(R.id.rcl_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoodVoiceCompetitionAdapter(songs, this, this, this);
        recyclerView.setAdapter(adapter);
        noDataView = findViewById(R.id.no_data_view);
        noDataView.setNoDataText(R.string.no_data);
        noDataView.setVisibility(android.view.View.GONE);

        // Registered before the requests below so their replies are delivered here; onDestroy
        // removes it.
        GoodVoiceManager.getInstance().addCallback(this);
        // The running game first (its id and status decide the join button), then the works.
        GoodVoiceManager.getInstance().stopGame();
        requestPage(0);
    }

    /**
     * Records start as offset before asking for list type 0, so onSongListResult can tell a first
     * page (offset 0) from a later one.
     */
    private void requestPage(int start) {
        loading = true;
        adapter.setLoadingMore(true);
        offset = start;
        GoodVoiceManager.getInstance().requestSongList(0, start, PAGE_SIZE);
    }

    @Override
    public void onPastRankResult(boolean success, int code, String msg, GoodVoicePastRankItem item) {
        if (isFinishing()) {
            return;
        }
        if (success && item != null) {
            game = item;
            // The adapter gets the status computed from the reply's current time and the game; it
            // decides whether a join button is offered.
            adapter.setStatus(GoodVoicePastRankItem.getStatus(item.mNow, item));
        } else {
            // No game running: nothing can be entered.
            adapter.setStatus(5);
        }
    }

    @Override
    public void onSongListResult(boolean success, int code, String msg, ArrayList<GoodVoiceSongItem> list, int total) {
        if (isFinishing()) {
            return;
        }
        loading = false;
        adapter.setLoadingMore(false);
        if (success) {
            // A reply for offset 0 is a fresh first page: playback stops and the rows are replaced
            // instead of appended.
            if (offset == 0) {
                stopPlaying();
                songs.clear();
            }
            // Items without mSongItem are skipped. For example, a first page of 20 items with 2
            // empty ones gives 18 rows, while offset still moves to 20.
            for (GoodVoiceSongItem item : list) {
                if (item.mSongItem != null) {
                    songs.add(item);
                }
            }
            // offset advances by the page size, not by the rows kept, so skipped items do not
            // shift the next request.
            offset += PAGE_SIZE;
            // A short page is the last one.
            adapter.setLoadingMore(list.size() < PAGE_SIZE);
            adapter.notifyDataSetChanged();
            noDataView.setNoDataText(R.string.no_data);
        } else {
            // On failure the existing rows stay, and the empty view says the network failed only
            // if there are no rows at all.
            noDataView.setNoDataText(R.string.net_is_invalid_tip);
        }
        boolean empty = songs.isEmpty();
        noDataView.setVisibility(empty ? android.view.View.VISIBLE : android.view.View.GONE);
        recyclerView.setVisibility(empty ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    /** Third row from the end bound: the next page. */
    @Override
    public void onPosition(int position) {
        // The page requested is at offset, which the last successful reply already advanced.
        if (!loading) {
            requestPage(offset);
        }
    }

    @Override
    public void onActionSelected(int id, int position) {
        // Ignores stale positions, such as one from a row removed after a join.
        if (position < 0 || position >= songs.size()) {
            return;
        }
        GoodVoiceSongItem item = songs.get(position);
        // Three controls per row: the header shows or hides the player, the control button plays
        // or pauses, and the join button enters the work.
        if (id == R.id.list_item_good_voice_competition_top_layout) {
            item.mShowingPlayer = !item.mShowingPlayer;
            adapter.notifyItemChanged(position);
        } else if (id == R.id.list_item_good_voice_competition_music_layout_control_btn) {
            togglePlay(position);
        } else if (id == R.id.list_item_good_voice_competition_btn) {
            apply(item);
        }
    }

    /**
     * True only when the shared player's current item has the same song id as the row's work. An
     * out-of-range position or no service gives false.
     */
    private boolean isOurs(int position) {
        if (mediaService == null || position < 0 || position >= songs.size()) {
            return false;
        }
        SongFriendsCircleItem current = mediaService.getCurrentItem();
        return current != null && current.mSong != null
                && current.mSong.getSongId() == songs.get(position).mSongItem.mSong.getSongId();
    }

    private void togglePlay(int position) {
        if (mediaService == null) {
            return;
        }
        GoodVoiceSongItem item = songs.get(position);
        // The same row is still in the player, so it only toggles pause, restarts the playback
        // thread and flips the row's flag.
        if (position == playingPosition && isOurs(position)) {
            mediaService.togglePlayback();
            mediaService.startPlaybackThread();
            item.mIsPlaying = !item.mIsPlaying;
        } else {
            // A different row is starting: the previous row, if it is still in range, is shown as
            // stopped first.
            if (playingPosition >= 0 && playingPosition < songs.size()) {
                songs.get(playingPosition).mIsPlaying = false;
                adapter.notifyItemChanged(playingPosition);
            }
            // The shared player drops its queue and takes this work alone, without a notification.
            mediaService.setPaused(false);
            mediaService.setPlayList(null);
            mediaService.stopPlayback();
            mediaService.setShowNotification(false);
            mediaService.setCurrentItem(item.mSongItem);
            playingPosition = position;
            item.mIsPlaying = true;
            item.mShowingPlayer = true;
            item.mCurrTime = 0;
        }
        // The row is redrawn either way. Polling starts only when the row now plays, and
        // startPolling does nothing while a live thread is already polling.
        adapter.notifyItemChanged(position);
        if (item.mIsPlaying) {
            startPolling();
        }
    }

    private void stopPlaying() {
        stopPolling();
        // Playback is stopped only if the player still holds this list's work, so a work started
        // by another screen keeps playing.
        if (isOurs(playingPosition)) {
            mediaService.stopPlayback();
        }
        if (playingPosition >= 0 && playingPosition < songs.size()) {
            songs.get(playingPosition).mIsPlaying = false;
        }
        // -1 ends the following: handlePoll ignores messages while no row is playing.
        playingPosition = -1;
    }

    private void startPolling() {
        // Prevents a second thread while one is alive and polling is set.
        if (polling && pollingThread != null && pollingThread.isAlive()) {
            return;
        }
        polling = true;
        pollingThread = new Thread(new PollingRunnable(this));
        pollingThread.start();
    }

    private void stopPolling() {
        // Clearing the flag ends the posts PollingRunnable makes while it is set. The thread is
        // also interrupted and forgotten, so the next startPolling creates a new one.
        polling = false;
        if (pollingThread != null) {
            pollingThread.interrupt();
            pollingThread = null;
        }
    }

    /** Message 1: the playing row follows the player. */
    private boolean handlePoll(Message msg) {
        // Any message other than 1 is consumed and ignored. So is one that arrives after the
        // activity closes or while no row is playing.
        if (msg.what != 1 || isFinishing() || playingPosition < 0 || playingPosition >= songs.size()) {
            return true;
        }
        GoodVoiceSongItem item = songs.get(playingPosition);
        if (!isOurs(playingPosition)) {
            // Another screen took the player, or the work ended.
            item.mIsPlaying = false;
            stopPolling();
        } else {
            item.mCurrTime = mediaService.getCurrentPosition();
            item.mTotalTime = mediaService.getDuration(false, false);
            // Turns the buffer percentage into a position on the duration's scale; for example, 50
            // percent of a duration of 200000 gives a progress of 100000.
            item.mProgress = (int) (mediaService.getBufferPercent() / 100f * item.mTotalTime);
            // The row shows as playing only when the player is running and not paused.
            item.mIsPlaying = mediaService.isPlaying() && !mediaService.isPaused();
        }
        adapter.notifyItemChanged(playingPosition);
        return true;
    }

    /** goodvoice.apply {game_id, sid}: the work is entered and leaves this list. */
    private void apply(GoodVoiceSongItem item) {
        // Without a game from onPastRankResult there is no game_id, so nothing is sent.
        if (game == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "goodvoice.apply");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("game_id", game.mGameId);
        params.put("sid", item.mSongItem.mSong.getSongId());
        showDefaultLoading();
        // The response is handed to HttpRequest.handler through post, and onApplyResult runs
        // there; item also travels as the request tag.
        HttpRequest.request(AppUrls.indexPhpUrl, "goodvoice.apply", HttpRequest.HttpMethod.POST, params,
                (status, body, requestCode, tag) -> HttpRequest.handler.post(() -> onApplyResult(status, body, item)),
                0, item);
    }

    private void onApplyResult(int status, String body, GoodVoiceSongItem item) {
        if (isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        boolean success = false;
        // The default message covers a non-200 status, a null body and a parse failure.
        String message = StringResolver.getInstance().getString(R.string.net_is_invalid_tip);
        if (status == 200 && body != null) {
            try {
                JSONObject obj = new JSONObject(body);
                success = ResponseParser.isSuccess(obj);
                message = ResponseParser.getErrorMessage(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!success) {
            AppToast.showText(getApplicationContext(), message);
            return;
        }
        AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.applied));
        // The row is looked up again because the list may have changed while the request ran; if
        // the item is gone, nothing is removed.
        int index = songs.indexOf(item);
        if (index >= 0) {
            // Keeps playingPosition on the same work. The playing row itself is stopped, and a
            // playing row after the removed one moves up by one; with row 5 playing and row 2
            // removed, it becomes 4.
            if (index == playingPosition) {
                stopPlaying();
            } else if (index < playingPosition) {
                playingPosition--;
            }
            songs.remove(index);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the bar of the row in the player seeks.
        if (isOurs(playingPosition)) {
            // The seek bar is matched to the playing row by walking up its parents to the holder's
            // item view, since every row's bar reports to this same listener.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(playingPosition);
            if (holder != null && isDescendant(holder.itemView, seekBar)) {
                mediaService.seekTo(seekBar.getProgress());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    /**
     * Walks up from view until it reaches root, or until a parent that is not a View ends the
     * walk.
     */
    private static boolean isDescendant(android.view.View root, android.view.View view) {
        android.view.View v = view;
        while (v != null) {
            if (v == root) {
                return true;
            }
            v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The callback is removed first, so no manager reply arrives during teardown. stopPlaying
        // then ends polling and this list's playback, and clearing the handler drops any poll
        // message already queued.
        GoodVoiceManager.getInstance().removeCallback(this);
        stopPlaying();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
