/*
 * Passes the layout's current getMillisecond value, cast to int, to its updateTime method.
 */
package com.quavovo.hsing.views;

class RadioLiveUpdater implements Runnable{

    final KRoomRadioLiveLayout layout;
    RadioLiveUpdater(KRoomRadioLiveLayout kRoomRadioLiveLayout) {
        layout=kRoomRadioLiveLayout;
    }
    @Override
    public void run() {
        layout.updateTime((int) layout.getMillisecond());
    }

}
