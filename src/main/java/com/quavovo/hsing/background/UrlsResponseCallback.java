/*
 * Stores the live route list from a successful reply into a static field of LiveRouteRequest. The
 * urls array is joined with "|" and written to mainRoute when the extra value equals
 * LiveRouteRequest.typeMain, otherwise to backupRoute. A non-200 status, an unsuccessful response
 * or a missing urls array leave both fields as they were.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.http.HttpRequest;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

final class UrlsResponseCallback implements HttpRequest.ResponseListener2 {
    @Override
    public void onResponse(int statusCode, String responseBody, int flag, Object extraValue) {
        // The cast runs before the status check and outside the try, so extraValue must be an
        // Integer.
        int type = (int)extraValue;
        if (statusCode == HttpsURLConnection.HTTP_OK) {
            try {
                JSONObject json = new JSONObject(responseBody);
                if (ResponseParser.isSuccess(json)) {
                    JSONObject data = ResponseParser.getResponseData(json);
                    if (data != null && data.has("urls")) {
                        JSONArray urls = data.getJSONArray("urls");
                        String urlString = "";
                        // For entries a, b and c this yields a|b|c; no separator follows the last
                        // entry, and an empty array gives an empty string.
                        for (int i = 0; i < urls.length(); ++i) {
                            urlString += urls.getString(i);
                            if (i != (urls.length() - 1))
                                urlString += "|";
                        }

                        if (type == LiveRouteRequest.typeMain) {
                            LiveRouteRequest.mainRoute = urlString;
                        } else {
                            LiveRouteRequest.backupRoute = urlString;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
