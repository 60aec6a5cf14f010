/*
 * Shows a list of songs as RecyclerView rows and turns taps on a row or its state button into
 * downloads, room queue events, VIP checks or a sing screen. The path depends on fromType:
 * hot-song lists go through selectSong, accompany lists through startSinging, and the rest through
 * openSingScreen. For a VIP song, queryVipSong remembers the song, and the answer arrives later in
 * onPayResult or onPurchaseResult. Those callbacks keep it only when fromType, position and the
 * remembered song all match, then run the same path again with paid set to true. Download events
 * from DownloadTaskManager update the matching Song in the list in place and redraw its row. The
 * holder reads viewType, layoutMode and fromType when it is created, so setters must run before
 * rows exist, and release must end the registrations made in the constructor.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.KMicJNI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SongActivity;
import com.quavovo.hsing.callback.SongSelectListener;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.SongListener;
import com.quavovo.hsing.fragment.HotMusicRecomFragment;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.ListenerItem;
import com.quavovo.hsing.model.RecomChorusSong;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.ui.recorded.KMusicActivity;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.DownloadTaskManager;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.ListenerManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.StorageUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.dialog.TipMessageDialog;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.HSingRatingsBar;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.OpenVipDialog;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.SongStateBtView;
import com.quavovo.hsing.views.TipDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself with two app-wide managers in its constructor, so every instance must be passed
 * to release or it keeps receiving callbacks.
 */
public class SongLibraryAdapter extends BaseLoadMoreAdapter<Song> implements SongListener, ListenerManager.VipSongCallback {

    AdapterView.OnItemLongClickListener longClickListener2;
    /**
     * Set by markDraftSaved and never cleared here; when true, rows highlight their state button
     * and fromType 1 clicks report the draft-specific labels.
     */
    private boolean draftSaved;
    private SongSelectListener songSelectListener;
    /**
     * Created on the first unpaid pay result and reused by later ones; dismissed and cleared only
     * in release.
     */
    private OpenVipDialog songMenuDialog;
    TipDialog vipDialog;
    TipDialog tipDialog;
    TipDialog chorusDialog;
    TipDialog buyDialog;
    private TipMessageDialog noMemoryDialog;
    /**
     * Read only in the holder constructor: 0 gives rows full parent width, and 1 with viewType 0
     * gives a fixed 320 dp width.
     */
    private int layoutMode = 0;
    /**
     * Gate for openSingScreen; it becomes false on the first launch so a quick second tap launches
     * nothing.
     */
    boolean clickAllowed = true;
    /**
     * Picks the row layout and also changes item count, cover loading and row width; 2 is the
     * default.
     */
    private int viewType = 2;
    Context context;
    private LayoutInflater inflater;
    private SongItemClickListener itemClickListener4;
    /**
     * Replaced by the download manager's task list on each queueDownload call.
     */
    private ArrayList<Song> cachedSongs;
    /**
     * Identifies which list this adapter serves; it picks click paths, report labels and row
     * badges, and it filters pay results meant for other lists.
     */
    int fromType;
    /**
     * The same list handed to setItems; callbacks index it with the positions they receive, so
     * both must stay in step.
     */
    private List<Song> songs;
    private Handler handler;
    /** The song this list last asked about; its answers reach every list of the same fromType. */
    private Song vipQuerySong;

    /**
     * The inflater uses the application instance rather than the given context, while dialogs and
     * activity launches use the given context.
     */
    public SongLibraryAdapter(Context context, List<Song> group, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(HSingApplication.getInstance());
        this.itemClickListener4 = new SongItemClickListener();
        this.cachedSongs = new ArrayList<>();
        fromType = type;
        songs = group;
        setItems(songs);
        DownloadTaskManager.getInstance().addListener(this);
        ListenerManager.getInstance().addCallback(this);
        handler = new ReloadHandler(this);
    }

    @Override
    public void release() {
        DownloadTaskManager.getInstance().removeListener(this);
        ListenerManager.getInstance().removeCallback(this);
        if (songMenuDialog != null) {
            songMenuDialog.dismiss();
            songMenuDialog = null;
        }
        if (chorusDialog != null) {
            chorusDialog.dismiss();
            chorusDialog = null;
        }
        if (buyDialog != null) {
            buyDialog.dismiss();
            buyDialog = null;
        }
        if (vipDialog != null) {
            vipDialog.dismiss();
            vipDialog = null;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        if (noMemoryDialog != null) {
            noMemoryDialog.dismiss();
            noMemoryDialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    // Called when local draft is saved
    public void markDraftSaved() {
        draftSaved = true;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Switches on the adapter's viewType field, not the parameter, which here is the fixed
        // item type from getItemType; 1, 2 and 3 get their own layouts and anything else gets
        // item_song_library.
        switch (this.viewType){
            case 1:
                View view = inflater.inflate(R.layout.item_songbook, parent, false);
                return new SongLibraryHolder(view);
            case 2:
                View view2 = inflater.inflate(R.layout.item_songbook_fill, parent, false);
                return new SongLibraryHolder(view2);
            case 3:
                View view3 = inflater.inflate(R.layout.item_songbook2, parent, false);
                return new SongLibraryHolder(view3);
            default:
                View v = inflater.inflate(R.layout.item_song_library, parent, false);
                return new SongLibraryHolder(v);
        }
    }

    @Override
    public int getItemCount() {
        // With viewType 1 the count is the raw song list size, bypassing the base class count; a
        // null list counts as empty.
        if (viewType == 1) {
            return songs == null ? 0 : songs.size();
        }
        return super.getItemCount();
    }

    /**
     * Updates both the local list and the base adapter's items so positions in callbacks and binds
     * refer to the same songs.
     */
    public void setSongs(List<Song> songList) {
        this.songs = songList;
        setItems(this.songs);
    }

    @Override
    public void onPurchaseResult(boolean succ, boolean paid, int position, int fromType2) {
        if (context == null) {
            return;
        }
        // Compared by reference, so a list replaced through setSongs after the query ignores the
        // answer even if it holds an equal song.
        if (fromType2 != fromType || position >= songs.size() || songs.get(position) != vipQuerySong) {
            return;
        }
        DialogHelper.dismissCurrent();
        if (succ) {
            // Only a paid success continues; failure or an unpaid result just closes the loading
            // dialog.
            if (paid) {
                AppToast.showTextRes(context, R.string.buy_in_success);
                // paid is true here, so the VIP check in these paths is skipped and the song
                // proceeds to download or queue.
                if (HotMusicRecomFragment.isHotSongType(fromType)) {
                    selectSong(position, songs.get(position), true);
                } else if (HotMusicRecomFragment.isAccompanyType(fromType)) {
                    startSinging(position, songs.get(position), true);
                } else {
                    openSingScreen(songs.get(position));
                }
            }
        }
    }

    @Override
    public void onSongChanged(int songId, int progress) {
        int count = songs.size();
        for (int i = 0; i < count; i++) {
            Song song = songs.get(i);
            if (songId != song.getSongId()) {
                continue;
            }
            song.setDownloadProgress(progress);
            song.setDownloadState(song.getDownloadState());
            notifyItemChanged(i);
            break;
        }
    }

    public void setSongSelectListener(SongSelectListener songSelectListener) {
        this.songSelectListener = songSelectListener;
    }

    @Override
    public void onSongSelected(Song song, boolean success) {
        int count = songs.size();
        for (int i = 0; i < count; i++) {
            Song s = songs.get(i);
            if (song.getSongId() != s.getSongId()) {
                continue;
            }
            s.setDownloadState(song.getDownloadState());
            s.setDownloadProgress(song.getDownloadProgress());
            notifyItemChanged(i);
            // State 1 in an accompany list also posts bus event 6154 carrying the song, so
            // listeners learn the song is ready.
            if (song.getDownloadState() == 1) {
                if (HotMusicRecomFragment.isAccompanyType(fromType)) {
                    EventBus.BusEvent event = new EventBus.BusEvent(6154);
                    event.payload = song;
                    EventBus.getDefault().post(event);
                }
            }
            break;
        }
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows with any other item type come from the base adapter and are not bound here.
        if (getItemViewType(position) == -101) {
            SongLibraryHolder songHolder = (SongLibraryHolder) holder;
            Song song = getItem2(position);
            // Badge backgrounds are reapplied on every bind: grey for the original, score and MV
            // tags, red for the K room tag, each with 3 dp corners.
            BackgroundBuilder.Companion.of(songHolder.tvOriginalMusic).setColorAndRadius(Color.parseColor("#BFBFBF"), DensityUtils.dp2px(3.0F));
            BackgroundBuilder.Companion.of(songHolder.tvHasScore).setColorAndRadius(Color.parseColor("#BFBFBF"), DensityUtils.dp2px(3.0F));
            BackgroundBuilder.Companion.of(songHolder.tvMv).setColorAndRadius(Color.parseColor("#BFBFBF"), DensityUtils.dp2px(3.0F));
            BackgroundBuilder.Companion.of(songHolder.tvKRoom).setColorAndRadius(Color.parseColor("#FA4052"), DensityUtils.dp2px(3.0F));
            songHolder.bindSong(position, song);
        }
    }

    /**
     * Needs a current KRoom, otherwise it does nothing. State 0 downloads the song and state 1
     * uses the local file; unpaid VIP songs first go through queryVipSong, and other states are
     * ignored.
     */
    private void selectSong(int position, Song song, boolean paid) {
        KRoom room = KRoomHandler.getInstance().getRoom();
        if (room == null) {
            return;
        }
        switch (song.getDownloadState()) {
            case 0:
                if (song.isVipSong() && !paid) {
                    DialogHelper.showDefault(context, R.string.loading);
                    queryVipSong(song, position);
                } else {
                    if (!room.isRadio()) {
                        ReportUtil.reportEventLater(100145);
                    }
                    queueDownload(song);
                }
                break;
            case 1:
                if (song.isVipSong() && !paid) {
                    DialogHelper.showDefault(context, R.string.loading);
                    queryVipSong(song, position);
                } else {
                    // A state-1 song whose file is gone is reset to state 0, removed from the
                    // accompaniment store and redrawn, so the next tap downloads it again.
                    File file = new File(getSongFilePath(song));
                    if (!file.exists()) {
                        AppToast.showTextRes(HSingApplication.getInstance(), R.string.local_song_has_deleted);
                        song.setDownloadState(0);
                        AccompanimentManager.getInstance().deleteSong(song.getSongId(), song.getBelongUid());
                        notifyItemChanged(position);
                        return;
                    }
                    // The list returned by KMicJNI.b() is copied, and more than 10000 entries
                    // stops here with the mic-order-full toast.
                    List songIds = new ArrayList<>();
                    if (KMicJNI.b() != null) {
                        songIds.addAll(KMicJNI.b());
                    }
                    if (songIds.size() > 10000) {
                        AppToast.showTextRes(context, R.string.mic_order_full);
                        return;
                    }
                    // In a radio room only fromType 11 acts: it flips the radio selection, stamps
                    // the time, saves the song and posts 6112 when now selected or 6113 when
                    // deselected.
                    if (room.isRadio()) {
                        if (fromType == 11) {
                            song.isSelectedRadio = !song.isSelectedRadio;
                            song.selectedRadioTimeStamp = System.currentTimeMillis();
                            AccompanimentManager.getInstance().updateSong(song);
                            notifyItemChanged(position);
                            EventBus.BusEvent event;
                            if (!song.isSelectedRadio) {
                                event = new EventBus.BusEvent(6113);
                            } else {
                                event = new EventBus.BusEvent(6112);
                            }
                            event.extraB = song;
                            EventBus.getDefault().post(event);
                        }
                    } else {
                        // Before queueing in a normal room, a fixed byte amount of free storage is
                        // required; any old dialog is dismissed first so at most one is shown, and
                        // context must be an Activity for the cast.
                        boolean memoryEnough = StorageUtils.hasEnoughStorage(317520000L);
                        if (!memoryEnough) {
                            if (noMemoryDialog != null) {
                                noMemoryDialog.dismiss();
                                noMemoryDialog = null;
                            }
                            noMemoryDialog = TipMessageDialog.create((Activity) context, ResourceHelper.getInstance().getString(R.string.no_memory_5));
                            if (noMemoryDialog != null) {
                                noMemoryDialog.show();
                            }
                            return;
                        }

                        // While recording, event 6149 is posted, and it carries the song with
                        // showToast set only when the user is on a seat or publishing; otherwise
                        // event 6133 is posted with the song.
                        if (RoomModuleHub.getAgoraService().isRecording()) {
                            EventBus.BusEvent event1 = new EventBus.BusEvent(6149);
                            if (RoomModuleHub.getRadioSeats().isOnSeat() || RoomModuleHub.getAgoraService().isPublishing()) {
                                event1.showToast = true;
                                event1.payload = song;
                            } else {
                                event1.showToast = false;
                            }
                            EventBus.getDefault().post(event1);
                        } else {
                            ReportUtil.reportEventLater(100146);
                            EventBus.BusEvent event2 = new EventBus.BusEvent(6133);
                            event2.payload = song;
                            EventBus.getDefault().post(event2);
                        }
                    }
                    // Reached by every state-1 branch that did not return early, so the
                    // last-access time is saved even in radio rooms with other fromTypes.
                    song.access = System.currentTimeMillis();
                    AccompanimentManager.getInstance().updateSong(song);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onPayResult(boolean succ, boolean paid, int code, int fromType2) {
        DialogHelper.dismissCurrent();
        if (context == null) {
            return;
        }
        if (fromType2 != fromType) {
            return;
        } else if (code >= songs.size() || songs.get(code) != vipQuerySong) {
            return;
        }
        if (succ) {
            Song song = songs.get(code);
            if (paid) {
                if (HotMusicRecomFragment.isHotSongType(fromType)) {
                    selectSong(code, song, true);
                } else if (HotMusicRecomFragment.isAccompanyType(fromType)) {
                    startSinging(code, song, true);
                } else {
                    openSingScreen(song);
                }
            } else {
                UserInfo user = UserInfoManager.getInstance().getCurrentUser();
                if (songMenuDialog == null) {
                    songMenuDialog = new OpenVipDialog(context, song.isVipSong(), song.hasOrig());
                    songMenuDialog.setOptionListener(new BuyOptionListener(this, user, song, code));
                }
                songMenuDialog.startCountdown();
            }
        }
    }

    /**
     * Does nothing while clickAllowed is false. fromType 18 passes the song to songSelectListener
     * instead of starting KMusicActivity, and the other types add an extra_from value for the six
     * known list types.
     */
    private void openSingScreen(Song song) {
        if (clickAllowed) {
            clickAllowed = false;
            if (fromType == 18) {
                if (songSelectListener != null) {
                    songSelectListener.onSongSelected(song);
                }
            } else {
                Intent intent = new Intent(context, KMusicActivity.class);
                if (fromType == 1) {
                    intent.putExtra("extra_from", AppUrls.SongListType.HOT_SONG.ordinal());
                } else if (fromType == 13) {
                    intent.putExtra("extra_from", AppUrls.SongListType.ACTUAL_SONG.ordinal());
                } else if (fromType == 2) {
                    intent.putExtra("extra_from", AppUrls.SongListType.CHORUS_SONG.ordinal());
                } else if (fromType == 3) {
                    intent.putExtra("extra_from", AppUrls.SongListType.NEW_SONG.ordinal());
                } else if (fromType == 8) {
                    intent.putExtra("extra_from", AppUrls.SongListType.ORDER_SONG.ordinal());
                } else if (fromType == 6) {
                    intent.putExtra("extra_from", AppUrls.SongListType.SEARCH_SONG.ordinal());
                }

                // Chorus songs also carry mode 1 and the song type and launch with the chorus
                // starter's uid; solo songs carry only the song.
                if (song.mChorusId != 0) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("song", song);
                    intent.putExtra("extra_mode", 1);
                    intent.putExtra("extra_type", song.getSongType());
                    ActivityLauncher.launchSingWithUid(intent, song.mChorusUid);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("song", song);
                    ActivityLauncher.launchSing(intent);
                }
            }
            // clickAllowed stays false here; a message is queued to the handler created in the
            // constructor one second later.
            handler.sendEmptyMessageDelayed(0, 1000L);
        }

    }

    /** Only the list that asked takes the answer (onPayResult, onPurchaseResult). */
    private void queryVipSong(Song song, int position) {
        // Stored before the query so the later answer can be matched by identity against songs at
        // the returned position.
        vipQuerySong = song;
        ListenerManager.getInstance().queryVipSong(song.getMusicId(), position, fromType);
    }

    /**
     * Same state handling as selectSong without needing a room: a ready local file posts bus event
     * 6153 with the song, and a missing file resets the song to state 0.
     */
    private void startSinging(int position, Song song, boolean paid) {
        switch (song.getDownloadState()) {
            case 0:
                if (song.isVipSong() && !paid) {
                    DialogHelper.showDefault(context, R.string.loading);
                    queryVipSong(song, position);
                } else {
                    queueDownload(song);
                }
                break;
            case 1:
                if (song.isVipSong() && !paid) {
                    DialogHelper.showDefault(context, R.string.loading);
                    queryVipSong(song, position);
                } else {
                    File file = new File(getSongFilePath(song));
                    if (!file.exists()) {
                        AppToast.showTextRes(HSingApplication.getInstance(), R.string.local_song_has_deleted);
                        song.setDownloadState(0);
                        AccompanimentManager.getInstance().deleteSong(song.getSongId(), song.getBelongUid());
                        notifyItemChanged(position);
                        return;
                    }
                    EventBus.BusEvent event = new EventBus.BusEvent(6153);
                    event.payload = song;
                    EventBus.getDefault().post(event);

                    song.access = System.currentTimeMillis();
                    AccompanimentManager.getInstance().updateSong(song);
                }
                break;
            default:
                break;
        }
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener longClickListener) {
        this.longClickListener2 = longClickListener;
    }

    /**
     * Example: song id 42 with an original track gives baseDir + "orig_42.hsing"; without one it
     * gives baseDir + "42.hsing".
     */
    public String getSongFilePath(Song song) {
        String path = AppUrls.baseDir;
        if (song.hasOrig()) {
            path += "orig_" + song.getSongId() + ".hsing";
        } else {
            path += song.getSongId() + ".hsing";
        }
        return path;
    }

    /**
     * click_from is set only for fromType 1, 13, 2, 3, 4 and 6 and is left out for other lists;
     * song_type picks an MV or plain label by song type 1, then a chorus or solo label by
     * mChorusId.
     */
    private void reportClickEvent(String type, Song song) {
        HashMap<String, Object> map = new HashMap<>();
        if (fromType == 1) {
            map.put("click_from", "热门歌曲");
        } else if (fromType == 13) {
            map.put("click_from", "实时点唱");
        } else if (fromType == 2) {
            map.put("click_from", "合唱推荐");
        } else if (fromType == 3) {
            map.put("click_from", "新歌速递");
        } else if (fromType == 4) {
            map.put("click_from", "已点歌曲");
        } else if (fromType == 6) {
            map.put("click_from", "搜索歌曲");
        }
        map.put("gosing_type", type);
        map.put("musicid", song.getMusicId());
        if (song.getSongType() != 1) {
            if (song.mChorusId != 0) {
                map.put("song_type", "底版作品-普通歌曲");
            } else {
                map.put("song_type", "独唱作品-普通歌曲");
            }
        } else {
            if (song.mChorusId != 0) {
                map.put("song_type", "底版MV");
            } else {
                map.put("song_type", "独唱MV");
            }
        }
        ReportUtil.trackEvent("SingClick", map);
    }

    /**
     * Five or more queued tasks block a new download with a toast; with no network the song is
     * added to the returned task list but no download starts.
     */
    private void queueDownload(Song song) {
        cachedSongs = DownloadTaskManager.getInstance().getTaskSongs();
        if (cachedSongs != null && cachedSongs.size() > 4) {
            AppToast.showText(context, ResourceHelper.getInstance().getString(R.string.load_more_tip));
            return;
        }
        if (!cachedSongs.contains(song)) {
            cachedSongs.add(song);
        }
        boolean connected = NetworkUtils.isNetworkAvailable();
        if (connected) {
            DownloadTaskManager.getInstance().download(song);
        } else {
            AppToast.showText(context, ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
        }
    }

    @Override
    public void onListenerListUpdated(int uid, int page, int type, boolean isModerator, long timestamp, ArrayList<ListenerItem> items) {

    }

    @Override
    public void onListenerListChanged(int uid, int type, boolean join, long timestamp, ArrayList<ListenerItem> listenerList) {

    }

    @Override
    public void onRoomStateChanged(boolean inRoom, int position, int state) {

    }

    @Override
    public void onRoomMembersUpdated(boolean join, int uid, int type, ArrayList<ListenerItem> ret) {

    }

    // Every row of this list is a song item
    @Override
    protected int getItemType(int position) {
        return -101;
    }

    /**
     * One instance serves every row; the tapped position comes from the view tag set in bindSong,
     * so a view must be bound before it is clicked.
     */
    private final class SongItemClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.cl_song_library: {
                    // Row taps are ignored in accompany lists, which respond only to the state
                    // button.
                    if (HotMusicRecomFragment.isAccompanyType(fromType)) {
                        break;
                    }
                    Song song = getItem2(position);
                    reportClickEvent("歌曲本身", song);
                    Intent intent;
                    // Chorus songs open FriendsSongActivity with the ids of the whole list and the
                    // tapped position, while other songs open SongActivity with the song itself.
                    if (song.mChorusId != 0) {
                        ArrayList<Integer> ids = new ArrayList<>();
                        if (songs != null) {
                            for (int i = 0; i < songs.size(); i++) {
                                ids.add(songs.get(i).SongId);
                            }
                        }
                        intent = new Intent(context, FriendsSongActivity.class);
                        intent.putExtra("extra_ids", ids);
                        intent.putExtra("extra_position", position);
                    } else {
                        intent =
                                new Intent(context, SongActivity.class);
                        intent.putExtra("song", song);
                    }
                    ActivityLauncher.startActivity(context, intent);
                    if (fromType == 13) {
                        ReportUtil.setViewContent(v, "点歌台-实时点唱-点击进伴奏详情");
                    } else if (fromType == 1) {
                        ReportUtil.reportEventType("singsong_hot_acc_detail", "");
                        ReportUtil.reportEventLater(100064);
                        if (!draftSaved) {
                            ReportUtil.setViewContent(v, "点歌台-热门歌曲-点击进伴奏详情");
                        } else {
                            ReportUtil.setViewContent(v, "存草稿成功-点推荐歌曲进详情");
                        }
                    } else if (fromType == 2) {
                        ReportUtil.reportEventType("singsong_chorus_detail", "");
                        ReportUtil.reportEventLater(100068);
                    } else if (fromType == 3) {
                        ReportUtil.reportEventType("singsong_new_acc_detail", "");
                        ReportUtil.reportEventLater(100072);
                    } else if (fromType == 4) {
                        ReportUtil.setViewContent(v, "已点歌曲-点击进伴奏详情");
                    } else if (fromType == 6) {
                        ReportUtil.setViewContent(v, "搜索歌曲-搜索结果点进伴奏详情");
                    }
                    break;
                }
                case R.id.song_state_bt: {
                    Song song = getItem2(position);
                    // Hot-song lists reject MV songs (type 1) with a toast, then call selectSong
                    // with paid false so VIP songs get checked.
                    if (HotMusicRecomFragment.isHotSongType(fromType)) {
                        if (song.getSongType() == 1) {
                            AppToast.showTextRes(context, R.string.room_toast_mv_error);
                            break;
                        }
                        selectSong(position, song, false);
                        if (fromType == 7) {
                            ReportUtil.setViewContent(v, "K房页面-排麦页-曲库点击排麦");
                        } else if (fromType == 8) {
                            ReportUtil.setViewContent(v, "K房页面-排麦页-已点歌曲点击排麦");
                        } else if (fromType == 9) {
                            ReportUtil.setViewContent(v, "K房页面-排麦页-搜索结果点击排麦");
                        }
                    } else if (HotMusicRecomFragment.isAccompanyType(fromType)) {
                        if (song.getSongType() == 1) {
                            AppToast.showTextRes(context, R.string.room_toast_mv_error);
                            break;
                        }
                        // Accompany lists also reject MV songs but call startSinging with paid
                        // true, so no VIP query is made on this path.
                        startSinging(position, song, true);
                    } else {
                        // The report label depends on whether the song file already exists
                        // locally.
                        if (StorageUtil.songFileExists(song))
                            reportClickEvent("演唱", song);
                        else
                            reportClickEvent("点唱", song);
                        ArrayList<Song> cacheSongs = DownloadTaskManager.getInstance().getTaskSongs();
                        if (song != null) {
                            // The ordered-song list (fromType 4) skips the VIP query; both
                            // branches refuse an undownloaded song while five or more tasks are
                            // queued.
                            if (fromType == 4) {
                                if (song.getDownloadState() == 0 && cacheSongs != null && cacheSongs.size() > 4) {
                                    AppToast.showTextRes(context, R.string.load_more_tip);
                                } else {
                                    openSingScreen(song);
                                }
                            } else {
                                if (song.isVipSong()) {
                                    DialogHelper.showDefault(context, R.string.loading);
                                    queryVipSong(song, position);
                                } else {
                                    if (song.getDownloadState() == 0 && cacheSongs != null && cacheSongs.size() > 4) {
                                        AppToast.showTextRes(context, R.string.load_more_tip);
                                    } else {
                                        openSingScreen(song);
                                    }
                                }
                                if (fromType == 1) {
                                    ReportUtil.reportEventType("singsong_hot_singclick", "");
                                    ReportUtil.reportEventLater(100063);
                                } else if (fromType == 2) {
                                    ReportUtil.reportEventType("singsong_chorus_singclick", "");
                                    ReportUtil.reportEventLater(100067);
                                } else if (fromType == 3) {
                                    ReportUtil.reportEventType("singsong_new_singclick", "");
                                    ReportUtil.reportEventLater(100071);
                                } else if (fromType == 6) {
                                    // Search songs
                                    ReportUtil.reportEventLater(100059);
                                }
                            }
                            if (fromType == 13) {
                                ReportUtil.setViewContent(v, "点歌台-实时点唱-点击点唱");
                            } else if (fromType == 1) {
                                if (!draftSaved) {
                                    ReportUtil.setViewContent(v, "点歌台-热门歌曲-点击点唱");
                                } else {
                                    ReportUtil.setViewContent(v, "存草稿成功-点击点唱推荐歌曲");
                                }
                            } else if (fromType == 4) {
                                ReportUtil.setViewContent(v, "已点歌曲-点击演唱");
                            } else if (fromType == 6) {
                                ReportUtil.setViewContent(v, "搜索歌曲-搜索结果点点唱");
                            }
                        }
                    }
                    break;
                }
            }
            // Runs after every branch, including the early breaks, because they only leave the
            // switch.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Reads the adapter's viewType, layoutMode and fromType once, at creation, so a holder keeps
     * the look it was built with.
     */
    class SongLibraryHolder extends RecyclerView.ViewHolder {
        SongLibraryAdapter getAdapter() {
            return SongLibraryAdapter.this;
        }

        LinearLayout chorusTvLl;
        ProgressBar downloadProBar;
        HSingTextXView fileSizeTv;
        HSingTextXView singerName;
        HSingTextXView songChorusTag;
        HSingTextXView songStateTv;
        HSingTextXView songVipTag;
        ImageView stateIv;
        ProgressBar statePb;
        HSingTextXView tvHasScore;
        HSingTextXView tvKRoom;
        HSingTextXView tvMv;
        HSingTextXView tvOriginalMusic;
        HSingRatingsBar tvSingHot;
        HSingTextXView tvSingNumber;
        HSingTextXView tvSongName;
        ImageView versionIv;
        RoundImageView1 coverImage;
        SongStateBtView songStateBt;
        ConstraintLayout itemLayout;

        public SongLibraryHolder(View v) {
            super(v);
            // Fills the seventeen annotated fields through the generated view binding class; the
            // views below are found by hand.
            ButterKnife.bind(this, v);
            // With viewType 0 coverImage stays null, and bindSong skips the cover under the same
            // condition.
            if (viewType != 0) {
                coverImage = v.findViewById(R.id.iv_song_cover);
            }
            songStateBt = v.findViewById(R.id.song_state_bt);
            itemLayout = v.findViewById(R.id.cl_song_library);
            setupStateTextWidth();
            // Assumes the row's layout params are GridLayoutManager params, as produced when the
            // list uses a GridLayoutManager; width becomes screen width minus 20 dp.
            if (viewType == 1) {
                setFullWidth(itemLayout);
            }
            // New ConstraintLayout params replace whatever the row had, including the width set
            // just above; -1 is match-parent width and -2 is wrap-content height.
            if (layoutMode == 0) {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-1, -2);
                itemLayout.setLayoutParams(params);
            } else if (layoutMode == 1 && viewType == 0) {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(320.0F), -2);
                itemLayout.setLayoutParams(params);
            }
        }

        /**
         * Only hot and accompany lists size the state text, to the wider of two labels at 13 dp
         * plus 4 dp on each side; example: 52 px of text at 3x density gives 52 + 24 = 76 px.
         */
        private void setupStateTextWidth() {
            if (HotMusicRecomFragment.isHotSongType(fromType) || HotMusicRecomFragment.isAccompanyType(fromType)) {
                String orderSong = ResourceHelper.getInstance().getString(R.string.order_song);
                String orderMicrophone = ResourceHelper.getInstance().getString(R.string.order_microphone);
                String longer;
                if (orderMicrophone.length() > orderSong.length()) {
                    longer = orderMicrophone;
                } else {
                    longer = orderSong;
                }
                Paint paint = new Paint();
                paint.setTextSize(DensityUtils.dp2px(13.0F));
                float textWidth = paint.measureText(longer);
                int padding = DensityUtils.dp2px(4.0F) * 2;
                int targetWidth = (int) (textWidth + padding);
                songStateBt.setStateTextWidth(targetWidth);
            }
        }

        private void setFullWidth(ConstraintLayout layout) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) layout.getLayoutParams();
                params.width = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(20.0F));
                layout.setLayoutParams(params);
        }

        public void bindSong(int position, Song song) {
            // Any song found among active downloads is forced to state 2 with the manager's
            // progress before the state switch below, so rows reflect downloads started elsewhere.
            ArrayList<Song> cacheSongs = DownloadTaskManager.getInstance().getDownloadingSongs();
            if (viewType != 0) {
                ImageLoader.getInstance().displayUrl(coverImage, song.getMusic_cover(), ImageOptions.songDisksOptions);
            }
            if (draftSaved) {
                songStateBt.markHighlighted();
            } else if (fromType != 8) {
                int type = fromType;
            }
            songVipTag.setText(ResourceHelper.getInstance().getString(R.string.vip_tag));
            songChorusTag.setText(ResourceHelper.getInstance().getString(R.string.chorus));
            songStateBt.setFromType(fromType);
            // Hot-song rows get no row click, so there only the state button responds.
            if (!HotMusicRecomFragment.isHotSongType(fromType)) {
                this.itemLayout.setTag(position);
                this.itemLayout.setOnClickListener(itemClickListener4);
            }
            // Long click is attached for fromType 4, 8, 11 and 18 with this row's position.
            if (fromType == 4 || fromType == 8 || fromType == 11 || fromType == 18) {
                itemLayout.setOnLongClickListener(new SongLongClickListener(this, position));
            }
            // Bytes to megabytes, formatted with two decimals, a literal M and a US dot; example:
            // 5,242,880 bytes gives "5.00M".
            float size = (float) (song.getSongSize()) / 1024 / 1024;
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            String formatSize = new DecimalFormat("##0.00M", symbols).format(size);
            fileSizeTv.setText(formatSize);
            tvSongName.setText(song.getSongName());
            if (song.getSongType() == 1) {
                tvMv.setVisibility(View.VISIBLE);
            } else {
                tvMv.setVisibility(View.GONE);
            }
            if (song.isVipSong()) {
                songVipTag.setVisibility(View.VISIBLE);
            } else {
                songVipTag.setVisibility(View.GONE);
            }
            // The original-track tag needs a non-hot list, a song with an original and a flavor
            // that allows it.
            if (!HotMusicRecomFragment.isHotSongType(fromType) && song.hasOrig() && AppFlavor.showOriginalTag()) {
                tvOriginalMusic.setVisibility(View.VISIBLE);
            } else {
                tvOriginalMusic.setVisibility(View.GONE);
            }
            String singerNameStr = song.getSinger();
            // Chorus songs show the singer inside the chorus-starter format and the chorus tag,
            // which fromType 2 hides again below.
            if (song.mChorusId != 0) {
                singerName.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.start_chorus_by), singerNameStr));
                songChorusTag.setVisibility(View.VISIBLE);
            } else {
                singerName.setText(singerNameStr);
                songChorusTag.setVisibility(View.GONE);
            }
            if (fromType == 2) {
                songChorusTag.setVisibility(View.GONE);
            }
            songStateBt.setTag(position);
            songStateBt.setOnClickListener(itemClickListener4);
            for (Song c : cacheSongs) {
                if (song.getSongId() == c.getSongId()) {
                    song.setDownloadState(2);
                    song.setDownloadProgress(c.getDownloadProgress());
                    break;
                }
            }
            // State to button mapping: 0 gives 3 when the file exists, else 1; 1 gives 3, or 5 or
            // 4 by radio selection in fromType 11; 2 gives 2.
            switch (song.getDownloadState()) {
                case 0:
                    songStateBt.setState(1, song);
                    if (StorageUtil.songFileExists(song)) {
                        songStateBt.setState(3, song);
                    } else {
                        songStateBt.setState(1, song);
                    }
                    break;
                case 1:
                    if (fromType == 11) {
                        if (song.isSelectedRadio) {
                            songStateBt.setState(5, song);
                        } else {
                            songStateBt.setState(4, song);
                        }
                    } else {
                        songStateBt.setState(3, song);
                    }
                    break;
                case 2:
                    songStateBt.setState(2, song);
                    break;
                default:
                    break;
            }

            // Reset on every bind because rows are reused; at most one of the branches below then
            // changes them.
            tvSingNumber.setVisibility(View.VISIBLE);
            tvSingHot.setVisibility(View.GONE);
            if (song instanceof RecomChorusSong) {
                chorusTvLl.setVisibility(View.VISIBLE);
                tvSingHot.setVisibility(View.GONE);
                int input = ((RecomChorusSong) song).getChorusTimes();
                tvSingNumber.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.chorus_count), input));
            } else if (fromType == 7 || fromType == 1 || fromType == 6 || fromType == 3) {
                chorusTvLl.setVisibility(View.VISIBLE);
                tvSingHot.setVisibility(View.VISIBLE);
                tvSingNumber.setVisibility(View.GONE);
                // Sing count to heat level; example: 30000 is not below 25000 but is below 50000,
                // giving 3, and 100000 or more gives 5.
                if (song.getCount() < 12500) {
                    tvSingHot.setHot(1);
                } else if (song.getCount() < 25000) {
                    tvSingHot.setHot(2);
                } else if (song.getCount() < 50000) {
                    tvSingHot.setHot(3);
                } else if (song.getCount() < 100000) {
                    tvSingHot.setHot(4);
                } else {
                    tvSingHot.setHot(5);
                }
            } else if (fromType == 13) {
                chorusTvLl.setVisibility(View.VISIBLE);
                tvKRoom.setVisibility(View.VISIBLE);
                if (song.reqType == 0) {
                    tvKRoom.setBackgroundResource(R.drawable.shape_actual_pop);
                    tvKRoom.setText(ResourceHelper.getInstance().getString(R.string.tag_pop));
                    tvSingNumber.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.tag_pop_d), song.getReqNum()));
                } else {
                    tvKRoom.setBackgroundResource(R.drawable.shape_actual_kroom);
                    tvKRoom.setText(ResourceHelper.getInstance().getString(R.string.tag_kroom));
                    tvSingNumber.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.tag_kroom_d), song.getReqNum()));
                }
            }

            if (song.showTag == 1) {
                versionIv.setVisibility(View.VISIBLE);
                int resId = song.copyright != 0 ? R.drawable.v_copyright : R.drawable.v_internet;
                versionIv.setImageResource(resId);
            } else {
                versionIv.setVisibility(View.GONE);
            }
            // The score tag is shown only when the song has a non-empty score file.
            if (!TextUtils.isEmpty(song.score_file)) {
                tvHasScore.setVisibility(View.VISIBLE);
            } else {
                tvHasScore.setVisibility(View.GONE);
            }
        }

    }
}
