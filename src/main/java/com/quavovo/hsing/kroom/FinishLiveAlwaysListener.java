/*
 * Dialog handler that, on every selection and whatever item was chosen, stops Agora playback and
 * ends the live session through the native KRadioJNI call, with no flag deciding whether the live
 * session ends.
 */
package com.quavovo.hsing.kroom;

import JNI.pack.KRadioJNI;

import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class FinishLiveAlwaysListener implements ItemSelectListener {
    final KRoomPresenter owner;
    FinishLiveAlwaysListener(KRoomPresenter owner){
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {

        // Unlike StopPlayingFinishLiveListener, the dialog is cancelled only after both calls return.
        AgoraRouter.getInstance().stopPlaying();
        KRadioJNI.finishLive();
        dialog.cancel();
    }
}
