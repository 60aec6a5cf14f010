package com.quavovo.hsing.adapter;

import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.zip.ZipUtils;

import java.io.File;

/**
 * A gift preview zip has been downloaded (path): it is unpacked into the folder of the same name
 * without ".zip" (pg_&lt;id&gt;, which hasCachedResource looks for) and the zip is deleted.
 */
final class GiftResRequestTask implements Runnable {
    final GiftResManager manager;
    final String path;

    GiftResRequestTask(GiftResManager manager, String path) {
        this.manager = manager;
        this.path = path;
    }

    @Override
    public void run() {
        if (path == null) {
            return;
        }
        File zip = new File(path);
        if (!zip.exists()) {
            return;
        }
        String target = path.endsWith(".zip") ? path.substring(0, path.length() - 4) : path + "_res";
        try {
            ZipUtils.unzip(path, target);
            if (!zip.delete()) {
                LogUtil.error("GiftResRequestTask", "could not delete " + path);
            }
        } catch (Exception e) {
            LogUtil.error("GiftResRequestTask", "unzip " + path + " failed: " + e.getMessage());
        }
    }
}
