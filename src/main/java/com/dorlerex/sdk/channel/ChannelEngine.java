/*
 * Exposes a native audio channel, held as a long handle, through Java methods that each forward to
 * a JNI function and return its int result. Private on* methods and two data callbacks relay
 * events to the ChannelObserver or DataObserver when one is set. Direct ByteBuffers carry volume
 * reports and audio data between the two sides. The class also watches wired and Bluetooth
 * headsets through broadcast receivers, a shared plug manager and a headset profile proxy. Each
 * headset event queues a task on a single-thread executor that waits about one second and then
 * picks an audio route. delete() stops this monitoring and then clears the handle and context
 * under a static lock, after which queued route tasks do nothing.
 */
package com.dorlerex.sdk.channel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.dorlerex.sdk.headset.BluetoothHeadsetBroadcastReceiver;
import com.dorlerex.sdk.headset.HeadsetBroadcastReceiver;
import com.dorlerex.sdk.headset.HeadsetPlugManager;
import com.dorlerex.sdk.headset.IHeadsetPlugListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChannelEngine implements IHeadsetPlugListener {

    /**
     * Size in bytes of each direct buffer. A volume entry takes 12 bytes (three ints), so a buffer
     * has room for 853 entries.
     */
    private static final int BUFSIZE = 10240;
    /**
     * Number of preallocated VolumeInfo slots. onTalking fills slots 0 to number-1, so the count
     * that native code reports must not exceed this.
     */
    private static final int VOLUMEUSERSIZE = 20;
    /**
     * Static, so one lock is shared by every instance. It keeps the route decision in headset
     * tasks from interleaving with delete() clearing the handle and context.
     */
    private static final Object mutex = new Object();

    /**
     * Volatile because the executor thread reads it in its wait loop. Zero means the channel has
     * been released.
     */
    protected volatile long mChannelPtr = 0;
    private ChannelObserver mChannelObserver = null;
    private DataObserver mRecordDataObserver = null;
    private DataObserver mPlaybackDataObserver = null;
    /**
     * The three buffers are allocated on first use and then kept, so native code keeps writing
     * into the same memory across calls.
     */
    private ByteBuffer mRecordByteBuf = null;
    private ByteBuffer mPlaybackByteBuf = null;
    private ByteBuffer mVolumeEventByteBuf = null;
    /**
     * These objects are reused on every onTalking call, so an observer that keeps the array sees
     * its contents overwritten by the next report.
     */
    private VolumeInfo[] mVolumeInfos = new VolumeInfo[VOLUMEUSERSIZE];

    private Context mContext = null;
    private AudioManager mAudioManager = null;
    //是否已经连接耳机
    private boolean hasWiredHeadset = false;//有线耳机
    /**
     * Both flags are updated from listener callbacks. In the route decision, a Bluetooth headset
     * takes priority over a wired one.
     */
    private boolean hasBluetoothHeadset = false;//蓝牙耳机
    private HeadsetBroadcastReceiver mHeadsetListener = null;//有线耳机监听器
    //蓝牙耳机监听器start
    private BluetoothAdapter mBtAdapter = null;
    private BluetoothProfile mBluetoothProfile = null;
    private BluetoothHeadsetBroadcastReceiver mBluetoothHeadsetBroadcastListener = null;
    //蓝牙耳机监听器end
    private ExecutorService headsetPluggedExecutor = null;
    /**
     * Cleared by shutDownHeadsetMonitor. Sleeping or queued route tasks then leave their wait loop
     * early and skip routing.
     */
    private volatile boolean headsetPluggedRunning = false;

    /**
     * Expects a native handle that already exists. Two receivers are registered on the given
     * context, so shutDownHeadsetMonitor (directly or through delete) must run to unregister them.
     */
    protected ChannelEngine(Context context, long channelPtr) {
        mContext = context;
        mChannelPtr = channelPtr;
        // 初始化obj
        for (int i = 0; i < VOLUMEUSERSIZE; i++) {
            VolumeInfo volumeInfo = new VolumeInfo();
            mVolumeInfos[i] = volumeInfo;
        }

        //监听有线耳机
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // One worker thread runs route tasks in the order of plug events. Each task waits up to
        // about a second, so bursts of events queue up behind it.
        headsetPluggedExecutor = Executors.newSingleThreadExecutor();
        headsetPluggedRunning = true;
        // Registers with the shared plug manager. It is unregistered as the last step of
        // shutDownHeadsetMonitor.
        HeadsetPlugManager.getInstance().registerHeadsetPlugListener(this);
        mHeadsetListener = new HeadsetBroadcastReceiver();
        // ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver also gets the current plug
        // state as soon as it is registered.
        mContext.registerReceiver(mHeadsetListener, new IntentFilter(Intent.ACTION_HEADSET_PLUG));


        //start code of bluetooth
        this.mBluetoothHeadsetBroadcastListener = new BluetoothHeadsetBroadcastReceiver();
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // A profile proxy is requested only when a headset is already connected at construction.
        // Otherwise mBluetoothProfile stays null and only the broadcast receiver reports Bluetooth
        // changes.
        if (mBtAdapter != null && BluetoothProfile.STATE_CONNECTED == mBtAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {//已连接蓝牙耳机
            BluetoothProfile.ServiceListener listener = new BluetoothProfile.ServiceListener() {
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (profile == BluetoothProfile.HEADSET) {
                        // Kept so shutDownHeadsetMonitor can close this proxy.
                        mBluetoothProfile = proxy;
                        List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
                        // A null or empty device list counts as no Bluetooth headset.
                        hasBluetoothHeadset = !(mDevices == null || mDevices.size() <= 0);//有连接
                        Log.d("qtt_rtc", "onServiceConnected " + profile + " " + proxy + ", hasBluetoothHeadset=" + hasBluetoothHeadset);
                        // The route is re-evaluated even when no device is listed, which then
                        // falls through to the wired or speaker choice.
                        headsetPlugged(hasBluetoothHeadset);
                    }
                }

                public void onServiceDisconnected(int profile) {
                    Log.d("qtt_rtc", "onServiceDisconnected " + profile);
                    mBluetoothProfile = null;
                    hasBluetoothHeadset = false;//无连接
                    headsetPlugged(hasBluetoothHeadset);
                }
            };

            mBtAdapter.getProfileProxy(mContext, listener, BluetoothProfile.HEADSET);
            mBtAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        }

        // 广播过滤器
        IntentFilter mIntentFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        // The receiver hears headset connection changes, headset audio state changes and SCO audio
        // state updates.
        mIntentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        mIntentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);

        // 注册广播接收者
        mContext.registerReceiver(mBluetoothHeadsetBroadcastListener, mIntentFilter);
        //end code of bluetooth
    }

    /**
     * The task chooses the route from hasBluetoothHeadset and hasWiredHeadset as they are when it
     * runs, not from the argument. A flag changed by a later event is therefore already seen by
     * tasks queued earlier.
     */
    private void headsetPlugged(final boolean plugged) {
        // Null after shutDownHeadsetMonitor, so events arriving after shutdown are dropped.
        if (headsetPluggedExecutor == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 等待最多约1000毫秒，期间通道被释放或监听停止则提前结束
                int count = 0;
                // With ++count < 1000 the loop sleeps at most 999 times for 1 ms each; real time
                // is longer because of sleep granularity. It ends early once the handle is zero,
                // the context is null or monitoring has stopped, and the same checks then skip
                // routing. An interrupt is logged and the loop continues.
                while (mChannelPtr != 0 && mContext != null && headsetPluggedRunning && ++count < 1000) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Checking and routing under the lock means delete() cannot zero the handle
                // between the check and the native call.
                synchronized (mutex) {
                    if (mChannelPtr != 0 && mContext != null && headsetPluggedRunning) {
                        if (hasBluetoothHeadset) {//蓝牙耳机
                            Log.d("qtt_rtc", "headsetPlugged 蓝牙");
                            // Route target 3 is used for a Bluetooth headset.
                            routeAudioTo(3);//蓝牙耳机
                        } else {
                            if (!hasWiredHeadset) {//扬声器
                                Log.d("qtt_rtc", "headsetPlugged 扬声器");
                                // Target 0 is used when no headset of either kind is present.
                                routeAudioTo(0);//扬声器
                            } else {
                                Log.d("qtt_rtc", "headsetPlugged 听筒");
                                // Target 2 is used when only a wired headset is present.
                                routeAudioTo(2);//听筒
                            }
                        }
                    }
                }
                Log.d("qtt_debug", "headsetPlugged finish running " + Thread.currentThread().getId());
            }
        };
        headsetPluggedExecutor.execute(runnable);
    }

    // ---------------------- java to jni ----------------------

    public void delete() {
        // Monitoring is shut down first because unregistering the receivers still needs mContext.
        shutDownHeadsetMonitor();
        // A route task already inside the lock finishes first; any later task sees the zeroed
        // handle and does nothing.
        synchronized (mutex) {
            mContext = null;
            mChannelPtr = 0;
        }
    }

    public int join(String channelName, String optionInfo) {
        // This and the forwarding methods below pass the current mChannelPtr unchanged and return
        // the native result code.
        return nativeJoin(mChannelPtr, channelName, optionInfo);
    }

    public int leave() {
        return nativeLeave(mChannelPtr);
    }

    public int setObserver(ChannelObserver observer) {
        // The observer is stored before native registration, so callbacks issued from then on find
        // it set.
        mChannelObserver = observer;
        return nativeSetObserver(mChannelPtr);
    }

    public int enableInEarMonitoring(boolean enabled) {
        return nativeEnableInEarMonitoring(mChannelPtr, enabled);
    }

    public int setInEarMonitoringVolume(int volume) {
        return nativeSetInEarMonitoringVolume(mChannelPtr, volume);
    }

    public int setUid(long uid) {
        return nativeSetUid(mChannelPtr, uid);
    }

    public int setSpeakerOn(boolean isOn) {
        return nativeSetSpeakerOn(mChannelPtr, isOn);
    }

    /**
     * Reports the system AudioManager state, not a value kept by native code, so it may differ
     * from what setSpeakerOn last asked for.
     */
    public boolean isSpeakerOn() {
        if (mAudioManager == null) {
            return false;
        }
        return mAudioManager.isSpeakerphoneOn();
    }

    public int adjustPlayVolume(int volume) {
        return nativeAdjustPlayVolume(mChannelPtr, volume);
    }

    public int adjustMicVolume(int volume) {
        return nativeAdjustMicVolume(mChannelPtr, volume);
    }

    public int setVolumeDectection(int interval) {
        if (mVolumeEventByteBuf == null) {
            // Little-endian order is set because onTalking reads the entries with getInt, and that
            // order must match how native code writes them. Later calls reuse this buffer with a
            // new interval.
            mVolumeEventByteBuf = ByteBuffer.allocateDirect(BUFSIZE);
            mVolumeEventByteBuf.order(ByteOrder.LITTLE_ENDIAN);
        }
        return nativeSetVolumeDectection(mChannelPtr, mVolumeEventByteBuf, interval);
    }

    /**
     * Synchronized on this instance, which is a separate lock from the static mutex. The buffer
     * keeps ByteBuffer's default big-endian order, and the observer receives it as it is.
     */
    public synchronized int setRecordDataObserver(DataObserver observer, long uid, int interval,
                                                  int sampleRateHz, int numOfChannels) {
        if (mRecordByteBuf == null) {
            mRecordByteBuf = ByteBuffer.allocateDirect(BUFSIZE);
        }
        mRecordDataObserver = observer;
        return nativeSetRecordDataObserver(mChannelPtr, mRecordByteBuf, uid, interval,
                sampleRateHz, numOfChannels);
    }

    public synchronized int setPlaybackDataObserver(DataObserver observer, long uid, int interval,
                                                    int sampleRateHz, int numOfChannels) {
        if (mPlaybackByteBuf == null) {
            mPlaybackByteBuf = ByteBuffer.allocateDirect(BUFSIZE);
        }
        mPlaybackDataObserver = observer;
        return nativeSetPlaybackDataObserver(mChannelPtr, mPlaybackByteBuf, uid, interval,
                sampleRateHz, numOfChannels);
    }

    public int adjustUserVolume(long uid, int volume) {
        return nativeAdjustUserVolume(mChannelPtr, uid, volume);
    }

    public int muteAllRemote(boolean mute) {
        return nativeMuteAllRemote(mChannelPtr, mute);
    }

    public int mute(long uid, boolean mute) {
        return nativeMute(mChannelPtr, uid, mute);
    }

    public int setAudioConfig(AudioQuality quality, AudioMode mode) {
        // Both enums are passed to native code as their value() integers.
        return nativeSetAudioConfig(mChannelPtr, quality.value(), mode.value());
    }

    public int changeRole(ChannelRole role) {
        return nativeChangeRole(mChannelPtr, role.value());
    }

    public int playSound(String soundFile, int times, boolean stopOld) {
        return nativePlaySound(mChannelPtr, soundFile, times, stopOld);
    }

    public int getSoundDuration() {
        return nativeGetSoundDuration(mChannelPtr);
    }

    public int getSoundPosition() {
        return nativeGetSoundPosition(mChannelPtr);
    }

    public int setSoundPosition(int pos) {
        return nativeSetSoundPosition(mChannelPtr, pos);
    }

    public int setSoundPublishVolume(int volume) {
        return nativeSetSoundPublishVolume(mChannelPtr, volume);
    }

    public int getSoundPublishVolume() {
        return nativeGetSoundPublishVolume(mChannelPtr);
    }

    public int setSoundPlayoutVolume(int volume) {
        return nativeSetSoundPlayoutVolume(mChannelPtr, volume);
    }

    public int getSoundPlayoutVolume() {
        return nativeGetSoundPlayoutVolume(mChannelPtr);
    }

    public int setSoundVolume(int outVolume) {
        return nativeSetSoundVolume(mChannelPtr, outVolume);
    }

    public int pauseSound() {
        return nativePauseSound(mChannelPtr);
    }

    public int resumeSound() {
        return nativeResumeSound(mChannelPtr);
    }

    public int stopSound() {
        return nativeStopSound(mChannelPtr);
    }

    public int setSoundPitch(int pitch) {
        return nativeSetSoundPitch(mChannelPtr, pitch);
    }

    public int playEffect(int soundId, String filePath, int loopCount, boolean publish) {
        return nativePlayEffect(mChannelPtr, soundId, filePath, loopCount, publish);
    }

    public int stopEffect(int soundId) {
        return nativeStopEffect(mChannelPtr, soundId);
    }

    public int stopAllEffects() {
        return nativeStopAllEffects(mChannelPtr);
    }

    public int pauseEffect(int soundId) {
        return nativePauseEffect(mChannelPtr, soundId);
    }

    public int pauseAllEffects() {
        return nativePauseAllEffects(mChannelPtr);
    }

    public int resumeEffect(int soundId) {
        return nativeResumeEffect(mChannelPtr, soundId);
    }

    public int resumeAllEffects() {
        return nativeResumeAllEffects(mChannelPtr);
    }

    public int setEffectsVolume(int volume) {
        return nativeSetEffectsVolume(mChannelPtr, volume);
    }

    public int setVolumeOfEffect(int soundId, int volume) {
        return nativeSetVolumeOfEffect(mChannelPtr, soundId, volume);
    }

    public int getEffectsVolume() {
        return nativeGetEffectsVolume(mChannelPtr);
    }

    public int startRecord(String filePath) {
        return nativeStartRecord(mChannelPtr, filePath);
    }

    public int stopRecord() {
        return nativeStopRecord(mChannelPtr);
    }


    /*添加耳机插入监听*/

    // 有线耳机插入
    @Override
    public void notifyWiredHeadsetPlugged(boolean isPlug) {
        // The flag is set before the task is queued, so the task sees the new state.
        hasWiredHeadset = isPlug;
        Log.d("qtt_rtc", "有线耳机连接： " + isPlug);
        headsetPlugged(hasWiredHeadset);
    }

    // 蓝牙耳机连接
    @Override
    public void notifyBluetoothHeadsetPlugged(boolean plugged) {
        Log.d("qtt_rtc", "蓝牙耳机连接： " + plugged);
        // Bluetooth state set here outranks the wired flag when the queued task picks a route.
        hasBluetoothHeadset = plugged;
        headsetPlugged(hasBluetoothHeadset);
    }


    private void onAudioRouteChanged(int channelAudioRoute) {
        // Each private on* relay does nothing while no observer is set, so events arriving before
        // setObserver are dropped.
        if (mChannelObserver != null) {
            mChannelObserver.onAudioRouteChanged(channelAudioRoute);
        }
    }

    private void onConnectionBreak() {
        if (mChannelObserver != null) {
            mChannelObserver.onConnectionBreak();
        }
    }

    private void onConnectionLost() {
        if (mChannelObserver != null) {
            mChannelObserver.onConnectionLost();
        }
    }

    private void onEffectFinished(int soundId) {
        if (mChannelObserver != null) {
            mChannelObserver.onEffectFinished(soundId);
        }
    }

    private void onError(int errCode, String errDesc) {
        if (mChannelObserver != null) {
            mChannelObserver.onError(errCode, errDesc);
        }
    }

    private void onJoinFail(int errCode, String errDesc) {
        if (mChannelObserver != null) {
            mChannelObserver.onJoinFail(errCode, errDesc);
        }
    }

    private void onJoinSuccess(String channel, long uid, int role,
                               boolean enableRecord, boolean enablePlayback) {
        if (mChannelObserver != null) {
            // Role 0 maps to TALKER; every other value maps to AUDIENCE. The same mapping appears
            // in the later role callbacks.
            ChannelRole channelRole = role == 0 ? ChannelRole.TALKER : ChannelRole.AUDIENCE;
            mChannelObserver.onJoinSuccess(channel, uid, channelRole, enableRecord, enablePlayback);
        }
    }

    private void onLeave() {
        if (mChannelObserver != null) {
            mChannelObserver.onLeave();
        }
    }

    private void onMuteStatusChanged(long uid, boolean mute) {
        if (mChannelObserver != null) {
            mChannelObserver.onMuteStatusChanged(uid, mute);
        }
    }

    private void onNetworkStats(long uid, int tx, int rx, int txBitRate, int rxBitRate,
                                int lostRate, int rtt) {
        if (mChannelObserver != null) {
            // tx and rx are passed separately, while bit rates, loss rate and rtt are packed into
            // one RtcStat.
            RtcStat rtcStat = new RtcStat(txBitRate, rxBitRate, lostRate, rtt);
            mChannelObserver.onNetworkStats(uid, tx, rx, rtcStat);
        }
    }

    private void onOtherJoin(long uid, int role, boolean vad) {
        if (mChannelObserver != null) {
            ChannelRole channelRole = role == 0 ? ChannelRole.TALKER : ChannelRole.AUDIENCE;
            mChannelObserver.onOtherJoin(uid, channelRole, vad);
        }
    }

    private void onOtherLeave(long uid, int role) {
        if (mChannelObserver != null) {
            ChannelRole channelRole = role == 0 ? ChannelRole.TALKER : ChannelRole.AUDIENCE;
            mChannelObserver.onOtherLeave(uid, channelRole);
        }
    }

    private void onRoleStatusChanged(long uid, int role) {
        if (mChannelObserver != null) {
            ChannelRole channelRole = role == 0 ? ChannelRole.TALKER : ChannelRole.AUDIENCE;
            mChannelObserver.onRoleStatusChanged(uid, channelRole);
        }
    }

    private void onSoundStateChanged(int state) {
        if (mChannelObserver != null) {
            mChannelObserver.onSoundStateChanged(state);
        }
    }

    private void onTalking(int number) {
        if (mChannelObserver != null) {
            // Rewinds to position 0 because each entry is read in turn as uid, vad, volume. For
            // example, with number = 2 it reads 24 bytes: bytes 0–3 are the first uid and bytes
            // 12–15 the second.
            mVolumeEventByteBuf.rewind();
            for (int i = 0; i < number; i++) {
                mVolumeInfos[i].uid = mVolumeEventByteBuf.getInt();
                mVolumeInfos[i].vad = mVolumeEventByteBuf.getInt();
                mVolumeInfos[i].volume = mVolumeEventByteBuf.getInt();
            }
            // clear() resets position and limit for the next report; it leaves the bytes
            // unchanged.
            mVolumeEventByteBuf.clear();
            // The whole 20-slot array is passed with the count. Slots at or beyond number still
            // hold values from earlier reports.
            mChannelObserver.onTalking(mVolumeInfos, number);
        }
    }

    private void onWarning(int warnCode, String warnDesc) {
        if (mChannelObserver != null) {
            mChannelObserver.onWarning(warnCode, warnDesc);
        }
    }

    /**
     * Returns the observer's result, or false when none is set. Only the first len bytes of the
     * shared buffer belong to this callback.
     */
    private boolean recordOnData(int len, long timestamp) {
        if (mRecordDataObserver != null) {
            return mRecordDataObserver.onData(mRecordByteBuf, len, timestamp);
        }
        return false;
    }

    private boolean playbackOnData(int len, long timestamp) {
        if (mPlaybackDataObserver != null) {
            return mPlaybackDataObserver.onData(mPlaybackByteBuf, len, timestamp);
        }
        return false;
    }

    /**
     * The observer is told about the new route before the native call and whatever its result. The
     * shown callers run on the executor thread while holding mutex.
     */
    private int routeAudioTo(int target) {
        if (mChannelObserver != null) {
            mChannelObserver.onAudioRouteChanged(target);
        }
        return nativeRouteAudioTo(mChannelPtr, target);
    }

    public void shutDownHeadsetMonitor() {
        // Cleared first so that tasks waiting in their loop exit without routing.
        headsetPluggedRunning = false;
        if (headsetPluggedExecutor != null && !headsetPluggedExecutor.isShutdown()) {
            // shutdown() still lets queued tasks run, but they find the flag false and skip
            // routing.
            headsetPluggedExecutor.shutdown();
            // Nulling the executor makes later headsetPlugged calls return at once.
            headsetPluggedExecutor = null;
        }
        try {
            if (mBtAdapter != null) {
                // mBluetoothProfile is null if the proxy was never requested or never connected.
                // Any exception here is ignored and the remaining cleanup continues.
                mBtAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothProfile);
                mBluetoothProfile = null;
                mBtAdapter = null;
            }
        } catch (Exception e) {
        }
        try {
            if (mBluetoothHeadsetBroadcastListener != null) {
                // Needs mContext to be non-null, which holds when delete() calls this before
                // clearing it. An exception, such as unregistering a receiver that is not
                // registered, is ignored.
                mContext.unregisterReceiver(mBluetoothHeadsetBroadcastListener);//将蓝牙监听注销
                mBluetoothHeadsetBroadcastListener = null;
            }
        } catch (Exception e) {
        }
        try {
            if (mHeadsetListener != null) {
                mContext.unregisterReceiver(mHeadsetListener);//这里将有线监听注销
                mHeadsetListener = null;
            }
        } catch (Exception e) {
        }
        // Stops plug-manager callbacks so no new route tasks are queued for this instance.
        HeadsetPlugManager.getInstance().unregisterHeadsetPlugListener(this);
    }

    // ---------------------- jni function ----------------------

    private native int nativeJoin(long ptr, String channel, String optionInfo);

    private native int nativeLeave(long ptr);

    private native int nativeSetObserver(long ptr);

    private native int nativeEnableInEarMonitoring(long ptr, boolean enable);

    private native int nativeSetInEarMonitoringVolume(long ptr, int volume);

    private native int nativeSetUid(long ptr, long uid);

    private native int nativeSetSpeakerOn(long ptr, boolean on);

    private native int nativeAdjustPlayVolume(long ptr, int vol);

    private native int nativeAdjustMicVolume(long ptr, int vol);

    /**
     * The buffer passed here is the little-endian one that onTalking later decodes.
     */
    private native int nativeSetVolumeDectection(long ptr, ByteBuffer buf, int interval);

    private native int nativeSetRecordDataObserver(long ptr, ByteBuffer buf, long uid,
                                                   int interval, int sampleRateHz, int numOfChannels);

    private native int nativeSetPlaybackDataObserver(long ptr, ByteBuffer buf, long uid, int
            interval, int sampleRateHz, int numOfChannels);

    private native int nativeAdjustUserVolume(long ptr, long uid, int vol);

    private native int nativeMuteAllRemote(long ptr, boolean mute);

    private native int nativeMute(long ptr, long uid, boolean mute);

    private native int nativeSetAudioConfig(long ptr, int quality, int mode);

    private native int nativeChangeRole(long ptr, int role);

    ///////////////////////////////////////////

    private native int nativePlaySound(long ptr, String soundFile, int times, boolean stopOld);

    private native int nativeGetSoundDuration(long ptr);

    private native int nativeGetSoundPosition(long ptr);

    private native int nativeSetSoundPosition(long ptr, int pos);

    private native int nativeSetSoundPublishVolume(long ptr, int volume);

    private native int nativeGetSoundPublishVolume(long ptr);

    private native int nativeSetSoundPlayoutVolume(long ptr, int volume);

    private native int nativeGetSoundPlayoutVolume(long ptr);

    private native int nativeSetSoundVolume(long ptr, int outVolume);

    private native int nativePauseSound(long ptr);

    private native int nativeResumeSound(long ptr);

    private native int nativeStopSound(long ptr);

    private native int nativeSetSoundPitch(long ptr, int pitch);

    private native int nativePlayEffect(long ptr, int soundId, String filePath, int loopCount, boolean publish);

    private native int nativeStopEffect(long ptr, int soundId);

    private native int nativeStopAllEffects(long ptr);

    private native int nativePauseEffect(long ptr, int soundId);

    private native int nativePauseAllEffects(long ptr);

    private native int nativeResumeEffect(long ptr, int soundId);

    private native int nativeResumeAllEffects(long ptr);

    private native int nativeSetEffectsVolume(long ptr, int volume);

    private native int nativeSetVolumeOfEffect(long ptr, int soundId, int volume);

    private native int nativeGetEffectsVolume(long ptr);

    /**
     * The target is the route code chosen in headsetPlugged: 0, 2 or 3.
     */
    private native int nativeRouteAudioTo(long ptr, int target);

    private native int nativeStartRecord(long nativeChannel, String filePath);

    private native int nativeStopRecord(long nativeChannel);

}
