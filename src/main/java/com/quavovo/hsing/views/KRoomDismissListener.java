/*
 * When a dialog closes, puts the chat input layout's mic area back in one of two states: if its
 * link-call dialog reports call state 1, it shows the calling icon, gives bottom-bar item 8 the
 * voice-calling drawable and starts a 0.9 scale animation; otherwise it refreshes the mic icon.
 */
package com.quavovo.hsing.views;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.valtemex.hsing.R;

class KRoomDismissListener implements DialogInterface.OnDismissListener {
    final KRoomRadioChatInputLayout layout;

    KRoomDismissListener(KRoomRadioChatInputLayout layout) {
        this.layout = layout;
    }

    public void onDismiss(DialogInterface dialog) {
        if (this.layout.linkCallDialog != null && this.layout.linkCallDialog.getCallState() == 1) {
            this.layout.callingIcon.setVisibility(View.VISIBLE);
            ImageView callingView = (ImageView)this.layout.bottomView.findItemView(8);
            callingView.setBackgroundResource(R.drawable.voice_calling);
            this.layout.startScaleAnimation(0.9F);
        } else {
            this.layout.updateMicIcon();
        }

    }

}
