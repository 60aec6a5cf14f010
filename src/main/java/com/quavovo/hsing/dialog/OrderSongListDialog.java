/*
 * Shows the room's ordered song list as a bottom dialog and drives accompaniment playback from it.
 * It keeps its own copy of the songs and a current index. Bus events add, remove or pick songs,
 * and a pick reaches playCurrentSong, which starts SoundDecoder and tells the SongPlayListener.
 * When the decoder reports the end (onNoAccomData) or a song is stopped, onSongEnded posts a
 * Handler message, and handleMessage chooses the next index from the play mode. endHandled stops
 * one song's end from being acted on twice, and pendingPlay carries a user's choice across the
 * stop. The bus subscription lasts from show until dismiss.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.OrderedSongAdapter;
import com.quavovo.hsing.agora.AgoraPlayTimeListener;
import com.quavovo.hsing.agora.SongPlayListener;
import com.quavovo.hsing.views.RadioSoundEffectListener;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.agora.SoundDecoder;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.KRoomSongListFragment;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DefaultCountdownDialog;

import java.util.ArrayList;
import java.util.Random;

/**
 * 点歌列表（播放器dialog）
 */
public class OrderSongListDialog extends DefaultCountdownDialog implements View.OnClickListener, EventBus.Subscriber,
        AgoraPlayTimeListener,
        Handler.Callback, DialogInterface.OnDismissListener {

    private View contentView;
    Context context;
    OrderedSongAdapter songAdapter;
    private RecyclerView songList;
    private LinearLayout emptyView;
    private CheckBox playCheckBox;
    /**
     * 播放模式
     */
    private ImageView modeButton;
    /**
     * 音效
     */
    private ImageView effectButton;
    /**
     * Holds one of the MODE_ constants. The mode button cycles 1→2→3→4→1, that is list loop,
     * random, in order, repeat one.
     */
    private int playMode;
    private final int MODE_REPEAT_ONE = 4;
    /**
     * 顺序列表中最后一首播放后从第一首开始播放
     */
    private final int MODE_LIST_LOOP = 1;
    private final int MODE_RANDOM = 2;
    /**
     * 顺序播放，顺序最后一首播放完毕后结束。
     */
    private final int MODE_ORDER = 3;
    private ArrayList<Song> songs;
    private KRoomSongListFragment songListFragment;
    /**
     * 当前播放的歌曲
     */
    int currentIndex = -1;
    /**
     * Set whenever a song starts and cleared only by startCountdown, so it stays true in the gap
     * between songs.
     */
    boolean songPlaying = false;
    /**
     * True once the current song's end has been dealt with; playCurrentSong and a new pick reset
     * it.
     */
    private boolean endHandled = false;
    private SongPlayListener playerControl;
    private Handler handler;
    /**
     * When set, onSongEnded posts message 1, which plays currentIndex as it stands instead of
     * advancing by mode.
     */
    private boolean pendingPlay = false;

    public OrderSongListDialog(Context context, KRoomSongListFragment songListFragment, SongPlayListener songSelector) {
        super(context, R.style.dialog);
        playMode = MODE_LIST_LOOP;
        this.context = context;
        this.songListFragment = songListFragment;
        this.playerControl = songSelector;
        // A Handler built with a callback uses the constructing thread's looper, so the next song
        // is chosen on a later pass of that loop, after the end callback has returned.
        handler = new Handler(this);

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_order_song, null);
        contentView.findViewById(R.id.order_song_add).setOnClickListener(this);
        contentView.findViewById(R.id.order_song_add_song).setOnClickListener(this);
        TextView tvOrderList = contentView.findViewById(R.id.tv_order_list);
        tvOrderList.setText(ResourceHelper.getInstance().getString(R.string.order_list));
        TextView tvOrderListHint = contentView.findViewById(R.id.tv_order_list_hint);
        tvOrderListHint.setText(ResourceHelper.getInstance().getString(R.string.order_list_hint));

        // The dialog fills a new list, so songs added or removed here leave the manager's own list
        // unchanged.
        songs = new ArrayList<>();
        songs.addAll(AccompanimentManager.getInstance().getSongs());
        songAdapter = new OrderedSongAdapter(context, songs);

        emptyView = contentView.findViewById(R.id.order_song_no_song);
        updateEmptyView();

        playCheckBox = contentView.findViewById(R.id.order_song_play);
        // A checked box marks the idle state: playCurrentSong clears it, and startCountdown and
        // the end of an in-order list set it again.
        playCheckBox.setChecked(true);
        playCheckBox.setOnCheckedChangeListener(new PlayCheckListener(this));

        songList = contentView.findViewById(R.id.order_song_rv);
        songList.setLayoutManager(new LinearLayoutManager(context));
        songList.setAdapter(songAdapter);
        songList.addItemDecoration(new OrderSongDividerDecoration(this));

        modeButton = contentView.findViewById(R.id.order_song_mode);
        modeButton.setOnClickListener(this);
        updateModeIcon();

        effectButton = contentView.findViewById(R.id.order_song_effect);
        effectButton.setOnClickListener(this);

        // Hands this dialog to the router as its frame/play-time listener.
        AgoraRouter.getInstance().setFrameListener(this);
        setOnDismissListener(this);
    }

    /**
     * An empty list also clears the selection, so any queued end message is then ignored.
     */
    private void updateEmptyView() {
        if (songs.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            currentIndex = -1;
        } else if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    final void playCurrentSong() {
        // Does nothing when there is no selection or the index is past the end, for example after
        // the last songs were removed.
        if (currentIndex == -1 || currentIndex >= songs.size()) return;
        songPlaying = true;
        // A new song: its end is still to come.
        endHandled = false;
        AgoraRouter.getInstance().prepareNewSong();
        SoundDecoder.getInstance().startAccompany(getSongPath(songs.get(currentIndex)),
                songs.get(currentIndex).hasOrig(),
                songs.get(currentIndex).mChorusId == 0);
        pendingPlay = false;
        songAdapter.setSelectedPosition(currentIndex);
        playerControl.onSongChanged(songs.get(currentIndex));
        playCheckBox.setChecked(false);
    }

    /**
     * 更新播放模式icon
     */
    private void updateModeIcon() {
        switch (playMode) {
            case MODE_REPEAT_ONE:
                modeButton.setBackgroundResource(R.drawable.icn_sing_circle);
                break;
            case MODE_LIST_LOOP:
                modeButton.setBackgroundResource(R.drawable.icn_list_circle);
                break;
            case MODE_RANDOM:
                modeButton.setBackgroundResource(R.drawable.icn_random_circle);
                break;
            case MODE_ORDER:
                modeButton.setBackgroundResource(R.drawable.icn_p_order);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (currentIndex == -1) {
            return true;
        }
        // Message 0 advances according to the play mode. Message 1 plays currentIndex as already
        // set by a pick or a removal.
        switch (msg.what) {
            case 0:
                switch (playMode) {
                    case MODE_LIST_LOOP:
                        // Example: with 3 songs and index 2, the index becomes 3, which is at
                        // least 3, so playback wraps to 0.
                        currentIndex += 1;
                        if (currentIndex >= songs.size()) {
                            currentIndex = 0;
                        }
                        playCurrentSong();
                        break;
                    case MODE_RANDOM:
                        // The random pick may land on the song that just ended.
                        currentIndex = new Random().nextInt(songs.size());
                        playCurrentSong();
                        break;
                    case MODE_ORDER:
                        // After the last song, the index equals the size, so the selection is
                        // cleared and playback stops.
                        currentIndex += 1;
                        if (currentIndex < songs.size()) {
                            playCurrentSong();
                        } else {
                            currentIndex = -1;
                            songAdapter.setSelectedPosition(currentIndex);
                            playCheckBox.setChecked(true); // 最后一首播放完毕
                        }
                        break;
                    case MODE_REPEAT_ONE:
                        // The index is unchanged, so the same song plays again. The else branch is
                        // taken only if the list has shrunk below it.
                        if (currentIndex < songs.size()) {
                            playCurrentSong();
                        } else {
                            currentIndex = -1;
                            songAdapter.setSelectedPosition(currentIndex);
                            playCheckBox.setChecked(true);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                playCurrentSong();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Clears all playback state and releases the decoder. The adapter is redrawn so that no row
     * shows as selected or playing.
     */
    public void startCountdown() {
        songPlaying = false;
        currentIndex = -1;
        endHandled = false;
        pendingPlay = false;

        playCheckBox.setChecked(true);
        songAdapter.setPlaying(songPlaying);
        songAdapter.setSelectedPosition(currentIndex);
        songAdapter.notifyDataSetChanged();

        SoundDecoder.getInstance().release();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_song_add:
            case R.id.order_song_add_song:
                // The isAdded check keeps the song picker from being shown twice.
                if (!songListFragment.isAdded()) {
                    songListFragment.show(((AppCompatActivity)context).getSupportFragmentManager(), "KRoomSongListFragment");
                }
                break;
            case R.id.order_song_mode:
                // Example: from MODE_REPEAT_ONE (4), adding 1 gives 5, which wraps to
                // MODE_LIST_LOOP (1).
                playMode += 1;
                if (playMode > MODE_REPEAT_ONE) {
                    playMode = MODE_LIST_LOOP;
                }
                updateModeIcon();
                break;
            case R.id.order_song_effect:
                // 音效控制回调
                if (songPlaying) {
                    // The radio room's live layout opens its sound panel.
                    if (playerControl instanceof RadioSoundEffectListener) {
                        ((RadioSoundEffectListener) playerControl).onSoundEffectClick();
                    }
                } else {
                    AppToast.showTextRes(HSingApplication.getInstance(), R.string.no_song_play);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        win.setContentView(contentView);
        WindowManager.LayoutParams attr = win.getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A full-width panel 400.67dp tall, pinned to the bottom, with a 0.6 dim behind it.
        attr.height = DensityUtils.dp2px(400.67f);
        attr.gravity = Gravity.BOTTOM;
        attr.dimAmount = .6f;
        attr.windowAnimations = R.style.popWindow_animation;
        win.setAttributes(attr);
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onNoAccomData(int currentPosition) {
        long totalDuration = SoundDecoder.getInstance().getDuration();
        // Acts only once per song. It is skipped while the duration is unknown (-1), before the
        // position reaches the duration, or after this end was already handled. Example: at
        // position 180000 against a duration of 180000, the song ends.
        if (totalDuration == -1 || currentPosition < totalDuration || endHandled) return;
        onSongEnded();
    }

    /** Stops the accompaniment now; the list goes on as if the song had ended. */
    private void stopSong() {
        // Decoding is suspended first. onSongEnded then runs unless this song's end was already
        // handled.
        SoundDecoder.getInstance().suspendDecoding();
        if (!endHandled) {
            onSongEnded();
        }
    }

    /**
     * The song ended (or was stopped): the listener hears it, then a pending pick plays
     * (message 1) or the list advances by its mode (message 0).
     */
    private void onSongEnded() {
        playerControl.onSongFinished();
        // Marked before posting, so later callbacks for the same song do nothing.
        endHandled = true;
        if (pendingPlay) {
            pendingPlay = false;
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onPlayTimeCallBack(int currentTimeInMills) {
        playerControl.onPlayTimeCallBack(currentTimeInMills);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void show() {
        super.show();
        // Unsubscribing first means repeated show calls still leave only one subscription.
        EventBus.getInstance().unsubscribe(this);
        EventBus.getInstance().subscribe(this, new int[] {
                6112,
                6113,
                6114,
                6102
        });
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        int pos;
        switch (event.code) {
            case 6114:
                // For code 6114 the payload is a list index. With no selection, the chosen song
                // plays at once.
                if (currentIndex == -1) {
                    currentIndex = (int) event.payload;
                    playCurrentSong();
                    return;
                } else {
                    // Choosing the song that is already selected does nothing. For a different
                    // song, endHandled is reset so that stopPlayback still reaches onSongEnded,
                    // and pendingPlay makes it post message 1, which plays the choice.
                    if (currentIndex != (int) event.payload) {
                        currentIndex = (int) event.payload;
                        endHandled = false;
                        pendingPlay = true;
                        stopSong();
                    }
                }
                updateEmptyView();
                break;
            case 6112:
                // 歌曲已经存在添加不成功
                boolean find = false;
                // Code 6112 adds the song only if no entry has the same id. A duplicate causes no
                // change and no toast.
                Song songInfo = (Song) event.extraB;
                for (Song song : songs) {
                    if (song.getSongId() == songInfo.getSongId()) {
                        find = true;
                    }
                }
                if (!find) {
                    songs.add(songInfo);
                    songAdapter.notifyDataSetChanged();
                    AppToast.showTextRes(HSingApplication.getInstance(), R.string.add_song_success);
                }
                updateEmptyView();
                break;
            case 6102:
            case 6113:
                // Codes 6102 and 6113 remove a song found by the id of extraB, or by the index in
                // payload when extraB is null. An id that is not found gives -1, and nothing is
                // removed.
                songInfo = (Song) event.extraB;
                if (songInfo != null) {
                    int i;
                    for (i = 0; i < songs.size(); i++) {
                        if (songs.get(i).getSongId() == songInfo.getSongId()) {
                            break;
                        }
                    }
                    if (i == songs.size()) {
                        pos = -1;
                    } else {
                        pos = i;
                    }
                } else {
                    pos = (int) event.payload;
                }
                if (pos != -1) {
                    songs.remove(pos);
                    // Example: while index 3 plays, removing index 1 moves the selection to 2, so
                    // the same song stays selected.
                    if (pos < currentIndex) {
                        currentIndex -= 1;
                        songAdapter.setSelectedPosition(currentIndex);
                    } else if (pos == currentIndex) {
                        // In list-loop and in-order mode the kept index already names the next song.
                        if ((playMode == MODE_LIST_LOOP || playMode == MODE_ORDER)
                                && currentIndex < songs.size() && !endHandled) {
                            pendingPlay = true;
                        }
                        // If the removed song was last, the index now equals the size, and message
                        // 0 handles it by mode: list loop wraps to 0 and in-order stops.
                        stopSong();
                        // If nothing has played since startCountdown, clearing the index makes
                        // handleMessage ignore the message just queued.
                        if (!songPlaying) {
                            currentIndex = -1;
                        }
                        songAdapter.setSelectedPosition(currentIndex);
                    }
                    songAdapter.notifyDataSetChanged();
                    AppToast.showTextRes(HSingApplication.getInstance(), R.string.remove_song_success);
                }
                updateEmptyView();
                break;
            default:
                updateEmptyView();
        }
    }

    /**
     * 获取歌曲文件的存储地址
     * @param song 歌曲信息
     * @return 地址
     */
    public String getSongPath(Song song) {
        // Example: song id 42 maps to baseDir + "orig_42.hsing" when it has an original track, and
        // to baseDir + "42.hsing" otherwise.
        if (song.hasOrig()) {
            return AppUrls.baseDir + "orig_" + song.getSongId() + ".hsing";
        }
        return AppUrls.baseDir + song.getSongId() + ".hsing";
    }
}
