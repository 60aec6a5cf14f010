/*
 * Loads one page of the groups the user has joined, parses the body into CherishBean data and
 * posts the list to the view model. Both the parse-error path and the non-200 path post null, so
 * observers can treat null as a failed load.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.CherishBean
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest
import java.util.HashMap

class CherishInGroupListLoader(
    private val viewModel: CherishViewModel,
    private val page: Int,
    private val pageSize: Int
) {
    
    suspend fun load() {
        val params = HashMap<String, Any>()
        params["action"] = "TreasureGroup.inGroupList"
        params["page"] = page
        params["page_size"] = pageSize
        val result = BaseViewModel.requestData(Constants.BASE_URL, HttpRequest.HttpMethod.GET, params, false)
        // Only status 200 is parsed; any other code prints the code and body and ends in null.
        if (result.resCode == 200) {
            try {
                val cherishes = CherishBean.parseInGroup(result.content)
                viewModel.cherishes.postValue(cherishes)
            } catch (e: Exception) {
                print("获取已加入真爱团出错：${e.message}")
                viewModel.cherishes.postValue(null)
            }
        } else {
            print("获取已加入真爱团出错：${result.resCode} - ${result.content}")
            viewModel.cherishes.postValue(null)
        }
    }
}
