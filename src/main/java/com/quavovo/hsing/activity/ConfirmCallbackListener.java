/*
 * When the sign-in dialog reports done, flags the observed activity as confirmed and then runs its
 * onConfirmed.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.utils.SignInManager;

class ConfirmCallbackListener implements SignInManager.SignInDialogCallback {
	final MainActivityObserver owner;

	ConfirmCallbackListener(MainActivityObserver owner) {
		this.owner = owner;
	}

	@Override
	public void onDone() {
		owner.activity.confirmed = true;
		owner.activity.onConfirmed();
	}
}
