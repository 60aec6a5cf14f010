/*
 * Builds the settings screen. initViews labels each row, fills in the language name and cache
 * size, and routes row clicks to onClick. onClick opens another activity, opens a language dialog,
 * or shows one of two confirmation dialogs that are built on first use and kept in fields. The one
 * switch toggles bit 16 in MsgButtonManager and shows the DialogHelper dialog. bindFooter closes
 * that dialog when EventBus code 208 or 4102 arrives, and on 208 it also toasts the result and
 * refreshes the cache size. onCreate subscribes after initViews has run, and onDestroy
 * unsubscribes before tearing down the dialogs.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.LanguageDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.LanguageUtils;
import com.quavovo.hsing.utils.MsgButtonManager;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.WorksCache;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.TipDialog;

/**
 * Listens for row clicks, for switch changes and for bus events, so each callback must tell its
 * sources apart by view id, by the tag on the switch, or by event code.
 */
public class SettingActivity extends BasicActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EventBus.Subscriber {
    /**
     * Set from WorksCache in initViews and again after event 208; a null size from getCacheSize
     * leaves the text unchanged.
     */
    private TextView cacheSizeText;
    /**
     * Kept in a field so the language dialog's dismiss listener can show the newly chosen
     * language.
     */
    private TextView selectLangText;
    /**
     * Built on first request and reused while the screen lives; canFinish sets it back to null.
     */
    private TipDialog clearCacheDialog;
    private TipDialog exitDialog;

    /**
     * Called from onDestroy: it dismisses both dialogs, but it clears only the clear-cache
     * reference here, and unregisterLogoutReceiver clears the other one.
     */
    public void canFinish() {
        dismissExitDialog();
        if (clearCacheDialog != null) {
            clearCacheDialog.dismiss();
        }
        clearCacheDialog = null;
    }

    /**
     * Runs after canFinish in onDestroy; dismissing the exit dialog a second time is harmless
     * because dismissExitDialog checks only for null.
     */
    public void unregisterLogoutReceiver() {
        dismissExitDialog();
        exitDialog = null;
    }

    /**
     * Builds the dialog only once, and shows it only when it is not already visible, so repeated
     * taps on the row never stack dialogs.
     */
    public void showClearCacheDialog() {
        if (clearCacheDialog == null) {
            clearCacheDialog = createClearCacheDialog(this);
        }

        if (!clearCacheDialog.isShowing()) {
            clearCacheDialog.show();
        }
    }

    public void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = createExitDialog(this);
        }

        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * Stores the new dialog in exitDialog and also returns it. No is wired to
     * SettingCancelCallback and Yes to SettingLogoutCallback, and both get this activity.
     */
    private TipDialog createExitDialog(Context context) {
        this.exitDialog = new TipDialog(this);
        this.exitDialog.setGravity(Gravity.CENTER);
        this.exitDialog.setMessage(ResourceHelper.getInstance().getString(R.string.is_confirm_exit));
        this.exitDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.no), new SettingCancelCallback(this));
        this.exitDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.yes), new SettingLogoutCallback(this));
        return this.exitDialog;
    }

    /**
     * Built the same way as the exit dialog, but Yes goes to SettingClearCacheCallback; the
     * clear-cache result comes back later as event 208.
     */
    private TipDialog createClearCacheDialog(Context context) {
        this.clearCacheDialog = new TipDialog(this);
        this.clearCacheDialog.setGravity(Gravity.CENTER);
        this.clearCacheDialog.setMessage(ResourceHelper.getInstance().getString(R.string.is_confirm_clear_works_cache));
        this.clearCacheDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.no), new SettingCancelListener(this));
        this.clearCacheDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.yes), new SettingClearCacheCallback(this));
        return this.clearCacheDialog;
    }

    /**
     * Does nothing if the dialog was never built; the field is kept, so showExitDialog can show
     * the same instance again.
     */
    public void dismissExitDialog() {
        if (this.exitDialog != null) {
            this.exitDialog.dismiss();
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_help_center)).setText(ResourceHelper.getInstance().getString(R.string.help_center));
        ((TextView) findViewById(R.id.tv_black_list)).setText(ResourceHelper.getInstance().getString(R.string.black_list));
        ((TextView) findViewById(R.id.tv_clear_works_cache)).setText(ResourceHelper.getInstance().getString(R.string.clear_works_cache));
        ((TextView) findViewById(R.id.activity_setting_exit_tv)).setText(ResourceHelper.getInstance().getString(R.string.exit_curr_account));
        ((TextView) findViewById(R.id.tv_feedback)).setText(ResourceHelper.getInstance().getString(R.string.feedback));
        ((TextView) findViewById(R.id.tv_msg_notify)).setText(ResourceHelper.getInstance().getString(R.string.msg_notify));
        ((TextView) findViewById(R.id.tv_account_binding)).setText(ResourceHelper.getInstance().getString(R.string.account_binding));
        ((TextView) findViewById(R.id.tv_about_hsing)).setText(ResourceHelper.getInstance().getString(R.string.about_hsing2));
        ((TextView) findViewById(R.id.tv_tips_show_k_room)).setText(HSingApplication.getAppString(R.string.show_kroom_tip));
        ((TextView) findViewById(R.id.tv_select_lang)).setText(ResourceHelper.getInstance().getString(R.string.select_lang));
        ((TextView) findViewById(R.id.tv_select_lang_tip)).setText(ResourceHelper.getInstance().getString(R.string.select_lang_tip));
        // Starts with LanguageUtils' current name; onClick refreshes it when the language dialog
        // closes.
        this.selectLangText = (TextView) findViewById(R.id.activity_setting_select_lang_tv);
        this.selectLangText.setText(LanguageUtils.getLanguageName());

        View selectLangView = findViewById(R.id.select_lang_layout);

        // The language row gets its click listener only for the "india" app name; for any other
        // name it keeps the layout's own visibility and is never wired.
        if (AppUrls.appName.equals("india")) {
            selectLangView.setVisibility(View.VISIBLE);
            selectLangView.setOnClickListener(this);
        }

        // The switch starts checked when bit 16 is off. The layout id becomes the switch's tag,
        // which is how onCheckedChanged recognises it.
        addSwitchItem((LinearLayout) findViewById(R.id.activity_setting_show_kroom_layout), R.string.show_kroom, MsgButtonManager.getInstance().isFlagOff(16));
        findViewById(R.id.activity_setting_msg_notify_layout).setOnClickListener(this);
        findViewById(R.id.activity_setting_account_binding_layout).setOnClickListener(this);
        findViewById(R.id.activity_setting_about_layout).setOnClickListener(this);
        findViewById(R.id.activity_setting_feedback_layout).setOnClickListener(this);

        View helpLayout = findViewById(R.id.activity_setting_help_layout);
        helpLayout.setOnClickListener(this);
        // The help row is wired for every app name but hidden for "gosing".
        if (AppUrls.appName.equals("gosing")) {
            helpLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.activity_setting_clear_cache_layout).setOnClickListener(this);
        findViewById(R.id.activity_setting_exit_tv).setOnClickListener(this);
        findViewById(R.id.activity_setting_black_layout).setOnClickListener(this);
        this.cacheSizeText = (TextView) findViewById(R.id.activity_setting_cache_size_tv);
        String currentCacheSize = WorksCache.getInstance().getCacheSize();
        // A null size keeps whatever text the layout defines.
        if (currentCacheSize != null) {
            this.cacheSizeText.setText(currentCacheSize);
        }
    }

    /**
     * Sets the title, the checked state and the matching background before attaching the listener,
     * so the initial setChecked cannot reach onCheckedChanged. The layout id is stored as a boxed
     * Integer tag.
     */
    private void addSwitchItem(LinearLayout layout, int title, boolean state) {
        layout.setOnClickListener(this);
        ((TextView) layout.findViewById(R.id.include_setting_switch_tv)).setText(ResourceHelper.getInstance().getString(title));
        SwitchButton btn = (SwitchButton) layout.findViewById(R.id.include_setting_switch_btn);
        btn.setChecked(state);
        if (state) {
            btn.setBackDrawableRes(R.drawable.auto_apply_bg_selected);
        }else{
            btn.setBackDrawableRes(R.drawable.auto_apply_bg_unselected);
        }

        btn.setOnCheckedChangeListener(this);
        btn.setTag(layout.getId());
    }

    @SensorsDataInstrumented
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unboxes the tag set in addSwitchItem. Only the k-room switch is handled here, and the
        // dialog shown stays up until bindFooter calls dismissCurrent on code 208 or 4102.
        if (((Integer) buttonView.getTag()) == R.id.activity_setting_show_kroom_layout) {
            DialogHelper.showDefault(this);
            // 0 turns the flag on, 1 turns it off
            MsgButtonManager.getInstance().setMsgButton(isChecked ? 0 : 1, 16);

            // Keeps the background in step with the new state, using the same two drawables as
            // addSwitchItem.
            if (isChecked) {
                ((SwitchButton)buttonView).setBackDrawableRes(R.drawable.auto_apply_bg_selected);
            }else{
                ((SwitchButton)buttonView).setBackDrawableRes(R.drawable.auto_apply_bg_unselected);
            }
        }

        // Tracking runs for every switch change, whether or not the tag matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Each row id maps to one action. An id with no case, such as the k-room row that
        // addSwitchItem made clickable, only reaches the tracking call below.
        switch (v.getId()) {
            case R.id.activity_setting_msg_notify_layout:
                ActivityLauncher.startActivity(this, new Intent(this, SettingMsgActivity.class));
                break;
            case R.id.select_lang_layout:
                LanguageDialog languageDialog=new LanguageDialog(this);
                languageDialog.show();
                // Attached after show, so the label rereads LanguageUtils whenever the dialog
                // closes, whichever way it closes.
                languageDialog.setOnDismissListener(dialog -> {
                    selectLangText.setText(LanguageUtils.getLanguageName());
                });

                break;
            case R.id.activity_setting_account_binding_layout:
                ActivityLauncher.startActivity(this, new Intent(this, AccountBindingActivity.class));
                break;
            case R.id.activity_setting_about_layout:
                ActivityLauncher.startActivity(this, new Intent(this, AboutEncoreActivity.class));
                break;
            case R.id.activity_setting_feedback_layout:
                ActivityLauncher.startActivity(this, new Intent(this, FeedbackIdeaActivity.class));
                break;
            case R.id.activity_setting_help_layout:

                Intent intent=new Intent(this, BaseWebViewActivity.class);

                // The support page address is passed under the "base_webview_url" extra.
                intent.putExtra("base_webview_url",AppUrls.supportUrl);

                ActivityLauncher.startActivity(this, intent);
                break;
            case R.id.activity_setting_clear_cache_layout:
                showClearCacheDialog();
                break;
            case R.id.activity_setting_exit_tv:
                showExitDialog();
                break;
            case R.id.activity_setting_black_layout:
                ActivityLauncher.startActivity(this, new Intent(this, BlackListActivity.class));
                break;
        }
        // Analytics tracking runs for every click, including ids that have no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Sets the toolbar's back button and title; retryListener is inherited from the base
        // activity.
        ToolbarHelper.showBackTitle(getToolbar(), this, ResourceHelper.getInstance().getString(R.string.setting), this.retryListener);
        initViews();

        // Subscribes after initViews, so cacheSizeText already exists when bindFooter handles 208.
        // Only 208 and 4102 have cases in bindFooter.
        EventBus.getDefault().subscribe(this, new int[]{
                208,
                6733,
                4102
        });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes first, so no bus event reaches bindFooter while the dialogs are being
        // released.
        EventBus.getDefault().unsubscribe(this);
        canFinish();
        unregisterLogoutReceiver();
        DialogHelper.dismissCurrent();
        super.onDestroy();
    }

    @Override
    public void bindFooter(EventBus.BusEvent preferMsg) {
        // Drops events once the activity is finishing, so no toast or view update runs during
        // teardown.
        if (isFinishing()) {
            return;
        }

        switch (preferMsg.code) {
            case 208:
                DialogHelper.dismissCurrent();
                // showToast serves as the success flag: true toasts cache_cleared, and false
                // toasts clear_fail.
                if (preferMsg.showToast) {
                    AppToast.showText(getApplicationContext(), ResourceHelper.getInstance().getString(R.string.cache_cleared));
                } else {
                    AppToast.showText(getApplicationContext(), ResourceHelper.getInstance().getString(R.string.clear_fail));
                }
                // Reads the size again after the clear; if it comes back null, the old text stays.
                String size = WorksCache.getInstance().getCacheSize();
                if (size != null) {
                    this.cacheSizeText.setText(size);
                    return;
                }
                return;
            case 4102:
                DialogHelper.dismissCurrent();
                return;
            default:
                return;
        }
    }
}
