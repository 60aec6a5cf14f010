/*
 * Fills KRoomMRCharmSettingActivity's four view fields from the inflated layout and attaches a
 * CharmSettingClickListener to the save view; unbind reverses both. Butter Knife's Utils lookups
 * throw if a required id is missing or has the wrong type, and they use the quoted description in
 * the message. The save view is also kept in saveView, because unbind needs it to detach the
 * listener after the activity's fields are cleared.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HSingTextXView;

public class KRoomMRCharmSettingActivity_ViewBinding implements Unbinder {
    private KRoomMRCharmSettingActivity target;

    private View saveView;

    public KRoomMRCharmSettingActivity_ViewBinding(KRoomMRCharmSettingActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.save, "field 'mSave' and method 'onViewClicked'");
        target.mSave = Utils.castView(view, R.id.save, "field 'mSave'", HSingTextXView.class);
        saveView = view;
        view.setOnClickListener(new CharmSettingClickListener(this, target));
        target.mTitle = Utils.findRequiredViewAsType(source, com.valtemex.hsing.R.id.title, "field 'mTitle'", HSingTextXView.class);
        target.mRvOptions = Utils.findRequiredViewAsType(source, R.id.rv_options, "field 'mRvOptions'", RecyclerView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", HSingTextXView.class);
    }

    @Override
    public void unbind() {
        KRoomMRCharmSettingActivity target = this.target;
        // A second unbind throws, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSave = null;
        target.mTitle = null;
        target.mRvOptions = null;
        target.mDescription = null;

        // Detaching the listener drops its references to this binding and to the activity.
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
