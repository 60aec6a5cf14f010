/*
 * Movement method that fires ClickableSpan clicks in a TextView and records whether the last touch
 * hit a link. onTouchEvent maps the touch point to a text offset, looks up spans there and stores
 * the outcome in handled, which wasHandled exposes afterwards. One shared instance is handed out,
 * so handled reflects the most recent event from whichever view used it.
 */
package com.quavovo.hsing.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableLinkMovement extends LinkMovementMethod {
    private static ClickableLinkMovement instance;
    private boolean handled = false;

    public static MovementMethod getInstance() {
        synchronized (ClickableLinkMovement.class) {
            if (instance == null) {
                synchronized (ClickableLinkMovement.class) {
                    instance = new ClickableLinkMovement();
                }
            }
        }
        return instance;
    }

    public boolean wasHandled() {
        return handled;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Reset on every event so a miss never reports an earlier hit.
        handled = false;
        int action = event.getAction();

        CharSequence text = widget.getText();
        // Spans are read from a fresh Spannable over the widget's text, not from the buffer
        // argument.
        Spannable s = Spannable.Factory.getInstance().newSpannable(text);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates: padding is removed, then the
            // scroll offset is added so scrolled text maps to the right line.
            x -= widget.getTotalPaddingStart();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            try {
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = s.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    // The click fires only on ACTION_UP; ACTION_DOWN over a link still returns
                    // true so the gesture stays with this view.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);

                    }
                    handled = true;
                }
            } catch (Exception e) {
                // If the widget has no layout yet, the lookup throws and the event is reported as
                // not handled.
                e.printStackTrace();
            }
        }
        return handled;
    }
}
