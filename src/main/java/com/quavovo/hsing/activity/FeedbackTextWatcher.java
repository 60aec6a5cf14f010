/*
 * Keeps FeedbackIdeaActivity's character counter and save button in step with the idea text.
 */
package com.quavovo.hsing.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.quavovo.hsing.utils.StringUtils;

class FeedbackTextWatcher implements TextWatcher {
	final FeedbackIdeaActivity activity;
	
	FeedbackTextWatcher(FeedbackIdeaActivity activity) { this.activity = activity; }
	
	@Override
	public void afterTextChanged(Editable s) { this.activity.updateSaveButtonState(); }
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String idea = s.toString().trim();
		// Length is the GBK byte count of the trimmed text, shown over 280; afterTextChanged fires
		// after this, so updateSaveButtonState sees the new ideaLength.
		this.activity.ideaLength = StringUtils.getGbkByteLength(idea);
		this.activity.limitText.setText(this.activity.ideaLength + "/280");
	}
}
