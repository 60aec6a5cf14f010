package com.quavovo.hsing.room.kroom.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * This is an abstract base for room chat bottom bars. It only forwards the three standard
 * RelativeLayout constructors; the AttributeSet one is needed for inflation from XML.
 */
public abstract class BaseRoomChatBottomView extends RelativeLayout {
    public BaseRoomChatBottomView(Context paramContext) {
        super(paramContext);
    }

    public BaseRoomChatBottomView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public BaseRoomChatBottomView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }
}
