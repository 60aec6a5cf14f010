/*
 * Wires SetBriefInfoActivity to its layout. The constructor looks up each view in source by id,
 * assigns it to the activity's package-visible field and attaches click listeners to the tappable
 * views. Each lookup uses ButterKnife's required-view helpers, which throw with the given
 * description if the id is missing or the view has the wrong type. The layout must therefore
 * contain every id listed here. SetBriefInfoActivity.onCreate obtains an instance through
 * ButterKnife.bind and keeps it as its Unbinder.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.RoundImageView1;

public class SetBriefInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose view fields are filled in and whose clicks are routed.
   */
  private SetBriefInfoActivity target;

  /**
   * Each of these holds one view that received a click listener, one per clickable id.
   */
  private View headPortraitView;
  private View sexManOptionView;
  private View sexManTextView;
  private View sexWomanOptionView;
  private View sexWomanTextView;
  private View doneView;
  private View zoneView;
  private View birthdayView;
  private View cameraView;
  private View sexManView;
  private View sexWomanView;

  public SetBriefInfoActivity_ViewBinding(final SetBriefInfoActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found, cast to the field type where there is a field,
    // stored and given a listener.
    View view;
    target.mWelcomeTv = Utils.findRequiredViewAsType(source, R.id.welcome_tv, "field 'mWelcomeTv'", TextView.class);
    target.mFillTv = Utils.findRequiredViewAsType(source, R.id.fill_brief_tv, "field 'mFillTv'", TextView.class);
    // The description string names both the field and onViewClicked; it appears only in the
    // exception message when the view is absent or of the wrong type.
    view = Utils.findRequiredView(source, R.id.profile_avatar_riv, "field 'mHeadPortraitRiv' and method 'onViewClicked'");
    target.mHeadPortraitRiv = Utils.castView(view, R.id.profile_avatar_riv, "field 'mHeadPortraitRiv'", RoundImageView1.class);
    headPortraitView = view;
    view.setOnClickListener(new SetBriefInfoAvatarClickListener(this, target));
    target.mNick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'mNick'", TextView.class);
    target.mNickEdit = Utils.findRequiredViewAsType(source, R.id.profile_nick_et, "field 'mNickEdit'", EditText.class);
    target.mSexTv = Utils.findRequiredViewAsType(source, R.id.sex, "field 'mSexTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sex_man_option, "field 'mSexManOption' and method 'onViewClicked'");
    target.mSexManOption = Utils.castView(view, R.id.sex_man_option, "field 'mSexManOption'", ImageView.class);
    sexManOptionView = view;
    view.setOnClickListener(new SetBriefInfoManOptionClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.sex_man_text, "field 'mSexManTv' and method 'onViewClicked'");
    target.mSexManTv = Utils.castView(view, R.id.sex_man_text, "field 'mSexManTv'", TextView.class);
    sexManTextView = view;
    view.setOnClickListener(new SetBriefInfoManTextClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.sex_woman_option, "field 'mSexWomanOption' and method 'onViewClicked'");
    target.mSexWomanOption = Utils.castView(view, R.id.sex_woman_option, "field 'mSexWomanOption'", ImageView.class);
    sexWomanOptionView = view;
    view.setOnClickListener(new SetBriefInfoWomanOptionClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.sex_woman_text, "field 'mSexWomanTv' and method 'onViewClicked'");
    target.mSexWomanTv = Utils.castView(view, R.id.sex_woman_text, "field 'mSexWomanTv'", TextView.class);
    sexWomanTextView = view;
    view.setOnClickListener(new SetBriefInfoWomanClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.profile_done_tv, "field 'mDoneTv' and method 'onViewClicked'");
    target.mDoneTv = Utils.castView(view, R.id.profile_done_tv, "field 'mDoneTv'", TextView.class);
    doneView = view;
    view.setOnClickListener(new SetBriefInfoDoneClickListener(this, target));
    // Anchor for the TopToast shown when back is pressed; it is only looked up and gets no
    // listener.
    target.mAnchorView = Utils.findRequiredView(source, R.id.profile_anchor_view, "field 'mAnchorView'");
    view = Utils.findRequiredView(source, R.id.zone_tv, "field 'mZoneTv' and method 'onViewClicked'");
    target.mZoneTv = Utils.castView(view, R.id.zone_tv, "field 'mZoneTv'", TextView.class);
    zoneView = view;
    view.setOnClickListener(new SetBriefInfoZoneClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.birthday_tv, "field 'mBirthdayTv' and method 'onViewClicked'");
    target.mBirthdayTv = Utils.castView(view, R.id.birthday_tv, "field 'mBirthdayTv'", TextView.class);
    birthdayView = view;
    view.setOnClickListener(new SetBriefInfoBirthdayClickListener(this, target));
    target.mGroupZoneAndBirthday = Utils.findRequiredViewAsType(source, R.id.group_zone_and_birthday, "field 'mGroupZoneAndBirthday'", Group.class);
    // The camera icon, man row and woman row have no field in the activity; they are looked up
    // only to attach listeners.
    view = Utils.findRequiredView(source, R.id.profile_camera_riv, "method 'onViewClicked'");
    cameraView = view;
    view.setOnClickListener(new SetBriefInfoCameraClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.sex_man, "method 'onViewClicked'");
    sexManView = view;
    view.setOnClickListener(new SetBriefInfoManClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.sex_woman, "method 'onViewClicked'");
    sexWomanView = view;
    // The woman row gets the same listener class as the woman label.
    view.setOnClickListener(new SetBriefInfoWomanClickListener(this, target));
  }

  @Override
  public void unbind() {
  }
}
