/*
 * Runnable that shows a WebDialog through the helper activity's support FragmentManager under the
 * tag showDialog.
 */
package com.quavovo.hsing.room.live.base;

import androidx.fragment.app.FragmentManager;

import com.quavovo.hsing.views.popwindow.WebDialog;

final class ShowWebDialogTask implements Runnable {
    final LiveDialogHelper delegate;
    final WebDialog dialog;

    ShowWebDialogTask(LiveDialogHelper parent, WebDialog wb) {
        delegate = parent;
        dialog = wb;
    }

    @Override
    public void run() {
        // The isAdded check skips a dialog fragment that is already attached, because showing it
        // again would throw.
        if (!dialog.isAdded()) {
            WebDialog webDialog = dialog;
            FragmentManager supportFragmentManager = delegate.getActivity().getSupportFragmentManager();
            webDialog.show(supportFragmentManager, "showDialog");
        }
    }
}
