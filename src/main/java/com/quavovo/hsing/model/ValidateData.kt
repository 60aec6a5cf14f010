/*
 * Holds the inputs of two kinds of operation as immutable values: ValidateHTTP carries every
 * argument of one HTTP request, and ValidateChat carries a message with its JSON.
 */
package com.quavovo.hsing.model

import com.quavovo.hsing.utils.http.HttpRequest
import org.json.JSONObject

sealed class ValidateData {
    data class ValidateHTTP(val urlStr: String?,
                            val action: String?,
                            val requestMethod: HttpRequest.HttpMethod?,
                            val params: HashMap<String, Any?>?,
                            val listener: HttpRequest.ResponseListener2?,
                            val taskId: Int,
                            val info: Any?,
                            val headerMap: HashMap<String, String>?,
                            val timeout: Int,
                            val needSign: Boolean,
                            val isSync: Boolean) : ValidateData()

    /**
     * Both fields are nullable, so callers must handle either one being absent.
     */
    data class ValidateChat(val imm: IMMessage?, val json: JSONObject?) : ValidateData()
}
