package com.quavovo.hsing.room.kroom.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * This is an abstract base for room chat bottom bars. It only forwards the three standard
 * RelativeLayout constructors; the AttributeSet one is needed for inflation from XML.
 */
public abstract class BaseRoomChatBottomView extends RelativeLayout {
    public BaseRoomChatBottomView(Context context) {
        super(context);
    }

    public BaseRoomChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRoomChatBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // What the room screens do with any bottom bar; a bar overrides the ones it supports.

    /** Replaces the bar's items. */
    public void setItems(com.quavovo.hsing.room.kroom.ChatBottomItem... items) {
    }

    /** Stops the items' animations and forgets them. */
    public void clearItems() {
    }

    /** The view of the item with this id, or null. */
    public android.view.View findItemView(int id) {
        return findViewById(id);
    }

    /** Marks the gift item as active (e.g. a first-pay offer). */
    public void setGiftActive(boolean active) {
    }
}
