package com.ralbevan.mobile.videosdk;

/** Mic seat results from the video server: enable-mic answers and seat list updates. */
public abstract class OnVsMicSeatChangeListener {
    public abstract void onEnableMicRes(VsEnableMicRes res);

    public abstract void onMicSeatsUpdate(VsMicSeats micSeats);
}
