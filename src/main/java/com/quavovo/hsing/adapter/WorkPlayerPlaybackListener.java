/*
 * Connects MediaService callbacks to the SongFriendsWorkAdapter given at construction, so that a
 * finished download reaches whichever row is playing at that moment.
 */
package com.quavovo.hsing.adapter;

import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.views.WorkPlayerLayout;

// Ignores progress updates; on a successful callback the playing item's
// player layout is refreshed.
public final class WorkPlayerPlaybackListener implements MediaService.ProgressListener {
    final SongFriendsWorkAdapter host;
    WorkPlayerPlaybackListener(SongFriendsWorkAdapter adapter) { host=adapter; }
    @Override
    public void onProgressChanged2(long now, long total, long percent, String url) {
    }
    @Override
    public void onDownloadFinished(long sid, boolean success) {
        if (success) {
            // The playing row is fetched when the callback fires; if there is none, or it has no
            // player layout, nothing happens.
            SongFriendsWorkAdapter.WorkHolder working = SongFriendsWorkAdapter.getPlayingHolder(host);
            if (working != null) {
                WorkPlayerLayout playerLayout = working.getPlayerLayout();
                if (playerLayout != null)
                    playerLayout.loadLyrics();
            }
        }
    }
}
