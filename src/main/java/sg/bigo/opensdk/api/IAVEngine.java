/*
 * Pairs a static registry, shared by the whole process, with one LocalEngine per create call. The
 * registry holds the mic members of each channel and the engines that have joined, and both are
 * guarded by the IAVEngine class lock. A member put on a mic is announced to engines already in
 * the channel, and an engine that joins later has the existing members replayed to it. Each engine
 * keeps its own channel, uid, role and mixing player, and turns every change into a task posted to
 * the main looper. Role-change events, frame counting and leaveChannel only act after joinChannel.
 */
package sg.bigo.opensdk.api;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import com.quavovo.hsing.agora.engine.JoinChannelCallback;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import sg.bigo.opensdk.api.struct.BigoRendererView;
import sg.bigo.opensdk.api.struct.BigoVideoCanvas;
import sg.bigo.opensdk.api.struct.ChannelMicUser;
import sg.bigo.opensdk.utils.Log;

/**
 * The audio/video engine of a channel. The media servers of the service cannot be reached from
 * here, so create() gives a local engine: joining a channel succeeds at once for this member
 * and for the other members on its mic, which the clients of a show's other users (played by the
 * live engine's stand-in) put on and take off with setRemoteMic; the client role and the stream
 * switches are kept, custom video frames are taken and counted, and audio mixing really plays the
 * file (MediaPlayer) with its volume, key, position and state events. Events reach the callbacks on
 * the main thread.
 */
public abstract class IAVEngine {

    public static IAVEngine create(Context context, String appKey, IAVEngineCallback callback) {
        return new LocalEngine(context, appKey, callback);
    }

    /** The other members on each channel's mic, as the media server tells the engines in the channel. */
    private static final Map<String, Set<Long>> remoteMics = new HashMap<>();
    /**
     * Engines that have joined and not yet left. CopyOnWriteArraySet lets leaveChannel remove an
     * engine without the class lock while setRemoteMic iterates the set.
     */
    private static final Set<LocalEngine> engines = new CopyOnWriteArraySet<>();

    /**
     * Another member of the channel goes on its mic (a caller whose call was accepted) or off it:
     * every engine in that channel reports the member joined or offline.
     */
    public static synchronized void setRemoteMic(String channelName, long uid, boolean onMic) {
        // The set is created on first use, even by a call that takes a member off. LinkedHashSet
        // keeps the order in which members went on the mic, and that order is replayed to a
        // joining engine.
        Set<Long> mics = remoteMics.computeIfAbsent(channelName, name -> new LinkedHashSet<>());
        // add and remove return false when nothing changed, so a repeated call sends no events.
        // Putting uid 7 on twice announces it once, and taking off a uid that is not on the mic
        // does nothing.
        if (onMic ? !mics.add(uid) : !mics.remove(uid)) {
            return;
        }
        for (LocalEngine engine : engines) {
            // The uid check keeps an engine from being told about itself when its own uid is put
            // on the mic; its own presence comes from its role instead.
            if (channelName.equals(engine.channelName) && engine.uid != uid) {
                engine.remoteMic(uid, onMic);
            }
        }
    }

    public abstract void removeCallback(IAVEngineCallback callback);

    public abstract void joinChannel(String token, String channelName, long uid, String nick,
            JoinChannelCallback callback);

    public abstract void leaveChannel();

    public abstract void renewToken(String token);

    public abstract void destroy();

    public abstract void setClientRole(int role);

    public abstract void attachRendererView(BigoRendererView view);

    public abstract void setupRemoteView(BigoVideoCanvas canvas);

    public abstract void enableCustomVideoCapture(boolean enabled);

    public abstract void sendCustomVideoCaptureTextureData(int textureId, int width, int height,
            int rotation, boolean mirror, long timestamp);

    public abstract void setAllVideoMaxEncodeParams(int maxResolutionType, int maxFrameRate);

    public abstract void muteAllRemoteAudioStreams(boolean mute);

    public abstract void muteAllRemoteVideoStreams(boolean mute);

    public abstract void enableInEarMonitoring(boolean enabled);

    public abstract void adjustRecordingSignalVolume(int volume);

    public abstract void startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);

    public abstract void pauseAudioMixing();

    public abstract void resumeAudioMixing();

    public abstract void stopAudioMixing();

    public abstract void adjustAudioMixingVolume(int volume);

    public abstract void setAudioMixingPitch(int pitch);

    public abstract int getAudioMixingCurrentPosition();

    public abstract int getAudioMixingDuration();

    /**
     * Audio mixing states, as in the callback: 710 playing, 711 paused, 713 stopped, 714 failed.
     */
    static final int MIXING_PLAYING = 710;
    static final int MIXING_PAUSED = 711;
    static final int MIXING_STOPPED = 713;
    static final int MIXING_FAILED = 714;

    private static final class LocalEngine extends IAVEngine {
        private static final String TAG = "LocalAVEngine";
        private static final int STATE_DISCONNECTED = 0;
        private static final int STATE_CONNECTED = 2;

        /**
         * Every event is posted to this handler, so callbacks run on the main thread whichever
         * thread called the engine.
         */
        private final Handler main = new Handler(Looper.getMainLooper());
        /**
         * The copy-on-write list lets removeCallback run while a posted event is iterating it, and
         * that iteration sees the list as it was when it began.
         */
        private final CopyOnWriteArrayList<IAVEngineCallback> callbacks = new CopyOnWriteArrayList<>();
        private final String appKey;
        private String channelName;
        private long uid;
        private int role = 2;
        private boolean customCapture;
        private long framesSent;
        private boolean remoteAudioMuted;
        private boolean remoteVideoMuted;
        private boolean inEarMonitoring;
        private int recordingVolume = 100;
        private BigoRendererView localView;
        private MediaPlayer mixing;
        private int mixingVolume = 100;
        private int mixingPitch;
        /**
         * True while a non-zero pitch is applied to the player, so that going back to 0 still
         * resets the player's pitch.
         */
        private boolean mixingPitchSet;

        LocalEngine(Context context, String appKey, IAVEngineCallback callback) {
            this.appKey = appKey;
            if (callback != null) {
                callbacks.add(callback);
            }
        }

        /**
         * The callback list is read when the task runs, not when it is posted, so a callback
         * removed in between misses the event. Tasks run in post order.
         */
        private void dispatch(java.util.function.Consumer<IAVEngineCallback> event) {
            main.post(() -> {
                for (IAVEngineCallback cb : callbacks) {
                    event.accept(cb);
                }
            });
        }

        private ChannelMicUser me() {
            return new ChannelMicUser(channelName, 0L, uid, 0, false, false,
                    (int) (System.currentTimeMillis() / 1000), "");
        }

        private void remoteMic(long remoteUid, boolean onMic) {
            ChannelMicUser user = new ChannelMicUser(channelName, 0L, remoteUid, 0, false, false,
                    (int) (System.currentTimeMillis() / 1000), "");
            dispatch(cb -> {
                if (onMic) {
                    cb.onUserJoined(user, 0);
                } else {
                    cb.onUserOffline(user, 0);
                }
            });
        }

        @Override
        public void removeCallback(IAVEngineCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void joinChannel(String token, String channelName, long uid, String nick,
                JoinChannelCallback callback) {
            this.channelName = channelName;
            this.uid = uid;
            Log.i(TAG, "join " + channelName + " as " + uid + " (" + nick + "), app " + appKey);
            dispatch(cb -> cb.onConnectionStateChanged(STATE_CONNECTED, 0));
            // Only a broadcaster reports itself on joining. For example, setClientRole(1) before
            // joinChannel stores the role without events, and this line then announces the user.
            if (role == 1) {
                ChannelMicUser me = me();
                dispatch(cb -> cb.onUserJoined(me, 0));
            }
            if (callback != null) {
                // Posted after the state and self events and before the replayed mic members, so
                // onSuccess sees them in that order.
                main.post(() -> callback.onSuccess(uid, channelName));
            }
            // Takes the same lock as the static synchronized setRemoteMic. No mic change can fall
            // between registering the engine and replaying the current members, which would lose
            // or double an announcement.
            synchronized (IAVEngine.class) {
                engines.add(this);
                for (long other : remoteMics.getOrDefault(channelName, new LinkedHashSet<>())) {
                    if (other != uid) {
                        remoteMic(other, true);
                    }
                }
            }
        }

        @Override
        public void leaveChannel() {
            // Leaving when not joined does nothing and posts no event, so a second leaveChannel,
            // or destroy after leaving, has no effect.
            if (channelName == null) {
                return;
            }
            // Mixing is stopped first, so its stopped event is posted before the disconnected one.
            stopAudioMixing();
            engines.remove(this);
            channelName = null;
            dispatch(cb -> cb.onConnectionStateChanged(STATE_DISCONNECTED, 0));
        }

        @Override
        public void renewToken(String token) {
            Log.i(TAG, "token renewed for " + channelName);
        }

        @Override
        public void destroy() {
            leaveChannel();
            callbacks.clear();
        }

        /**
         * 1 broadcaster (on the mic), 2 audience.
         */
        @Override
        public void setClientRole(int newRole) {
            // Role values other than 1 and 2 are stored too, and any change away from 1 reports
            // the user offline. For example, a joined audience member calling setClientRole(1)
            // posts the role change and then onUserJoined; setClientRole(2) afterwards posts the
            // change and then onUserOffline.
            int oldRole = role;
            role = newRole;
            if (oldRole != newRole && channelName != null) {
                ChannelMicUser me = me();
                dispatch(cb -> cb.onClientRoleChanged(oldRole, newRole, me));
                if (newRole == 1) {
                    dispatch(cb -> cb.onUserJoined(me, 0));
                } else if (oldRole == 1) {
                    dispatch(cb -> cb.onUserOffline(me, 0));
                }
            }
        }

        @Override
        public void attachRendererView(BigoRendererView view) {
            localView = view;
        }

        @Override
        public void setupRemoteView(BigoVideoCanvas canvas) {
            Log.i(TAG, "remote view for " + canvas.uid + " (no remote streams in a local channel)");
        }

        @Override
        public void enableCustomVideoCapture(boolean enabled) {
            customCapture = enabled;
        }

        @Override
        public void sendCustomVideoCaptureTextureData(int textureId, int width, int height,
                int rotation, boolean mirror, long timestamp) {
            // Frames are counted only while custom capture is on and the engine is in a channel;
            // the texture itself is not read.
            if (customCapture && channelName != null) {
                framesSent++;
            }
        }

        @Override
        public void setAllVideoMaxEncodeParams(int maxResolutionType, int maxFrameRate) {
            Log.i(TAG, "video max resolution " + maxResolutionType + ", " + maxFrameRate + " fps");
        }

        @Override
        public void muteAllRemoteAudioStreams(boolean mute) {
            remoteAudioMuted = mute;
        }

        @Override
        public void muteAllRemoteVideoStreams(boolean mute) {
            remoteVideoMuted = mute;
        }

        @Override
        public void enableInEarMonitoring(boolean enabled) {
            inEarMonitoring = enabled;
        }

        @Override
        public void adjustRecordingSignalVolume(int volume) {
            recordingVolume = volume;
        }

        @Override
        public synchronized void startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
            // The previous player is released without a stopped event, and only the new playing or
            // failed state is reported.
            stopMixingPlayer();
            try {
                mixing = new MediaPlayer();
                mixing.setDataSource(filePath);
                // A negative cycle loops the file, and any other value plays it through once.
                mixing.setLooping(cycle < 0);
                // prepare blocks until the file is ready, so a missing or unreadable file fails
                // here and lands in the catch, which reports failed with error 1.
                mixing.prepare();
                // Reports stopped when a non-looping file ends. The finished player is kept, so
                // position and duration stay readable until the next start or stop.
                mixing.setOnCompletionListener(mp -> dispatch(cb -> cb.onAudioMixingStateChanged(MIXING_STOPPED, 0)));
                // Applied before start, so a volume and pitch set earlier, even with no file
                // playing, carry over to the new file.
                applyMixing();
                mixing.start();
                dispatch(cb -> cb.onAudioMixingStateChanged(MIXING_PLAYING, 0));
            } catch (Exception e) {
                Log.e(TAG, "audio mixing " + filePath, e);
                stopMixingPlayer();
                dispatch(cb -> cb.onAudioMixingStateChanged(MIXING_FAILED, 1));
            }
        }

        private void applyMixing() {
            if (mixing == null) {
                return;
            }
            // The volume is clamped to 0..100 and scaled to MediaPlayer's 0..1 range: 40 gives
            // 0.4, 150 gives 1.0 and -5 gives 0.
            float v = Math.max(0, Math.min(100, mixingVolume)) / 100f;
            mixing.setVolume(v, v);
            if (mixingPitch != 0 || mixingPitchSet) {
                try {
                    PlaybackParams params = mixing.getPlaybackParams();
                    // Semitones become a frequency ratio of 2^(n/12): 12 gives 2.0, an octave up,
                    // and -3 gives about 0.84.
                    params.setPitch((float) Math.pow(2, mixingPitch / 12.0));
                    mixing.setPlaybackParams(params);
                    // Set only after the params were accepted. If setting them throws, the flag
                    // keeps its old value and the error is only logged.
                    mixingPitchSet = mixingPitch != 0;
                } catch (Exception e) {
                    Log.e(TAG, "mixing pitch", e);
                }
            }
        }

        private void stopMixingPlayer() {
            if (mixing != null) {
                mixing.release();
                mixing = null;
            }
        }

        @Override
        public synchronized void pauseAudioMixing() {
            if (mixing != null && mixing.isPlaying()) {
                mixing.pause();
                dispatch(cb -> cb.onAudioMixingStateChanged(MIXING_PAUSED, 0));
            }
        }

        @Override
        public synchronized void resumeAudioMixing() {
            if (mixing != null && !mixing.isPlaying()) {
                mixing.start();
                dispatch(cb -> cb.onAudioMixingStateChanged(MIXING_PLAYING, 0));
            }
        }

        @Override
        public synchronized void stopAudioMixing() {
            if (mixing != null) {
                // Stopped is reported only when a player existed, so repeated stops send one
                // event.
                stopMixingPlayer();
                dispatch(cb -> cb.onAudioMixingStateChanged(MIXING_STOPPED, 0));
            }
        }

        @Override
        public synchronized void adjustAudioMixingVolume(int volume) {
            // Kept even without a player so that the next startAudioMixing applies it.
            mixingVolume = volume;
            applyMixing();
        }

        /**
         * Key change of the mixed file in semitones.
         */
        @Override
        public synchronized void setAudioMixingPitch(int pitch) {
            mixingPitch = pitch;
            applyMixing();
        }

        @Override
        public synchronized int getAudioMixingCurrentPosition() {
            // Position and duration are in milliseconds, as MediaPlayer gives them, and are 0 when
            // no file is loaded.
            return mixing != null ? mixing.getCurrentPosition() : 0;
        }

        @Override
        public synchronized int getAudioMixingDuration() {
            return mixing != null ? mixing.getDuration() : 0;
        }
    }
}
