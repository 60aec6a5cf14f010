/*
 * Handles messages for a LiveShowLayout.LooperThread host and its video view. Message 0 tears the
 * view down for good and quits the looper. Message 4 stops and releases the player but keeps the
 * reference, then reports 4 to the host's callbackHandler. Message 3 forwards msg.obj to
 * callbackHandler as message 3. Any other code is ignored.
 */
package com.quavovo.hsing.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavovo.hsing.utils.LogUtil;

class LiveShowHandler2 extends Handler {
    final LiveShowLayout.LooperThread host;
    LiveShowHandler2(LiveShowLayout.LooperThread looperThread) {
        host= looperThread;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                LogUtil.debug("=========LiveShowLayout=======", "ijkview 开始释放");
                synchronized (host.videoView) {
                    if (host.videoView != null) {
                        host.videoView.setOnPreparedListener(null);
                        host.videoView.setOnErrorListener(null);
                        host.videoView.stopPlay();
                        host.videoView.release(true);
                        host.videoView.reset();
                        host.videoView = null;
                    }
                    // Quitting the looper of the thread running this handler ends its message
                    // loop, so messages queued after 0 are never handled.
                    Looper.myLooper().quit();

                }
                LogUtil.debug("=========LiveShowLayout=======", "ijkview 释放完成");
                break;
            case 4://发送延时释放消息
                if (host.videoView != null) {
                    host.videoView.stopPlay();
                    host.videoView.release(true);
                    host.videoView.reset();

                    if (host.callbackHandler != null) {
                        host.callbackHandler.sendEmptyMessage(4);
                    }
                }
                break;
            case 3:
                if (host.callbackHandler != null) {
                    Message.obtain(host.callbackHandler, 3, msg.obj).sendToTarget();
                }
                break;
        }
    }
}
