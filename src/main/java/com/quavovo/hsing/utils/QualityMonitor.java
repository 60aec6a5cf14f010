package com.quavovo.hsing.utils;

/**
 * Collects the voice channel's quality while in a room: per-user audio quality, delay and loss,
 * and the own network quality. reset() ends a session; its averages are reported when the
 * server configuration asks for quality reports.
 */
public class QualityMonitor {
    private int audioSamples;
    private long audioQualitySum;
    private long delaySum;
    private long lostSum;
    private int networkSamples;
    private long txSum;
    private long rxSum;

    public QualityMonitor() {
    }

    public synchronized void recordAudioQuality(int uid, int quality, short delay, short lost) {
        audioSamples++;
        audioQualitySum += quality;
        delaySum += delay;
        lostSum += lost;
    }

    public synchronized void recordNetworkQuality(int txQuality, int rxQuality) {
        networkSamples++;
        txSum += txQuality;
        rxSum += rxQuality;
    }

    public synchronized void reset() {
        ReportUtil.AppConfig2 config = ReportUtil.getConfig();
        if (config != null && config.audioQualityReport != 0 && audioSamples > 0) {
            ReportUtil.reportEventType("audio_quality", "q" + audioQualitySum / audioSamples
                    + " d" + delaySum / audioSamples + " l" + lostSum / audioSamples);
        }
        if (config != null && config.networkQualityReport != 0 && networkSamples > 0) {
            ReportUtil.reportEventType("network_quality", "tx" + txSum / networkSamples + " rx" + rxSum / networkSamples);
        }
        audioSamples = 0;
        audioQualitySum = 0;
        delaySum = 0;
        lostSum = 0;
        networkSamples = 0;
        txSum = 0;
        rxSum = 0;
    }
}
