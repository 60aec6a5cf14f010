/*
 * Shows whether the user has linked a Facebook account and a phone number, and starts either link.
 * onResume reads the stored bindings from UserPrefs and sets each row's text and button state. A
 * Facebook click runs FacebookLoginHelper. Its onSuccess opens a progress dialog and calls
 * FacebookUtils.bindFbAsync, and the outcome comes back as bus event 704 in bindFooter. The phone
 * click launches SMS login, and onActivityResult passes a request-code-99 result on to
 * BindPhoneActivity2. Every other request code goes to the Facebook helper.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.FacebookLoginHelper;
import com.quavovo.hsing.utils.FacebookUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.SmsLoginLauncher;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;

public class AccountBindingActivity extends BasicActivity implements View.OnClickListener, FacebookLoginHelper.LoginCallback, EventBus.Subscriber {
    private TextView facebookTv;
    private TextView mobileTv;
    private Button facebookBtn;
    private Button mobileBtn;
    /**
     * Created on the first Facebook click and reused for later clicks, so one helper keeps the
     * callback registration.
     */
    private FacebookLoginHelper facebookLogin;
    /**
     * The user ID from the latest successful Facebook login; bindFooter shows it in the Facebook
     * row once event 704 reports success.
     */
    private String facebookId;
    private boolean destroyed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_binding);
        // Only code 704, the Facebook bind result, is delivered to bindFooter; the subscription is
        // dropped in onDestroy.
        EventBus.getDefault().subscribe(this, new int[]{704});
        ToolbarHelper.showBackTitleRes(getToolbar(),this, R.string.account_binding, retryListener);
        initViews();
    }

    /**
     * Sets the unbound texts; onResume overwrites them every time the screen becomes visible, so a
     * binding made on another screen shows up on return.
     */
    private void initViews(){
        ((TextView)findViewById(R.id.tv_account_binding_tip)).setText(ResourceHelper.getInstance().getString(R.string.account_binding_tip));
        facebookTv = findViewById(R.id.activity_account_binding_facebook_tv);
        facebookTv.setText(ResourceHelper.getInstance().getString(R.string.Facebook));
        mobileTv = findViewById(R.id.activity_account_binding_mobile_tv);
        mobileTv.setText(ResourceHelper.getInstance().getString(R.string.bind_phone));
        facebookBtn = findViewById(R.id.activity_account_binding_facebook_btn);
        facebookBtn.setText(ResourceHelper.getInstance().getString(R.string.bind));
        mobileBtn = findViewById(R.id.activity_account_binding_mobile_btn);
        mobileBtn.setText(ResourceHelper.getInstance().getString(R.string.bind));
        facebookBtn.setOnClickListener(this);
        mobileBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the "binding" dialog opened in onSuccess if the screen goes away before
        // event 704 arrives.
        DialogHelper.dismissCurrent();
        EventBus.getDefault().unsubscribe(this);
        destroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        String facebookName = UserPrefs.getInstance().getBindFacebookName();
        // A null name means no Facebook binding, so the row falls back to the plain label and the
        // button stays usable.
        if (facebookName != null) {
            facebookTv.setText("" + facebookName);
            facebookBtn.setEnabled(false);
            facebookBtn.setText(ResourceHelper.getInstance().getString(R.string.already_binding));
        } else {
            facebookTv.setText(ResourceHelper.getInstance().getString(R.string.Facebook));
            facebookBtn.setEnabled(true);
            facebookBtn.setText(ResourceHelper.getInstance().getString(R.string.bind));
        }
        String mobile = UserPrefs.getInstance().getBindMobile();
        // Two stored forms are handled: "zone-number" shows the part after the first dash, e.g.
        // "86-13800000000" shows "13800000000"; otherwise the number is decoded and its
        // country-code prefix is stripped.
        if (!TextUtils.isEmpty(mobile)) {
            if (mobile.contains("-")) {
                String phones[] = mobile.split("-");
                mobileTv.setText(phones[1]);
            } else {
                mobile = normalizePhone(mobile);
                showPhoneNumber(mobile);
            }
            mobileBtn.setEnabled(false);
            mobileBtn.setText(ResourceHelper.getInstance().getString(R.string.already_binding));
        } else {
            mobileBtn.setEnabled(true);
            mobileBtn.setText(ResourceHelper.getInstance().getString(R.string.bind));
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.activity_account_binding_facebook_btn:
                // The helper is built only once, which keeps the same instance for
                // handleActivityResult in onActivityResult.
                if (facebookLogin == null) {
                    facebookLogin = new FacebookLoginHelper();
                    facebookLogin.setCallback(this);
                }
                facebookLogin.login(this);
                break;
            case R.id.activity_account_binding_mobile_btn:
                // onActivityResult treats request code 99 as an SMS login result.
                SmsLoginLauncher.startSmsLogin(AccountBindingActivity.this, 3);
                break;
        }
        // Runs for every click, including any id the switch does not match.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     *   将URL编码的开头"%2b"还原为加号
     */
    private String normalizePhone(String bindedPhone) {
        if (bindedPhone.startsWith("%2b")) {
            // replace swaps every "%2b" in the string, not just the leading one, e.g.
            // "%2b8613800000000" becomes "+8613800000000".
            return bindedPhone.replace("%2b", "+");
        } else {
            return bindedPhone;
        }
    }
    /**
     * 去掉开头的"+国家区号"后展示绑定的手机号
     */
    private void showPhoneNumber(String bindedPhone) {
        if (TextUtils.isEmpty(bindedPhone)) {
            return;
        }
        // Removes the leading "+code" only when the number starts with it, e.g. code 86 drops
        // 3 chars: "+8613800000000" becomes "13800000000".
        String code = "+" + SettingsStore.getInstance().getCountryCode();
        if (bindedPhone.startsWith(code)) {
            bindedPhone = bindedPhone.substring(code.length());
        }
        mobileTv.setText(bindedPhone);
    }

    @Override
    public void onSuccess(String userID, String userName, String accessToken) {
        // Skips the dialog and the network bind when the screen is already closing.
        if (isFinishing()) {
            return;
        }
        facebookId = userID;
        // The dialog stays open until bindFooter or onDestroy dismisses it.
        DialogHelper.showDefault(this, R.string.binding);
        // Binds using the current app session's uid and token plus the Facebook ID, token and name
        // just returned.
        FacebookUtils.bindFbAsync(HSingApplication.getInstance().getUid(), HSingApplication.getInstance().getToken(), userID, accessToken, userName);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        if (event.code == 704) {
            // The dialog is closed before any result handling, so it closes on error, success and
            // failure alike.
            DialogHelper.dismissCurrent();
            // A true return means an error was already shown, so no success or failure toast
            // follows.
            if (event.showErrorIfAny()) {
                return;
            }
            // showToast set marks success: the row shows the Facebook ID, the button locks, and
            // red dots are reset.
            if (event.showToast) {
                AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.bind_success));
                facebookTv.setText("" + facebookId);
                facebookBtn.setEnabled(false);
                facebookBtn.setText(ResourceHelper.getInstance().getString(R.string.already_binding));
                UserPrefs.getInstance().resetRedDots();
            }
            else {
                // On failure extraB carries a result code; 302 gets the already-bound message and
                // any other code gets the generic failure text.
                int code = (int) event.extraB;
                if (code == 302) {
                    AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.this_facebook_had_binded));
                }
                else {
                    AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.bind_fail));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 99 is the SMS login result; its extras are renamed to phone_num, token and code for
        // BindPhoneActivity2, and a cancelled result is ignored.
        if (requestCode == 99) {
            if (resultCode != RESULT_OK) {
                return;
            }
            String token = data.getStringExtra("result_sms_token");
            String mobile = data.getStringExtra("result_sms_mobile");
            String zoneCode = data.getStringExtra("result_sms_zone_code");
            Intent intent = new Intent();
            intent.putExtra("phone_num", mobile);
            intent.putExtra("token", token);
            intent.putExtra("code", zoneCode);
            intent.setClass(this, BindPhoneActivity2.class);
            startActivity(intent);
        } else {
            facebookLogin.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        // The callback's name is also Activity.onStart, which must reach the activity.
        super.onStart();
    }

    /**
     * Nothing to undo here, since only onSuccess opens the binding dialog.
     */
    @Override
    public void onFailed() {

    }
}
