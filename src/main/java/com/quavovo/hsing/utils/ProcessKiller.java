/*
 * Reports the process end to the analytics agent first, since nothing runs after killProcess is
 * called on the app's own pid.
 */
package com.quavovo.hsing.utils;

import android.os.Process;

import com.umeng.analytics.MobclickAgent;
import com.quavovo.hsing.HSingApplication;

final class ProcessKiller implements Runnable {
    @Override
    public void run() {
        MobclickAgent.onKillProcess(HSingApplication.getInstance());
        Process.killProcess(Process.myPid());
    }
}
