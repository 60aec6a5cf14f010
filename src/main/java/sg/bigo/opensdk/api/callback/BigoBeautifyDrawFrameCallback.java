package sg.bigo.opensdk.api.callback;

/**
 * The beauty renderer reports the parameters it used (names and values, in the same order).
 */
public interface BigoBeautifyDrawFrameCallback {
    void getBeautifyReportInfo(String[] params, String[] values);
}
