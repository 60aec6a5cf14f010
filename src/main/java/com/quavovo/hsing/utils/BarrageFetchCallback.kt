/*
 * Handles the reply for one page of barrages. On a successful reply, each item in the data's
 * "list" array is parsed and added to the manager. Otherwise the request is retried later or
 * abandoned, depending on retryCount.
 */
package com.quavovo.hsing.utils

import com.quavovo.hsing.background.ThreadManager
import com.quavovo.hsing.utils.http.HttpRequest
import org.json.JSONException
import org.json.JSONObject

class BarrageFetchCallback(@JvmField val manager:BarrageManager, @JvmField val retryCount:Int, @JvmField val pageIndex:Int)
    :HttpRequest.ResponseListener2 {

    override fun onResponse(status: Int, response: String?, taskId: Int, info: Any?) {
        // A non-200 status, a JSON parse error or a reply that ResponseParser rejects all fall
        // through to the retry logic below.
        if (status == 200) {
            try {
                val res = JSONObject(response!!)
                if (ResponseParser.isSuccess(res)) {
                    val data = ResponseParser.getResponseData(res)
                    val array = data.optJSONArray("list")
                    if (array != null) {
                        val len = array.length()
                        for (i in 0 until len) {
                            val bulletJson = array.optJSONObject(i)
                            val barrage = BarrageManager.Barrage.parse(bulletJson)
                            manager.addBarrage(barrage)
                        }
                    }
                    // Returning here skips the retry logic, so a successful reply that has no
                    // "list" array still counts as done.
                    return
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (retryCount < 3) { // 如果请求不成功，延迟一段时间后自动重试
            ThreadManager.getInstance().getMainHandler().postDelayed(BarrageRetryRunnable(this), 10000)
        } else {
            // Once retryCount reaches 3, info (the page entry, cast to Int) is removed from the
            // manager's barrageList instead of being retried.
            val offsets = manager.barrageList
            offsets.remove(info as Int)
        }
    }
}
