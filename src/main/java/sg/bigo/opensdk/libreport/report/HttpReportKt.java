/*
 * Holds constant strings: two report endpoint URLs, one named for production and one for testing,
 * plus a log tag.
 */
package sg.bigo.opensdk.libreport.report;

public final class HttpReportKt {
    public static final String PRODEUCT_URL = "https://stats.report.example/statsapi/upreport";
    public static final String TAG = "HttpReport";
    public static final String TEST_URL = "http://203.0.113.178:48161/statsapi/upreport";
}
