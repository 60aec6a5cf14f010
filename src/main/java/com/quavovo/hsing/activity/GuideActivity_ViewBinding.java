/*
 * Binds GuideActivity's views from the inflated layout. It fills the three view fields and gives
 * each of the five login and protocol views its own click listener. It keeps those five views so
 * unbind can detach the listeners again. Utils.findRequiredView throws when an id is missing from
 * source, so the layout must contain all five ids. unbind works once; a second call throws because
 * target is already null.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;

public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity target;
    /**
     * These views are kept only so unbind can remove the listeners set in the constructor.
     */
    private View protocolClickView;
    private View otherLoginView;
    private View fbLoginView;
    private View googleLoginView;
    private View phoneLoginView;

    public GuideActivity_ViewBinding(GuideActivity target, View source) {
        this.target = target;
        target.mFbText = Utils.findRequiredViewAsType(source, R.id.fb_btn, "field 'mFbText'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.user_protocol_tv, "field 'mUserProtocolTv' and method 'onViewClicked'");
        target.mUserProtocolTv = Utils.castView(view, R.id.user_protocol_tv, "field 'mUserProtocolTv'", TextView.class);
        protocolClickView = view;
        view.setOnClickListener(new GuideUserProtocolClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.login_by_other, "field 'mLoginOtherBtn' and method 'onViewClicked'");
        target.mLoginOtherBtn = Utils.castView(view, R.id.login_by_other, "field 'mLoginOtherBtn'", ImageView.class);
        otherLoginView = view;
        view.setOnClickListener(new GuideOtherLoginClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.login_by_fb, "method 'onViewClicked'");
        fbLoginView = view;
        view.setOnClickListener(new GuideFacebookLoginClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.login_by_google, "method 'onViewClicked'");
        googleLoginView = view;
        view.setOnClickListener(new GuideGoogleLoginClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.login_by_phone, "method 'onViewClicked'");
        phoneLoginView = view;
        view.setOnClickListener(new GuidePhoneLoginClickListener(this, target));
    }

    @Override
    public void unbind() {
        GuideActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before anything else, which is what lets a repeated unbind be
        // detected.
        this.target = null;
        target.mFbText = null;
        target.mUserProtocolTv = null;
        target.mLoginOtherBtn = null;
        
        protocolClickView.setOnClickListener(null);
        protocolClickView = null;
        
        otherLoginView.setOnClickListener(null);
        otherLoginView = null;
        
        fbLoginView.setOnClickListener(null);
        fbLoginView = null;
        
        googleLoginView.setOnClickListener(null);
        googleLoginView = null;
        
        phoneLoginView.setOnClickListener(null);
        phoneLoginView = null;
    }
}
