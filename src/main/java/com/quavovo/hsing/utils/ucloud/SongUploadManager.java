package com.quavovo.hsing.utils.ucloud;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.MySong;

/**
 * The cloud upload of works other than MVs. It runs the same multipart flow as UploadManager (the
 * grant of GetUploadMvToken, the parts, CompleteUploadMv) with the same progress and result events.
 */
public class SongUploadManager {
    private static final SongUploadManager instance = new SongUploadManager();

    public static SongUploadManager getInstance() {
        return instance;
    }

    public void setUploadItems(EventBus.BusEvent progressItem, EventBus.BusEvent resultItem) {
        UploadManager.getInstance().setUploadItems(progressItem, resultItem);
    }

    public void uploadFile(MySong song, String desc, int syncFamily) {
        UploadManager.getInstance().uploadFile(song, desc, syncFamily, "", false);
    }
}
