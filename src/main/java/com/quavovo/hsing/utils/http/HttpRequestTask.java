/*
 * Performs one POST or PUT upload with Apache HttpClient and reports the result through the
 * handler. call adds the saved language to the URL and wraps the body in a ProgressEntity whose
 * SessionMessageManager posts progress to the handler. It then sends the request and turns the
 * status and response text, or an exception message, into a ResponseRunnable. Cancellation is read
 * from the shared HttpRequest.currentTask before and after sending; a cancelled run posts nothing
 * and returns 0, any other run returns 1.
 */
package com.quavovo.hsing.utils.http;

import com.quavovo.hsing.utils.LanguageUtils;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

final class HttpRequestTask implements Callable<Integer> {
    final String url;
    final HttpRequest.HttpMethod method;
    final String body;
    final byte[] bytes;
    final HttpRequest.ResponseListener2 listener;
    final HashMap headers;
    final Object tag;
    final int resultType;

    HttpRequestTask(String url, HttpRequest.HttpMethod method, String body, byte[] bytes, HttpRequest.ResponseListener2 listener, HashMap headers, Object tag, int resultType) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.bytes = bytes;
        this.listener = listener;
        this.headers = headers;
        this.tag = tag;
        this.resultType = resultType;
    }

    public Integer call() throws Exception {
        HttpEntityEnclosingRequestBase httpBaseRequest = null;
        HttpEntity httpEntity = null;
        HttpResponse response = null;
        int code = 0;
        String errMessage = null;
        String responseBody = null;
        Object headerValue = null;
        // The saved language goes onto every upload URL as a lang query parameter.
        String newUrl = HttpRequest.appendParam(this.url, "lang=" + LanguageUtils.getSavedLanguage());
        try {
            // Only POST is matched by value; every other method, GET included, is sent as PUT.
            if (method.getValue().equals(HttpRequest.HttpMethod.POST.getValue())) {
                httpBaseRequest = new HttpPost(newUrl);
            } else {
                httpBaseRequest = new HttpPut(newUrl);
            }
            if (this.body != null) {
                httpEntity = new StringEntity(this.body);
            }
            // When both body and bytes are set, the byte array replaces the string entity. If both
            // are null, reading the content length below throws, and the catch reports the call
            // with code 0.
            if (this.bytes != null) {
                httpEntity = new ByteArrayEntity(this.bytes);
            }
            // The progress listener gets the chosen entity's content length as its total, so
            // progress counts are measured against that body.
            httpBaseRequest.setEntity(new ProgressEntity(HttpRequest.currentTask, httpEntity, new SessionMessageManager(this, httpEntity.getContentLength())));
            BasicHttpParams httpParameters = new BasicHttpParams();
            // 300000 ms is five minutes, used for both the connect timeout and the socket read
            // timeout.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 300000);
            HttpConnectionParams.setSoTimeout(httpParameters, 300000);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            // The route comes from the platform's default ProxySelector, so system proxy settings
            // apply.
            httpClient.setRoutePlanner(new org.apache.http.impl.conn.ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), java.net.ProxySelector.getDefault()));
            HttpProtocolParams.setUserAgent(httpClient.getParams(), UserAgentUtil.getUserAgent());
            if (this.headers != null) {
                // Header entries with a null value are skipped rather than sent.
                for (String key : (Set<String>) this.headers.keySet()) {
                    String value = (String) this.headers.get(key);
                    if (value != null) {
                        httpBaseRequest.addHeader(key, value);
                    }
                }
            }
            // A cancel seen before sending skips the network call and posts no response.
            if (HttpRequest.currentTask.isCancelled()) {
                return Integer.valueOf(0);
            }
            response = httpClient.execute(httpBaseRequest);
            // A cancel seen after the response arrives shuts the connection manager down and also
            // posts nothing.
            if (HttpRequest.currentTask.isCancelled()) {
                httpClient.getConnectionManager().shutdown();
                return Integer.valueOf(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errMessage = e.getMessage();
        }
        if (response != null) {
            code = response.getStatusLine().getStatusCode();
        }
        if (response == null) {
            if (errMessage != null) {
                responseBody = errMessage;
            }
        } else {
            try {
                responseBody = EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
                code = 0;
                responseBody = e.getMessage();
            }
        }
        // Only when the caller passed the string "ETag" as tag does the data become the response's
        // ETag header array; a null tag or a missing response skips this.
        if (!(response == null || this.tag == null || !((String) this.tag).equals("ETag"))) {
            headerValue = response.getHeaders("ETag");
        }
        // Otherwise the caller's own tag is passed back unchanged.
        if (headerValue == null) {
            headerValue = this.tag;
        }
        // Delivery happens on the handler's thread, where ResponseRunnable checks cancellation
        // once more.
        HttpRequest.handler.post(new ResponseRunnable(this, code, responseBody, headerValue));
        return Integer.valueOf(1);
    }
}
