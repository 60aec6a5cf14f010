/*
 * Connects RegisterActivity2's title, password field, visibility checkbox and register button to
 * the inflated layout. It also attaches click listeners to the checkbox and the register button.
 * The views for those two are kept so unbind can detach their listeners after nulling the
 * activity's fields.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valtemex.hsing.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RegisterActivity2_ViewBinding implements Unbinder {
    private RegisterActivity2 target;

    private View passwordCanSeeView;

    private View registerView;

    public RegisterActivity2_ViewBinding(RegisterActivity2 target, View source) {
        this.target = target;

        View view;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mPasswordEdit = Utils.findRequiredViewAsType(source, com.valtemex.hsing.R.id.password_edit, "field 'mPasswordEdit'", EditText.class);
        // This view is both a field and a click target, so it is found as a plain View first and
        // then cast to CheckBox.
        view = Utils.findRequiredView(source, com.valtemex.hsing.R.id.password_can_see, "field 'mPasswordCanSee' and method 'onViewClicked'");
        target.mPasswordCanSee = Utils.castView(view, com.valtemex.hsing.R.id.password_can_see, "field 'mPasswordCanSee'", CheckBox.class);
        passwordCanSeeView = view;
        // Each listener receives both this binding and the target activity.
        view.setOnClickListener(new RegisterActivity2ClickListener(this, target));
        view = Utils.findRequiredView(source, com.valtemex.hsing.R.id.register, "field 'mRegister' and method 'onViewClicked'");
        target.mRegister = Utils.castView(view, com.valtemex.hsing.R.id.register, "field 'mRegister'", TextView.class);
        registerView = view;
        // The register button gets its own listener class, built the same way as the checkbox's.
        RegisterClickListener clickListener = new RegisterClickListener(this, target);
        view.setOnClickListener(clickListener);
    }

    @Override
    public void unbind() {
        RegisterActivity2 target = this.target;
        // A second unbind throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mPasswordEdit = null;
        target.mPasswordCanSee = null;
        target.mRegister = null;

        // Removing the listeners ensures the views no longer reach this binding or the activity
        // once unbind has run.
        passwordCanSeeView.setOnClickListener(null);
        passwordCanSeeView = null;
        registerView.setOnClickListener(null);
        registerView = null;
    }
}
