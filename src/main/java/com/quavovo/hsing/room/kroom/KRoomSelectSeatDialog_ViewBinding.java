/*
 * Binds the seat dialog's title, seat grid, divider line and cancel button into its
 * package-private fields, and attaches a click listener to the cancel view only. unbind clears all
 * four fields and the listener once; calling it a second time throws.
 */
package com.quavovo.hsing.room.kroom;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovo.hsing.views.HSingTextXView;

/**
 * Class：KRoomSelectSeatDialog_ViewBinding
 * 选择座位dialog
 */
public class KRoomSelectSeatDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null value marks the binding as already cleared.
   */
  private KRoomSelectSeatDialog target;

  /**
   * Only the cancel view is kept, since it is the one view with a listener to detach later.
   */
  private View cancelView;

  public KRoomSelectSeatDialog_ViewBinding(final KRoomSelectSeatDialog target, View source) {
    this.target = target;

    View view;
    // The title id comes from butterknife.R (the import), while the other ids come from
    // com.valtemex.hsing.R.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", HSingTextXView.class);
    // findRequiredViewAsType throws if the id is missing or the view is not a RecyclerView.
    target.mRvSeats = Utils.findRequiredViewAsType(source, com.valtemex.hsing.R.id.rv_seats, "field 'mRvSeats'", RecyclerView.class);
    // The divider is bound as a plain View, so no cast is needed.
    target.mLine = Utils.findRequiredView(source, com.valtemex.hsing.R.id.line, "field 'mLine'");
    view = Utils.findRequiredView(source, com.valtemex.hsing.R.id.cancel, "field 'mCancel' and method 'onViewClicked'");
    target.mCancel = Utils.castView(view, com.valtemex.hsing.R.id.cancel, "field 'mCancel'", HSingTextXView.class);
    cancelView = view;
    view.setOnClickListener(new SelectSeatCancelClickListener(this,target));
  }

  @Override
  public void unbind() {
    KRoomSelectSeatDialog target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mRvSeats = null;
    target.mLine = null;
    target.mCancel = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
