/*
 * Reports a failed recording in the room by showing the record_error_kroom toast on the
 * HostTalkView's context and then stopping its talk.
 */
package com.quavovo.hsing.views;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ResourceHelper;

class HostTalkErrorRunnable implements Runnable {
    final HostTalkView view;

    HostTalkErrorRunnable(HostTalkView view) {
        this.view = view;
    }

    public void run() {
        AppToast.showText(this.view.getContext(), ResourceHelper.getInstance().getString(R.string.record_error_kroom));
        this.view.stopTalk();
    }
}
