/*
 * A view binding with no rebind cycle: it keeps the FrameLayout root and the EnterBayWindowView
 * found under it by id. inflate always inflates detached and adds the view to the parent itself
 * when asked, and bind wraps a view that is already inflated.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import com.quavovo.hsing.views.EnterBayWindowView;
import com.valtemex.hsing.R;

/** View binding for layout/layout_live_msg_item.xml, written as the view-binding compiler would have generated it. */
public final class LayoutLiveMsgItemBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final EnterBayWindowView msgItemView;

    private LayoutLiveMsgItemBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.msgItemView = rootView.findViewById(R.id.msg_item_view);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static LayoutLiveMsgItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false still lets a non-null parent supply layout params; the view
        // joins the parent only in the next step.
        View root = inflater.inflate(R.layout.layout_live_msg_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutLiveMsgItemBinding bind(View rootView) {
        // The root must be a FrameLayout, because the cast throws ClassCastException for any other
        // view type.
        return new LayoutLiveMsgItemBinding((FrameLayout) rootView);
    }
}
