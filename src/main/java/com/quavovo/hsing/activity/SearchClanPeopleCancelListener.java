/*
 * Dialog item listener for the clan member search screen that cancels the dialog whatever item is
 * selected, without calling the activity.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class SearchClanPeopleCancelListener implements ItemSelectListener {

	final SearchClanPeopleActivity activity;

	SearchClanPeopleCancelListener(SearchClanPeopleActivity searchClanPeopleActivity) {
		activity = searchClanPeopleActivity;
	}

	@Override
	public void onSelect(final CustomDialog customDialog, final int n) {
		customDialog.cancel();
	}
}
