package com.ralbevan.mobile.mediasdk;

import java.util.HashMap;

/** Receives the media configuration (key to value) the media layer got from the server. */
public interface OnMediaConfigsCallback {
    void onMediaConfigs(HashMap<Integer, Integer> configs);
}
