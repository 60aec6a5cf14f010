/*
 * Lets the user choose how message notifications behave. The sound and vibrate switches write
 * straight to UserPrefs. Five message-type switches each toggle one MsgButtonManager bit (1, 2, 4,
 * 8 or 32), show loadingDialog and report a PushSwitch event. bindFooter dismisses that dialog
 * when EventBus code 4102 arrives. Turning the toast switch on also asks NotificationSettingHelper
 * to prompt when needed.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.MsgButtonManager;
import com.quavovo.hsing.utils.NotificationSettingHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.views.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Every switch on the screen shares this activity as its listener and is told apart by the layout
 * id stored in its tag.
 */
public class SettingMsgActivity extends BasicUmengReportActivity implements CompoundButton.OnCheckedChangeListener, EventBus.Subscriber {
    /**
     * Holds the sound and vibrate choices; onCheckedChanged writes to it directly, without a
     * loading dialog or bus round trip.
     */
    private UserPrefs msgSettings;
    /**
     * 点赞消息
     */
    private LinearLayout likeLayout;

    /**
     * 评论消息
     */
    private LinearLayout commentLayout;

    /**
     * 礼物消息
     */
    private LinearLayout giftLayout;

    /**
     * 家族消息
     */
    private LinearLayout clanLayout;

    /**
     * toast消息
     */
    private LinearLayout toastLayout;

    /**
     * Left empty because this screen holds no dialog in fields for it to clear; loadingDialog is
     * released in onDestroy instead.
     */
    @Override
    protected void canFinish() {
    }

    /**
     * Created in initViews, shown by each type switch, dismissed on code 4102, and set to null in
     * onDestroy.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created the first time the toast switch is turned on, then reused for later turns.
     */
    private NotificationSettingHelper notifyHelper;

    @Override
    protected void unregisterLogoutReceiver() {
    }

    private void initViews() {
        msgSettings = UserPrefs.getInstance();
        loadingDialog = new LoadingDialog(this);

        // Type 0 gives a plain title; the initial states come from UserPrefs rather than from
        // MsgButtonManager.
        addSwitchItem((LinearLayout) findViewById(R.id.activity_setting_msg_notify_sound_layout),
                R.string.msg_notify_sound, msgSettings.isRemindSound(), 0);

        addSwitchItem((LinearLayout) findViewById(R.id.activity_setting_msg_notify_vibrate_layout),
                R.string.msg_notify_vibrate, msgSettings
                        .isRemindVibrate(), 0);

        setDividerText((LinearLayout) findViewById(R.id.activity_setting_msg_notify_tip_layout),
                R.string.msg_notify_tip);

        this.likeLayout = (LinearLayout) findViewById(R.id.activity_setting_msg_type_like_layout);
        this.commentLayout = (LinearLayout) findViewById(R.id.activity_setting_msg_type_comment_layout);
        this.giftLayout = (LinearLayout) findViewById(R.id.activity_setting_msg_type_gift_layout);
        this.clanLayout = (LinearLayout) findViewById(R.id.activity_setting_msg_type_clan_layout);

        // Hides the clan row when isNotIndiaOrGosing is false; initTypeSwitches still binds that
        // row's switch, so clanLayout must not be null.
        if (!AppFlavor.isNotIndiaOrGosing()) {
            clanLayout.setVisibility(View.GONE);
        }

        this.toastLayout = (LinearLayout) findViewById(R.id.activity_setting_msg_type_toast_layout);

        // Must run after all five type layouts are looked up, because addSwitchItem reads into
        // each one.
        initTypeSwitches();

        setDividerText((LinearLayout) findViewById(R.id.activity_setting_msg_type_tip_layout),
                R.string.msg_type_tip);
    }

    /**
     * Checks on every call, not just the first, whether to show the notification prompt.
     */
    private void initNotifyHelper() {
        if (notifyHelper == null) {
            notifyHelper = new NotificationSettingHelper(this);
        }
        notifyHelper.showIfNotEnabled();
    }

    // Each message type is one bit flag in MsgButtonManager
    private void initTypeSwitches() {
        // Each switch starts checked when isFlagOff returns true for its bit. The bits 1, 2, 4, 8
        // and 32 are distinct from bit 16, which SettingActivity uses.
        addSwitchItem(likeLayout, R.string.msg_type_like, MsgButtonManager.getInstance()
                .isFlagOff(1), 0);
        addSwitchItem(commentLayout, R.string.msg_type_comment, MsgButtonManager.getInstance()
                .isFlagOff(2), 0);
        addSwitchItem(giftLayout, R.string.msg_type_gift, MsgButtonManager.getInstance()
                .isFlagOff(4), 0);
        addSwitchItem(clanLayout, R.string.msg_type_clan, MsgButtonManager.getInstance()
                .isFlagOff(8), 0);
        // Only the toast row passes type 1, which gives it the styled title.
        addSwitchItem(toastLayout, R.string.msg_type_toast, MsgButtonManager.getInstance()
                .isFlagOff(32), 1);
    }

    private void addSwitchItem(LinearLayout layout, int res, boolean state, int type) {
        TextView tv = (TextView) layout.findViewById(R.id.include_setting_switch_tv);
        String title = ResourceHelper.getInstance().getString(res);
        // Type 1 expects a title containing "(", since indexOf supplies the start of both spans.
        if (type == 1) {
            // Shrink and grey out the part of the title from "(" on
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.75F);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color
                    .color_999999));

            SpannableStringBuilder builder = new SpannableStringBuilder(title);

            // Example: for a title like "Alerts (beta)", index is 7, so only "(beta)" is shrunk to
            // 75% and coloured 999999.
            int index = title.indexOf("(");
            builder.setSpan(sizeSpan, index, title.length(), Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(colorSpan, index, title.length(), Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);

            tv.setText(builder);
        } else {
            tv.setText(title);
        }


        SwitchButton btn = (SwitchButton) layout
                .findViewById(R.id.include_setting_switch_btn);
        btn.setChecked(state);
        if (state) {
            btn.setBackDrawableRes(R.drawable.auto_apply_bg_selected);
        }else{
            btn.setBackDrawableRes(R.drawable.auto_apply_bg_unselected);
        }

        // Attached after setChecked, so the initial state is not reported back as a change or sent
        // to the server.
        btn.setOnCheckedChangeListener(this);
        btn.setTag(layout.getId());
    }

    /**
     * Reports one PushSwitch event through ReportUtil, with the style label and whether the push
     * was closed.
     */
    private void trackPushSwitch(String style, boolean isAppClose) {
        Map<String, Object> params = new HashMap<>();
        params.put("push_style", style);
        params.put("is_appclose", isAppClose);
        ReportUtil.trackEvent("PushSwitch", params);
    }

    @SensorsDataInstrumented
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unboxes the tag set in addSwitchItem; the case labels are the row layout ids.
        switch ((Integer) buttonView.getTag()) {
            case R.id.activity_setting_msg_notify_sound_layout:
                msgSettings.setRemindSound(isChecked);
                break;
            case R.id.activity_setting_msg_notify_vibrate_layout:
                msgSettings.setRemindVibrate(isChecked);
                break;
            case R.id.activity_setting_msg_type_like_layout:
                loadingDialog.show();
                MsgButtonManager.getInstance().setMsgButton(isChecked ? 0 : 1, 1);
                // is_appclose is true when the switch was turned off.
                trackPushSwitch("赞通知", !isChecked);
                break;
            case R.id.activity_setting_msg_type_comment_layout:
                loadingDialog.show();
                MsgButtonManager.getInstance().setMsgButton(isChecked ? 0 : 1, 2);
                trackPushSwitch("评论通知", !isChecked);
                break;
            case R.id.activity_setting_msg_type_gift_layout:
                loadingDialog.show();
                MsgButtonManager.getInstance().setMsgButton(isChecked ? 0 : 1, 4);
                trackPushSwitch("礼物通知", !isChecked);
                break;
            case R.id.activity_setting_msg_type_clan_layout:
                loadingDialog.show();
                MsgButtonManager.getInstance().setMsgButton(isChecked ? 0 : 1, 8);
                trackPushSwitch("家族通知", !isChecked);
                break;
            case R.id.activity_setting_msg_type_toast_layout:
                loadingDialog.show();
                int msgFlag = isChecked ? 0 : 1;

                // The notification check runs only when the switch is turned on, and before the
                // change is sent.
                if (msgFlag == 0) {
                    initNotifyHelper();
                }
                MsgButtonManager.getInstance().setMsgButton(msgFlag, 32);
                trackPushSwitch("强化通知", !isChecked);
                break;
        }

        // The background update runs for every switch, including sound and vibrate.
        if (isChecked) {
            ((SwitchButton)buttonView).setBackDrawableRes(R.drawable.auto_apply_bg_selected);
        }else{
            ((SwitchButton)buttonView).setBackDrawableRes(R.drawable.auto_apply_bg_unselected);
        }

        // Tracking runs after every change, whatever the tag.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_msg);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.msg_notify, this
                .retryListener);
        // Only code 4102 is subscribed, which matches the single case bindFooter handles.
        EventBus.getDefault().subscribe(this, new int[]{
                4102
        });
        initViews();
    }

    @Override
    protected void onDestroy() {
        // After unsubscribing, the dialog is dismissed and released so no window outlives the
        // activity.
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Divider rows keep their text hidden by default; this sets the text and makes it visible.
     */
    private void setDividerText(LinearLayout msgNotifyTipLayout, int descriptionId) {
        TextView tv = (TextView) msgNotifyTipLayout.findViewById(R.id.divider_tv);
        tv.setText(ResourceHelper.getInstance().getString(descriptionId));
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindFooter(EventBus.BusEvent preferMsg) {
        // Any 4102 event closes the loading dialog, whichever switch opened it.
        if (4102 == preferMsg.code) {
            loadingDialog.dismiss();
        }
    }
}
