package sg.bigo.opensdk.rtm.internal.http.client;

/**
 * Result of an HTTP request: the status code (0 when no answer came) and the body.
 */
public interface HttpResponseCallback {
    void onResponse(int httpCode, byte[] responseBody);
}
