/*
 * Dialog handler that cancels the dialog and stops Agora playback, and ends the live session
 * through KRadioJNI only when endLive was true at construction.
 */
package com.quavovo.hsing.kroom;

import JNI.pack.KRadioJNI;

import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class StopPlayingFinishLiveListener implements ItemSelectListener {
    final KRoomPresenter owner;
    final boolean endLive;
    StopPlayingFinishLiveListener(KRoomPresenter owner, boolean endLive){
        this.owner = owner;
        this.endLive = endLive;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        AgoraRouter.getInstance().stopPlaying();
        // With endLive false, playback stops but the live session is not ended here.
        if(endLive == true){
            KRadioJNI.finishLive();
        }
    }
}
