/*
 * Fills RedEnvelopeRecordsActivity's view fields from the inflated layout using ButterKnife's
 * Utils helpers, and clears them again in unbind. The constructor must run after the layout is
 * set, because each findRequiredViewAsType call needs a view with a matching id and type. This is
 * the binding that ButterKnife.bind in onCreate relies on.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HeadPortraitView;

public class RedEnvelopeRecordsActivity_ViewBinding implements Unbinder {
    private RedEnvelopeRecordsActivity target;

    public RedEnvelopeRecordsActivity_ViewBinding(RedEnvelopeRecordsActivity target, View source) {
        this.target = target;

        // The string argument names the field in the error that findRequiredViewAsType raises when
        // the id is absent or the view has the wrong type.
        target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserNameTv'", TextView.class);
        target.mRecordsView = Utils.findRequiredViewAsType(source, R.id.records, "field 'mRecordsView'", RecyclerView.class);
        target.mUserHeadImg = Utils.findRequiredViewAsType(source, R.id.user_head_img, "field 'mUserHeadImg'", HeadPortraitView.class);
        target.mSendGiftRedEnvelope = Utils.findRequiredViewAsType(source, R.id.send_gift_red_envelope, "field 'mSendGiftRedEnvelope'", TextView.class);
        target.mTotalValue = Utils.findRequiredViewAsType(source, R.id.total_value, "field 'mTotalValue'", TextView.class);
        target.mSendNum = Utils.findRequiredViewAsType(source, R.id.send_num, "field 'mSendNum'", TextView.class);
        target.mBeanValue = Utils.findRequiredViewAsType(source, R.id.bean_value, "field 'mBeanValue'", TextView.class);
        target.mGoldValue = Utils.findRequiredViewAsType(source, R.id.gold_value, "field 'mGoldValue'", TextView.class);
    }

    @Override
    public void unbind() {
        RedEnvelopeRecordsActivity target = this.target;
        // A second call to unbind throws, because target is cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are nulled, so later calls take the throwing path
        // above.
        this.target = null;

        // Nulling the fields drops the activity's references to its views.
        target.mUserNameTv = null;
        target.mRecordsView = null;
        target.mUserHeadImg = null;
        target.mSendGiftRedEnvelope = null;
        target.mTotalValue = null;
        target.mSendNum = null;
        target.mBeanValue = null;
        target.mGoldValue = null;
    }
}
