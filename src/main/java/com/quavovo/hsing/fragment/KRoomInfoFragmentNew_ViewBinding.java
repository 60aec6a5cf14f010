/*
 * Wires KRoomInfoFragmentNew's view fields to its layout and clears them again, in the ButterKnife
 * Unbinder style. The constructor looks up each id in the source view, casts it to the field's
 * type and assigns it to the target; views that take clicks are also kept in private fields and
 * get a listener built from this binding and the target. unbind reverses this: it nulls the
 * target's fields, detaches each stored listener and drops the stored views. It must follow the
 * constructor and may run only once.
 */
package com.quavovo.hsing.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.KRoomInfoItemView;
import com.quavovo.hsing.views.RoundImageView1;

public class KRoomInfoFragmentNew_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled at the start of unbind; a null value marks the bindings as
   * already cleared.
   */
  private KRoomInfoFragmentNew target;

  /**
   * Each view field keeps a clicked view only so unbind can remove its listener; views bound
   * without a listener get no such field.
   */
  private View viewIvKroomInfoBg;

  private View viewIvKroomInfoCover;

  private View viewTvKroomInfoName;

  private View viewTvKroomInfoNumber;

  private View viewTvKroomInfoMode;

  private View viewTvModeFree;

  private View viewTvModePk;

  private View viewTvModeRing;

  private View viewTvModeEntertainment;

  private View viewKriVip;

  private View viewKriUpdate;

  private View viewKriBanned;

  private View viewKriBlock;

  private View viewKriHost;

  private View viewKriAccess;

  private View viewKriSorting;

  private View viewKriSortingLimit;

  private View viewKriIntro;

  private View viewKriAnnouncement;

  private View viewKriAdmin;

  private View viewHstChangeCover;

  private View viewKriOwner;

  private View viewKriRingSet;

  private View viewKriEntertainmentThemeLibrary;

  /**
   * The stored views must match the set given listeners in the constructor, or unbind calls
   * setOnClickListener on a null field and throws.
   */
  private View viewKriCreateClanRoom;

  /**
   * Every lookup is required: Utils.findRequiredView fails with an exception quoting the
   * description string when the id is missing from source, so the layout must contain all these
   * ids.
   */
  public KRoomInfoFragmentNew_ViewBinding(final KRoomInfoFragmentNew target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; its value goes into that view's own field before the
    // next lookup overwrites it.
    View view;
    // The description string only ends up in the exception message when the lookup or cast fails.
    view = Utils.findRequiredView(source, R.id.iv_kroom_info_bg, "field 'mIvKroomInfoBg' and method 'onViewClicked'");
    // castView checks the found view against the field's declared class, here ImageView, and fails
    // with the description string on a mismatch instead of leaving a wrong-typed field.
    target.mIvKroomInfoBg = Utils.castView(view, R.id.iv_kroom_info_bg, "field 'mIvKroomInfoBg'", ImageView.class);
    viewIvKroomInfoBg = view;
    // A new listener object is created per view, each from its own class but all constructed from
    // this binding and the target.
    view.setOnClickListener(new KRoomInfoBgClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.iv_kroom_info_cover, "field 'mIvKroomInfoCover' and method 'onViewClicked'");
    // The cover, name, number and mode views bind to the project view classes RoundImageView1 and
    // HSingTextXView, so the layout must declare views of those classes.
    target.mIvKroomInfoCover = Utils.castView(view, R.id.iv_kroom_info_cover, "field 'mIvKroomInfoCover'", RoundImageView1.class);
    viewIvKroomInfoCover = view;
    view.setOnClickListener(new KRoomInfoCoverClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_kroom_info_name, "field 'mTvKroomInfoName' and method 'onViewClicked'");
    target.mTvKroomInfoName = Utils.castView(view, R.id.tv_kroom_info_name, "field 'mTvKroomInfoName'", HSingTextXView.class);
    viewTvKroomInfoName = view;
    view.setOnClickListener(new KRoomInfoNameClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_kroom_info_number, "field 'mTvKroomInfoNumber' and method 'onViewClicked'");
    target.mTvKroomInfoNumber = Utils.castView(view, R.id.tv_kroom_info_number, "field 'mTvKroomInfoNumber'", HSingTextXView.class);
    viewTvKroomInfoNumber = view;
    view.setOnClickListener(new KRoomInfoNumberClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_kroom_info_mode, "field 'mTvKroomInfoMode' and method 'onViewClicked'");
    target.mTvKroomInfoMode = Utils.castView(view, R.id.tv_kroom_info_mode, "field 'mTvKroomInfoMode'", HSingTextXView.class);
    viewTvKroomInfoMode = view;
    view.setOnClickListener(new KRoomInfoModeClickListener(this, target));
    // The four mode entries below are plain TextViews, each with its own listener class.
    view = Utils.findRequiredView(source, R.id.tv_mode_free, "field 'mTvModeFree' and method 'onViewClicked'");
    target.mTvModeFree = Utils.castView(view, R.id.tv_mode_free, "field 'mTvModeFree'", TextView.class);
    viewTvModeFree = view;
    view.setOnClickListener(new KRoomInfoModeFreeClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_mode_pk, "field 'mTvModePk' and method 'onViewClicked'");
    target.mTvModePk = Utils.castView(view, R.id.tv_mode_pk, "field 'mTvModePk'", TextView.class);
    viewTvModePk = view;
    view.setOnClickListener(new KRoomInfoModePkClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_mode_ring, "field 'mTvModeRing' and method 'onViewClicked'");
    target.mTvModeRing = Utils.castView(view, R.id.tv_mode_ring, "field 'mTvModeRing'", TextView.class);
    viewTvModeRing = view;
    view.setOnClickListener(new KRoomInfoModeRingClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_mode_entertainment, "field 'mTvModeEntertainment' and method 'onViewClicked'");
    target.mTvModeEntertainment = Utils.castView(view, R.id.tv_mode_entertainment, "field 'mTvModeEntertainment'", TextView.class);
    viewTvModeEntertainment = view;
    view.setOnClickListener(new KRoomInfoModeEntertainmentClickListener(this, target));
    // From here the settings rows are KRoomInfoItemView instances, each bound, stored and given a
    // listener in the same three steps.
    view = Utils.findRequiredView(source, R.id.kri_vip, "field 'mKriVip' and method 'onViewClicked'");
    target.mKriVip = Utils.castView(view, R.id.kri_vip, "field 'mKriVip'", KRoomInfoItemView.class);
    viewKriVip = view;
    view.setOnClickListener(new KRoomInfoVipClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.kri_update, "field 'mKriUpdate' and method 'onViewClicked'");
    target.mKriUpdate = Utils.castView(view, R.id.kri_update, "field 'mKriUpdate'", KRoomInfoItemView.class);
    viewKriUpdate = view;
    view.setOnClickListener(new KRoomInfoUpdateClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.kri_banned, "field 'mKriBanned' and method 'onViewClicked'");
    target.mKriBanned = Utils.castView(view, R.id.kri_banned, "field 'mKriBanned'", KRoomInfoItemView.class);
    viewKriBanned = view;
    view.setOnClickListener(new KRoomInfoBannedClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.kri_block, "field 'mKriBlock' and method 'onViewClicked'");
    target.mKriBlock = Utils.castView(view, R.id.kri_block, "field 'mKriBlock'", KRoomInfoItemView.class);
    viewKriBlock = view;
    view.setOnClickListener(new KRoomInfoBlockClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.kri_host, "field 'mKriHost' and method 'onViewClicked'");
    target.mKriHost = Utils.castView(view, R.id.kri_host, "field 'mKriHost'", KRoomInfoItemView.class);
    viewKriHost = view;
    view.setOnClickListener(new KRoomInfoHostClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.kri_access, "field 'mKriAccess' and method 'onViewClicked'");
    target.mKriAccess = Utils.castView(view, R.id.kri_access, "field 'mKriAccess'", KRoomInfoItemView.class);
    viewKriAccess = view;
    view.setOnClickListener(new KRoomInfoAccessClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.kri_sorting, "field 'mKriSorting' and method 'onViewClicked'");
    target.mKriSorting = Utils.castView(view, R.id.kri_sorting, "field 'mKriSorting'", KRoomInfoItemView.class);
    viewKriSorting = view;
    view.setOnClickListener(new KRoomInfoSortingClickListener(this, target));
    // The sorting-limit row has its own id and listener, separate from the sorting row above.
    view = Utils.findRequiredView(source, R.id.kri_sorting_limit, "field 'mKriSortingLimit' and method 'onViewClicked'");
    target.mKriSortingLimit = Utils.castView(view, R.id.kri_sorting_limit, "field 'mKriSortingLimit'", KRoomInfoItemView.class);
    viewKriSortingLimit = view;
    view.setOnClickListener(new KRoomInfoSortingLimitClickListener(this, target));
    // findRequiredViewAsType does the lookup and cast in one call; this layout gets no click
    // listener and no stored view field, so unbind only nulls the target field.
    target.mPortraitLayout = Utils.findRequiredViewAsType(source, R.id.portrait_layout, "field 'mPortraitLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.kri_intro, "field 'mKriIntro' and method 'onViewClicked'");
    target.mKriIntro = Utils.castView(view, R.id.kri_intro, "field 'mKriIntro'", KRoomInfoItemView.class);
    viewKriIntro = view;
    view.setOnClickListener(new KRoomInfoIntroClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.kri_announcement, "field 'mKriAnnouncement' and method 'onViewClicked'");
    target.mKriAnnouncement = Utils.castView(view, R.id.kri_announcement, "field 'mKriAnnouncement'", KRoomInfoItemView.class);
    viewKriAnnouncement = view;
    view.setOnClickListener(new KRoomInfoAnnouncementClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.kri_admin, "field 'mKriAdmin' and method 'onViewClicked'");
    target.mKriAdmin = Utils.castView(view, R.id.kri_admin, "field 'mKriAdmin'", KRoomInfoItemView.class);
    viewKriAdmin = view;
    view.setOnClickListener(new KRoomInfoAdminClickListener(this, target));
    // The change-cover control is an HSingTextXView rather than an item row, though it follows the
    // same bind, store and listen steps.
    view = Utils.findRequiredView(source, R.id.hst_change_cover, "field 'mHstChangeCover' and method 'onViewClicked'");
    target.mHstChangeCover = Utils.castView(view, R.id.hst_change_cover, "field 'mHstChangeCover'", HSingTextXView.class);
    viewHstChangeCover = view;
    view.setOnClickListener(new KRoomInfoChangeCoverClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.kri_owner, "field 'mKriOwner' and method 'onViewClicked'");
    target.mKriOwner = Utils.castView(view, R.id.kri_owner, "field 'mKriOwner'", KRoomInfoItemView.class);
    viewKriOwner = view;
    view.setOnClickListener(new KRoomInfoOwnerClickListener(this, target));
    // Like the portrait layout, the mode container is bound without a listener.
    target.mClKroomInfoMode = Utils.findRequiredViewAsType(source, R.id.cl_kroom_info_mode, "field 'mClKroomInfoMode'", ConstraintLayout.class);
    // The ring-set and theme-library rows follow the same three steps; their view fields are
    // cleared near the end of unbind.
    view = Utils.findRequiredView(source, R.id.kri_ring_set, "field 'mKriRingSet' and method 'onViewClicked'");
    target.mKriRingSet = Utils.castView(view, R.id.kri_ring_set, "field 'mKriRingSet'", KRoomInfoItemView.class);
    viewKriRingSet = view;
    view.setOnClickListener(new KRoomInfoRingSetClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.kri_entertainment_theme_library, "field 'mKriEntertainmentThemeLibrary' and method 'onViewClicked'");
    target.mKriEntertainmentThemeLibrary = Utils.castView(view, R.id.kri_entertainment_theme_library, "field 'mKriEntertainmentThemeLibrary'", KRoomInfoItemView.class);
    viewKriEntertainmentThemeLibrary = view;
    view.setOnClickListener(new KRoomInfoThemeLibraryClickListener(this, target));
    // modeTipTv is the third view bound without a listener, so unbind has no view field to clear
    // for it.
    target.modeTipTv = Utils.findRequiredViewAsType(source, R.id.mode_tip_tv, "field 'modeTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.kri_create_clan_room, "field 'kriCreateClanRoom' and method 'onViewClicked'");
    target.kriCreateClanRoom = Utils.castView(view, R.id.kri_create_clan_room, "field 'kriCreateClanRoom'", KRoomInfoItemView.class);
    viewKriCreateClanRoom = view;
    // The create-clan-room row is the last binding; after a normal return every target field set
    // here is non-null.
    view.setOnClickListener(new KRoomInfoCreateClanRoomClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first so the field can be cleared before the target's fields are nulled.
    KRoomInfoFragmentNew target = this.target;
    // A second unbind throws here rather than running the clean-up twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first is what makes any later unbind reach the throw above.
    this.target = null;

    // The fragment's references are dropped first, so after unbind its fields read null and must
    // not be used until a new binding is made.
    target.mIvKroomInfoBg = null;
    target.mIvKroomInfoCover = null;
    target.mTvKroomInfoName = null;
    target.mTvKroomInfoNumber = null;
    target.mTvKroomInfoMode = null;
    target.mTvModeFree = null;
    target.mTvModePk = null;
    target.mTvModeRing = null;
    target.mTvModeEntertainment = null;
    target.mKriVip = null;
    target.mKriUpdate = null;
    target.mKriBanned = null;
    target.mKriBlock = null;
    target.mKriHost = null;
    target.mKriAccess = null;
    target.mKriSorting = null;
    target.mKriSortingLimit = null;
    // The views bound without listeners are nulled here along with the rest, in the same order as
    // the constructor.
    target.mPortraitLayout = null;
    target.mKriIntro = null;
    target.mKriAnnouncement = null;
    target.mKriAdmin = null;
    target.mHstChangeCover = null;
    target.mKriOwner = null;
    target.mClKroomInfoMode = null;
    target.mKriRingSet = null;
    target.mKriEntertainmentThemeLibrary = null;
    target.modeTipTv = null;
    target.kriCreateClanRoom = null;

    // Each clicked view loses its listener before the binding forgets it, so no listener from this
    // binding fires on a click after unbind.
    viewIvKroomInfoBg.setOnClickListener(null);
    viewIvKroomInfoBg = null;
    viewIvKroomInfoCover.setOnClickListener(null);
    viewIvKroomInfoCover = null;
    viewTvKroomInfoName.setOnClickListener(null);
    viewTvKroomInfoName = null;
    viewTvKroomInfoNumber.setOnClickListener(null);
    viewTvKroomInfoNumber = null;
    viewTvKroomInfoMode.setOnClickListener(null);
    viewTvKroomInfoMode = null;
    viewTvModeFree.setOnClickListener(null);
    viewTvModeFree = null;
    viewTvModePk.setOnClickListener(null);
    viewTvModePk = null;
    viewTvModeRing.setOnClickListener(null);
    viewTvModeRing = null;
    viewTvModeEntertainment.setOnClickListener(null);
    viewTvModeEntertainment = null;
    viewKriVip.setOnClickListener(null);
    viewKriVip = null;
    viewKriUpdate.setOnClickListener(null);
    viewKriUpdate = null;
    viewKriBanned.setOnClickListener(null);
    viewKriBanned = null;
    viewKriBlock.setOnClickListener(null);
    viewKriBlock = null;
    viewKriHost.setOnClickListener(null);
    viewKriHost = null;
    viewKriAccess.setOnClickListener(null);
    viewKriAccess = null;
    viewKriSorting.setOnClickListener(null);
    viewKriSorting = null;
    viewKriSortingLimit.setOnClickListener(null);
    viewKriSortingLimit = null;
    viewKriIntro.setOnClickListener(null);
    viewKriIntro = null;
    viewKriAnnouncement.setOnClickListener(null);
    viewKriAnnouncement = null;
    viewKriAdmin.setOnClickListener(null);
    viewKriAdmin = null;
    viewHstChangeCover.setOnClickListener(null);
    viewHstChangeCover = null;
    viewKriOwner.setOnClickListener(null);
    viewKriOwner = null;
    viewKriRingSet.setOnClickListener(null);
    viewKriRingSet = null;
    viewKriEntertainmentThemeLibrary.setOnClickListener(null);
    viewKriEntertainmentThemeLibrary = null;
    // The last listener removal; afterwards this binding holds no views and no target.
    viewKriCreateClanRoom.setOnClickListener(null);
    viewKriCreateClanRoom = null;
  }
}
