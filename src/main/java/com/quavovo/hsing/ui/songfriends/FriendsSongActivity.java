/*
 * Opening the page, whether fresh or again through onNewIntent, runs readExtras to build the queue
 * of work ids, then startPlayback to hand that queue to the shared MediaService. The service's
 * item callbacks and SongCache answers all lead to showSong. When the work's id changes, showSong
 * resets the praise, reply and list state and sends the comment and like requests. Every HTTP
 * answer comes back to onResponse, which uses the request code to tell them apart and checks a tag
 * against the work now shown, so late answers for another work are dropped. Praise, follow and
 * description changes come back as EventBus events handled in bindFooter, and onDestroy removes
 * every listener registered in onCreate.
 */
package com.quavovo.hsing.ui.songfriends;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.GiftListActivity;
import com.quavovo.hsing.activity.ListenersActivity;
import com.quavovo.hsing.activity.PersonWithChorusActivity;
import com.quavovo.hsing.activity.SongActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FriendsSongCommentItem;
import com.quavovo.hsing.model.FriendsSongGoodItem;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.ui.gift.GiftController;
import com.quavovo.hsing.ui.recorded.KMusicActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.CollectSongManager;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.SongCache;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.WorkMoreDialogs;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.ListDialogs;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The work page: plays a work (audio over the template MV, or the MV itself) in the shared
 * MediaService with its lyrics, and shows its author, counters, comments and likes.
 * <p>
 * Extras: extra_ids (ArrayList of work ids) with extra_position (the one to play; the list is
 * the player's queue for previous/next), or a single extra_song_id; extra_type 0 play, 1 open the
 * gift panel, 2 go to the comments; extra_myself (opened from the user's own pages: the feed,
 * favourites, own works; false from another user's works).
 * <p>
 * Playback goes on in the background after the page closes (the service keeps the queue and its
 * notification, whose "open" action starts this page again with the queue).
 * <p>
 * HTTP: GetCommentList {sid,start,count} (list of comments in FriendsSongCommentItem form),
 * GetPraiseList {sid,start,count} (list of users), PostComment, DeleteComment {sid,id};
 * Praise/DeleteLike/CheckPraise through PraiseManager (6205/6206/6207), AddCollect/DeleteCollect
 * through CollectSongManager, SendGift through ConfigCache, FocusExt through UserRelationManager
 * (event 3206).
 */
public class FriendsSongActivity extends BasicActivity implements FriendsSongMusicLayout.Callback,
        MediaService.PlaybackListener, MediaService.ProgressListener, SongCache.SongInfoCallback,
        EventBus.Subscriber, CollectSongManager.CollectSongListener, ConfigCache.GiftListener,
        HttpRequest.ResponseListener2, OnIdValueListener, View.OnClickListener {

    /** extra_type values. */
    public static final int TYPE_PLAY = 0;
    public static final int TYPE_GIFT = 1;
    public static final int TYPE_COMMENT = 2;

    /** Passed to PraiseManager as the type, so the praise events of this page can be told apart. */
    private static final int PRAISE_TYPE = 9;
    /**
     * Passed to focusAsync as the event code and subscribed in onCreate, so the follow result
     * returns through bindFooter.
     */
    private static final int EVENT_FOCUS = 3206;
    /**
     * A comment page shorter than this marks the end of the list for load-more.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Each request code comes back to onResponse with its own tag: int[]{songId, start} for
     * comments, the song id for likes, a Bundle for a posted comment and the comment itself for a
     * delete.
     */
    private static final int REQUEST_COMMENTS = 1;
    private static final int REQUEST_LIKES = 2;
    private static final int REQUEST_POST_COMMENT = 3;
    private static final int REQUEST_DELETE_COMMENT = 4;

    /** The menu of a comment (reply / delete), cleared by CommentItemClickListener. */
    CountdownDialog itemMenu;
    /** The comment the user replies to; its unsent text is kept in commentDrafts. */
    FriendsSongCommentItem selectedComment;
    /** Unsent reply texts by comment id. */
    final HashMap<Integer, CharSequence> commentDrafts = new HashMap<>();
    /**
     * Package-visible, as is selectedComment, for the listeners that work on comments.
     */
    EditText commentEditText;

    private MediaService mediaService;
    /**
     * The play queue; readExtras replaces it, and startPlayback passes the service a copy of it.
     */
    private ArrayList<Integer> songIds = new ArrayList<>();
    /**
     * Index into songIds; showSong copies it back from the player's index, so it follows previous
     * and next.
     */
    private int position;
    /**
     * Set back to TYPE_PLAY by handleOpenType, so the gift panel or comment focus happens once per
     * intent.
     */
    private int openType;
    private boolean fromMyself;
    /** The work shown; the player's current item once it started. */
    private SongFriendsCircleItem currentItem;
    /** Id of the work whose comments and likes are loaded. */
    private int loadedSongId;
    /**
     * Set only from praise events (6205, 6206, 6207); it decides whether a tap on the praise icon
     * praises or cancels.
     */
    private boolean praised;

    private FriendsSongMusicLayout musicLayout;
    private HeadPortraitView singerHead;
    private TextView singerNick, focusTv, songNameTv, descTv, timeTv;
    private TextView listenCountTv, praiseCountTv, commentCountTv, giftCountTv;
    private TextView commentTab, goodTab, emptyTv, sendTv, singTv;
    private ImageView praiseIv, giftIv, shareIv;
    private RecyclerView commentRv, goodRv;

    private final ArrayList<FriendsSongCommentItem> comments = new ArrayList<>();
    private final ArrayList<FriendsSongGoodItem> goods = new ArrayList<>();
    private FriendsSongCommentAdapter commentAdapter;
    private FriendsSongGoodAdapter goodAdapter;
    /**
     * Decides which list updateEmpty checks and which empty text it shows.
     */
    private boolean showingComments = true;
    /**
     * Keeps load-more from sending a second request for the same page while one is out; any
     * comment answer clears it.
     */
    private boolean commentsLoading;

    /** Reply target of the next comment: 0 when commenting the work itself. */
    private int replyUid;
    /**
     * These go out with PostComment as answer_id, answer and answer_nick; clearReply resets all of
     * them.
     */
    private int replyId;
    private String replyContent;
    private String replyNick;

    /**
     * The dialogs are kept so a new one can replace an open one and onDestroy can dismiss them.
     */
    private SongShareDialog shareDialog;
    private WorkGiftDialog giftDialog;
    private TipDialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class already finished the activity during its onCreate, none of the views
        // or listeners are set up.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.friends_song);
        ToolbarHelper.showBackTitle(getToolbar(), this, "", retryListener);
        ToolbarHelper.setBackgroundColor(this, HSingApplication.getResColor(R.color.transparent));
        bindViews();

        // The service may be null; then the page only shows what SongCache returns and no player
        // controls act.
        mediaService = HSingApplication.getInstance().getMediaService();
        if (mediaService != null) {
            mediaService.addPlaybackListener(this);
            mediaService.addProgressListener(this);
            // The queue listener brings this page's onSongInfo the answers for queued works.
            mediaService.setQueueListener(this);
        }
        // Praise events, the follow result and 220 (description edited) all arrive in bindFooter.
        EventBus.getDefault().subscribe(this, 6205, 6206, 6207, EVENT_FOCUS, 220);
        CollectSongManager.getInstance().addListener(this);
        ConfigCache.getInstance().addListener(this);

        readExtras(getIntent());
        // readExtras must run first, because startPlayback reads songIds and position.
        startPlayback();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent instead of the first one.
        setIntent(intent);
        readExtras(intent);
        startPlayback();
        // showSong applies extra_type only when the work changes, so for a work that is already
        // loaded the new intent's type is applied here. The isEmpty check covers startPlayback
        // having just finished the page.
        if (!songIds.isEmpty() && loadedSongId == songIds.get(position)) {
            handleOpenType();
        }
    }

    private void readExtras(Intent intent) {
        // Each intent builds its queue from scratch; nothing is carried over from the previous
        // one.
        songIds = new ArrayList<>();
        position = 0;
        ArrayList<Integer> ids = null;
        // The cast is unchecked: a list of the wrong type fails here and falls back to the
        // single-id extras.
        try {
            ids = (ArrayList<Integer>) intent.getSerializableExtra("extra_ids");
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        if (ids != null && !ids.isEmpty()) {
            songIds.addAll(ids);
            position = intent.getIntExtra("extra_position", 0);
            // An index outside the list falls back to the first work; for example, 3 ids with
            // extra_position 5 plays index 0.
            if (position < 0 || position >= songIds.size()) {
                position = 0;
            }
        } else {
            int songId = intent.getIntExtra("extra_song_id", 0);
            // 0 means no extra_song_id, so the id of a serialized Song under "song" is tried next;
            // if that is also missing, songIds stays empty and startPlayback closes the page.
            if (songId == 0) {
                Song song = (Song) intent.getSerializableExtra("song");
                if (song != null) {
                    songId = song.getSongId();
                }
            }
            if (songId != 0) {
                songIds.add(songId);
            }
        }
        // Defaults to TYPE_PLAY, so an intent without extra_type only plays.
        openType = intent.getIntExtra("extra_type", TYPE_PLAY);
        fromMyself = intent.getBooleanExtra("extra_myself", false);
    }

    /** The user's own work offers its "more" actions: set public, edit the description, download, delete. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt through invalidateOptionsMenu each time showSong changes currentItem, so the
        // item appears once the work is known.
        if (fromMyself && currentItem != null && currentItem.mUid == HSingApplication.getInstance().getUid()) {
            menu.add(Menu.NONE, R.id.menu_work_more, Menu.NONE, R.string.more_title).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_work_more && currentItem != null) {
            // The current queue position is passed along with the work and its privacy flag.
            WorkMoreDialogs.showMoreDialog(this, currentItem, currentItem.isPrivacy(), true, position, 0);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void bindViews() {
        musicLayout = findViewById(R.id.friends_song_music_layout_include);
        musicLayout.setCallback(this);

        AppBarLayout appBar = findViewById(R.id.friends_song_app_bar);
        if (appBar != null && appBar.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
            behavior.setDragCallback(new NonDraggableAppBarBehavior(this));
            ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).setBehavior(behavior);
        }

        singerHead = findViewById(R.id.friends_song_singer_head);
        singerNick = findViewById(R.id.friends_song_singer_nick);
        focusTv = findViewById(R.id.friends_song_focus_tv);
        songNameTv = findViewById(R.id.friends_song_name_tv);
        descTv = findViewById(R.id.friends_song_desc_tv);
        timeTv = findViewById(R.id.friends_song_time_tv);
        listenCountTv = findViewById(R.id.friends_song_listen_count_tv);
        praiseCountTv = findViewById(R.id.friends_song_praise_count_tv);
        commentCountTv = findViewById(R.id.friends_song_comment_count_tv);
        giftCountTv = findViewById(R.id.friends_song_gift_count_tv);
        commentTab = findViewById(R.id.friends_song_comment_tab);
        goodTab = findViewById(R.id.friends_song_good_tab);
        emptyTv = findViewById(R.id.friends_song_empty_tv);
        commentRv = findViewById(R.id.friends_song_comment_rv);
        goodRv = findViewById(R.id.friends_song_good_rv);
        commentEditText = findViewById(R.id.friends_song_comment_et);
        sendTv = findViewById(R.id.friends_song_send_tv);
        praiseIv = findViewById(R.id.friends_song_praise_iv);
        giftIv = findViewById(R.id.friends_song_gift_iv);
        shareIv = findViewById(R.id.friends_song_share_iv);
        singTv = findViewById(R.id.friends_song_sing_tv);

        commentTab.setText(StringResolver.getInstance().getString(R.string.comment));
        goodTab.setText(StringResolver.getInstance().getString(R.string.praise));
        sendTv.setText(StringResolver.getInstance().getString(R.string.send));
        emptyTv.setText(StringResolver.getInstance().getString(R.string.no_comment));
        commentEditText.setHint(StringResolver.getInstance().getString(R.string.comment_hint));
        // Watches the input to keep a reply draft for each answered comment.
        commentEditText.addTextChangedListener(new DraftWatcher());

        // Every one of these views is handled in onClick, which tells them apart by id.
        View[] clickable = {singerHead, singerNick, focusTv, listenCountTv, praiseCountTv, commentCountTv,
                giftCountTv, commentTab, goodTab, sendTv, praiseIv, giftIv, shareIv, singTv};
        for (View v : clickable) {
            v.setOnClickListener(this);
        }

        commentAdapter = new FriendsSongCommentAdapter(comments, this);
        // Row taps open the comment menu; taps on the head inside a row reach onActionSelected,
        // since the adapter got this activity as its OnIdValueListener.
        commentAdapter.setListeners(new CommentRowClickListener(), null);
        commentAdapter.setLoadMoreListener(new CommentLoadMoreListener());
        // No load-more footer until the first page comes back with a full PAGE_SIZE.
        commentAdapter.setHasMore(false);
        commentRv.setLayoutManager(new LinearLayoutManager(this));
        commentRv.setAdapter(commentAdapter);

        goodAdapter = new FriendsSongGoodAdapter(goods);
        goodAdapter.setListeners(new GoodRowClickListener(), null);
        goodRv.setLayoutManager(new LinearLayoutManager(this));
        goodRv.setAdapter(goodAdapter);
        // The page opens on the comments tab.
        showTab(true);
    }

    // ---------------------------------------------------------------- playback

    /**
     * Makes the work at position the player's current one, with songIds as its queue. A work that
     * is already current (the page opened again from the notification) keeps playing.
     */
    private void startPlayback() {
        // Without any id there is nothing to show, so the page closes with an error toast.
        if (songIds.isEmpty()) {
            AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.error));
            finish();
            return;
        }
        int songId = songIds.get(position);
        if (mediaService == null) {
            // No player: show what the cache knows (the info request answers through onSongInfo).
            SongFriendsCircleItem item = SongCache.getInstance().getSong(songId, this, null);
            if (item != null) {
                showSong(item);
            }
            return;
        }
        SongFriendsCircleItem current = mediaService.getCurrentItem();
        // The same work is already loaded in the player: only the queue and index are replaced,
        // and the views take the player's state. setPlaying gets the paused state, as in
        // onPauseChanged.
        if (current != null && current.mSong != null && current.mSong.getSongId() == songId) {
            mediaService.setPlayList(new ArrayList<>(songIds));
            mediaService.setPlayIndex(position);
            mediaService.setShowNotification(true);
            showSong(current);
            musicLayout.setPlaying(mediaService.isPaused() || !mediaService.isPlaying());
            musicLayout.refreshDuration();
            return;
        }
        // Clears any pause and stops the old work before the new queue and index are set, so
        // nothing from the previous work keeps playing.
        mediaService.setPaused(false);
        mediaService.stopPlayback();
        mediaService.setShowNotification(true);
        mediaService.setPlayList(new ArrayList<>(songIds));
        mediaService.setPlayIndex(position);
        // As playNext does: a cached work starts at once, the fresh info follows through
        // MediaService.onSongInfo (state 1 = loaded, which reports onItemStarted).
        SongFriendsCircleItem item = mediaService.queryQueueItem(songId, 1);
        if (item != null) {
            // A cached work marked deleted is passed on as a failure with code 10010, the code
            // this page's onSongInfo treats as a deleted work.
            boolean deleted = item.mIsDeleted == 1;
            mediaService.onSongInfo(!deleted, deleted ? 10010 : 0, songId, item, 1);
        }
    }

    /**
     * Shows a work: player views, author, counters; the comments and likes are loaded when the
     * work changed.
     */
    private void showSong(SongFriendsCircleItem item) {
        // Callbacks for an empty item, or ones that arrive while closing, are ignored.
        if (item == null || item.mSong == null || isFinishing()) {
            return;
        }
        currentItem = item;
        // The "more" menu depends on currentItem, so it is rebuilt.
        invalidateOptionsMenu();
        int songId = item.mSong.getSongId();
        if (mediaService != null) {
            // Follows the player, for example after next or previous; max(0, …) keeps a negative
            // index out of songIds.
            position = Math.max(0, mediaService.getPlayIndex());
        }

        musicLayout.reset();
        if (item.mType == 1 && mediaService != null) {   // an MV's cover comes from the player; without it, the plain surface
            musicLayout.showVideo();
        } else {
            musicLayout.showSurface(true, null);
        }
        musicLayout.playSong(item.mSong, true);
        musicLayout.setCollectActivated(CollectSongManager.getInstance().isCollected(songId));
        if (mediaService != null) {
            musicLayout.setRepeatActivated(mediaService.isSingleLoop());
        }

        ToolbarHelper.updateTitleText(getToolbar(), item.mSong.getSongName());
        songNameTv.setText(item.mSong.getSongName());
        UserInfo author = item.mUserInfo;
        if (author != null) {
            singerHead.setUser(author);
            String nick = author.nick;
            // Mode 1 shows both singers, as "A & B".
            if (item.mMode == 1 && item.mPartnerUserInfo != null) {
                nick = nick + " & " + item.mPartnerUserInfo.nick;
            }
            singerNick.setText(nick);
        }
        if (TextUtils.isEmpty(item.mDesc)) {
            descTv.setVisibility(View.GONE);
        } else {
            descTv.setVisibility(View.VISIBLE);
            descTv.setText(EmojiUtils.parseEmoji(this, item.mDesc, 16));
        }
        timeTv.setText(TimeFormatUtils.formatSmartDateTime(this, item.mCreateAt));
        boolean mine = item.mUid == HSingApplication.getInstance().getUid();
        focusTv.setText(StringResolver.getInstance().getString(R.string.focus));
        // The follow button is hidden for the user's own work and for an author already followed.
        focusTv.setVisibility(mine || UserRelationManager.getInstance().isFocused(item.mUid) ? View.GONE : View.VISIBLE);
        // Mode 2 offers joining the chorus; any other mode offers singing the song alone.
        singTv.setText(StringResolver.getInstance().getString(item.mMode == 2 ? R.string.i_want_chorus : R.string.sing_single));
        showCounts();

        // onItemSelected, onItemStarted and onItemChanged can all report the same work; only a new
        // id resets praise, reply, input and lists, and sends new requests, so repeated callbacks
        // only refresh the header.
        if (loadedSongId != songId) {
            loadedSongId = songId;
            praised = false;
            praiseIv.setActivated(false);
            // The song id goes in as the third argument and comes back in the praise event's
            // extraA, where bindFooter matches it.
            PraiseManager.getInstance().checkPraise(songId, PRAISE_TYPE, songId);
            clearReply();
            commentEditText.setText("");
            comments.clear();
            goods.clear();
            commentAdapter.setHasMore(false);
            commentAdapter.notifyDataSetChanged();
            goodAdapter.notifyDataSetChanged();
            requestComments(0);
            requestLikes();
            // Runs after the first work is shown, so the gift panel and the comment focus have a
            // work to act on.
            handleOpenType();
        }
    }

    /** extra_type is applied once, to the first work shown. */
    private void handleOpenType() {
        int type = openType;
        openType = TYPE_PLAY;
        if (type == TYPE_GIFT) {
            // Posted so the panel opens on a later pass of the UI thread, once the new work's
            // views are set.
            musicLayout.post(this::openGiftPanel);
        } else if (type == TYPE_COMMENT) {
            showTab(true);
            KeyboardUtils.focusAndShowKeyboard(commentEditText, 300);
        }
    }

    private void showCounts() {
        if (currentItem == null) {
            return;
        }
        // All four counters come from currentItem, so a change to its fields shows up once this
        // runs again.
        listenCountTv.setText(StringUtils.formatCount(currentItem.mListenCount));
        praiseCountTv.setText(StringUtils.formatCount(currentItem.mPraiseCount));
        commentCountTv.setText(StringUtils.formatCount(currentItem.mCommentCount));
        giftCountTv.setText(StringUtils.formatCount(currentItem.mCoinsCount));
    }

    private void showTab(boolean commentsTab) {
        showingComments = commentsTab;
        commentTab.setSelected(commentsTab);
        goodTab.setSelected(!commentsTab);
        // Only one list is visible at a time; updateEmpty then checks that one.
        commentRv.setVisibility(commentsTab ? View.VISIBLE : View.GONE);
        goodRv.setVisibility(commentsTab ? View.GONE : View.VISIBLE);
        updateEmpty();
    }

    private void updateEmpty() {
        // Example: on the likes tab with no likes and some comments, the empty view shows the
        // no-data text.
        boolean empty = showingComments ? comments.isEmpty() : goods.isEmpty();
        emptyTv.setText(StringResolver.getInstance().getString(showingComments ? R.string.no_comment : R.string.no_data));
        emptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Works are compared by song id, because the player, cache and page can hold different objects
     * for the same work.
     */
    private boolean isCurrent(SongFriendsCircleItem item) {
        return item != null && item.mSong != null && currentItem != null && currentItem.mSong != null
                && item.mSong.getSongId() == currentItem.mSong.getSongId();
    }

    // MediaService.PlaybackListener

    @Override
    public void onVideoSizeChanged2(int width, int height, int sar_num, int sar_den) {
        // For an MV the lyrics are drawn once the video size is known.
        if (currentItem != null && currentItem.mType == 1) {
            musicLayout.showLyric(currentItem.mSong);
        }
    }

    @Override
    public void onItemSelected(SongFriendsCircleItem item) {
        showSong(item);
    }

    @Override
    public void onItemStarted(SongFriendsCircleItem item) {
        showSong(item);
    }

    @Override
    public void onItemChanged(SongFriendsCircleItem item) {
        showSong(item);
    }

    @Override
    public void onPauseChanged(boolean pause) {
        // setPlaying takes the paused flag; a pause also stops the lyric scroll and the video, and
        // a resume refreshes the duration.
        musicLayout.setPlaying(pause);
        if (!pause) {
            musicLayout.refreshDuration();
        } else {
            musicLayout.pauseLyric();
            musicLayout.pauseVideo();
        }
    }

    @Override
    public void onPositionChanged(int progress) {
        // Without a player the duration is 0.
        long duration = mediaService != null ? mediaService.getDuration(false, false) : 0;
        musicLayout.updateProgress(progress, duration);
    }

    @Override
    public void onCompletion2() {
        musicLayout.setPlayButton();
    }

    @Override
    public void onStop2() {
        musicLayout.setPlayButton();
    }

    // MediaService.ProgressListener

    @Override
    public void onProgressChanged2(long downloadId, long currentOffset, long currentSize, String result) {
        // Shows download progress of the current offset against the total size.
        musicLayout.updateDuration(currentOffset, currentSize);
    }

    @Override
    public void onDownloadFinished(long downloadId, boolean success) {
        // Only the lyric download reaches here: the lyrics can be drawn now.
        if (success && currentItem != null && mediaService != null && isCurrent(mediaService.getCurrentItem())) {
            musicLayout.playSong(currentItem.mSong, mediaService.isPlaying());
        }
    }

    // SongCache.SongInfoCallback (the player's queue answers, and the info without a player)

    @Override
    public void onSongInfo(boolean success, int responseMsg, int songId, SongFriendsCircleItem item, Object extraObj) {
        if (isFinishing()) {
            return;
        }
        if (!success) {
            // The deleted-work toast is shown only for the work the queue points at, not for other
            // queued works.
            if (responseMsg == 10010 && !songIds.isEmpty() && songIds.get(position) == songId) {
                AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.person_with_chorus_works_deleted));
            }
            return;
        }
        // Without a player the cache answer is the only source, so it is shown in full; with a
        // player, a switch of work is left to the player's callbacks and only the counters are
        // refreshed here.
        if (mediaService == null && item != null) {
            showSong(item);
        } else if (isCurrent(item)) {
            // Fresh counters of the work shown.
            currentItem = item;
            showCounts();
        }
    }

    // FriendsSongMusicLayout.Callback

    @Override
    public void onCollectClick() {
        if (currentItem == null) {
            return;
        }
        // Toggles the favourite; the answer comes back through onAddResult or onDeleteResult.
        int songId = currentItem.mSong.getSongId();
        if (CollectSongManager.getInstance().isCollected(songId)) {
            CollectSongManager.getInstance().deleteCollect(songId);
        } else {
            CollectSongManager.getInstance().addCollect(songId);
        }
    }

    @Override
    public void onRepeatClick() {
        if (mediaService != null) {
            mediaService.toggleSingleLoop();
        }
    }

    @Override
    public void onNextClick() {
        if (mediaService != null) {
            mediaService.playNext(true);
        }
    }

    @Override
    public void onControllerVisibilityChanged(boolean visible) {
        View bar = getToolbar();
        if (bar == null) {
            return;
        }
        // The animation runs from the bar's present offset: for example, hiding a 56 px bar at
        // offset 0 slides it 0 → -56.
        float start = bar.getTranslationY();
        float end = visible ? 0 : -bar.getHeight();
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, end - start);
        animation.setDuration(200);
        // A TranslateAnimation only moves the drawing; at its end ScrollAnimationListener calls
        // animateLayout, which fixes the real translation.
        animation.setAnimationListener(new ScrollAnimationListener(this, start, end));
        bar.startAnimation(animation);
    }

    /** End of the toolbar's slide (ScrollAnimationListener): the bar stays at endOffset. */
    void animateLayout(float startOffset, float endOffset) {
        View bar = getToolbar();
        if (bar == null) {
            return;
        }
        // Clears the finished animation before setting the translation, so the bar is not moved by
        // both at once.
        bar.clearAnimation();
        bar.setTranslationY(endOffset);
    }

    @Override
    public void onSeekStop(int progress) {
        if (mediaService != null) {
            mediaService.seekTo(progress);
        }
    }

    @Override
    public void onPreviousClick() {
        if (mediaService != null) {
            mediaService.playPrevious();
        }
    }

    @Override
    public void onPauseClick() {
        if (mediaService == null) {
            return;
        }
        if (!mediaService.hasCurrentItem()) {
            // Stopped (e.g. from the notification): start the shown work again.
            startPlayback();
            return;
        }
        mediaService.togglePlayback();
        // Called after togglePlayback to keep the service's playback thread going.
        mediaService.startPlaybackThread();
    }

    // CollectSongManager.CollectSongListener

    @Override
    public void onSongsLoaded(ArrayList<SongFriendsCircleItem> songs, int loadSize) {
    }

    @Override
    public void onDeleteResult(boolean result) {
        // The favourite icon follows the server answer for the toggle started in onCollectClick.
        musicLayout.onCancelCollectResult(result);
    }

    @Override
    public void onAddResult(boolean result) {
        musicLayout.onCollectResult(result);
    }

    // ConfigCache.GiftListener

    @Override
    public void onGiftsLoaded(ArrayList<FriendsSongMenuGiftItem> payGifts, ArrayList<FriendsSongMenuGiftItem> nobleGifts,
                              ArrayList<FriendsSongMenuGiftItem> activityGifts, ArrayList<FriendsSongMenuGiftItem> familyGifts, int type) {
    }

    @Override
    public void onGiftSent(int err, JSONObject data, int giftId, int giftNum, int addCoin, int diffNum) {
        // A gift result that arrives while closing, or before a work is shown, is ignored.
        if (isFinishing() || currentItem == null) {
            return;
        }
        if (err == 0) {
            // A sent gift adds its coins to the shown work's counter locally; failures show the
            // error code's message.
            currentItem.mCoinsCount += addCoin;
            showCounts();
        } else {
            AppToast.showError(getApplicationContext(), err);
        }
    }

    @Override
    public void onAllGiftsLoaded(ArrayList<FriendsSongMenuGiftItem> payGifts, ArrayList<FriendsSongMenuGiftItem> nobleGifts,
                                 ArrayList<FriendsSongMenuGiftItem> activityGifts, ArrayList<FriendsSongMenuGiftItem> familyGifts,
                                 ArrayList<FriendsSongMenuGiftItem> treasureGifts, ArrayList<FriendsSongMenuGiftItem> weekstarGifts,
                                 int type, boolean isCache) {
    }

    // EventBus: 6205 praised, 6206 praise cancelled, 6207 praise state, 3206 followed

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // All events refer to the shown work, so none is handled before one is shown.
        if (isFinishing() || currentItem == null) {
            return;
        }
        int songId = currentItem.mSong.getSongId();
        switch (event.code) {
            case 6205:
            case 6206:
            case 6207:
                // The song id travels as the "position" of this page's praise calls.
                if (!(event.payload instanceof Integer) || (Integer) event.payload != PRAISE_TYPE
                        || !(event.extraA instanceof Integer) || (Integer) event.extraA != songId) {
                    return;
                }
                // PraiseManager already counted it on the cached item, which may be the one shown
                boolean counted = SongCache.getInstance().getFromCache(songId) == currentItem;
                // 6205 and 6206 also add or remove the user's own row in the likes list; 6207 only
                // reports the state in extraB.
                if (event.code == 6205) {
                    praised = true;
                    if (!counted) currentItem.mPraiseCount++;
                    addMeToLikes();
                } else if (event.code == 6206) {
                    praised = false;
                    if (!counted) currentItem.mPraiseCount = Math.max(0, currentItem.mPraiseCount - 1);
                    removeMeFromLikes();
                } else {
                    praised = Boolean.TRUE.equals(event.extraB);
                }
                praiseIv.setActivated(praised);
                showCounts();
                break;
            case EVENT_FOCUS:
                // Only an event with showToast set hides the follow button and confirms it.
                if (event.showToast) {
                    focusTv.setVisibility(View.GONE);
                    AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.focus_success));
                }
                break;
            case 220:
                // The description edited from "More" (ModifySongResponse set it on the work shown)
                if (event.showToast && (int) event.payload == 1) {
                    descTv.setVisibility(TextUtils.isEmpty(currentItem.mDesc) ? View.GONE : View.VISIBLE);
                    descTv.setText(EmojiUtils.parseEmoji(this, currentItem.mDesc, 16));
                }
                break;
            default:
                break;
        }
    }

    private void addMeToLikes() {
        // Without a logged-in user there is no row to add.
        UserInfo me = UserInfoManager.getInstance().getCurrentUser();
        if (me == null) {
            return;
        }
        // Removing first keeps a second praise event from adding the user twice.
        removeMeFromLikes();
        FriendsSongGoodItem good = new FriendsSongGoodItem();
        good.mUserInfo = me;
        // The user's own like goes to the top of the list.
        goods.add(0, good);
        goodAdapter.notifyDataSetChanged();
        updateEmpty();
    }

    private void removeMeFromLikes() {
        int me = HSingApplication.getInstance().getUid();
        // Walks backwards so that removing a row does not skip the next one.
        for (int i = goods.size() - 1; i >= 0; i--) {
            if (goods.get(i).mUserInfo != null && goods.get(i).mUserInfo.uid == me) {
                goods.remove(i);
            }
        }
        goodAdapter.notifyDataSetChanged();
        updateEmpty();
    }

    // ---------------------------------------------------------------- clicks

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Nothing works before a work is shown, but the click is still reported to tracking.
        if (currentItem == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int songId = currentItem.mSong.getSongId();
        boolean mine = currentItem.mUid == HSingApplication.getInstance().getUid();
        if (id == R.id.friends_song_singer_head || id == R.id.friends_song_singer_nick) {
            openUserSpace(currentItem.mUid);
        } else if (id == R.id.friends_song_focus_tv) {
            // The result returns as event EVENT_FOCUS in bindFooter.
            UserRelationManager.getInstance().focusAsync(currentItem.mUid, EVENT_FOCUS);
        } else if (id == R.id.friends_song_listen_count_tv) {
            Intent intent = new Intent(this, ListenersActivity.class);
            intent.putExtra("from_activity", 2);
            intent.putExtra("song_id", songId);
            ActivityLauncher.launch(this, intent);
        } else if (id == R.id.friends_song_gift_count_tv) {
            Intent intent = new Intent(this, GiftListActivity.class);
            intent.putExtra("song_id", songId);
            intent.putExtra("total_charm_value", currentItem.mCoinsCount);
            ActivityLauncher.launch(this, intent);
        } else if (id == R.id.friends_song_comment_tab || id == R.id.friends_song_comment_count_tv) {
            showTab(true);
        } else if (id == R.id.friends_song_good_tab || id == R.id.friends_song_praise_count_tv) {
            showTab(false);
        } else if (id == R.id.friends_song_send_tv) {
            sendComment();
        } else if (id == R.id.friends_song_praise_iv) {
            // The icon does nothing by itself; the count and icon change only when the praise
            // event comes back.
            if (praised) {
                PraiseManager.getInstance().cancelPraise(currentItem, PRAISE_TYPE, songId);
            } else {
                PraiseManager.getInstance().praise(currentItem, PRAISE_TYPE, songId);
            }
            ReportUtil.setViewContent(v, "作品页-点击点赞");
        } else if (id == R.id.friends_song_gift_iv) {
            // The user's own work cannot get gifts.
            if (mine) {
                AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.cannot_post_gift_to_self));
            } else {
                openGiftPanel();
            }
        } else if (id == R.id.friends_song_share_iv) {
            // Only one share dialog is kept open.
            if (shareDialog != null) {
                shareDialog.dismiss();
            }
            shareDialog = new SongShareDialog(this, currentItem);
            shareDialog.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.friends_song_sing_tv) {
            openSing(mine);
        }
        // Every handled click is reported to tracking after its action.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openUserSpace(int uid) {
        Intent intent = new Intent(this, UserSpaceActivity.class);
        intent.putExtra("uid", uid);
        ActivityLauncher.launch(this, intent);
    }

    /**
     * Sing this song: the user's own chorus base lists who joined it; another's chorus base starts
     * a chorus recording; any other work opens its accompaniment.
     */
    private void openSing(boolean mine) {
        if (currentItem.mMode == 2 && mine) {
            Intent intent = new Intent(this, PersonWithChorusActivity.class);
            intent.putExtra("chorus_list_sign", currentItem);
            ActivityLauncher.launch(this, intent);
        } else if (currentItem.mMode == 2) {
            Intent intent = new Intent(this, KMusicActivity.class);
            // The lyric URL and singer are set on the clone, not on the work's own Song.
            Song song = (Song) currentItem.mSong.clone();
            song.lyricUrl = currentItem.mChorusLyric;
            if (currentItem.mUserInfo != null) {
                song.singer = currentItem.mUserInfo.nick;
            }
            intent.putExtra("song", song);
            // extra_mode 1 starts the chorus recording; the work's type (audio or MV) goes along.
            intent.putExtra("extra_mode", 1);
            intent.putExtra("extra_type", currentItem.mType);
            ActivityLauncher.startChorusActivity(intent, currentItem.mUid);
        } else {
            Intent intent = new Intent(this, SongActivity.class);
            intent.putExtra("accompany_id", currentItem.mAccompanyId);
            ActivityLauncher.launch(this, intent);
        }
    }

    private void openGiftPanel() {
        if (currentItem == null || isFinishing()) {
            return;
        }
        // The panel never opens for the user's own work; onClick shows a toast first, while
        // handleOpenType returns silently.
        if (currentItem.mUid == HSingApplication.getInstance().getUid()) {
            return;
        }
        // One gift dialog is reused; its target is set to the shown work each time it opens.
        if (giftDialog == null) {
            giftDialog = new WorkGiftDialog(this);
        }
        giftDialog.item = currentItem;
        giftDialog.showAtLocation(musicLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // OnIdValueListener: a click inside a comment row (the head opens the writer's space)

    @Override
    public void onActionSelected(int id, int itemPosition) {
        // Rows outside the comment list, such as a footer, are ignored.
        if (itemPosition < 0 || itemPosition >= comments.size()) {
            return;
        }
        if (id == R.id.friends_song_comment_head) {
            openUserSpace(comments.get(itemPosition).mSender.uid);
        }
    }

    /** The menu of a comment: reply, and delete for its writer or the work's author. */
    private void showCommentMenu(FriendsSongCommentItem comment) {
        if (comment == null || comment.mSender == null) {
            return;
        }
        int me = HSingApplication.getInstance().getUid();
        ArrayList<ListDialogs.ListItem> items = new ArrayList<>();
        // The entries carry 0 for reply, 1 for delete and 2 for cancel, which
        // CommentItemClickListener receives.
        items.add(new ListDialogs.ListItem(String.format(Locale.US,
                StringResolver.getInstance().getString(R.string.reply_to_who), comment.mSender.nick), false, 0, 0));
        // Delete is offered to the comment's writer and to the work's author.
        if (comment.mSender.uid == me || (currentItem != null && currentItem.mUid == me)) {
            items.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.delete), false, 0, 1));
        }
        items.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.cancel), false, 0, 2));
        // A menu that is still open is closed before the new one opens.
        if (itemMenu != null) {
            itemMenu.dismiss();
        }
        itemMenu = ListDialogs.createListDialog(this, items, new CommentItemClickListener(this, comment));
        itemMenu.show();
    }

    /**
     * The next comment answers this one (CommentItemClickListener): the input shows whom it
     * replies to and gets the focus.
     */
    void replyToComment(int senderUid, int commentId, int emojiId, String content, String senderNick, String receiverNick) {
        // The fields stay set until clearReply: on a new work, after a sent comment, or when the
        // answered comment is deleted.
        replyUid = senderUid;
        replyId = commentId;
        replyContent = content;
        replyNick = senderNick;
        // The hint names the person replied to, so the user can see the next comment is a reply.
        commentEditText.setHint(String.format(Locale.US, StringResolver.getInstance().getString(R.string.reply_to_who), senderNick));
        showTab(true);
        KeyboardUtils.focusAndShowKeyboard(commentEditText, 100);
    }

    /**
     * Back to commenting the work itself: no reply target, no selected comment and the plain hint.
     */
    private void clearReply() {
        replyUid = 0;
        replyId = 0;
        replyContent = null;
        replyNick = null;
        selectedComment = null;
        commentEditText.setHint(StringResolver.getInstance().getString(R.string.comment_hint));
    }

    /** Asks before deleting a comment (CommentItemClickListener). */
    void confirmDeleteComment(FriendsSongCommentItem comment) {
        // A delete prompt that is still open is replaced.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        deleteDialog = new TipDialog(this);
        deleteDialog.setMessage(StringResolver.getInstance().getString(R.string.delete_sure));
        deleteDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.delete),
                (TipDialog.OnDialogPositiveButtonListener) view -> deleteComment(comment));
        deleteDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel),
                (TipDialog.OnDialogNegativeButtonListener) null);
        deleteDialog.show();
    }

    // ---------------------------------------------------------------- comments and likes

    private void requestComments(int start) {
        if (currentItem == null) {
            return;
        }
        // Cleared in onResponse, so load-more waits for this page to come back.
        commentsLoading = true;
        int songId = currentItem.mSong.getSongId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "GetCommentList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("sid", songId);
        params.put("start", start);
        params.put("count", PAGE_SIZE);
        // The tag carries the song id and start, so onResponse can drop answers for another work
        // and tell a first page from a next page.
        HttpRequest.request(AppUrls.indexPhpUrl, "GetCommentList", HttpRequest.HttpMethod.GET, params, this,
                REQUEST_COMMENTS, new int[]{songId, start});
    }

    private void requestLikes() {
        if (currentItem == null) {
            return;
        }
        int songId = currentItem.mSong.getSongId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "GetPraiseList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("sid", songId);
        params.put("start", 0);
        // Only the first 100 likes are loaded, with no paging; the song id is the tag.
        params.put("count", 100);
        HttpRequest.request(AppUrls.indexPhpUrl, "GetPraiseList", HttpRequest.HttpMethod.GET, params, this,
                REQUEST_LIKES, songId);
    }

    private void sendComment() {
        // Runs of blank lines are collapsed and the ends trimmed, so a comment of only spaces
        // counts as empty.
        String text = StringUtils.collapseBlankLines(commentEditText.getText().toString()).trim();
        if (TextUtils.isEmpty(text)) {
            AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.comment_hint));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
            return;
        }
        postComment(text, 0);
    }

    /** PostComment, as SessionCommentActivity sends it; a reply carries the answered comment. */
    private void postComment(String text, int emojiId) {
        if (currentItem == null) {
            return;
        }
        int songId = currentItem.mSong.getSongId();
        // The bundle travels as the tag, so onResponse can build the new comment row without
        // asking the server again.
        Bundle bundle = new Bundle();
        bundle.putInt("extra_song_id", songId);
        bundle.putString("extra_comment", text);
        bundle.putInt("extra_emoji_id", emojiId);
        bundle.putInt("extra_answer_uid", replyUid);
        bundle.putInt("extra_answer_id", replyId);
        bundle.putString("extra_answer_nick", replyNick);
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "PostComment");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("songId", songId);
        params.put("comment", text);
        params.put("answer_id", replyId);
        params.put("answer", replyContent == null ? "" : replyContent);
        params.put("answer_nick", replyNick == null ? "" : replyNick);
        params.put("emojiId", emojiId);
        // The comment is addressed to the replied-to user, or else to the work's author; a 0 uid
        // is left out of the request.
        int toUid = replyUid != 0 ? replyUid : currentItem.mUid;
        if (toUid != 0) {
            params.put("toUid", toUid);
        }
        // Disabled until the answer arrives, which keeps a double tap from posting twice.
        sendTv.setEnabled(false);
        HttpRequest.request(AppUrls.indexPhpUrl, "PostComment", HttpRequest.HttpMethod.GET, params, this,
                REQUEST_POST_COMMENT, bundle);
    }

    private void deleteComment(FriendsSongCommentItem comment) {
        if (currentItem == null || comment == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "DeleteComment");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("sid", currentItem.mSong.getSongId());
        params.put("id", comment.mId);
        // The comment itself is the tag, so onResponse knows which rows to remove.
        HttpRequest.request(AppUrls.indexPhpUrl, "DeleteComment", HttpRequest.HttpMethod.GET, params, this,
                REQUEST_DELETE_COMMENT, comment);
    }

    @Override
    public void onResponse(int httpStatus, String body, int requestCode, Object tag) {
        // Answers that arrive while closing, or with no work shown, are dropped.
        if (isFinishing() || currentItem == null) {
            return;
        }
        int songId = currentItem.mSong.getSongId();
        JSONObject obj = null;
        // Only an HTTP 200 with a JSON body can be a success; any other status or a parse error
        // counts as failure.
        if (httpStatus == 200 && body != null) {
            try {
                obj = new JSONObject(body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        boolean success = obj != null && ResponseParser.isSuccess(obj);
        switch (requestCode) {
            case REQUEST_COMMENTS: {
                // Cleared before the work check, so a stale answer still allows the next
                // load-more.
                commentsLoading = false;
                int[] request = (int[]) tag;
                // An answer for a work no longer shown is dropped.
                if (request[0] != songId) {
                    return;
                }
                if (!success) {
                    commentAdapter.showLoadFailed();
                    commentAdapter.notifyDataSetChanged();
                    return;
                }
                // A first page (start 0) replaces the list; a later page is appended.
                if (request[1] == 0) {
                    comments.clear();
                }
                JSONArray list = listOf(obj);
                int count = 0;
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject o = list.optJSONObject(i);
                        if (o != null) {
                            comments.add(FriendsSongCommentItem.parseFromJson(o));
                            count++;
                        }
                    }
                }
                // A full page may have more after it: 20 rows keep load-more on, 7 rows end it.
                commentAdapter.setHasMore(count >= PAGE_SIZE);
                commentAdapter.notifyDataSetChanged();
                updateEmpty();
                break;
            }
            case REQUEST_LIKES: {
                if ((Integer) tag != songId || !success) {
                    return;
                }
                // The like list is replaced as a whole; a row that fails to parse is skipped.
                goods.clear();
                JSONArray list = listOf(obj);
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject o = list.optJSONObject(i);
                        if (o == null) {
                            continue;
                        }
                        try {
                            goods.add(FriendsSongGoodItem.parseFriendsSongGoodItemFromJson(o));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                goodAdapter.notifyDataSetChanged();
                updateEmpty();
                break;
            }
            case REQUEST_POST_COMMENT: {
                // Re-enabled before any check, so a failed or stale post does not leave the button
                // dead.
                sendTv.setEnabled(true);
                Bundle bundle = (Bundle) tag;
                if (!success) {
                    AppToast.showText(getApplicationContext(), obj != null ? ResponseParser.getErrorMessage(obj)
                            : StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
                    return;
                }
                // If the work changed while posting, the comment is not added to the new work's
                // list.
                if (bundle.getInt("extra_song_id") != songId) {
                    return;
                }
                FriendsSongCommentItem item = new FriendsSongCommentItem();
                JSONObject data = ResponseParser.getResponseData(obj);
                // The new comment's id comes from response_data's "id", or 0 when it is missing.
                item.mId = data != null ? data.optInt("id") : 0;
                item.mSender = UserInfoManager.getInstance().getCurrentUser();
                if (bundle.getInt("extra_answer_uid") != 0) {
                    item.mReceiver = new UserInfo();
                    item.mReceiver.uid = bundle.getInt("extra_answer_uid");
                    item.mReceiver.nick = bundle.getString("extra_answer_nick");
                }
                item.mContent = bundle.getString("extra_comment", "");
                item.mCreateAt = System.currentTimeMillis();
                // The comment is shown at the top and counted locally, without reloading the list.
                comments.add(0, item);
                currentItem.mCommentCount++;
                // The draft of the answered comment is dropped before clearReply clears
                // selectedComment, which still points at it here.
                if (selectedComment != null) {
                    commentDrafts.remove(selectedComment.mId);
                }
                clearReply();
                commentEditText.setText("");
                KeyboardUtils.hideKeyboard(commentEditText);
                commentAdapter.notifyDataSetChanged();
                commentRv.scrollToPosition(0);
                ((AppBarLayout) findViewById(R.id.friends_song_app_bar)).setExpanded(false);
                showCounts();
                showTab(true);
                AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.friends_song_operator_comment_success));
                break;
            }
            case REQUEST_DELETE_COMMENT: {
                if (!success) {
                    AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.delete_fail));
                    return;
                }
                FriendsSongCommentItem comment = (FriendsSongCommentItem) tag;
                // Walks backwards and removes every row with that id.
                for (int i = comments.size() - 1; i >= 0; i--) {
                    if (comments.get(i).mId == comment.mId) {
                        comments.remove(i);
                    }
                }
                commentDrafts.remove(comment.mId);
                // A reply aimed at the deleted comment is cancelled.
                if (selectedComment != null && selectedComment.mId == comment.mId) {
                    clearReply();
                }
                // The counter stays at 0 or above.
                currentItem.mCommentCount = Math.max(0, currentItem.mCommentCount - 1);
                commentAdapter.notifyDataSetChanged();
                showCounts();
                updateEmpty();
                AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.delete_success));
                break;
            }
            default:
                break;
        }
    }

    /** response_data as a list, or its "list" member. */
    private static JSONArray listOf(JSONObject obj) {
        // Example: {"response_data":[…]} returns that array and {"response_data":{"list":[…]}}
        // returns the inner list; any other shape gives null, which callers treat as no rows.
        JSONArray array = obj.optJSONArray("response_data");
        if (array == null) {
            JSONObject data = obj.optJSONObject("response_data");
            if (data != null) {
                array = data.optJSONArray("list");
            }
        }
        return array;
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareDialog != null) {
            // Results of activities started from the share dialog are passed back to it.
            shareDialog.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The bus, managers and service outlive this page, so every listener added in onCreate is
        // removed here.
        EventBus.getDefault().unsubscribe(this);
        CollectSongManager.getInstance().removeListener(this);
        ConfigCache.getInstance().removeListener(this);
        if (mediaService != null) {
            mediaService.removePlaybackListener(this);
            mediaService.removeProgressListener(this);
            mediaService.removeQueueListener(this);
        }
        // Open dialogs and menus are closed, and the layout and adapters release their resources,
        // before the activity goes.
        if (itemMenu != null) {
            itemMenu.dismiss();
            itemMenu = null;
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (giftDialog != null) {
            giftDialog.dismiss();
        }
        if (musicLayout != null) {
            musicLayout.release();
        }
        if (commentAdapter != null) {
            commentAdapter.release();
        }
        if (goodAdapter != null) {
            goodAdapter.release();
        }
        super.onDestroy();
    }

    // ---------------------------------------------------------------- helpers

    /** Keeps the unsent text of a reply under the answered comment's id. */
    private final class DraftWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text typed while no comment is selected is not kept as a draft.
            if (selectedComment != null) {
                commentDrafts.put(selectedComment.mId, s.toString());
            }
        }
    }

    private final class CommentRowClickListener implements BaseLoadMoreAdapter.OnItemClickListener {
        @Override
        public void onItemClick(BaseLoadMoreAdapter adapter, int itemPosition) {
            if (itemPosition >= 0 && itemPosition < comments.size()) {
                showCommentMenu(comments.get(itemPosition));
            }
        }
    }

    private final class GoodRowClickListener implements BaseLoadMoreAdapter.OnItemClickListener {
        @Override
        public void onItemClick(BaseLoadMoreAdapter adapter, int itemPosition) {
            // A like row without user info opens nothing.
            if (itemPosition >= 0 && itemPosition < goods.size() && goods.get(itemPosition).mUserInfo != null) {
                openUserSpace(goods.get(itemPosition).mUserInfo.uid);
            }
        }
    }

    private final class CommentLoadMoreListener implements LoadMoreListener {
        @Override
        public void onLoadMore() {
            // The next page starts at the number of rows held: with 20 comments it asks from start
            // 20.
            if (!commentsLoading) {
                requestComments(comments.size());
            }
        }
    }

    /** The works gift panel (catalogue 0): sends the chosen gift to the work shown. */
    static final class WorkGiftDialog extends GiftController {
        SongFriendsCircleItem item;

        WorkGiftDialog(FriendsSongActivity activity) {
            super(activity, 0);
        }

        @Override
        public void sendGift() {
            // Nothing is sent without a target work or a chosen gift.
            if (item == null || selectedGift == null) {
                return;
            }
            int songId = item.mSong.getSongId();
            // The keys ConfigCache's SendGift answer reads back.
            Bundle extras = new Bundle();
            extras.putInt("sendGiftCount", giftCount);
            extras.putString("songName", item.mSong.getSongName());
            extras.putInt("songId", songId);
            extras.putInt("uid", item.mUid);
            extras.putInt("price", selectedGift.mPrice);
            extras.putInt("isVip", selectedGift.isVip);
            extras.putString("name", selectedGift.mName);
            extras.putInt("gid", selectedGift.mId);
            if (selectedGift.mId == 0) {
                // The app's own free flowers (id 0) have their own request.
                ConfigCache.getInstance().sendFlower(songId, giftCount, extras);
            } else {
                // The gift's id and its mBid go with the request; the result returns through the
                // activity's onGiftSent.
                ConfigCache.getInstance().sendGift(songId, giftCount, selectedGift.mId, extras, selectedGift.mBid);
            }
            // The panel closes once the request is sent.
            dismiss();
        }
    }
}
