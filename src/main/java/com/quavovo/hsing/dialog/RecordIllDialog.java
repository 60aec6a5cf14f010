/*
 * Shows a centered dialog of fixed size with three text strings and a close button. The
 * constructor inflates the layout, fills in the texts and wires the close listener. onCreate then
 * attaches that view to the window and sets its size, so the view has to exist before onCreate
 * runs, which holds because a dialog is always built before it is shown.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.views.DefaultCountdownDialog;

public class RecordIllDialog extends DefaultCountdownDialog {
    private View contentView;
    private TextView illTextView1;
    private TextView illTextView2;
    private TextView illTextView3;

    public RecordIllDialog(Context context) {
        super(context, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_record_ill, null);
        illTextView1 = contentView.findViewById(R.id.record_ill_tv1);
        illTextView2 = contentView.findViewById(R.id.record_ill_tv2);
        illTextView3 = contentView.findViewById(R.id.record_ill_tv3);
        illTextView1.setText(HSingApplication.getResString(R.string.record_ill1));
        illTextView2.setText(HSingApplication.getResString(R.string.record_ill2));
        illTextView3.setText(HSingApplication.getResString(R.string.record_ill3));
        contentView.findViewById(R.id.record_ill_close).setOnClickListener(new RecordIllCloseListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(contentView);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The 288 by 432 dp box is converted to pixels, so it keeps the same physical size across
        // screen densities.
        lp.width = DimenUtil.dp2px(288);
        lp.height = DimenUtil.dp2px(432);
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.6f;
        window.setAttributes(lp);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this window interact with the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
