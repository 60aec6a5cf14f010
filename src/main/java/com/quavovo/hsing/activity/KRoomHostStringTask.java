/*
 * Runnable that passes its stored text to KRoomHostActivity.showTip for the given activity when it
 * runs.
 */
package com.quavovo.hsing.activity;

final class KRoomHostStringTask implements Runnable {
    final KRoomHostActivity activity;
    final String text;

    KRoomHostStringTask(KRoomHostActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        KRoomHostActivity.showTip(activity, text);
    }
}
