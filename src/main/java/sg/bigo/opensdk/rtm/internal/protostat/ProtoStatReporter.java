/*
 * Collects request latency statistics for the current link and uploads them periodically. Link
 * events arrive through LinkEventListener and go through postTask onto the handler's looper, so
 * these handlers read and replace currentMap on the handler thread. A connect opens a fresh
 * LinkProtoMap when the gate samples, and a disconnect or the periodic task moves a non-empty map
 * into pendingMaps. Every three minutes sendTask turns each pending map into a ProtoStatReport,
 * sorting latencies into buckets, hands it to the StatSender, and reschedules itself.
 */
package sg.bigo.opensdk.rtm.internal.protostat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.util.SparseBooleanArray;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import sg.bigo.opensdk.rtm.internal.ConnectTimeouts;
import sg.bigo.opensdk.rtm.internal.linkd.stat.LinkEventListener;
import sg.bigo.opensdk.rtm.internal.link.stat.StatSender;
import sg.bigo.opensdk.utils.CommonUtils;

public final class ProtoStatReporter implements LinkEventListener {
    private Handler handler;
    /**
     * Cached so that isOnLooper can compare it with the calling thread's looper.
     */
    private Looper looper;

    public ProtoStatReporter(Context context, SampleGate sampleGate, StatSender sender, Handler handler) {
        this.context = context;
        gate = sampleGate;
        reporter = sender;
        this.handler = handler;
        looper = this.handler.getLooper();
        // The first export runs three minutes after construction, and sendTask reschedules itself
        // from then on.
        postTask(sendTask, TimeUnit.MINUTES.toMillis(3));
    }

    private boolean isOnLooper() {
        return looper == Looper.myLooper();
    }

    /**
     * 代表链路状态改变，0,建立，1断开
     *
     * @param status
     */
    public final void onLinkdConnStat(final int status) {
        sg.bigo.opensdk.utils.Log.i("ProtoStatistic2", "#proto stat, onLinkdConnStat:" + String.valueOf(status));
        if (gate == null) {
            return;
        }
        // Status 0 replaces currentMap with an empty map only when sampled. Status 1 queues the
        // current map and leaves currentMap null, so later events are ignored until the next
        // connect or send cycle.
        postTask((new Runnable() {
            @Override
            public final void run() {
                if (status == 0 && gate.isSampled()) {
                    currentMap = new LinkProtoMap((byte) CommonUtils.getNetworkType(context), 0, noTimeoutUris);
                    return;
                }

                if (status == 1) {
                    flushCurrent();
                }
            }
        }), 0);
    }

    StatSender reporter;


    public SparseBooleanArray uriMarks = new SparseBooleanArray();
    /**
     * Uris exempt from timeout checks. The same instance is passed to every LinkProtoMap created
     * here, so changing it affects maps already open.
     */
    SparseBooleanArray noTimeoutUris = new SparseBooleanArray();

    /**
     * Finished maps waiting for export. The copy-on-write list lets sendTask iterate without a
     * ConcurrentModificationException even if another thread appends.
     */
    CopyOnWriteArrayList<LinkProtoMap> pendingMaps = new CopyOnWriteArrayList<>();
    /**
     * The map receiving events now. It is null after a disconnect or a flush until a sampled
     * connect or send cycle opens a new one.
     */
    LinkProtoMap currentMap;
    Context context;

    public SampleGate gate;

    Runnable sendTask = new Runnable() {

        @Override
        public final void run() {

            // Closing the window first means the map used up to now is exported in this same run.
            flushCurrent();

            // A new window opens only when statistics are enabled and sampled. Otherwise
            // currentMap stays null and events are dropped.
            if (gate.isEnabled() && gate.isSampled()) {
                currentMap = new LinkProtoMap((byte) CommonUtils.getNetworkType(context), 0, noTimeoutUris);
            }

            Log.e("ProtoStatistic2", "run: mSendingTask");
            if (!pendingMaps.isEmpty()) {
                for (LinkProtoMap map : pendingMaps) {
                    sg.bigo.opensdk.utils.Log.i("LinkProtoMapLinkProtoMap", "export   ");

                    ProtoStatReport report = new ProtoStatReport();
                    report.net = map.channel;
                    report.ip = map.ip;

                    int reqTotal = 0;
                    int resTotal = 0;

                    // Each key is a uri. reqTotal and resTotal feed only the log line after the
                    // loop.
                    for (int index = 0; index < map.protoStats.size(); ++index) {
                        LinkProtoMap.LatencySamples protoInfo = map.protoStats.valueAt(index);
                        if (protoInfo != null) {
                            reqTotal = reqTotal + protoInfo.count;
                            resTotal = resTotal + protoInfo.samples.size();
                            ProtoStatReport.ProtoStatItem item = new ProtoStatReport.ProtoStatItem(map.protoStats.keyAt(index));
                            item.reqCnt = protoInfo.count;
                            // latency buckets: A (0, 200], B (200, 500], C (500, 2000], D > 2000 ms
                            int countA = 0;
                            int countB = 0;
                            int countC = 0;
                            int countD = 0;
                            int sumA = 0;
                            int sumB = 0;
                            int sumC = 0;
                            int sumD = 0;

                            // For samples 150, 250 and 3000, buckets A, B and D each get a count
                            // of 1 with those times as their sums. Non-positive times fall into no
                            // bucket.
                            for (Integer sample : protoInfo.samples) {
                                int time = sample;
                                if (time > 0 && time <= 200) {
                                    sumA += time;
                                    ++countA;
                                    continue;
                                }

                                if (time > 200 && time <= 500) {
                                    sumB += time;
                                    ++countB;
                                } else if (time > 500 && time <= 2000) {
                                    sumC += time;
                                    ++countC;
                                } else if (time > 2000) {
                                    sumD += time;
                                    ++countD;
                                }
                            }

                            // An empty bucket keeps a count and an average of 0, which also avoids
                            // dividing by zero. For samples of 100 and 150, countA is 2 and
                            // timeDistA is 125.
                            if (sumA > 0 && countA > 0) {
                                item.resCntDistA = countA;
                                item.timeDistA = (short) (sumA / countA);
                            }

                            if (sumB > 0 && countB > 0) {
                                item.resCntDistB = countB;
                                item.timeDistB = (short) (sumB / countB);
                            }

                            if (sumC > 0 && countC > 0) {
                                item.resCntDistC = countC;
                                item.timeDistC = (short) (sumC / countC);
                            }

                            if (sumD > 0 && countD > 0) {
                                item.resCntDistD = countD;
                                item.timeDistD = (short) (sumD / countD);
                            }

                            report.proto.add(item);
                        }
                    }

                    sg.bigo.opensdk.utils.Log.i("LinkProtoMapLinkProtoMap", "export proto stat, reqCount=" + reqTotal + ", resCount=" + resTotal);
                    // uid and ver are set to fixed values here rather than taken from the map.
                    report.uid = 0L;
                    report.ver = 1416;
                    sg.bigo.opensdk.utils.Log.d("ProtoStatistic2", "PProtoStatReport --> " + report.toMap().toString());
                    reporter.report("2", report.toMap());
                }

                sg.bigo.opensdk.utils.Log.i("ProtoStatistic2", "sending report, size:" + pendingMaps.size());
                // Every queued map was sent above, so the queue is emptied before the next cycle.
                pendingMaps.clear();
            } else {
                sg.bigo.opensdk.utils.Log.i("ProtoStatistic2", "run mSendingTask empty, size:" + pendingMaps.size());
            }

            // Rescheduling at the end of the run puts three minutes between the end of one run and
            // the start of the next, rather than running at a fixed rate.
            postTask(sendTask, TimeUnit.MINUTES.toMillis(3));
        }
    };


    /*
      取消当前发送
     */
    @Override
    public final void onReqCanceled(final int seq) {

        if (gate == null) {
            return;
        }

        // Runs on the handler thread, so the log line below can print before the cancel happens.
        postTask((new Runnable() {
            @Override
            public final void run() {


                if (currentMap != null) {
                    currentMap.cancel(seq);
                }
            }
        }), 0);

        Log.i("ProtoStatistic2", "markReqCanceled: ");
    }

    /**
     * Runs inline only when already on the handler's looper with no delay, which keeps event
     * order. Everything else is queued with postDelayed, including zero-delay calls from other
     * threads.
     */
    public final void postTask(Runnable runnable, long delayMillis) {
        if (this.isOnLooper() && delayMillis <= 0L) {
            runnable.run();
        } else {
            this.handler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * 转成超时
     *
     * @param seq 要转成超时的包
     */
    @Override
    public final void onTimeout(final int seq) {
        // Seq 0 is ignored, as in onRecv.
        if (gate == null || seq == 0) {
            return;
        }

        postTask((new Runnable() {
            @Override
            public final void run() {

                if (currentMap != null) {
                    // When sampling is off, the pending entry is discarded and never counted.
                    if (!gate.isSampled()) {
                        currentMap.cancel(seq);
                    } else {
                        LinkProtoMap map = currentMap;
                        sg.bigo.opensdk.utils.Log.e("LinkProtoMapLinkProtoMap", "markTimeout  seq = [" + seq + "] ");
                        // A seq with no pending entry (never marked, already received or
                        // cancelled) changes nothing except removing any stored timeout limit.
                        Pair pair = (Pair) map.pendingReqs.get(seq);
                        map.seqTimeouts.delete(seq);
                        if (pair != null) {
                            map.pendingReqs.remove(seq);
                            LinkProtoMap.LatencySamples samples = map.protoStats.get(((Integer) pair.first).intValue());
                            if (samples == null) {
                                samples = new LinkProtoMap.LatencySamples();
                                map.protoStats.put(((Integer) pair.first).intValue(), samples);
                            }

                            // A timeout raises the uri's request count but adds no latency sample.
                            samples.addTimeout();
                            sg.bigo.opensdk.utils.Log.w("LinkProtoMapLinkProtoMap", "#timeout:(uri: " + pair.first + "),seq:" + (0xFFFFFFFFL & (long) seq));
                        }
                    }
                }
            }
        }), 0);
        Log.i("ProtoStatistic2", "markTimeout: ");
    }

    /*
      接收到应答
     */
    @Override
    public final void onRecv(final int seq) {

        if (gate == null || seq == 0) {
            return;
        }

        postTask((new Runnable() {
            @Override
            public final void run() {
                if (currentMap != null) {
                    if (!gate.isSampled()) {
                        currentMap.cancel(seq);
                    } else {
                        LinkProtoMap map = currentMap;
                        boolean timeout = false;
                        sg.bigo.opensdk.utils.Log.i("LinkProtoMapLinkProtoMap", "markRecv  seq = [" + seq + "] ");
                        Pair pair = (Pair) map.pendingReqs.get(seq);
                        if (pair != null) {
                            int uri = ((Integer) pair.first).intValue();
                            map.pendingReqs.remove(seq);
                            // Both times are uptime millis truncated to int, so the difference
                            // stays correct across int wraparound as long as the real gap fits in
                            // an int.
                            int timeElapse = (int) SystemClock.uptimeMillis() - ((Integer) pair.second).intValue();
                            LinkProtoMap.LatencySamples samples = map.protoStats.get(((Integer) pair.first).intValue());
                            if (samples == null) {
                                samples = new LinkProtoMap.LatencySamples();
                                map.protoStats.put(((Integer) pair.first).intValue(), samples);
                            }

                            // Uris not in noTimeoutUris are checked against a limit, while exempt
                            // uris always record the elapsed time.
                            if (!map.noTimeoutUris.get(((Integer) pair.first).intValue(), false)) {
                                timeout = true;
                            }

                            if (timeout) {
                                // Falls back to the global request timeout if no limit was stored
                                // for this seq. With a limit of 10000, a reply after 12000 ms
                                // counts as a timeout and a reply after 300 ms counts as a sample.
                                int timeoutLimit = map.seqTimeouts.get(seq, ConnectTimeouts.getReqTimeout());
                                map.seqTimeouts.delete(seq);
                                if (timeElapse > timeoutLimit) {
                                    samples.addTimeout();
                                } else {
                                    samples.addSample(timeElapse);
                                }
                            } else {
                                samples.addSample(timeElapse);
                            }

                            sg.bigo.opensdk.utils.Log.i("LinkProtoMapLinkProtoMap", "#recv:(uri: " + pair.first + "),seq:" + (0xFFFFFFFFL & (long) seq) + ",resp time:" + timeElapse + "ms");

                        }
                    }
                }
            }
        }), 0);
        Log.i("ProtoStatistic2", "markRecv: ");
    }

    /**
     * Only a map with at least one uri is queued, and currentMap becomes null in both cases.
     */
    final void flushCurrent() {
        if (currentMap != null && currentMap.protoStats.size() != 0) {
            pendingMaps.add(currentMap);
        }

        currentMap = null;
    }
}
