/*
 * Builds the shared User-Agent string and OkHttp calls for the app. getUserAgent caches the string
 * on first use. execute lazily creates one shared client with 10-second timeouts and derives a
 * slower client when a longer timeout is asked for. It puts params into the query for GET or into
 * a form or multipart body otherwise, adds the User-Agent and caller headers, and returns an
 * unstarted Call. Here the listener only receives upload progress; the response is left to whoever
 * runs the Call.
 */
package com.quavovo.hsing.utils.http;

import android.net.Uri;
import android.os.Build;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.AppInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ProgressRequestBody;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class UserAgentUtil {
    /**
     * Shared client, built once by initClient on the first execute and reused by later calls.
     */
    private static OkHttpClient client;
    static String userAgent;

    /**
     * The string is built once from the app version, Android release, app name and package name,
     * then reused for the life of the process.
     */
    public static String getUserAgent() {
        if (userAgent == null) {
            userAgent = ("Android_version=" + AppInfo.getVersion(HSingApplication.getInstance())) + ";system=" + Build.VERSION.RELEASE + ",app=" +
                    AppUrls.appName + ",bundleId=" +
                    HSingApplication.getInstance().getPackageName();
        }
        return userAgent;
    }
    
    private static void initClient(){
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // The logging interceptor is installed at level NONE, so nothing is printed.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.addInterceptor(loggingInterceptor);
        SslConfig.configure(builder);
        client = builder.build();
    }
    /**
     * timeout is in seconds and can only widen the 10-second defaults; nothing is sent until the
     * caller executes or enqueues the returned Call.
     */
    public static Call execute(String url, HashMap<String, Object> params, HashMap<String, String> headers, int timeout, HttpRequest.HttpMethod method, HttpRequest.ResponseListener2 listener) {
        if (client == null) {
            initClient();
        }
        OkHttpClient okHttpClient = client;
        // A larger timeout builds a derived client from the shared one, keeping its settings and
        // connection pool; for example 30 gives 30-second connect, write and read timeouts, while
        // 10 or less keeps the shared client.
        if(timeout > 10) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient.Builder builder = okHttpClient.newBuilder();
            builder.connectTimeout(timeout, TimeUnit.SECONDS);
            builder.writeTimeout(timeout, TimeUnit.SECONDS);
            builder.readTimeout(timeout, TimeUnit.SECONDS);
            builder.addInterceptor(loggingInterceptor);
            okHttpClient = builder.build();
        }
        // GET params go into the query string with the key left raw and the value Uri-encoded. For
        // example, url "a/b" with {x=1} becomes "a/b?&x=1", and "a?y=2" with the same map becomes
        // "a?y=2&x=1".
        if (params!= null && method.getValue().equals("GET")) {
            StringBuilder builder = new StringBuilder();
            if (!url.contains("?")) {
                builder.append("?");
            }
            Iterator iter = params.entrySet().iterator();
            while(iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                builder.append("&");
                builder.append((String)entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue())));
            }
            url += builder;
        }
        Request.Builder okHttpRequest = new Request.Builder().url(url);
        // Every request carries the cached User-Agent, and caller headers are added after it
        // rather than replacing it.
        okHttpRequest.addHeader("User-Agent", getUserAgent());
        if(headers!=null){
            Set<String> keys=headers.keySet();
            for (String key : keys) {
                String value=headers.get(key);
                // Header entries with null values are skipped.
                if(value!=null)
                    okHttpRequest.addHeader(key,value);
            }
        }
        // Any body built below is attached with post(), so a non-GET call with params goes out as
        // POST. With null params, or an empty map without the tag_empty_body key, no body is set
        // and the request keeps OkHttp's default GET.
        if (params != null && !method.getValue().equals("GET")) {
            // marker key: send an empty form body
            if (params.containsKey("tag_empty_body")) {
                okHttpRequest.post(new FormBody.Builder().build());
            } else if (!params.isEmpty()) {
                // Any other non-empty map becomes a multipart form, and entries with null values
                // are dropped.
                MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
                bodyBuilder.setType(MultipartBody.FORM);
                Set<String> keys=params.keySet();
                for (String key : keys) {
                    Object value=params.get(key);
                    if(value!=null){
                        // A File becomes a file part named by the key, wrapped for progress when
                        // the listener is a ResponseListener.
                        if(value instanceof File){
                            RequestBody bodyRequest = RequestBody.create(MediaType.parse("multipart/form-data"), (File)value);
                            if (listener != null && listener instanceof HttpRequest.ResponseListener) {
                                bodyRequest = new ProgressRequestBody(bodyRequest,(HttpRequest.ResponseListener)listener);
                            }
                            bodyBuilder.addFormDataPart(key, ((File)value).getName(), bodyRequest);
                        }else if(value instanceof List && (((List)value).isEmpty() || ((List)value).get(0) instanceof File)){
                            for (File file : (List<File>)value ) {
                                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                                if (listener != null && listener instanceof HttpRequest.ResponseListener) {
                                    requestBody = new ProgressRequestBody(requestBody,(HttpRequest.ResponseListener)listener);
                                }
                                bodyBuilder.addFormDataPart(key+"[]", file.getName(), requestBody);
                            }
                        }else{
                            // Anything else is sent as its String.valueOf text, so a list of
                            // strings goes as one field such as "[a, b]".
                            bodyBuilder.addFormDataPart(key, String.valueOf(value));
                        }
                    }
                }
                okHttpRequest.post(bodyBuilder.build());
            }
        }
        // The call is returned unstarted; the caller runs it and handles the response.
        return okHttpClient.newCall(okHttpRequest.build());
    }

}
