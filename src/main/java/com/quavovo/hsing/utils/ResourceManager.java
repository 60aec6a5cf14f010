/*
 * Finds animation effect assets kept in one folder per effect id under StorageUtil.getSvgaDir(),
 * and fetches them when they are absent. resolveResource looks in the id's folder and either
 * returns an AnimInfo for the first asset it finds, or starts a download or background unzip and
 * returns null. Both of those run asynchronously, so a caller only gets a result by calling
 * resolveResource again after they finish. hasResource is a separate presence check over the svga
 * and bundle subfolders.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.download.DownloadManager;
import com.quavovo.hsing.download.DownloadTask;
import com.quavovo.hsing.download.listener.DownloadListener;

import java.io.File;

public class ResourceManager {
    private static ResourceManager instance;

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static ResourceManager getInstance() {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Checks the svga subfolder, then bundle, for a file whose name contains the matching
     * extension. For id 12, a file a.svga under getSvgaDir() + 12/svga returns true.
     */
    public boolean hasResource(int guestRoomEffectId) {
        String[] extensions = new String[]{"svga", "bundle"};
        for (String ext : extensions) {
            File dir = new File(StorageUtil.getSvgaDir() + guestRoomEffectId + "/" + ext);
            File[] files = dir.listFiles();
            // listFiles gives null for a missing folder, so an absent subfolder is skipped instead
            // of failing.
            if (files == null || files.length == 0) {
                continue;
            }
            for (File f : files) {
                if (f.getName().contains("." + ext)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void unzipAsync(String path, String savePath) {
        ThreadManager.getInstance().executeShort(new UnzipTask(this, path, savePath));
    }

    public void downloadResource(String url, int guestRoomEffectId) {
        // Saves into the effect id's folder, the same folder resolveResource lists, with a retry
        // count of 3.
        DownloadTask task = DownloadManager.createTask(url, new DownloadListener(url),
                StorageUtil.getSvgaDir() + guestRoomEffectId, "", url);
        task.setRetryCount(3);
        task.prepare();
        task.setListener(new HsingDownloadListener(this, url, guestRoomEffectId));
        task.start();
    }

    /**
     * Returns null whenever the asset is not usable yet; every such path first starts either a
     * download or an unzip.
     */
    public AnimController.AnimInfo resolveResource(int guestRoomEffectId, String url) {
        if (guestRoomEffectId == 140) {
            System.out.println("" + guestRoomEffectId);
        }
        File dir = new File(StorageUtil.getSvgaDir() + guestRoomEffectId);
        File[] files = StorageUtil.listVisibleFiles(dir);
        if (files == null || files.length == 0) {
            downloadResource(url, guestRoomEffectId);
            return null;
        }

        boolean needDownload = false;
        // The first entry's name becomes the animation type. A first entry named svga that holds
        // x.svga yields type svga and the path of x.svga.
        String animType = files[0].getName();
        File[] assetFiles = StorageUtil.listVisibleFiles(files[0]);
        if (assetFiles == null || assetFiles.length == 0) {
            // A zip in the second entry suppresses the download; otherwise the first entry decides
            boolean firstMissing;
            if (files.length > 0 && files[0].getName().contains("zip")) {
                unzipAsync(files[0].getAbsolutePath(), StorageUtil.getSvgaDir() + guestRoomEffectId);
                firstMissing = false;
            } else {
                firstMissing = true;
            }
            if (files.length > 1 && files[1].getName().contains("zip")) {
                unzipAsync(files[1].getAbsolutePath(), StorageUtil.getSvgaDir() + guestRoomEffectId);
            } else {
                needDownload = firstMissing;
            }
            if (needDownload) {
                downloadResource(url, guestRoomEffectId);
            }
            return null;
        } else {
            AnimController.AnimInfo animInfo = new AnimController.AnimInfo();
            // Only the first visible child is used, and each pair (filePath/path, animType/type)
            // gets one value.
            animInfo.filePath = animInfo.path = assetFiles[0].getPath();
            animInfo.animType = animInfo.type = animType;
            animInfo.effectId = guestRoomEffectId;
            return animInfo;
        }
    }

}
