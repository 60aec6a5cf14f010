package com.quavovo.hsing.views;

import android.content.Context;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ResourceHelper;

/**
 * Asks the user to bind a phone number: the bind_phone_tip message with Cancel and Bind buttons
 * (the TipDialog layout). Both buttons close the dialog and tell the Listener (onViewClicked does
 * the dispatch, as TipBindPhoneDialog_ViewBinding wires it for a ButterKnife-bound layout).
 */
public class TipBindPhoneDialog extends TipDialog {

    public interface Listener {
        void onBind();

        void onCancel();
    }

    private Listener listener;

    public TipBindPhoneDialog(Context context) {
        super(context);
        setMessage(ResourceHelper.getInstance().getString(R.string.bind_phone_tip));
        setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), (View.OnClickListener) this::onViewClicked);
        setPositiveButton(ResourceHelper.getInstance().getString(R.string.bind_phone), (View.OnClickListener) this::onViewClicked);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The bind button (rc_dialog_bottom_ok) binds, any other cancels. */
    public void onViewClicked(View view) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (view != null && view.getId() == R.id.rc_dialog_bottom_ok) {
            listener.onBind();
        } else {
            listener.onCancel();
        }
    }
}
