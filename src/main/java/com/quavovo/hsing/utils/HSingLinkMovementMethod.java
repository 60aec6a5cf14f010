package com.quavovo.hsing.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link clicks in text views, remembering whether the last touch hit a link, so the text view can
 * leave other touches (its own click) alone.
 */
public class HSingLinkMovementMethod extends LinkMovementMethod {
    private static HSingLinkMovementMethod instance;
    private boolean handled;

    public static synchronized HSingLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new HSingLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            ClickableSpan[] links = new ClickableSpan[0];
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                links = buffer.getSpans(offset, offset, ClickableSpan.class);
            }
            handled = links.length > 0;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /** Whether the last touch went to a link. */
    public boolean wasHandled() {
        return handled;
    }
}
