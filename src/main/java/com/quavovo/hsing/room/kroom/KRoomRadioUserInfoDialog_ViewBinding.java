/*
 * Binds the radio-room user dialog's three text views (user info, up seat, cancel) into the
 * dialog's fields and gives each its own click listener class, which receives both this binding
 * and the dialog. The constructor needs the dialog's layout to be inflated already. unbind
 * reverses all of it once; a second call throws.
 */
package com.quavovo.hsing.room.kroom;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HSingTextXView;

/**
 * Class: KRoomRadioUserInfoDialog_ViewBinding
 * 电台模式对话框
 */
public class KRoomRadioUserInfoDialog_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: unbind sets it to null, and a null value makes any later unbind
   * throw.
   */
  private KRoomRadioUserInfoDialog target;

  /**
   * The bound views are kept here so that unbind can still detach their listeners after the
   * dialog's fields have been nulled.
   */
  private View userInfoView;
  private View upSeatView;
  private View cancelView;

    /**
     * 电台房点击事件
     */
  public KRoomRadioUserInfoDialog_ViewBinding(final KRoomRadioUserInfoDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string only names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.user_info, "field 'mUserInfo' and method 'onViewClicked'");
    target.mUserInfo = Utils.castView(view, R.id.user_info, "field 'mUserInfo'", HSingTextXView.class);
    userInfoView = view;
    view.setOnClickListener(new RadioUserInfoLookInfoClickListener(this,target));
    view = Utils.findRequiredView(source, R.id.up_seat, "field 'mUpSeat' and method 'onViewClicked'");
    target.mUpSeat = Utils.castView(view, R.id.up_seat, "field 'mUpSeat'", HSingTextXView.class);
    upSeatView = view;
    view.setOnClickListener(new RadioUserInfoUpSeatClickListener(this,target));
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'onViewClicked'");
    target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", HSingTextXView.class);
    cancelView = view;
    view.setOnClickListener(new RadioUserInfoCancelClickListener(this,target));
  }

  @Override
  public void unbind() {
    KRoomRadioUserInfoDialog target = this.target;
    // Each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserInfo = null;
    target.mUpSeat = null;
    target.mCancel = null;

    userInfoView.setOnClickListener(null);
    userInfoView = null;

    upSeatView.setOnClickListener(null);
    upSeatView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
