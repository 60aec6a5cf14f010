/*
 * Static pass-throughs to ResponseParser for a reply's success check, its data object and its
 * error message.
 */
package com.quavovo.hsing.utils;

import org.json.JSONObject;

/**
 * Reads the server's reply envelope; the same rules as ResponseParser.
 */
public class ResponseUtils {

    public static boolean isSuccess(JSONObject rsp) {
        return ResponseParser.isSuccess(rsp);
    }

    public static JSONObject getData(JSONObject rsp) {
        return ResponseParser.getResponseData(rsp);
    }

    /**
     * Returns the same result as getData.
     */
    public static JSONObject getDataObject(JSONObject rsp) {
        return ResponseParser.getResponseData(rsp);
    }

    public static String getErrorMessage(JSONObject rsp) {
        return ResponseParser.getErrorMessage(rsp);
    }
}
