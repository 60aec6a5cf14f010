/*
 * Pages a room's gift records from the server for the Paging library, 30 per request, with the
 * record offset as the page key. Each load builds its request from that offset plus values read
 * from the repository at that moment. It parses the records array with Gson and returns a page
 * that only moves forward. Any exception, including an error response, becomes LoadResult.Error.
 */
package com.quavovo.hsing.room.live.viewmodel

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.LiveGiftRecord
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest

/**
 * 数据加载
 */
class GiftRecordPagingSource(private val repository: GiftRecordCacheInitializer) :
        PagingSource<Int, LiveGiftRecord>() {

    /** Every refresh starts again from the first record. */
    override fun getRefreshKey(state: PagingState<Int, LiveGiftRecord>): Int? = null


    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, LiveGiftRecord> {
        return try {
            // A null key means the first load, so paging starts at offset 0.
            val start = params.key ?: 0// 请求当前数据的起始位置
            val paramMap = HashMap<String, Any>().apply {
                this["action"] = "Live.getAnchorGiftRecords"
                this["start"] = start
                this["num"] = 30
                // The rid and begintime values are read from the repository on every load, not
                // fixed when the source is created.
                this["rid"] = repository.getRepository().getLastSeq()
                this["begintime"] = repository.getRepository().getLastUpdateTime()
            }
            val result = BaseViewModel.requestResponse(
                    Constants.BASE_URL,
                    HttpRequest.HttpMethod.GET,
                    paramMap,
                    JsonObject::class.java
            )
            // An error response is turned into an exception so that the catch below reports it as
            // LoadResult.Error.
            if (result.isError)
                throw IllegalStateException()
            val jsonObject = result.data as JsonObject
            val records = jsonObject["records"]
            // If records is missing, Gson returns null for the null string. Kotlin's non-null
            // check then throws, and that also ends as a load error.
            val giftRecordList: List<LiveGiftRecord> = Gson().fromJson<List<LiveGiftRecord>>(records?.toString(),
                    object : TypeToken<List<LiveGiftRecord>>() {}.type)

            //用于构建下次（一页）请求的参数（prevKey/nextKey）
            val nextKey = if (giftRecordList.isEmpty()) null else start + giftRecordList.size

            // 返回数据
            LoadResult.Page(giftRecordList, null, nextKey)
        } catch (e: Exception) {
            // The exception is wrapped rather than thrown, so Paging receives the failure as a
            // result.
            LoadResult.Error(e)
        }
    }

}
