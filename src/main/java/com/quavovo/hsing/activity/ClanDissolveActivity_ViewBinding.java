/*
 * Connects the activity's view fields to the inflated layout by id and wires click listeners onto
 * the dissolve and transfer buttons. The constructor does all the binding; unbind reverses it once
 * by clearing the fields and detaching the listeners. The required lookups throw if the layout
 * lacks an id or holds a view of another type, so the layout and these fields must be kept in
 * step.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HSingTextXView;

public class ClanDissolveActivity_ViewBinding implements Unbinder {
  private ClanDissolveActivity target;

  /**
   * The two button views are kept here so that unbind can still detach their listeners after it
   * has nulled the activity's fields.
   */
  private View dissolveClanView;
  private View transferClanView;

  public ClanDissolveActivity_ViewBinding(ClanDissolveActivity target, View source) {
    this.target = target;

    target.dissolveClanConditionTipTv = Utils.findRequiredViewAsType(source, R.id.dissolve_clan_condition_tip_tv, "field 'dissolveClanConditionTipTv'", HSingTextXView.class);
    target.dissolveClanConditionTv = Utils.findRequiredViewAsType(source, R.id.dissolve_clan_condition_tv, "field 'dissolveClanConditionTv'", HSingTextXView.class);
    // The button is found as a plain View first, so the same reference can be both cast into the
    // field and given the click listener.
    View view = Utils.findRequiredView(source, R.id.dissolve_clan_btn, "field 'dissolveClanBtn' and method 'onViewClicked'");
    target.dissolveClanBtn = Utils.castView(view, R.id.dissolve_clan_btn, "field 'dissolveClanBtn'", HSingTextXView.class);
    dissolveClanView = view;
    view.setOnClickListener(new ClanDissolveClickListener(this, target));
    target.dissolveLl = Utils.findRequiredViewAsType(source, R.id.dissolve_ll, "field 'dissolveLl'", LinearLayout.class);
    target.transferClanConditionTipTv = Utils.findRequiredViewAsType(source, R.id.transfer_clan_condition_tip_tv, "field 'transferClanConditionTipTv'", HSingTextXView.class);
    target.transferClanConditionTv = Utils.findRequiredViewAsType(source, R.id.transfer_clan_condition_tv, "field 'transferClanConditionTv'", HSingTextXView.class);
    target.transferClanExplainTipTv = Utils.findRequiredViewAsType(source, R.id.transfer_clan_explain_tip_tv, "field 'transferClanExplainTipTv'", HSingTextXView.class);
    target.transferClanExplainTv = Utils.findRequiredViewAsType(source, R.id.transfer_clan_explain_tv, "field 'transferClanExplainTv'", HSingTextXView.class);
    target.transferClanProgressTipTv = Utils.findRequiredViewAsType(source, R.id.transfer_clan_progress_tip_tv, "field 'transferClanProgressTipTv'", HSingTextXView.class);
    target.transferClanProgressTv = Utils.findRequiredViewAsType(source, R.id.transfer_clan_progress_tv, "field 'transferClanProgressTv'", HSingTextXView.class);
    view = Utils.findRequiredView(source, R.id.transfer_clan_btn, "field 'transferClanBtn' and method 'onViewClicked'");
    target.transferClanBtn = Utils.castView(view, R.id.transfer_clan_btn, "field 'transferClanBtn'", HSingTextXView.class);
    transferClanView = view;
    view.setOnClickListener(new ClanDissolveTransferClickListener(this, target));
    target.transferLl = Utils.findRequiredViewAsType(source, R.id.transfer_ll, "field 'transferLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ClanDissolveActivity target = this.target;
    // A second call fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dissolveClanConditionTipTv = null;
    target.dissolveClanConditionTv = null;
    target.dissolveClanBtn = null;
    target.dissolveLl = null;
    target.transferClanConditionTipTv = null;
    target.transferClanConditionTv = null;
    target.transferClanExplainTipTv = null;
    target.transferClanExplainTv = null;
    target.transferClanProgressTipTv = null;
    target.transferClanProgressTv = null;
    target.transferClanBtn = null;
    target.transferLl = null;

    // Removing the listeners drops the listener objects' reference to the activity, so the views
    // no longer hold onto the destroyed screen.
    dissolveClanView.setOnClickListener(null);
    dissolveClanView = null;
    transferClanView.setOnClickListener(null);
    transferClanView = null;
  }
}
