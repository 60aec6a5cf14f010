/*
 * Runs one form or string POST with Apache HttpClient on the calling thread and hands the outcome
 * to the handler. The URL gets the saved language, the Host header is set from the URL's host, and
 * the User-Agent comes from UserAgentUtil. The headers map is not sent as HTTP headers: when
 * present it becomes a URL-encoded form body, and body is then ignored.
 */
package com.quavovo.hsing.utils.http;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.quavovo.hsing.utils.LanguageUtils;
import com.quavovo.hsing.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * One POST with 30-second connect and read timeouts. A 200 result, any other status and a failed
 * send (code 0) each reach the listener on the handler thread.
 */
final class HttpsPostTask implements Runnable {
    final String url;
    final String body;
    final HashMap headers;
    final HttpRequest.ResponseListener2 listener;
    final int resultType;
    final Object tag;

    HttpsPostTask(String url, String body, HashMap headers, HttpRequest.ResponseListener2 listener, int resultType, Object tag) {
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.listener = listener;
        this.resultType = resultType;
        this.tag = tag;
    }

    public void run() {
        try {
            // Every request URL carries the saved language as a lang query parameter.
            String newUrl = HttpRequest.appendParam(this.url, "lang=" + LanguageUtils.getSavedLanguage());
            LogUtil.info("HttpsUtils", "sendRequestEntity");
            // The second log line is written only when both the URL and the body are non-null.
            if (!(newUrl == null || body == null)) {
                LogUtil.info("HttpsUtils", "sendRequestEntity " + newUrl + " ---> " + this.body);
            }
            HttpPost httpPost = new HttpPost(newUrl);
            // Any existing Host header is replaced by the host parsed from the final URL; an empty
            // or null host leaves the request untouched.
            String host = Uri.parse(newUrl).getHost();
            if (!TextUtils.isEmpty(host)) {
                httpPost.removeHeaders("Host");
                httpPost.addHeader("Host", host);
            }
            Log.i("HttpsUtils", "sendRequestEntity " + newUrl + " ---> " + (host == null ? "null" : host));
            // With no map, body is sent as a UTF-8 string entity, so body must be non-null here; a
            // null body throws and is reported as code 0.
            if (headers == null) {
                StringEntity entity = new StringEntity(this.body, "UTF-8");
                httpPost.setEntity(entity);
            } else {
                // Each map entry becomes one UTF-8 form field, for example an entry b mapped to "x
                // y" is encoded as b=x+y; keys and values must be strings or the cast throws.
                List<NameValuePair> nameValuePairs = new ArrayList();
                for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                    nameValuePairs.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
                }
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            }
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            // The default ProxySelector decides the route, so system proxy settings apply.
            httpClient.setRoutePlanner(new org.apache.http.impl.conn.ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), java.net.ProxySelector.getDefault()));
            HttpProtocolParams.setUserAgent(httpClient.getParams(), UserAgentUtil.getUserAgent());
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int code = httpResponse.getStatusLine().getStatusCode();
            // Only 200 counts as success; other 2xx codes such as 201 go to the error callback
            // with their status.
            if (code == 200) {
                // The entity is read into a string here on the worker thread before the success
                // callback is posted.
                HttpRequest.handler.post(new PcmRingBuffer(this, EntityUtils.toString(httpResponse.getEntity())));
                return;
            }
            // A non-200 response shuts down this client's connection manager before the code is
            // reported.
            httpClient.getConnectionManager().shutdown();
            HttpRequest.handler.post(new HttpsErrorRunnable(this, code));
        } catch (Exception e) {
            e.printStackTrace();
            HttpRequest.handler.post(new HttpsErrorRunnable(this, 0));
        }
    }
}
