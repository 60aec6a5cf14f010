package com.quavovo.hsing.utils.init.task;

import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;

/**
 * Start-up work that need not hold up the first screen, run once on its own thread: the app's
 * working folders (accompaniments, works, recordings) are made ready.
 */
public class InitTaskManager {
    private static final InitTaskManager instance = new InitTaskManager();
    private boolean started;

    public static InitTaskManager getInstance() {
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        new Thread(() -> {
            for (String dir : new String[]{AppUrls.rootDirPath, AppUrls.baseDir, AppUrls.tempDir, AppUrls.secondaryDir, AppUrls.songDir}) {
                File folder = new File(dir);
                if (!folder.exists() && !folder.mkdirs()) {
                    LogUtil.warn("InitTaskManager", "cannot create " + dir);
                }
            }
        }, "init-task").start();
    }
}
