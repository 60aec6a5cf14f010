/*
 * Runs the daily sign-in dialog. On creation it inflates its layout, wires every view and asks a
 * presenter to load data. Each SignInBean the presenter sends back through the SignInView
 * callbacks redraws every section at once. Before sign-in it shows the large day grid and the
 * sign-in button. After sign-in it swaps to a seven-column day strip and a continue tip, plus
 * either the gold-card grid or the treasure-box panel, depending on the day's reward type. Card,
 * box and day clicks go back to the presenter, and award results come back to play flip or
 * box-opening animations. The newest bean is kept for later click handlers, and a static flag
 * keeps more than one instance from being shown at once.
 */
package com.quavovo.hsing.mvp.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ActivityWebActivity;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.signin.contract.SignInPresenter;
import com.quavovo.hsing.signin.contract.SignInView;
import com.quavovo.hsing.signin.presenter.SignInPresenterImpl;
import com.quavovo.hsing.mvp.model.SignInAward;
import com.quavovo.hsing.mvp.model.SignInBean;
import com.quavovo.hsing.room.kroom.GridSpacingItemDecoration;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ClickableLinkMovement;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.SignInManager;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.AppToast;

import java.util.HashMap;
import java.util.Locale;

public class SignInDialog extends DefaultCountdownDialog implements View.OnClickListener, DialogInterface.OnDismissListener, SignInView,
        SignInDayAdapter.OnDayClickListener, SignInAwardAdapter.OnAwardClickListener, TurnCardAnimView.FlipFinishCallback {

    /**
     * Static, so it is shared by every instance of this dialog. show() checks it so that a second
     * dialog is not shown while one is up. onDismiss and onDetachedFromWindow reset it.
     */
    private static boolean showing = false;

    /**
     * Overlay holding the box-opening Lottie animation and the gift that pops out of it. It stays
     * hidden until showAward makes it visible.
     */
    ConstraintLayout openBoxAnimLayout;

    /**
     * 主界面背景
     */
    private View signInBgView;

    /**
     * 主标题
     */
    private HSingTextXView mainTitleText;

    private LoadingDialogView loadingView;

    /**
     * 副标题
     */
    private TextView subTitleText;

    /**
     * 提醒文字
     */
    private TextView tipText;

    /**
     * vip提示文字
     */
    private TextView vipText;

    /**
     * 签到按钮
     */
    private TextView signInButton;

    /**
     * 天列表
     */
    private RecyclerView signInDaysList;

    /**
     * 规则按钮
     */
    private TextView ruleText;

    /**
     * 勋章入口按钮
     */
    private TextView badgeText;

    /**
     * Three-column grid of flippable gold cards, set up in startCountdown. It is visible only
     * after sign-in on a day whose reward is not the treasure box.
     */
    private RecyclerView goldCardList;

    private ConstraintLayout goldCardLayout;

    /**
     * Link text showing invite progress. It uses INVISIBLE rather than GONE when hidden, so the
     * layout keeps its space.
     */
    private TextView cardRemainTimesText;

    /**
     * Card-flip animation view that covers the grid while a flipped award is revealed. It reports
     * back through onFlipFinished.
     */
    private TurnCardAnimView turnCardView;

    /**
     * Created lazily on the first day tap that reaches the popup code, then reused for every later
     * bubble.
     */
    private PopupWindow bubblePopup;

    private TextView bubbleText;

    private TextView continueTipText;

    private ConstraintLayout signedBoxNotOpenLayout;

    private ConstraintLayout signedBoxOpenedLayout;

    TextView openTreasureBoxText;

    ImageView bigTreasureBoxImage;

    private ImageView openBoxGiftImage;

    private TextView openBoxGiftNumText;

    ImageView bigTreasureBoxGiftImage;

    private RecyclerView signInDaysSmallList;

    TextView bigTreasureBoxGiftTipText;

    /**
     * Created during field initialisation with this dialog as its view, so the presenter exists
     * before onCreate calls loadData.
     */
    private SignInPresenter presenter = SignInPresenterImpl.create(this);

    /**
     * Kept so that playAwardAnim can tell whether a previous award animation is still running.
     */
    private AnimatorSet animatorSet;

    /**
     * Last bean bound by bindSignIn. onFlipFinished, onDayClick and onAwardClick read it, and each
     * checks for null, because clicks can arrive before any data has been bound.
     */
    private SignInBean signInBean;

    private SignInDayAdapter dayAdapter;

    private SmallSignInDayAdapter smallDayAdapter;

    private SignInAwardAdapter goldCardAdapter;

    /**
     * When true, showSignInData signs in immediately if the loaded data says the user has not
     * signed in today.
     */
    private final boolean autoSignIn;

    private Context context;

    /**
     * Notified once in onDismiss. It may be null.
     */
    private SignInManager.SignInDialogCallback dismissCallback;

    public SignInDialog(Context context, SignInManager.SignInDialogCallback callback) {
        // Delegates with autoSignIn set to false, so the user must press the sign-in button.
        this(context, false, callback);
    }

    public SignInDialog(Context context, boolean autoSignIn, SignInManager.SignInDialogCallback callback) {
        // Applies the check_in_dialog theme. The window size and dim are overridden later in
        // onCreate.
        super(context, R.style.check_in_dialog);
        this.context = context;
        this.autoSignIn = autoSignIn;
        this.dismissCallback = callback;
    }

    /**
     * Shows the badge entry only after sign-in, and sets its text on each bind.
     */
    private void updateBadge(SignInBean bean) {
        if(bean.isSignedIn()) {
            badgeText.setVisibility(View.VISIBLE);
            badgeText.setText(HSingApplication.getResString(R.string.sign_in_badge));

        } else {
            badgeText.setVisibility(View.GONE);
        }
    }

    private void updateGoldCard(SignInBean bean) {
        // Gold cards appear only when the user has signed in and today is not a treasure-box day.
        // On a box day the box panels from updateBigBox and updateOpenedBox take that place
        // instead.
        if (bean.isSignedIn() && !bean.isToDayTreasureBox()) {
            goldCardLayout.setVisibility(View.VISIBLE);
            goldCardList.setVisibility(View.VISIBLE);
            goldCardAdapter.setData(bean);
        } else {
            goldCardLayout.setVisibility(View.GONE);
            goldCardList.setVisibility(View.GONE);
        }
    }

    private void updateContinueTip(SignInBean bean) {
        if (bean.isSignedIn()) {
            continueTipText.setVisibility(View.VISIBLE);
            // info[0] holds the kind of the next reward node: 1 for a gold card, 2 for a treasure
            // box, anything else for none. info[1] is the day count inserted into the tip. For
            // example, {2, 3} formats sign_in_continue_tip2 with 3 and the open-treasure-box
            // label.
            int[] info = bean.checkNextAwardNode();
            if (info[0] == 1) {
                int continueDay = info[1];
                String type = HSingApplication.getResString(R.string.turn_gold_medal);
                continueTipText.setText(String.format(Locale.US,
                        HSingApplication.getResString(R.string.sign_in_continue_tip2), continueDay, type));
            } else if (info[0] == 2) {
                int continueDay = info[1];
                String type = HSingApplication.getResString(R.string.open_treasure_box);
                continueTipText.setText(String.format(Locale.US,
                        HSingApplication.getResString(R.string.sign_in_continue_tip2), continueDay, type));
            } else {
                continueTipText.setText(HSingApplication.getResString(R.string.sign_in_continue_tip));
            }

        } else {
            continueTipText.setVisibility(View.GONE);
        }
    }

    private void updateCardRemainTimes(SignInBean bean) {
        // Shown only when all three hold: signed in, today's card already received, and the invite
        // offer enabled. time[0] and time[1] fill the two numbers of the first sentence.
        if (bean.isSignedIn() && bean.isToDayCardReceived() && bean.isShowInviteFriends()) {
            cardRemainTimesText.setVisibility(View.VISIBLE);
            int[] time = bean.getShowInviteProcess();

            SpannableStringBuilder sp = new SpannableStringBuilder();
            ForegroundColorSpan span = new ForegroundColorSpan(0xFF509FFD);
            sp.append(String.format(Locale.US, HSingApplication.getResString(R.string.sign_in_card_remain_times1), time[0], time[1]));
            // Both spans are set before the second sentence is appended. Because the spans are
            // EXCLUSIVE_EXCLUSIVE they do not grow over the appended text, so only the first
            // sentence is blue and clickable.
            sp.setSpan(new LinkSpan(this), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(span, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.append(HSingApplication.getResString(R.string.sign_in_card_remain_times2));
            // A movement method is required for the span to receive clicks; without it the text
            // would render but taps would do nothing.
            cardRemainTimesText.setMovementMethod(ClickableLinkMovement.getInstance());
            cardRemainTimesText.setText(sp);

        } else {
            cardRemainTimesText.setVisibility(View.INVISIBLE);
        }
    }

    private void startCountdown() {
        // Despite the name, this only sets up the gold-card grid. It uses three columns, a
        // SignInAwardAdapter that reports clicks to onAwardClick, and a 0.96dp spacing decoration.
        // It must run before the first bind, because updateGoldCard uses goldCardAdapter.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        goldCardList.setLayoutManager(manager);
        goldCardAdapter = new SignInAwardAdapter(context);
        goldCardAdapter.setOnAwardClickListener(this);
        goldCardList.setAdapter(goldCardAdapter);
        int height = DensityUtils.dp2px(0.96f);
        goldCardList.addItemDecoration(new GridSpacingItemDecoration(0, 0, 0, height, 3));
        goldCardList.setHasFixedSize(true);
    }

    private void initDayList() {
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        // With 4 spans per row, items 0 to 3 take 2 spans each and later items take 1. Items 0 and
        // 1 fill the first row, 2 and 3 the second, and items 4 to 7 share the third row four
        // across.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position > 3) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        signInDaysList.setLayoutManager(manager);
        dayAdapter = new SignInDayAdapter(context);
        dayAdapter.setOnDayClickListener(this);
        signInDaysList.setAdapter(dayAdapter);
        int height = DensityUtils.dp2px(9.6f);
        signInDaysList.addItemDecoration(new GridSpacingItemDecoration(0, 0, height, height, 4));
    }

    private void initSmallDayList() {
        // Seven equal columns, one row per week of days, shown only after sign-in. Its adapter
        // reports taps back to this dialog like the large grid does.
        GridLayoutManager manager = new GridLayoutManager(context, 7);
        signInDaysSmallList.setLayoutManager(manager);
        smallDayAdapter = new SmallSignInDayAdapter(context);
        smallDayAdapter.setCallback(this);
        signInDaysSmallList.setAdapter(smallDayAdapter);
        int spacing = DensityUtils.dp2px(9.6f);
        signInDaysSmallList.addItemDecoration(new GridSpacingItemDecoration(0, 0, 0, spacing, 7));
        signInDaysSmallList.setHasFixedSize(true);
    }

    private void initViews() {
        // Registers this dialog's own onDismiss, so that dismissing by any route stops the
        // animations and notifies the callback.
        setOnDismissListener(this);
        // The full-screen root layout is clickable and dismisses the dialog, so a tap on the
        // dimmed area closes it. The cancel icon does the same.
        findViewById(R.id.dialog_sign_layout).setOnClickListener(this);
        ImageView cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        signInBgView = findViewById(R.id.sign_in_bg);
        BackgroundBuilder.Companion.bindView(signInBgView).setSolidBackground(HSingApplication.getResColor(R.color.white), DensityUtils.dp2px(13.0f));
        mainTitleText = findViewById(R.id.main_title);
        loadingView = findViewById(R.id.loading);
        subTitleText = findViewById(R.id.sub_title);
        tipText = findViewById(R.id.tip);
        vipText = findViewById(R.id.vip);
        vipText.setOnClickListener(this);
        signInButton = findViewById(R.id.sign_in);
        // Kept disabled until updateSignButton binds data, so no sign-in can be sent before the
        // presenter has loaded anything.
        signInButton.setEnabled(false);
        signInDaysList = findViewById(R.id.sign_in_days_layout);
        initDayList();
        ruleText = findViewById(R.id.rule);
        ruleText.setOnClickListener(this);
        badgeText = findViewById(R.id.badge);
        badgeText.setOnClickListener(this);
        bigTreasureBoxImage = findViewById(R.id.big_treasure_box);
        bigTreasureBoxImage.setOnClickListener(this);
        openTreasureBoxText = findViewById(R.id.open_treasure_box);
        openTreasureBoxText.setOnClickListener(this);
        continueTipText = findViewById(R.id.continue_tip);
        signInDaysSmallList = findViewById(R.id.sign_in_days_layout_small);
        initSmallDayList();
        signedBoxOpenedLayout = findViewById(R.id.cl_signed_box_opened);
        signedBoxNotOpenLayout = findViewById(R.id.cl_signed_box_not_open);
        openBoxAnimLayout = findViewById(R.id.cl_open_box_anim);
        // Hidden until an award is opened. showAward makes it visible.
        openBoxAnimLayout.setVisibility(View.GONE);

        openBoxGiftImage = findViewById(R.id.open_box_gift);
        openBoxGiftNumText = findViewById(R.id.open_box_gift_num);
        // The field is declared further down in the class. It must be assigned here because
        // onDismiss and showAward use it unconditionally.
        openBoxAnimView = findViewById(R.id.open_box_anim);
        bigTreasureBoxGiftImage = findViewById(R.id.big_treasure_box_gift);
        bigTreasureBoxGiftTipText = findViewById(R.id.big_treasure_box_gift_tip);
        goldCardLayout = findViewById(R.id.cl_signed_card);
        goldCardList = findViewById(R.id.gold_card_recy_view);

        startCountdown();
        cardRemainTimesText = findViewById(R.id.card_remain_times);
        turnCardView = findViewById(R.id.turn_card_anim_view);
        turnCardView.setCallback(this);
    }

    private void updateSmallDays(SignInBean bean) {
        if(bean.isSignedIn()) {
            signInDaysSmallList.setVisibility(View.VISIBLE);
            // Feeds the same signInDays list the large grid uses before sign-in; after sign-in
            // this compact strip replaces it.
            smallDayAdapter.setItems(bean.signInDays);
        } else {
            signInDaysSmallList.setVisibility(View.GONE);
        }
    }

    private void updateSubTitle(SignInBean bean) {
        String unit = HSingApplication.getResString(R.string.day);
        // The span offsets are counted back from the end of the formatted text, so the day number
        // must sit just before the unit near the end of the string.
        String daysText = String.valueOf(bean.days);
        String subTitle = String.format(Locale.US, HSingApplication.getResString(R.string.sign_in_sub_title), bean.days);
        Spannable text = new SpannableString(subTitle);
        // With a unit of 3 characters, days "12" and a 20-character subtitle, start is 20 - 3 - 2
        // - 2 = 13 and end is 20 - 3 - 1 = 16, which enlarges three characters to 16sp.
        int start = subTitle.length() - unit.length() - daysText.length() - 2;
        int end = subTitle.length() - unit.length() - 1;
        text.setSpan(new AbsoluteSizeSpan(16, true), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        subTitleText.setText(text);
    }

    private void updateTipText(SignInBean bean) {
        int times = bean.getToDayBeans();
        String type;

        // The reward label follows a fixed priority: treasure box first, then gold card, and
        // otherwise the generic flop text.
        if (bean.isToDayTreasureBox()) {
            type = HSingApplication.getResString(R.string.open_treasure_box);

        } else if (bean.isToDayGoldCard()) {
            type = HSingApplication.getResString(R.string.turn_gold_medal);

        } else {
            type = HSingApplication.getResString(R.string.flop);
        }

        // The same two arguments, today's count and the reward label, go into a different template
        // before and after sign-in.
        String format = HSingApplication.getResString(bean.isSignedIn() ? R.string.sign_in_tip2 : R.string.sign_in_tip);

        tipText.setText(String.format(format, times, type));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each case routes to a page, a dismiss or a presenter call. The presenter answers
        // asynchronously through the SignInView methods below.
        switch (v.getId()) {
            case R.id.dialog_sign_layout:
            case R.id.cancel:
                dismiss();
                break;
            case R.id.rule:
                openRulePage();
                break;
            case R.id.badge:
                openBadgePage();
                break;
            case R.id.vip:
                // 加成
                ReportUtil.setViewContent(v, "首页发现-签到弹窗点击VIP加成");
                openVipPage();
                break;
            case R.id.sign_in:
                ReportUtil.setViewContent(v, "首页发现-签到弹窗点签到");
                presenter.signIn();
                break;
            case R.id.big_treasure_box:
            case R.id.open_treasure_box:
                presenter.openAward();
                break;
            default:
                break;
        }
        // Runs after the switch for every click, including unmatched ids, so each tap on a
        // registered view is reported to the analytics SDK.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a window, onCreate returns before inflating, so no views get bound and no data
        // gets loaded.
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.dialog_sign_in);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog fills the screen with no dim. Its own root layout supplies the backdrop and
        // the tap-to-dismiss area.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0;
        window.setAttributes(lp);
        initViews();
        // Must follow initViews, because the presenter's callbacks write into the views and
        // adapters created there.
        presenter.loadData();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also clears the static flag here, covering the case where the window goes away without
        // the dismiss listener running.
        showing = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showing = false;

        // Stops the flip and box-opening animations so they do not keep running on a dismissed
        // window.
        turnCardView.cancelAnimation();

        openBoxAnimView.cancelAnimation();

        if(dismissCallback != null) {
            dismissCallback.onDone();
        }
    }

    @Override
    public void show() {
        // Checks both this instance's state and the class-wide flag. The screen-view event is sent
        // only when the dialog is actually shown.
        if (!isShowing() && !showing) {
            super.show();

            showing = true;

            HashMap<String, String> extend = new HashMap<>();
            extend.put("$screen_name","首页发现-签到弹窗显示");
            ReportUtil.trackScreenView(extend);
        }
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    @Override
    public void showCachedSignInData(SignInBean bean) {
        bindSignIn(bean);
    }

    @Override
    public void showSignInData(SignInBean bean) {
        bindSignIn(bean);
        // Runs after binding, so the screen already reflects the loaded state when the sign-in
        // request goes out.
        autoSignIn(bean);
    }

    @Override
    public void showSignInResult(SignInBean bean) {
        // A null result leaves the current screen unchanged.
        if (bean == null) {
            return;
        }
        bindSignIn(bean);
    }

    @Override
    @SuppressLint("")
    public void showAward(SignInAward signAward) {
        // Starts the Lottie box opening. The gift image and count start fully transparent, and
        // playAwardAnim later fades them in above the box.
        openBoxAnimLayout.setVisibility(View.VISIBLE);
        openBoxAnimView.playAnimation();

        ImageLoader.getInstance().displayUrl(openBoxGiftImage, signAward.url, ImageOptions.giftPlaceholderOptions);
        openBoxGiftImage.setAlpha(0f);

        openBoxGiftNumText.setText("" + signAward.num);
        openBoxGiftNumText.setAlpha(0f);

        // Also fills the big opened-box panel with the same award, so it is ready when the dialog
        // is next bound as already received.
        ImageLoader.getInstance().displayUrl(bigTreasureBoxGiftImage, signAward.url, ImageOptions.giftPlaceholderOptions);
        String giftText = signAward.name + "" + signAward.num;

        bigTreasureBoxGiftTipText.setText(buildGiftText(giftText));

        playAwardAnim();
    }

    /**
     * Package-visible entry point to the invite page. The share dialog's positive button calls it,
     * and the invite page itself also dismisses this dialog.
     */
    final void goToInvite() {
        openInvitePage();
    }

    /**
     * The single redraw path for every bean. Each updater sets the visibility and content of one
     * section from the bean, so calling it again with a new bean fully replaces the previous
     * state.
     */
    private void bindSignIn(SignInBean bean) {
        signInBean = bean;
        updateTitle(bean);
        updateSubTitle(bean);
        updateTipText(bean);
        updateDayList(bean);
        updateSignButton(bean);
        updateVipText(bean);
        updateRule(bean);
        updateBadge(bean);
        updateGoldCard(bean);
        updateCardRemainTimes(bean);
        updateBigBox(bean);
        updateOpenedBox(bean);
        updateSmallDays(bean);
        updateContinueTip(bean);
    }

    private void playAwardAnim() {
        // A second request while the set is running does not restart the animation; the running
        // set keeps going.
        if (animatorSet != null && animatorSet.isStarted()) {
            return;
        }

        animatorSet = new AnimatorSet();
        // Timeline: at 1200ms the image and count fade in over 100ms while rising from 26dp below.
        // At 3100ms both fade out over 200ms, so the whole sequence lasts 3300ms.
        ObjectAnimator imgIn = ObjectAnimator.ofFloat(openBoxGiftImage, "alpha", 0, 1);
        imgIn.setDuration(100);
        imgIn.setStartDelay(1200);
        ObjectAnimator imgFadeOut = ObjectAnimator.ofFloat(openBoxGiftImage, "alpha", 1, 0);
        imgFadeOut.setDuration(200);
        imgFadeOut.setStartDelay(3100);
        ObjectAnimator txtIn = ObjectAnimator.ofFloat(openBoxGiftNumText, "alpha", 0, 1);
        txtIn.setDuration(100);
        txtIn.setStartDelay(1200);
        ObjectAnimator txtFadeOut = ObjectAnimator.ofFloat(openBoxGiftNumText, "alpha", 1, 0);
        txtFadeOut.setDuration(200);
        txtFadeOut.setStartDelay(3100);

        int height = DensityUtils.dp2px(26f);
        ObjectAnimator imgMove = ObjectAnimator.ofFloat(openBoxGiftImage, "translationY", height, 0);
        imgMove.setDuration(100);
        imgMove.setStartDelay(1200);
        ObjectAnimator txtMove = ObjectAnimator.ofFloat(openBoxGiftNumText, "translationY", height, 0);
        txtMove.setDuration(100);
        txtMove.setStartDelay(1200);
        animatorSet.addListener(new HideViewsAnimatorListener(this));
        // The two play groups have no ordering between them. Each starts with the set, and only
        // their start delays space them apart.
        animatorSet.play(imgIn).with(txtIn).with(imgMove).with(txtMove);
        animatorSet.play(imgFadeOut).with(txtFadeOut);
        animatorSet.start();
    }

    private Spannable buildGiftText(String igft) {
        String format = HSingApplication.getResString(R.string.sign_in_open_box_gift_tip);
        String s = String.format(Locale.US, format, igft);
        Spannable text = new SpannableString(s);
        // The span covers the gift text and the one character before it, through the end of the
        // string. For a 5-character gift in a 20-character message, start is 14 and end is 20.
        int start = s.length() - igft.length() - 1;
        int end = s.length();
        text.setSpan(new AbsoluteSizeSpan(16, true), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    private void updateRule(SignInBean bean) {
        // Rules link is shown only after sign-in.
        if (bean.isSignedIn()) {
            ruleText.setVisibility(View.VISIBLE);
            ruleText.setText(HSingApplication.getResString(R.string.sign_in_rule));

        } else {
            ruleText.setVisibility(View.GONE);
        }
    }

    private void updateDayList(SignInBean bean) {
        // The large grid is shown only before sign-in. updateSmallDays shows the compact strip in
        // the opposite case.
        if (bean.isSignedIn()) {
            signInDaysList.setVisibility(View.GONE);
        } else {
            signInDaysList.setVisibility(View.VISIBLE);
            dayAdapter.setDays(bean.signInDays);
        }
    }

    private void showShareDialog() {
        // Shown when a gold-card flip needs more chances and the invite condition is not met. It
        // offers to go to the invite page.
        TipDialog dialog = new TipDialog(context);
        dialog.setGravity(Gravity.CENTER);
        dialog.setMessage(StringResolver.getInstance().getString(R.string.sign_in_share_tips));
        dialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), (dialog12, which) -> dialog12.dismiss());
        dialog.setPositiveButton(HSingApplication.getResString(R.string.go_to_invite), (dialog1, which) -> {
            dialog1.dismiss();
            goToInvite();
        });
        dialog.show();
    }

    private void openVipPage() {
        // Opens the membership page in the shared web view activity. The URL goes in the
        // base_webview_url extra, the same key the badge, rule and invite pages use.
        Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.MEMBER_URL);
        context.startActivity(intent);
    }

    private void openBadgePage() {
        Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.SIGN_IN_BADGE_URL);
        context.startActivity(intent);
    }


    private void openRulePage() {
        Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.SIGN_IN_RULE_URL);
        context.startActivity(intent);
    }

    private void openInvitePage() {
        // Uses a different web activity with a full toolbar flag. It dismisses this dialog after
        // starting it, unlike the other page openers.
        Intent intent = new Intent(getContext(), ActivityWebActivity.class);
        intent.putExtra("base_webview_url", AppUrls.SIGN_IN_INVITE_URL);
        intent.putExtra("extra_full_web_toolbar", true);
        context.startActivity(intent);
        dismiss();
    }

    private void updateVipText(SignInBean bean) {
        final boolean userVip = bean.isUserVip();
        SpannableString spannableString;

        if(userVip) {
            // ratio is a fraction: 0.15 becomes 15, shown as "15%" next to the VIP level.
            int percent = (int) (bean.ratio * 100);
            String sPercent = percent + "%";
            String rewardTips = StringResolver.getInstance().getString(R.string.sign_in_vip2);
            rewardTips = String.format(Locale.US, rewardTips, bean.vipLevel, sPercent);
            spannableString = new SpannableString(rewardTips);

        } else {
            String vipTips = StringResolver.getInstance().getString(R.string.sign_in_vip);
            spannableString = new SpannableString(vipTips);
        }

        final String vipTag = HSingApplication.getResString(R.string.sign_in_vip_tag);
        final int scrollColor = HSingApplication.getResColor(R.color.pure_white);
        // Colours the first place where the VIP tag string appears inside the chosen message.
        final int vipTagStart = spannableString.toString().indexOf(vipTag);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(scrollColor);
        spannableString.setSpan(colorSpan, vipTagStart, vipTagStart + vipTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipText.setText(spannableString);
        // The VIP hint appears only before sign-in.
        vipText.setVisibility(bean.isSignedIn() ? View.GONE : View.VISIBLE);
    }

    private void autoSignIn(SignInBean bean) {
        // Signs in only when the dialog was built with autoSignIn and the user has not yet signed
        // in today, so rebinding after a successful sign-in does not request it again.
        if (autoSignIn && !bean.isSignedIn()) {
            presenter.signIn();
        }
    }

    /**
     * 更新签到按钮的状态
     */
    private void updateSignButton(SignInBean bean) {
        if (bean.isSignedIn()) {
            signInButton.setVisibility(View.GONE);
        } else {
            signInButton.setVisibility(View.VISIBLE);
            BackgroundBuilder.Companion.bindView(signInButton)
                    .setGradientBackground(
                            new int[]{
                                    HSingApplication.getResColor(R.color.zhuti_jianbian_adjust_start),
                                    HSingApplication.getResColor(R.color.zhuti_jianbian_adjust_end)},
                            GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp2pxF(20.0f), 0, 0);
            // This branch runs only before sign-in, so the button ends up enabled here, replacing
            // the disabled state set in initViews.
            signInButton.setEnabled(!bean.isSignedIn());
            signInButton.setText(HSingApplication.getResString(R.string.sign_in));
            // The click listener is attached only here, so the button does nothing until unsigned
            // data has been bound.
            signInButton.setOnClickListener(this);
        }
    }

    /**
     * 更新标题部分
     */
    private void updateTitle(SignInBean bean) {
        if (bean.isSignedIn()) {
            mainTitleText.setText(HSingApplication.getResString(R.string.sign_in_per_day_signed));
        } else {
            mainTitleText.setText(HSingApplication.getResString(R.string.sign_in_per_day));
        }
    }

    private void updateBigBox(SignInBean bean) {
        // This box-not-opened panel and the opened panel in updateOpenedBox test opposite received
        // flags. On a signed-in box day exactly one of them is visible.
        if(bean.isSignedIn() && bean.isToDayTreasureBox()  //签到日且为大宝箱
                && !bean.isToDayTreasureBoxReceived()) {  //未领取大宝箱
            signedBoxNotOpenLayout.setVisibility(View.VISIBLE);
            bigTreasureBoxImage.setImageResource(R.drawable.sign_in_big_treasure_box_icon);
            openTreasureBoxText.setVisibility(View.VISIBLE);
            openTreasureBoxText.setText(HSingApplication.getResString(R.string.sign_in_open_box));

        } else {
            signedBoxNotOpenLayout.setVisibility(View.GONE);
            openTreasureBoxText.setVisibility(View.GONE);
        }
    }

    @SuppressLint("")
    private void updateOpenedBox(SignInBean bean) {
        if(bean.isSignedIn() && bean.isToDayTreasureBox()  //签到日且为大宝箱
                && bean.isToDayTreasureBoxReceived()) {  //已领取大宝箱
            signedBoxOpenedLayout.setVisibility(View.VISIBLE);
            bigTreasureBoxGiftImage.setVisibility(View.VISIBLE);
            bigTreasureBoxGiftTipText.setVisibility(View.VISIBLE);
            SignInBean.ExtraAwardBean awardBean = bean.extraAward;
            // Shows the first award from the extra-award list. With no award data it falls back to
            // the default gift icon and the template filled with an empty string.
            if(awardBean != null && awardBean.list != null) {
                SignInAward signInAward = awardBean.list.get(0);

                ImageLoader.getInstance().displayUrl(bigTreasureBoxGiftImage, signInAward.url, ImageOptions.giftPlaceholderOptions);
                String  gift = signInAward.name + "" + signInAward.num;
                bigTreasureBoxGiftTipText.setText(buildGiftText(gift));
            } else {
                bigTreasureBoxGiftImage.setImageResource(R.drawable.ic_default_gift);
                bigTreasureBoxGiftTipText.setText(String.format(Locale.US,
                        HSingApplication.getResString(R.string.sign_in_open_box_gift_tip), ""));
            }

        } else {
            signedBoxOpenedLayout.setVisibility(View.GONE);
            bigTreasureBoxGiftImage.setVisibility(View.GONE);
            bigTreasureBoxGiftTipText.setVisibility(View.GONE);
        }
    }

    /**
     * Lottie view for the box opening. It is assigned in initViews and cancelled on dismiss.
     */
    private LottieAnimationView openBoxAnimView;

    @Override
    public void onFlipFinished() {
        // After the flip ends, the overlay is hidden and the invite progress and card grid are
        // redrawn from the last bound bean.
        turnCardView.setVisibility(View.GONE);

        if (signInBean != null) {
            updateCardRemainTimes(signInBean);
            updateGoldCard(signInBean);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public void onDayClick(SignInBean.DayBean dayBean, int x, int y) {
        //如果日期为今日且已签到，则不显示气泡
        if(dayBean.mIsToday && dayBean.mIsSigned){
            return;
        }
        // A tap while a bubble is open only closes it, so taps toggle the bubble.
        if(bubblePopup != null && bubblePopup.isShowing()) {
            bubblePopup.dismiss();
            return;
        }

        if(bubblePopup == null) {
            bubbleText = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.layout_sign_in_bubble, null);
            bubblePopup = new PopupWindow(bubbleText, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background together with focusable and outside-touchable lets a tap
            // outside the popup close it.
            bubblePopup.setBackgroundDrawable(new BitmapDrawable(context.getResources(),
                    (Bitmap) null));
            bubblePopup.setFocusable(true);
            bubblePopup.setTouchable(true);
            bubblePopup.setOutsideTouchable(true);
        }

        int type = dayBean.mType;
        // Type 0 shows no bubble. Type 1 is a gold-card day and type 2 a treasure-box day. Any
        // other non-zero type shows an empty bubble whose width is its padding only.
        if(type != 0) {
            String bubble = "";
            switch (type) {
            case 1:
                bubble = HSingApplication.getResString(R.string.sign_in_bubble_gold_card);
                break;
            case 2:
                bubble = HSingApplication.getResString(R.string.sign_in_bubble_treasure_box);
                break;
            }
            bubbleText.setText(bubble);

            // The text is already set, but without a bean the anchor list is unknown, so nothing
            // is shown.
            if(signInBean == null) {
                return;
            }
            // The popup is not laid out yet, so its size is measured by hand: the width of the
            // widest line plus horizontal padding, and the line height times the line count plus
            // vertical padding.
            String[] split = bubble.split("\n");
            int line = split.length;
            int maxWidth = 0;
            for(String lineText : split) {
                int w = (int) bubbleText.getPaint().measureText(lineText);
                if(w > maxWidth) {
                    maxWidth = w;
                }
            }
            int width = maxWidth + bubbleText.getPaddingStart() + bubbleText.getPaddingEnd();
            View anchor = signInBean.isSignedIn() ? signInDaysSmallList : signInDaysList;
            Paint.FontMetricsInt metricsInt = bubbleText.getPaint().getFontMetricsInt();
            int height = (metricsInt.bottom - metricsInt.top) * line + bubbleText.getPaddingTop()
                    + bubbleText.getPaddingBottom();
            // If x and y are measured from the anchor's top-left, the bubble is centred on x and
            // its bottom sits at y. With an anchor 300 high, y of 120 and a bubble 60 high, offY
            // is 240. The drop-down moves up from the anchor's bottom to a top of 60, so the
            // bubble ends at 120.
            int offX = x - width / 2;
            int offY = anchor.getHeight() - y + height;
            if(AppUrls.isRtl()) {
                // In right-to-left layouts the offset is shifted left by the anchor width.
                offX = offX - anchor.getWidth();
            }
            bubblePopup.showAsDropDown(anchor, offX, -offY);
        }
    }

    @Override
    public void onAwardClick(int step, int times, int day) {
        boolean tryOpenAward = false;
        boolean needMoreChance = false;
        // day acts as a status code. 0 means enough free chances, so the card is opened. 1 means
        // no free chance: the card opens if the invite condition is met, and otherwise the share
        // dialog is offered. 2 means the flip limit was reached and only a toast is shown. Any
        // other value does nothing.
        switch (day) {
        case 0:
            //免费机会够了
            tryOpenAward = true;
            break;
        case 1:
            //免费机会不够
            //检查是否满足邀请好友的条件
            tryOpenAward = signInBean != null && signInBean.isInviteEnough();
            needMoreChance = !tryOpenAward;
            break;
        case 2:
            //翻转次数过多
            tryOpenAward = false;
            needMoreChance = false;
            AppToast.makeText(context, R.string.sign_in_turn_card_times_over, Toast.LENGTH_SHORT).show();
            break;
        }
        if(tryOpenAward) {
            presenter.openAwardAt(step, times);

        } else if(needMoreChance) {
            showShareDialog();
        }
    }

    @Override
    public void showAwardAt(SignInAward award, int step, int times) {
        turnCardView.setVisibility(View.VISIBLE);
        // A step of 0 is passed to the flip view as already rewarded. The flip starts right away
        // and ends in onFlipFinished.
        boolean hasRewarded = step == 0;
        turnCardView.setAward(award, hasRewarded);
        turnCardView.startAnimation();
    }
}
