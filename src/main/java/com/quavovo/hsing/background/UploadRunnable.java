/*
 * Holds the arguments of one SongUploader.startUpload call. run passes them to uploadSong when
 * ThreadManager.executeLong runs this task. The fields are final, so the task always uploads with
 * the values captured at startUpload time.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.model.MySong;

class UploadRunnable implements Runnable {
    UploadRunnable(SongUploader owner, MySong song, String desc, int syncFamily, String topic, boolean skipSongFile) {
        this.owner = owner;
        this.song = song;
        this.desc = desc;
        this.syncFamily = syncFamily;
        this.topic = topic;
        this.skipSongFile = skipSongFile;
    }

    final SongUploader owner;
    final MySong song;
    final String desc;
    final int syncFamily;
    final String topic;
    final boolean skipSongFile;

    @Override
    public void run() {
        owner.uploadSong(song, desc, syncFamily, topic, skipSongFile);
    }
}
