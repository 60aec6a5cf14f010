/*
 * Dialog handler for searched works that only cancels the dialog, whichever item was chosen, and
 * leaves the activity's list and state untouched.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class SearchWorksCancelListener implements ItemSelectListener {
    final SearchWorksActivity activity;

    SearchWorksCancelListener(SearchWorksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
