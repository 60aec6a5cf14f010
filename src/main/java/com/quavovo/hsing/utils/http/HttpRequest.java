package com.quavovo.hsing.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.crypto.HashUtils;
import com.quavovo.hsing.model.ValidateData;
import com.quavovo.hsing.utils.LanguageUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ValidateManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * The app's HTTP facade. Form requests go through OkHttp (UserAgentUtil.execute): GET parameters in
 * the query, other methods as multipart/form-data. Raw bodies (send with a body or bytes) and
 * postData go through the blocking Apache client tasks. Every URL gets "lang=<saved language>", and
 * every result reaches the listener on the main thread as onResponse(httpStatus, body, requestCode,
 * tag); a request that never got an answer reports status 0 with the error text as body.
 */
public class HttpRequest {

    public enum HttpMethod {
        GET("GET"), POST("POST"), PUT("PUT");

        private final String value;

        HttpMethod(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public interface ResponseListener2 {
        void onResponse(int httpStatus, String body, int requestCode, Object tag);
    }

    /**
     * A listener that also follows the upload of a request body.
     */
    public interface ResponseListener extends ResponseListener2 {
        default void onStart() {
        }

        default void onProgress(long total, long current) {
        }

        default void onFinish() {
        }

        default void onCancel() {
        }
    }

    /**
     * Gets the response_data of a successful envelope, or the status and error text otherwise.
     */
    public interface Callback extends ResponseListener2 {
        void onHttpResponse(Response response);

        void onHttpError(int ret, Error error);

        @Override
        default void onResponse(int httpStatus, String body, int requestCode, Object tag) {
            if (httpStatus != 200 || body == null) {
                onHttpError(httpStatus, new Error(httpStatus, body));
                return;
            }
            try {
                JSONObject json = new JSONObject(body);
                JSONObject status = json.optJSONObject("response_status");
                int code = status == null ? 0 : status.optInt("code");
                String error = status == null ? "" : status.optString("error");
                if (code > 0 || (error != null && !error.isEmpty())) {
                    onHttpError(code, new Error(code, error));
                } else {
                    onHttpResponse(new Response(json.opt("response_data")));
                }
            } catch (Exception e) {
                onHttpError(httpStatus, new Error(httpStatus, e.getMessage()));
            }
        }
    }

    public static class Response {
        public final Object data;

        public Response(Object data) {
            this.data = data;
        }

        public JSONArray optArray(String name) {
            return data instanceof JSONObject ? ((JSONObject) data).optJSONArray(name) : null;
        }
    }

    public static class Error {
        public final int code;
        public final String message;

        public Error(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static final Handler handler = new Handler(Looper.getMainLooper());

    /** The raw-body task sent last; ResponseRunnable and HttpRequestTask check it for cancellation. */
    static volatile FutureTask<Integer> currentTask;

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void request(String url, String action, HttpMethod method, Map params, ResponseListener2 listener, int requestCode, Object tag) {
        sendRequest(url, action, method, params, listener, requestCode, tag, null, 0, false, true, true);
    }

    public static void sendRequest(String url, String action, HttpMethod method, Map params, ResponseListener2 listener, int requestCode, Object tag) {
        sendRequest(url, action, method, params, listener, requestCode, tag, null, 0, false, true, true);
    }

    public static void send(String url, String action, HttpMethod method, Map params, ResponseListener2 listener, int requestCode, Object tag) {
        sendRequest(url, action, method, params, listener, requestCode, tag, null, 0, false, true, true);
    }

    public static void send(String url, String action, HttpMethod method, Map params, ResponseListener2 listener, int requestCode, Object tag, Map headers, int timeout, boolean needSign) {
        sendRequest(url, action, method, params, listener, requestCode, tag, headers, timeout, needSign, true, true);
    }

    public static void send(String url, String action, HttpMethod method, Map params, ResponseListener2 listener, int requestCode, Object tag, Map headers, int timeout, boolean needSign, boolean dispatch, boolean retryEnabled) {
        sendRequest(url, action, method, params, listener, requestCode, tag, headers, timeout, needSign, dispatch, retryEnabled);
    }

    public static void requestWithOptions(String url, String action, HttpMethod method, Map params, ResponseListener2 listener, int requestCode, Object tag, Map headers, int timeout, boolean needSign) {
        sendRequest(url, action, method, params, listener, requestCode, tag, headers, timeout, needSign, true, true);
    }

    public static void requestWithOptions(String url, String action, HttpMethod method, Map params, ResponseListener2 listener, int requestCode, Object tag, Map headers, int timeout, boolean needSign, boolean dispatch, boolean retryEnabled) {
        sendRequest(url, action, method, params, listener, requestCode, tag, headers, timeout, needSign, dispatch, retryEnabled);
    }

    /** isSync: on this thread (its reply is in before the call returns), as the 11-argument form; else dispatched. */
    public static void request(String url, String action, HttpMethod method, Map params, ResponseListener2 listener, int requestCode, Object tag, Map headers, int timeout, boolean needSign, boolean isSync, boolean retryEnabled) {
        sendRequest(url, action, method, params, listener, requestCode, tag, headers, timeout, needSign, !isSync, retryEnabled);
    }

    /**
     * A request that skips the validation check (ValidateManager replays the ones it held back
     * this way): on this thread when isSync, else on a worker thread.
     */
    public static void request(String url, String action, HttpMethod method, Map params, ResponseListener2 listener, int requestCode, Object tag, Map headers, int timeout, boolean needSign, boolean isSync) {
        if (isSync) {
            sendRequest(url, action, method, params, listener, requestCode, tag, headers, timeout, needSign, false, true);
        } else {
            executor.execute(new HttpRequestRunnable(url, action, method, toHashMap(params), listener, requestCode, tag, toHashMap(headers), timeout, needSign, true));
        }
    }

    /**
     * With dispatch, an action that the server wants validated first is handed to ValidateManager
     * (it sends the request again once validated); any other request is replayed on a worker
     * thread (HttpRequestRunnable). Without dispatch the request blocks the calling thread. action
     * names the request in the HTTP log; callers put it into params themselves where the server
     * reads it. timeout is in seconds (0 up to 10: the shared 10 s client). needSign adds a "sign"
     * parameter over the other parameters, keyed with the session token. retryEnabled sends once
     * more after a connection failure.
     */
    public static void sendRequest(String url, String action, HttpMethod method, Map params, ResponseListener2 listener, int requestCode, Object tag, Map headers, int timeout, boolean needSign, boolean dispatch, boolean retryEnabled) {
        sendRequest(url, action, method, params, listener, requestCode, tag, headers, timeout, needSign, dispatch, retryEnabled, !dispatch && Looper.myLooper() != Looper.getMainLooper());
    }

    /** answerHere: a blocking request made off the main thread answers on that thread, so its caller has the reply on return. */
    static void sendRequest(String url, String action, HttpMethod method, Map params, ResponseListener2 listener, int requestCode, Object tag, Map headers, int timeout, boolean needSign, boolean dispatch, boolean retryEnabled, boolean answerHere) {
        if (dispatch) {
            if (ValidateManager.Companion.getInstance().isValidatedAction(action)) {
                ValidateManager.Companion.getInstance().queryValidate(action, new ValidateData.ValidateHTTP(url, action, method, toHashMap(params), listener, requestCode, tag, toHashMap(headers), timeout, needSign, false));
                return;
            }
            executor.execute(new HttpRequestRunnable(url, action, method, toHashMap(params), listener, requestCode, tag, toHashMap(headers), timeout, needSign, retryEnabled));
            return;
        }
        if (needSign && params != null) {
            params.put("sign", signParams(params));
        }
        String fullUrl = appendParam(url, "lang=" + LanguageUtils.getSavedLanguage());
        long startTime = System.currentTimeMillis();
        int retries = 0;
        int code = 0;
        String body = null;
        while (true) {
            try {
                okhttp3.Response response = UserAgentUtil.execute(fullUrl, toHashMap(params), toHashMap(headers), timeout, method, listener).execute();
                code = response.code();
                body = response.body() == null ? null : response.body().string();
                response.close();
                break;
            } catch (IOException e) {
                LogUtil.warn("HttpRequest", action + " failed: " + e);
                code = 0;
                body = e.getMessage();
                if (!retryEnabled || retries > 0) {
                    break;
                }
                retries++;
            }
        }
        if (code == 200) {
            ReportUtil.writeHttpLogEntry(action, code, retries, "", startTime, System.currentTimeMillis() - startTime);
        } else {
            executor.execute(new AudioEncoder(url, action, retries, startTime));
        }
        CommentAdapter reply = new CommentAdapter(listener, code, body, requestCode, tag);
        if (answerHere) reply.run(); else handler.post(reply);
    }

    private static HashMap toHashMap(Map map) {
        return map == null || map instanceof HashMap ? (HashMap) map : new HashMap(map);
    }

    /**
     * HMAC of the parameters in key order ("k=v&..."), keyed with the session token.
     */
    private static String signParams(Map params) {
        TreeMap<String, Object> sorted = new TreeMap<>();
        for (Object key : params.keySet()) {
            Object value = params.get(key);
            if (value != null && !"sign".equals(key) && !(value instanceof File) && !(value instanceof List)) {
                sorted.put(String.valueOf(key), value);
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        String token = HSingApplication.getInstance().getToken();
        return HashUtils.sign(text.toString(), token == null ? "" : token);
    }

    /**
     * Sends a raw body (text or bytes; bytes win) with POST, or PUT for any other method, over the
     * blocking client. The returned task is also kept as currentTask; cancelling it drops the result.
     * A tag "ETag" makes the response's ETag headers the listener's tag.
     */
    public static Future send(String url, HttpMethod method, String body, byte[] bytes, ResponseListener2 listener, int requestCode, Object tag, Map headers) {
        FutureTask<Integer> task = new FutureTask<>(new HttpRequestTask(url, method, body, bytes, listener, toHashMap(headers), tag, requestCode));
        currentTask = task;
        executor.execute(task);
        return task;
    }

    /**
     * POSTs body as UTF-8 text, or the form fields when a form map is given.
     */
    public static void postData(String url, String body, Map form, ResponseListener2 listener, int requestCode, Object tag) {
        executor.execute(new HttpsPostTask(url, body, toHashMap(form), listener, requestCode, tag));
    }

    /**
     * Adds "key=value" to the query: with '?' when the URL has none, else with '&'. A fragment stays
     * at the end.
     */
    public static String appendParam(String url, String param) {
        if (url == null) {
            return null;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        if (!url.contains("?")) {
            url = url + "?" + param;
        } else if (url.endsWith("?") || url.endsWith("&")) {
            url = url + param;
        } else {
            url = url + "&" + param;
        }
        return url + fragment;
    }

    /**
     * The text for a server error code: string "error_<code>" where the app has one, else the
     * generic error text.
     */
    public static String getErrorMessage(int code) {
        HSingApplication app = HSingApplication.getInstance();
        int id = app.getResources().getIdentifier("error_" + code, "string", app.getPackageName());
        return app.getString(id != 0 ? id : R.string.error);
    }

    /**
     * Probes url after a failed request: its HTTP status, or -1 when it can't be reached.
     */
    static int fetchStatus(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("User-Agent", UserAgentUtil.getUserAgent());
            return connection.getResponseCode();
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static void reportStatus(String action, int status, int retries, String url, long startTime) {
        ReportUtil.writeHttpLogEntry(action, status, retries, url, startTime, System.currentTimeMillis() - startTime);
    }
}
