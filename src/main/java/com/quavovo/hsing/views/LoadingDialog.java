/*
 * Shows a LoadingDialogView as a dialog that a touch outside cannot close but the back key can.
 * init builds the view, onCreate installs it, onStart shows it and dismiss hides it; setMessage
 * forwards text to it.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.valtemex.hsing.R;

public class LoadingDialog extends CountdownDialog {
    private LoadingDialogView loadingView;
    private Context context;

    public LoadingDialog(Context context) {
        this(context, R.style.loading_dialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    public void setMessage(String message) {
        if (loadingView != null) {
            loadingView.setText(message);
        }
    }

    private void init(Context context) {
        this.context = context;
        // Built with getContext(), the dialog's own themed context; the constructor's context is
        // kept for the Activity checks.
        loadingView = new LoadingDialogView(getContext());
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void dismiss() {
        // The view is hidden even when the finishing-activity check below skips super.dismiss.
        if(loadingView != null) {
            loadingView.hide();
        }
        if(context instanceof Activity){
            Activity activity= (Activity) context;
            if(activity.isFinishing()){
                return;
            }
        }
        super.dismiss();
    }

    /**
     * Valid only when the dialog was built with an Activity context; any other context makes the
     * cast throw.
     */
    public Activity getActivity() {
        return ((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(loadingView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(loadingView != null) {
            loadingView.show();
        }
    }
}
