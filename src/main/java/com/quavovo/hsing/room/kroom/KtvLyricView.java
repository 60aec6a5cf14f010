/*
 * Karaoke lyric panel that wraps a LyricView and drives its LyricDrawer. loadLyric looks up the
 * song's lyric path in the shared lyric cache and loads it, choosing the drawer method by the
 * song's chorus flag. updateProgress redraws and moves the highlighted line. The view listens to
 * the cache only while it is attached to a window. currentItem is the shared state: loadLyric sets
 * it, and both onAttachedToWindow and onLyricReady reload from it.
 */
package com.quavovo.hsing.room.kroom;

import JNI.pack.KMicJNI;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.room.kroom.chat.LyricDownloadCache;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.views.LyricView;
import com.quavovo.hsing.views.LyricDrawer;

import java.io.File;

/**
 * 类名：KtvLyricView
 * 歌词显示
 */

public class KtvLyricView extends FrameLayout implements LyricDownloadCache.LyricCacheListener {

    /**
     * Converted to pixels once, when the class loads.
     */
    private static final float TEXT_SIZE = DimenUtil.dpToPx(17f);

    private LyricView lyricView;
    private LyricDrawer drawer;
    private KMicItem currentItem;
    /**
     * 0 selects line mode and 1 selects word mode; any other value leaves the drawer's mode
     * unchanged.
     */
    private int showType;

    public KtvLyricView(@NonNull Context context) {
        this(context, null);
    }

    public KtvLyricView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KtvLyricView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Sets drawer defaults: line mode, no scale, the shared scroll offset and the line at time 0.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_ktv_lyric_view, this, true);

        lyricView = findViewById(R.id.lyric_view);
        drawer = lyricView.getDrawer();
        drawer.setHighlightColor(Color.parseColor("#FFCC55"));
        drawer.setWordMode(false);
        drawer.setVisibleRange(0, 1);

        drawer.setScale(0f);
        drawer.setScrollOffset(DimenUtil.getScrollOffset());
        drawer.findLineIndex(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloading here picks up a lyric that became ready while the view was detached and not
        // listening.
        RoomModuleHub.getLyricCache().addListener(this);
        if (currentItem != null) {
            loadLyric(currentItem);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This removal balances the addListener call in onAttachedToWindow.
        RoomModuleHub.getLyricCache().removeListener(this);
    }

    public void setFrom(int from) {
        // Only the value 1 turns on the mini layout; any other value turns it off.
        drawer.setMiniLayout(from == 1);
    }

    public void setPlayerCallback(LyricDrawer.MillisecondSource source) {
        drawer.setTimeSource(source);
    }

    public void setShowType(int type) {
        showType = type;
        switch (showType) {
            case 0:
                drawer.setWordMode(false);
                break;
            case 1:
                drawer.setWordMode(true);
                break;
        }
    }

    public void setMicItem(KMicItem mic) {
        loadLyric(mic);
    }

    public void loadLyric(KMicItem song) {
        // The item is stored before the checks, so a song whose lyric is not cached yet can still
        // be reloaded when onLyricReady reports its id.
        currentItem = song;
        if (song == null) {
            drawer.clearLyrics();
            return;
        }

        int songId = song.getSong();
        // step 1. 解析歌词URL
        String lyricUrl = song.getPropers().getLyricUrl();
        // step 2. 检查歌词URL是否为空
        if (TextUtils.isEmpty(lyricUrl)) {
            drawer.clearLyrics();
            return;
        }
        // step 3. 获取歌词本地存储地址
        String lyricCachePath = RoomModuleHub.getLyricCache().getLyricPath(songId, lyricUrl);
        // step 4. 检查歌词缓存文件地址
        if (TextUtils.isEmpty(lyricCachePath)) {
            // An empty path means there is no local location for this song and URL, so the panel
            // is cleared.
            drawer.clearLyrics();
            return;
        }
        // step 5. 检查歌词缓存
        boolean hasCache = RoomModuleHub.getLyricCache().hasLyric(new File(lyricCachePath));
        // A chorus value of 0 loads from the cache path; any other value calls loadLyricsAndCache,
        // which is given no path.
        if (song.getPropers().getChorus() == 0) {
            drawer.loadLyricsFromFile(songId, hasCache, TEXT_SIZE, lyricCachePath, 0);
        } else {
            drawer.loadLyricsAndCache(songId, hasCache, TEXT_SIZE, 0);
        }

        // After each load the drawer is reset to the line at time 0 and the scroll offset is
        // applied again.
        drawer.findLineIndex(0);
        drawer.setScrollOffset(DimenUtil.getScrollOffset());

        // saveLyrics is called only for non-chorus songs whose cache file already exists.
        if (hasCache && song.getPropers().getChorus() == 0) {
            drawer.saveLyrics();
        }
        lyricView.invalidate();
    }

    /**
     * Uses the item currently reported by KMicJNI rather than the currentItem field, and does not
     * change that field.
     */
    public void loadChorusLyric() {
        KMicItem currentItem = KMicJNI.getCurrentItem();
        if (currentItem == null) {
            return;
        }

        // The file name is the chorus lyric URL with every "/" replaced by "_", so "a/b/c.lrc"
        // becomes "a_b_c.lrc" inside the chorus directory.
        File lyricFile = new File(StorageUtil.getChrousAccDir(),
                currentItem.getPropers().getChorus_lyric_url().replaceAll("/", "_"));
        drawer.loadLyricsAndSave(currentItem.getSong(), true, TEXT_SIZE, lyricFile.getPath(), 0);

        drawer.findLineIndex(0);
        lyricView.invalidate();
    }

    /**
     * The view is redrawn on every call, but the line index moves only in line mode (showType 0 or
     * any value other than 1).
     */
    public void updateProgress(long currentTime) {
        lyricView.invalidate();
        if (showType == 1) {
            // 单字模式下不更新行进度
            return;
        }
        drawer.findLineIndex(currentTime);
    }

    @Override
    public void onLyricReady(int songId, String localPath) {
        // Events for other songs are ignored; a match reloads through the normal cache lookup.
        if (currentItem != null && currentItem.getSong() == songId) {
            loadLyric(currentItem);
        }
    }
}
