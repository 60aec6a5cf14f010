/*
 * On each tick, writes the seconds left into the family PK match dialog's cancel button. Once the
 * count reaches zero or below, it declines the room PK and removes the mic item at micIndex, as
 * CancelPkListener does on a tap.
 */
package com.quavovo.hsing.kroom;

import JNI.pack.KMicJNI;
import JNI.pack.KRoomJNI;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.views.CustomDialog;

import java.util.Locale;

class PkCountdownListener implements CustomDialog.DialogCountdownCallback {
    final KRoomPresenter owner;
    final int micIndex;

    PkCountdownListener(KRoomPresenter owner, int micIndex) {
        this.owner = owner;
        this.micIndex = micIndex;
    }

    @Override
    public void onCountdown(int seconds) {
        // cancel_d must take one integer format argument. Locale.US keeps the digits ASCII.
        owner.familyPkMatchDialog.setCancelText(String.format(Locale.US, HSingApplication.getResString(R.string.cancel_d), seconds));
        if (seconds <= 0) {
            KRoomJNI.confirmRoomPK(false);
            KMicJNI.removeItem(micIndex, 1);
        }
    }
}
