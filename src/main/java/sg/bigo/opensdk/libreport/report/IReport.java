/*
 * Defines the contract for sending one SDKReportInfo and the integer result codes a sender
 * returns. StatisticReporter's task branches on these codes to drop the entry, move it to the old
 * cache, or leave it queued and try again.
 */
package sg.bigo.opensdk.libreport.report;

import sg.bigo.opensdk.libreport.proto.SDKReportInfo;

public interface IReport {
    public static final class ReportResult {
        public static final int CODE_DATAERR = 2;
        public static final int CODE_NETWORK = 1;
        public static final int CODE_NOERR = 0;
        public static final ReportResult INSTANCE = new ReportResult();

        private ReportResult() {
        }

        public final int getCODE_DATAERR() {
            return CODE_DATAERR;
        }

        public final int getCODE_NETWORK() {
            return CODE_NETWORK;
        }

        public final int getCODE_NOERR() {
            return CODE_NOERR;
        }
    }

    /**
     * Should return one of the ReportResult codes. StatisticReporter treats any other value by
     * keeping the entry at the head of its queue, so the same entry is sent again on the next run.
     */
    int report(SDKReportInfo reportInfo);
}
