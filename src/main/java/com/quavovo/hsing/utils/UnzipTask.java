package com.quavovo.hsing.utils;

import com.quavovo.hsing.zip.ZipUtils;

import java.io.File;

class UnzipTask implements Runnable {

    final Object downloader;
    final String path;
    /** Where the archive is extracted; by default a folder named by the path without ".zip". */
    final String savePath;

    UnzipTask(GiftResLoader loader, String path) {
        downloader = loader;
        this.path = path;
        this.savePath = path.replace(".zip", "");
    }

    UnzipTask(ResourceManager manager, String path, String savePath) {
        downloader = manager;
        this.path = path;
        this.savePath = savePath;
    }

    @Override
    public void run() {
        try {
            // The archive is deleted only after extraction succeeds.
            ZipUtils.unzip(path, savePath);
            File zipFile = new File(path);
            if (zipFile.exists()) {
                zipFile.delete();
            }
        } catch (Exception e) {
            LogUtil.error("資源下載", path + " 解壓失敗");
            e.printStackTrace();
        } finally {
            // The ".temp" file is removed whether or not extraction succeeded.
            File tempFile = new File(path + ".temp");
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }
}
