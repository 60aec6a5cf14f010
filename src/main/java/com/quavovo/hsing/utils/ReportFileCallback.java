/*
 * Upload callback that logs every response. On HTTP 200 with a JSON body whose response_data is
 * true, it deletes the file passed as extraData; any other outcome keeps the file.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.utils.http.HttpRequest;

import java.io.File;
import java.net.HttpURLConnection;

import org.json.JSONObject;

final class ReportFileCallback implements HttpRequest.ResponseListener {
    @Override
    public void onResponse(int resCode, String response, int id, Object extraData) {
        LogUtil.error("reportFile", "--resCode:" + resCode + "--content:" + response);
        if (resCode == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject json = new JSONObject(response);
                // optBoolean yields false when response_data is missing or not a boolean, so the
                // file is kept.
                boolean success = json.optBoolean("response_data");
                if (success) {
                    // The request must pass the uploaded File as extraData; any other type throws
                    // ClassCastException, which the catch below logs.
                    File file = (File) extraData;
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onProgress(long total, long current) {

    }
}
