/*
 * Connects CreateClanActivity to its inflated layout. The constructor looks up each required view
 * by id, casts it to the field's type and assigns it. For the five clickable views it also keeps
 * the view and attaches a listener object holding this binding and the target. unbind reverses all
 * of this exactly once: it drops the target, nulls every view field, and detaches and forgets each
 * listener; a second call throws.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;

/**
 * Fills CreateClanActivity's view fields from the layout and sends the clicks of the cover, its
 * tip, the name's clear icon, the rule link and the create button to onViewClicked.
 */
public class CreateClanActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private CreateClanActivity target;

  /**
   * These references are kept only so unbind can remove the click listeners attached here.
   */
  private View coverView;
  private View coverTipView;
  private View nameClearView;
  private View ruleView;
  private View createView;

  public CreateClanActivity_ViewBinding(final CreateClanActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing from the layout.
    // castView fails the same way when the view has another type.
    view = Utils.findRequiredView(source, R.id.create_clan_cover_iv, "field 'mCoverIv' and method 'onViewClicked'");
    target.mCoverIv = Utils.castView(view, R.id.create_clan_cover_iv, "field 'mCoverIv'", ImageView.class);
    coverView = view;
    view.setOnClickListener(new CreateClanCoverClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.create_clan_cover_tip_tv, "field 'mCoverTipTv' and method 'onViewClicked'");
    target.mCoverTipTv = Utils.castView(view, R.id.create_clan_cover_tip_tv, "field 'mCoverTipTv'", TextView.class);
    coverTipView = view;
    view.setOnClickListener(new CreateClanCoverTipClickListener(this, target));
    // The name, description and notice fields take no clicks, so each is found and cast in one
    // step and no view reference is kept for it.
    target.mNameEt = Utils.findRequiredViewAsType(source, R.id.create_clan_name_et, "field 'mNameEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.create_clan_name_clear_iv, "field 'mNameClearIv' and method 'onViewClicked'");
    target.mNameClearIv = Utils.castView(view, R.id.create_clan_name_clear_iv, "field 'mNameClearIv'", ImageView.class);
    nameClearView = view;
    view.setOnClickListener(new CreateClanNameClearClickListener(this, target));
    target.mDescEt = Utils.findRequiredViewAsType(source, R.id.create_clan_desc_et, "field 'mDescEt'", EditText.class);
    target.mNoticeEt = Utils.findRequiredViewAsType(source, R.id.create_clan_notice_et, "field 'mNoticeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.create_clan_rule_tv, "field 'mRuleTv' and method 'onViewClicked'");
    target.mRuleTv = Utils.castView(view, R.id.create_clan_rule_tv, "field 'mRuleTv'", TextView.class);
    ruleView = view;
    view.setOnClickListener(new CreateClanRuleClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.create_clan_btn, "field 'mCreateTv' and method 'onViewClicked'");
    target.mCreateTv = Utils.castView(view, R.id.create_clan_btn, "field 'mCreateTv'", TextView.class);
    createView = view;
    view.setOnClickListener(new CreateClanButtonClickListener(this, target));
  }

  @Override
  public void unbind() {
    CreateClanActivity target = this.target;
    // unbind works only once: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverIv = null;
    target.mCoverTipTv = null;
    target.mNameEt = null;
    target.mNameClearIv = null;
    target.mDescEt = null;
    target.mNoticeEt = null;
    target.mRuleTv = null;
    target.mCreateTv = null;

    // Each listener is removed before its view reference is dropped, so the views stop holding
    // listener objects that in turn hold the activity.
    coverView.setOnClickListener(null);
    coverView = null;
    coverTipView.setOnClickListener(null);
    coverTipView = null;
    nameClearView.setOnClickListener(null);
    nameClearView = null;
    ruleView.setOnClickListener(null);
    ruleView = null;
    createView.setOnClickListener(null);
    createView = null;
  }
}
