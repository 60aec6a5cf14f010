/*
 * Runs the requests needed before going live: an optional cover upload and the prepare-to-start
 * call that carries the title. Their results go to preCheck and prepareLive on
 * LiveCreateViewModel.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.PrepareLive
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PrepareStartLiveCoroutine(
    val viewModel: LiveCreateViewModel,
    val coverFile: File?,
    val title: String
) {

    suspend fun prepare(scope: CoroutineScope) {

        // With no cover file the upload is skipped and preCheck is never written, so nothing
        // should wait on it.
        if (null != coverFile) {
            // The upload is launched in the caller's scope and not awaited, so it runs alongside
            // the prepare request below. Either result may arrive first, and prepare can return
            // before the upload finishes.
            scope.launch {
                val paramsMap = HashMap<String, Any>()
                paramsMap["action"] = "Live.uploadCover"
                // The File object itself goes into the map and is sent with POST, unlike the
                // text-only prepare request.
                paramsMap["cover"] = coverFile
                val url = Constants.BASE_URL
                val response = BaseViewModel.requestResponse(
                    url,
                    HttpMethod.POST,
                    paramsMap,
                    Boolean::class.java
                )

                viewModel.preCheck.value = response
            }
        }

        // prepare to start live
        val paramsMap = HashMap<String, Any>()
        paramsMap["action"] = "Live.prepare2start"
        paramsMap["title"] = title
        val url = Constants.BASE_URL
        val response = BaseViewModel.requestResponse(
            url,
            HttpMethod.GET,
            paramsMap,
            PrepareLive::class.java
        )

        viewModel.prepareLive.value = response

    }

}
