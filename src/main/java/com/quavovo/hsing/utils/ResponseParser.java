/*
 * Reads the server's JSON envelope, where "response_status" holds "code", "error" and "detail" and
 * "response_data" holds the payload. Each helper pulls out one part with the org.json opt getters,
 * so missing parts give defaults instead of exceptions. isSuccess combines the error text and the
 * code. parseResponse fills an EventBus.BusEvent from the HTTP status and the raw body. The lower
 * methods are aliases that call these readers.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    /**
     * Returns -1 when there is no status object, and 0 when the status exists but has no code,
     * since 0 is optInt's default.
     */
    public static int getResponseCode(JSONObject rsp){
        JSONObject status = rsp.optJSONObject("response_status");
        if(status != null){
            return status.optInt("code");
        }
        return -1;
    }

    public static JSONObject getResponseData(JSONObject rsp){
        return rsp.optJSONObject("response_data");
    }

    public static JSONArray getResponseDataArray(JSONObject rsp){
        return rsp.optJSONArray("response_data");
    }

    /**
     * False when response_data is absent or cannot be read as a boolean.
     */
    public static boolean getResponseDataBoolean(JSONObject rsp){
        return rsp.optBoolean("response_data");
    }

    public static int getResponseDataInt(JSONObject rsp){
        // 0 when response_data is absent or not a number.
        return rsp.optInt("response_data");
    }

    /**
     * Returns null when the status object is missing, but "" when the status exists without an
     * error, so callers use isEmpty to cover both.
     */
    public static String getErrorMessage(JSONObject rsp){
        JSONObject status = rsp.optJSONObject("response_status");
        if(status != null){
            return status.optString("error");
        }
        return null;
    }

    /**
     * Returns false when there is no status at all, so a bare envelope does not count as missing
     * its code.
     */
    public static boolean isCodeMissing(JSONObject rsp){
        JSONObject status = rsp.optJSONObject("response_status");
        if(status != null){
            return !status.has("code");
        }
        return false;
    }

    /**
     * For example, error "" with code 0 or code -1 is a success, while code 3 or any non-empty
     * error is a failure. A missing status always fails.
     */
    public static boolean isSuccess(JSONObject rsp){
        JSONObject status = rsp.optJSONObject("response_status");
        if(status == null){
            return false;
        }

        String error = status.optString("error");
        int statusCode = status.optInt("code");
        return TextUtils.isEmpty(error) && statusCode <= 0;
    }

    public static void parseResponse(EventBus.BusEvent be, int statusCode, String response){
        if(statusCode == 200){
            try{
                JSONObject rsp = new JSONObject(response);
                // With no code, the action's result is the boolean in response_data, and the event
                // is marked to show a toast.
                if(ResponseParser.isCodeMissing(rsp)){
                    final boolean result = ResponseParser.getResponseDataBoolean(rsp);
                    be.showToast = true;
                    be.extraB = result;
                }else{
                    // Without a status object this stores -1 and a null message.
                    be.resultCode = ResponseParser.getResponseCode(rsp);
                    be.errorMessage = ResponseParser.getErrorMessage(rsp);
                }
            } catch (JSONException e) {
                // The body was not valid JSON.
                be.parseFailed = true;
                e.printStackTrace();
            }
        }else{
            // Any status other than 200 is treated as a network failure, and the body is not read.
            be.netInvalid = true;
        }
    }

    // ---- the same readers under the names the callers use ----

    public static JSONObject getData(JSONObject rsp) {
        return getResponseData(rsp);
    }

    public static JSONObject getDataObject(JSONObject rsp) {
        return getResponseData(rsp);
    }

    /** The response_data object itself. */
    public static JSONObject unwrap(JSONObject rsp) {
        return getResponseData(rsp);
    }

    public static JSONArray getDataArray(JSONObject rsp) {
        return getResponseDataArray(rsp);
    }

    public static JSONArray getResponseArray(JSONObject rsp) {
        return getResponseDataArray(rsp);
    }

    public static JSONArray getArray(JSONObject rsp) {
        return getResponseDataArray(rsp);
    }

    public static int getResultCode(JSONObject rsp) {
        return getResponseCode(rsp);
    }

    public static int getCode(JSONObject rsp) {
        return getResponseCode(rsp);
    }

    public static int getErrorCode(JSONObject rsp) {
        return getResponseCode(rsp);
    }

    public static String getMessage(JSONObject rsp) {
        return getErrorMessage(rsp);
    }

    public static String parseErrorMessage(JSONObject rsp) {
        return getErrorMessage(rsp);
    }

    public static String getErrorMsg(JSONObject rsp) {
        return getErrorMessage(rsp);
    }

    public static String getError(JSONObject rsp) {
        return getErrorMessage(rsp);
    }

    /** The error's detail text from response_status, or null without a status. */
    public static String parseErrorDetail(JSONObject rsp) {
        // optString gives "" when the status has no detail.
        JSONObject status = rsp.optJSONObject("response_status");
        return status != null ? status.optString("detail") : null;
    }

    public static boolean isValid(JSONObject rsp) {
        return isSuccess(rsp);
    }

    public static boolean checkSuccess(JSONObject rsp) {
        return isSuccess(rsp);
    }

    public static boolean checkResponse(JSONObject rsp) {
        return isSuccess(rsp);
    }

    /** An action's own result: response_data is true. */
    public static boolean isResultOk(JSONObject rsp) {
        return getResponseDataBoolean(rsp);
    }

    public static boolean isDataTrue(JSONObject rsp) {
        return getResponseDataBoolean(rsp);
    }

    public static boolean hasResponseData(JSONObject rsp) {
        // False both when the key is missing and when it holds an explicit JSON null.
        return rsp.has("response_data") && !rsp.isNull("response_data");
    }

    public static void parseResult(EventBus.BusEvent be, int statusCode, String response) {
        // Same as parseResponse.
        parseResponse(be, statusCode, response);
    }
}
