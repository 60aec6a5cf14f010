package com.quavovo.hsing.utils;

import com.quavovo.hsing.zip.ZipUtils;

import java.io.File;

class UnzipTask implements Runnable {

    final GiftResLoader downloader;
    final String path;

    UnzipTask(GiftResLoader loader, String path) {
        downloader = loader;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            // Extracts into a folder named by the path without ".zip". The archive is deleted only
            // after extraction succeeds.
            ZipUtils.unzip(path, path.replace(".zip", ""));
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
