/*
 * Turns the voice engine's callbacks into changes on the shared AgoraImpl state and calls to its
 * EngineListener. A join or rejoin success resets retryCount and interrupted and clears
 * AgoraImpl.handler. Connection errors and warnings report the outage once, then queue on that
 * handler either a delayed rejoin (what 1) or an immediate state message (what 0), which
 * AgoraHandler runs on the main looper. Every callback except onAudioMixingStateChanged does
 * nothing once leaveChannel has set AgoraImpl.closed.
 */
package com.quavovo.hsing.agora;

import com.quavovo.hsing.utils.ReportUtil;

import io.agora.rtc.IRtcEngineEventHandler;

import JNI.pack.RoomFacade;

class AgoraEngineEventHandler extends IRtcEngineEventHandler {
    final AgoraImpl agora;

    AgoraEngineEventHandler(AgoraImpl agora) {
        this.agora = agora;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        if (!this.agora.closed) {
            if (this.agora.listener != null) {
                // firstJoin is passed and then cleared, so only the first success after
                // construction or leaveChannel reports fromScratch as true; with no listener the
                // flag stays set.
                this.agora.listener.onJoinedChannel(false, this.agora.firstJoin);
                this.agora.firstJoin = false;
            }
            // Drops any queued rejoin or 30-second state message left from an earlier outage,
            // since the channel is joined now.
            this.agora.handler.removeCallbacksAndMessages(null);
            this.agora.retryCount = 0;
            this.agora.interrupted = false;
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onRejoinChannelSuccess(channel, uid, elapsed);
        if (!this.agora.closed) {
            if (this.agora.listener != null) {
                this.agora.listener.onJoinedChannel(true, false);
            }
            this.agora.handler.removeCallbacksAndMessages(null);
            this.agora.retryCount = 0;
            this.agora.interrupted = false;
        }
    }

    /**
     * Keeps at most one rejoin pending: nothing happens while a what-1 message waits. Below three
     * retries the queue is cleared and a rejoin is posted 10 s later; AgoraHandler raises
     * retryCount each time it runs one. Trace: counts 0, 1 and 2 each post a rejoin, so after
     * three failed rejoins the count is 3 and message 0 is posted at once instead.
     */
    private void scheduleRetry() {
        if (!this.agora.handler.hasMessages(1)) {
            if (this.agora.retryCount < 3) {
                this.agora.handler.removeCallbacksAndMessages(null);
                this.agora.handler.sendEmptyMessageDelayed(1, 10000);
            } else {
                this.agora.handler.removeCallbacksAndMessages(null);
                this.agora.handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onError(int err) {
        super.onError(err);
        if (!this.agora.closed) {
            // Codes mapped to true in errorSuppressed are not reported; the map is cleared on each
            // joinChannel.
            if (!this.agora.errorSuppressed.get(err, Boolean.valueOf(false)).booleanValue()) {
                ReportUtil.reportMobclickEvent("agora_error_warn", "error", err + "");
            }

            // Errors 17, 102 and 110 are treated as a lost connection; error 109 instead calls
            // RoomFacade.getDynamicKey().
            if (err == 17 ||
                    err == 102 ||
                    err == 110) {
                synchronized (agora.lock) {
                    // The listener hears of the loss only once per outage: on the first such
                    // error, before any retry and while interrupted is still false. The lock keeps
                    // this check and scheduleRetry atomic against the same steps in onWarning.
                    if (agora.listener != null && agora.retryCount == 0 && !agora.interrupted) {
                        agora.interrupted = true;
                        agora.listener.onConnectionStateChanged(false);
                    }
                    scheduleRetry();
                }
            } else if (err == 109) {
                RoomFacade.getDynamicKey();
            }
        }
    }

    @Override
    public void onConnectionInterrupted() {
        super.onConnectionInterrupted();
        if (!this.agora.closed) {
            // Reports the loss unless there is no listener or this outage was already reported.
            if (!(this.agora.listener == null || this.agora.interrupted)) {
                this.agora.interrupted = true;
                this.agora.listener.onConnectionStateChanged(false);
            }
            // Replaces any queued rejoin with a what-0 message 30 s later; a join or rejoin
            // success before then removes it.
            this.agora.handler.removeCallbacksAndMessages(null);
            this.agora.handler.sendEmptyMessageDelayed(0, 30000);
        }
    }

    @Override
    public void onWarning(int warn) {
        super.onWarning(warn);
        if (!this.agora.closed) {
            if (!this.agora.warningSuppressed.get(warn, Boolean.valueOf(false)).booleanValue()) {
                ReportUtil.reportMobclickEvent("agora_error_warn", "warn", warn + "");
            }

            // Warnings 103 to 107 take the same path as the connection errors in onError.
            if (warn == 103 ||
                    warn == 104 ||
                    warn == 105 ||
                    warn == 106 ||
                    warn == 107) {
                synchronized (agora.lock) {
                    if (agora.listener != null && agora.retryCount == 0 && !agora.interrupted) {
                        agora.interrupted = true;
                        agora.listener.onConnectionStateChanged(false);
                    }
                    scheduleRetry();
                }
            }
        }
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
        super.onAudioQuality(uid, quality, delay, lost);
        // Samples reach qualityMonitor only while the report switch for that kind is non-zero; the
        // monitor is reset on each joinChannel.
        if (!this.agora.closed && ReportUtil.getConfig().audioQualityReport != 0) {
            this.agora.qualityMonitor.recordAudioQuality(uid, quality, delay, lost);
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        super.onNetworkQuality(uid, txQuality, rxQuality);
        if (!this.agora.closed && ReportUtil.getConfig().networkQualityReport != 0) {
            this.agora.qualityMonitor.recordNetworkQuality(txQuality, rxQuality);
        }
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        if (!this.agora.closed) {
            if (this.agora.listener != null) {
                this.agora.listener.onVolumeIndication(speakers);
            }
        }
    }

    @Override
    public void onAudioMixingStateChanged(int state, int reason) {
        super.onAudioMixingStateChanged(state, reason);
        // Mixing states are forwarded even after leaveChannel, since this callback doesn't check
        // closed; states other than 710 and 713 are ignored.
        if (state == 710) {
            if (this.agora.listener != null) {
                this.agora.listener.onMixingStarted();
            }
        } else if (state == 713 && this.agora.listener != null) {
            this.agora.listener.onMixingFinished();
        }
    }
}
