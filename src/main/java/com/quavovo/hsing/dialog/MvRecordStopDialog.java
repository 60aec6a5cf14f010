/*
 * Full-window overlay shown while MV recording is stopped, holding a single "continue recording"
 * text that calls the caller's listener. It can't be cancelled by back press or an outside touch,
 * so that listener is the only exit shown here.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.DefaultCountdownDialog;

public class MvRecordStopDialog extends DefaultCountdownDialog {

    private View contentView;

    /**
     * The listener is attached only to the continue text.
     */
    public MvRecordStopDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.dialog);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        contentView = View.inflate(context, R.layout.dialog_mv_record_stop, null);
        TextView tv = contentView.findViewById(R.id.stop_tv);
        tv.setText(StringResolver.getInstance().getString(R.string.continue_recorded));
        tv.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setContentView(contentView);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Width and height both match the parent, so the overlay covers the whole window and its
        // content is centred.
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
