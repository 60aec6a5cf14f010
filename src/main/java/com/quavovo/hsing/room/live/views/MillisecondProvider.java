/*
 * Singleton lyric time source whose getMillisecond returns the value of getRole() on the shared
 * AgoraVideoController instance.
 */
package com.quavovo.hsing.room.live.views;

import com.quavovo.hsing.agora.engine.AgoraVideoController;
import com.quavovo.hsing.views.LyricDrawer;

final class MillisecondProvider implements LyricDrawer.MillisecondSource {
    public static final MillisecondProvider INSTANCE = new MillisecondProvider();

    MillisecondProvider() {
    }

    @Override
    public final long getMillisecond() {
        return AgoraVideoController.Companion.getInstance().getRole();
    }
}
