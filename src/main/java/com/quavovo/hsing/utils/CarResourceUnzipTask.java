/*
 * Runnable that extracts a car archive into the target folder. The archive is deleted only after
 * extraction returns, and any exception is logged.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.zip.ZipUtils;

import java.io.File;

/**
 * Unpacks a downloaded car archive into its resource directory and deletes the archive.
 */
class CarResourceUnzipTask implements Runnable {
    final ActiveCarManager manager;
    final String zipPath;
    final String targetDir;

    CarResourceUnzipTask(ActiveCarManager manager, String zipPath, String targetDir) {
        this.manager = manager;
        this.zipPath = zipPath;
        this.targetDir = targetDir;
    }

    @Override
    public void run() {
        try {
            ZipUtils.unzip(zipPath, targetDir);
            File zip = new File(zipPath);
            if (zip.exists()) {
                zip.delete();
            }
        } catch (Exception e) {
            // A failed extraction leaves the archive on disk.
            LogUtil.error("ActiveCarManager", zipPath + " unzip failed: " + e);
        }
    }
}
