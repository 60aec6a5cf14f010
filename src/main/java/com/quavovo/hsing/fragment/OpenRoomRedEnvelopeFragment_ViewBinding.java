/*
 * Binds the views of an OpenRoomRedEnvelopeFragment layout to that fragment's fields and wires the
 * clickable views to listener objects, in the ButterKnife binding style. The constructor looks up
 * each view by id in source, casts it where the field has a narrower type, and keeps a private
 * reference to every view that gets a listener. unbind reverses this: it clears the fragment's
 * fields and then detaches the listeners through the kept references. The constructor must run on
 * an inflated layout before any bound field is read, and unbind must come after it.
 */
package com.quavovo.hsing.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.RoundImageView1;

public class OpenRoomRedEnvelopeFragment_ViewBinding implements Unbinder {
    /**
     * Cleared first in unbind, which makes a second unbind call return at once.
     */
    private OpenRoomRedEnvelopeFragment target;

    /**
     * This field and the seven below keep the clicked views only so unbind can remove their
     * listeners; they stay valid after the fragment's own fields are nulled.
     */
    private View viewOpen;

    private View viewReceiveHongbao;

    private View viewPaid;

    private View viewViewDetails;

    private View viewCancel;

    private View viewGoldBeansTasks;

    private View viewReceivePaidBg;

    private View viewInnerCancel;

    /**
     * Every lookup uses a findRequired call, so an id missing from source makes ButterKnife throw
     * an error naming the field in the description string, instead of leaving a null field.
     */
    public OpenRoomRedEnvelopeFragment_ViewBinding(final OpenRoomRedEnvelopeFragment target,
                                                   View source) {
        this.target = target;

        View view;
        target.mTitleFromTv = Utils.findRequiredViewAsType(source, R.id.title_from, "field 'mTitleFromTv'", TextView.class);
        target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'mHeadImg'", RoundImageView1.class);
        target.mLaterTv = Utils.findRequiredViewAsType(source, R.id.later, "field 'mLaterTv'", TextView.class);
        // Views that fill a field and also take a click are found untyped first and cast
        // afterwards, so the same View object can be kept for unbind.
        view = Utils.findRequiredView(source, R.id.open, "field 'mOpenTv' and method 'onViewClicked'");
        target.mOpenTv = Utils.castView(view, R.id.open, "field 'mOpenTv'", TextView.class);
        viewOpen = view;
        // Each listener is built with both this binding and the target fragment.
        viewOpen.setOnClickListener(new OpenRoomEnvelopeOpenClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.receive_hongbao, "field 'mReceiveHongbaoTv' and method 'onViewClicked'");
        target.mReceiveHongbaoTv = Utils.castView(view, R.id.receive_hongbao, "field 'mReceiveHongbaoTv'", TextView.class);
        viewReceiveHongbao = view;
        viewReceiveHongbao.setOnClickListener(new OpenRoomEnvelopeReceiveClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.paid, "field 'mPaidTv' and method 'onViewClicked'");
        target.mPaidTv = Utils.castView(view, R.id.paid, "field 'mPaidTv'", TextView.class);
        viewPaid = view;
        viewPaid.setOnClickListener(new OpenRoomEnvelopePaidClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.view_details, "field 'mViewDetailsTv' and method 'onViewClicked'");
        target.mViewDetailsTv = Utils.castView(view, R.id.view_details, "field 'mViewDetailsTv'", TextView.class);
        viewViewDetails = view;
        viewViewDetails.setOnClickListener(new OpenRoomEnvelopeViewDetailsClickListener(this, target));
        // Non-clickable views are found and cast in one step, and no reference to them is kept
        // beyond the fragment field.
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'onViewClicked'");
        target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", ImageView.class);
        viewCancel = view;
        viewCancel.setOnClickListener(new OpenRoomEnvelopeCancelClickListener(this, target));
        target.mGroupInner = Utils.findRequiredViewAsType(source, R.id.group_inner, "field 'mGroupInner'", Group.class);
        target.mInnerTitleFromTv = Utils.findRequiredViewAsType(source, R.id.inner_title_from, "field 'mInnerTitleFromTv'", TextView.class);
        target.mInnerGoldNumTv = Utils.findRequiredViewAsType(source, R.id.inner_gold_num, "field 'mInnerGoldNumTv'", TextView.class);
        target.mInnerStatusTv = Utils.findRequiredViewAsType(source, R.id.inner_status, "field 'mInnerStatusTv'", TextView.class);
        target.mInnerInfoTv = Utils.findRequiredViewAsType(source, R.id.inner_info, "field 'mInnerInfoTv'", TextView.class);
        target.mDetailRecyclerView = Utils.findRequiredViewAsType(source, R.id.inner_detail_recycler_view, "field 'mDetailRecyclerView'", RecyclerView.class);
        target.mInnerTipsTv = Utils.findRequiredViewAsType(source, R.id.inner_tips, "field 'mInnerTipsTv'", TextView.class);
        target.mInnerExpireRecommendTv = Utils.findRequiredViewAsType(source, R.id.inner_expire_recommend, "field 'mInnerExpireRecommendTv'", TextView.class);
        target.mInnerGoldIcon = Utils.findRequiredViewAsType(source, R.id.inner_gold_icon, "field 'mInnerGoldIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.gold_beans_tasks, "field 'mGoldBeansTasksTv' and method 'onViewClicked'");
        target.mGoldBeansTasksTv = Utils.castView(view, R.id.gold_beans_tasks, "field 'mGoldBeansTasksTv'", TextView.class);
        viewGoldBeansTasks = view;
        viewGoldBeansTasks.setOnClickListener(new OpenRoomEnvelopeGoldBeansTasksClickListener(this, target));
        // mReceivePaidBg is a plain View, so no cast is needed, and the field and the kept
        // reference point to the same object.
        viewReceivePaidBg = target.mReceivePaidBg = Utils.findRequiredView(source, R.id.receive_paid_bg, "field 'mReceivePaidBg' and method 'onViewClicked'");
        viewReceivePaidBg.setOnClickListener(new OpenRoomEnvelopeReceivePaidBgClickListener(this, target));
        // inner_cancel has no field on the fragment; this binding is the only holder of the view,
        // so its listener can still be cleared.
        viewInnerCancel = Utils.findRequiredView(source, R.id.inner_cancel, "method 'onViewClicked'");
        viewInnerCancel.setOnClickListener(new OpenRoomEnvelopeInnerCancelClickListener(this, target));
    }

    @Override
    public void unbind() {
        // Copied to a local so target can be nulled before the fields are cleared.
        OpenRoomRedEnvelopeFragment target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        // Only the fragment's fields are nulled here; the views themselves stay in the layout.
        target.mTitleFromTv = null;
        target.mHeadImg = null;
        target.mLaterTv = null;
        target.mOpenTv = null;
        target.mReceiveHongbaoTv = null;
        target.mPaidTv = null;
        target.mViewDetailsTv = null;
        target.mContainer = null;
        target.mCancel = null;
        target.mGroupInner = null;
        target.mInnerTitleFromTv = null;
        target.mInnerGoldNumTv = null;
        target.mInnerStatusTv = null;
        target.mInnerInfoTv = null;
        target.mDetailRecyclerView = null;
        target.mInnerTipsTv = null;
        target.mInnerExpireRecommendTv = null;
        target.mInnerGoldIcon = null;
        target.mGoldBeansTasksTv = null;
        target.mReceivePaidBg = null;

        // The listeners are detached through the kept views because the fragment's fields are
        // already null at this point.
        viewOpen.setOnClickListener(null);
        viewOpen = null;
        viewReceiveHongbao.setOnClickListener(null);
        viewReceiveHongbao = null;
        viewPaid.setOnClickListener(null);
        viewPaid = null;
        viewViewDetails.setOnClickListener(null);
        viewViewDetails = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewGoldBeansTasks.setOnClickListener(null);
        viewGoldBeansTasks = null;
        viewReceivePaidBg.setOnClickListener(null);
        viewReceivePaidBg = null;
        viewInnerCancel.setOnClickListener(null);
        viewInnerCancel = null;
    }
}
