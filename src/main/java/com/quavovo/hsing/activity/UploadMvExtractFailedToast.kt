/*
 * Shows the mv_not_valid string as a toast on the application context of the owner's activity.
 */
package com.quavovo.hsing.activity

import com.valtemex.hsing.R
import com.quavovo.hsing.utils.ResourceHelper
import com.quavovo.hsing.views.AppToast

fun showMvExtractFailedToast(owner:UploadCustomMvExtractCoroutine){
    AppToast.showText(owner.activity.applicationContext, ResourceHelper.getInstance().getString(R.string.mv_not_valid))
}
