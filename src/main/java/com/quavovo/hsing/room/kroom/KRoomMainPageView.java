/*
 * Inflates the room main page layout in its constructor and reports two distances that callers can
 * use to place views around it: the message container's top, and the gap between the top
 * container's bottom and this view's bottom. Both read layout positions, so they return 0 before
 * the first layout pass.
 */
package com.quavovo.hsing.room.kroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.hsing.R;

public class KRoomMainPageView extends FrameLayout {

    private ConstraintLayout topContainer;
    private ConstraintLayout msgContainer;

    public KRoomMainPageView(Context context) {
        this(context, null);
    }

    public KRoomMainPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KRoomMainPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_kroom_main_page_view, this, true);
        topContainer = findViewById(R.id.top_container);
        msgContainer = findViewById(R.id.kroom_msg_rl);
    }


    public int getBottomViewMarginTop() {
        // getTop is relative to the message container's parent.
        return msgContainer.getTop();
    }

    public int getTopViewMarginBottom() {
        // Example: height 1800 and a top container ending at 300 give 1500.
        return getHeight() - topContainer.getBottom();
    }
}
