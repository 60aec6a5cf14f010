/*
 * Shows a centered dialog that offers to take control of a room screen by sending gifts, using
 * either a two-party layout or a single layout chosen by setScreenInfo. The view tree is inflated
 * in the constructor so that setScreenInfo can fill it before show runs. show then sets margins
 * and background depending on whether roomId is the current room, and sizes the window to the
 * measured content. A tap on a control button checks that a target user is set and that the shared
 * gift's resources are present, then closes this dialog and opens a reused TipDialog whose confirm
 * listener receives that user.
 */
package com.quavovo.hsing.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ClickableLinkMovement;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.GiftResLoader;
import com.quavovo.hsing.utils.ResourceManager;
import com.quavovo.hsing.utils.RoomDataManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image.loader.ImageDisplayHelper;
import com.quavovo.hsing.views.ControlScreenView;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.AppToast;

import java.util.Locale;

/**
 * Gift data is read from the static ControlScreenView.sharedGift in setScreenInfo, onClick and
 * showConfirmDialog, so that object must hold this screen's gift before those run.
 */
public class ControlScreenDialog extends DefaultCountdownDialog implements View.OnClickListener {
    /**
     * Kept to build the TipDialog, to start the rules page, and as the value returned by
     * startCountdown.
     */
    private Context context;
    private View rootView;

    private RoundImageView1 portrait1;
    private RoundImageView1 portrait2;
    private TextView name1;
    private TextView name2;
    private ImageView giftIcon1;
    private TextView giftText1;
    private ImageView giftIcon2;
    private TextView giftText2;
    private TextView watchButton;
    private TextView controlButton;

    /**
     * popupRoot and popupContent make up the two-party layout and popupLayout the single one;
     * setScreenInfo shows one group and hides the other.
     */
    private RelativeLayout popupLayout;
    private RelativeLayout popupRoot;
    private LinearLayout popupContent;
    private TextView controlButton2;
    private ImageView giftIcon3;
    private TextView giftText3;
    private TextView giftSendButton;
    private TextView giftSendButton2;
    private TextView giftSendButton3;

    private TextView ruleText1;
    private TextView ruleText2;
    private LinearLayout giftLayout, infoLayout;

    /**
     * Compared with the current room's rid in show to pick the layout, and sent with the watch
     * event.
     */
    private int roomId;
    int giftCount;
    /**
     * May be null; the control buttons then show a failure toast instead of the confirm dialog.
     */
    private KRoomUserInfo userInfo;
    /**
     * Created on first use in showConfirmDialog and reused after that.
     */
    private TipDialog confirmDialog;

    public ControlScreenDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Inflated here rather than in onCreate, so the lookups below and setScreenInfo work
        // before the dialog is first shown; onCreate only attaches it to the window.
        rootView = View.inflate(context, R.layout.dialog_control_screen, null);
        portrait1 = findChild(R.id.control_screen_portrait1);
        portrait2 = findChild(R.id.control_screen_portrait2);
        name1 = findChild(R.id.control_screen_name1);
        name2 = findChild(R.id.control_screen_name2);
        giftIcon1 = findChild(R.id.control_screen_gift_iv1);
        giftText1 = findChild(R.id.control_screen_gift_tv1);
        giftIcon2 = findChild(R.id.control_screen_gift_iv2);
        giftText2 = findChild(R.id.control_screen_gift_tv2);
        watchButton = findChild(R.id.control_screen_watch);
        watchButton.setText(StringResolver.getInstance().getString(R.string.watch));
        controlButton = findChild(R.id.control_screen_control);
        controlButton.setText(StringResolver.getInstance().getString(R.string.control_screen_control));

        popupLayout = findChild(R.id.control_screen_popup);
        // The popup panels get this listener too, but their ids match no case in onClick, so a tap
        // on them only records the analytics click.
        popupLayout.setOnClickListener(this);
        popupRoot = findChild(R.id.rl_screen_popuping);
        popupRoot.setOnClickListener(this);
        popupContent = findChild(R.id.ll_screen_popuping);
        popupContent.setOnClickListener(this);
        controlButton2 = findChild(R.id.control_screen_control2);
        controlButton2.setText(StringResolver.getInstance().getString(R.string.control_screen_control));
        giftIcon3 = findChild(R.id.control_screen_gift_iv3);
        giftText3 = findChild(R.id.control_screen_gift_tv3);

        giftSendButton = findChild(R.id.control_screen_gift_send);
        giftSendButton2 = findChild(R.id.control_screen_gift_send2);
        giftSendButton3 = findChild(R.id.control_screen_gift_send3);

        ruleText1 = findChild(R.id.control_screen_rule1);
        ruleText2 = findChild(R.id.control_screen_rule2);
        giftLayout = (LinearLayout)findChild(R.id.control_screen_gift_ll);
        infoLayout = (LinearLayout)findChild(R.id.control_screen_info);
        watchButton.setOnClickListener(this);
        controlButton.setOnClickListener(this);
        controlButton2.setOnClickListener(this);

        // Each rule line gets its own span instance: gray for the first line and gold for the
        // second.
        ruleText1.setText(buildRuleText(new BlueGrayRuleSpan(context)));
        ruleText1.setMovementMethod(ClickableLinkMovement.getInstance());
        ruleText2.setText(buildRuleText(new BlueGoldRuleSpan(context)));
        ruleText2.setMovementMethod(ClickableLinkMovement.getInstance());
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findChild(int id) {
        return (T) rootView.findViewById(id);
    }


    /**
     * Returns the constructor's context cast to Activity, so it throws ClassCastException if the
     * dialog was built with a non-Activity context.
     */
    public Activity startCountdown() {
        return (Activity) context;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.control_screen_watch: {
                dismiss();
                Bundle bundle = new Bundle();
                bundle.putInt("extra_kroom_id", roomId);
                // Dismisses first, then posts event 6601 with the room id stored as extraA in a
                // Bundle under extra_kroom_id.
                EventBus.BusEvent event = new EventBus.BusEvent(6601);
                event.extraA = bundle;
                EventBus.getDefault().post(event);
                break;
            }
            case R.id.control_screen_control:
            case R.id.control_screen_control2: {
                // The toast text depends on whether the current room is a radio room, but both
                // branches stop on a null userInfo before any gift check.
                if (RoomDataManager.getInstance().getRoom().isRadio()) {
                    if (userInfo == null) {
                        AppToast.showTextRes(HSingApplication.getInstance(), R.string.radio_control_fail);
                        // Each early return records the analytics click itself, because the
                        // tracking call at the end of the method is skipped.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                } else {
                    if (userInfo == null) {
                        AppToast.showTextRes(HSingApplication.getInstance(), R.string.k_control_fail);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                // loading becomes true when a gift resource is still missing: either resource_url
                // is set and GiftResLoader lacks resource_idx, or resource_new is set,
                // ResourceManager lacks mId and flag is not 1. The second test only runs when the
                // first did not already set loading.
                boolean loading = false;
                if (!TextUtils.isEmpty(ControlScreenView.sharedGift.resource_url) && !GiftResLoader.getInstance().hasResource(ControlScreenView.sharedGift.resource_idx)) {
                    loading = true;
                }
                if (!loading && !TextUtils.isEmpty(ControlScreenView.sharedGift.resource_new) && !ResourceManager.getInstance().hasResource(ControlScreenView.sharedGift.mId) && ControlScreenView.sharedGift.flag != 1) {
                    loading = true;
                }
                if (loading) {
                    AppToast.showTextRes(HSingApplication.getInstance(), R.string.resources_loading);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                showConfirmDialog(userInfo);
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Attaches the view inflated in the constructor; the fixed 355dp height set here is
        // replaced in show after measuring.
        window.setContentView(rootView);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DimenUtil.dp(268.67f);
        params.height = DimenUtil.dp(355f);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        // Clearing FLAG_ALT_FOCUSABLE_IM stops the window's input-method behavior from being
        // inverted relative to its focusability.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void show() {
        // For the room already open, the watch button is hidden and the gift and info blocks sit
        // lower (23.3dp and 76dp instead of 13.3dp and 62dp) on the zl_bottom_three background.
        // Any other room gets the watch button and zl_bottom_two.
        if (roomId == RoomDataManager.getInstance().getRoom().getRid()) {
            watchButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams giftParams = (RelativeLayout.LayoutParams) giftLayout.getLayoutParams();
            giftParams.topMargin = DimenUtil.dp(23.3f);
            RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
            infoParams.topMargin = DimenUtil.dp(76f);
            popupRoot.setBackgroundResource(R.drawable.zl_bottom_three);
        } else {
            watchButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams giftParams = (RelativeLayout.LayoutParams) giftLayout.getLayoutParams();
            giftParams.topMargin = DimenUtil.dp(13.3f);
            RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
            infoParams.topMargin = DimenUtil.dp(62f);
            popupRoot.setBackgroundResource(R.drawable.zl_bottom_two);
        }
        // On first display super.show runs onCreate, which sets the fixed size and 0.6 dim; the
        // lines below run after it so the measured height and 0.7 dim take effect instead.
        super.show();
        // Fit the window height to the measured content
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // With UNSPECIFIED specs the root measures at its natural size, so the height reflects the
        // layout group and margins chosen above.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rootView.measure(width, height);
        lp.height = rootView.getMeasuredHeight();
        this.getWindow().setAttributes(lp);
        this.getWindow().setDimAmount(0.7f);
    }

    /**
     * Appends the control_screen_rule2 hint to the rule sentence and marks only the hint as
     * clickable. The radio wording is used when a room exists and is radio. For example, a
     * 13-character rule plus an 11-character hint gives a span from 13 to 24, because indexOf
     * finds the first occurrence of the hint.
     */
    private SpannableString buildRuleText(ClickableSpan clickableSpan) {
        String hintText = StringResolver.getInstance().getString(R.string.control_screen_rule2);
        int id = R.string.control_screen_rule1;
        KRoom room = RoomDataManager.getInstance().getRoom();
        if (room != null) {
            if (room.isRadio()) {
                id = R.string.control_screen_rule1_talk;
            }
        }
        String ruleText = StringResolver.getInstance().getString(id) + hintText;
        SpannableString spannableString = new SpannableString(ruleText);
        int start = spannableString.toString().indexOf(hintText);
        spannableString.setSpan(clickableSpan, start, start + hintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Two names select the two-party layout. If either name is null, the single layout is shown
     * instead, with the icon taken from ControlScreenView.sharedGift. giftCount and userInfo are
     * kept for the confirm dialog.
     */
    public void setScreenInfo(int roomId, String name1, String name2, int des1gift, int giftId, String url1, String url2, String giftUrl, int giftCount, String giftName, KRoomUserInfo userInfo) {
        this.roomId = roomId;
        this.giftCount = giftCount;
        this.userInfo = userInfo;
        if (name1 != null && name2 != null) {
            popupRoot.setVisibility(View.VISIBLE);
            popupContent.setVisibility(View.VISIBLE);
            popupLayout.setVisibility(View.GONE);
            ImageDisplayHelper.getInstance().displayUrl(this.portrait1, url1, ImageOptions.loginAvatarOptions);
            ImageDisplayHelper.getInstance().displayUrl(this.portrait2, url2, ImageOptions.loginAvatarOptions);
            this.name1.setText(name1);
            this.name2.setText(name2);
            ImageDisplayHelper.getInstance().displayUrl(this.giftIcon1, giftUrl);
            // The first count shows des1gift and the second this.giftCount, both formatted with
            // the x_d pattern in Locale.US.
            this.giftText1.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.x_d), des1gift));
            ImageDisplayHelper.getInstance().displayUrl(this.giftIcon2, giftUrl);
            this.giftText2.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.x_d), this.giftCount));
            this.giftSendButton.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.send2_s), giftName));
            // With no userInfo the give button text is built from an empty name instead of
            // failing.
            String userNameStr = "";
            if (this.userInfo != null) {
                userNameStr = this.userInfo.getName();
            }
            this.giftSendButton2.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.give2_s), userNameStr));

        } else {
            popupLayout.setVisibility(View.VISIBLE);
            popupRoot.setVisibility(View.GONE);
            popupContent.setVisibility(View.GONE);
            // The single layout takes its icon from sharedGift.mImage with a gift placeholder and
            // ignores giftUrl.
            ImageDisplayHelper.getInstance().displayUrl(this.giftIcon3, ControlScreenView.sharedGift.mImage, ImageOptions.giftPlaceholderOptions);
            this.giftText3.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.x_d), this.giftCount));
            String userNameStr = "";
            if (this.userInfo != null) {
                userNameStr = this.userInfo.getName();
            }
            this.giftSendButton3.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.give2_s), userNameStr));
        }
    }

    /**
     * Closes this dialog, then shows the confirmation. The cancel listener is attached once when
     * the TipDialog is built, but the confirm listener is set on every call so it carries the
     * current userInfo. userInfo must be non-null, which onClick checks before calling.
     */
    private void showConfirmDialog(KRoomUserInfo userInfo) {
        dismiss();
        if (confirmDialog == null) {
            confirmDialog = new TipDialog(context);
            confirmDialog.setGravity(Gravity.CENTER);
            confirmDialog.setCancelButton(StringResolver.getInstance().getString(R.string.cancel), new DialogCancelListener(this));
        }
        String cost;
        // The cost is giftCount times the unit price, followed by the currency text. For example,
        // 3 gifts at price 10 give "30". Any currency other than 1 (coins) gets the beans text.
        if (ControlScreenView.sharedGift.currency == 1) {
            cost = giftCount * ControlScreenView.sharedGift.mPrice + StringResolver.getInstance().getString(R.string.coins_you_have);
        } else {
            cost = giftCount * ControlScreenView.sharedGift.mPrice + StringResolver.getInstance().getString(R.string.beans_you_have);
        }
        // The sure_control pattern receives the cost, the gift name, giftCount and the user's
        // name, in that order.
        confirmDialog.setMessage(String.format(Locale.US, StringResolver.getInstance().getString(R.string.sure_control), cost, ControlScreenView.sharedGift.mName, giftCount, userInfo.getName()));
        confirmDialog.setConfirmButton(StringResolver.getInstance().getString(R.string.confirm), new UserActionListener(this, userInfo));
        confirmDialog.show();
    }

    private void openRuleWebPage() {
        KRoom room = RoomDataManager.getInstance().getRoom();
        // Radio rooms open radioScreenSecUrl and other rooms open radioScreenUrl; getRoom is
        // dereferenced, so a room must be set.
        String abpageUrl = room.isRadio() ? AppUrls.radioScreenSecUrl : AppUrls.radioScreenUrl;
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", abpageUrl);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the rules page with a blue_gray underlined link; it is an inner class so onClick can
     * reach openRuleWebPage of the enclosing dialog.
     */
    public class BlueGrayRuleSpan extends ClickableSpan {
        private Context context;

        public BlueGrayRuleSpan(Context context) {
            this.context = context;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            openRuleWebPage();
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Color and underline are applied after the default draw state, so they override the
            // default link styling.
            ds.setColor(context.getResources().getColor(R.color.blue_gray));
            ds.setUnderlineText(true);
        }
    }


    /**
     * Same behavior as BlueGrayRuleSpan, but the link is drawn in gold_yellow; used on the second
     * rule line.
     */
    public class BlueGoldRuleSpan extends ClickableSpan {
        private Context context;

        public BlueGoldRuleSpan(Context context) {
            this.context = context;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            openRuleWebPage();
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.gold_yellow));
            ds.setUnderlineText(true);
        }
    }
}
