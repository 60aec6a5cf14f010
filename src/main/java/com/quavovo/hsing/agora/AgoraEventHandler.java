/*
 * Receives the RTC SDK's callbacks for one AudioEngine and turns them into engine state and
 * listener calls. A join or rejoin success resets the engine's retry state. Errors, warnings and
 * interruptions mark the engine as reconnecting and post message 0 or 1 to its handler, which
 * RetryHandler turns into a status report or a rejoin. Local and remote audio stats build up per
 * uid in statsByUid and are folded into statsJson once 60 seconds have passed since the last
 * flush. Every callback except the two stats callbacks returns early once the engine is stopped.
 */
package com.quavovo.hsing.agora;

import com.quavovo.hsing.HSingApplication;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.HashMap;
import java.util.Map;

import JNI.pack.RoomFacade;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AgoraEventHandler extends IRtcEngineEventHandler {
    /**
     * Time of the last flush. It starts at construction, so the first flush needs 60 s of stats
     * after the handler is created.
     */
    private long lastFlushTime = System.currentTimeMillis();
    /**
     * Key -1 holds a JSONObject of local stats, and every remote uid holds a JSONArray of
     * per-report objects. flushStats and the two stats callbacks cast the values by this rule.
     */
    private HashMap<Integer, Object> statsByUid = new HashMap<>();
    /**
     * Created by the first stats callback with the app uid and SDK version. flushStats adds the
     * "self" and "receive" keys and then removes them, so between flushes only those two first
     * keys remain.
     */
    private JSONObject statsJson;

    AgoraEventHandler(AudioEngine engine) {
        super();
        this.engine = engine;
    }

    final AudioEngine engine;

    /**
     * Both callers hold engine.lock. It returns if a rejoin (message 1) is already pending, so
     * repeated errors don't push the timer back. RetryHandler increments retryCount before each
     * attempt, so counts 0, 1 and 2 give three rejoins 10 s apart. The next failure, at 3, posts
     * message 0 at once, which becomes onConnectionStateChanged(true). A successful join resets
     * the count.
     */
    private void scheduleRejoin() {
        if (this.engine.handler.hasMessages(1))
            return;
        if (this.engine.retryCount < 3) {
            // Clearing first leaves exactly one pending message, and drops any delayed message 0
            // posted by onConnectionInterrupted.
            this.engine.handler.removeCallbacksAndMessages(null);
            this.engine.handler.sendEmptyMessageDelayed(1, 10000L);
        } else {
            this.engine.handler.removeCallbacksAndMessages(null);
            this.engine.handler.sendEmptyMessage(0);
        }
    }

    private void flushStats() {
        // The time is checked again under the lock, so two calls that both passed the caller's
        // check flush only once.
        synchronized (this) {
            if (System.currentTimeMillis() - this.lastFlushTime >= 60000L) {
                JSONObject receiveObj = new JSONObject();
                for (Map.Entry<?, ?> e : this.statsByUid.entrySet()) {
                    try {
                        // Key -1 goes under "self", and every other uid goes under "uid" plus its
                        // number, e.g. 1234 becomes "uid1234".
                        if ((Integer) e.getKey() == -1) {
                            this.statsJson.put("self", e.getValue());
                            continue;
                        }
                        receiveObj.put("uid" + e.getKey(), e.getValue());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    this.statsJson.put("receive", receiveObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final AgoraImpl.EngineListener cb = engine.callback;
                // Clearing the map and resetting the time starts a new 60 s window with fresh
                // data.
                this.statsByUid.clear();
                this.lastFlushTime = System.currentTimeMillis();
                this.statsJson.remove("receive");
                this.statsJson.remove("self");
            }
        }
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        if (engine.stopped) {
            return;
        }
        // A single entry with uid 0 is treated as the local report. Its volume is forced to 0 when
        // the engine is silenced and the SoundDecoder is not playing, or when the local stream is
        // muted.
        if (speakers.length == 1 && speakers[0].uid == 0) {
            if ((engine.silenced && !SoundDecoder.getInstance().isPlaying()) || engine.isLocalMuted()) {
                speakers[0].volume = 0;
            }
        }
        if (engine.callback != null) {
            engine.callback.onVolumeIndication(speakers);
        }
    }

    @Override
    public void onConnectionInterrupted() {
        super.onConnectionInterrupted();
        if (engine.stopped) {
            return;
        }
        // reconnecting stops repeated disconnect reports until a join succeeds and clears it.
        if (engine.callback != null && !engine.reconnecting) {
            engine.reconnecting = true;
            engine.callback.onConnectionStateChanged(false);
        }
        // Any pending rejoin is dropped and message 0 is posted 30 s later. A join success within
        // that time removes it.
        engine.handler.removeCallbacksAndMessages(null);
        engine.handler.sendEmptyMessageDelayed(0, 30000L);
    }

    @Override
    public void onError(int err) {
        super.onError(err);
        if (engine.stopped) {
            return;
        }
        // These codes report the disconnect once, then let scheduleRejoin either retry or give up.
        switch (err) {
            case 17:
            case 110:
            case 102:
            case 1018:
            case 4:
                // engine.lock keeps this check-and-set, and the handler messages that follow, from
                // interleaving with onWarning.
                synchronized (engine.lock) {
                    // The disconnect is reported only before the first retry. Later failures in
                    // the same cycle only reschedule.
                    if (engine.callback != null && engine.retryCount == 0 && !engine.reconnecting) {
                        engine.reconnecting = true;
                        engine.callback.onConnectionStateChanged(false);
                    }
                    scheduleRejoin();
                }
                break;
            case 109:
                // This code only asks RoomFacade for a new dynamic key. No rejoin is scheduled.
                RoomFacade.getDynamicKey();
                break;
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        if (engine.stopped) {
            return;
        }
        if (engine.callback != null) {
            // firstJoin stays true until the first success after construction or stop(), so the
            // listener can tell the initial join from later ones. It is cleared only when a
            // listener is present.
            engine.callback.onJoinedChannel(false, engine.firstJoin);
            engine.firstJoin = false;
        }
        // Success cancels any pending rejoin or status message and ends the retry cycle.
        engine.handler.removeCallbacksAndMessages(null);
        engine.retryCount = 0;
        engine.reconnecting = false;
        engine.joinedChannel = true;
    }

    @Override
    public void onLocalAudioStats(LocalAudioStats stats) {
        super.onLocalAudioStats(stats);
        if (this.statsJson == null) {
            this.statsJson = new JSONObject();
            try {
                final AgoraImpl.EngineListener cb = engine.callback;
                this.statsJson.put("uid", HSingApplication.getInstance().getUid());
                this.statsJson.put("version", RtcEngine.getSdkVersion());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONArray sendArray = new JSONArray();
        JSONArray lossArray = new JSONArray();
        JSONObject localObj;
        // The local entry is one JSONObject whose two arrays each grow by one value per report:
        // sentBitrate goes to "rtt" and sentSampleRate to "lossrate".
        if (!this.statsByUid.containsKey(-1)) {
            localObj = new JSONObject();
            this.statsByUid.put(-1, localObj);
        } else {
            localObj = (JSONObject) this.statsByUid.get(-1);
        }
        try {
            if (localObj.has("rtt")) {
                sendArray = localObj.getJSONArray("rtt");
            }
            if (localObj.has("lossrate")) {
                lossArray = localObj.getJSONArray("lossrate");
            }
            sendArray.put(stats.sentBitrate);
            lossArray.put(stats.sentSampleRate);
            localObj.put("rtt", sendArray);
            localObj.put("lossrate", lossArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stats are folded in only on the next report after 60 s, so with no reports nothing is
        // flushed.
        if (System.currentTimeMillis() - this.lastFlushTime >= 60000L) {
            flushStats();
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onRejoinChannelSuccess(channel, uid, elapsed);
        if (engine.stopped) {
            return;
        }
        if (engine.callback != null) {
            engine.callback.onJoinedChannel(true, false);
        }
        engine.handler.removeCallbacksAndMessages(null);
        engine.retryCount = 0;
        engine.reconnecting = false;
        engine.joinedChannel = true;
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        super.onRemoteAudioStats(stats);
        if (this.statsJson == null) {
            this.statsJson = new JSONObject();
            try {
                final AgoraImpl.EngineListener cb = engine.callback;
                this.statsJson.put("uid", HSingApplication.getInstance().getUid());
                this.statsJson.put("version", RtcEngine.getSdkVersion());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONArray uidArray;
        // Each remote uid gets its own array. Each report appends one object with jitter, bitrate,
        // transport delay and loss rate.
        if (!this.statsByUid.containsKey(stats.uid)) {
            uidArray = new JSONArray();
            this.statsByUid.put(stats.uid, uidArray);
        } else {
            uidArray = (JSONArray) this.statsByUid.get(stats.uid);
        }
        JSONObject statsObj = new JSONObject();
        try {
            statsObj.put("jitter", stats.jitterBufferDelay);
            statsObj.put("curbps", stats.receivedBitrate);
            statsObj.put("distance", stats.networkTransportDelay);
            statsObj.put("lossRate", stats.audioLossRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uidArray.put(statsObj);
        if (System.currentTimeMillis() - this.lastFlushTime >= 60000L) {
            flushStats();
        }
    }

    @Override
    public void onWarning(int warn) {
        super.onWarning(warn);
        if (engine.stopped) {
            return;
        }
        // These warning codes take the same reconnect path as the error codes in onError.
        switch (warn) {
            case 105:
            case 107:
            case 103:
            case 104:
            case 106:
                synchronized (engine.lock) {
                    if (engine.callback != null && engine.retryCount == 0 && !engine.reconnecting) {
                        engine.reconnecting = true;
                        engine.callback.onConnectionStateChanged(false);
                    }
                    scheduleRejoin();
                }
                break;
        }
    }
}
