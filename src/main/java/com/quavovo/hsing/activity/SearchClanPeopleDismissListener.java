/*
 * Dialog item listener for the cancelling choice: it only closes the dialog, and neither the
 * stored activity nor the chosen position is used.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class SearchClanPeopleDismissListener implements ItemSelectListener {
    final SearchClanPeopleActivity activity;

    SearchClanPeopleDismissListener(SearchClanPeopleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int pos) {
        dialog.dismiss();
    }
}
