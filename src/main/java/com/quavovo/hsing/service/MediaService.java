/*
 * Plays a queue of song ids in the background through one IMediaPlayer, which is swapped between
 * an IjkMediaPlayer for streamed sources and an AndroidMediaPlayerAdapter for local files. A song
 * moves from the id list through SongCache lookups into onSongInfo, then setCurrentItem and
 * prepareSong, then playUrl, which picks a local file or a stream URL and starts an asynchronous
 * prepare. Player callbacks, a progress thread that ticks once a second and broadcast actions all
 * feed back into the same mutable fields. Timed work goes through one Handler made in
 * onStartCommand. Registered listeners hear about item changes, pause state, position, video size
 * and download progress.
 */
package com.quavovo.hsing.service;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.MarkerListener;
import com.quavovo.hsing.event.ChatStateListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.ui.songfriends.PraiseManager;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AndroidMediaPlayerAdapter;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ImMessageSender;
import com.quavovo.hsing.utils.ItemKey;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SongCache;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.utils.http.DownloadCallbacks;
import com.quavovo.hsing.utils.http.DownloadManager;
import com.quavovo.hsing.utils.http.DownloadTask;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageLoaderStrategy;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.AppToast;

import d.e.a.f_2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * One instance serves as its own callback for the player, the image loader, the download manager,
 * SongCache, the Handler and the network listener, so all of these act on the fields below.
 */
public class MediaService extends Service implements MarkerListener,
        ImageLoaderStrategy.DownloadListener, DownloadCallbacks.DownloadListener, Handler.Callback,
        SongCache.SongInfoCallback, d.e.a.b_2, ChatStateListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnVideoSizeChangedListener {
    /**
     * Handler what codes. UPLOAD and PROGRESS carry a song id in arg1, and UPLOAD also carries the
     * item owner's uid in arg2.
     */
    private static final int MESSAGE_UPLOAD = 1;
    private static final int MESSAGE_SEEK = 2;
    private static final int MESSAGE_PROGRESS = 3;
    private static final int MESSAGE_PAUSE = 4;
    private static final int MESSAGE_PLAY_ERROR = 7;
    private static final int MESSAGE_PREVIOUS = 8;

    /**
     * Passed as the state object to SongCache.getSong and cast back to int in onSongInfo. There it
     * picks the listener event and, on failure, the direction to skip.
     */
    private static final int ITEM_STATE_LOADED = 1;
    private static final int ITEM_STATE_SELECTED = 2;
    private static final int ITEM_STATE_CHANGED = 3;

    int playCount;
    /**
     * Play time accounting in milliseconds: playStartPosition marks where the current run began
     * and playedDuration sums the finished runs. Both are updated by seekTo and reportPlayback.
     */
    long playStartPosition;
    long playedDuration;
    int seekCount;
    boolean prepared;
    /**
     * Either an IjkMediaPlayer or an AndroidMediaPlayerAdapter, chosen by initMediaPlayer from
     * localFile.
     */
    IMediaPlayer mediaPlayer;
    private LocalBinder binder;
    private Handler handler;
    /**
     * Song ids of the queue, indexed by playIndex. onSongInfo, playNext, playPrevious and
     * checkCurrentDeleted read playList.get(playIndex), so the index must stay inside the list.
     */
    private ArrayList<Integer> playList;
    private int startId = 0;
    private long startPosition = 0;
    /**
     * Position in ms that onPrepared seeks to. 0 means start from the beginning, and it is also
     * the case that schedules the listen report.
     */
    private long seekTarget = 0;
    private boolean singleLoop;
    /**
     * Song id recorded by the last unpaused prepare. It is cleared on stop and on completion so
     * that updatePlayback restarts from 0.
     */
    private int currentSongId = 0;
    private SongFriendsCircleItem currentItem;
    /**
     * True when the source is a file on disk or fully buffered. It decides which player class
     * initMediaPlayer builds.
     */
    private boolean localFile = false;
    private PlaybackThread playbackThread;
    private boolean playbackRunning = false;
    /**
     * Made anew for each streamed load in playUrl. Its songId lets prepareSong skip reloading the
     * same song.
     */
    private DownloadTask downloadTask;
    private String currentPath = "";
    private String currentUrl = "";
    private ArrayList<PlaybackListener> playbackListeners;
    private int playIndex = 0;
    /**
     * Direction of the last move: 1 for next, -1 for previous.
     */
    private int step = 0;
    private MusicReceiver receiver;
    private boolean showNotification = false;
    private Bitmap avatarBitmap;
    private boolean paused = false;
    private int bufferPercent;
    private boolean buffering = false;
    private boolean downloaded = false;
    /**
     * Bytes read and total length, as given by the buffering callback or by download progress.
     */
    private long bufferedPosition;
    private long bufferedEnd;
    /**
     * Id of the current lyric download, a millisecond timestamp, compared in onDownloadFinished.
     */
    private long lyricTaskId;
    /**
     * File extension chosen in setCurrentItem from the item type. It is appended to the temp path
     * and to the stream URL query.
     */
    private String suffix;
    private ArrayList<ProgressListener> progressListeners;
    private Surface surface = null;
    private SurfaceTexture surfaceTexture = null;
    /**
     * Set while a delayed attach is pending in attachSurfaceDelayed.
     */
    private boolean surfaceWaiting = false;
    private SongCache.SongInfoCallback queueListener;
    /**
     * Set when playUrl found no network, so the next non-null network state reloads the current
     * item.
     */
    private boolean pendingNetworkResume;
    /**
     * Item whose play time reportPlayback reports. It is taken on each prepare, so the report
     * stays tied to what was prepared even after currentItem is cleared.
     */
    private SongFriendsCircleItem reportedItem;
    /**
     * Guard that limits playUrl to one nested retry.
     */
    private boolean retryingPlayUrl;

    @Override
    public void onChatStateChanged(ItemKey current) {
        if (current != null && pendingNetworkResume) {
            pendingNetworkResume = false;
            loadCurrentSong(!isPlaying());
        } else if (current == null) {
            AppToast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In-process binding: clients call getService to reach this instance directly.
     */
    public class LocalBinder extends Binder {
        public MediaService getService() {
            return MediaService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The first bind creates the binder and a player; later binds return the same binder.
        if (binder == null) {
            binder = new LocalBinder();
            initMediaPlayer(false);
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public void setStartPosition(int position) {
        seekTarget = position;
    }

    /**
     * Moves one step forward in playList, or replays the current item when a track end triggers it
     * with singleLoop on. isByUser true skips the loop branch, so a user's next always advances.
     * Advancing stops the current song, which also reports it, and looks up the new id with
     * ITEM_STATE_SELECTED. When SongCache returns the item at once, it goes straight to
     * onSongInfo.
     */
    public void playNext(boolean isByUser) {
        if (!isByUser && singleLoop) {
            // prepareSong returns early when downloadTask already belongs to the same song id.
            // Clearing it here is what lets setCurrentItem prepare and reload the same song again.
            downloadTask = null;
            setCurrentItem(currentItem);
        } else if (playList == null) {
            return;
        } else if (playIndex + 1 > playList.size() - 1) {
            MediaService service = HSingApplication.getInstance().getMediaService();
            if (service != null && service.hasCurrentItem()) {
                if (playList != null && playList.size() > 1) {
                    AppToast.showTextRes(HSingApplication.getInstance(), R.string.no_next_song);

                }

            }

        } else {
            // Pending seek and listen-report messages belong to the song being left, so they are
            // dropped before it stops.
            if (handler != null) {
                handler.removeMessages(MESSAGE_SEEK);
                handler.removeMessages(MESSAGE_UPLOAD);
            }
            stopPlayback();
            paused = false;
            step = 1;
            playIndex += step;
            int songId = playList.get(playIndex);
            SongFriendsCircleItem item = queryQueueItem(songId, ITEM_STATE_SELECTED);
            if (item != null) {
                int errorCode = 0;
                boolean success = true;
                // A deleted item is still passed on, as a failure. With ITEM_STATE_SELECTED,
                // onSongInfo then posts MESSAGE_PLAY_ERROR and the queue keeps moving forward.
                if (item.mIsDeleted == 1) {
                    success = false;
                    errorCode = 10010;//song deleted
                }
                onSongInfo(success, errorCode, songId, item, ITEM_STATE_SELECTED);
            }

        }
    }

    public void removeQueueListener(SongCache.SongInfoCallback listener) {
        if (queueListener == listener) {
            queueListener = null;
        }
    }

    /**
     * Playable means the item has a song with a non-empty song URL.
     */
    private boolean isItemPlayable(SongFriendsCircleItem item) {
        if (item == null)
            return false;
        Song song = item.mSong;
        return song != null && !TextUtils.isEmpty(song.getSongUrl());
    }

    /**
     * Called at the end of prepareSong. While paused it only gives listeners the paused state and
     * the current position. Otherwise it reloads the item: it keeps the player's position when
     * currentSongId already matches the item's song, and starts from 0 for a different song.
     */
    private void updatePlayback() {
        if (currentItem == null)
            return;
        if (paused) {
            if (playbackListeners != null && playbackListeners.size() > 0) {
                for (PlaybackListener listener : playbackListeners) {
                    listener.onPauseChanged(true);
                    listener.onPositionChanged((int) mediaPlayer.getCurrentPosition());
                }
            }
        } else if (currentSongId == currentItem.mSong.getSongId()) {
            loadCurrentSong(false);
        } else {
            loadCurrentSong(true);
        }
    }

    /**
     * Adds the run since playStartPosition to playedDuration. When there is something to report,
     * it sends the play time with seek count and playCount through ReportUtil, records it with
     * AnalyticsTracker, then zeros the counters. It is reached from stopPlayback and onCompletion.
     */
    private synchronized void reportPlayback() {
        if (mediaPlayer == null)
            return;

        // The end is clamped to the duration. Example: position 45000 with duration 40000 and
        // playStartPosition 10000 adds 30000 ms.
        long playEnd = mediaPlayer.getCurrentPosition() > mediaPlayer.getDuration() ? mediaPlayer.getDuration() : mediaPlayer.getCurrentPosition();
        playedDuration += playEnd - playStartPosition;
        // When nothing is reported, the counters are kept, so their time carries into the next
        // report.
        if (playedDuration == 0 || playCount == 0 || reportedItem == null) {
            Log.i("TEST", "song.playReport-->" + playedDuration + ":" + playCount + ":" + (reportedItem == null));

        } else {
            Log.i("TEST", "song.playReport-->" + reportedItem.mSong.songName + ":" + reportedItem.mAccompanyId);
            ReportUtil.reportSongPlay(reportedItem.mSong.SongId, reportedItem.mAccompanyId, seekCount,
                    playedDuration, playCount);
            AnalyticsTracker.Companion.setKaraokeEnterTime(playedDuration);
            playStartPosition = 0;
            playedDuration = 0;
            seekCount = 0;
        }

    }

    /**
     * Loads a source into the player and starts prepareAsync; onPrepared continues from there. url
     * is first tried as a local path. If no file exists there, the stream URL of currentItem is
     * used, so currentItem must be set on that path. isLoad true starts at 0; false keeps the
     * player's current position as seekTarget so the reload resumes where it was.
     */
    public void playUrl(String url, boolean isLoad) {
        EventBus.getDefault().post(
                new EventBus.BusEvent(6111));

        if (AppFlavor.isNetworkAware()) {
            HSingService service = HSingApplication.getInstance().getService();
            if (service != null) {
                service.addNetworkListener(this);
            }
            ItemKey state = NetworkUtils.getNetworkState();
            // For a network state whose row is 2 and an item of mType 1, the traffic tip is shown
            // once, guarded by application flag 0.
            if (state != null && state.row == 2) {
                if (currentItem != null && currentItem.mType == 1 && !HSingApplication.getFlags()[0]) {
                    showTrafficTip();
                    HSingApplication.getFlags()[0] = true;
                }
            }
            // With no network, a reload is deferred until onChatStateChanged reports one again.
            if (state== null)
                pendingNetworkResume = true;
        }
        try {
            // The old progress thread ends here; onPrepared starts a new one 300 ms after this
            // prepare completes.
            stopProgressThread();
            // currentPath keeps the path as passed in, and seekTo reloads from it.
            currentPath = url;
            if (isLoad) {
                seekTarget = 0;
            } else {
                seekTarget = mediaPlayer.getCurrentPosition();
            }
            if (currentItem != null) {
                // Bound to the handler. stopPlayback, prepareSong and the buffering callback later
                // cancel or finish this task.
                downloadTask = new DownloadTask(handler);
                downloadTask.songId = currentItem.mSong.getSongId();
            }

            // loadCurrentSong passes the item's playPath here. A file at that path plays locally,
            // and a url + .temp file gives the resume offset of a partial download.
            File file = new File(url);
            File temp = new File(url + ".temp");
            if (file.exists()) {
                localFile = true;
                currentUrl = url;
            } else {
                // The backup URL is used when ReportUtil selects it and the song has one. The song
                // id and suffix are then appended as query parameters, for example
                // ?sid=42&suffix=.mv.
                if (ReportUtil.isBackup() && currentItem.mSong.pathBackup != null) {
                    url = currentItem.mSong.pathBackup;
                } else
                    url = currentItem.mSong.getSongUrl();
                url += "?sid=" + currentItem.mSong.getSongId();
                url += "&suffix=" + suffix;
                currentUrl = url;
                f_2 manager = f_2.a();
                manager.a(this);
                manager.a(this, url);
                // The value returned by manager.a(url) replaces url. The play source and
                // downloadTask.url both use that returned value.
                url = manager.a(url);
                downloadTask.format = "mp3";
                downloadTask.startTime = System.currentTimeMillis();
                downloadTask.url = url;
                if (temp.exists()) {
                    downloadTask.resumeOffset = temp.length();
                }
                if (url.indexOf("file://") >= 0) {
                    localFile = true;
                    bufferPercent = 100;
                } else {
                    localFile = false;
                    bufferPercent = 0;
                }

                // A stream schedules downloadTask on the handler to run after 10 seconds. Any
                // pending run of the same task is first removed from the task's own handler.
                if (!localFile) {
                    downloadTask.handler.removeCallbacks(downloadTask);
                    handler.sendMessageDelayed(Message.obtain(handler, downloadTask), 10000);
                }
            }
            // Runs after localFile is decided, so the player class matches the source: a local
            // file gets AndroidMediaPlayerAdapter and a stream gets IjkMediaPlayer.
            initMediaPlayer(false);
            mediaPlayer.reset();

            mediaPlayer.setDataSource(url);
            mediaPlayer.setVolume(1, 1);
            mediaPlayer.prepareAsync();

            // The player may have been replaced above, so an attached surface is handed to it
            // again on every load.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }

            // With notifications on, the avatar is requested first and onDownloadComplete updates
            // the notification. Without a head image, the notification is updated at once with the
            // current bitmap and the start icon.
            if (showNotification && currentItem != null) {
                if (currentItem.mUserInfo.headImg != null) {
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.setUrl(currentItem.mUserInfo.getSmallHeadImg());
                    ImageRequest request = builder.build();
                    ImageLoader.getInstance().submitRequest(request, this);
                } else {
                    ImMessageSender.updatePlayerNotification(avatarBitmap, currentItem.mUserInfo.nick,
                            currentItem.mSong.getSongName(), R.drawable.frd_start_new);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            initMediaPlayer(true);
            // The retry gets url as reassigned above. When the file is absent, the else branch
            // rebuilds it from currentItem, so the sid and suffix query is not appended twice.
            // A single retry is made when either of these two exceptions is thrown.
            retryPlayUrl(url, isLoad);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            initMediaPlayer(true);
            retryPlayUrl(url, isLoad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * retryingPlayUrl stays set while the nested playUrl runs. The finally block clears it even if
     * that call throws an unchecked exception.
     */
    private void retryPlayUrl(String url, boolean isLoad) {
        if (retryingPlayUrl)
            return;
        retryingPlayUrl = true;
        try {
            playUrl(url, isLoad);
        } finally {
            retryingPlayUrl = false;
        }
    }

    /**
     * Makes sure mediaPlayer exists and is the class that fits localFile. A player of the other
     * class is released and replaced, and one of the right class is kept. recreate true releases
     * the current player first, so a fresh one is always built.
     */
    private void initMediaPlayer(boolean recreate) {
        if (recreate) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        if (localFile) {
            if (mediaPlayer == null) {
                mediaPlayer = new AndroidMediaPlayerAdapter();
                Log.i("TEST", "IMediaPlayer initMediaPlayer InMediaPlayer");
            } else if (mediaPlayer instanceof IjkMediaPlayer) {
                mediaPlayer.release();
                mediaPlayer = new AndroidMediaPlayerAdapter();
                Log.i("TEST", "IMediaPlayer initMediaPlayer release InMediaPlayer");
            }
        } else {
            if (mediaPlayer == null) {
                mediaPlayer = new IjkMediaPlayer();
                Log.i("TEST", "IMediaPlayer initMediaPlayer IjkMediaPlayer");
            } else if (mediaPlayer instanceof AndroidMediaPlayerAdapter) {
                mediaPlayer.release();
                mediaPlayer = new IjkMediaPlayer();
                Log.i("TEST", "initMediaPlayer release IjkMediaPlayer");
            }
        }
        // Listeners are set on every call, so both new and reused players report to this service.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    /**
     * While playbackRunning is set, this thread checks once a second and posts MESSAGE_PROGRESS
     * when the player is playing. Any exception, including the interrupt from stopProgressThread,
     * clears playbackRunning and ends the loop.
     */
    private class PlaybackThread extends Thread {
        @Override
        public void run() {
            playbackRunning = true;
            // The song id is captured once at start, so handleMessage can drop ticks that outlive
            // a song change.
            int songId = currentItem == null ? 0 : currentItem.mSong.getSongId();
            while (playbackRunning && !Thread.currentThread().isInterrupted()) {
                try {
                    if (mediaPlayer.isPlaying() && handler != null) {
                        Message.obtain(handler, MESSAGE_PROGRESS, songId, 0).sendToTarget();
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    playbackRunning = false;
                } catch (IllegalStateException e) {
                    playbackRunning = false;
                } catch (Exception e) {
                    playbackRunning = false;
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts a new thread unless one is flagged running and is still alive.
     */
    public void startPlaybackThread() {
        if (!playbackRunning || !playbackThread.isAlive()) {
            playbackThread = new PlaybackThread();
            playbackThread.start();
        }
    }

    /**
     * Ends the current song. Its play time is reported first, while the player still holds its
     * position. Then the progress thread and the player stop, and currentItem is cleared, which
     * restores the mType 0 suffix. Any download task is cancelled and run once without notifying,
     * and seek, buffer and song id state is reset before listeners get onStop2. An
     * IllegalStateException from stop is logged and the rest still runs.
     */
    public void stopPlayback() {
        reportPlayback();

        stopProgressThread();

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        setCurrentItem(null);

        if (downloadTask != null) {
            downloadTask.cancelled = true;
            downloadTask.notifyResult = false;
            downloadTask.run();
        }
        downloadTask = null;
        avatarBitmap = null;
        currentSongId = 0;
        seekTarget = 0;
        bufferedPosition = 0;
        if (playbackListeners != null) {
            for (PlaybackListener listener : playbackListeners) {
                listener.onStop2();
            }
        }
    }

    /**
     * Clears the loop flag and interrupts a live thread. The interrupt wakes it from its
     * one-second sleep so it ends promptly.
     */
    public void stopProgressThread() {
        playbackRunning = false;
        if (playbackThread == null)
            return;
        if (playbackThread.isAlive()) {
            if (playbackThread != null) {
                playbackThread.interrupt();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int id) {
        // One-time setup keyed on startId; later start commands only return. The handler made here
        // is used by playUrl, onPrepared, onSongInfo and attachSurfaceDelayed, so those rely on
        // the service having been started. The receiver maps the five registered actions onto
        // service calls.
        if (startId == 0) {
            startId = id;
            playList = new ArrayList<>();
            handler = new Handler(this);

            initMediaPlayer(false);

            receiver = new MusicReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(MusicReceiver.ACTION_PAUSE_OR_RESUME);
            intentFilter.addAction(MusicReceiver.ACTION_PAUSE);
            intentFilter.addAction(MusicReceiver.ACTION_NEXT);
            intentFilter.addAction(MusicReceiver.ACTION_STOP);
            intentFilter.addAction(MusicReceiver.ACTION_START_ACTIVITY);
            registerReceiver(receiver, intentFilter);
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it unless start
        // intents are pending.
        return START_NOT_STICKY;
    }

    public void toggleSingleLoop() {
        singleLoop = !singleLoop;
    }

    /**
     * Each notify method stores the item through setCurrentItem, which may start preparing it, and
     * only then tells the listeners. Selected comes from playNext, changed from playPrevious, and
     * started from a LOADED reply.
     */
    private void notifyItemSelected(SongFriendsCircleItem item) {
        setCurrentItem(item);
        if (playbackListeners != null) {
            for (PlaybackListener listener : playbackListeners) {
                listener.onItemSelected(item);
            }
        }

    }

    private void notifyItemStarted(SongFriendsCircleItem item) {
        setCurrentItem(item);
        if (playbackListeners != null) {
            for (PlaybackListener listener : playbackListeners) {
                listener.onItemStarted(item);
            }
        }

    }

    private void notifyItemChanged(SongFriendsCircleItem item) {
        setCurrentItem(item);
        if (playbackListeners != null) {
            for (PlaybackListener listener : playbackListeners) {
                listener.onItemChanged(item);
            }
        }
    }

    public int getBufferProgress() {
        return bufferPercent;
    }

    public boolean isSingleLoop() {
        return singleLoop;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    /**
     * Adding is idempotent: a listener already in the list is not added twice.
     */
    public void addProgressListener(ProgressListener listener) {
        if (progressListeners == null) {
            progressListeners = new ArrayList<>();
        }
        if (!progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public void removeProgressListener(ProgressListener listener) {
        if (progressListeners == null)
            return;
        progressListeners.remove(listener);
    }

    /**
     * Reloads currentItem from the playPath that prepareSong set. startNew true starts at 0; false
     * resumes at the player's position.
     */
    public void loadCurrentSong(boolean startNew) {
        if (currentItem == null)
            return;
        playUrl(currentItem.mSong.playPath, startNew);
    }

    public void attachSurface(SurfaceTexture surface) {
        attachSurfaceDelayed(surface, 1000);
    }

    /**
     * Wraps the texture in a Surface and hands it to the player after delayTime ms. Only one
     * attach is pending at a time, so a different texture offered while waiting is ignored. A
     * texture already attached is skipped both now and when the delay ends.
     */
    public void attachSurfaceDelayed(final SurfaceTexture surface, int delayTime) {
        if (surface == null || surface == surfaceTexture)
            return;
        if (!surfaceWaiting) {
            surfaceWaiting = true;
            handler.postDelayed(() -> {
                surfaceWaiting = false;
                if (surface == surfaceTexture)
                    return;
                this.surface = new Surface(surface);
                surfaceTexture = surface;
                mediaPlayer.setSurface(this.surface);
            }, delayTime);
        }
    }

    /**
     * Returns false for a texture that is not the attached one. For the attached texture it
     * detaches the player and releases both the Surface and the texture. If an attach is pending,
     * nothing is released, and true is returned either way.
     */
    public boolean releaseSurface(SurfaceTexture surface) {
        if (surface != surfaceTexture)
            return false;
        if (!surfaceWaiting) {
            mediaPlayer.setSurface(null);
            this.surface.release();
            this.surface = null;
            surfaceTexture.release();
            surfaceTexture = null;
        }
        return true;
    }

    /**
     * Sets paused, then pauses or resumes the player, switches the notification icon and tells
     * listeners. An IllegalStateException from the player skips the remaining steps, including the
     * listener call, but paused has already been set.
     */
    public void applyPause(boolean pause) {
        paused = pause;
        try {
            if (pause) {
                mediaPlayer.pause();
                if (showNotification && currentItem != null) {
                    ImMessageSender.updatePlayerNotification(avatarBitmap, currentItem.mUserInfo.nick,
                            currentItem.mSong.getSongName(), R.drawable.frd_start_new);
                }
            } else {
                // When the source is local but currentUrl does not end with the current suffix,
                // the item is reloaded at the player's position instead of calling start.
                if (localFile && !currentUrl.endsWith(suffix)) {
                    loadCurrentSong(false);

                } else {
                    mediaPlayer.start();
                }
                if (showNotification && currentItem != null) {
                    ImMessageSender.updatePlayerNotification(avatarBitmap, currentItem.mUserInfo.nick,
                            currentItem.mSong.getSongName(), R.drawable.frd_pause_new);
                }
            }
            if (playbackListeners != null) {
                for (PlaybackListener listener : playbackListeners) {
                    listener.onPauseChanged(pause);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both flags are ignored. The result is the player's duration cast to int, or 0 with no
     * player.
     */
    public int getDuration(boolean duet, boolean pre) {
        if (mediaPlayer == null)
            return 0;
        return (int) mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null)
            return 0;
        return (int) mediaPlayer.getCurrentPosition();
    }

    /**
     * Ignored while paused. Otherwise it adds the run so far to playedDuration and restarts the
     * accounting at msec. Example: playing from 5000 to 20000 and then seeking to 60000 adds 15000
     * and sets playStartPosition to 60000. If the player is not playing after the seek, the
     * current path is reloaded at its position. seekCount grows only when the seek did not throw.
     */
    public void seekTo(int msec) {

        if (paused)
            return;
        playedDuration += mediaPlayer.getCurrentPosition() - playStartPosition;
        playStartPosition = msec;

        try {
            mediaPlayer.seekTo((long) msec);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }
        if (!isPlaying()) {
            playUrl(currentPath, false);
        }
        seekCount++;

    }

    public void removePlaybackListener(PlaybackListener listener) {
        if (playbackListeners == null)
            return;
        playbackListeners.remove(listener);
    }

    /**
     * A null argument empties the current list in place, so holders of the old reference see it
     * empty. A non-null list is stored as given.
     */
    public void setPlayList(ArrayList<Integer> ids) {
        if (ids != null) {
            playList = ids;
        } else {
            playList.clear();
        }
    }

    public ArrayList<Integer> getPlayList() {
        return playList;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean hasCurrentItem() {
        return currentItem != null;
    }

    public SongFriendsCircleItem getCurrentItem() {
        return currentItem;
    }

    /**
     * The item type picks the suffix: mType 0 gets one suffix and any other type gets .mv. A
     * playable item goes straight into prepareSong, so this setter can start a reload. Null only
     * restores the mType 0 suffix.
     */
    public void setCurrentItem(SongFriendsCircleItem item) {
        currentItem = item;
        if (currentItem != null) {
            suffix = currentItem.mType == 0 ? ".hsing" : ".mv";
            if (isItemPlayable(currentItem))
                prepareSong(currentItem.mSong);
        } else {
            suffix = ".hsing";
        }
    }

    public void setQueueListener(SongCache.SongInfoCallback songInfoCallback) {
        queueListener = songInfoCallback;
    }

    /**
     * Sets the song's playPath, cancels the previous song's work, restarts the lyric download and
     * then calls updatePlayback. It returns early, with nothing reset, when downloadTask already
     * belongs to this song id.
     */
    private void prepareSong(Song song) {
        int songId = song.getSongId();
        String songUrl;
        if (ReportUtil.isBackup() && song.pathBackup != null) {
            songUrl = song.pathBackup;
        } else
            songUrl = song.getSongUrl();

        String lyricUrl = song.getLyricUrl();
        String fileName = String.valueOf(songId);
        // Example: song id 42 with suffix .mv gives tempDir + 42.mv, which playUrl then checks on
        // disk.
        song.playPath = AppUrls.tempDir + songId + suffix;
        if (downloadTask != null) {
            if (downloadTask.songId == songId)
                return;
            downloadTask.cancelled = true;
            downloadTask.notifyResult = false;
            downloadTask.run();
        }
        bufferedEnd = 0;
        bufferedPosition = 0;
        buffering = false;
        downloaded = false;
        // The previous lyric download is cancelled by its id. The new one gets a millisecond
        // timestamp as id, which onDownloadFinished matches against lyricTaskId.
        DownloadManager.getInstance().cancel(lyricTaskId);

        f_2.a().c(currentUrl);
        if (lyricUrl != null) {
            lyricTaskId = System.currentTimeMillis();
            DownloadManager.getInstance().download(lyricUrl, lyricTaskId, fileName, AppUrls.tempDir,
                    this, false, true, null, false);
        }
        updatePlayback();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MESSAGE_UPLOAD:
                int songId = message.arg1;
                // The listen report fires 2 seconds after a prepare, and only if that song is
                // still current.
                if (currentItem != null && songId == currentItem.mSong.getSongId()) {
                    PraiseManager.getInstance().reportListen(songId, message.arg2);
                }
                break;
            case MESSAGE_PROGRESS: {
                songId = message.arg1;
                // Ticks from a thread started for another song are dropped; with no current item
                // they still pass.
                if (currentItem != null && songId != currentItem.mSong.getSongId()) {
                    break;
                }
                int progress = (int) mediaPlayer.getCurrentPosition();
                // A position of 0 is not forwarded to listeners.
                if (progress > 0) {
                    if (playbackListeners != null) {
                        for (PlaybackListener listener : playbackListeners) {
                            listener.onPositionChanged(progress);
                        }
                    }
                }
                break;
            }
            case MESSAGE_PAUSE: {
                applyPause(true);
                break;
            }
            // Posted by onSongInfo for a failed forward lookup. MESSAGE_PREVIOUS is the backward
            // counterpart.
            case MESSAGE_PLAY_ERROR:
                playNext(false);
                break;
            case MESSAGE_PREVIOUS:

                playPrevious();
                break;


        }
        return true;
    }

    /**
     * Mirror of playNext that moves one step back with ITEM_STATE_CHANGED. A failed or deleted
     * item then posts MESSAGE_PREVIOUS and keeps moving backwards. At index 0 only a toast is
     * shown.
     */
    public void playPrevious() {
        if (playList == null) {
            return;
        }
        if (playIndex - 1 < 0) {
            AppToast.showTextRes(HSingApplication.getInstance(), R.string.no_pre_song);

        } else {
            if (handler != null) {
                handler.removeMessages(MESSAGE_SEEK);
                handler.removeMessages(MESSAGE_UPLOAD);
            }
            stopPlayback();
            paused = false;
            step = -1;
            playIndex += step;
            int songId = playList.get(playIndex);
            SongFriendsCircleItem item = queryQueueItem(songId, ITEM_STATE_CHANGED);
            if (item != null) {
                int errorCode = 0;
                boolean success = true;
                if (item.mIsDeleted == 1) {
                    success = false;
                    errorCode = 10010;//song deleted
                }

                onSongInfo(success, errorCode, songId, item, ITEM_STATE_CHANGED);
            }
        }

    }

    public void checkCurrentDeleted() {

        int songId = playList.get(playIndex);
        SongFriendsCircleItem item = queryQueueItem(songId, ITEM_STATE_LOADED);

        if (item != null) {
            int deleted = item.mIsDeleted;
        }
    }

    /**
     * Asks SongCache for the song, passing this service as callback and state as the value handed
     * back to onSongInfo. Callers here act on a non-null return themselves.
     */
    public SongFriendsCircleItem queryQueueItem(int songId, Object state) {
        return SongCache.getInstance().getSong(songId, this, state);
    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String url) {
        if (!showNotification)
            return;
        if (currentItem != null && currentItem.mUserInfo != null && url.startsWith(currentItem.mUserInfo.headImg)) {
            avatarBitmap = bitmap;
            int resId = isPlaying() ? R.drawable.frd_pause_new : R.drawable.frd_start_new;
            ImMessageSender.updatePlayerNotification(avatarBitmap, currentItem.mUserInfo.nick,
                    currentItem.mSong.getSongName(), resId);
        }
    }

    @Override
    public void onDownloadStart(String path) {

    }

    @Override
    public void onDownloadFailed(String path) {

    }

    @Override
    public void onDownloadFinished(long downloadId, int code, long size, String path) {
        boolean result = code == 0;
        LogUtil.info("TEST", "onDownloadFinished " + downloadId + " : " + result + " : " + currentItem);
        if (currentItem == null)
            return;

        if (!(downloadId == currentItem.mSong.getSongId() || downloadId == lyricTaskId))
            return;
        if (downloadId == currentItem.mSong.getSongId()) {
            return;
        }
        if (result)
            downloaded = true;
        if (progressListeners != null) {
            for (ProgressListener listener : progressListeners) {
                listener.onDownloadFinished(downloadId, result);
            }
        }
    }

    private void onProgress(long progress) {
    }

    @Override
    public void onSongInfo(boolean success, int errorCode, int songId, SongFriendsCircleItem song, Object state) {
        if (playList == null || playList.isEmpty())
            return;
        if (songId != playList.get(playIndex))
            return;
        int what = (int) state;
        if (success) {
            if (what == ITEM_STATE_CHANGED) {
                notifyItemChanged(song);
            } else if (what == ITEM_STATE_SELECTED) {
                notifyItemSelected(song);
            } else if (what == ITEM_STATE_LOADED) {
                notifyItemStarted(song);
            }
        } else {
            if (what == ITEM_STATE_CHANGED) {
                handler.sendEmptyMessage(MESSAGE_PREVIOUS);
            } else {
                handler.sendEmptyMessage(MESSAGE_PLAY_ERROR);
            }
        }
        // queueListener gets every accepted reply, success or failure.
        if (queueListener != null) {
            queueListener.onSongInfo(success, errorCode, songId, song, state);
        }
    }

    /**
     * An IllegalStateException from the player is logged and counted as not playing.
     */
    public boolean isPlaying() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                return true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void addPlaybackListener(PlaybackListener listener) {
        if (playbackListeners == null) {
            playbackListeners = new ArrayList<>();
        }
        if (!playbackListeners.contains(listener)) {
            playbackListeners.add(listener);
        }
    }

    @Override
    public void a(File file, String url, int percentsAvailable, long readed, long total) {
        Log.i("proxycache", url + " : " + percentsAvailable);
        if (currentItem == null)
            return;
        onDownloadProgress(currentItem.mSong.getSongId(), 0, 0, null);
        bufferPercent = percentsAvailable;
        if (bufferPercent != 0) {
            bufferedPosition = readed;
            bufferedEnd = total;
            if (downloadTask != null) {
                // Ranges are relative to the resume offset. Example: readed 600, total 1000 and
                // resumeOffset 200 give rangeStart 400 and rangeEnd 800.
                downloadTask.rangeStart = bufferedPosition - downloadTask.resumeOffset;
                downloadTask.rangeEnd = bufferedEnd - downloadTask.resumeOffset;
            }
        }
        // At 100 percent the source counts as local. downloadTask is finished by running it once
        // with notifyResult set and an empty range, rangeEnd equal to rangeStart.
        if (bufferPercent == 100) {
            localFile = true;
            if (downloadTask != null) {
                downloadTask.cancelled = true;
                downloadTask.notifyResult = true;
                downloadTask.rangeEnd = downloadTask.rangeStart;
                downloadTask.run();
            }
        }

    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        reportedItem = currentItem;
        if (paused)
            return;
        if(currentItem != null)
            currentSongId = currentItem.mSong.getSongId();
        else
            currentSongId = 0;
        Log.i("TEST", "IMediaPlayer onPrepared");
        handler.postDelayed(this::startPlaybackThread, 300);
        mediaPlayer.setOnSeekCompleteListener(mp1 -> {
        });
        if (seekTarget == 0) {
            if (currentItem != null && currentItem.mUid != HSingApplication.getInstance().getUid()) {
                handler.sendMessageDelayed(Message.obtain(handler, MESSAGE_UPLOAD, currentItem.mSong.getSongId(), currentItem.mUid), 2000);
            }
        } else {
            mediaPlayer.seekTo(seekTarget);
        }

        if (playbackListeners != null) {
            for (PlaybackListener listener : playbackListeners) {
                listener.onPauseChanged(false);
            }
        }


        if (showNotification && currentItem != null) {
            ImMessageSender.updatePlayerNotification(avatarBitmap, currentItem.mUserInfo.nick,
                    currentItem.mSong.getSongName(), R.drawable.frd_pause_new);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Log.i("TEST", "IMediaPlayer onCompletion");

        if (playbackListeners != null) {
            for (PlaybackListener listener : playbackListeners) {
                listener.onCompletion2();
            }
        }
        if (showNotification && currentItem != null) {
            ImMessageSender.updatePlayerNotification(avatarBitmap, currentItem.mUserInfo.nick,
                    currentItem.mSong.getSongName(), R.drawable.frd_start_new);
        }
        currentSongId = 0;
        // Auto-advance happens only when not paused and the source is a local file whose url ends
        // with the current suffix; playNext(false) honours singleLoop. In every other case the
        // play time is reported here.
        if (!paused && localFile && currentUrl.endsWith(suffix)) {
            playNext(false);
        } else {
            reportPlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        DownloadManager.getInstance().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        releasePlayer();
        stopProgressThread();
        if (playbackListeners != null) {
            playbackListeners.clear();
            playbackListeners = null;
        }

        if (AppFlavor.isNetworkAware()) {
            HSingService service = HSingApplication.getInstance().getService();
            if (service != null) {
                service.removeNetworkListener(this);
            }
        }
    }

    /**
     * stopPlayback runs first so the final report still reads a live player.
     */
    private void releasePlayer() {
        stopPlayback();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    /**
     * Maps broadcast actions onto service calls, with action names prefixed by AppUrls.appName.
     * The service is held through a WeakReference, so this receiver does not keep it reachable,
     * and actions are dropped once it is gone.
     */
    public static class MusicReceiver extends BroadcastReceiver {
        public static final String ACTION_PAUSE_OR_RESUME = AppUrls.appName + "_action_pause_or_resume";
        public static final String ACTION_PAUSE = AppUrls.appName + "_action_pause";
        public static final String ACTION_NEXT = AppUrls.appName + "_action_next";
        public static final String ACTION_STOP = AppUrls.appName + "_action_stop";
        public static final String ACTION_START_ACTIVITY = AppUrls.appName + "_action_start_activity";
        private WeakReference<MediaService> serviceRef;

        public MusicReceiver(MediaService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (serviceRef == null)
                return;
            MediaService service = serviceRef.get();
            if (service == null)
                return;
            String action = intent.getAction();
            if (action.equals(ACTION_PAUSE_OR_RESUME)) {
                service.togglePlayback();

            } else if (action.equals(ACTION_PAUSE)) {
                // Pause also removes the player notification.
                service.applyPause(true);
                service.setPaused(true);
                ImMessageSender.cancelNotification(ImMessageSender.NOTIFICATION_PLAYER);
            } else if (action.equals(ACTION_NEXT)) {
                service.playNext(true);
            } else if (action.equals(ACTION_STOP)) {
                service.stopPlayback();
            } else if (action.equals(ACTION_START_ACTIVITY)) {
                // Open does nothing without a current item, or when FriendsSongActivity is already
                // the top activity of a foreground app, compared by simple class name.
                if (!service.hasCurrentItem())
                    return;
                Activity activity = ActivityLauncher.getTopActivity();
                if (activity != null && HSingApplication.getInstance().isForeground() &&
                        activity.getClass().getSimpleName().equals(FriendsSongActivity.class.getSimpleName())) {
                    return;
                }
                Intent startMain = new Intent(HSingApplication.getInstance(), FriendsSongActivity.class);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With no play list the activity gets the single song id; otherwise it gets the
                // whole id list and the current index.
                if (service.playList == null || service.playList.size() == 0) {
                    startMain.putExtra("extra_song_id", service.getCurrentItem().mSong.getSongId());
                } else {
                    startMain.putExtra("extra_ids", service.getPlayIds());
                    startMain.putExtra("extra_position", service.getPlayIndex());
                }
                service.startActivity(startMain);
            }
        }
    }

    public ArrayList<Integer> getPlayIds() {

        return playList;
    }

    /**
     * True when playIndex points at the last id. For an empty list the last index is -1.
     */
    public boolean isLastSong() {
        return playIndex == playList.size() - 1;
    }

    public void setPlayIndex(int idx) {
        playIndex = idx;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    /**
     * Pauses when the player is playing and resumes otherwise, going by the player's real state
     * rather than the paused flag.
     */
    public void togglePlayback() {
        applyPause(isPlaying());
    }

    @Override
    public void onDownloadProgress(long downloadId, long currentOffset, long currentSize, String result) {
        if (currentItem == null)
            return;
        if (downloadId != currentItem.mSong.getSongId()) {
            return;
        }
        onProgress(currentOffset);
        if (progressListeners != null) {
            for (ProgressListener listener : progressListeners) {
                listener.onProgressChanged2(downloadId, currentOffset, currentSize, result);
            }
        }
        bufferedEnd = currentSize;
        bufferedPosition = currentOffset;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        if (playbackListeners != null) {
            for (PlaybackListener listener : playbackListeners) {
                listener.onVideoSizeChanged2(width, height, sar_num, sar_den);
            }
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.i("TEST", "IMediaPlayer onError");
        try {
            int pos = getCurrentPosition();

            if (pos == 0) {

                initMediaPlayer(true);
                localFile = false;
                singleLoop = false;
                downloadTask = null;
                setCurrentItem(currentItem);
            } else {
                // Example: an error at 5000 ms seeks to 2000, and one at 1200 ms seeks to 0.
                // seekTo does nothing while paused.
                seekTo(pos - 3000 < 0 ? 0 : pos - 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            playNext(false);
        }
        return true;
    }

    /**
     * Centered custom toast with duration 3000, lifted by 100 dp.
     */
    private void showTrafficTip() {
        Toast toast = AppToast.makeCustomToast(getApplicationContext(), R.string.net_traffic_play_tips, 3000);
        toast.setGravity(Gravity.CENTER, 0, DensityUtils.dp2px(-100.0F));
        toast.show();
    }




    /**
     * Gets song download progress from onDownloadProgress, including the zeroed call made by the
     * buffering callback, and lyric download results from onDownloadFinished.
     */
    public interface ProgressListener {
        public void onProgressChanged2(long downloadId, long currentOffset, long currentSize, String result);

        public void onDownloadFinished(long downloadId, boolean success);
    }

    /**
     * Gets item events from the three notify methods and pause state from applyPause, onPrepared
     * and updatePlayback. Positions come from progress ticks; completion, stop and video size come
     * from the player callbacks and stopPlayback.
     */
    public interface PlaybackListener {
        public void onVideoSizeChanged2(int width, int height, int sar_num, int sar_den);

        public void onItemSelected(SongFriendsCircleItem item);

        public void onItemStarted(SongFriendsCircleItem item);

        public void onPauseChanged(boolean pause);

        public void onItemChanged(SongFriendsCircleItem item);

        public void onPositionChanged(int progress);

        public void onCompletion2();

        public void onStop2();
    }

}
