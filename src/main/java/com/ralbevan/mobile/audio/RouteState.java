package com.ralbevan.mobile.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Server-configured routing preferences (sdk parameter 133, see
 * AudioDeviceManager.applyDeviceStates): whether mic and speaker routes are forced, the capture
 * and play sources, the audio modes to use on mic / speaker / bluetooth and the stream type for
 * the bluetooth SCO route.
 */
public final class RouteState {
    public final Context context;

    public boolean micRoute;
    public boolean speakerRoute;
    public boolean routeValid;
    public int captureSource;
    public int playSource;
    public int micMode;
    public int spkMode;
    public int bluetoothMode;
    public int bluetoothRoute;
    /** Whether bluetooth (A2DP) output may be chosen when a bluetooth device is connected. */
    public boolean bluetoothRequested;
    /** Stream type of the SCO route. */
    public int streamType;

    public RouteState(Context context) {
        this.context = context;
        micRoute = false;
        speakerRoute = false;
        routeValid = false;
        captureSource = 0;
        playSource = 0;
        micMode = 0;
        spkMode = 0;
        bluetoothMode = 0;
        bluetoothRoute = 0;
        bluetoothRequested = true;
        streamType = AudioManager.STREAM_VOICE_CALL;
    }

    @Override
    public String toString() {
        return "RouteState{mic=" + micRoute + ", spk=" + speakerRoute + ", valid=" + routeValid
                + ", capSrc=" + captureSource + ", playSrc=" + playSource + ", micMode=" + micMode
                + ", spkMode=" + spkMode + ", btMode=" + bluetoothMode + ", btRoute=" + bluetoothRoute
                + ", btRequested=" + bluetoothRequested + ", stream=" + streamType + "}";
    }
}
