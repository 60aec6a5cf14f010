package com.quavovo.hsing.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * LiveShowLayout's player thread: 0 releases the video and ends the thread's loop; 2, 3 (with the
 * stream url in obj) and 4 are handed to the layout's main-thread handler (LiveShowHandler), which
 * stops, starts and hides the video.
 */
final class LooperThreadHandler extends Handler {
    final LiveShowLayout.LooperThread thread;

    LooperThreadHandler(LiveShowLayout.LooperThread thread) {
        super();
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (thread.videoView != null) {
                    synchronized (thread.videoView) {
                        thread.videoView.stopPlayback();
                        thread.videoView.release(true);
                        thread.videoView = null;
                    }
                }
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
                break;
            case 2:
            case 3:
            case 4:
                if (thread.callbackHandler != null) {
                    Message.obtain(thread.callbackHandler, msg.what, msg.obj).sendToTarget();
                }
                break;
            default:
                break;
        }
    }
}
