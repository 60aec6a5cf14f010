/*
 * Touch handler for a TextView that makes ClickableSpans in its text respond to taps and reports
 * those taps to click tracking. On ACTION_DOWN or ACTION_UP it maps the touch point to a character
 * offset and looks for a span there. A span is clicked only on ACTION_UP, and the NoticeAdapter's
 * clickContent, if set, is tracked at the same time.
 */
package com.quavovo.hsing.ui.session;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavovo.hsing.utils.ReportUtil;

import java.util.HashMap;

class LinkTouchListener
    implements android.view.View.OnTouchListener
{

    final NoticeAdapter owner;

    LinkTouchListener(NoticeAdapter noticeadapter)
    {
        owner = noticeadapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        int i = motionevent.getAction();
        TextView textview = (TextView)view;
        CharSequence text = textview.getText();
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        boolean flag = false;
        // Only ACTION_UP (1) and ACTION_DOWN (0) are handled
        if (i == 1 || i == 0)
        {
            int k = (int)motionevent.getX();
            int l = (int)motionevent.getY();
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll, so a tap at x 40 with 12 padding and 0 scroll lands at layout x 28.
            k -= textview.getTotalPaddingStart();
            l -= textview.getTotalPaddingTop();
            k += textview.getScrollX();
            l += textview.getScrollY();
            Layout layout = textview.getLayout();
            // l is reused to hold the character offset under the touch point, found from its line
            // and then its horizontal position.
            l = layout.getOffsetForHorizontal(layout.getLineForVertical(l), k);
            ClickableSpan[] spans = spannable.getSpans(l, l, ClickableSpan.class);
            if (spans.length != 0)
            {
                if (i == 1)
                {
                    // When several spans overlap the offset, only the first one returned is
                    // clicked.
                    spans[0].onClick(textview);
                    if (owner.clickContent != null)
                    {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("click_content", owner.clickContent);
                        ReportUtil.trackAppClick(map);
                    }
                }
                // True is returned for ACTION_DOWN and ACTION_UP over a span, consuming the event
                // so the TextView's own touch handling does not run for it; all other events
                // return false.
                flag = true;
            }
        }
        return flag;
    }
}
