/*
 * Builds a one-button message dialog with no title, centred message text and a confirm button that
 * simply dismisses it.
 */
package com.quavovo.hsing.dialog;

import android.app.Activity;
import android.content.Context;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.TipDialog;

public class TipMessageDialog extends TipDialog {
    public TipMessageDialog(Context context) {
        super(context);
    }

    /**
     * A null activity falls back to the top activity; if that is also null, the method returns
     * null, so callers must check the result. It doesn't call show itself.
     */
    public static TipMessageDialog create(Activity activity, String message) {
        if (activity == null) {
            activity = ActivityLauncher.getTopActivity();
        }
        if (activity == null) {
            return null;
        }
        TipMessageDialog dialog = new TipMessageDialog(activity);
        dialog.hideTitle();
        dialog.setGravity(17);
        dialog.setMessage(message);
        // DismissDialogAction closes the dialog whichever position is reported.
        dialog.setConfirmButton(StringResolver.getInstance().getString(R.string.i_know), new DismissDialogAction());
        return dialog;
    }
}
