/*
 * When the animation ends, hides the melee view's round-start image if it exists and then calls
 * rebindStatusListener on the melee view, in that order.
 */
package com.quavovo.hsing.room.kroom;

import android.view.View;
import android.widget.ImageView;

import com.quavovo.hsing.utils.AnimationEndListener;

public final class MeleeAnimationListener extends AnimationEndListener {

    final KRoomMeleeView meleeView;

    MeleeAnimationListener(KRoomMeleeView meleeView) {
        this.meleeView = meleeView;
    }

    @Override
    public void onFinished() {
        super.onFinished();

        ImageView view = meleeView.getRoundStartView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        meleeView.rebindStatusListener();
    }
}
