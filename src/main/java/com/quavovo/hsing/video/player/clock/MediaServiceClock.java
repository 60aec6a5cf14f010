/*
 * Clock that reads position and duration from the application's media service, looking the service
 * up again on each call.
 */
package com.quavovo.hsing.video.player.clock;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.service.MediaService;

public final class MediaServiceClock implements Clock {
    @Override
    public void pause() {

    }

    @Override
    public long getCurrentTime() {
        HSingApplication app = HSingApplication.getContext();
        MediaService service = app.getMediaService();
        if (service != null) {
            return service.getCurrentPosition();
        }
        // With no service, position and duration both read 0. The render loop then sees time >=
        // duration and seeks back to 0, and it pauses unless looping is on.
        return 0;
    }

    @Override
    public long getDuration() {
        HSingApplication app = HSingApplication.getContext();
        MediaService service = app.getMediaService();
        if (service != null) {
            return service.getDuration(false, false);
        }
        return 0;
    }

    @Override
    public void play() {

    }

    @Override
    public void seekTo(long time) {

    }
}
