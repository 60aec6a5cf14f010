/*
 * Loads field-control info and updates stageAssistInfo only when the response carries data.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.StageAssistInfo
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod
import java.util.HashMap

class FetchStageAssistInfoCoroutine(val viewModel: FieldControlViewModel) {

    suspend fun fetch() {

        val paramsMap = HashMap<String, Any>()
        paramsMap["action"] = "Live.getFieldControlInfo"
        val url = Constants.BASE_URL

        val response = BaseViewModel.requestResponse(
            url,
            HttpMethod.GET,
            paramsMap,
            StageAssistInfo::class.java
        )

        // The safe call allows for a null response. When there is no data, the previous
        // stageAssistInfo value stays in place instead of being cleared, so observers see no
        // change when a request fails.
        val assistInfo = response?.data
        if (null != assistInfo) {
            viewModel.stageAssistInfo.value = assistInfo
        }
    }

}
