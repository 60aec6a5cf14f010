/*
 * Loads one page of a group's ranking list by group id, page and page size, parses it with
 * CherishListBean and posts it to the CherishViewModel's lists LiveData.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.CherishListBean
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest
import java.util.HashMap

class WindCloudRankLoader(
    private val viewModel: CherishViewModel,
    private val groupId: Int,
    private val page: Int,
    private val pageSize: Int
) {
    
    suspend fun load() {
        val params = HashMap<String, Any>()
        params["action"] = "TreasureGroup.windCloudRank"
        params["gid"] = groupId
        params["page"] = page
        params["page_size"] = pageSize
        val result = BaseViewModel.requestData(Constants.BASE_URL, HttpRequest.HttpMethod.GET, params, false)
        // Non-200 codes skip parsing. Both they and parse exceptions print the error and post
        // null, which replaces any list posted before.
        if (result.resCode == 200) {
            try {
                val list = CherishListBean.parseWindCloud(result.content)
                viewModel.lists.postValue(list)
            } catch (e: Exception) {
                print("获取风云榜出错：${e.message}")
                viewModel.lists.postValue(null)
            }
        } else {
            print("获取风云榜出错：${result.resCode} - ${result.content}")
            viewModel.lists.postValue(null)
        }
    }
}
