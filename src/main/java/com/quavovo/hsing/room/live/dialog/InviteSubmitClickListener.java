/*
 * Click handler for the invite dialog's submit button. It trims the edit field's text, passes it
 * to the view model's tryInviteJoin, and closes the dialog only when that call returns true.
 */
package com.quavovo.hsing.room.live.dialog;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.viewmodel.InviteViewModel;

import kotlin.text.StringsKt;

final class InviteSubmitClickListener implements View.OnClickListener {
    final LiveInviteDialog dialog;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View it) {
        InviteViewModel viewModel = this.dialog.viewModel;
        EditText editText = this.dialog.binding.edit;
        Editable text = editText.getText();
        // When tryInviteJoin returns false, the dialog stays open with its text intact.
        if (viewModel.tryInviteJoin(StringsKt.trim((CharSequence) text).toString())) {
            this.dialog.dismiss();
        }
        // The click is reported to analytics after it is handled, whether or not the dialog
        // closed.
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    InviteSubmitClickListener(LiveInviteDialog dialog) {
        this.dialog = dialog;
    }
}
