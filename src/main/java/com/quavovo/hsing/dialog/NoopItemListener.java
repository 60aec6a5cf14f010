/*
 * Implements OnItemViewClickListener for a ChorusLyricDialog by ignoring every item click. The
 * owner reference is stored but not read.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.quavovo.hsing.callback.OnItemViewClickListener;

class NoopItemListener implements OnItemViewClickListener {
    final ChorusLyricDialog owner;

    NoopItemListener(ChorusLyricDialog chorusLyricDialog) {
        owner = chorusLyricDialog;
    }

    @Override
    public void onItemViewClick(View view, int position) {

    }
}
