/*
 * Shows a length counter for the title in RadioLiveCreateActivity; editText, maxLen and
 * filterSpaces are handed to MaxLengthTextWatcher.
 */
package com.quavovo.hsing.activity;

import android.widget.EditText;

import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.MaxLengthTextWatcher;

class RadioLiveTitleWatcher extends MaxLengthTextWatcher {
	final RadioLiveCreateActivity activity;
	
	RadioLiveTitleWatcher(RadioLiveCreateActivity activity, EditText editText, int maxLen, boolean filterSpaces) {
		super(editText, maxLen, filterSpaces);
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String title = s.toString().trim();
		// The count is the trimmed title's GBK byte length halved by integer division, so two
		// Chinese characters count 2 and a lone ASCII letter counts 0.
		this.activity.limitTv.setText(StringUtils.getGbkByteLength(title) / 2 + "/" + this.activity.maxLength);
	}
}
