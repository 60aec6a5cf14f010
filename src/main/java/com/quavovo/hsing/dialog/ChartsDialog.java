/*
 * Builds a popup that shows the charts message with a yellow highlight between two character
 * offsets read from integer resources. The constructor does all the setup: it inflates the layout,
 * fills and highlights the text, wires the close control to ChartsCloseListener, then fixes the
 * width, height and animation, so the popup is ready once it is constructed.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

public class ChartsDialog extends BasePopupWindow {

    private TextView chartsTv;
    private Context context;

    public ChartsDialog(Context context) {
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.dialog_charts, null);
        chartsTv = view.findViewById(R.id.charts_tv);
        chartsTv.setText(StringResolver.getInstance().getString(R.string.charts_msg));
        // The plain string is set first and read back, so highlightText wraps exactly what the
        // TextView holds. The spanned copy then replaces it.
        chartsTv.setText(highlightText(chartsTv.getText().toString(), context.getResources().getColor(R.color.yellow)));
        view.findViewById(R.id.charts_close).setOnClickListener(new ChartsCloseListener(this));
        setContentView(view);
        setWidth(DimenUtil.dp2px(198));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AnimationCharts);
    }

    private SpannableStringBuilder highlightText(CharSequence content, int color) {
        SpannableStringBuilder span = new SpannableStringBuilder(content);
        // Both offsets must lie inside the message and start must not exceed end, or setSpan
        // throws. EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge uncoloured.
        span.setSpan(new ForegroundColorSpan(color), StringResolver.getInstance().getInteger(R.integer.charts_dialog_start), StringResolver.getInstance().getInteger(R.integer.charts_dialog_end), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
