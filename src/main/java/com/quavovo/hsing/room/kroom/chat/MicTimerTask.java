/*
 * Timer task that reports a mic's progress to its MicQueue on the queue's main handler. For the
 * local user's mic both values come from AgoraRouter; otherwise it reports getTimeLong × 1000 and
 * the queue's progress counter, which each run then raises by 40.
 */
package com.quavovo.hsing.room.kroom.chat;

import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.model.KMicItem;

import java.util.TimerTask;

class MicTimerTask extends TimerTask {

    final MicQueue outer;
    final KMicItem mic;

    MicTimerTask(MicQueue micQueue, final KMicItem mic) {
        super();
        outer = micQueue;
        this.mic = mic;
    }

    @Override
    public void run() {
        long dp = mic.isMyMic() ? AgoraRouter.getInstance().getPlaybackPosition() : (mic.getTimeLong() * 1000);
        long total = mic.isMyMic() ? AgoraRouter.getInstance().getElapsedTime() : outer.progress;
        // total is captured before the increment below, so the value posted is the one from before
        // this run.
        outer.mainHandler.post(() -> outer.notifyProgress(dp, total));
        outer.progress += 40L;
    }
}
