/*
 * A callback that receives the CustomDialog and the index of the item picked in it.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.views.CustomDialog;

public interface ItemSelectListener {

    void onSelect(CustomDialog dialog, int itemIndex);
}
