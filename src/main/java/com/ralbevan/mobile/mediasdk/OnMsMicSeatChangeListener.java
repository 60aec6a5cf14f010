package com.ralbevan.mobile.mediasdk;

/** Mic seat results from the media server: the answer to an enable-mic request and seat updates. */
public abstract class OnMsMicSeatChangeListener {
    public abstract void onEnableMicRes(MsEnableMicRes res);

    public abstract void onMicSeatsUpdate(MsMicSeats micSeats);
}
