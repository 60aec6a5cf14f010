/*
 * Shows the signed-in user's "Me" page: profile header, VIP progress, level and noble badges,
 * counters and a grid of entry points to other screens. After the view is inflated,
 * onActivityCreated registers with EventBus and ListenerManager, then runs initViews and
 * bindUserInfo in that order, because bindUserInfo writes to the view fields that initViews
 * assigns. On resume or when the page becomes visible, refreshData fires server requests, and
 * bindFooter later applies the EventBus events it subscribed to. onClick sends each tapped view to
 * its activity or web page by view id, and onDestroy removes both registrations.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AdmireActivity;
import com.quavovo.hsing.activity.AlbumGridActivity;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BindPhoneActivity2;
import com.quavovo.hsing.activity.BindPhoneResultActivity;
import com.quavovo.hsing.activity.EarningCenterActivity;
import com.quavovo.hsing.activity.FansListActivity;
import com.quavovo.hsing.activity.FeedbackIdeaActivity;
import com.quavovo.hsing.activity.LocalRecordActivity;
import com.quavovo.hsing.activity.MedalActivity;
import com.quavovo.hsing.activity.MyGiftActivity;
import com.quavovo.hsing.activity.MyPackActivity;
import com.quavovo.hsing.activity.OnlineRecordActivity;
import com.quavovo.hsing.activity.SettingActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.activity.WealthActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KolUserStatus;
import com.quavovo.hsing.model.LeftTaskBean;
import com.quavovo.hsing.model.ListenerItem;
import com.quavovo.hsing.model.Medal;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.mvp.view.SignInDialog;
import com.quavovo.hsing.room.live.ui.CherishJoinedActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.CollectSongManager;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.GiftRankManager;
import com.quavovo.hsing.utils.GuideEntryManager;
import com.quavovo.hsing.utils.KolUserStatsApi;
import com.quavovo.hsing.utils.ListenerManager;
import com.quavovo.hsing.utils.MallApi;
import com.quavovo.hsing.utils.PageUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SignInManager;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.AdjustImageView;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.TipBindPhoneDialog;
import com.quavovo.hsing.views.UidView;
import com.quavovo.hsing.views.mask.GuideManager;
import com.quavovo.hsing.views.mask.GuideMask;

import java.util.ArrayList;
import java.util.Locale;

public class MeFragment extends BasicUmengReportFragment implements View.OnClickListener, EventBus.Subscriber,
        ListenerManager.VipSongCallback, ViewTreeObserver.OnPreDrawListener {

    /**
     * VIP badge drawables indexed by VIP level, 16 entries covering levels 0 to 15. bindUserInfo
     * picks an entry by level only after checking that the level is inside the array.
     */
    private int[] vipIconIds = new int[]{
            R.drawable.vip0, R.drawable.vip1, R.drawable.vip2, R.drawable.vip3, R.drawable.vip4,
            R.drawable.vip5, R.drawable.vip6, R.drawable.vip7, R.drawable.vip8, R.drawable.vip9,
            R.drawable.vip10, R.drawable.vip11, R.drawable.vip12, R.drawable.vip13, R.drawable.vip14, R.drawable.vip15,
    };
    private RelativeLayout titleLayout;
    private ImageView titleBottomImage;
    private HeadPortraitView headPortrait;
    private ViewGroup admireLayout;
    private NickLayout nickLayout;
    private UidView uidView;
    private TextView focusCountText;
    private TextView focusTitleText;
    private TextView fansCountText;
    private TextView fansTitleText;
    private TextView collectionCountText;
    private TextView collectionTitleText;
    private ImageView nobleIcon;
    private AdjustImageView vipIcon;
    private ImageView singerSignIcon, singerLevelIcon;
    private ImageView singerSignImage, singerLevelImage;
    private ImageView richLevelIcon;
    private ConstraintLayout infoLayout;
    private LinearLayout collectionLayout;
    private LinearLayout focusLayout;
    private LinearLayout fansLayout;
    private LinearLayout recordLayout;
    private LinearLayout nobleLayout;
    private LinearLayout contractLayout;
    private LinearLayout earningsLayout;
    private LinearLayout singerSignLayout;
    private LinearLayout singerLevelLayout;
    private LinearLayout paymentLayout;
    /**
     * The user being shown, taken from UserInfoManager in onActivityCreated. It is package-private
     * and is read by bindUserInfo, by the medal and admire clicks, and by showBindPhoneTip.
     */
    UserInfo userInfo;
    private TextView checkinButton;
    private TextView ticketCountText;
    private LinearLayout ticketLayout;
    /**
     * Created on the first call to showBindPhoneTip that passes all of its checks, then reused for
     * later tips.
     */
    private TipBindPhoneDialog tipBindPhoneDialog;
    private ConstraintLayout vipMemberCenterLayout;
    private ConstraintLayout vipCenterLayout;
    TextView growPointText;
    TextView needPointText;
    TextView curLevelText;
    TextView maxLevelText;
    TextView viewRightsText;
    ProgressBar vipProgress;
    private ImageView nobleTypeIcon;
    private LinearLayout giftLayout;
    private LinearLayout albumLayout;
    private TextView beanCountText;
    private LinearLayout beanLayout;
    private LinearLayout richLevelLayout;
    private TextView richLevelText;
    private FrameLayout mallLayout;
    private LinearLayout medalLayout;
    /**
     * Sent as intent extras when the medal entry is tapped.
     */
    private ArrayList<Medal> ownedMedals;
    private ArrayList<Medal> notOwnedMedals;
    private FrameLayout walletLayout;
    /**
     * Mirrors the latest value passed to onVisibleChanged, so onResume can choose between a full
     * refresh and only the knapsack request.
     */
    private boolean isUserVisible;
    private TextView walletText;
    private LinearLayout setLayout;

    /**
     * Asks ListenerManager for the first page of VIP songs. Results come back through the
     * ListenerManager callbacks this fragment registered in onActivityCreated.
     */
    private void requestTasks() {
        ListenerManager.getInstance().requestVipSongs(1);
    }

    /**
     * Finds every view in the inflated layout, sets its localized label and attaches this fragment
     * as the click listener. It relies on getView(), so it can only run once onCreateView has
     * returned the layout.
     */
    private void initViews() {
        // The two "new" markers start with whatever visibility the layout gives them. Events 6203
        // and 8001 in bindFooter switch them on and off.
        mallNewIcon = (ImageView) getView().findViewById(R.id.iv_mall_new);
        bagNewIcon = (ImageView) getView().findViewById(R.id.iv_bag_new);
        vipCenterLayout = (ConstraintLayout) getView().findViewById(R.id.cl_vip_center);
        vipMemberCenterLayout = (ConstraintLayout) getView().findViewById(R.id.cl_vip_member_center);
        giftLayout = (LinearLayout) getView().findViewById(R.id.fragment_me_gift_ll);
        giftLayout.setOnClickListener(this);

        TextView tvVipTitle = (TextView) getView().findViewById(R.id.tv_vip_title);
        tvVipTitle.setText(HSingApplication.getResString(R.string.vip_center));

        TextView tvVipTips = (TextView) getView().findViewById(R.id.tv_vip_tips);
        tvVipTips.setText(HSingApplication.getResString(R.string.vip_center_tips));

        TextView tvOpenMember = (TextView) getView().findViewById(R.id.tvOpenMember);
        tvOpenMember.setText(HSingApplication.getResString(R.string.open_member_immediately));

        growPointText = (TextView) getView().findViewById(R.id.tvGrowPoint);
        viewRightsText = (TextView) getView().findViewById(R.id.tvViewVipRights);
        viewRightsText.setText(HSingApplication.getResString(R.string.vip_view_rights));
        vipProgress = (ProgressBar) getView().findViewById(R.id.pbVip);
        curLevelText = (TextView) getView().findViewById(R.id.tvCurLevel);
        needPointText = (TextView) getView().findViewById(R.id.tvNeedPoint);
        maxLevelText = (TextView) getView().findViewById(R.id.tvMaxLevel);

        titleLayout = (RelativeLayout) getView().findViewById(R.id.fragment_me_title_ll);
        titleBottomImage = (ImageView) getView().findViewById(R.id.fragment_me_title_iv);

        TextView tvGift = (TextView) getView().findViewById(R.id.tv_my_gift);
        tvGift.setText(ResourceHelper.getInstance().getString(R.string.my_gift));

        TextView tvRecord = (TextView) getView().findViewById(R.id.tv_local_record);
        tvRecord.setText(ResourceHelper.getInstance().getString(R.string.local_record));

        TextView tvAlbum = (TextView) getView().findViewById(R.id.tv_album);
        tvAlbum.setText(ResourceHelper.getInstance().getString(R.string.album));

        TextView tvBean = (TextView) getView().findViewById(R.id.tv_get_bean);
        tvBean.setText(ResourceHelper.getInstance().getString(R.string.get_bean));

        TextView tvPayment = (TextView) getView().findViewById(R.id.tv_live_payment);
        tvPayment.setText(ResourceHelper.getInstance().getString(R.string.live_payment));

        TextView tvTicket = (TextView) getView().findViewById(R.id.tv_ticket);
        tvTicket.setText(ResourceHelper.getInstance().getString(R.string.ticket));

        TextView tvSingerSign = (TextView) getView().findViewById(R.id.tv_singer_sign);
        tvSingerSign.setText(ResourceHelper.getInstance().getString(R.string.singer_sign));

        TextView tvSingerLevel = (TextView) getView().findViewById(R.id.tv_singer_level2);
        tvSingerLevel.setText(ResourceHelper.getInstance().getString(R.string.singer_level2));

        TextView tvRichLevel = (TextView) getView().findViewById(R.id.tv_rich_level);
        tvRichLevel.setText(ResourceHelper.getInstance().getString(R.string.rich_level));

        TextView tvAdmire = (TextView) getView().findViewById(R.id.fragment_me_admire_tv);
        tvAdmire.setText(ResourceHelper.getInstance().getString(R.string.admire_rank));

        TextView tvExplore = (TextView) getView().findViewById(R.id.tv_mall);
        tvExplore.setText(ResourceHelper.getInstance().getString(R.string.personality_all));

        TextView tvFollow = (TextView) getView().findViewById(R.id.tv_my_cherish);
        tvFollow.setText(ResourceHelper.getInstance().getString(R.string.guard_star_cherish));

        TextView tvCenter = (TextView) getView().findViewById(R.id.tv_noble_center);
        tvCenter.setText(ResourceHelper.getInstance().getString(R.string.noble_privilege));

        TextView tvMedal = (TextView) getView().findViewById(R.id.tv_medal_center);
        tvMedal.setText(ResourceHelper.getInstance().getString(R.string.my_medal));

        TextView tvPack = (TextView) getView().findViewById(R.id.tv_pack);
        tvPack.setText(ResourceHelper.getInstance().getString(R.string.pack));

        TextView tvTitle = (TextView) getView().findViewById(R.id.fragment_me_title);
        tvTitle.setTextColor(HSingApplication.getResColor(R.color.color_0c0c0c));
        tvTitle.setText(ResourceHelper.getInstance().getString(R.string.mine));

        TextView tvFreedback = (TextView) getView().findViewById(R.id.tv_freedback);
        tvFreedback.setText(ResourceHelper.getInstance().getString(R.string.feedback));

        headPortrait = (HeadPortraitView) getView().findViewById(R.id.fragment_me_icon);
        nickLayout = (NickLayout) getView().findViewById(R.id.nick_layout);
        uidView = (UidView) getView().findViewById(R.id.fragment_me_id);

        collectionCountText = (TextView) getView().findViewById(R.id.fragment_me_collection);
        collectionTitleText = (TextView) getView().findViewById(R.id.fragment_me_collection_title);
        focusCountText = (TextView) getView().findViewById(R.id.fragment_me_focus);
        focusTitleText = (TextView) getView().findViewById(R.id.fragment_me_focus_title);
        fansCountText = (TextView) getView().findViewById(R.id.fragment_me_fans);
        fansTitleText = (TextView) getView().findViewById(R.id.fragment_me_fans_title);
        nobleIcon = (ImageView) getView().findViewById(R.id.fragment_me_noble);
        vipIcon = (AdjustImageView) getView().findViewById(R.id.fragment_me_vip_icon);
        singerSignIcon = (ImageView) getView().findViewById(R.id.fragment_me_singer_sign_icon);
        singerLevelIcon = (ImageView) getView().findViewById(R.id.fragment_me_singer_level_icon);


        singerSignImage = (ImageView) getView().findViewById(R.id.fragment_me_singer_sign);
        singerLevelImage = (ImageView) getView().findViewById(R.id.fragment_me_singer_level);
        nobleTypeIcon = (ImageView) getView().findViewById(R.id.iv_noble_type);
        richLevelIcon = (ImageView) getView().findViewById(R.id.fragment_me_rich_level);
        richLevelText = (TextView) getView().findViewById(R.id.fragment_me_rich_tv);
        // Default text for players with no rich level. bindUserInfo shows this text instead of the
        // rich level icon when richLv is 0 or less.
        richLevelText.setText(ResourceHelper.getInstance().getString(R.string.still_none));
        // The check-in button's selected state means "not signed in today". onClick reads that
        // state to choose between signing in and opening the dialog.
        checkinButton = (TextView) getView().findViewById(R.id.fragment_me_checkin);
        checkinButton.setOnClickListener(this);
        // Starts in the unsigned state until the sign-in task result arrives and bindFooter
        // updates it through events 10107 or 10108.
        updateCheckinButton(false);
        // Requests today's sign-in task state with a null callback, so any answer can only reach
        // this screen through EventBus.
        SignInManager.getInstance().getSignInTask(null);

        walletText = (TextView) getView().findViewById(R.id.tv_wallet);
        beanCountText = (TextView) getView().findViewById(R.id.fragment_me_bean);
        ticketCountText = (TextView) getView().findViewById(R.id.fragment_me_ticket);

        infoLayout = (ConstraintLayout) getView().findViewById(R.id.fragment_me_info);
        collectionLayout = (LinearLayout) getView().findViewById(R.id.fragment_me_collection_ll);
        focusLayout = (LinearLayout) getView().findViewById(R.id.fragment_me_focus_ll);
        fansLayout = (LinearLayout) getView().findViewById(R.id.fragment_me_fans_ll);
        walletLayout = (FrameLayout) getView().findViewById(R.id.fragment_me_wallet);
        recordLayout = (LinearLayout) getView().findViewById(R.id.fragment_me_record_ll);
        albumLayout = (LinearLayout) getView().findViewById(R.id.fragment_me_album_ll);
        beanLayout = (LinearLayout) getView().findViewById(R.id.fragment_me_bean_ll);
        nobleLayout = (LinearLayout) getView().findViewById(R.id.fragment_me_noble_ll);
        contractLayout = (LinearLayout) getView().findViewById(R.id.fragment_me_contract_ll);
        earningsLayout = (LinearLayout) getView().findViewById(R.id.fragment_me_earnings_ll);
        singerSignLayout = (LinearLayout) getView().findViewById(R.id.fragment_me_singer_sign_ll);
        singerLevelLayout = (LinearLayout) getView().findViewById(R.id.fragment_me_singer_level_ll);
        richLevelLayout = (LinearLayout) getView().findViewById(R.id.fragment_me_rich_level_ll);
        admireLayout = (ViewGroup) getView().findViewById(R.id.fragment_me_admire_ll);
        mallLayout = (FrameLayout) getView().findViewById(R.id.fragment_me_mall_ll);
        medalLayout = (LinearLayout) getView().findViewById(R.id.fragment_me_medal_ll);
        packLayout = (FrameLayout) getView().findViewById(R.id.fragment_me_pack);
        cherishLayout = (FrameLayout) getView().findViewById(R.id.fragment_me_cherish_ll);
        setLayout = (LinearLayout) getView().findViewById(R.id.fragment_me_set_ll);
        TextView tv_setting = getView().findViewById(R.id.tv_setting);
        tv_setting.setText(ResourceHelper.getInstance().getString(R.string.setting));
        TextView tvContract = (TextView) getView().findViewById(R.id.tv_contract);
        tvContract.setText(HSingApplication.getResString(R.string.contract));
        TextView tvEarnings = (TextView) getView().findViewById(R.id.tv_earnings);
        tvEarnings.setText(HSingApplication.getResString(R.string.earnings));
        ticketLayout = (LinearLayout) getView().findViewById(R.id.fragment_me_ticket_ll);
        // The ticket entry is hidden when the reported config turns tickets off. Its click
        // listener is still attached below, but a GONE view receives no taps.
        if (!ReportUtil.getConfig().showTicket) {
            ticketLayout.setVisibility(View.GONE);
        }
        // The rich level row is hidden unless AppUrls reports the feature as enabled.
        if (!AppUrls.isRichLevelEnabled()) {
            richLevelLayout.setVisibility(View.GONE);
        }
        paymentLayout = (LinearLayout) getView().findViewById(R.id.fragment_me_payment_ll);

        // All of these views share the single onClick below, which dispatches on view id. A new
        // entry must be registered here and given a case there.
        infoLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        beanLayout.setOnClickListener(this);
        nobleLayout.setOnClickListener(this);
        contractLayout.setOnClickListener(this);
        earningsLayout.setOnClickListener(this);
        singerSignLayout.setOnClickListener(this);
        singerLevelLayout.setOnClickListener(this);
        vipIcon.setOnClickListener(this);
        vipCenterLayout.setOnClickListener(this);
        vipMemberCenterLayout.setOnClickListener(this);
        nobleIcon.setOnClickListener(this);
        singerSignIcon.setOnClickListener(this);
        singerLevelIcon.setOnClickListener(this);
        richLevelLayout.setOnClickListener(this);
        admireLayout.setOnClickListener(this);
        mallLayout.setOnClickListener(this);
        medalLayout.setOnClickListener(this);
        setLayout.setOnClickListener(this);
        ticketLayout.setOnClickListener(this);
        paymentLayout.setOnClickListener(this);
        packLayout.setOnClickListener(this);
        cherishLayout.setOnClickListener(this);

        getView().findViewById(R.id.fragment_me_freedback_ll).setOnClickListener(this);
    }

    /**
     * Registration comes before initViews so that no subscribed event is lost. onDestroy undoes
     * both registrations.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only these event codes reach bindFooter. A new code must be added to this array as well
        // as to the switch in bindFooter.
        EventBus.getDefault().subscribe(this,
                new int[]{104, 401, 3901, 6701, 10107, 10108, 6203, 10113, 8001, 8002, 407, 412});
        ListenerManager.getInstance().addListener(this);
        // Must run before bindUserInfo, which dereferences the view fields found here.
        initViews();
        // bindUserInfo dereferences userInfo without a null check, so a signed-in user is assumed
        // to exist at this point.
        userInfo = UserInfoManager.getInstance().getCurrentUser();
        bindUserInfo();
    }

    /**
     * Copies every field of userInfo onto the header views. It is package-private and final, so
     * code outside this class in the package can call it again after replacing userInfo.
     */
    final void bindUserInfo() {
        focusCountText.setText(UserRelationManager.getInstance().getFocusUids().size() + "");

        headPortrait.setSupportVip(false);
        headPortrait.setUser(userInfo);

        // The user's middle-size head image is requested at 250 by 133. The loaded bitmap is
        // handed to MeBackgroundLoadCallback, which receives this fragment.
        ImageRequest.ImageRequestBuilder imageBuilder = new ImageRequest.ImageRequestBuilder();
        imageBuilder.setUrl(userInfo.getMiddleHeadImg());
        imageBuilder.setSize(250, 133);
        ImageRequest imageRequest = imageBuilder.build();

        ImageLoader.getInstance().submitRequest(imageRequest, new MeBackgroundLoadCallback(this));

        int vipLevel = userInfo.mVipLevel;

        // Exp needed for a VIP level grows as 150 * (level - 1) * level
        int maxLevel = Math.min(15, vipLevel + 1);
        // Worked example: at vipLevel 3, maxLevel is 4, so max is 3 * 4 * 150 = 1800 and cur is 2
        // * 3 * 150 = 900. An exp of 1200 gives progress (1200 - 900) * 100 / 900 = 33 after
        // integer division.
        int max = (maxLevel - 1) * maxLevel * 150;
        int cur = (vipLevel - 1) * vipLevel * 150;
        int vipExp = userInfo.mVipExp;
        int curPro = 0;
        // Progress is computed only when the exp lies in the current level's band and that band is
        // not empty. At level 15, maxLevel is also 15, so max equals cur and the else branch sets
        // 100. At level 0, maxLevel is 1 and both bounds are 0, so progress stays 0. Exp outside
        // the band also leaves 0.
        if (vipExp >= cur && vipExp <= max && (max - cur) > 0) {
            curPro = (vipExp - cur) * 100 / (max - cur);
        } else if (vipLevel == maxLevel) {
            curPro = 100;
        }

        // The growth point count passed to the format string is the fixed text "10", not a value
        // from userInfo.
        growPointText.setText(String.format(HSingApplication.getResString(R.string.vip_grow_point), "10"));
        vipProgress.setProgress(curPro);
        curLevelText.setText("V" + vipLevel);
        // The points still needed are max minus the current exp, for example 1800 - 1200 = 600. At
        // the top level, where vipLevel equals maxLevel, the text is empty.
        needPointText.setText(vipLevel < maxLevel ? String.format(HSingApplication.getResString(R.string.vip_need_point), (max - vipExp) + "") :
                "");
        maxLevelText.setText("V" + maxLevel);

        nickLayout.setNick(userInfo.nick);
        nickLayout.setNoble(userInfo.isNoble(), userInfo.nb_type);
        nickLayout.getNickTextView().setTextColor(getResources().getColor(R.color.font_black));
        nickLayout.getNickTextView().setTextSize(DensityUtils.dp2px(16.0f));
        // mIsVip 1 is the member state: level badge, red nick, special title backgrounds and the
        // member-center card. Value 2 and every other value give the same non-member layout: badge
        // 0, no title backgrounds and the plain VIP center card.
        if (userInfo.mIsVip == 1) {
            // A level outside 0 to 15 leaves whatever badge the view already had, instead of
            // indexing past the array.
            if (userInfo.mVipLevel >= 0 && userInfo.mVipLevel < vipIconIds.length) {
                vipIcon.setBackgroundResource(vipIconIds[userInfo.mVipLevel]);
            }
            nickLayout.getNickTextView().setTextColor(getResources().getColor(R.color.red));
            titleLayout.setBackgroundResource(R.drawable.bg_user_center_member_special_top);
            titleBottomImage.setBackgroundResource(R.drawable.bg_user_center_member_special_bottom);
            vipMemberCenterLayout.setVisibility(View.VISIBLE);
            vipCenterLayout.setVisibility(View.GONE);
        } else if (userInfo.mIsVip == 2) {
            vipIcon.setBackgroundResource(vipIconIds[0]);
            titleLayout.setBackgroundResource(0);
            titleBottomImage.setBackgroundResource(0);
            vipMemberCenterLayout.setVisibility(View.GONE);
            vipCenterLayout.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setBackgroundResource(vipIconIds[0]);
            titleLayout.setBackgroundResource(0);
            titleBottomImage.setBackgroundResource(0);
            vipMemberCenterLayout.setVisibility(View.GONE);
            vipCenterLayout.setVisibility(View.VISIBLE);
        }
        // This call comes after the size set above, so the nick is drawn at 17.33dp in every VIP
        // branch.
        nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.33f);
        nickLayout.setIdentity(userInfo.mTagImg);
        uidView.showUid(userInfo.uid, userInfo.aliasUid);
        focusCountText.setText(String.valueOf(userInfo.focusNum));
        focusTitleText.setText(ResourceHelper.getInstance().getString(R.string.focus));
        fansCountText.setText(String.valueOf(userInfo.fansNum));
        fansTitleText.setText(ResourceHelper.getInstance().getString(R.string.fans));
        collectionCountText.setText(String.valueOf(CollectSongManager.getInstance().getCollectCount()));
        collectionTitleText.setText(ResourceHelper.getInstance().getString(R.string.collects));
        walletText.setText(ResourceHelper.getInstance().getString(R.string.wallet));

        // The drawable is looked up by name at runtime from "song_friends_" plus the title level.
        // getIdentifier returns 0 when no drawable has that name.
        singerSignImage.setImageResource(getResources().getIdentifier("song_friends_" + userInfo.singerTitleLv, "drawable",
                HSingApplication.getInstance().getPackageName()));
        // The level image name uses the "song_friends_o" prefix with a number that
        // PageUtils.pageCount derives from singerLv. Both the large images and the small icons use
        // the same two names.
        singerLevelImage.setImageResource(getResources().getIdentifier("song_friends_o" + PageUtils.pageCount(userInfo.singerLv), "drawable",
                HSingApplication.getInstance().getPackageName()));
        singerSignIcon.setImageResource(getResources().getIdentifier("song_friends_" + userInfo.singerTitleLv, "drawable",
                HSingApplication.getInstance().getPackageName()));
        singerLevelIcon.setImageResource(getResources().getIdentifier("song_friends_o" + PageUtils.pageCount(userInfo.singerLv), "drawable",
                HSingApplication.getInstance().getPackageName()));

        // A positive rich level shows its icon. Zero or less shows the "still none" text set in
        // initViews.
        if (userInfo.richLv > 0) {
            richLevelText.setVisibility(View.GONE);
            richLevelIcon.setVisibility(View.VISIBLE);
            richLevelIcon.setImageResource(UserInfo.getRichLvResIdS(userInfo.richLv));
        } else {
            richLevelText.setVisibility(View.VISIBLE);
            richLevelIcon.setVisibility(View.GONE);
        }
        // The ticket count is the number followed directly by a localized unit string, with no
        // separator.
        ticketCountText.setText(userInfo.mMusicTicketNum + ResourceHelper.getInstance().getString(R.string.zhang));
        // Only users whose mAnchor is 1 see the live payment entry.
        if (userInfo.mAnchor == 1) {
            paymentLayout.setVisibility(View.VISIBLE);
        } else {
            paymentLayout.setVisibility(View.GONE);
        }
        // For nobles both noble images follow nb_type in steps of 100 from 100 to 600. Any other
        // type falls back to the "none" drawable. Non-nobles hide the type icon and keep only the
        // "none" image.
        if (userInfo.isNoble()) {
            nobleTypeIcon.setVisibility(View.VISIBLE);
            switch (userInfo.nb_type) {
                case 100:
                    nobleIcon.setImageResource(R.drawable.nanjue);
                    nobleTypeIcon.setImageResource(R.drawable.nanjue);
                    break;
                case 200:
                    nobleIcon.setImageResource(R.drawable.zijue);
                    nobleTypeIcon.setImageResource(R.drawable.zijue);
                    break;
                case 300:
                    nobleIcon.setImageResource(R.drawable.bojue);
                    nobleTypeIcon.setImageResource(R.drawable.bojue);
                    break;
                case 400:
                    nobleIcon.setImageResource(R.drawable.houjue);
                    nobleTypeIcon.setImageResource(R.drawable.houjue);
                    break;
                case 500:
                    nobleIcon.setImageResource(R.drawable.gongjue);
                    nobleTypeIcon.setImageResource(R.drawable.gongjue);
                    break;
                case 600:
                    nobleIcon.setImageResource(R.drawable.huangdi);
                    nobleTypeIcon.setImageResource(R.drawable.huangdi);
                    break;
                default:
                    nobleIcon.setImageResource(R.drawable.me_noble_none);
                    nobleTypeIcon.setImageResource(R.drawable.me_noble_none);
                    break;
            }
        } else {
            nobleTypeIcon.setVisibility(View.GONE);
            nobleIcon.setImageResource(R.drawable.me_noble_none);
        }
        // One-time hint asking the user to fill in a brief. It appears only if the stored flag is
        // still true and the signature is empty.
        boolean isNeedTip2 = UserPrefs.getInstance().getBoolean("fill_brief_me", true);
        if (isNeedTip2) {
            if (TextUtils.isEmpty(userInfo.sign)) {
                final View tipView = getView().findViewById(R.id.fill_brief_tip_layout);
                tipView.setVisibility(View.VISIBLE);
                ImageView tipCloseIv = (ImageView) tipView.findViewById(R.id.fill_brief_tip_close_iv);
                tipCloseIv.setOnClickListener(new MeHideViewClickListener(this, tipView));
                TextView tipTv = (TextView) tipView.findViewById(R.id.fill_brief_tip_tv);
                tipTv.setText(HSingApplication.getResString(R.string.fill_brief));
                tipTv.setOnClickListener(new MeUserInfoClickListener(this, tipView));
            }
            // The flag is cleared on the first pass whether or not the hint was shown. A user who
            // already has a signature then, and clears it later, never sees the hint.
            UserPrefs.getInstance().putBoolean("fill_brief_me", false);
        }
    }

    /**
     * Handles the two-step phone binding flow. Any result other than RESULT_OK ends the flow
     * silently.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 99: SMS verification finished, continue binding; 98: binding finished
        switch (requestCode) {
            case 99:
                if (data == null) {
                    return;
                }
                // The SMS screen's result keys are renamed to the keys BindPhoneActivity2 reads:
                // phone_num, token and code.
                String token = data.getStringExtra("result_sms_token");
                String mobile = data.getStringExtra("result_sms_mobile");
                String zoneCode = data.getStringExtra("result_sms_zone_code");
                Intent intent2 = new Intent(getContext(), BindPhoneActivity2.class);
                intent2.putExtra("phone_num", mobile);
                intent2.putExtra("token", token);
                intent2.putExtra("code", zoneCode);
                // Requesting code 98 makes the binding screen's result come back to the second
                // case below.
                startActivityForResult(intent2, 98);
                break;
            // After binding succeeds, the result screen opens with the bound number and this
            // fragment expects no further result.
            case 98:
                if (data == null) {
                    return;
                }
                String mobile2 = data.getStringExtra("phone_num");
                Intent intent = new Intent(getContext(), BindPhoneResultActivity.class);
                intent.putExtra("phone_num", mobile2);
                startActivity(intent);
                break;
        }
    }

    /**
     * Assigned in initViews along with the other views. Events 8001 and 6203 in bindFooter toggle
     * the visibility of the two markers.
     */
    private ImageView mallNewIcon;
    private ImageView bagNewIcon;
    private FrameLayout packLayout;
    private FrameLayout cherishLayout;

    /**
     * Routes each registered view to its destination by id. Some destinations go through
     * ActivityLauncher.start and others through startActivity directly. Each tap is also recorded
     * with SensorsDataAutoTrackHelper after the switch.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = null;
        // Where two or three ids share a case (VIP card, member card and VIP icon; noble row and
        // noble icon; singer row and icon), the destination is the same.
        switch (v.getId()) {
            case R.id.cl_vip_center:
            case R.id.cl_vip_member_center:
            case R.id.fragment_me_vip_icon:
                intent = new Intent(getActivity(), BaseWebViewActivity.class);
                intent.putExtra("base_webview_url", AppUrls.URL_VIP_CENTER);
                startActivity(intent);
                ReportUtil.setViewContent(v, "我-点击会员中心");
                break;
            case R.id.fragment_me_gift_ll:
                startActivity(new Intent(getActivity(), MyGiftActivity.class));
                ReportUtil.setViewContent(v, "我-点击我的礼物");
                break;
            case R.id.fragment_me_admire_ll:
                intent = new Intent(getActivity(), AdmireActivity.class);
                // The whole UserInfo is passed as an extra, so AdmireActivity receives the state
                // bound at the last bindUserInfo.
                intent.putExtra("userInfo", userInfo);
                ActivityLauncher.start(getActivity(), intent);
                ReportUtil.setViewContent(v, "我-点击爱慕榜");
                break;
            case R.id.fragment_me_mall_ll:
                intent = new Intent(getActivity(), BaseWebViewActivity.class);
                intent.putExtra("base_webview_url", AppUrls.URL_MALL);
                startActivity(intent);
                ReportUtil.setViewContent(v, "我-点击個性商城");
                break;
            case R.id.fragment_me_record_ll:
                intent = new Intent(getActivity(), LocalRecordActivity.class);
                ActivityLauncher.start(getActivity(), intent);
                ReportUtil.setViewContent(v, "我-点击本地录音");
                break;
            case R.id.fragment_me_cherish_ll:
                startActivity(new Intent(getContext(), CherishJoinedActivity.class));
                break;
            case R.id.fragment_me_collection_ll:
                intent = new Intent(getActivity(), OnlineRecordActivity.class);
                ActivityLauncher.start(getActivity(), intent);
                ReportUtil.setViewContent(v, "我-点击收藏");
                break;
            case R.id.fragment_me_album_ll:
            intent = new Intent(getActivity(), AlbumGridActivity.class);
            ActivityLauncher.start(getActivity(), intent);
            ReportUtil.setViewContent(v, "我-点击相簿");
            break;
        case R.id.fragment_me_focus_ll:
            intent = new Intent(getActivity(), FansListActivity.class);
            // FansListActivity reads extra_query_type: 1 lists followed users, 2 lists fans.
            intent.putExtra("extra_query_type", 1);
            ActivityLauncher.start(getActivity(), intent);
            ReportUtil.setViewContent(v, "我-点击关注");
            break;
        case R.id.fragment_me_fans_ll:
            intent = new Intent(getActivity(), FansListActivity.class);
            intent.putExtra("extra_query_type", 2);
            ActivityLauncher.start(getActivity(), intent);
            ReportUtil.setViewContent(v, "我-点击粉丝");
            break;
        case R.id.fragment_me_wallet:
            ActivityLauncher.openWallet(getActivity(), "钱包");
            ReportUtil.setViewContent(v, "我-点击储值");
            break;
        case R.id.fragment_me_bean_ll:
            Intent wv = new Intent(getActivity(), BaseWebViewActivity.class);
            wv.putExtra("base_webview_url", AppUrls.URL_BEAN_TASK);
            startActivity(wv);
            ReportUtil.setViewContent(v, "我-点击赚豆任务");
            break;
        case R.id.fragment_me_noble_ll:
        case R.id.fragment_me_noble:
            intent = new Intent(getActivity(), BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", AppUrls.URL_NOBLE_PRIVILEGE);
            // extra_menu_type 1 is passed to the web page only for the noble privilege page.
            intent.putExtra("extra_menu_type", 1);
            startActivity(intent);
            ReportUtil.setViewContent(v, "我-点击贵族特权");
            break;
        case R.id.fragment_me_contract_ll:
            intent = new Intent(getActivity(), BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", AppUrls.URL_CONTRACT);
            startActivity(intent);
            break;
        case R.id.fragment_me_earnings_ll:
            Intent intent1 = new Intent(getActivity(), EarningCenterActivity.class);
            startActivity(intent1);
            break;
        case R.id.fragment_me_singer_sign_icon:
        case R.id.fragment_me_singer_sign_ll:
            Intent i = new Intent(getActivity(), BaseWebViewActivity.class);
            i.putExtra("base_webview_url", AppUrls.URL_SINGER_TITLE);
            startActivity(i);
            ReportUtil.setViewContent(v, "我-点击歌手称号");
            break;
        case R.id.fragment_me_singer_level_icon:
        case R.id.fragment_me_singer_level_ll:
            Intent i2 = new Intent(getActivity(), BaseWebViewActivity.class);
            i2.putExtra("base_webview_url", AppUrls.URL_SINGER_LEVEL);
            startActivity(i2);
            ReportUtil.setViewContent(v, "我-点击欢歌等级");
            break;
        case R.id.fragment_me_ticket_ll:
            intent = new Intent(getActivity(), BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", AppUrls.URL_TICKET);
            startActivity(intent);
            break;
        case R.id.fragment_me_payment_ll:
            intent = new Intent(getActivity(), BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", AppUrls.URL_LIVE_PAYMENT);
            startActivity(intent);
            break;
        case R.id.fragment_me_checkin:
            // Selected means not yet signed today (see updateCheckinButton), so the tap signs in
            // directly. An already signed button opens the sign-in dialog.
            if (checkinButton.isSelected()) {
                SignInManager.getInstance().signIn(null);
            } else {
                showLoginDialog();
            }
            ReportUtil.setViewContent(v, "我-点击签到");
            break;
        case R.id.fragment_me_rich_level_ll:
            startActivity(new Intent(getActivity(), WealthActivity.class));
            break;
        // The medal screen gets the shown user's uid plus the two medal lists held in fields.
        case R.id.fragment_me_medal_ll:
            intent = new Intent(getActivity(), MedalActivity.class);
            intent.putExtra("extra_uid", userInfo.uid);
            intent.putExtra("extra_medal_own", ownedMedals);
            intent.putExtra("extra_medal_not_own", notOwnedMedals);
            startActivity(intent);
            ReportUtil.setViewContent(v, "我-点击徽章");
            break;
        case R.id.fragment_me_set_ll:
            intent = new Intent(getActivity(), SettingActivity.class);
            ActivityLauncher.start(getActivity(), intent);
            break;
        case R.id.fragment_me_freedback_ll:
            startActivity(new Intent(getActivity(), FeedbackIdeaActivity.class));
            break;
        case R.id.fragment_me_pack:
            startActivity(new Intent(getActivity(), MyPackActivity.class));
            ReportUtil.setViewContent(v, "我-点击背包");
            break;
        // The profile page opens with the application's current uid, not userInfo.uid.
        case R.id.fragment_me_info:
            intent = new Intent(getActivity(), UserSpaceActivity.class);
            intent.putExtra("uid", HSingApplication.getInstance().getUid());
            ActivityLauncher.start(getActivity(), intent);
            ReportUtil.setViewContent(v, "我-点击进入主页");
            break;
        default:
            break;
        }
        // Runs for every click, including ids with no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Fires the refresh requests for this screen, including a fresh fetch of the user's own info,
     * which is delivered to MeUserInfoCallback.
     */
    private void refreshData() {
        GiftRankManager.getInstance().requestGiftRank(HSingApplication.getInstance().getUid());
        KolUserStatsApi.getInstance().requestLeftTaskBean();
        requestTasks();
        UserInfoManager.getInstance().fetchMyselfInfo(new MeUserInfoCallback(this));
        ConfigCache.getInstance().requestKnapsack();
        // Outside the flavor where this holds, the contract and earnings rows are hidden at once.
        // Otherwise the KolUserStatus request is sent, and the 407 branch of bindFooter decides
        // their visibility when a status event arrives.
        if (AppFlavor.isAlwaysAvailable()) {
            KolUserStatsApi.getInstance().requestKolUserStatus();
        } else {
            contractLayout.setVisibility(View.GONE);
            earningsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only inflates the layout. Attaching is left to the fragment manager, hence attachToRoot is
     * false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me2, container, false);
    }

    /**
     * Undoes the two registrations made in onActivityCreated. Without this, EventBus and
     * ListenerManager would keep calling a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
        ListenerManager.getInstance().removeListener(this);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    /**
     * A resume while visible does a full refresh plus the mall "new item" check. A resume while
     * hidden only refreshes the knapsack.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isUserVisible) {
            refreshData();
            MallApi.getInstance().hasNewItem();
        } else {
            // The knapsack request still runs here, so its state is current even while the page is
            // hidden.
            ConfigCache.getInstance().requestKnapsack();
        }
    }

    /**
     * Returning true lets the pending draw go ahead unchanged.
     */
    @Override
    public boolean onPreDraw() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Each switch to visible triggers the same full refresh as a visible resume, so the data is
     * fetched again each time the user returns to the page.
     */
    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        isUserVisible = isVisibleToUser;
        if (isVisibleToUser) {
            refreshData();
            MallApi.getInstance().hasNewItem();
        }
    }

    /**
     * Offers to bind a phone after a balance increase. It is package-private and takes the newly
     * fetched user, which it compares with the user already bound.
     */
    final void showBindPhoneTip(UserInfo user) {
        // Nothing happens for a null user or a user who already has a mobile number.
        if (user == null || (!TextUtils.isEmpty(user.mobile))) {
            return;
        }

        // The tip needs the same uid and a strictly higher balance than the stored userInfo.
        // Example: a held balance of 100 and a fetched balance of 150 qualify, while an equal
        // balance of 100 does not.
        if (user != null && userInfo != null && (user.uid == userInfo.uid) && user.balance > userInfo.balance) {
            // The last tip time is stored in milliseconds, with 0 when none was ever shown.
            // isToday limits the tip to once per day.
            final long lastTipTime = UserPrefs.getInstance().getLong("key_tip_bind_phone", 0L);
            if (TimeFormatUtils.isToday(lastTipTime)) {
                return;
            }
            // The dialog and its BindPhoneTipListener are built once and reused for later tips.
            if (tipBindPhoneDialog == null) {
                tipBindPhoneDialog = new TipBindPhoneDialog(getContext());
                tipBindPhoneDialog.setListener(new BindPhoneTipListener(this));
            }
            tipBindPhoneDialog.show();
            // The timestamp is saved right after show, so this same-day check blocks further tips
            // today.
            UserPrefs.getInstance().putLong("key_tip_bind_phone", System.currentTimeMillis());
        }
    }

    final void onReset() {
    }

    /**
     * Shows the SignInDialog unless ActivityLauncher reports the host activity as unavailable, in
     * which case it returns without showing anything.
     */
    private void showLoginDialog() {
        FragmentActivity activity = getActivity();
        if (ActivityLauncher.isActivityUnavailable(activity)) {
            return;
        }
        SignInDialog dialog = new SignInDialog(activity, null);
        dialog.show();
    }

    /**
     * The selected state is inverted with respect to the argument: not signed today gives
     * selected, which onClick reads as "sign in now".
     */
    private void updateCheckinButton(boolean hasSignedToday) {
        if (hasSignedToday) {
            checkinButton.setSelected(false);
            checkinButton.setText(HSingApplication.getResString(R.string.go_to_sign_finished));
        } else {
            checkinButton.setSelected(true);
            checkinButton.setText(HSingApplication.getResString(R.string.go_to_sign));
        }
    }

    /**
     * Applies subscribed EventBus events to the views. Across these codes showToast serves as the
     * success flag, extraB carries the payload, and each case casts extraB to the type that its
     * code delivers.
     */
    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Returns early when the fragment is detached from its activity, before any branch touches
        // a view or resources.
        if (getActivity() == null) {
            return;
        }
        switch (event.code) {
            // Updates the button from the boolean in extraB. While the page is visible to the
            // user, it then opens the dialog whatever that value is.
            case 10107:
                updateCheckinButton((Boolean) event.extraB);
                if (getUserVisibleHint()) {
                    showLoginDialog();
                }
                break;
            // Only successful deliveries are applied. A failed sign-in resets the button to
            // unsigned and, when the page is visible, opens the dialog.
            case 10108:
                if (event.showToast) {
                    boolean signSuccess = (Boolean) event.extraB;
                    updateCheckinButton(signSuccess);
                    if (getUserVisibleHint() && !signSuccess) {
                        showLoginDialog();
                    }
                }
                break;
            // A new head bitmap from extraB is drawn straight into the portrait without
            // re-fetching the user.
            case 104:
                if (event.showToast) {
                    headPortrait.loadHeadBitmap((Bitmap) event.extraB);
                }
                break;
            case 3901:
                if (event.showToast) {
                    collectionCountText.setText(String.valueOf(event.extraB));
                }
                break;
            // The nick is updated only when extraC is 1, and then at 15.33dp. That is smaller than
            // the 17.33dp used in bindUserInfo.
            case 401:
                if (event.showToast && (int) event.extraC == 1) {
                    nickLayout.setNick(event.extraB.toString());
                    nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.33f);
                }
                break;
            // Locale.US keeps the digit format fixed whatever the device language. A ret other
            // than 0 leaves the previous text.
            case 412:
                if (event.showToast) {
                    LeftTaskBean beanBean = (LeftTaskBean) event.extraB;
                    if (beanBean.getRet() == 0) {
                        beanCountText.setText(String.format(Locale.US,
                                HSingApplication.getResString(R.string.beans_be_get_d),
                                beanBean.getBean()));
                    }
                }
                break;
            // With ret 0, the contract and earnings rows are shown only for the flags that are
            // set, and a row whose flag is clear keeps its current visibility. A non-zero ret or
            // an unsuccessful delivery hides both rows.
            case 407:
                if (event.showToast) {
                    KolUserStatus userStatus = (KolUserStatus) event.extraB;
                    if (userStatus.getRet() == 0) {
                        if (userStatus.isContract()) {
                            contractLayout.setVisibility(View.VISIBLE);
                        }
                        if (userStatus.isEarning()) {
                            earningsLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        contractLayout.setVisibility(View.GONE);
                        earningsLayout.setVisibility(View.GONE);
                    }
                } else {
                    contractLayout.setVisibility(View.GONE);
                    earningsLayout.setVisibility(View.GONE);
                }
                break;
            // The boolean in extraB drives the bag marker directly.
            case 6203:
                if (event.showToast) {
                    boolean isNewItem = (boolean) event.extraB;
                    if (isNewItem) {
                        bagNewIcon.setVisibility(View.VISIBLE);
                    } else {
                        bagNewIcon.setVisibility(View.GONE);
                    }
                }
                break;
            // The mall marker follows showToast itself, with no payload.
            case 8001:
                if (event.showToast) {
                    mallNewIcon.setVisibility(View.VISIBLE);
                } else {
                    mallNewIcon.setVisibility(View.GONE);
                }
                break;
            // Starts the two-step guide overlay.
            case 8002:
                if (event.showToast) {
                    showMaskGuide();
                }
                break;
            case 10113:
                if (event.showToast) {
                    GuideEntryManager.CheckGavePointResult result = (GuideEntryManager.CheckGavePointResult) event.extraB;
                }
                break;
        }
    }

    /**
     * Builds two guide masks, one over the mall entry and one over the gift entry. GuideManager
     * receives them in that order and starts the sequence.
     */
    private void showMaskGuide() {
        GuideMask.Builder builder = new GuideMask.Builder(getContext());
        builder.setActivity(getActivity());
        builder.setLayout(R.layout.layout_mask_mall);
        builder.setTarget(mallLayout);
        // The mall mask uses shape 1 together with a radius. The gift mask below uses shape 0 and
        // sets no radius.
        builder.setShape(1);
        builder.setGuideline(R.id.guide_line);
        builder.setMaskColor(Color.parseColor("#80000000"));
        builder.setAnchorView(R.id.tv_close_mall);
        // The radius is a quarter of the screen width, halved. For a 1080-pixel-wide screen that
        // is 1080 / 4 / 2 = 135.
        float radius = DensityUtils.getScreenWidth() / 4 / 2;
        builder.setRadius((radius));
        GuideMask mask = builder.build();

        // Each mask has its own layout, target and close anchor, but both use the same guide line
        // id and mask color.
        GuideMask.Builder builder2 = new GuideMask.Builder(getContext());
        builder2.setActivity(getActivity());
        builder2.setLayout(R.layout.layout_mask_gift);
        builder2.setTarget(giftLayout);
        builder2.setShape(0);
        builder2.setGuideline(R.id.guide_line);
        builder2.setMaskColor(Color.parseColor("#80000000"));
        builder2.setAnchorView(R.id.tv_close_gift);
        GuideMask mask2 = builder2.build();
        GuideManager manager = new GuideManager();

        // Adding order decides the display order: the mall mask first, then the gift mask.
        manager.addMask(mask);
        manager.addMask(mask2);
        manager.start();
    }

    @Override
    protected void reportPageIn() {

    }

    @Override
    protected void reportPageOut() {

    }

    /**
     * Returns early when the host activity is finishing and otherwise does nothing, so vote
     * results do not change this screen.
     */
    @Override
    public void onVoteResult(boolean result, int length, int votes) {
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
    }

    /**
     * These callbacks have empty bodies, so list, song and sign-in results delivered this way
     * leave the screen as it is.
     */
    @Override
    public void onListLoaded(boolean success, boolean loadMore, int page, int totalPage) {

    }

    @Override
    public void onVipSongsLoaded(int type, int page, int freeResidue, boolean loadMore, long totalCount, ArrayList<ListenerItem> items) {

    }

    @Override
    public void onSongsLoaded(int type, int page, boolean loadMore, long totalCount, ArrayList<ListenerItem> items) {

    }

    @Override
    public void onSignInResult(boolean success, boolean newSign, int rewardBean, int signCount) {

    }

    @Override
    public void onActiveSongsLoaded(boolean result, int errCode, int activeStatus, ArrayList<ListenerItem> items) {
    }
}
