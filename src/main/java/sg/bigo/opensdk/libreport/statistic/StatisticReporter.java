/*
 * Collects channel statistics events and periodic audio/video data into SDKReportInfo records and
 * sends them in the background. All queue and record changes run on one HandlerThread: the public
 * methods post runnables to `handler`. start() makes a record current and saves it to the
 * CUR_CACHE file. addStaticticEvent appends events to that record, and addStaticticEvent_xmPCCF0
 * and stop() snapshot it into reportData through genReportInfo. ReportTask sends one queued entry
 * per run, reposts itself every 500 ms and stops once both the queue and the old-cache file yield
 * nothing. The constructor re-queues entries left on disk by an earlier run.
 */
package sg.bigo.opensdk.libreport.statistic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.libreport.cache.FileCache;
import sg.bigo.opensdk.libreport.cache.ICache;
import sg.bigo.opensdk.libreport.cache.LimitedArrList;
import sg.bigo.opensdk.libreport.proto.LibOpenEvent;
import sg.bigo.opensdk.libreport.proto.LibOpenEvents;
import sg.bigo.opensdk.libreport.proto.SDKReportInfo;
import sg.bigo.opensdk.libreport.report.HttpReport;
import sg.bigo.opensdk.libreport.report.IReport;
import sg.bigo.opensdk.utils.CommonUtils;
import sg.bigo.opensdk.utils.Log;

public final class StatisticReporter {
    /**
     * Fills the high 32 bits of each trace id; bits above 31 are shifted out in
     * genTraceId_WZ4Q5Ns.
     */
    private long createChannelTs;
    /**
     * Holds events that arrive while no record is current. They move into the current record only
     * when a later event arrives; start() does not flush them.
     */
    private List<LibOpenEvent> cacaheEventList = new ArrayList<>();
    private ICache<SDKReportInfo> cacheMange;
    /**
     * Record being filled. It is null before start() and after stop(), and inside this class it is
     * read and written only in runnables posted to handler.
     */
    private SDKReportInfo curReportInfo;
    public Handler handler;
    public HandlerThread handlerThread;
    /**
     * Local clock value at join, given to start(). genIndex measures elapsed time from it.
     */
    private long joinChannelClientTs;
    /**
     * Server-side base time, given as roomCreateTs to start(). Zero makes genIndex return 0.
     */
    private long joinChannelSvcTs;
    private LimitedArrList<SDKReportInfo> reportData = new LimitedArrList<SDKReportInfo>(500) {
        @Override
        public final void notifyDataChanged(boolean dataAdded) {
            // Each notified addition schedules reportTask 500 ms later. Repeated schedules
            // collapse because run() first removes its own pending posts.
            if (dataAdded) {
                StatisticReporter.this.getHandler().postDelayed(StatisticReporter.this.getReportTask(), 500);
            }
        }
    };
    /**
     * Milliseconds per index slot in genIndex. Defaults to 3000 and is replaced by start().
     */
    private int reportInterval = 3000;
    private ReportTask reportTask = new ReportTask(new HttpReport());

    /**
     * Sends queued records one at a time through `report`, which is an HttpReport unless replaced
     * by setReport.
     */
    public final class ReportTask implements Runnable {
        private IReport report;

        public ReportTask(IReport report) {
            Intrinsics.checkNotNullParameter(report, "report");
            this.report = report;
        }

        public final IReport getReport() {
            return this.report;
        }

        @Override
        public final void run() {
            // Drops other pending posts of this task, so a burst of additions results in a single
            // chain of runs. This run reposts itself at the end.
            StatisticReporter.this.getHandler().removeCallbacks(this);
            if (StatisticReporter.this.getReportData().isEmpty()) {
                // The old-cache file is read only when the in-memory queue is empty, so fresh
                // records are sent before retried ones. The literal name here equals OLD_CACHE.
                SDKReportInfo[] reportInfos = StatisticReporter.this.getCacheMange().loadArr("aestron_cache_old");
                if (reportInfos != null) {
                    CollectionsKt.addAll(StatisticReporter.this.getReportData(), reportInfos);
                }
            }
            if (StatisticReporter.this.getReportData().isEmpty()) {
                // With nothing to send, the task returns without reposting. It restarts only when
                // notifyDataChanged fires for a later addition.
                return;
            }
            // Only the head entry is sent per run, so at most one record goes out every 500 ms.
            Object head = StatisticReporter.this.getReportData().get(0);
            Intrinsics.checkNotNullExpressionValue(head, "reportData.get(0)");
            SDKReportInfo it = (SDKReportInfo) head;
            if (it != null) {
                if (it.isValid()) {
                    int ret = this.report.report(it);
                    if (ret == IReport.ReportResult.INSTANCE.getCODE_NOERR()) {
                        Log.d(StatisticReporterKt.TAG, "report CODE_NOERR called $ size: " + StatisticReporter.this.getReportData().size() + " ,send data size " + it.size());
                        StatisticReporter.this.getReportData().remove(it);
                    } else if (ret == IReport.ReportResult.INSTANCE.getCODE_NETWORK()) {
                        Log.d(StatisticReporterKt.TAG, "report CODE_NETWORK called $ size: " + StatisticReporter.this.getReportData().size() + " ,send data size " + it.size());
                        // A network failure writes the record to the old-cache file before
                        // removing it from memory. It is read back on a later run once the queue
                        // has drained.
                        StatisticReporter.this.getCacheMange().instert(StatisticReporterKt.OLD_CACHE, it);
                        StatisticReporter.this.getReportData().remove(it);
                    } else if (ret == IReport.ReportResult.INSTANCE.getCODE_DATAERR()) {
                        Log.d(StatisticReporterKt.TAG, "report CODE_DATAERR called $ size: " + StatisticReporter.this.getReportData().size() + " ,send data size " + it.size());
                        StatisticReporter.this.getReportData().remove(it);
                    } else {
                        // Unknown codes leave the record at the head, so the next run resends the
                        // same record.
                        Log.d(StatisticReporterKt.TAG, "report else called $ size: " + StatisticReporter.this.getReportData().size() + " ,send data size " + it.size());
                    }
                } else {
                    // Records that fail isValid() are dropped without being sent.
                    StatisticReporter.this.getReportData().remove(it);
                }
            }
            StatisticReporter.this.getHandler().postDelayed(this, 500);
        }

        public final void setReport(IReport report) {
            Intrinsics.checkNotNullParameter(report, "<set-?>");
            this.report = report;
        }
    }

    /**
     * Builds the cache path as the app cache directory plus "/aestron_cache" and starts the
     * thread. It posts recovery as the first message on the new handler, so recovery runs before
     * anything posted by later calls.
     */
    public StatisticReporter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        StringBuilder sb = new StringBuilder();
        File cacheDir = context.getCacheDir();
        Intrinsics.checkNotNullExpressionValue(cacheDir, "context.cacheDir");
        sb.append(cacheDir.getAbsolutePath());
        sb.append("/aestron_cache");
        this.cacheMange = new FileCache(sb.toString(), 100000, 500);
        this.handlerThread = new HandlerThread("Statistic-report");
        HandlerThread handlerThread = this.handlerThread;
        if (handlerThread != null) {
            handlerThread.start();
            HandlerThread handlerThread2 = this.handlerThread;
            if (handlerThread2 != null) {
                this.handler = new Handler(handlerThread2.getLooper());
                Handler handler = this.handler;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            // Re-queues records a previous run saved to the old cache after
                            // network failures.
                            SDKReportInfo[] reportInfos = StatisticReporter.this.getCacheMange().loadArr(StatisticReporterKt.OLD_CACHE);
                            if (reportInfos != null) {
                                Log.d(StatisticReporterKt.TAG, "StatisticRepoerter() called " + reportInfos);
                                List convertList = ArraysKt.toList(reportInfos);
                                StatisticReporter.this.getReportData().addAll(convertList, false);
                            }
                            StatisticReporter.this.getCacheMange().load(StatisticReporterKt.TEST_CACHE_LAST);
                            // A record still in CUR_CACHE means the earlier session never reached
                            // stop(). It is marked state 2, the same state a LeaveChannel event
                            // sets, and queued. Saving null then clears the file so the record is
                            // not queued again on the next launch.
                            SDKReportInfo it = StatisticReporter.this.getCacheMange().load(StatisticReporterKt.CUR_CACHE);
                            if (it != null) {
                                it.setCurState((byte) 2);
                                StatisticReporter.this.getReportData().add(it);
                                StatisticReporter.this.getCacheMange().save(StatisticReporterKt.CUR_CACHE, null);
                            }
                        }
                    });
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("handler");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("handlerThread");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("handlerThread");
        throw null;
    }

    /**
     * Computes the current slot as (server base + time since local join) / interval, truncated to
     * int. Example: joinChannelSvcTs 10000, joined 5000 ms ago, interval 3000 gives 15000/3000 =
     * 5. Once joinChannelSvcTs is nonzero, reportInterval must be nonzero, or the long division
     * throws ArithmeticException.
     */
    public final int genIndex() {
        if (this.joinChannelSvcTs == 0L) {
            return 0;
        }
        long elapsed = CommonUtils.currentTimeMillis() - this.joinChannelClientTs;
        return (int) ((this.joinChannelSvcTs + elapsed) / this.reportInterval);
    }

    /**
     * Returns null when no record is current. Otherwise it writes the trace id onto the current
     * record and merges it into a fresh record. It then resets the current record, so the next
     * snapshot holds only what arrived after this one.
     */
    private final SDKReportInfo genReportInfo(int index) {
        SDKReportInfo current = this.curReportInfo;
        if (current == null) {
            return null;
        }
        SDKReportInfo data = new SDKReportInfo();
        // A record still in state 0 moves to state 1 unless its events include
        // JoinChannelComplete; other states are left alone.
        if (current.getCurState() == 0 && !hasjoinChannelEvent(current.getCEvents().getEventList())) {
            current.setCurState((byte) 1);
        }
        current.setTraceId_VKZWuLQ(genTraceId_WZ4Q5Ns(index));
        data.merge(current);
        current.reset();
        return data;
    }

    // Trace id: channel creation time in the high 32 bits, unsigned index in the low 32 bits.
    public final long genTraceId_WZ4Q5Ns(int index) {
        // The mask keeps a negative index from sign-extending. Example: createChannelTs 5 and
        // index -1 give high word 5 and low word 0xffffffff. Without the mask, -1 would set every
        // high bit and erase createChannelTs.
        return (this.createChannelTs << 32) | (index & 0xffffffffL);
    }

    /**
     * A null list counts as having no join event; otherwise it scans for the first
     * JoinChannelComplete id.
     */
    private final boolean hasjoinChannelEvent(List<LibOpenEvent> eventList) {
        if (eventList == null) {
            return false;
        }
        for (LibOpenEvent it : eventList) {
            if (it.getEventId() == LibOpenEvents.EVENT_ID.INSTANCE.getJoinChannelComplete()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The event is handled on the handler thread. With no current record it is only buffered in
     * cacaheEventList.
     */
    public final void addStaticticEvent(LibOpenEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    Log.d(StatisticReporterKt.TAG, "addStaticticEvent:" + LibOpenEvents.EVENT_ID.INSTANCE.getName(event.getEventId()) + " " + event);
                    SDKReportInfo curReportInfo = StatisticReporter.this.getCurReportInfo();
                    if (curReportInfo != null) {
                        // The older buffered events are added before the new one, so the list
                        // keeps arrival order.
                        curReportInfo.getCEvents().getEventList().addAll(StatisticReporter.this.getCacaheEventList());
                        curReportInfo.getCEvents().getEventList().add(event);
                        StatisticReporter.this.getCacaheEventList().clear();
                        // A LeaveChannel event sets the record to state 2 right away, whatever
                        // state it had.
                        if (event.getEventId() == LibOpenEvents.EVENT_ID.INSTANCE.getLeaveChannel()) {
                            curReportInfo.setCurState((byte) 2);
                        }
                        return;
                    }
                    StatisticReporter.this.getCacaheEventList().add(event);
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
            throw null;
        }
    }

    /**
     * Snapshots the current record with the caller's index and attaches the media byte arrays.
     * This does nothing when no record is current.
     */
    public final void addStaticticEvent_xmPCCF0(byte[] audioData, byte[] videoData, int index) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    SDKReportInfo info = StatisticReporter.this.genReportInfo(index);
                    if (info != null) {
                        info.setAudioData(audioData);
                        info.setVideoData(videoData);
                        StatisticReporter.this.getReportData().add(info);
                    }
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
            throw null;
        }
    }

    public final List<LibOpenEvent> getCacaheEventList() {
        return this.cacaheEventList;
    }

    public final ICache<SDKReportInfo> getCacheMange() {
        return this.cacheMange;
    }

    public final long getCreateChannelTs() {
        return this.createChannelTs;
    }

    public final SDKReportInfo getCurReportInfo() {
        return this.curReportInfo;
    }

    public final Handler getHandler() {
        Handler handler = this.handler;
        if (handler != null) {
            return handler;
        }
        Intrinsics.throwUninitializedPropertyAccessException("handler");
        throw null;
    }

    public final HandlerThread getHandlerThread() {
        HandlerThread handlerThread = this.handlerThread;
        if (handlerThread != null) {
            return handlerThread;
        }
        Intrinsics.throwUninitializedPropertyAccessException("handlerThread");
        throw null;
    }

    public final long getJoinChannelClientTs() {
        return this.joinChannelClientTs;
    }

    public final long getJoinChannelSvcTs() {
        return this.joinChannelSvcTs;
    }

    public final LimitedArrList<SDKReportInfo> getReportData() {
        return this.reportData;
    }

    public final int getReportInterval() {
        return this.reportInterval;
    }

    public final ReportTask getReportTask() {
        return this.reportTask;
    }

    public final void setCacaheEventList(List<LibOpenEvent> cacaheEventList) {
        Intrinsics.checkNotNullParameter(cacaheEventList, "<set-?>");
        this.cacaheEventList = cacaheEventList;
    }

    public final void setCacheMange(ICache<SDKReportInfo> cacheMange) {
        Intrinsics.checkNotNullParameter(cacheMange, "<set-?>");
        this.cacheMange = cacheMange;
    }

    public final void setCreateChannelTs(long createChannelTs) {
        this.createChannelTs = createChannelTs;
    }

    public final void setCurReportInfo(SDKReportInfo curReportInfo) {
        this.curReportInfo = curReportInfo;
    }

    public final void setHandler(Handler handler) {
        Intrinsics.checkNotNullParameter(handler, "<set-?>");
        this.handler = handler;
    }

    public final void setHandlerThread(HandlerThread handlerThread) {
        Intrinsics.checkNotNullParameter(handlerThread, "<set-?>");
        this.handlerThread = handlerThread;
    }

    public final void setJoinChannelClientTs(long joinChannelClientTs) {
        this.joinChannelClientTs = joinChannelClientTs;
    }

    public final void setJoinChannelSvcTs(long joinChannelSvcTs) {
        this.joinChannelSvcTs = joinChannelSvcTs;
    }

    public final void setReportData(LimitedArrList<SDKReportInfo> reportData) {
        Intrinsics.checkNotNullParameter(reportData, "<set-?>");
        this.reportData = reportData;
    }

    public final void setReportInterval(int reportInterval) {
        this.reportInterval = reportInterval;
    }

    public final void setReportTask(ReportTask reportTask) {
        Intrinsics.checkNotNullParameter(reportTask, "<set-?>");
        this.reportTask = reportTask;
    }

    /**
     * The timing fields are set on the caller's thread before posting, so the trace id computed
     * here, and genIndex calls from stop() on caller threads, use the new values.
     */
    public final void start(SDKReportInfo reportInfo, long roomCreateTs, long joinTs, int interval, long createChannelTs) {
        Intrinsics.checkNotNullParameter(reportInfo, "reportInfo");
        this.joinChannelClientTs = joinTs;
        this.joinChannelSvcTs = roomCreateTs;
        this.reportInterval = interval;
        this.createChannelTs = createChannelTs;
        // The new record gets its trace id now, from the slot at call time.
        reportInfo.setTraceId_VKZWuLQ(genTraceId_WZ4Q5Ns(genIndex()));
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    Log.d(StatisticReporterKt.TAG, "start() called with: reportInfo = " + reportInfo + ", roomCreateTs = " + roomCreateTs + ", joinTs = " + joinTs + ", interval = " + interval);
                    SDKReportInfo curReportInfo = StatisticReporter.this.getCurReportInfo();
                    if (curReportInfo != null) {
                        // A record still current when start() is called again is queued as it is,
                        // without genReportInfo: its state is not advanced and it is not reset.
                        StatisticReporter.this.getReportData().add(curReportInfo);
                    }
                    StatisticReporter.this.setCurReportInfo(reportInfo);
                    // The record is saved to CUR_CACHE so that, if the process dies before stop(),
                    // the constructor re-queues it.
                    StatisticReporter.this.getCacheMange().save(StatisticReporterKt.CUR_CACHE, StatisticReporter.this.getCurReportInfo());
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
            throw null;
        }
    }

    public final void stop(byte[] audioData, byte[] videoData) {
        // The index and trace id are fixed on the caller's thread at call time, so any delay
        // before the posted runnable runs does not shift the slot.
        final int index = genIndex();
        final long traceId = genTraceId_WZ4Q5Ns(index);
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    Log.d(StatisticReporterKt.TAG, "stop() called with: audioData = " + audioData + ", videoData = " + videoData);
                    SDKReportInfo info = StatisticReporter.this.genReportInfo(index);
                    if (info != null) {
                        // The copy's trace id is overwritten with the value computed at call time.
                        info.setTraceId_VKZWuLQ(traceId);
                        info.setAudioData(audioData);
                        info.setVideoData(videoData);
                        StatisticReporter.this.getReportData().add(info);
                    }
                    // Clears the current record and saves null to CUR_CACHE, so no session is
                    // recovered on the next launch. Events after this point go to cacaheEventList.
                    StatisticReporter.this.setCurReportInfo(null);
                    StatisticReporter.this.getCacheMange().save(StatisticReporterKt.CUR_CACHE, StatisticReporter.this.getCurReportInfo());
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
            throw null;
        }
    }

    public final void stopReport() {
        Handler handler = this.handler;
        if (handler != null) {
            // Removes every pending runnable on the handler, including ReportTask and any start,
            // stop or event runnables not yet run. The thread keeps running, and reporting resumes
            // when a later addition reposts the task.
            handler.removeCallbacksAndMessages((Object) null);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
            throw null;
        }
    }
}
