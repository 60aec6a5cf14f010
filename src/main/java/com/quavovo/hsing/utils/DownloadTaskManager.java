/*
 * Queues each song as a Task that fetches its files one after another, and starts tasks in the
 * order they were queued while fewer than MAX_TASKS are running. Each file's download is tagged
 * with a fresh id, and a task reacts only to callbacks carrying its current id. When a file
 * finishes, the task moves on to the next one. The last success or any failure calls finish, which
 * drops the task, sets the song's state, tells the listeners and lets startWaiting fill the freed
 * slot. The tasks map is guarded by the manager's lock; the listener list is copy-on-write, so
 * callbacks iterate it without locking.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.event.SongListener;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.http.DownloadCallbacks;
import com.quavovo.hsing.utils.http.DownloadManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads the files of accompaniments: the accompaniment "<id>.hsing" (and "orig_<id>.hsing"
 * with the original vocal) and the lyric "<id>" into AppUrls.baseDir, the scoring file
 * "<id>.hsk" into the hsk folder. At most five songs download at once, later ones wait. The
 * listeners hear the progress of each song (0-100) and its end; a downloaded song is kept in
 * AccompanimentManager with download state 1.
 */
public class DownloadTaskManager {
    private static final int MAX_TASKS = 5;
    private static final DownloadTaskManager instance = new DownloadTaskManager();
    /**
     * Source of the per-file download ids: incrementAndGet gives each file a value no earlier file
     * had, which the currentId checks rely on.
     */
    private static final AtomicLong nextId = new AtomicLong(1L << 40);

    private final CopyOnWriteArrayList<SongListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by song id, so a song has at most one task, running or waiting, until finish or
     * removeTask removes it; insertion order decides which waiting task startWaiting starts first.
     */
    private final LinkedHashMap<Integer, Task> tasks = new LinkedHashMap<>();

    public static DownloadTaskManager getInstance() {
        return instance;
    }

    private final class Task implements DownloadCallbacks.DownloadListener {
        final Song song;
        /**
         * Each entry is {url, file name, directory}; the accompaniment is always added first, so
         * index 0 always exists.
         */
        final ArrayList<String[]> files = new ArrayList<>();
        /**
         * Position of the file now downloading; it reaches files.size() once every file is done.
         */
        int index;
        /**
         * Id of the file download in flight, compared with callback ids and used by removeTask to
         * cancel.
         */
        long currentId;
        /**
         * Set once by startWaiting; a started task counts against MAX_TASKS until it leaves the
         * map.
         */
        boolean started;

        Task(Song song) {
            this.song = song;
            String id = String.valueOf(song.getSongId());
            files.add(new String[]{song.songUrl, id + ".hsing", AppUrls.baseDir});
            if (song.hasOrig()) {
                files.add(new String[]{song.music_orig, "orig_" + id + ".hsing", AppUrls.baseDir});
            }
            if (!TextUtils.isEmpty(song.lyricUrl)) {
                files.add(new String[]{song.lyricUrl, id, AppUrls.baseDir});
            }
            if (!TextUtils.isEmpty(song.score_file)) {
                files.add(new String[]{song.score_file, id + ".hsk", StorageUtil.getHskDir()});
            }
        }

        /**
         * A new id per file means callbacks still arriving for an earlier file are ignored.
         */
        void next() {
            String[] file = files.get(index);
            currentId = nextId.incrementAndGet();
            DownloadManager.getInstance().download(file[0], currentId, file[1], file[2], this, true, false, null, false);
        }

        @Override
        public void onDownloadProgress(long id, long downloaded, long total, String path) {
            // A zero or unknown total would divide by zero below, so such reports are skipped.
            if (id != currentId || total <= 0) {
                return;
            }
            // Each file is an equal share of the song's 0-100: with 3 files, index 1 and 50 of 100
            // bytes done, (100 + 50) / 3 = 50.
            int progress = (int) ((index * 100 + downloaded * 100 / total) / files.size());
            song.setDownloadProgress(progress);
            for (SongListener listener : listeners) {
                listener.onSongChanged(song.getSongId(), progress);
            }
        }

        @Override
        public void onDownloadFinished(long id, int status, long size, String path) {
            if (id != currentId) {
                return;
            }
            // A non-zero status ends the whole song as failed, and the files after this one are
            // not fetched.
            if (status != 0) {
                finish(this, false);
                return;
            }
            index++;
            if (index < files.size()) {
                next();
            } else {
                finish(this, true);
            }
        }
    }

    public void addListener(SongListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(SongListener listener) {
        listeners.remove(listener);
    }

    /** Queues the song's download; a song already queued or downloading is left as it is. */
    public synchronized void download(Song song) {
        // Duplicates are dropped by song id, and a song without an accompaniment url is never
        // queued.
        if (song == null || tasks.containsKey(song.getSongId()) || TextUtils.isEmpty(song.songUrl)) {
            return;
        }
        // State 2 marks the song as queued or downloading until finish sets 1 or 0.
        song.setDownloadState(2);
        song.setDownloadProgress(0);
        tasks.put(song.getSongId(), new Task(song));
        startWaiting();
    }

    public void startDownload(Song song) {
        download(song);
    }

    private synchronized void startWaiting() {
        // Counts the started tasks first, then starts unstarted ones in map order until MAX_TASKS
        // are running; with 5 already running nothing starts.
        int running = 0;
        for (Task task : tasks.values()) {
            if (task.started) {
                running++;
            }
        }
        for (Task task : tasks.values()) {
            if (running >= MAX_TASKS) {
                break;
            }
            if (!task.started) {
                task.started = true;
                running++;
                task.next();
            }
        }
    }

    private void finish(Task task, boolean success) {
        // Only the map removal takes the lock; the song updates and listener calls below run
        // outside it.
        synchronized (this) {
            tasks.remove(task.song.getSongId());
        }
        Song song = task.song;
        if (success) {
            song.setDownloadState(1);
            song.setDownloadProgress(100);
            AccompanimentManager.getInstance().saveSong(song);
        } else {
            // A failed song goes back to state 0 and progress 0, and since its task is gone,
            // download accepts it again.
            song.setDownloadState(0);
            song.setDownloadProgress(0);
        }
        for (SongListener listener : listeners) {
            listener.onSongSelected(song, success);
        }
        // Fills the slot this task held with the next waiting task.
        startWaiting();
    }

    /** Stops and forgets the song's download. */
    public synchronized void removeTask(Song song) {
        // Removing the task frees its slot, so the startWaiting call below can start a waiting
        // one.
        Task task = tasks.remove(song.getSongId());
        if (task != null) {
            // Only the file in flight is cancelled; the task's later files start only from
            // onDownloadFinished, so none of them begin.
            DownloadManager.getInstance().cancel(task.currentId);
            startWaiting();
        }
    }

    /** The songs queued or downloading, with their state and progress. */
    public synchronized ArrayList<Song> getDownloadingSongs() {
        // A new list in queue order: changing it leaves the tasks alone, though the Song objects
        // are the ones the tasks keep updating.
        ArrayList<Song> songs = new ArrayList<>();
        for (Task task : tasks.values()) {
            songs.add(task.song);
        }
        return songs;
    }

    public ArrayList<Song> getTaskSongs() {
        return getDownloadingSongs();
    }

    public ArrayList<Song> getDownloadList() {
        return getDownloadingSongs();
    }

    public ArrayList<Song> getDownloadSongs() {
        return getDownloadingSongs();
    }
}
