/*
 * Butter Knife-style binding for UserSpaceActivity. The constructor looks up each required view in
 * the source layout, stores it in the activity's fields, and gives each of six clickable views
 * (portrait, focus, chat, description, full image layout and the cl_k_ing block) its own listener
 * built from this binding and the target. unbind reverses this: it nulls every activity field,
 * then detaches and drops those six listeners. It can run only once per binding.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.views.FlowLayout;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.SpaceTabLayout2;
import com.quavovo.hsing.views.WrapSVGAImageView;

public class UserSpaceActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the binding as already released.
   */
  private UserSpaceActivity target;

  /**
   * These six view fields keep the clickable views so unbind can remove their listeners after the
   * activity's own fields are nulled.
   */
  private View portraitView;

  private View focusView;

  private View chatView;

  private View descView;

  private View fullImageLayoutView;

  private View kIngView;

  public UserSpaceActivity_ViewBinding(UserSpaceActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is found, cast into the activity field, remembered
    // in a binding field, and then given a listener.
    View view;
    // Butter Knife's findRequiredViewAsType throws, naming the field, when the id is missing or
    // the view has another type, so a mismatched layout fails at bind time.
    target.mCollapsingLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_layout, "field 'mCollapsingLayout'", CollapsingToolbarLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mClUserInfoAvatarFocus = Utils.findRequiredViewAsType(source, R.id.cl_user_info_avatar_focus, "field 'mClUserInfoAvatarFocus'", ConstraintLayout.class);
    // The description string names both the field and the click method, and only appears in the
    // error thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.portrait_iv, "field 'mPortraitIv' and method 'onViewClicked'");
    target.mPortraitIv = Utils.castView(view, R.id.portrait_iv, "field 'mPortraitIv'", HeadPortraitView.class);
    portraitView = view;
    // Each listener gets the binding and the target; the matching view field is what unbind later
    // detaches.
    view.setOnClickListener(new UserSpacePortraitClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_user_space_focus, "field 'mTvUserSpaceFocus' and method 'onViewClicked'");
    target.mTvUserSpaceFocus = Utils.castView(view, R.id.tv_user_space_focus, "field 'mTvUserSpaceFocus'", TextView.class);
    focusView = view;
    view.setOnClickListener(new UserSpaceFocusClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.iv_user_space_chat, "field 'mIvUserSpaceChat' and method 'onViewClicked'");
    target.mIvUserSpaceChat = Utils.castView(view, R.id.iv_user_space_chat, "field 'mIvUserSpaceChat'", ImageView.class);
    chatView = view;
    view.setOnClickListener(new UserSpaceChatClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_user_space_desc, "field 'mTvUserSpaceDesc' and method 'onViewClicked'");
    target.mTvUserSpaceDesc = Utils.castView(view, R.id.tv_user_space_desc, "field 'mTvUserSpaceDesc'", TextView.class);
    descView = view;
    view.setOnClickListener(new UserSpaceDescClickListener(this, target));
    target.mRealToolBar = Utils.findRequiredViewAsType(source, R.id.real_tool_bar, "field 'mRealToolBar'", Toolbar.class);
    target.mActivityUserSpaceTabLayout = Utils.findRequiredViewAsType(source, R.id.activity_user_space_tab_layout, "field 'mActivityUserSpaceTabLayout'", SpaceTabLayout2.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", RTLSupportViewPager.class);
    target.mFullIamge = Utils.findRequiredViewAsType(source, R.id.full_iamge, "field 'mFullIamge'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.full_image_layout, "field 'mFullImageLayout' and method 'onViewClicked'");
    target.mFullImageLayout = Utils.castView(view, R.id.full_image_layout, "field 'mFullImageLayout'", LinearLayout.class);
    fullImageLayoutView = view;
    view.setOnClickListener(new UserSpaceFullImageClickListener(this, target));
    target.mTvKIngRoomNumber = Utils.findRequiredViewAsType(source, R.id.tv_k_ing_room_number, "field 'mTvKIngRoomNumber'", TextView.class);
    target.mFlUserInfo = Utils.findRequiredViewAsType(source, R.id.fl_user_info, "field 'mFlUserInfo'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.cl_k_ing, "field 'mClKIng' and method 'onViewClicked'");
    target.mClKIng = Utils.castView(view, R.id.cl_k_ing, "field 'mClKIng'", ConstraintLayout.class);
    kIngView = view;
    view.setOnClickListener(new UserSpaceKIngClickListener(this, target));
    target.mFlowLayoutTag = Utils.findRequiredViewAsType(source, R.id.flow_layout_tag, "field 'mFlowLayoutTag'", FlowLayout.class);
    target.tvFansNum = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'tvFansNum'", HSingTextXView.class);
    target.tvFansTitle = Utils.findRequiredViewAsType(source, R.id.tv_fans_title, "field 'tvFansTitle'", HSingTextXView.class);
    target.tvCharmNum = Utils.findRequiredViewAsType(source, R.id.tv_charm_num, "field 'tvCharmNum'", HSingTextXView.class);
    target.tvCharmTitle = Utils.findRequiredViewAsType(source, R.id.tv_charm_title, "field 'tvCharmTitle'", HSingTextXView.class);
    target.mSvgaKIng = Utils.findRequiredViewAsType(source, R.id.svga_k_ing, "field 'mSvgaKIng'", WrapSVGAImageView.class);
    target.nickLayout = Utils.findRequiredViewAsType(source, R.id.nick_layout, "field 'nickLayout'", NickLayout.class);
  }

  @Override
  public void unbind() {
    UserSpaceActivity target = this.target;
    // A second unbind throws, because the first already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a binding counts as released even if a later line throws.
    this.target = null;

    // Nulling the activity's fields drops its references to views of the bound layout.
    target.mCollapsingLayout = null;
    target.mAppBarLayout = null;
    target.mClUserInfoAvatarFocus = null;
    target.mPortraitIv = null;
    target.mTvUserSpaceFocus = null;
    target.mIvUserSpaceChat = null;
    target.mTvUserSpaceDesc = null;
    target.mRealToolBar = null;
    target.mActivityUserSpaceTabLayout = null;
    target.mViewPager = null;
    target.mFullIamge = null;
    target.mFullImageLayout = null;
    target.mTvKIngRoomNumber = null;
    target.mFlUserInfo = null;
    target.mClKIng = null;
    target.mFlowLayoutTag = null;
    target.tvFansNum = null;
    target.tvFansTitle = null;
    target.tvCharmNum = null;
    target.tvCharmTitle = null;
    target.mSvgaKIng = null;
    target.nickLayout = null;

    // Each listener is detached so the view no longer holds it, then the reference is dropped.
    // These calls rely on the constructor having set all six fields, since nothing here checks for
    // null.
    portraitView.setOnClickListener(null);
    portraitView = null;
    focusView.setOnClickListener(null);
    focusView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    descView.setOnClickListener(null);
    descView = null;
    fullImageLayoutView.setOnClickListener(null);
    fullImageLayoutView = null;
    kIngView.setOnClickListener(null);
    kIngView = null;
  }
}
