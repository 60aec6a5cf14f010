/*
 * Singleton giving the live_snapshot folder inside the app cache directory; the path is computed
 * once at class load, so the application context must exist by then, and nothing here creates the
 * folder.
 */
package com.quavovo.hsing.room.live;

import android.app.Application;

import com.quavovo.hsing.HSingApplication;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class LiveSnapshotDir {
    public static final LiveSnapshotDir INSTANCE = new LiveSnapshotDir();

    private static final File dir;

    static {
        Application application = HSingApplication.getContext();
        Intrinsics.checkNotNullExpressionValue(application, "HSingApplication.getContext()");
        File file = application.getCacheDir();
        Intrinsics.checkNotNullExpressionValue(file, "HSingApplication.getContext().cacheDir");
        dir = new File(file.getAbsolutePath(), "live_snapshot");
    }

    private LiveSnapshotDir() {}

    public final File getDir() {
        return dir;
    }
}
