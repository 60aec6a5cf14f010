package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest
import java.io.File

internal suspend fun LiveInfoViewModel.updateCover(file: File?) {
    // A null file sends no request and posts nothing, so flag keeps its previous
    // value.
    file?.let {
        val param = HashMap<String, Any>().apply {
            this["action"] = "Live.uploadCover"
            this["cover"] = file
        }
        val flag = BaseViewModel.requestResponse<Boolean>(
                Constants.BASE_URL,
                HttpRequest.HttpMethod.POST,
                param,
                Boolean::class.java
        )
        getFlag().postValue(flag)
    }
}
