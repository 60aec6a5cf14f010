/*
 * Connects a PropDetailsActivity to its layout in the ButterKnife style. The constructor looks up
 * each required view by id, casts it to the field's type and stores it on the activity, and unbind
 * later nulls those same fields. Four views, tv_preview, tv_prop_use, cl_buy and ll_bean, also get
 * click listeners built from this binding and the activity. The binding keeps its own reference to
 * each of those four so unbind can detach their listeners. The constructor must run once the
 * source view holds all these ids, and unbind may run only once per binding.
 */
package com.quavovo.hsing.activity.mall;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.quavovo.hsing.views.ClanNameplateView;
import com.quavovo.hsing.views.ClanTagView;
import com.quavovo.hsing.views.GiftAniView;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.WrapSVGAImageView;

public class PropDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and nulling it is how a second unbind is detected.
     */
    private PropDetailsActivity target;

    /**
     * These are kept apart from the activity's fields because unbind clears those fields first and
     * still needs these views to remove their click listeners. Each one holds the same View as the
     * matching target field.
     */
    private View tvPreviewView;
    private View tvPropUseView;
    private View clBuyView;
    private View llBeanView;

    /**
     * source is the root searched for every id, and target receives the results. A missing id or a
     * wrong type throws partway through, which leaves the fields assigned before it in place and
     * wires no listener after it.
     */
    public PropDetailsActivity_ViewBinding(final PropDetailsActivity target, View source) {
        this.target = target;

        // A reused scratch variable for the four clickable views, which need both the raw View for
        // the listener and a typed cast for the field.
        View view;
        // findRequiredViewAsType does the lookup and the cast in one step. The quoted text only
        // goes into the exception message that names the field.
        target.mIvCar = Utils.findRequiredViewAsType(source, R.id.iv_car, "field 'mIvCar'", ImageView.class);
        target.mTvDescCar = Utils.findRequiredViewAsType(source, R.id.tv_desc_car, "field 'mTvDescCar'", HSingTextXView.class);
        // The description also names the method, so a missing tv_preview reports both the field
        // and the click handler that depended on it.
        view = Utils.findRequiredView(source, R.id.tv_preview, "field 'mTvPreview' and method 'onViewClicked'");
        // castView checks the type as a separate step because the untyped View is still needed
        // below for the listener and for tvPreviewView.
        target.mTvPreview = Utils.castView(view, R.id.tv_preview, "field 'mTvPreview'", HSingTextXView.class);
        tvPreviewView = view;
        // The listener receives both this binding and the activity, and it stays attached until
        // unbind clears it.
        view.setOnClickListener(new PropDetailsPreviewClickListener(this, target));
        target.mSvgaTire = Utils.findRequiredViewAsType(source, R.id.svga_tire, "field 'mSvgaTire'", WrapSVGAImageView.class);
        target.mTvDescTire = Utils.findRequiredViewAsType(source, R.id.tv_desc_tire, "field 'mTvDescTire'", HSingTextXView.class);
        target.mIvPropCardBg = Utils.findRequiredViewAsType(source, R.id.iv_prop_card_bg, "field 'mIvPropCardBg'", ImageView.class);
        // A plain View lookup with no cast, since this field needs no specific widget type.
        target.mViewMaskPropCardBg = Utils.findRequiredView(source, R.id.view_mask_prop_card_bg, "field 'mViewMaskPropCardBg'");
        target.mIvCardInfoBgSvga = Utils.findRequiredViewAsType(source, R.id.iv_card_info_bg_svga, "field 'mIvCardInfoBgSvga'", WrapSVGAImageView.class);
        target.mNickLayout = Utils.findRequiredViewAsType(source, R.id.nick_layout, "field 'mNickLayout'", NickLayout.class);
        target.mKroomCardUidTv = Utils.findRequiredViewAsType(source, R.id.kroom_card_uid_tv, "field 'mKroomCardUidTv'", HSingTextXView.class);
        target.mKroomCardClanTv = Utils.findRequiredViewAsType(source, R.id.kroom_card_clan_tv, "field 'mKroomCardClanTv'", HSingTextXView.class);
        // Custom views from the app's views package are cast exactly like platform widgets, so a
        // layout that uses a different class for this id throws here.
        target.mKroomCardClan = Utils.findRequiredViewAsType(source, R.id.kroom_card_clan, "field 'mKroomCardClan'", ClanTagView.class);
        target.mKroomCardClanNameplate = Utils.findRequiredViewAsType(source, R.id.kroom_card_clan_nameplate, "field 'mKroomCardClanNameplate'", ClanNameplateView.class);
        target.mKroomCardDescTv = Utils.findRequiredViewAsType(source, R.id.kroom_card_desc_tv, "field 'mKroomCardDescTv'", HSingTextXView.class);
        target.mKroomCardFansTv = Utils.findRequiredViewAsType(source, R.id.kroom_card_fans_tv, "field 'mKroomCardFansTv'", HSingTextXView.class);
        target.mKroomCardFansTagTv = Utils.findRequiredViewAsType(source, R.id.kroom_card_fans_tag_tv, "field 'mKroomCardFansTagTv'", HSingTextXView.class);
        target.mKroomCardWorksTv = Utils.findRequiredViewAsType(source, R.id.kroom_card_works_tv, "field 'mKroomCardWorksTv'", HSingTextXView.class);
        target.mKroomCardWorksTagTv = Utils.findRequiredViewAsType(source, R.id.kroom_card_works_tag_tv, "field 'mKroomCardWorksTagTv'", HSingTextXView.class);
        target.mKroomCardBottomLlayout = Utils.findRequiredViewAsType(source, R.id.kroom_card_bottom_Llayout, "field 'mKroomCardBottomLlayout'", LinearLayout.class);
        // The id iv_card_info must resolve to a ConstraintLayout for this cast to pass.
        target.mIvCardInfo = Utils.findRequiredViewAsType(source, R.id.iv_card_info, "field 'mIvCardInfo'", ConstraintLayout.class);
        target.mIvPropThemeBg = Utils.findRequiredViewAsType(source, R.id.iv_prop_theme_bg, "field 'mIvPropThemeBg'", ImageView.class);
        target.mIvPropThemeRoomSvga = Utils.findRequiredViewAsType(source, R.id.iv_prop_theme_room_svga, "field 'mIvPropThemeRoomSvga'", WrapSVGAImageView.class);
        target.mIvPropThemeRoom = Utils.findRequiredViewAsType(source, R.id.iv_prop_theme_room, "field 'mIvPropThemeRoom'", RoundImageView1.class);
        target.mTvDescTheme = Utils.findRequiredViewAsType(source, R.id.tv_desc_theme, "field 'mTvDescTheme'", HSingTextXView.class);
        target.mIvExpression = Utils.findRequiredViewAsType(source, R.id.iv_expression, "field 'mIvExpression'", ImageView.class);
        // The RecyclerView is only bound here; no adapter or layout manager is set in this class.
        target.mRvExpression = Utils.findRequiredViewAsType(source, R.id.rv_expression, "field 'mRvExpression'", RecyclerView.class);
        // The second clickable view, wired the same way as tv_preview: raw lookup, typed cast,
        // saved reference, then the listener.
        view = Utils.findRequiredView(source, R.id.tv_prop_use, "field 'mTvPropUse' and method 'onViewClicked'");
        target.mTvPropUse = Utils.castView(view, R.id.tv_prop_use, "field 'mTvPropUse'", HSingTextXView.class);
        tvPropUseView = view;
        view.setOnClickListener(new PropDetailsUseClickListener(this, target));
        target.mTvBuyTitle = Utils.findRequiredViewAsType(source, R.id.tv_buy_title, "field 'mTvBuyTitle'", HSingTextXView.class);
        target.mRvBuyOptions = Utils.findRequiredViewAsType(source, R.id.rv_buy_options, "field 'mRvBuyOptions'", RecyclerView.class);
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", HSingTextXView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", HSingTextXView.class);
        target.mSbUseBean = Utils.findRequiredViewAsType(source, R.id.sb_use_bean, "field 'mSbUseBean'", SwitchButton.class);
        target.mLlPropBuy = Utils.findRequiredViewAsType(source, R.id.ll_prop_buy, "field 'mLlPropBuy'", LinearLayout.class);
        target.mIvCoin = Utils.findRequiredViewAsType(source, R.id.iv_coin, "field 'mIvCoin'", ImageView.class);
        target.mTvBuy = Utils.findRequiredViewAsType(source, R.id.tv_buy, "field 'mTvBuy'", HSingTextXView.class);
        // cl_buy is a ConstraintLayout, so the whole container receives the
        // PropDetailsBuyClickListener.
        view = Utils.findRequiredView(source, R.id.cl_buy, "field 'mClBuy' and method 'onViewClicked'");
        target.mClBuy = Utils.castView(view, R.id.cl_buy, "field 'mClBuy'", ConstraintLayout.class);
        clBuyView = view;
        view.setOnClickListener(new PropDetailsBuyClickListener(this, target));
        target.mClPropDetailBottom = Utils.findRequiredViewAsType(source, R.id.cl_prop_detail_bottom, "field 'mClPropDetailBottom'", ConstraintLayout.class);
        target.mFlCarPreview = Utils.findRequiredViewAsType(source, R.id.fl_car_preview, "field 'mFlCarPreview'", FrameLayout.class);
        target.mClPropDetails = Utils.findRequiredViewAsType(source, R.id.cl_prop_details, "field 'mClPropDetails'", ConstraintLayout.class);
        target.tvTipsBean = Utils.findRequiredViewAsType(source, R.id.tv_tips_bean, "field 'tvTipsBean'", HSingTextXView.class);
        target.tvDescExpression = Utils.findRequiredViewAsType(source, R.id.tv_desc_expression, "field 'tvDescExpression'", HSingTextXView.class);
        target.tvDescCard = Utils.findRequiredViewAsType(source, R.id.tv_desc_card, "field 'tvDescCard'", HSingTextXView.class);
        target.rivAvatarTire = Utils.findRequiredViewAsType(source, R.id.riv_avatar_tire, "field 'rivAvatarTire'", RoundImageView1.class);
        target.rivAvatarCard = Utils.findRequiredViewAsType(source, R.id.riv_avatar_card, "field 'rivAvatarCard'", RoundImageView1.class);
        target.kroomCardCommentTv = Utils.findRequiredViewAsType(source, R.id.kroom_card_comment_tv, "field 'kroomCardCommentTv'", HSingTextXView.class);
        target.kroomCardHomeIv = Utils.findRequiredViewAsType(source, R.id.kroom_card_home_iv, "field 'kroomCardHomeIv'", ImageView.class);
        target.kroomCardHomeTv = Utils.findRequiredViewAsType(source, R.id.kroom_card_home_tv, "field 'kroomCardHomeTv'", HSingTextXView.class);
        target.kroomCardFocusIv = Utils.findRequiredViewAsType(source, R.id.kroom_card_focus_iv, "field 'kroomCardFocusIv'", ImageView.class);
        target.kroomCardFocusTv = Utils.findRequiredViewAsType(source, R.id.kroom_card_focus_tv, "field 'kroomCardFocusTv'", HSingTextXView.class);
        target.llClan = Utils.findRequiredViewAsType(source, R.id.ll_clan, "field 'llClan'", LinearLayout.class);
        target.layoutTv = Utils.findRequiredViewAsType(source, R.id.layout_tv, "field 'layoutTv'", LinearLayout.class);
        target.kroomCardAreaIv = Utils.findRequiredViewAsType(source, R.id.kroom_card_area_iv, "field 'kroomCardAreaIv'", ImageView.class);
        target.kroomCardAreaTv = Utils.findRequiredViewAsType(source, R.id.kroom_card_area_tv, "field 'kroomCardAreaTv'", HSingTextXView.class);
        target.llArea = Utils.findRequiredViewAsType(source, R.id.ll_area, "field 'llArea'", LinearLayout.class);
        // ll_bean must be a RelativeLayout in the layout. It is the fourth and last view given a
        // listener.
        view = Utils.findRequiredView(source, R.id.ll_bean, "field 'llBean' and method 'onViewClicked'");
        target.llBean = Utils.castView(view, R.id.ll_bean, "field 'llBean'", RelativeLayout.class);
        llBeanView = view;
        view.setOnClickListener(new PropDetailsBeanClickListener(this, target));
        // The id here is giftAniView itself, unlike the snake_case ids around it, so the layout
        // must keep that exact id.
        target.giftAniView = Utils.findRequiredViewAsType(source, R.id.giftAniView, "field 'giftAniView'", GiftAniView.class);
        target.flZipAni = Utils.findRequiredViewAsType(source, R.id.fl_zip_ani, "field 'flZipAni'", FrameLayout.class);
        target.ivPropClanBg = Utils.findRequiredViewAsType(source, R.id.iv_prop_clan_bg, "field 'ivPropClanBg'", ImageView.class);
        target.ivPropClanRoomSvga = Utils.findRequiredViewAsType(source, R.id.iv_prop_clan_room_svga, "field 'ivPropClanRoomSvga'", WrapSVGAImageView.class);
        target.ivPropClanRoom = Utils.findRequiredViewAsType(source, R.id.iv_prop_clan_room, "field 'ivPropClanRoom'", ImageView.class);
        target.tvDescClan = Utils.findRequiredViewAsType(source, R.id.tv_desc_clan, "field 'tvDescClan'", HSingTextXView.class);
        target.tvCurrentClan = Utils.findRequiredViewAsType(source, R.id.tv_current_clan, "field 'tvCurrentClan'", HSingTextXView.class);
        target.flPropDetailBottom = Utils.findRequiredViewAsType(source, R.id.fl_prop_detail_bottom, "field 'flPropDetailBottom'", FrameLayout.class);
        // viewLine1 and viewLine2 are fetched as plain Views with no cast.
        target.viewLine1 = Utils.findRequiredView(source, R.id.view_line_1, "field 'viewLine1'");
        target.viewLine2 = Utils.findRequiredView(source, R.id.view_line_2, "field 'viewLine2'");
        // This is the last required lookup. Once it passes, every field that unbind clears has
        // been assigned.
        target.kroomCardCommentIv = Utils.findRequiredViewAsType(source, R.id.kroom_card_comment_iv, "field 'kroomCardCommentIv'", ImageView.class);
    }

    /**
     * Reverses the constructor: it clears every bound field on the activity and then detaches the
     * four listeners, so afterwards the activity's view fields read null.
     */
    @Override
    public void unbind() {
        PropDetailsActivity target = this.target;
        // A second unbind throws rather than doing nothing, because target was nulled the first
        // time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before any other work, and the local copy keeps the activity
        // reachable for the rest of this method.
        this.target = null;

        // These are the same fields the constructor assigns, including the four clickable ones.
        // Each is a plain assignment, so the order has no effect.
        target.mIvCar = null;
        target.mTvDescCar = null;
        target.mTvPreview = null;
        target.mSvgaTire = null;
        target.mTvDescTire = null;
        target.mIvPropCardBg = null;
        target.mViewMaskPropCardBg = null;
        target.mIvCardInfoBgSvga = null;
        target.mNickLayout = null;
        target.mKroomCardUidTv = null;
        target.mKroomCardClanTv = null;
        target.mKroomCardClan = null;
        target.mKroomCardClanNameplate = null;
        target.mKroomCardDescTv = null;
        target.mKroomCardFansTv = null;
        target.mKroomCardFansTagTv = null;
        target.mKroomCardWorksTv = null;
        target.mKroomCardWorksTagTv = null;
        target.mKroomCardBottomLlayout = null;
        target.mIvCardInfo = null;
        target.mIvPropThemeBg = null;
        target.mIvPropThemeRoomSvga = null;
        target.mIvPropThemeRoom = null;
        target.mTvDescTheme = null;
        target.mIvExpression = null;
        target.mRvExpression = null;
        target.mTvPropUse = null;
        target.mTvBuyTitle = null;
        target.mRvBuyOptions = null;
        target.mTvTips = null;
        target.mTvPrice = null;
        target.mSbUseBean = null;
        target.mLlPropBuy = null;
        target.mIvCoin = null;
        target.mTvBuy = null;
        target.mClBuy = null;
        target.mClPropDetailBottom = null;
        target.mFlCarPreview = null;
        target.mClPropDetails = null;
        target.tvTipsBean = null;
        target.tvDescExpression = null;
        target.tvDescCard = null;
        target.rivAvatarTire = null;
        target.rivAvatarCard = null;
        target.kroomCardCommentTv = null;
        target.kroomCardHomeIv = null;
        target.kroomCardHomeTv = null;
        target.kroomCardFocusIv = null;
        target.kroomCardFocusTv = null;
        target.llClan = null;
        target.layoutTv = null;
        target.kroomCardAreaIv = null;
        target.kroomCardAreaTv = null;
        target.llArea = null;
        target.llBean = null;
        target.giftAniView = null;
        target.flZipAni = null;
        target.ivPropClanBg = null;
        target.ivPropClanRoomSvga = null;
        target.ivPropClanRoom = null;
        target.tvDescClan = null;
        target.tvCurrentClan = null;
        target.flPropDetailBottom = null;
        target.viewLine1 = null;
        target.viewLine2 = null;
        target.kroomCardCommentIv = null;

        // Uses the binding's own references because target.mTvPreview and the others were nulled
        // above. Setting the listener to null lets the view drop the listener object that was
        // built with the activity.
        tvPreviewView.setOnClickListener(null);
        // Dropped so the binding no longer holds the view either.
        tvPreviewView = null;
        tvPropUseView.setOnClickListener(null);
        tvPropUseView = null;
        clBuyView.setOnClickListener(null);
        clBuyView = null;
        // The last of the four. After this the binding holds no view and no activity.
        llBeanView.setOnClickListener(null);
        llBeanView = null;
    }
}
