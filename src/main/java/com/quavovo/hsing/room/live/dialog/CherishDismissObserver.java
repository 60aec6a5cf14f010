/*
 * Closes the owning LiveCherishDialog when an observed Boolean Resource reports success.
 */
package com.quavovo.hsing.room.live.dialog;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.common.data.Resource;

final class CherishDismissObserver implements Observer<Resource<Boolean>> {
    final LiveCherishDialog dialog;

    @Override
    public final void onChanged(Resource<Boolean> resource) {
        // Dismisses only when the resource is non-null, its error message is null or empty, and
        // data is true; a false result leaves the dialog open.
        if (resource != null && TextUtils.isEmpty(resource.error.message)
                && resource.data) {
            dialog.dismiss();
        }
    }

    CherishDismissObserver(LiveCherishDialog dialog) {
        this.dialog = dialog;
    }
}
