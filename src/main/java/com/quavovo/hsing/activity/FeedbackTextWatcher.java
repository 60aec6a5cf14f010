package com.quavovo.hsing.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.quavovo.hsing.utils.StringUtils;

class FeedbackTextWatcher implements TextWatcher {
	final FeedbackIdeaActivity activity;
	
	FeedbackTextWatcher(FeedbackIdeaActivity paramFeedbackIdeaActivity) { this.activity = paramFeedbackIdeaActivity; }
	
	@Override
	public void afterTextChanged(Editable paramEditable) { this.activity.updateSaveButtonState(); }
	
	@Override
	public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
	
	@Override
	public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
		String str = paramCharSequence.toString().trim();
		// Counted in GBK bytes of the trimmed text and shown against a limit of 280.
		this.activity.ideaLength = StringUtils.getGbkByteLength(str);
		this.activity.limitText.setText(this.activity.ideaLength + "/280");
	}
}
