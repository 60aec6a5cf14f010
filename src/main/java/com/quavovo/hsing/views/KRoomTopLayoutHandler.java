/*
 * Handles messages on the layout's LooperThread, which holds the video view. what 0 tears the view
 * down and quits this looper, what 3 passes its payload to the UI handler, and what 4 stops,
 * releases and resets the view and then signals the UI handler.
 */
package com.quavovo.hsing.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavovo.hsing.utils.LogUtil;

class KRoomTopLayoutHandler extends Handler {
    final KRoomTopLayout.LooperThread holder;

    KRoomTopLayoutHandler(KRoomTopLayout.LooperThread holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case 0: {
                LogUtil.debug("=========KroomTopLayout=======", "ijkview \u5f00\u59cb\u91ca\u653e");
                if(this.holder.videoView != null) {
                    // The null check is repeated inside the lock in case the reference was cleared
                    // between the first check and taking the lock.
                    synchronized(this.holder.videoView) {
                        if(this.holder.videoView != null) {
                            this.holder.videoView.setOnPreparedListener(null);
                            this.holder.videoView.setOnErrorListener(null);
                            this.holder.videoView.stopPlayback();
                            this.holder.videoView.release(true);
                            this.holder.videoView.reset();
                            this.holder.videoView = null;
                        }

                        // Once the looper quits, this handler gets no more messages, and this runs
                        // only if the view was non-null at the outer check.
                        Looper.myLooper().quit();
                    }
                }

                LogUtil.debug("=========KroomTopLayout=======", "ijkview \u91ca\u653e\u5b8c\u6210");
                return;
            }
            case 3: {
                if(this.holder.uiHandler != null) {
                    // Message.obtain takes a message from the pool and sends the same what and obj
                    // on to the UI handler.
                    Message.obtain(this.holder.uiHandler, 3, msg.obj).sendToTarget();
                }

                return;
            }
            case 4: {
                if(this.holder.videoView != null) {
                    this.holder.videoView.stopPlayback();
                    // Unlike case 0, this keeps the reference and the listeners set and leaves the
                    // looper running.
                    this.holder.videoView.release(true);
                    this.holder.videoView.reset();
                    if(this.holder.uiHandler != null) {
                        this.holder.uiHandler.sendEmptyMessage(4);
                    }
                }

                return;
            }
            default: {
                return;
            }
        }
    }
}
