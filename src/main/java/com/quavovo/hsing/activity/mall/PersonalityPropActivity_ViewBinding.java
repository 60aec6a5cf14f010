/*
 * Finds the tab layout and the view pager under the source view and stores them in
 * PersonalityPropActivity's fields. It fails at once if either is missing or of another class.
 * unbind clears both fields and throws if called a second time.
 */
package com.quavovo.hsing.activity.mall;

import android.view.View;

import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.views.SpaceTabLayout2;

import butterknife.internal.Utils;

public class PersonalityPropActivity_ViewBinding implements Unbinder {
    private PersonalityPropActivity target;

    public PersonalityPropActivity_ViewBinding(PersonalityPropActivity target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SpaceTabLayout2.class);
        target.mVpProp = Utils.findRequiredViewAsType(source, R.id.vp_prop, "field 'mVpProp'", RTLSupportViewPager.class);
    }

    @Override
    public void unbind() {
        PersonalityPropActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mVpProp = null;
    }
}
