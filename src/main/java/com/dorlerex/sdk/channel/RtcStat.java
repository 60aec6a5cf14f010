package com.dorlerex.sdk.channel;

/**
 * Network figures of one member: bit rates in kbit/s, loss in percent, round trip in ms.
 */
public class RtcStat {
    public final int txBitRate;
    public final int rxBitRate;
    public final int lostRate;
    public final int rtt;

    public RtcStat(int txBitRate, int rxBitRate, int lostRate, int rtt) {
        this.txBitRate = txBitRate;
        this.rxBitRate = rxBitRate;
        this.lostRate = lostRate;
        this.rtt = rtt;
    }

    @Override
    public String toString() {
        return "RtcStat{tx=" + txBitRate + ", rx=" + rxBitRate + ", lost=" + lostRate + ", rtt=" + rtt + "}";
    }
}
