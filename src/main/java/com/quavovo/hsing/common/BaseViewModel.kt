/*
 * Wraps HTTP calls for view models. requestData adds uid and token to the caller's map, then
 * suspends on HttpRequest.send on the IO dispatcher. If asked to, it stores a successful body in
 * an on-disk ResponseCache keyed by a URL built from the path and the params other than token.
 * requestResponse passes that body to convertToResponse, which reads response_status and decodes
 * response_data with Gson into a Resource. requestJson reads only from that cache, so it finds
 * data only for params that match an earlier saved request.
 */
package com.quavovo.hsing.common

import androidx.lifecycle.ViewModel
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.common.data.Resource
import com.quavovo.hsing.common.data.ResponseCache
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.StorageUtil
import com.quavovo.hsing.utils.http.HttpRequest
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod
import com.google.gson.Gson
import okhttp3.HttpUrl
import java.io.File
import java.lang.reflect.Type
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

abstract class BaseViewModel: ViewModel() {

    companion object {

        /**
         * Returns Resource.error when requestData or the parse throws; otherwise the Resource
         * comes from convertToResponse.
         */
        suspend fun <T> requestResponse(
            path: String,
            type: HttpMethod,
            params: HashMap<String, Any>,
            dataType: Type,
            saveCache: Boolean = false,
            cacheExpiredTime: Int = 86400
        ): Resource<T> {
            return try {
                val result = requestData(path, type, params, saveCache, cacheExpiredTime)
                convertToResponse<T>(result, dataType)
            } catch (e: Exception) {
                LogUtil.error("${BaseViewModel::class.java.name}", e.message)
                Resource.error()
            } ?: Resource.empty()
        }

        /**
         * The same for a plain class, whose type then fixes T.
         */
        suspend fun <T> requestResponse(
            path: String,
            type: HttpMethod,
            params: HashMap<String, Any>,
            dataType: Class<T>,
            saveCache: Boolean = false,
            cacheExpiredTime: Int = 86400
        ): Resource<T> = requestResponse<T>(path, type, params, dataType as Type, saveCache, cacheExpiredTime)

        /**
         * Returns CallResult(0, null) if the auth step or the fetch throws; if only the cache
         * write throws, the fetched result is still returned.
         */
        suspend fun requestData(
            path: String,
            type: HttpMethod,
            params: HashMap<String, Any>,
            saveCache: Boolean = false,
            cacheExpiredTime: Int = 86400
        ): CallResult {
            var result: CallResult? = null
            try {
                // Mutates params in place, so the later cache key is built from the same map the
                // request used.
                ensureAuthParams(params)
                result = fetchInIo(path, type, params)
                saveResultIfNeed(path, params, result, saveCache, cacheExpiredTime)
            } catch (e: Exception) {
                LogUtil.error("${BaseViewModel::class.java.name}", e.message)
            }
            return result ?: CallResult(0, null)
        }

        /**
         * Never touches the network; it builds the URL from the same params as saveResultIfNeed
         * and returns null on any exception.
         */
        suspend fun requestJson(
            path: String,
            type: HttpMethod,
            params: HashMap<String, Any>
        ): JSONObject? {
           return try {
               ensureAuthParams(params)
               val urlString = buildUrl(path, params)
               withContext(Dispatchers.IO) {
                   // 50 MB, no limit on the number of entries
                   val cache = ResponseCache.open(File(StorageUtil.getApiCacheDir()), 52428800L, Int.MAX_VALUE)
                   cache.getJson(urlString)
               }
           } catch (e: Exception) {
               LogUtil.error("${BaseViewModel::class.java.name}", e.message)
               null
           }
        }

        private suspend fun fetchInIo(
            path: String,
            type: HttpMethod,
            params: HashMap<String, Any>
        ): CallResult {
           return withContext(Dispatchers.IO) {
                // The coroutine stays suspended until ResultContinuationCallback resumes it with
                // the reply; action is read from params and cast to String, or "" when absent.
                suspendCancellableCoroutine { continuation ->
                    val action = if (params.containsKey("action")) {
                         params["action"] as String
                    } else {
                        ""
                    }
                    HttpRequest.send(path, action, type, params, ResultContinuationCallback(continuation),
                        0, 0, null, 0, true, true, true)
                }
            }
        }

        suspend fun saveResultIfNeed(
            path: String,
            params: HashMap<String, Any>,
            result: CallResult?,
            saveCache: Boolean,
            cacheExpiredTime: Int
        ) {
            // Only a non-null, successful result with saveCache set is stored; a failing put is
            // logged at debug level and dropped.
            if (!saveCache || result == null || !result.isSuccess()) return
            withContext(Dispatchers.IO) {
                val urlString = buildUrl(path, params)
                // 50 MB, no limit on the number of entries
                val cache = ResponseCache.open(File(StorageUtil.getApiCacheDir()), 52428800L, Int.MAX_VALUE)
                try {
                    cache.put(urlString, result.content, cacheExpiredTime)
                } catch (e: Exception) {
                    LogUtil.debug(BaseViewModel::class.java.name, e.message)
                }
            }
        }

        private fun buildUrl(path: String, params: HashMap<String, Any>): String {
            val httpUrl = HttpUrl.get(URL(path)) ?: return ""
            val builder = httpUrl.newBuilder() ?: return ""
            params.forEach { (key, value) ->
                if (key != "token") {
                    builder.addQueryParameter(key, value.toString())
                }
            }
            return builder.build().url().toString()
        }

        /**
         * Null content makes the !! throw, which the catch turns into Resource.error; status code
         * and error text are copied before any data is decoded.
         */
        suspend fun <T> convertToResponse(result: CallResult, type: Type): Resource<T> {
            return try {
                withContext(Dispatchers.Default) {
                    val source = result.content!!
                    val jsonObject = JSONObject(source)
                    val responseStatus = jsonObject.getJSONObject("response_status")
                    val code: Int = responseStatus.optInt("code")
                    val error = responseStatus.optString("error")

                    val response = Resource<T>()
                    response.status.code = code
                    response.status.message = error
                    // optString yields "" for a missing error, so
                    // {"response_status":{"code":0},"response_data":{...}} decodes data, while an
                    // error of "x" leaves data unset.
                    if (response.status.message.isNullOrEmpty()) {
                        val data = jsonObject.get("response_data").toString()
                        response.data = Gson().fromJson<T>(data, type)
                    }
                    response
                }
            } catch (e: Exception) {
               LogUtil.error("convertToResponse exception ", e.message)
                Resource.error()
            }
        }

        private fun ensureAuthParams(params: HashMap<String, Any>) {
            // A uid equal to the Int 0 is replaced, but the String "0" is not, since equals
            // compares types; the new value is stored as a String.
            if (!params.containsKey("uid") || params["uid"] == 0) {
                params["uid"] = HSingApplication.getContext().uid.toString()
            }
            // An existing token, even an empty one, is kept.
            if (!params.containsKey("token")) {
                params["token"] = HSingApplication.getContext().token
            }
        }
    }
}
