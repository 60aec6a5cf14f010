package com.quavovo.hsing.utils;

import org.json.JSONObject;

/**
 * Reads the server's reply envelope; the same rules as ResponseParser.
 */
public class ResponseParsers {

    public static boolean isSuccess(JSONObject rsp) {
        return ResponseParser.isSuccess(rsp);
    }

    public static JSONObject getData(JSONObject rsp) {
        return ResponseParser.getResponseData(rsp);
    }
}
