package com.quavovo.hsing.activity

import android.text.Editable
import android.text.TextWatcher

/**
 * Watches the MV title of UploadCustomMVActivity: confirm follows whether a title is present.
 */
class TitleTextWatcher(private val activity: UploadCustomMVActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        activity.refreshConfirmButton()
    }
}
