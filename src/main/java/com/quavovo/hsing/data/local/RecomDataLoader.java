package com.quavovo.hsing.data.local;

import android.os.Handler;
import android.os.Looper;

import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.DownloadTaskManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Reads the songs on the device (downloaded ones, then those still downloading with their
 * progress) off the main thread and hands them to the screen on the main thread.
 */
public class RecomDataLoader {
    private final WeakReference<RecomDataCallback> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RecomDataLoader(RecomDataCallback callback) {
        this.callback = new WeakReference<>(callback);
    }

    public void loadSongs(final boolean bgm, final int dataType) {
        ThreadManager.getInstance().executeShort(() -> {
            final ArrayList<Song> songs = new ArrayList<>(AccompanimentManager.getInstance().getLocalSongs(bgm));
            songs.addAll(DownloadTaskManager.getInstance().getDownloadingSongs());
            mainHandler.post(() -> {
                RecomDataCallback target = callback.get();
                if (target != null) {
                    target.onSongsLoaded(songs, dataType);
                }
            });
        });
    }
}
