/*
 * Forwards clicks accepted by ButterKnife's debouncing listener, which drops rapid repeat taps, to
 * the registration activity's onViewClicked.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RegisterClickListener extends DebouncingOnClickListener {
	final RegisterActivity2_ViewBinding binding;
	final RegisterActivity2 activity;

	RegisterClickListener(RegisterActivity2_ViewBinding binding, RegisterActivity2 activity) {
		this.binding = binding;
		this.activity = activity;
	}

	@Override
	public void doClick(View view) {
		activity.onViewClicked(view);
	}
}
