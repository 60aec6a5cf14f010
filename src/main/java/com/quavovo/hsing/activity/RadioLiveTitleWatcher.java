package com.quavovo.hsing.activity;

import android.widget.EditText;

import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.MaxLengthTextWatcher;

class RadioLiveTitleWatcher extends MaxLengthTextWatcher {
	final RadioLiveCreateActivity activity;
	
	RadioLiveTitleWatcher(RadioLiveCreateActivity paramRadioLiveCreateActivity, EditText paramEditText, int paramInt, boolean paramBoolean) {
		super(paramEditText, paramInt, paramBoolean);
		this.activity = paramRadioLiveCreateActivity;
	}
	
	@Override
	public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
		String str = paramCharSequence.toString().trim();
		// GBK bytes are halved with integer division, so two bytes count as one, e.g. 8 bytes show
		// 4 and 7 bytes show 3.
		this.activity.limitTv.setText(StringUtils.getGbkByteLength(str) / 2 + "/" + this.activity.maxLength);
	}
}
