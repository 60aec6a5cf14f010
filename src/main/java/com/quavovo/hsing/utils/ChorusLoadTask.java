/*
 * Runnable that looks for a song's locally cached .hsing file and, if the file exists, passes its
 * path to AgoraRouter.notifySong. The flag it passes is true only when song.mChorusUid is 0.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.model.Song;

import java.io.File;

class ChorusLoadTask implements Runnable {

    final KRoomMicController chorusManager;
    final Song song;

    ChorusLoadTask(KRoomMicController chorusManager, Song song) {
        this.chorusManager = chorusManager;
        this.song = song;
    }

    @Override
    public void run() {
        // Locks the KRoomMicController class object, so this runs one at a time with any other
        // code that synchronizes on that class.
        synchronized (KRoomMicController.class) {
            String path = null;
            // Songs with an original track use the "orig_" prefixed name. For example, song id 12
            // gives baseDir + "orig_12.hsing"; otherwise the name is baseDir + "12.hsing".
            if (song.hasOrig()) {
                path = AppUrls.baseDir + "orig_" + song.getSongId() + ".hsing";
            } else {
                path = AppUrls.baseDir + song.getSongId() + ".hsing";
            }
            File file = new File(path);
            // A missing file is skipped silently, and notifySong is not called.
            if (file.exists()) {
                AgoraRouter.getInstance().notifySong(file.getPath(), song.mChorusUid == 0);
            }
        }
    }
}
