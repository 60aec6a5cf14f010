/*
 * Binds RecordRoomRedEnvelopeFragment's view fields by id from the given root view and gives the
 * cancel view a click listener; unbind clears the fields and the listener, and may run only once.
 */
package com.quavovo.hsing.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RecordRoomRedEnvelopeFragment_ViewBinding implements Unbinder {
    private RecordRoomRedEnvelopeFragment target;

    private View cancelView;

    public RecordRoomRedEnvelopeFragment_ViewBinding(RecordRoomRedEnvelopeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view is of
        // another type, so the layout must contain all six ids used here.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mTitleNums = Utils.findRequiredViewAsType(source, com.valtemex.hsing.R.id.title_nums, "field 'mTitleNums'", TextView.class);
        target.mNums = Utils.findRequiredViewAsType(source, com.valtemex.hsing.R.id.nums, "field 'mNums'", TextView.class);
        target.mDetailRecyclerView = Utils.findRequiredViewAsType(source, com.valtemex.hsing.R.id.detail_recycler_view, "field 'mDetailRecyclerView'", RecyclerView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, com.valtemex.hsing.R.id.container, "field 'mContainer'", ConstraintLayout.class);
        cancelView = Utils.findRequiredView(source, com.valtemex.hsing.R.id.cancel, "method 'onViewClicked'");
        cancelView.setOnClickListener(new RecordRoomEnvelopeCancelClickListener(this, target));
    }

    @Override
    public void unbind() {
        RecordRoomRedEnvelopeFragment target = this.target;
        // target is nulled just below, so a second unbind fails here instead of clearing fields
        // that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mTitleNums = null;
        target.mNums = null;
        target.mDetailRecyclerView = null;
        target.mContainer = null;

        // Removes the listener set in the constructor so the cancel view no longer reaches it.
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
