/*
 * Turns touches on the listener description text into clicks on the `ClickableSpan` under the
 * finger, and reports each span click with a fixed `click_content` label.
 */
package com.quavovo.hsing.adapter;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavovo.hsing.utils.ReportUtil;

import java.util.HashMap;

class SpanTouchListener implements View.OnTouchListener {
    final ListenerAdapter owner;

    SpanTouchListener(ListenerAdapter listenerAdapter) {
        this.owner = listenerAdapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isTouched = false;
        int action = event.getAction();
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        // The text is wrapped as a `Spannable` so the spans at an offset can be queried.
        Spannable stringBuffer = Spannable.Factory.getInstance().newSpannable(text);
        // Only `ACTION_DOWN` and `ACTION_UP` are hit-tested; move and cancel events return false.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Maps the touch into text coordinates by removing padding and adding scroll. For
            // example, x 100 with a 10px start padding and no scroll gives 90.
            int x2 = x - widget.getTotalPaddingStart();
            int y2 = y - widget.getTotalPaddingTop();
            int x3 = x2 + widget.getScrollX();
            int y3 = y2 + widget.getScrollY();
            Layout layout = widget.getLayout();
            int index = layout.getOffsetForHorizontal(layout.getLineForVertical(y3), x3);
            ClickableSpan[] clickSpans = stringBuffer.getSpans(index, index, ClickableSpan.class);
            // Returning true on down over a span consumes the gesture so the up event arrives
            // here. The span fires and the report is sent only on up.
            if (clickSpans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    clickSpans[0].onClick(widget);
                }
                isTouched = true;
                if (action == MotionEvent.ACTION_UP) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("click_content", "最近听众-点击作品名");
                    ReportUtil.trackAppClick(map);
                }
            }
        }
        return isTouched;
    }
}
