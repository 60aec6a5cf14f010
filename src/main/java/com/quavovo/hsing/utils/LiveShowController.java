/*
 * Drives the live-show part of a room screen through one LiveShowLayout found in the view given to
 * bindView. Camera, mute and live calls are forwarded to the layout, and other work is sent as
 * messages 0 to 4 to the handler of the layout's looper thread. Until bindView has run, and again
 * after release, the null-checked methods do nothing and return false. startPlayback, reset,
 * refresh and showLayout dereference the layout directly, so they need a bound layout.
 */
package com.quavovo.hsing.utils;

import android.os.Message;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.callback.StateListener;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.views.LiveShowLayout;

import karaoke.audio.AudioRecorder;

public class LiveShowController {

    /**
     * Null before bindView and after release; most methods test this before use.
     */
    private LiveShowLayout liveShowLayout;

    public LiveShowController(){

    }

    //---绑定
    public void bindView(View view, View.OnClickListener viewListener, StateListener stateListener){
        // The layout starts hidden and reports the end of a show through the given StateListener.
        liveShowLayout = view.findViewById(R.id.kroom_liveshow_rl1);
        liveShowLayout.setVisibility(View.GONE);
        liveShowLayout.setOnFinishShowListener(stateListener);
        liveShowLayout.setOnClickListener(viewListener);
    }

    //---资源释放
    public void release(){
        if(liveShowLayout != null){
            // Message 0 is queued on the looper thread before the layout is released and dropped.
            if(liveShowLayout.looperThread.handler != null){
                liveShowLayout.looperThread.handler.sendEmptyMessage(0);
            }
        }
        if(liveShowLayout != null){
            liveShowLayout.release();
            liveShowLayout = null;
        }
    }

    //---暂停
    public void pause(){
        if(liveShowLayout != null){
            liveShowLayout.stopCamera();
        }
    }

    //---直播麦时暂停镜头
    public boolean hideIfLive(KMicItem mic){
        // Only mics that are live shows pause the camera; true means the camera was paused.
        if(mic.isLiveShow()){
            if(liveShowLayout != null){
                liveShowLayout.pauseCamera();
                return true;
            }
        }
        return false;
    }

    //---播放流信息
    public void startPlayback(KMicItem mi){
        liveShowLayout.setCurrentMic(mi);
        if(liveShowLayout.looperThread.handler != null){
            // Message 3 carries the mic's RTMP pull address as its object; setCurrentMic runs
            // first so the layout knows which mic the stream belongs to.
            Message msg = Message.obtain(liveShowLayout.looperThread.handler, 3, mi.getPropers().getRtmpPull());
            msg.sendToTarget();
        }
    }

    //---结束直播
    public void hide(){
        if(liveShowLayout != null){
            liveShowLayout.endLive();
        }
    }

    //---切换镜头
    public void reset(){
        liveShowLayout.switchCamera();
    }

    //---直播麦时恢复镜头
    public boolean pauseItem(KMicItem item){
        // Despite the name, this resumes the camera, and only for a live-show mic with a bound
        // layout.
        if(item.isLiveShow() && liveShowLayout != null){
            liveShowLayout.resumeCamera();
            return true;
        }
        return false;
    }

    //---刷新滤镜
    public void refresh(){
        liveShowLayout.applyFilter();
    }

    //---结束直播
    public void hideLayout(){
        if(liveShowLayout != null){
            liveShowLayout.endLive();
        }
    }

    //---停止
    public boolean stopLiveShowItem(KMicItem item){
        // A null item returns false before isLiveShow is called.
        if(item == null){
            return false;
        }
        if(item.isLiveShow() && liveShowLayout != null){
            liveShowLayout.endLive();
            return true;
        }
        return false;
    }

    //---静音
    public boolean setAudible(boolean show){
        // The argument goes straight to setMuted, so true mutes; false comes back only when no
        // layout is bound.
        if(liveShowLayout != null){
            liveShowLayout.setMuted(show);
            return true;
        }
        return false;
    }

    //---显示直播界面
    public void startShow(KMicItem item){
        if(item.isLiveShow() && liveShowLayout != null){
            if(liveShowLayout.looperThread.handler != null){
                liveShowLayout.looperThread.handler.sendEmptyMessage(1);
            }
        }
    }

    public void stopShow(KMicItem item){
        if(item.isLiveShow() && liveShowLayout != null){
            if(liveShowLayout.looperThread.handler != null){
                liveShowLayout.looperThread.handler.sendEmptyMessage(2);
            }
        }
    }

    //---在主线程开始直播
    public void postShowInfo(KMicItem item, AudioRecorder.RecordEndListener endListener){
        // The layout is checked when the posted task runs on the main thread, so a release before
        // then makes the task do nothing.
        ThreadManager.getInstance().getMainHandler().post(() -> {
            if(liveShowLayout != null){
                liveShowLayout.startLive(item, endListener);
            }
        });
    }

    //---状态改变
    public void onStatusChanged(int status){
        // Statuses 0 and 2 send message 4 to the looper thread; every other status is ignored.
        switch (status){
            case 0:
            case 2:
                if(liveShowLayout != null){
                    if(liveShowLayout.looperThread.handler != null){
                        liveShowLayout.looperThread.handler.sendEmptyMessage(4);
                    }
                }
                break;
            default:
                break;
        }
    }

    //---通知直播已停止
    public void showLayout(){
        liveShowLayout.notifyLiveStopped();
    }

    // ---- the names the room screen drives this controller with ----

    /** true silences the live show (another player took over), false gives its sound back. */
    public boolean setActive(boolean silenced){
        // Passes the flag through unchanged, so silenced true mutes the layout.
        return setAudible(silenced);
    }

    /** The live show's own button: the other camera. */
    public void onActionClick(){
        if(liveShowLayout != null){
            liveShowLayout.switchCamera();
        }
    }

    /** The mic's details changed while it is a live show. */
    public void onMicUpdate(KMicItem mic){
        // Null or non-live mics are ignored, unlike startPlayback, which assumes a bound layout.
        if(mic != null && mic.isLiveShow() && liveShowLayout != null){
            liveShowLayout.setCurrentMic(mic);
        }
    }

    /** Another user's live show goes on: its stream plays here. */
    public void startLiveShow(KMicItem mic){
        if(mic != null && mic.isLiveShow() && liveShowLayout != null){
            startPlayback(mic);
        }
    }

    public void onFinishLive(KMicItem mic){
        stopLiveShowItem(mic);
    }

    /** 0: no live show any more. */
    public void setState(int state){
        // Any state other than 0 leaves the layout as it is.
        if(state == 0){
            hide();
        }
    }

    public void stop(){
        hide();
    }
}
