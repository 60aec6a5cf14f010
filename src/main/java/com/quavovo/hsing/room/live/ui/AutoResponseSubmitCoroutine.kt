/*
 * Submits the auto-reply text typed into etInput on the AutoResponseActivity reached through the
 * click listener. The activity's customType picks the single server key for the text, and the map
 * goes to the view model's changeFieldControl. On success the same text is returned as the
 * activity result and the activity finishes; otherwise any server message is shown as a toast.
 */
package com.quavovo.hsing.room.live.ui

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.room.live.bean.SuccessRes
import com.quavovo.hsing.views.AppToast

internal class AutoResponseSubmitCoroutine(private val parent: AutoResponseClickListener) {
    suspend operator fun invoke() {
        val data = HashMap<String, Any>()
        // If customType matches none of the three types, the map stays empty and is still sent.
        when {
            parent.activity.customType == AutoResponseActivity.welcomeType -> {
                data["welcome_join"] = parent.activity.findViewById<EditText>(R.id.etInput)!!.text.toString()
            }
            parent.activity.customType == AutoResponseActivity.focusType -> {
                data["follow_thanks"] = parent.activity.findViewById<EditText>(R.id.etInput)!!.text.toString()
            }
            parent.activity.customType == AutoResponseActivity.giftType -> {
                data["gift_thanks"] = parent.activity.findViewById<EditText>(R.id.etInput)!!.text.toString()
            }
        }
        val result = parent.activity.viewModel.changeFieldControl(data)
        // Success requires non-null data that reports success; a failure whose message is null or
        // empty shows nothing.
        if((result?.data as SuccessRes?)?.success == true) {
            parent.activity.setResult(Activity.RESULT_OK, Intent().apply {
                // The text is read again here. StageAssistActivity reloads only when this extra is
                // non-empty, so an empty reply saved successfully leaves its screen as it was.
                putExtra(AutoResponseActivity.msgExtraKey, parent.activity.findViewById<EditText>(R.id.etInput)!!.text.toString())
            })
            parent.activity.finish()
        } else if(result?.status?.message?.isNotEmpty() == true) {
            AppToast.showText(HSingApplication.getInstance(), result.status?.message)
        }
    }
}
