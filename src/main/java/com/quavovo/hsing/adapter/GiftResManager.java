/*
 * Caches gift preview resources in the preview storage folder and plays their frames into an
 * ImageView. downloadResource fetches a .zip whose file name is built from the resource id.
 * hasCachedResource and getCachedFile look for a folder entry whose name matches that id.
 * showPreview finds that entry's preview subfolder, sorts its files and hands them to the shared
 * PreviewPlayer, which plays on one target view at a time. stopPreview and stopAllPreviews clear
 * that target.
 */
package com.quavovo.hsing.adapter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quavovo.hsing.download.DownloadManager;
import com.quavovo.hsing.download.DownloadTask;
import com.quavovo.hsing.download.listener.DownloadListener;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.utils.StorageUtil;

import java.io.File;
import java.util.Arrays;

public class GiftResManager {
    // Cached resource folders are named with this prefix followed by the resource id
    private static final String files_prefix = "pg_";
    private static GiftResManager instance;

    /**
     * Created lazily with double-checked locking; later calls return the same instance.
     */
    public static GiftResManager getInstance() {
        if (instance == null) {
            synchronized (GiftResManager.class) {
                if (instance == null) {
                    instance = new GiftResManager();
                }
            }
        }
        return instance;
    }

    /**
     * One shared player: starting on a new view cancels the previous frame thread and the pending
     * messages of the previous handler.
     */
    static class PreviewPlayer {
        ImageView target;
        boolean playing;
        private PreviewFrameThread frameThread;
        Handler handler;

        private PreviewPlayer() {
        }

        private static PreviewPlayer sInstance;

        public static PreviewPlayer getInstance() {
            if (sInstance == null) {
                synchronized (PreviewPlayer.class) {
                    if (sInstance == null) {
                        sInstance = new PreviewPlayer();
                    }
                }
            }
            return sInstance;
        }

        public void startPlayback(ImageView target, final File[] previewFiles) {
            if (target == null || target == this.target) {
                // no target, or already playing on this one
                return;
            }
            if (frameThread != null) {
                // stop the previous frame thread
                frameThread.cancelled = true;
            }
            if (handler != null) {
                // reset handler
                handler.removeCallbacksAndMessages(null);
            }
            // A repeat call for the current target has already returned above, so playback on that
            // view is not restarted.
            this.target = target;
            playing = true;
            // Each playback gets a new main-looper Handler; the old handler's queue was emptied
            // above.
            handler = new Handler(Looper.getMainLooper(), new BitmapMessageHandler(this));
            frameThread = new FileSendThread(this, previewFiles);
            ThreadManager.getInstance().executeShort(frameThread);
        }

        /**
         * State is cleared only when the given view is the one playing, so stopping any other view
         * does nothing.
         */
        public void stopIfTarget(ImageView target) {
            if (target == this.target) {
                this.target = null;
                playing = false;
            }
        }

        public void stopPlayback() {
            this.target = null;
            playing = false;
        }

        class PreviewFrameThread extends Thread {
            public boolean cancelled = false;
        }
    }

    public void postTask(String url) {
        ThreadManager.getInstance().executeShort(new GiftResRequestTask(this, url));
    }

    /**
     * Scans the preview folder for an entry matching resId; a missing, empty or unreadable folder
     * gives false.
     */
    public boolean hasCachedResource(int resId) {
        File downloadDir = new File(StorageUtil.getPreviewResDir());
        File[] files = downloadDir.listFiles();
        if (files != null && files.length != 0) {
            for (File file : files) {
                if (isResourceFolder(file.getName(), resId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showPreview(FriendsSongMenuGiftItem resInfo, ImageView view) {
        if (TextUtils.isEmpty(resInfo.preview_url)) {
            return;
        }
        // Returns early unless a matching cached entry exists and holds a non-empty preview
        // subfolder.
        if (!getInstance().hasCachedResource(resInfo.mId)) {
            return;
        }
        int resId = resInfo.mId;
        File fileDir = getInstance().getCachedFile(resId);
        if (fileDir == null) {
            return;
        }

        File downloadDir = new File(fileDir.getAbsolutePath() + "/preview");
        File[] files = downloadDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        // Orders the frame files with PreviewFileComparator before playback, because listFiles
        // returns files in no defined order.
        Arrays.sort(files, new PreviewFileComparator(this));

        PreviewPlayer.getInstance().startPlayback(view, files);
    }

    /**
     * Example: a URL ending in /gift.zip with resId 7 gives the file name pg_7gift.zip in the
     * preview folder, which is created if it is absent. A last segment that does not end in .zip
     * yields null.
     */
    private GiftResInfo buildResInfo(String resourceUrl, int resId) {
        GiftResInfo resInfo = new GiftResInfo();
        String[] parts = resourceUrl.split("/");
        if (parts[parts.length - 1].endsWith(".zip")) {
            resInfo.setFileName(files_prefix + resId + parts[parts.length - 1]);
            resInfo.setResId(resId);
            File path = new File(StorageUtil.getPreviewResDir());
            if (!path.exists()) path.mkdirs();
            resInfo.setPath(path.getAbsolutePath());
            resInfo.setUrl(resourceUrl);
            return resInfo;
        } else {
            return null;
        }
    }

    public void stopPreview(ImageView view) {
        PreviewPlayer.getInstance().stopIfTarget(view);
    }

    public void stopAllPreviews() {
        PreviewPlayer.getInstance().stopPlayback();
    }

    /**
     * Builds the download task into the preview folder under the name from buildResInfo. The
     * callback is set before start, so it is registered before the download begins.
     */
    public void downloadResource(String resourceUrl, int resId) {
        DownloadListener listener = new DownloadListener(resourceUrl);
        GiftResInfo resInfo = buildResInfo(resourceUrl, resId);
        DownloadTask task = DownloadManager.createTask(
                resourceUrl,
                listener,
                StorageUtil.getPreviewResDir(),
                resInfo.getFileName(),
                resourceUrl
        );
        task.prepare();
        task.setCallback(new DownloadCallback(this, resourceUrl));
        task.start();
    }

    /**
     * Returns the first matching entry in listFiles order, or null when nothing matches or the
     * folder is empty or unreadable.
     */
    public File getCachedFile(int resId) {
        File downloadDir = new File(StorageUtil.getPreviewResDir());
        File[] files = downloadDir.listFiles();
        if (files == null || files.length == 0) return null;
        for (File file : files) {
            if (isResourceFolder(file.getName(), resId)) {
                return file;
            }
        }
        return null;
    }

    /**
     * Example for resId 12 (prefix pg_12): pg_12 and pg_12a match. pg_123 is rejected because the
     * next character is a digit, so id 123 is not taken for 12. pg_12gift.zip is rejected because
     * it contains a dot.
     */
    private static boolean isResourceFolder(String name, int resId) {
        String prefix = files_prefix + resId;
        return name.startsWith(prefix) && !name.contains(".")
                && (name.length() == prefix.length() || !Character.isDigit(name.charAt(prefix.length())));
    }

}
