/*
 * Callback for a click on a list item's view at a given position.
 */
package com.quavovo.hsing.callback;

import android.view.View;

public interface OnItemViewClickListener {

    void onItemViewClick(View itemView, int position);
}
