/*
 * Dispatches each emitted tool to the FaceEffectManager singleton according to its kind.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.FUTool;
import com.quavovo.hsing.utils.FaceEffectManager;

final class GiftToolObserver implements Observer<FUTool> {
    final LiveAnimLayout layout;

    GiftToolObserver(LiveAnimLayout liveAnimLayout) {
        this.layout = liveAnimLayout;
    }

    @Override
    public final void onChanged(FUTool tool) {
        // Kind 2 is applied right away as a face item on the anim controller's effect view, kind 3
        // is only saved as a hand item, and any other kind is ignored.
        int kind = tool.kind;
        if (kind != 2) {
            if (kind != 3) {
                return;
            }
            FaceEffectManager.getInstance().saveHandItem(tool);
        } else {
            FaceEffectManager.getInstance().applyFaceItem(tool, this.layout.getAnimController().getEffectView());
        }
    }
}
