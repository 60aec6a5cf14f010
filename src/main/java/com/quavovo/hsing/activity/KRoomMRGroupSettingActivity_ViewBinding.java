/*
 * Fills KRoomMRGroupSettingActivity's eight view fields from the inflated layout and attaches a
 * GroupSettingClickListener to the confirm view; unbind clears all of them and detaches that
 * listener. Each lookup goes through Butter Knife's Utils, which throws if a required id is
 * missing or has the wrong type and uses the quoted description in the message. Because of the
 * import, the bare R in this file is com.valtemex.hsing.R, the same class the fully qualified ids
 * name.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valtemex.hsing.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavovo.hsing.views.HSingTextXView;

public class KRoomMRGroupSettingActivity_ViewBinding implements Unbinder {
    private KRoomMRGroupSettingActivity target;

    private View confirmView;

    public KRoomMRGroupSettingActivity_ViewBinding(KRoomMRGroupSettingActivity target, View source) {
        this.target = target;

        View view;
        // In this file the bare R is butterknife.R, so mTitle uses butterknife.R.id.title while
        // the other views use fully qualified com.valtemex.hsing.R ids.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", HSingTextXView.class);
        target.mStyleImg = Utils.findRequiredViewAsType(source, com.valtemex.hsing.R.id.style_img, "field 'mStyleImg'", ImageView.class);
        target.mNoGroup = Utils.findRequiredViewAsType(source, com.valtemex.hsing.R.id.no_group, "field 'mNoGroup'", RadioButton.class);
        target.mTwoGroup = Utils.findRequiredViewAsType(source, com.valtemex.hsing.R.id.two_group, "field 'mTwoGroup'", RadioButton.class);
        target.mFourGroup = Utils.findRequiredViewAsType(source, com.valtemex.hsing.R.id.four_group, "field 'mFourGroup'", RadioButton.class);
        target.mRadioGroup = Utils.findRequiredViewAsType(source, com.valtemex.hsing.R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
        target.mDescription = Utils.findRequiredViewAsType(source, com.valtemex.hsing.R.id.description, "field 'mDescription'", HSingTextXView.class);
        // findRequiredView followed by castView gives the field its type while keeping the untyped
        // view for confirmView, which unbind uses later.
        view = Utils.findRequiredView(source, com.valtemex.hsing.R.id.confirm, "field 'mConfirm' and method 'onViewClicked'");
        target.mConfirm = Utils.castView(view, com.valtemex.hsing.R.id.confirm, "field 'mConfirm'", HSingTextXView.class);
        confirmView = view;
        view.setOnClickListener(new GroupSettingClickListener(this, target));
    }

    @Override
    public void unbind() {
        KRoomMRGroupSettingActivity target = this.target;
        // A null target means unbind has already run; calling it again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mStyleImg = null;
        target.mNoGroup = null;
        target.mTwoGroup = null;
        target.mFourGroup = null;
        target.mRadioGroup = null;
        target.mDescription = null;
        target.mConfirm = null;

        // confirmView is kept only for this step, so the listener no longer holds the binding or
        // the activity.
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
