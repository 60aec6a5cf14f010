/*
 * Links the invite dialog's four text views by id and routes clicks on the cancel, countdown and
 * confirm views to onViewClicked. ButterKnife.bind in the dialog's onCreateView builds this class.
 * The click listeners are debouncing, which drops a repeat click that arrives right after one has
 * been handled. The three clickable views are kept so unbind can detach their listeners.
 */
package com.quavovo.hsing.room.kroom;

import android.view.View;

import com.valtemex.hsing.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavovo.hsing.views.HSingTextXView;

public class KRoomRadioUpSeatDialog_ViewBinding implements Unbinder {
  private KRoomRadioUpSeatDialog target;

  private View viewCancel;

  private View viewCountDown;

  private View viewConfirm;

  /**
   * findRequiredView throws if an id is absent from the layout, so a layout without any of these
   * four views fails here.
   */
  public KRoomRadioUpSeatDialog_ViewBinding(final KRoomRadioUpSeatDialog target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", HSingTextXView.class);
    view = Utils.findRequiredView(source, com.valtemex.hsing.R.id.cancel, "field 'mCancel' and method 'onViewClicked'");
    target.mCancel = Utils.castView(view, com.valtemex.hsing.R.id.cancel, "field 'mCancel'", HSingTextXView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.valtemex.hsing.R.id.count_down, "field 'mCountDown' and method 'onViewClicked'");
    target.mCountDown = Utils.castView(view, com.valtemex.hsing.R.id.count_down, "field 'mCountDown'", HSingTextXView.class);
    viewCountDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.valtemex.hsing.R.id.confirm, "field 'mConfirm' and method 'onViewClicked'");
    target.mConfirm = Utils.castView(view, com.valtemex.hsing.R.id.confirm, "field 'mConfirm'", HSingTextXView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Nulls the dialog's view fields and removes the click listeners. A second call throws, because
   * target is cleared on the first.
   */
  @Override
  public void unbind() {
    KRoomRadioUpSeatDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mCancel = null;
    target.mCountDown = null;
    target.mConfirm = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewCountDown.setOnClickListener(null);
    viewCountDown = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
