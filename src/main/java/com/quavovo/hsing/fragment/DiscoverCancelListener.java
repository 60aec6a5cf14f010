/*
 * Dialog item listener that cancels the dialog whatever item was selected; the fragment reference
 * is only stored.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class DiscoverCancelListener implements ItemSelectListener{
    final DiscoverFragment fragment;
    DiscoverCancelListener(DiscoverFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onSelect(CustomDialog dialog, int selectItem) {
        dialog.cancel();
    }
}
