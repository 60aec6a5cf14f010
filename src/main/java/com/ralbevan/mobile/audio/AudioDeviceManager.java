/*
 * Chooses Android audio routes for a media session from headset, Bluetooth SCO, speakerphone and
 * USB state, pushes them to the shared player and recorder, and keeps the system audio mode and
 * speakerphone in line with them. A background AudioMonitorThread computes a target config every
 * two seconds, or sooner when changeSpeakerType wakes it. It compares the target with the last
 * applied config and calls applyRouteChange only when they differ. The player, recorder, volume
 * controller and other helpers are static fields created by the constructor, so a manager must be
 * built before refreshRoute or the monitor loop runs, and each new manager replaces them.
 * applyDeviceStates decodes SDK parameters into RouteState, whose bluetoothRequested flag feeds
 * the route choice.
 */
package com.ralbevan.mobile.audio;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.ralbevan.mobile.audio.cap.AudioRecorder;
import com.ralbevan.mobile.audio.render.AudioPlayConfig;
import com.ralbevan.mobile.mediasdk.YYMedia;
import com.ralbevan.mobile.mediasdk.YYMediaInterface;
import com.ralbevan.mobile.util.AppType;
import com.ralbevan.mobile.util.BizLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The static instance field holds the most recently constructed manager. computeRouteState reads
 * getInstance().bluetooth directly, so a manager must exist before any route is computed.
 */
public final class AudioDeviceManager
{
    /**
     * Polling loop that keeps two configs: audioconfig is the route last applied, and audioconfig1
     * is the target computed on each pass. stopMonitor ends it by setting stopped and interrupting
     * it. On exit it stops SCO, unregisters the Bluetooth receiver if one is registered, and
     * clears the manager's bluetooth field.
     */
    public final class AudioMonitorThread extends Thread
    {

        /**
         * Loop exit flag. stopMonitor sets it from outside, and run sets it again on a normal
         * exit, so stopMonitor skips interrupt and join for a thread that has already finished.
         */
        boolean stopped;
        /**
         * True only around the two-second sleep, so wakeUp interrupts nothing else, such as a
         * running startSco call.
         */
        private boolean sleeping;
        private boolean routeApplied;

        /**
         * Cuts the current sleep short so the next pass runs at once. During a pass the call does
         * nothing, and the change is picked up on the following pass.
         */
        public final void wakeUp()
        {
            if (sleeping)
                interrupt();
        }

        @Override
        public final void run()
        {
            // Indexes start at -1 to mark that no route has been applied yet. applyRouteChange
            // skips the volume carry-over while the old inputIndex is -1.
            AudioConfig audioconfig = new AudioConfig();
            AudioConfig audioconfig1 = new AudioConfig();
            audioconfig.deviceIndex = -1;
            audioconfig.inputIndex = -1;
            // Baseline for the volume-change report at the end of each pass.
            int reportedVolume = volumeController.getVolume();
            // Before the loop only the speakerphone is aligned with the first target, and only
            // when the system mode is not 0 (normal) and speakerphone control is not locked.
            updateRouteConfig(audioconfig1, shouldUseSpeaker());
            if(audioManager.getMode() != 0 && !speakerphoneLocked)
                audioManager.setSpeakerphoneOn(audioconfig1.inputIndex == 0);
            // lastScoDevice is the last Bluetooth device name and scoFailures counts failed SCO
            // starts for it. A new name resets the count, so each device gets one attempt until
            // the name changes.
            String lastScoDevice = "";
            int scoFailures = 0;
            while(!stopped) {
                // computeRouteState already applies the new target to the player and recorder as a
                // side effect, before the comparison below decides whether applyRouteChange runs.
                updateRouteConfig(audioconfig1, shouldUseSpeaker());
                labelA:{
                    // With speakerphoneLocked set, the whole compare-and-apply step is skipped;
                    // only the mode check and the volume polling below still run.
                    if(!speakerphoneLocked) {
                        // leaving an external output for a local route turns the speaker on first
                        if(AudioPlayConfig.isExternalDevice(audioconfig.inputIndex) && AudioPlayConfig.isLocalRoute(audioconfig1.inputIndex)) {
                            audioManager.setSpeakerphoneOn(true);
                            // Recomputing with useSpeaker false rules out the SCO-ready branch, so
                            // the target cannot land on index 4 here.
                            updateRouteConfig(audioconfig1, false);
                        }
                        // Nothing to do when the player and recorder configs, the stored mode, the
                        // target mode, the system mode and the speakerphone state all agree. The
                        // speakerphone agrees when it is on exactly when inputIndex is 0. The
                        // break leaves labelA and skips routeApplied and the log.
                        if(!AudioPlayConfig.isConfigChanged(audioconfig, audioconfig1) && !AudioRecorder.isConfigChanged(audioconfig, audioconfig1) && audioconfig.mode == audioconfig1.mode && audioconfig1.mode == audioManager.getMode() && audioconfig1.inputIndex == 0 == audioManager.isSpeakerphoneOn()) {
                            break labelA;
                        }
                        // Index 4 is what computeRouteState picks when SCO is ready, so a target
                        // on 4 on either side goes through the SCO start path.
                        if(bluetooth != null && (audioconfig1.deviceIndex == 4 || audioconfig1.inputIndex == 4)) {
                            boolean scoOn = audioManager.isBluetoothScoOn();
                            String deviceName = bluetooth.getDeviceName();
                            if(deviceName == null)
                                deviceName = "";
                            BizLogger.verbose(TAG, (new StringBuilder("bIsUsingSco:")).append(audioManager.isBluetoothScoOn()).append(", devname:").append(deviceName).toString());
                            if(!lastScoDevice.equals(deviceName)) {
                                lastScoDevice = deviceName;
                                scoFailures = 0;
                            }
                            // When SCO is already on, or this device has already failed once,
                            // nothing is applied or copied. The applied config then stays behind,
                            // and the same comparison fails again on every later pass.
                            if(scoFailures <= 0 && !scoOn) {
                                BizLogger.info(TAG, "switching to bluetooth sco");
                                // The route is applied before startSco. After a failure the target
                                // is recomputed without SCO and applied again over it.
                                applyRouteChange(audioconfig, audioconfig1);
                                boolean scoStarted = bluetooth.startSco();
                                // stopMonitor may set stopped while startSco runs. This exits the
                                // loop at once, skips the copy, and goes straight to the cleanup
                                // after the loop.
                                if(stopped)
                                    break;
                                if(!scoStarted) {
                                    bluetooth.stopSco();
                                    scoFailures++;
                                    BizLogger.verbose(TAG, (new StringBuilder("Switch to bluetooth sco failed, tried ")).append(scoFailures).append("/").append(1).toString());
                                    updateRouteConfig(audioconfig1, false);
                                    applyRouteChange(audioconfig, audioconfig1);
                                }
                                // The applied config becomes the target, or the fallback target
                                // after an SCO failure.
                                audioconfig.copyFrom(audioconfig1);
                            }
                        } else {
                            // Moving away from index 4 on either side stops SCO before the new
                            // route is applied.
                            if(bluetooth != null && (audioconfig.deviceIndex == 4 || audioconfig.inputIndex == 4))
                                bluetooth.stopSco();
                            applyRouteChange(audioconfig, audioconfig1);
                            audioconfig.copyFrom(audioconfig1);
                        }
                        routeApplied = true;
                        BizLogger.info(TAG, (new StringBuilder()).append(player.describe()).append("\n").append(recorder.describe()).append("\n").append("mode:").append(audioManager.getMode()).toString());
                    }
                }
                // Runs even when the speakerphone is locked or nothing changed, so the system mode
                // is forced back to the target mode on every pass.
                if(audioconfig1.mode != audioManager.getMode()) {
                    BizLogger.info(TAG, (new StringBuilder("not match mode setMode:")).append(audioconfig1.mode).toString());
                    audioManager.setMode(audioconfig1.mode);
                }
                sleeping = true;
                try {
                    // Fixed two-second poll period. wakeUp interrupts it, and the empty catch lets
                    // the pass continue at once.
                    Thread.sleep(2000L);
                }
                catch(InterruptedException _ex) { }
                sleeping = false;
                // With player.audioFormat 0, a volume above 1 is remembered in lastVolume and
                // clears muted. A drop to 1 or below after a remembered level above 1 is pushed to
                // 0. Example: lastVolume 5 and stream volume 1 gives setVolume(0).
                if(player.audioFormat == 0) {
                    AudioVolumeController audiovolumecontroller = volumeController;
                    int streamVolume = audiovolumecontroller.audioManager.getStreamVolume(AudioVolumeController.getStreamType());
                    if(streamVolume > 1) {
                        audiovolumecontroller.muted = false;
                        audiovolumecontroller.lastVolume = streamVolume;
                    } else
                    if(streamVolume <= 1 && audiovolumecontroller.lastVolume > 1)
                        audiovolumecontroller.setVolume(0);
                }
                // reportedVolume moves only while interactive is set. A change made while it was
                // off is therefore reported on the first interactive pass.
                if(interactive) {
                    int volume = volumeController.getVolume();
                    if(volume != reportedVolume) {
                        // Reports the level together with the stream's maximum, for example 7 and
                        // 15.
                        AudioParams.inst().changeSystemVol(volume, volumeController.audioManager.getStreamMaxVolume(AudioVolumeController.getStreamType()));
                        reportedVolume = volume;
                    }
                }
            }
            BizLogger.info(TAG, (new StringBuilder("LastDeviceInfo ")).append(player.describe()).append("\n").append(recorder.describe()).append("\n").append("mode:").append(audioManager.getMode()).append(" isSpeakerphoneOn ").append(audioManager.isSpeakerphoneOn()).toString());
            BizLogger.info(TAG, (new StringBuilder("LastDeviceInfo mIsOnMic ")).append(isOnMic).append(" isUseCommunicationMode ").append(isUseCommunicationMode()).append(" isRecorderLooping ").append(recorder.looping).append(" isPlayerLooping ").append(player.looping).toString());
            // Cleanup after the loop. SCO is stopped only when scoState is 1, the receiver is
            // unregistered only while registered, then the controller is marked stopped and the
            // manager's bluetooth field is cleared.
            BluetoothController bluetoothcontroller = getBluetooth(AudioDeviceManager.this);
            if(bluetoothcontroller != null) {
                if(bluetoothcontroller.scoState == 1)
                    bluetoothcontroller.stopSco();
                if(!bluetoothcontroller.released) {
                    Log.d("BluetoothController", "Unregister bluetooth receiver");
                    if(!bluetoothcontroller.released) {
                        Context context1 = bluetoothcontroller.context;
                        if(context1 != null && bluetoothcontroller.receiverRegistered) {
                            context1.unregisterReceiver(bluetoothcontroller.receiver);
                            bluetoothcontroller.receiverRegistered = false;
                        }
                    }
                }
                bluetoothcontroller.stopped = true;
            }
            setBluetooth(AudioDeviceManager.this, null);
            // Also set on a normal exit, so stopMonitor finds a finished thread and skips
            // interrupt and join.
            stopped = true;
        }

        /**
         * Only the enclosing class can create the thread, and starting it is left to the caller.
         */
        private AudioMonitorThread()
        {
            stopped = false;
            sleeping = false;
            routeApplied = false;
        }

    }


    /**
     * Build.MODEL values for which isUseCommunicationMode returns false whatever mode and
     * broadcast state say. It is filled in the static initializer.
     */
    public static final HashSet<String> unsupportedModels = new HashSet<String>();
    public static String TAG;
    /**
     * Overwritten by each construction. getInstance, setInteractive and computeRouteState read it.
     */
    public static AudioDeviceManager instance;
    public AudioMonitorThread monitorThread;
    /**
     * These helpers are static but are created in the constructor. They are null until the first
     * manager exists and are replaced by each later one.
     */
    public static AudioVolumeController volumeController;
    public static AudioPlayConfig player;
    public static AudioFocusManager audioSession;
    public static RouteState routeState;
    public static AudioRecorder recorder;
    public static AudioHeadsetDetector headsetMonitor;
    /**
     * May be null. The uses in this class check for null, and the monitor thread clears the field
     * when it exits.
     */
    public BluetoothController bluetooth;
    public Context context;
    public AudioManager audioManager;
    public boolean started;
    public boolean karaokeActive;
    public boolean isHost;
    public boolean isAudience;
    public boolean muted;
    /**
     * When set, updateRouteConfig overwrites the computed inputIndex with -1.
     */
    public boolean forceRouteUnknown;
    public boolean isReady;
    public boolean interactive;
    public boolean isAnswerer;
    public boolean useCommunication;
    public boolean speakerChangePending;
    public boolean forceSpeaker;
    public boolean broadcasting;
    /**
     * Read by isUseCommunicationMode. A positive value turns communication mode on, a negative
     * value turns it off, and 0 defers to the broadcast flags.
     */
    public int mode;
    public boolean locked;
    public boolean recording;
    private boolean pendingRetry;
    /**
     * True until the delayed follow-up to a 912 report runs. It is read and written only under
     * this object's monitor.
     */
    private Boolean errorReported;
    private boolean errorPending;
    private boolean speakerEnabled;
    public boolean isOnMic;
    /**
     * When set, the monitor thread neither compares nor applies routes and leaves the speakerphone
     * alone.
     */
    public boolean speakerphoneLocked;
    /**
     * When false, the last playback branch in computeRouteState always picks index 0. When true,
     * it picks index 1 unless the speakerphone is on.
     */
    public boolean bluetoothPreferred;
    public volatile AppType appType;
    /**
     * Told about stereo playback when bufferCount changes; the call is skipped while this is null.
     */
    private volatile YYMediaInterface mediaInterface;
    public volatile boolean active;
    public volatile boolean alive;
    /**
     * Bound to the main looper, so the delayed 912 follow-up runs on the main thread.
     */
    private Handler handler;
    public YYMedia.OnMediaConnectionStatusListener connectionListener;
    /**
     * Holds every key/value pair passed to applyDeviceStates; a repeated key keeps its last value.
     */
    public HashMap<Integer, Integer> sdkParams;
    private volatile int deviceState;
    private volatile boolean errorFlag;
    private boolean initialized;
    static
    {
        TAG = "AudioDeviceManager";
        unsupportedModels.add("Pixel 3");
    }

    /**
     * Creates the static helpers, then sets instance last. It does not start the monitor thread.
     */
    public AudioDeviceManager(Context context1)
    {
        pendingRetry = false;
        errorReported = Boolean.valueOf(true);
        errorPending = false;
        speakerEnabled = true;
        isOnMic = false;
        speakerphoneLocked = false;
        bluetoothPreferred = false;
        appType = AppType.Unknown;
        mediaInterface = null;
        active = true;
        alive = true;
        forceSpeaker = false;
        connectionListener = null;
        sdkParams = new HashMap<Integer, Integer>();
        deviceState = 0;
        errorFlag = false;
        initialized = true;
        bluetooth = null;
        started = false;
        karaokeActive = false;
        isHost = false;
        isAudience = false;
        muted = true;
        forceRouteUnknown = false;
        isReady = false;
        interactive = false;
        isAnswerer = false;
        useCommunication = false;
        speakerChangePending = false;
        broadcasting = false;
        mode = 0;
        locked = false;
        recording = false;
        BizLogger.verbose("StartSeq", "AudioDeviceManager constructor");
        BizLogger.debug(TAG, "ADM constructing. 160725 allinone lianmai");
        context = context1;
        recorder = new AudioRecorder(context);
        player = new AudioPlayConfig(context);
        volumeController = new AudioVolumeController(context);
        audioSession = new AudioFocusManager(context);
        routeState = new RouteState(context);
        headsetMonitor = new AudioHeadsetDetector(context);
        // The "audio" service name returns the platform AudioManager.
        audioManager = (AudioManager)context.getSystemService("audio");
        handler = new Handler(context.getMainLooper());
        instance = this;
    }

    /**
     * Computes a route with useSpeaker true and applies it to the player and recorder.
     * computeRouteState has already applied the same config to both, so each receives it twice.
     * Unlike the monitor pass, this leaves the speakerphone, mode, SCO and forceRouteUnknown
     * untouched.
     */
    public static void refreshRoute()
    {
        AudioConfig config = computeRouteState(new AudioConfig(), true);
        player.applyConfig(config);
        recorder.applyConfig(config);
    }

    public static BluetoothController getBluetooth(AudioDeviceManager instance)
    {
        return instance.bluetooth;
    }

    /**
     * Returns its argument, so a caller can assign and use the value in one expression.
     */
    public static BluetoothController setBluetooth(AudioDeviceManager instance, BluetoothController bluetooth)
    {
        instance.bluetooth = bluetooth;
        return bluetooth;
    }

    /**
     * Returns at once unless player.looping is set. It then sets speakerChangePending, so later
     * calls return early while that flag stays set. The monitor is woken when isAnswerer is false,
     * or when it is true and isHost or isAudience is set.
     */
    public final void onCallAccepted()
    {
        if (speakerChangePending || !player.looping)
        {
            return;
        }
        speakerChangePending = true;
        if (!isAnswerer)
        {
            BizLogger.warn(TAG, "As an answerer, launch delayed changeSpeakerType() when call accepted");
            changeSpeakerType();
            return;
        }
        if (isAudience || isHost)
        {
            BizLogger.warn(TAG, "Karaoking, launch delayed changeSpeakerType() when call accepted");
            changeSpeakerType();
            return;
        } else
        {
            return;
        }
    }

    /**
     * Builds one "key:K->V; " segment per entry, in HashMap iteration order. For example, {133=1}
     * gives "key:133->1; ", and an empty map gives "".
     */
    final String describeRouteMap()
    {
        String s = "";
        Map.Entry entry;
        for (Iterator iterator = sdkParams.entrySet().iterator(); iterator.hasNext(); s = (new StringBuilder()).append(s).append("key:").append(entry.getKey()).append("->").append(entry.getValue()).append("; ").toString())
        {
            entry = (Map.Entry)iterator.next();
        }

        return s;
    }

    /**
     * Changes nothing itself; it only wakes the monitor thread so the next pass recomputes the
     * route. Before started is set, it only logs.
     */
    public final void changeSpeakerType()
    {
        BizLogger.debug(TAG, "Change speaker type");
        if (!started)
        {
            BizLogger.warn(TAG, "AudioDeviceManager not started.");
            return;
        }
        AudioMonitorThread thread = monitorThread;
        if (thread != null)
        {
            thread.wakeUp();
        }
    }

    /**
     * Models in unsupportedModels always get false. Otherwise a positive mode gives true, a
     * negative mode gives false, and mode 0 gives true when broadcasting is set or the app is a
     * GroupBroadcast host. Example: mode 0, broadcasting false, appType GroupBroadcast and isHost
     * true gives true.
     */
    public final boolean isUseCommunicationMode()
    {
        boolean flag = !unsupportedModels.contains(Build.MODEL);
        if (mode != 0)
        {
            if (mode > 0 && flag)
                return true;
        } else
        if ((broadcasting || appType == AppType.GroupBroadcast && isHost) && flag)
        {
            return true;
        }
        return false;
    }

    /**
     * Sets stopRequested on the Bluetooth controller, then signals and interrupts the thread and
     * waits up to one second. The field is cleared even if the thread is still running after the
     * timeout.
     */
    public final void stopMonitor()
    {
        AudioMonitorThread thread = monitorThread;
        if (thread != null)
        {
            if (!thread.stopped)
            {
                BluetoothController bluetoothcontroller = bluetooth;
                if (bluetoothcontroller != null)
                {
                    bluetoothcontroller.stopRequested = true;
                }
                thread.stopped = true;
                thread.interrupt();
                try
                {
                    thread.join(1000L);
                }
                catch (Exception _ex) { }
            }
            monitorThread = null;
        }
    }

    /**
     * Passed as useSpeaker to computeRouteState, where only a true value lets the SCO-ready branch
     * win. It is true only while speakerEnabled is set and either the recorder is looping or
     * isOnMic is set.
     */
    public final boolean shouldUseSpeaker()
    {
        return speakerEnabled && (recorder.looping || isOnMic);
    }

    public static AudioDeviceManager getInstance()
    {
        if (instance == null)
        {
            BizLogger.warn(TAG, "Warning! AudioDeviceManager has no instance!");
        }
        return instance;
    }

    public static AudioFocusManager getAudioSession()
    {
        return audioSession;
    }

    public static RouteState getRouteState()
    {
        return routeState;
    }

    public static AudioVolumeController getVolumeController()
    {
        return volumeController;
    }

    public static AudioPlayConfig getPlayer()
    {
        return player;
    }

    /**
     * Does nothing before a manager exists. Otherwise it wakes the monitor, which cuts its sleep
     * so the volume check right after the sleep runs at once.
     */
    public static void setInteractive(boolean enable)
    {
        AudioDeviceManager instance = AudioDeviceManager.instance;
        if (instance != null)
        {
            BizLogger.info(TAG, (new StringBuilder("enableInteractive ")).append(enable).toString());
            instance.interactive = enable;
            instance.changeSpeakerType();
        }
    }

    public static AudioRecorder getRecorder()
    {
        return recorder;
    }

    /**
     * Always resets the system mode to 0 first. Every 912 that arrives before the first delayed
     * task runs is also turned into 919 and schedules its own task. Once that task clears
     * errorReported, a 912 passes through unchanged.
     */
    public final void notifyAudioRecorderStatus(int state)
    {
        BizLogger.verbose(TAG, (new StringBuilder("notifyAudioRecorderStatus state=")).append(state).toString());
        if (audioManager != null)
        {
            audioManager.setMode(0);
        }
        synchronized (this)
        {
            // the first 912 is reported as 919; the real status follows after 10 s
            if (errorReported.booleanValue() && state == 912)
            {
                errorPending = true;
                handler.postDelayed(new Runnable() {

                    @Override
                    public final void run()
                    {
                        // The flag is cleared under the same lock before re-reporting, so the
                        // recursive call skips the 912 substitution.
                        synchronized (AudioDeviceManager.this)
                        {
                            errorReported = Boolean.FALSE;
                            errorPending = false;
                        }
                        BizLogger.verbose(AudioDeviceManager.TAG, "10s timeout after error notified.");
                        notifyAudioRecorderStatus(912);
                    }

                }, 10000L);
                state = 919;
            }
        }
        // Read once into a local so the null check and the call use the same listener; the call is
        // made outside the lock.
        YYMedia.OnMediaConnectionStatusListener listener = connectionListener;
        if (listener != null)
        {
            listener.onMediaConnectionStatusChange(state);
        }
    }

    /**
     * Walks the two arrays in pairs up to the shorter length, and entries beyond it in the longer
     * array are ignored. Only key 133 also updates routeState.
     */
    public final void applyDeviceStates(int keys[], int values[])
    {
        for (int i = 0; i < keys.length && i < values.length; i++)
        {
            if (keys[i] == 133)
            {
                // each decimal digit of the value sets one part of the route state
                RouteState routestate = routeState;
                int value = values[i];
                // A negative value clears only the mic and speaker route flags and leaves every
                // other RouteState field as it was.
                if (value < 0)
                {
                    routestate.speakerRoute = false;
                    routestate.micRoute = false;
                } else
                {
                    // Ones digit: 1 to 4 set the mic/speaker route pair with routeValid true, 5 to
                    // 8 set the same pairs with routeValid false, 9 clears all of them plus
                    // bluetoothRequested, and 0 changes nothing.
                    switch (value % 10)
                    {
                    default:
                        break;

                    case 1: // '\001'
                        routestate.micRoute = true;
                        routestate.speakerRoute = false;
                        routestate.routeValid = true;
                        break;

                    case 2: // '\002'
                        routestate.micRoute = false;
                        routestate.speakerRoute = true;
                        routestate.routeValid = true;
                        break;

                    case 3: // '\003'
                        routestate.micRoute = true;
                        routestate.speakerRoute = true;
                        routestate.routeValid = true;
                        break;

                    case 4: // '\004'
                        routestate.micRoute = false;
                        routestate.speakerRoute = false;
                        routestate.routeValid = true;
                        break;

                    case 5: // '\005'
                        routestate.micRoute = true;
                        routestate.speakerRoute = false;
                        routestate.routeValid = false;
                        break;

                    case 6: // '\006'
                        routestate.micRoute = false;
                        routestate.speakerRoute = true;
                        routestate.routeValid = false;
                        break;

                    case 7: // '\007'
                        routestate.micRoute = true;
                        routestate.speakerRoute = true;
                        routestate.routeValid = false;
                        break;

                    case 8: // '\b'
                        routestate.micRoute = false;
                        routestate.speakerRoute = false;
                        routestate.routeValid = false;
                        break;

                    case 9: // '\t'
                        routestate.micRoute = false;
                        routestate.speakerRoute = false;
                        routestate.routeValid = false;
                        routestate.bluetoothRequested = false;
                        break;
                    }
                    // The tens digit picks captureSource and playSource from 0, 2 or 3. The
                    // capture value cycles with the digit and the play value steps every three
                    // digits; for example, 5 gives 2 and 2, and 0 leaves both unchanged.
                    switch ((value / 10) % 10)
                    {
                    default:
                        break;

                    case 1: // '\001'
                        routestate.captureSource = 0;
                        routestate.playSource = 0;
                        break;

                    case 2: // '\002'
                        routestate.captureSource = 2;
                        routestate.playSource = 0;
                        break;

                    case 3: // '\003'
                        routestate.captureSource = 3;
                        routestate.playSource = 0;
                        break;

                    case 4: // '\004'
                        routestate.captureSource = 0;
                        routestate.playSource = 2;
                        break;

                    case 5: // '\005'
                        routestate.captureSource = 2;
                        routestate.playSource = 2;
                        break;

                    case 6: // '\006'
                        routestate.captureSource = 3;
                        routestate.playSource = 2;
                        break;

                    case 7: // '\007'
                        routestate.captureSource = 0;
                        routestate.playSource = 3;
                        break;

                    case 8: // '\b'
                        routestate.captureSource = 2;
                        routestate.playSource = 3;
                        break;

                    case 9: // '\t'
                        routestate.captureSource = 3;
                        routestate.playSource = 3;
                        break;
                    }
                    // Only the hundreds digits 1, 3, 4 and 7 are mapped; any other digit leaves
                    // micMode and spkMode unchanged.
                    switch ((value / 100) % 10)
                    {
                    default:
                        break;

                    case 1: // '\001'
                        routestate.micMode = 0;
                        routestate.spkMode = 0;
                        break;

                    case 3: // '\003'
                        routestate.micMode = 3;
                        routestate.spkMode = 0;
                        break;

                    case 4: // '\004'
                        routestate.micMode = 3;
                        routestate.spkMode = 3;
                        break;

                    case 7: // '\007'
                        routestate.micMode = 0;
                        routestate.spkMode = 3;
                        break;
                    }
                    // Only the thousands digits 1, 3, 7 and 9 are mapped, and higher digits are
                    // ignored. Example: 3402 gives a valid speaker-only route, keeps both sources,
                    // sets micMode and spkMode to 3, and sets bluetoothMode 3 with bluetoothRoute
                    // 0.
                    switch ((value / 1000) % 10)
                    {
                    default:
                        break;

                    case 1: // '\001'
                        routestate.bluetoothMode = 0;
                        routestate.bluetoothRoute = 0;
                        break;

                    case 3: // '\003'
                        routestate.bluetoothMode = 3;
                        routestate.bluetoothRoute = 0;
                        break;

                    case 9: // '\t'
                        routestate.bluetoothMode = 3;
                        routestate.bluetoothRoute = 3;
                        break;

                    case 7: // '\007'
                        routestate.bluetoothMode = 0;
                        routestate.bluetoothRoute = 3;
                        break;
                    }
                }
            }
            // Stored for every key, including 133 and negative values.
            sdkParams.put(Integer.valueOf(keys[i]), Integer.valueOf(values[i]));
        }

    }

    /**
     * Wakes the monitor only on an actual change and only for a host or audience member; the log
     * line is written on every call.
     */
    public final void setMuted(boolean on)
    {
        if (muted != on)
        {
            muted = on;
            if (isHost || isAudience)
            {
                changeSpeakerType();
            }
        }
        BizLogger.verbose(TAG, (new StringBuilder("muteMe: ")).append(on).toString());
    }

    /**
     * Fills the given config in two halves and returns the same object. The playback half sets
     * inputIndex and the fields derived from it, then applies them to the player. The recording
     * half sets deviceIndex, mode and the capture fields, then applies them to the recorder.
     */
    private static AudioConfig computeRouteState(AudioConfig routeMap, boolean useSpeaker)
    {
        AudioConfig config = routeMap;
        AudioPlayConfig audioplayconfig = player;
        AudioDeviceManager audiodevicemanager = getInstance();
        RouteState routestate = routeState;
        BluetoothController bluetoothcontroller = audiodevicemanager.bluetooth;
        AudioHeadsetDetector audioheadsetdetector = headsetMonitor;
        // Playback priority: wired headset with mic, then SCO when useSpeaker is set and SCO is
        // ready, then Bluetooth when RouteState requests it and it is available, then a headset
        // without mic, then index 0 or 1.
        if (audioheadsetdetector.isHeadsetConnected() && audioheadsetdetector.hasMic())
        {
            config.inputIndex = 2;
        } else
        if (useSpeaker && bluetoothcontroller != null && bluetoothcontroller.isScoReady())
        {
            config.inputIndex = 4;
        } else
        if (routestate.bluetoothRequested && bluetoothcontroller != null && bluetoothcontroller.isBluetoothAvailable())
        {
            config.inputIndex = 5;
        } else
        if (audioheadsetdetector.isHeadsetConnected() && !audioheadsetdetector.hasMic())
        {
            config.inputIndex = 3;
        } else
        if (audioplayconfig.audioManager.isSpeakerphoneOn() && !audiodevicemanager.bluetoothPreferred || !audiodevicemanager.bluetoothPreferred || audioplayconfig.audioManager.isSpeakerphoneOn())
        {
            config.inputIndex = 0;
        } else
        {
            config.inputIndex = 1;
        }
        // While the player is playing, index 0 overrides every choice above.
        if (audioplayconfig.playing)
        {
            config.inputIndex = 0;
        }
        // channelCount takes resolveStreamType's result and encoding takes adjustChannelCount's.
        // applyRouteChange later passes encoding to getStreamVolume as the stream.
        config.channelCount = AudioPlayConfig.resolveStreamType(config.inputIndex);
        config.encoding = AudioPlayConfig.adjustChannelCount(config.inputIndex, config.channelCount);
        // Communication mode forces bufferCount to 4; otherwise the player's channelConfig is
        // copied. A change in this value makes applyRouteChange update stereo playback.
        config.bufferCount = audiodevicemanager.isUseCommunicationMode() ? 4 : audioplayconfig.channelConfig;
        // Index 4 fixes the play rate at 8000; every other index keeps the player's sampleRate.
        config.playRate = config.inputIndex != 4 ? audioplayconfig.sampleRate : 8000;
        audioplayconfig.applyConfig(config);
        AudioRecorder audiorecorder = recorder;
        AudioDeviceManager audiodevicemanager1 = getInstance();
        RouteState routestate1 = routeState;
        BluetoothController bluetoothcontroller1 = audiodevicemanager1.bluetooth;
        AudioHeadsetDetector audioheadsetdetector1 = headsetMonitor;
        boolean flag = false;
        // With the speakerphone on, deviceIndex 0 is used regardless of headsets or Bluetooth,
        // though the USB check below can still override it.
        if (!audiorecorder.audioManager.isSpeakerphoneOn())
        {
            if (audioheadsetdetector1.isHeadsetConnected() && audioheadsetdetector1.hasMic())
            {
                config.deviceIndex = 2;
            } else
            if (useSpeaker && bluetoothcontroller1 != null && bluetoothcontroller1.isScoReady())
            {
                config.deviceIndex = 4;
            } else
            if (routestate1.bluetoothRequested && bluetoothcontroller1 != null && bluetoothcontroller1.isBluetoothAvailable())
            {
                // This branch leaves deviceIndex as it was in the passed config and pins mode to 0
                // instead; flag stops modeFor from overwriting that.
                config.mode = 0;
                flag = true;
            } else
            if (audioheadsetdetector1.isHeadsetConnected() && !audioheadsetdetector1.hasMic())
            {
                config.deviceIndex = 1;
            } else
            {
                config.deviceIndex = 0;
            }
        } else
        {
            config.deviceIndex = 0;
        }
        // The scan runs only while recorder.scanning is set and stops at the first audio-streaming
        // interface. Any other outcome, including a null manager or device list, clears usbAudio.
        UsbManager usbmanager = (UsbManager)audiorecorder.context.getSystemService("usb");
        boolean flag1;
        usbCheck:
        {
            if (usbmanager != null)
            {
                HashMap<String, UsbDevice> hashmap = usbmanager.getDeviceList();
                if (hashmap != null)
                {
                    Iterator<UsbDevice> iterator = hashmap.values().iterator();
                    while (audiorecorder.scanning && iterator.hasNext())
                    {
                        UsbDevice usbdevice = iterator.next();
                        for (int i = 0; i < usbdevice.getInterfaceCount(); i++)
                        {
                            UsbInterface usbinterface = usbdevice.getInterface(i);
                            int interfaceClass = usbinterface.getInterfaceClass();
                            int interfaceSubclass = usbinterface.getInterfaceSubclass();
                            // USB audio class, audio streaming subclass
                            if (interfaceClass == 1 && interfaceSubclass == 2)
                            {
                                audiorecorder.usbAudio = true;
                                flag1 = audiorecorder.usbAudio;
                                break usbCheck;
                            }
                        }
                    }
                }
            }
            audiorecorder.usbAudio = false;
            flag1 = audiorecorder.usbAudio;
        }
        // A USB audio device takes deviceIndex 6 over every earlier choice, even with the
        // speakerphone on.
        if (flag1)
        {
            config.deviceIndex = 6;
        }
        if (!flag)
        {
            config.mode = AudioRecorder.modeFor(config.deviceIndex);
        }
        // Sample rate, buffer size and flags all derive from the final deviceIndex, so the USB
        // override changes them too.
        config.sampleRate = AudioRecorder.sampleRateFor(config.deviceIndex);
        config.bufferSize = AudioRecorder.bufferSizeFor(config.deviceIndex);
        config.flags = AudioRecorder.flagsFor(config.deviceIndex);
        audiorecorder.applyConfig(config);
        return config;
    }

    /**
     * The -1 override happens after computeRouteState has already applied the real index to the
     * player and recorder, so only the caller's comparison sees -1. applyRouteChange then wants
     * the speakerphone off, since -1 is not 0.
     */
    private void updateRouteConfig(AudioConfig config, boolean useSpeaker)
    {
        computeRouteState(config, useSpeaker);
        if (forceRouteUnknown)
        {
            config.inputIndex = -1;
        }
    }

    /**
     * Applies the target audioconfig1 relative to the applied audioconfig. Player-side work runs
     * only when the player config differs or the speakerphone disagrees with the target. Recorder
     * config is applied only when it differs, and the mode only when the stored or system mode
     * differs from the target. audioconfig itself is left unchanged, so callers copy the target
     * afterwards.
     */
    private void applyRouteChange(AudioConfig audioconfig, AudioConfig audioconfig1)
    {
        if(AudioPlayConfig.isConfigChanged(audioconfig, audioconfig1) || audioconfig1.inputIndex == 0 != audioManager.isSpeakerphoneOn()) {
            // Skipped on the first apply, while the old index is -1, and whenever the resolved
            // channelCount stays the same.
            if(audioconfig.inputIndex != -1 && audioconfig.channelCount != audioconfig1.channelCount) {
                // keep the relative volume on the new stream
                int j1 = (int)((float)audioManager.getStreamVolume(audioconfig.encoding) * 1.0F / (float)audioManager.getStreamMaxVolume(audioconfig.encoding) * (float)audioManager.getStreamMaxVolume(audioconfig1.encoding));
                // Example: volume 7 of 15 on the old stream and a new maximum of 7 gives
                // (int)(7/15*7) = 3. A result of 0 is raised to 1.
                if(j1 <= 0)
                    j1 = 1;
                AudioParams.inst().resetExtraVol();
                audioManager.setStreamVolume(audioconfig1.encoding, j1, 0);
            }
            if(audioconfig1.inputIndex == 0 != audioManager.isSpeakerphoneOn())
                audioManager.setSpeakerphoneOn(audioconfig1.inputIndex == 0);
            player.applyConfig(audioconfig1);
            // Route notifications fire only when inputIndex changes. Each case sends one
            // changeAudioOutRoute code and, if a listener is set, one route code; for example,
            // index 4 sends listener code 5 and out-route 2. Indexes outside 0 to 5, such as -1,
            // send nothing.
            if(audioconfig.inputIndex != audioconfig1.inputIndex) {
                AudioPlayConfig audioplayconfig = player;
                AudioParams audioparams1 = AudioParams.inst();
                if(audioparams1 != null)
                    switch(audioconfig1.inputIndex)
                    {
                    default:
                        break;

                    case 0: // '\0'
                        audioparams1.changeAudioOutRoute(1);
                        YYMedia.onAudioRouteChangeListener ionaudiorouteschangelistener2 = audioplayconfig.routeListener;
                        if(ionaudiorouteschangelistener2 != null)
                            ionaudiorouteschangelistener2.onAudioRouteChanged(3);
                        break;

                    case 1: // '\001'
                        audioparams1.changeAudioOutRoute(0);
                        YYMedia.onAudioRouteChangeListener ionaudiorouteschangelistener1 = audioplayconfig.routeListener;
                        if(ionaudiorouteschangelistener1 != null)
                            ionaudiorouteschangelistener1.onAudioRouteChanged(1);
                        break;

                    case 2: // '\002'
                    case 3: // '\003'
                        YYMedia.onAudioRouteChangeListener ionaudiorouteschangelistener = audioplayconfig.routeListener;
                        if(ionaudiorouteschangelistener != null)
                            ionaudiorouteschangelistener.onAudioRouteChanged(0);
                        audioparams1.changeAudioOutRoute(3);
                        break;

                    case 4: // '\004'
                        YYMedia.onAudioRouteChangeListener ionaudiorouteschangelistener3 = audioplayconfig.routeListener;
                        if(ionaudiorouteschangelistener3 != null)
                            ionaudiorouteschangelistener3.onAudioRouteChanged(5);
                        audioparams1.changeAudioOutRoute(2);
                        break;

                    case 5: // '\005'
                        YYMedia.onAudioRouteChangeListener ionaudiorouteschangelistener4 = audioplayconfig.routeListener;
                        if(ionaudiorouteschangelistener4 != null)
                            ionaudiorouteschangelistener4.onAudioRouteChanged(5);
                        audioparams1.changeAudioOutRoute(4);
                        break;
                    }
            }
            // Pushed only when bufferCount changed, which computeRouteState ties to communication
            // mode.
            if(audioconfig.bufferCount != audioconfig1.bufferCount && mediaInterface != null)
                mediaInterface.setStereoPlayer(player.isStereo());
            AudioParams audioparams = AudioParams.inst();
            int k = 0;
            // Set on every player-side apply: 3 when the player's streamType is 3, otherwise 0.
            if(player.streamType == 3)
                k = 3;
            audioparams.setOpenslStreamType(k);
            AudioParams audioparams3 = AudioParams.inst();
            // Each diagnostic line pairs the current value with a fixed reference value.
            if(audioparams3 != null && audioManager != null && player != null && recorder != null) {
                YYMedia.writeLog((new StringBuilder("sdk_check, mode, ")).append(audioManager.getMode()).append(", ").append(0).toString());
                YYMedia.writeLog((new StringBuilder("sdk_check, Karaoke, ")).append(isHost ? "Host" : isAudience ? "Audience" : "None").append(", ").append("None").toString());
                YYMedia.writeLog((new StringBuilder("sdk_check, BluetoothSco, ")).append(audioManager.isBluetoothScoOn() ? 1 : 0).append(", ").append(0).toString());
                YYMedia.writeLog((new StringBuilder("sdk_check, OpenSLPlay, ")).append(audioparams3.isUsingOpenslPlay()).append(", ").append("False").toString());
                YYMedia.writeLog((new StringBuilder("sdk_check, PlayDevice, ")).append(AudioPlayConfig.deviceName(player.routeDevice)).append(", ").append(AudioPlayConfig.deviceName(0)).toString());
                YYMedia.writeLog((new StringBuilder("sdk_check, PlayStream, ")).append(AudioPlayConfig.streamName(player.streamType)).append(", ").append(AudioPlayConfig.streamName(3)).toString());
                YYMedia.writeLog((new StringBuilder("sdk_check, PlayChannel, ")).append(AudioPlayConfig.channelName(player.channelConfig)).append(", ").append(AudioPlayConfig.channelName(12)).toString());
                YYMedia.writeLog((new StringBuilder("sdk_check, PlaySampleRate, ")).append(AudioPlayConfig.sampleRateName(player.sampleRate)).append(", ").append(AudioPlayConfig.sampleRateName(44100)).toString());
                YYMedia.writeLog((new StringBuilder("sdk_check, RecordDevice, ")).append(AudioRecorder.deviceName(recorder.inputDevice)).append(", ").append(AudioRecorder.deviceName(5)).toString());
                YYMedia.writeLog((new StringBuilder("sdk_check, RecordSource, ")).append(AudioRecorder.sourceName(recorder.inputSource)).append(", ").append(AudioRecorder.sourceName(0)).toString());
                YYMedia.writeLog((new StringBuilder("sdk_check, RecordChannel, ")).append(AudioRecorder.channelName(recorder.channelConfig)).append(", ").append(AudioRecorder.channelName(16)).toString());
                YYMedia.writeLog((new StringBuilder("sdk_check, RecordSampleRate, ")).append(AudioRecorder.sampleRateName(recorder.sampleRate)).append(", ").append(AudioRecorder.sampleRateName(44100)).toString());
            }
        }
        // Recorder config is compared and applied independently of the player branch above.
        if(AudioRecorder.isConfigChanged(audioconfig, audioconfig1))
            recorder.applyConfig(audioconfig1);
        // The mode is set after the player and recorder are configured, and the log shows the mode
        // the system reports right after.
        if(audioconfig.mode != audioconfig1.mode || audioconfig1.mode != audioManager.getMode()) {
            audioManager.setMode(audioconfig1.mode);
            BizLogger.info(TAG, (new StringBuilder("set mode:")).append(audioconfig1.mode).append(" current mode:").append(audioManager.getMode()).toString());
        }
    }

}
