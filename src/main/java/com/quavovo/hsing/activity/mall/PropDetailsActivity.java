/*
 * Shows one shop prop in detail and lets the user either buy it or put it on. onCreate reads the
 * intent, builds the views, and then either uses a MallProp passed in the intent or asks MallApi
 * for one. Results come back through bindFooter, which also handles use, removal and purchase
 * results. setupProp then settles propType, the title, whether the buy panel or the use panel
 * shows, and which per-type layout, preview view and preview resource apply. The buy panel keeps
 * selectedPrice, the bean switch and payPrice in step through refreshBeanDeduction, and useState
 * drives both the action and the text of the use button.
 */
package com.quavovo.hsing.activity.mall;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valtemex.hsing.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.adapter.mall.BuyOptionsAdapter;
import com.quavovo.hsing.adapter.mall.GridSpacingItemDecoration;
import com.quavovo.hsing.adapter.mall.PropExpressionItemAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MallProp;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.GiftResLoader;
import com.quavovo.hsing.utils.ImageLoadHelper;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.MallApi;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.ClanNameplateView;
import com.quavovo.hsing.views.ClanTagView;
import com.quavovo.hsing.views.GiftAniView;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.quavovo.hsing.views.AppToast;

import java.util.List;
import java.util.Locale;

import JNI.pack.RoomFacade;

/**
 * 装扮道具详情
 */
public class PropDetailsActivity extends BasicUmengReportActivity implements EventBus.Subscriber, BuyOptionsAdapter.OnPriceSelectedListener, CompoundButton.OnCheckedChangeListener, AndroidFragmentApplication.Callbacks {
    /**
     * Log tag passed to LogUtil when a preview resource is neither a zip animation, an SVGA nor a
     * PNG.
     */
    private static final String TAG = "PropDetailsActivity";
    @BindView(R.id.cl_buy)
    ConstraintLayout mClBuy;
    /**
     * Set from ButterKnife.bind in onCreate. onDestroy clears the field and calls unbind once on a
     * saved copy.
     */
    private Unbinder unbinder;
    @BindView(R.id.cl_prop_details)
    ConstraintLayout mClPropDetails;
    @BindView(R.id.cl_prop_detail_bottom)
    ConstraintLayout mClPropDetailBottom;
    /**
     * Starts as the view bound to svga_car, but setupByItemType replaces it with the current
     * type's own preview view (car mask, tire, card, theme or clan). loadPreviewResource, the
     * preview tap and onDestroy's release therefore all act on that replacement.
     */
    @BindView(R.id.svga_car)
    WrapSVGAImageView previewSvga;
    /**
     * The six include layouts are looked up with findViewById in bindIncludeViews, and
     * setupByItemType makes only the one matching propType visible.
     */
    private ConstraintLayout includeTire;
    private ConstraintLayout includeCar;
    private ConstraintLayout includeCard;
    private ConstraintLayout includeTheme;
    private ConstraintLayout includeExpression;
    private ConstraintLayout includeClan;
    /**
     * 道具类型
     */
    private int propType;
    /**
     * 道具名称
     */
    private String propName;
    /**
     * 道具序列号
     */
    private int storeItemId;
    /**
     * 道具实体
     */
    MallProp prop;
    /**
     * 不同位置进入
     */
    private int propWhose;
    /**
     * 表情列表
     */
    private List<MallProp.Emoticon> emoticons;
    /**
     * 资源后缀
     */
    private final String pngSuffix = ".png";
    /**
     * Suffixes are compared with endsWith against the full URL. The png suffix is used only in
     * loadPreviewResource; zip and svga are also checked by the preview tap.
     */
    private final String zipSuffix = ".zip";
    private final String svgaSuffix = ".svga";
    @BindView(R.id.fl_zip_ani)
    FrameLayout flZipAni;
    /**
     * 预览动画
     */
    private ZipAniFragment zipAniFragment;
    /**
     * 购买部分
     */
    @BindView(R.id.fl_prop_detail_bottom)
    FrameLayout flPropDetailBottom;
    @BindView(R.id.ll_prop_buy)
    LinearLayout mLlPropBuy;
    @BindView(R.id.rv_buy_options)
    RecyclerView mRvBuyOptions;
    /**
     * Created only when the prop has at least one price. The buy click returns early while this is
     * null.
     */
    private BuyOptionsAdapter buyOptionsAdapter;
    /**
     * Same list the adapter shows. The buy click indexes it with the adapter's selected position.
     */
    private List<MallProp.Price> priceList;
    /**
     * The price that the bean deduction and pay amount are computed from. showBuyPanel sets it to
     * the first entry, and onPriceSelected replaces it.
     */
    MallProp.Price selectedPrice;
    /**
     * Durations in days, matched against Price.getDuration in the buy dialog. Being final and set
     * from constants, they are constant variables, which is what lets them serve as switch case
     * labels. Duration 0 selects the forever text, and any unmatched value gets the per-day text.
     */
    private final int weekDays = 7;
    private final int monthDays = 30;
    private final int foreverDays = 0;
    @BindView(R.id.sb_use_bean)
    SwitchButton mSbUseBean;
    @BindView(R.id.tv_price)
    HSingTextXView mTvPrice;
    @BindView(R.id.tv_buy)
    HSingTextXView mTvBuy;
    @BindView(R.id.tv_tips)
    HSingTextXView mTvTips;

    @BindView(R.id.tv_tips_bean)
    HSingTextXView tvTipsBean;

    @BindView(R.id.tv_prop_use)
    HSingTextXView mTvPropUse;
    @BindView(R.id.tv_buy_title)
    HSingTextXView mTvBuyTitle;
    @BindView(R.id.iv_prop_card_bg)
    ImageView mIvPropCardBg;
    @BindView(R.id.view_mask_prop_card_bg)
    View mViewMaskPropCardBg;
    ConstraintLayout mIvCardInfo;
    @BindView(R.id.iv_card_info_bg)
    WrapSVGAImageView mIvCardInfoBgSvga;
    @BindView(R.id.tv_preview)
    HSingTextXView mTvPreview;
    /**
     * 车位功能
     */
    @BindView(R.id.iv_car)
    ImageView mIvCar;
    @BindView(R.id.fl_car_preview)
    FrameLayout mFlCarPreview;
    @BindView(R.id.tv_desc_car)
    HSingTextXView mTvDescCar;
    /**
     * 轮盘
     */
    @BindView(R.id.iv_avatar_tire)
    RoundImageView1 rivAvatarTire;
    @BindView(R.id.svga_tire)
    WrapSVGAImageView mSvgaTire;
    @BindView(R.id.tv_desc_tire)
    HSingTextXView mTvDescTire;
    /**
     * 装饰卡
     */
    @BindView(R.id.tv_desc_card)
    HSingTextXView tvDescCard;
    @BindView(R.id.iv_avatar_card)
    RoundImageView1 rivAvatarCard;
    @BindView(R.id.nick_layout)
    NickLayout mNickLayout;
    @BindView(R.id.ll_clan)
    LinearLayout llClan;
    @BindView(R.id.kroom_card_clan)
    ClanTagView mKroomCardClan;
    @BindView(R.id.kroom_card_clan_nameplate)
    ClanNameplateView mKroomCardClanNameplate;
    @BindView(R.id.kroom_card_work_tv)
    HSingTextXView mKroomCardWorksTv;
    @BindView(R.id.kroom_card_bottom_ll)
    LinearLayout mKroomCardBottomLlayout;
    @BindView(R.id.tv_desc_kroom_card)
    HSingTextXView mKroomCardDescTv;
    @BindView(R.id.kroom_card_area_tv)
    HSingTextXView kroomCardAreaTv;
    @BindView(R.id.kroom_card_area_iv)
    ImageView kroomCardAreaIv;
    @BindView(R.id.view_line)
    View viewLine1;
    @BindView(R.id.kroom_card_uid_tv)
    HSingTextXView mKroomCardUidTv;
    @BindView(R.id.kroom_card_clan_tv)
    HSingTextXView mKroomCardClanTv;
    @BindView(R.id.kroom_card_fans_tv)
    HSingTextXView mKroomCardFansTv;
    @BindView(R.id.kroom_card_fans_tag_tv)
    HSingTextXView mKroomCardFansTagTv;
    @BindView(R.id.kroom_card_follow_tv)
    HSingTextXView kroomCardFocusTv;
    @BindView(R.id.kroom_card_follow_iv)
    ImageView kroomCardFocusIv;
    @BindView(R.id.view_line_1)
    View viewLine2;
    @BindView(R.id.kroom_card_works_tag_tv)
    HSingTextXView mKroomCardWorksTagTv;
    @BindView(R.id.kroom_card_home_iv)
    ImageView kroomCardHomeIv;
    @BindView(R.id.kroom_card_home_btn)
    HSingTextXView kroomCardHomeTv;
    @BindView(R.id.kroom_card_cmt_iv)
    ImageView kroomCardCommentIv;
    @BindView(R.id.kroom_card_cmt_tv)
    HSingTextXView kroomCardCommentTv;
    /**
     * 装扮主题
     */
    @BindView(R.id.iv_prop_theme_bg)
    ImageView mIvPropThemeBg;
    @BindView(R.id.iv_prop_theme_room)
    RoundImageView1 mIvPropThemeRoom;
    @BindView(R.id.iv_prop_theme_room_svga)
    WrapSVGAImageView mIvPropThemeRoomSvga;
    @BindView(R.id.tv_desc_theme)
    HSingTextXView mTvDescTheme;
    @BindView(R.id.iv_prop_clan_bg)
    ImageView ivPropClanBg;
    @BindView(R.id.iv_prop_clan_room_svga)
    WrapSVGAImageView ivPropClanRoomSvga;
    @BindView(R.id.iv_prop_clan_room)
    ImageView ivPropClanRoom;
    @BindView(R.id.tv_desc_clan)
    HSingTextXView tvDescClan;
    @BindView(R.id.tv_current_clan)
    HSingTextXView tvCurrentClan;
    @BindView(R.id.layout_tv)
    LinearLayout layoutTv;
    @BindView(R.id.ll_bean)
    RelativeLayout llBean;
    @BindView(R.id.iv_coin)
    ImageView mIvCoin;
    @BindView(R.id.ll_area)
    LinearLayout llArea;
    /**
     * 车库预览动画
     */
    private WrapSVGAImageView carSvga;

    @BindView(R.id.ani_view)
    GiftAniView giftAniView;
    /**
     * 车库遮罩布局
     */
    private FrameLayout carMaskLayout;
    @BindView(R.id.tv_desc_expression)
    HSingTextXView tvDescExpression;
    /**
     * 表情动效
     */
    @BindView(R.id.iv_expression)
    ImageView mIvExpression;
    @BindView(R.id.rv_expression)
    RecyclerView mRvExpression;
    private PropExpressionItemAdapter expressionAdapter;
    /**
     * 是否已装扮中
     */
    private int useState = 1001;
    /**
     * 支付价格
     */
    private int payPrice = 0;
    /**
     * 加载中对话框
     */
    LoadingDialog loadingDialog;
    /**
     * 询问用户是否购买对话框
     */
    private TipDialog confirmDialog;
    /**
     * 最大抵扣数量
     */
    private int maxBeanDeduction = -1;
    /**
     * Room id and theme id come from the rid and theme_id extras, defaulting to -1. They are sent
     * only on the theme path, where propWhose is 1003.
     */
    private int roomId;
    private int themeId;

    /**
     * Current user, read once in readIntentExtras. fillKroomCard checks its VIP flag to decide
     * whether the nickname takes the prop's font color.
     */
    private UserInfo userInfo;
    /**
     * Card model filled from userInfo by convertKroomFromUserInfo. The tire and card previews take
     * the avatar, nickname, clan and counts from it.
     */
    private KRoomUserInfo kroomUserInfo;
    @Override
    protected void unregisterLogoutReceiver() {
        // 无需处理
    }
    @Override
    protected void canFinish() {
        // 无需处理
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters here. The layout must be set before ButterKnife binds, the extras
        // (prop, propWhose, ids) must be read before any view setup, and initViews must create
        // loadingDialog before loadPropDetails may show it.
        setContentView(R.layout.activity_props_details);
        unbinder = ButterKnife.bind(this);
        readIntentExtras();
        initViews();
        loadPropDetails();
    }

    private void loadPropDetails() {
        // An intent that carried a serialized MallProp is shown at once with no network call.
        // Otherwise the details are fetched and shown later, when bindFooter receives a success
        // event carrying the prop in extraB.
        if (prop != null) {
            setupProp();
        } else {
            requestPropData();
        }
    }

    /**
     * 网络请求道具信息
     */
    private void requestPropData() {
        // Shown before the request. bindFooter dismisses it on the first subscribed event it
        // receives, whether success or failure.
        loadingDialog.show();
        // propWhose 1003 is the theme path, which asks by themeId and roomId. Every other entry
        // asks by storeItemId, which is 0 if the intent lacked it.
        if(this.propWhose==1003){
            MallApi.getInstance().getThemeDetail(this.themeId,roomId);
        }else {
            MallApi.getInstance().getItemDetail(this.storeItemId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only clan props (type 6) get the trading-record menu item. The check uses propType as it
        // stands when the menu is built, which is the prop_type extra until setupProp resolves the
        // real type.
        if (propType == 6) {
            getMenuInflater().inflate(R.menu.menu_prop_clan, menu);
            menu.findItem(R.id.menu_prop_clan).setTitle(ResourceHelper.getInstance().getString(R.string.trading_record));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The trading-record screen is opened, but the item is still passed to super and tracked.
        // The method therefore returns whatever super returns rather than true.
        if (item.getItemId() == R.id.menu_prop_clan) {
            Intent intent = new Intent(this, ClanTradingRecordActivity.class);
            startActivity(intent);
        }
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in this order: stop receiving bus events, release the zip preview
        // presenter, release the current preview SVGA view, and unbind last.
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
        if (zipAniFragment != null) {
            zipAniFragment.releasePresenter();
            zipAniFragment = null;
        }
        // ButterKnife's unbind nulls the @BindView fields, previewSvga included. That is why the
        // release below comes before unbind on the saved copy.
        Unbinder u = unbinder;
        unbinder = null;
        if (previewSvga != null) {
            previewSvga.release();
        }
        if (u != null) {
            u.unbind();
        }
    }

    /**
     * 根据购买或者不同样式不同展示
     */
    private void showBuyPanel() {
        // 渲染按钮背景
        BackgroundBuilder.Companion.with(mClBuy)
                .setGradient(new int[]{HSingApplication.getResColor(R.color.zhuti_jianbian_start), HSingApplication.getResColor(R.color.zhuti_jianbian_end)},
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        0,
                        DensityUtils.dp2px(21.0f),
                        0,
                        0);
        // Shows the purchase row and bottom panel and hides the single use button; showUsePanel
        // does the opposite.
        mLlPropBuy.setVisibility(View.VISIBLE);
        flPropDetailBottom.setVisibility(View.VISIBLE);
        mClPropDetailBottom.setVisibility(View.VISIBLE);
        mTvPropUse.setVisibility(View.GONE);
        // With a null or empty price list, no adapter is created, selectedPrice stays null, and
        // the buy click does nothing.
        priceList = prop.getPrice_list();
        if (priceList != null && priceList.size() > 0) {
            buyOptionsAdapter = new BuyOptionsAdapter(this);
            buyOptionsAdapter.setPriceList(priceList);
            mRvBuyOptions.setHasFixedSize(true);
            // Grid columns follow the number of options. One option gives 1 column and display
            // mode 1001, two give 2 columns and mode 1002, and three or more give 3 columns and
            // mode 1003. For example, four prices lay out as a 3-wide grid with one item on a
            // second row.
            int spanCount = 2;
            if (priceList.size() == 1) {
                spanCount = 1;
                buyOptionsAdapter.setDisplayMode(1001);
            } else if (priceList.size() == 2) {
                spanCount = 2;
                buyOptionsAdapter.setDisplayMode(1002);
            } else {
                spanCount = 3;
                buyOptionsAdapter.setDisplayMode(1003);
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
            // The spacing decoration is added only once. If this panel is built again with a
            // different option count, the spacing keeps the span count of the first build.
            if (mRvBuyOptions.getItemDecorationCount() == 0) {
                mRvBuyOptions.addItemDecoration(new GridSpacingItemDecoration(spanCount));
            }
            mRvBuyOptions.setLayoutManager(gridLayoutManager);
            buyOptionsAdapter.setOnPriceSelectedListener(this);
            mRvBuyOptions.setAdapter(buyOptionsAdapter);
            // Preselects the first option and computes its deduction and pay text right away,
            // before the user touches anything.
            selectedPrice = priceList.get(0);
            refreshBeanDeduction();
        }
        // The switch listener is attached after the first refreshBeanDeduction, so building the
        // panel does not itself fire onCheckedChanged.
        mSbUseBean.setAnimationDuration(200);
        mSbUseBean.setFadeBack(false);
        mSbUseBean.setOnCheckedChangeListener(this);
    }

    /**
     * 展示使用面板
     */
    private void showUsePanel() {
        // 渲染按钮背景
        BackgroundBuilder.Companion.with(mTvPropUse)
                .setGradient(new int[]{HSingApplication.getResColor(R.color.zhuti_jianbian_start), HSingApplication.getResColor(R.color.zhuti_jianbian_end)},
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        0,
                        DensityUtils.dp2px(21.0f),
                        0,
                        0);
        // Mirror of showBuyPanel's visibility: the purchase parts are hidden and the use button is
        // shown.
        mLlPropBuy.setVisibility(View.GONE);
        mClPropDetailBottom.setVisibility(View.GONE);
        flPropDetailBottom.setVisibility(View.GONE);
        mTvPropUse.setVisibility(View.VISIBLE);
        // useState 1002 means the prop is in use now and 1001 that it is not. is_using from the
        // server sets the starting state, and bindFooter updates it after a use or a removal.
        if (prop.getIs_using() == 1) {
            useState = 1002;
        } else {
            useState = 1001;
        }
        updateUseButtonText();
    }


    private void initViews() {

        // Created here so that requestPropData, the use click and bindFooter can show or dismiss
        // it. It must exist before loadPropDetails runs.
        loadingDialog = new LoadingDialog(this);
        initTitleBar();
        bindIncludeViews();
        addZipAniFragment();
    }

    private void addZipAniFragment() {
        // When the activity is recreated, the fragment manager may still hold the old
        // ZipAniFragment under its tag. That instance is reused, removed and added again into
        // fl_zip_ani in one transaction, so a single copy ends up attached.
        FragmentManager sfm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = sfm.beginTransaction();
        Fragment zipAniFragment1 = sfm.findFragmentByTag("ZipAniFragment");
        if (zipAniFragment1 == null) {
            zipAniFragment = new ZipAniFragment();
        } else {
            zipAniFragment = (ZipAniFragment) zipAniFragment1;
            fragmentTransaction.remove(zipAniFragment1);
        }
        fragmentTransaction.add(R.id.fl_zip_ani, zipAniFragment, "ZipAniFragment");
        // commitAllowingStateLoss lets the commit go through even after state has been saved, with
        // the cost that the change may be lost if the activity is later restored from that state.
        fragmentTransaction.commitAllowingStateLoss();

    }

    private void bindIncludeViews() {
        includeCar = findViewById(R.id.include_prop_detail_car);
        includeTire = findViewById(R.id.include_prop_detail_tire);
        includeCard = findViewById(R.id.include_prop_detail_card);
        includeTheme = findViewById(R.id.include_prop_detail_theme);
        includeExpression = findViewById(R.id.include_prop_detail_expression);
        includeClan = findViewById(R.id.include_prop_detail_clan);
    }

    private void initTitleBar() {
        // The title starts empty; updateTitle sets the prop name once the prop is known.
        ToolbarHelper.showBackTitleWithStyle(getToolbar(), this, "", this.retryListener, R.style.BlackTitleStyle4);
        hideToolbarLine();
    }

    private void loadPreviewResource() {
        // The resource URL takes precedence over the animation URL. The zip animation is
        // considered only when resource_url is empty, and nothing happens when both are empty.
        String resourceUrl = prop.getResource_url();
        String aniUrl = prop.getAnimation_url();
        if (TextUtils.isEmpty(resourceUrl) && TextUtils.isEmpty(aniUrl)) {
            return;
        }
        if (TextUtils.isEmpty(resourceUrl)) {
            if (!TextUtils.isEmpty(aniUrl)) {
                if (aniUrl.endsWith(zipSuffix)) {
                    // Zip animations are fetched or looked up by item id through GiftResLoader.
                    // Playback happens later, when the preview button hands the prop to
                    // zipAniFragment.
                    GiftResLoader.getInstance().getResInfoOrDownload(prop.getItem_id(), prop.getAnimation_url());
                } else {
                    LogUtil.error(TAG, "不是骨骼动画");
                }
            }
        } else {
            if (resourceUrl.endsWith(svgaSuffix)) {
                // Cards (type 4) draw the SVGA through an identity matrix (scale 1 on both axes).
                // With ScaleType.MATRIX, the frame is drawn at its own size from the top-left
                // rather than fitted to the view.
                if (propType == 4) {
                    previewSvga.setScaleType(ImageView.ScaleType.MATRIX);
                    Matrix matrix = new Matrix();
                    matrix.setScale(1f, 1f);
                    previewSvga.setImageMatrix(matrix);
                }
                // Cars (type 1) only get a loop count of 1 here and are not started; their
                // animation is loaded and played when the preview button is tapped. Every other
                // type starts its SVGA right away.
                if (propType == 1) {
                    previewSvga.setLoops(1);
                } else {
                    previewSvga.loadAndPlay(resourceUrl);
                }

            } else if (resourceUrl.endsWith(pngSuffix)) {
                // For PNG previews, cards go through ImageLoadHelper and every other type loads
                // the bitmap with Glide into the same preview view.
                if (propType == 4) {
                    ImageLoadHelper.loadImage(previewSvga, resourceUrl);
                } else {
                    Glide
                            .with(this)
                            .asBitmap()
                            .load(resourceUrl)
                            .into(previewSvga);
                }
            } else {
                LogUtil.error(TAG, "不是骨骼动画、png、svga");
            }
        }

    }

    private void fillKroomCard() {
        // font_color must be a string that Color.parseColor accepts, such as #RRGGBB or #AARRGGBB,
        // or parsing throws. When it is empty, the card keeps its layout colors.
        String color = prop.getFont_color();
        if (!TextUtils.isEmpty(color)) {
            int propFontColor = Color.parseColor(color); // 属性字体颜色
            mKroomCardFansTagTv.setTextColor(propFontColor);
            mKroomCardFansTv.setTextColor(propFontColor);
            mKroomCardWorksTagTv.setTextColor(propFontColor);
            mKroomCardWorksTv.setTextColor(propFontColor);
            kroomCardFocusTv.setTextColor(propFontColor);
            kroomCardHomeTv.setTextColor(propFontColor);
            kroomCardCommentTv.setTextColor(propFontColor);
            kroomCardHomeIv.setColorFilter(propFontColor);
            kroomCardCommentIv.setColorFilter(propFontColor);
            kroomCardFocusIv.setColorFilter(propFontColor);
            mKroomCardDescTv.setTextColor(propFontColor);
            kroomCardAreaTv.setTextColor(propFontColor);
            mKroomCardUidTv.setTextColor(propFontColor);
            mKroomCardClanTv.setTextColor(propFontColor);
            kroomCardAreaIv.setColorFilter(propFontColor);
            viewLine1.setBackgroundColor(propFontColor);
            viewLine2.setBackgroundColor(propFontColor);
            // A VIP nickname keeps its own styling; only a non-VIP nickname is tinted with the
            // prop color.
            if(!userInfo.isVip()){
                mNickLayout.getNickTextView().setTextColor(propFontColor);
            }
        }

        // kroom名片中Uid
        mKroomCardUidTv.setText(String.format(Locale.US, HSingApplication.getResString(R.string.uid_d), kroomUserInfo.getUid()));
        // 展示公会或者公会牌匾
        if (kroomUserInfo.getPropers().getFid() != 0) {
            // An fid of 0 hides the whole clan row. With a clan, an empty alias shows the plain
            // tag with the clan name, while a set alias shows the nameplate with guard level and
            // alias. Exactly one of the two is visible.
            llClan.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(kroomUserInfo.getPropers().getFalias())) {
                mKroomCardClanNameplate.setVisibility(View.GONE);
                mKroomCardClan.setVisibility(View.VISIBLE);
                mKroomCardClan.setClanInfo(
                        String.format(Locale.US, HSingApplication.getResString(R.string.clan_tag_s), kroomUserInfo.getPropers().getFamilyName()),
                        HSingApplication.getResColor(R.color.blue_gray),
                        kroomUserInfo.getPropers().getFid(),
                        2);
                mKroomCardClan.setClickable(false);
                mKroomCardClan.setTextColor(HSingApplication.getResColor(R.color.color_FFB307));
            } else {
                mKroomCardClanNameplate.setVisibility(View.VISIBLE);
                mKroomCardClanNameplate.setNameplate(kroomUserInfo.getPropers().getfGuardLv(),
                        kroomUserInfo.getPropers().getFalias(),
                        kroomUserInfo.getPropers().getFid());
                mKroomCardClanNameplate.setClickable(false);
                mKroomCardClan.setVisibility(View.GONE);
            }
        } else {
            llClan.setVisibility(View.GONE);
            mKroomCardClan.setVisibility(View.GONE);
            mKroomCardClanNameplate.setVisibility(View.GONE);
        }
        // kroom名片中粉丝，作品
        mKroomCardFansTagTv.setText(HSingApplication.getResString(R.string.fans));
        mKroomCardWorksTagTv.setText(HSingApplication.getResString(R.string.works));
        mKroomCardClanTv.setText(HSingApplication.getResString(R.string.kroom_clan));
        // kroom名片昵称、vip
        mNickLayout.setVertical(DensityUtils.dp2px(1.67f));
        mNickLayout.setNick(kroomUserInfo.getNick(), kroomUserInfo.isVip());
        // nb_type must hold a decimal integer, since Integer.parseInt throws NumberFormatException
        // otherwise. The same parse is repeated for both noble calls here and again after
        // refreshLayout.
        mNickLayout.setNobleStyle(kroomUserInfo.getPropers().getIs_noble(), Integer.parseInt(kroomUserInfo.getPropers().getNb_type()));
        mNickLayout.setSingerLevel(kroomUserInfo.getSingerLv());
        mNickLayout.setSingerTitle(kroomUserInfo.getSingerTitleLv());
        mNickLayout.setNobleIcon(kroomUserInfo.getPropers().getIs_noble(), Integer.parseInt(kroomUserInfo.getPropers().getNb_type()));
        mNickLayout.setRichLv(kroomUserInfo.getPropers().getRichLv());
        mNickLayout.setRecentMadel(kroomUserInfo.getPropers().getMedal());

        kroomCardAreaTv.setText(kroomUserInfo.getZone());
        // An empty signature shows the no_sign text. Otherwise, line breaks are removed before the
        // signature is displayed.
        if (TextUtils.isEmpty(kroomUserInfo.getSign())) {
            mKroomCardDescTv.setText(ResourceHelper.getInstance().getString(R.string.no_sign));
        } else {
            String sign = StringUtils.removeLineBreaks(kroomUserInfo.getSign());
            mKroomCardDescTv.setText(sign);
        }
        mKroomCardFansTv.setText(String.valueOf(kroomUserInfo.getFansNum()));
        mKroomCardWorksTv.setText(String.valueOf(kroomUserInfo.getWorksNum()));
        // refreshLayout runs after all nickname parts are set. The VIP level and noble icon are
        // applied once more after it.
        mNickLayout.refreshLayout();
        mNickLayout.setVipLevel(kroomUserInfo.isVip(), kroomUserInfo.getVipLevel());
        mNickLayout.setNobleIcon(kroomUserInfo.getPropers().getIs_noble(), Integer.parseInt(kroomUserInfo.getPropers().getNb_type()));

    }

    private void syncStateAfterChange() {
        // Only expression props (type 2) affect the emoji set, so using, removing or buying one
        // reloads emojis. The reload flag is true when RoomFacade reports mode 1.
        if (propType == 2) {
            EmojiUtils.reloadEmojis(RoomFacade.getMode() == 1);
        }
    }

    private void setupProp() {
        if (prop != null) {
            // Order matters here. propType must be resolved before the panel is chosen, because
            // refreshBeanDeduction picks the clan or normal buy text from it, and before
            // setupByItemType picks the layout.
            markNewItemSeen();
            resolveItemType();
            updateTitle();
            showPanelByOwnership();
            setupByItemType();
        }
    }
    private void markNewItemSeen() {
        // A prop flagged is_new posts bus event 8013 with showToast set. This activity does not
        // subscribe to 8013, so only other subscribers react to it.
        if (prop.getIs_new() == 1) {
            EventBus.BusEvent event = new EventBus.BusEvent(8013);
            event.showToast = true;
            EventBus.getDefault().post(event);
        }
    }
    private void showPanelByOwnership() {
        // Entries with propWhose 1001 or 1003 always get the use panel, regardless of has_owned.
        // Any other entry shows the use panel only when has_owned is 1, and the buy panel
        // otherwise.
        if (propWhose == 1003 || propWhose == 1001) {
            showUsePanel();
        } else if (prop.getHas_owned() == 1) {
            showUsePanel();
        } else {
            showBuyPanel();
        }
    }

    /**
     * 刷新魔豆抵用和支付金额
     */
    private void refreshBeanDeduction() {
        // 当前价格的魔豆抵扣信息
        MallProp.Price.BeanDeduction beanDeduction = selectedPrice.getBean_deduction();
        // 魔豆抵扣比例
        int beanDeductionRatio = beanDeduction.getBean_deduction_ratio();
        // 魔豆抵扣上限百分比
        int maxDeductionPercentage = beanDeduction.getMax_deduction_percentage();
        // The tip line shows the ratio and the cap percentage. Worked example: ratio 10 and
        // max_deduction 50 put 500 (50 × 10) into the second tip. With a price of 300, payPrice is
        // 300 − 50 = 250 when the switch is on and 300 when it is off.
        String format = String.format(Locale.US, HSingApplication.getResString(R.string.prop_detail_bean_buy_tips),  beanDeductionRatio, maxDeductionPercentage);
        tvTipsBean.setText(format);
        maxBeanDeduction = beanDeduction.getMax_deduction();
        // A max_deduction of 0 disables the switch and shows the not-enough text, and the ll_bean
        // tap then shows a toast as well. A switch left checked subtracts 0 in that case.
        if (maxBeanDeduction == 0) {

            mSbUseBean.setEnabled(false);
            mTvTips.setText(HSingApplication.getResString(R.string.bean_no_enough));
        } else {
            mSbUseBean.setEnabled(true);
            int maxCurrencyDeductible = maxBeanDeduction * beanDeductionRatio;
            String showTips = String.format(Locale.US, HSingApplication.getResString(R.string.prop_detail_bean_buy_tips_1), maxCurrencyDeductible);
            mTvTips.setText(showTips);
        }
        // mTvPrice shows the bean count to be deducted, not the item price.
        mTvPrice.setText(String.valueOf(maxBeanDeduction));
        // 更新支付金额
        if (mSbUseBean.isChecked()) {
            payPrice = selectedPrice.getPrice() - maxBeanDeduction;
        } else {
            payPrice = selectedPrice.getPrice();
        }
        // Clan props use their own buy label; both labels are formatted with payPrice.
        if (propType == 6) {
            mTvBuy.setText(String.format(Locale.US, HSingApplication.getResString(R.string.mall_buy_clan), payPrice));
        } else {
            mTvBuy.setText(String.format(Locale.US, HSingApplication.getResString(R.string.mall_buy), payPrice));
        }
    }

    private void updateTitle() {
        propName = prop.getName();
        ToolbarHelper.setTitleText(getToolbar(), propName);
    }

    private void resolveItemType() {
        // The theme path forces type 5 whatever item_type the data holds. Other entries take the
        // prop's item_type, replacing the prop_type extra.
        if(propWhose==1003){
            propType =  5;
            return;
        }
        propType = prop.getItem_type();
    }

    private void setupByItemType() {
        // Each case shows one include layout, points previewSvga at that layout's SVGA view, falls
        // back to a default description when the prop has none, and sets the bottom panel height:
        // 72dp for types 1 to 5 and 87dp for clans. A type outside 1 to 6 matches no case, and
        // only the shared preview and card-height steps below run.
        switch (propType) {
            case 1:
                includeCar.setVisibility(View.VISIBLE);
                // The mask layout is inflated only once. Because inflate is called with
                // attachToRoot true, it returns the root, mFlCarPreview, so the lookups below
                // search that frame.
                if (carMaskLayout == null) {
                    carMaskLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_mask, mFlCarPreview, true);
                }
                int currLevel = prop.car_level;
                // car_level 0, 1 and 2 choose the normal, high and super SVGA view inside the
                // mask.
                switch (currLevel) {
                    case 0:
                        carSvga = carMaskLayout.findViewById(R.id.svga_car_normal);
                        break;
                    case 1:
                        carSvga = carMaskLayout.findViewById(R.id.svga_car_high);
                        break;
                    case 2:
                        carSvga = carMaskLayout.findViewById(R.id.svga_car_super);
                        break;
                }
                // The chosen car view gets its own callback and becomes previewSvga, so the
                // preview tap plays into it.
                carSvga.setCallback(new PropDetailsSvgaCallback(this));
                previewSvga = carSvga;
                String formatString = prop.getDescription();
                if (TextUtils.isEmpty(formatString)) {
                    formatString = HSingApplication.getResString(R.string.default_car_desc);
                }
                mTvDescCar.setText(formatString);
                Glide
                        .with(this)
                        .asBitmap()
                        .load(prop.getPreview_img())
                        .placeholder(R.drawable.ic_mall_placeholder_3)
                        .into(mIvCar);
                int bottomHeight = DensityUtils.dp2px(72f);
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) flPropDetailBottom.getLayoutParams();
                lp.height = bottomHeight;
                break;
            case 2:
                includeExpression.setVisibility(View.VISIBLE);
                String desc = prop.getDescription();
                if (TextUtils.isEmpty(desc)) {
                    desc = HSingApplication.getResString(R.string.default_expression_desc);
                }
                tvDescExpression.setText(desc);
                // An empty advertising image falls back to the preview image.
                String adUrl = prop.getAdvertising_img();
                if (TextUtils.isEmpty(adUrl)) {
                    adUrl = prop.getPreview_img();
                }
                Glide
                        .with(this)
                        .asBitmap()
                        .load(adUrl)
                        .placeholder(R.drawable.ic_mall_placeholder_1)
                        .into(mIvExpression);
                emoticons = prop.getEmoticon_list();
                // The emoji grid has 4 columns and is set up only when the list has entries.
                if (emoticons != null && emoticons.size() > 0) {
                    expressionAdapter = new PropExpressionItemAdapter(this);
                    expressionAdapter.setEmoticons(emoticons);
                    int spanCount = 4;
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
                    mRvExpression.setLayoutManager(gridLayoutManager);
                    mRvExpression.setHasFixedSize(true);
                    mRvExpression.setAdapter(expressionAdapter);
                }
                bottomHeight = DensityUtils.dp2px(72f);
                lp = (ConstraintLayout.LayoutParams) flPropDetailBottom.getLayoutParams();
                lp.height = bottomHeight;
                break;
            case 3:
                includeTire.setVisibility(View.VISIBLE);
                // The tire preview loads the current user's middle-size avatar from kroomUserInfo
                // beneath the tire SVGA view.
                previewSvga = mSvgaTire;
                formatString = prop.getDescription();
                if (TextUtils.isEmpty(formatString)) {
                    formatString = HSingApplication.getResString(R.string.default_tire_desc);
                }
                mTvDescTire.setText(formatString);
                Glide
                        .with(this)
                        .asBitmap()
                        .load(kroomUserInfo.getMiddleHeadImg())
                        .placeholder(R.drawable.ic_mall_placeholder_3)
                        .into(rivAvatarTire);
                bottomHeight = DensityUtils.dp2px(72f);
                lp = (ConstraintLayout.LayoutParams) flPropDetailBottom.getLayoutParams();
                lp.height = bottomHeight;
                break;
            case 4:
                includeCard.setVisibility(View.VISIBLE);
                previewSvga = mIvCardInfoBgSvga;
                formatString = prop.getDescription();
                if (TextUtils.isEmpty(formatString)) {
                    formatString = HSingApplication.getResString(R.string.default_card_desc);
                }
                tvDescCard.setText(formatString);

                // Translucent top-to-bottom gradient over the blurred card background. It runs
                // from white at alpha 0x33 (about 20%) to black at alpha 0x4D (about 30%).
                BackgroundBuilder.Companion.with(mViewMaskPropCardBg)
                        .setGradient(new int[]{0x33FFFFFF, 0x4D000000},
                                GradientDrawable.Orientation.TOP_BOTTOM,
                                0,
                                0,
                                0,
                                0);
                // BlurTransformation(25, 3) blurs with radius 25 after downsampling by 3. The
                // theme and clan backgrounds use the same blur.
                Glide
                        .with(this)
                        .asBitmap()
                        .load(prop.getPreview_img())
                        .placeholder(R.drawable.ic_mall_placeholder_3)
                        .apply(RequestOptions
                                .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 3)))
                        .into(mIvPropCardBg);
                Glide
                        .with(this)
                        .asBitmap()
                        .load(kroomUserInfo.getMiddleHeadImg())
                        .placeholder(R.drawable.ic_mall_placeholder_3)
                        .into(rivAvatarCard);

                // The card preview is a full user card styled with the prop's font color and
                // filled from kroomUserInfo.
                fillKroomCard();

                bottomHeight = DensityUtils.dp2px(72f);
                lp = (ConstraintLayout.LayoutParams) flPropDetailBottom.getLayoutParams();
                lp.height = bottomHeight;
                break;
            case 5:
                includeTheme.setVisibility(View.VISIBLE);
                previewSvga = mIvPropThemeRoomSvga;
                formatString = prop.getDescription();
                if (TextUtils.isEmpty(formatString)) {
                    formatString = HSingApplication.getResString(R.string.default_theme_desc);
                }
                mTvDescTheme.setText(formatString);

                Glide
                        .with(this)
                        .asBitmap()
                        .load(prop.getPreview_img())
                        .placeholder(R.drawable.ic_mall_placeholder_3)
                        .apply(RequestOptions
                                .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 3)))
                        .into(mIvPropThemeBg);
                bottomHeight = DensityUtils.dp2px(72f);
                lp = (ConstraintLayout.LayoutParams) flPropDetailBottom.getLayoutParams();
                lp.height = bottomHeight;
                break;
            case 6:
                includeClan.setVisibility(View.VISIBLE);
                previewSvga = ivPropClanRoomSvga;
                formatString = prop.getDescription();
                if (TextUtils.isEmpty(formatString)) {
                    formatString = HSingApplication.getResString(R.string.default_clan_desc);
                }
                tvDescClan.setText(formatString);
                Glide
                        .with(this)
                        .asBitmap()
                        .load(prop.getPreview_img())
                        .placeholder(R.drawable.ic_mall_placeholder_3)
                        .apply(RequestOptions
                                .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 3)))
                        .into(ivPropClanBg);
                // The current-clan line is always made visible, but its text is set only when
                // family_info is present.
                tvCurrentClan.setVisibility(View.VISIBLE);
                if (prop.getFamily_info() != null) {
                    tvCurrentClan.setText(String.format(Locale.US, HSingApplication.getResString(R.string.current_clan), prop.getFamily_info().getFname()));
                }
                bottomHeight = DensityUtils.dp2px(87f);
                lp = (ConstraintLayout.LayoutParams) flPropDetailBottom.getLayoutParams();
                lp.height = bottomHeight;
                break;
        }
        // Runs after the switch because it loads into whichever view previewSvga now points at.
        loadPreviewResource();
        adjustCardHeight();
    }

    /**
     * 闪卡尺寸适配
     */
    private void adjustCardHeight() {
        // 修改闪卡尺寸
        if (propType == 4 && prop.getIs_nobility_item() == 1) {
            // Only nobility cards (type 4 with is_nobility_item 1) get the taller 271dp card
            // background; every other case keeps the layout height.
            ViewGroup.LayoutParams layoutParams = mIvCardInfoBgSvga.getLayoutParams();
            ConstraintLayout.LayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
            int height = DensityUtils.dp2px(271f);
            marginLayoutParams.height = height;
            mIvCardInfoBgSvga.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * 读发过来的Intent数据
     */
    private void readIntentExtras() {
        // Subscribing here comes before loadPropDetails makes any request, so its result can reach
        // bindFooter. onDestroy undoes the subscription.
        EventBus.getDefault().subscribe(this, new int[]{8005, 8008, 8006, 8007, 8012, 8010});
        // Defaults when extras are absent: prop_whose 0, store_item_id 0, prop_type 1, and rid and
        // theme_id -1. A missing prop extra leaves prop null, which makes loadPropDetails fetch
        // it.
        propWhose = getIntent().getIntExtra("prop_whose", 0);
        storeItemId = getIntent().getIntExtra("store_item_id", 0);
        prop = (MallProp) getIntent().getSerializableExtra("prop");
        propType = getIntent().getIntExtra("prop_type", 1);
        this.roomId = getIntent().getIntExtra("rid",-1);
        this.themeId = getIntent().getIntExtra("theme_id",-1);
       userInfo  = UserInfoManager.getInstance().getCurrentUser();
       // The card model is filled from the current user, so the previews show the viewer's own
       // profile.
       kroomUserInfo = new KRoomUserInfo();
       KRoomUserInfo.convertKroomFromUserInfo(this.kroomUserInfo,userInfo);

    }

    @OnClick({R.id.tv_preview, R.id.ll_bean, R.id.tv_prop_use, R.id.cl_buy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_prop_use:
                // With useState 1001, a use request is sent: changeTheme on the theme path,
                // useItem otherwise. When the prop is already in use, only expression props can be
                // removed, and tapping the button for any other in-use prop does nothing.
                if (useState == 1001) {
                    //使用道具
                    loadingDialog.show();
                    if(propWhose== 1003){
                        MallApi.getInstance().changeTheme(prop.getId(),roomId);
                    }else {
                        MallApi.getInstance().useItem(prop);
                    }
                } else {
                    //解绑道具
                    if (prop.getItem_type() == 2) {
                        loadingDialog.show();
                        MallApi.getInstance().undoUseItem(prop.getItem_id(), prop.getItem_type());
                    }
                }
                break;
            case R.id.cl_buy:
                // No price options means no adapter, so the buy tap is ignored.
                if (buyOptionsAdapter == null) {
                    break;
                }
                int selectedOptionIndex = buyOptionsAdapter.getSelectedPosition();
                MallProp.Price selectedOption = priceList.get(selectedOptionIndex);
                // The balance check uses payPrice, the price after any bean deduction. For
                // example, with a balance of 250, a payPrice of 250 passes and 251 fails.
                int currentCurrency = UserInfoManager.getInstance().getCurrentUser().balance;
                if (payPrice > currentCurrency) {
                    //余额不足
                    if (confirmDialog == null) {
                        confirmDialog = new TipDialog(this);
                    }
                    confirmDialog.setTitle(getString(R.string.tips));
                    confirmDialog.setGravity(Gravity.CENTER);
                    confirmDialog.setMessage(HSingApplication.getResString(R.string.coin_left_not_enough));
                    confirmDialog.setCanceledOnTouchOutside(false);
                    confirmDialog.setCancelable(false);
                    confirmDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new PropDetailsDialogListener(this));
                    confirmDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.go_to_pay), new InsufficientBalanceListener(this));
                } else {
                    // 询问用户是否购买
                    if (confirmDialog == null) {
                        confirmDialog = new TipDialog(this);
                    }
                    confirmDialog.setTitle(getString(R.string.confirm_buy_prop));
                    confirmDialog.setGravity(Gravity.CENTER);
                    confirmDialog.setIcon(R.drawable.jinbi_small);
                    // Duration 7 gives the week text, 30 the month text, 0 the forever text, and
                    // any other value the per-day text; each is formatted with payPrice.
                    int duration = selectedOption.getDuration();
                    String cf;
                    switch (duration) {
                        case weekDays:
                            cf = String.format(Locale.US, HSingApplication.getResString(R.string.week_peer), payPrice);
                            break;
                        case monthDays:
                            cf = String.format(Locale.US, HSingApplication.getResString(R.string.month_peer), payPrice);
                            break;
                        case foreverDays:
                            cf = String.format(Locale.US, HSingApplication.getResString(R.string.forever_peer), payPrice);
                            break;
                        default:
                            cf = String.format(Locale.US, HSingApplication.getResString(R.string.day_peer), payPrice);
                            break;
                    }
                    confirmDialog.setMessage(cf);
                    confirmDialog.setCanceledOnTouchOutside(false);
                    confirmDialog.setCancelable(false);
                    confirmDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new DismissDialogListener(this));
                    confirmDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm2), new UsePropConfirmListener(this));
                }
                confirmDialog.show();
                break;
            case R.id.ll_bean:
                // maxBeanDeduction starts at -1, so this toast appears only after a price with
                // zero deductible beans has been applied.
                if (maxBeanDeduction == 0) {
                    Toast.makeText(this, HSingApplication.getResString(R.string.bean_no_enough), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_preview:
                if (prop != null) {
                    String resourceUrl = prop.getResource_url();
                    String aniUrl = prop.getAnimation_url();
                    // Same precedence as loadPreviewResource: a non-empty resource_url is used
                    // first, and only when it is empty is a .zip animation played through
                    // zipAniFragment. Every other case shows a toast.
                    boolean isZip = !TextUtils.isEmpty(aniUrl) && aniUrl.endsWith(zipSuffix);
                    if (TextUtils.isEmpty(resourceUrl)) {
                        if (TextUtils.isEmpty(aniUrl)) {
                            Toast.makeText(this, HSingApplication.getResString(R.string.empty_url), Toast.LENGTH_SHORT).show();
                        } else {
                            if (isZip) {
                                zipAniFragment.playZipAni(prop);
                            } else {
                                Toast.makeText(this, HSingApplication.getResString(R.string.empty_url), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        boolean isSvga = resourceUrl.endsWith(svgaSuffix);
                        if (isSvga) {
                            // The car preview frame is made visible, and previewSvga, the
                            // type-specific view chosen in setupByItemType, loads and plays the
                            // SVGA.
                            mFlCarPreview.setVisibility(View.VISIBLE);
                            previewSvga.loadAndPlay(resourceUrl);
                        } else {
                            Toast.makeText(this, HSingApplication.getResString(R.string.not_svga_url), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Dismissed for every subscribed code, success or failure, before branching.
        loadingDialog.dismiss();
        switch (event.code) {
            case 8005:
            case 8012:
                // For every code, showToast acts as the success flag. On failure, netInvalid
                // selects the generic network text; otherwise the server's errorMessage is shown.
                if (event.showToast) {
                    // The new prop replaces the old one and the whole setup runs again, which also
                    // reselects the panel, the layout and the preview.
                    prop = (MallProp) event.extraB;
                    setupProp();
                } else {
                    if (event.netInvalid) {
                        AppToast.showText(this, HSingApplication.getResString(R.string.net_is_invalid_tip));
                    } else {
                        AppToast.showText(this, event.errorMessage);
                    }
                }
                break;
            case 8006:
            case 8010:
                if (event.showToast) {
                    // Success marks the prop in use. The button text is refreshed even on failure,
                    // with useState left as it was.
                    useState = 1002;
                    Toast.makeText(this, HSingApplication.getResString(R.string.use_success), Toast.LENGTH_SHORT).show();
                    syncStateAfterChange();
                } else {
                    if (event.netInvalid) {
                        AppToast.showText(this, HSingApplication.getResString(R.string.net_is_invalid_tip));
                    } else {
                        AppToast.showText(this, event.errorMessage);
                    }
                }

                updateUseButtonText();
                break;
            case 8007:
                if (event.showToast) {
                    // Success marks the prop not in use, so the next tap sends a use request
                    // again.
                    useState = 1001;
                    Toast.makeText(this, HSingApplication.getResString(R.string.remove_use_success), Toast.LENGTH_SHORT).show();
                    syncStateAfterChange();
                } else {
                    if (event.netInvalid) {
                        AppToast.showText(this, HSingApplication.getResString(R.string.net_is_invalid_tip));
                    } else {
                        AppToast.showText(this, event.errorMessage);
                    }
                }
                updateUseButtonText();
                break;
            case 8008:
                if (event.showToast) {
                    Toast.makeText(this, HSingApplication.getResString(R.string.buy_prop_success), Toast.LENGTH_SHORT).show();
                    // After a purchase, the details are fetched again so that a fresh has_owned
                    // value can switch the screen to the use panel. Clan purchases also open the
                    // trading record.
                    requestPropData();
                    syncStateAfterChange();
                    if (propType == 6) {
                        Intent intent = new Intent(this, ClanTradingRecordActivity.class);
                        startActivity(intent);
                    }

                } else {
                    if (event.netInvalid) {
                        AppToast.showText(this, HSingApplication.getResString(R.string.net_is_invalid_tip));
                    } else {
                        AppToast.showText(this, event.errorMessage);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新装扮使用状态
     */
    private void updateUseButtonText() {
        // useState 1001 shows the use-now label. The remove label appears only for in-use
        // expression props, matching the use click, which sends removal only for item_type 2.
        if (useState == 1001) {
            mTvPropUse.setText(HSingApplication.getResString(R.string.using_right_now));
        }
        // 只有表情道具支持取消使用
        else if (prop.getItem_type() == 2) {
            mTvPropUse.setText(HSingApplication.getResString(R.string.using_remove));
        } else {
            mTvPropUse.setText(HSingApplication.getResString(R.string.using_now));
        }
    }

    /**
     * 选中刷新金额和魔豆抵用
     *
     * @param price 商品信息
     */
    @Override
    public void onPriceSelected(MallProp.Price price) {
        // Called by BuyOptionsAdapter when the user picks an option. The new price's deduction and
        // pay amount replace the old ones.
        selectedPrice = price;
        refreshBeanDeduction();
    }

    /**
     * 滑动后魔豆刷新抵扣金额
     *
     * @param compoundButton 切换
     * @param b              是否选中
     */
    @SensorsDataInstrumented
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only the bean switch is handled here: its background follows the checked state, and the
        // pay amount is recomputed if a price exists. selectedPrice stays null while no price list
        // has loaded.
        if (compoundButton.getId() == R.id.sb_use_bean) {
            if(b){
                mSbUseBean.setBackDrawableRes(R.drawable.auto_apply_bg_selected);
            }else {
                mSbUseBean.setBackDrawableRes(R.drawable.auto_apply_bg_unselected);
            }
            if (selectedPrice != null) {
                refreshBeanDeduction();
            }
        }
        // Tracking runs for every button that reaches this listener, not just the bean switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    /** The libGDX view asks its host to close (Gdx.app.exit). */
    @Override
    public void exit() {
        // The activity closes in answer to the libGDX exit request, and onDestroy then releases
        // the preview resources.
        finish();
    }
}
