/*
 * Runs a two-step phone login screen. In the first step the user picks a country code and enters a
 * number, and doLogin sends "+code-number" to AccountPhoneApi.checkPhone. Bus event 803 then
 * either opens the password step (status 200) or shows a register dialog. In the password step
 * SessionUtils.login is called; its answer arrives in onLoginResult and is posted to LoginHandler,
 * which calls onLoginSuccess or handleLoginError on the main thread. The fields countryCode,
 * phoneNum, usePhoneFromIntent, showNextStep and pendingAction are shared by these paths and
 * decide what gets sent and where results lead. onCreate has to read the intent and restore the
 * account before initViews, because the views are built from those fields.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.facebook.FacebookSdk;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.mvp.CountryCodeAct;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.crypto.HashUtils;
import com.quavovo.hsing.db.AccountDao;
import com.quavovo.hsing.event.ActivityResultHandler;
import com.quavovo.hsing.event.ConnectionManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AccountPhoneApi;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.CountryManager;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.FacebookLoginHelper;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.SmsLoginLauncher;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.login.GoogleLoginHolder;
import com.quavovo.hsing.utils.login.LineLoginHolder;
import com.quavovo.hsing.utils.login.ZaloLoginHolder;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.PhoneRegisterDialog;
import com.quavovo.hsing.views.TipDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AccountLoginActivity extends BasicUmengReportActivity implements ActivityResultHandler, EventBus.Subscriber {
    private static final String TAG = "AccountLoginActivity";
    /**
     * Request code for the country picker; its result is accepted only with result code 2, not
     * RESULT_OK.
     */
    private static final int SSO_REQ = 1;
    /**
     * Request code whose result carries an SMS token, mobile and zone code, which are forwarded to
     * the screen chosen by pendingAction.
     */
    private static final int REQUEST_PHONE_LOGIN_ACTION = 99;
    /**
     * Values for pendingAction, checked in onActivityResult to pick the next screen after SMS
     * verification.
     */
    private static final int PENDING_ACTION_REGISTER = 1;
    private static final int PENDING_ACTION_FIND_PSSWD = 2;
    private static final String EXTRA_IS_SHOW_AD = "extra_is_show_ad";
    @BindView(R.id.activity_account_login_et_phone_number)
    EditText mPhoneEt;

    @BindView(R.id.activity_account_login_et_password)
    EditText mPasswdEt;

    @BindView(R.id.activity_account_login_btn_delete_phone_number)
    Button mDeletePhoneBtn;

    @BindView(R.id.activity_account_login_btn_delete_password)
    Button mDeletePasswdBtn;

    @BindView(R.id.activity_account_login_forget_password_tv)
    HSingTextXView mFindPasswordTv;

    @BindView(R.id.activity_account_login_btn_login)
    HSingTextXView mLoginBtn;

    @BindView(R.id.tv_choose_country_code)
    HSingTextXView mCountryCodeTv;

    @BindView(R.id.group_password)
    Group mGroupPassword;

    @BindView(R.id.cl_phone)
    ConstraintLayout mClPhone;
    @BindView(R.id.cl_password)
    ConstraintLayout mClPassword;
    @BindView(R.id.login_by_other)
    ImageView mLoginByOther;


    private TipDialog notRegisterDialog;
    private PhoneRegisterDialog registerDialog;
    private Unbinder unbinder;
    private LoginHandler handler;
    private GTAccount account;
    private GoogleLoginHolder googleHelper;
    private LineLoginHolder lineHelper;
    private ZaloLoginHolder zaloHelper;
    /**
     * Dialling code in use; 0 means none has been chosen, and onNextClicked refuses to continue
     * while it is 0.
     */
    int countryCode = 0;
    /**
     * Dialling code passed in the intent extra "phone_code"; it is 0 when the extra is missing.
     */
    private int phoneCode;
    private FacebookLoginHelper facebookHelper;
    /**
     * Mirrors the focus of the phone field so the delete button is shown only while that field has
     * focus and text.
     */
    private boolean phoneFocused;
    /**
     * Phone number without the code; onCreate starts in the first step only while this is empty.
     */
    String phoneNum;
    boolean passwordFocused;
    int phoneLength;  // current phone number length
    int passwordLength;
    /**
     * When true, doLogin builds the phone and password hash from the fields; when false, it sends
     * the stored last account's number and password as they are.
     */
    boolean usePhoneFromIntent = false;
    /**
     * True for the first step (check the number), false for the password step; it picks the branch
     * in doLogin and the button label.
     */
    boolean showNextStep = true;
    /**
     * Set just before an SMS flow starts, so onActivityResult knows which screen to open
     * afterwards.
     */
    int pendingAction;

    /**
     * 根据国家号显示国家/地区名称
     */
    private void showCountryCode(int code) {
        if (code == 0) {  // 初始值；无效phone code
            mCountryCodeTv.setText(HSingApplication.getResString(R.string.please_select));
            mCountryCodeTv.setTextColor(HSingApplication.getResColor(R.color.color_ff2f2f));
        } else {
            // Prefers the name known to CountryManager; for example, code 852 with no known name
            // falls back to the fixed label list.
            String country = CountryManager.getInstance().getCountryName(code);
            if (TextUtils.isEmpty(country)) {
                setCountryCodeLabel(code);
            } else {
                mCountryCodeTv.setText(String.format(Locale.US,
                        StringResolver.getInstance().getString(R.string.country_code_s), country, code));
                mCountryCodeTv.setTextColor(HSingApplication.getResColor(R.color.color_111111));
            }
        }
    }

    /**
     * Reports the failure and closes the loading dialog first, then picks the feedback: 401 shows
     * a password error toast, 404 opens the not-registered dialog, and any other reason goes to
     * AppToast.showError.
     */
    private void handleLoginError(int reason) {
        ReportUtil.onEvent("login_result", "login_failed", String.format(Locale.US,
                StringResolver.getInstance().getString(R.string.umeng_login_result_failed), reason));
        dismissLoadingDialog();
        HashMap<String, String> pa = new HashMap<>();
        pa.put("click_content", "手机登入页-点击登入");
        if (reason == 401) {
            //密码错误
            pa.put("login_ret", "1");
            ReportUtil.trackClick(pa);
            AppToast.show(getApplicationContext(), HSingApplication.getResString(R.string.password_error));
        } else if (reason == 404) {
            //账号未注册
            pa.put("login_ret", "2");
            ReportUtil.trackClick(pa);
            showNotRegisterDialog();
        } else {
            AppToast.showError(this, reason);
        }
    }

    /**
     * Covers eight fixed codes; for any other code the text is left as it was, but the dark text
     * colour is still applied.
     */
    private void setCountryCodeLabel(int code) {
        switch (code) {
            case 1:
                mCountryCodeTv.setText(String.format(Locale.US,
                        StringResolver.getInstance().getString(R.string.country_code_s), StringResolver.getInstance().getString(R.string.US), code));
                break;
            case 60:
                mCountryCodeTv.setText(String.format(Locale.US,
                        StringResolver.getInstance().getString(R.string.country_code_s), StringResolver.getInstance().getString(R.string.MY), code));
                break;
            case 65:
                mCountryCodeTv.setText(String.format(Locale.US,
                        StringResolver.getInstance().getString(R.string.country_code_s), StringResolver.getInstance().getString(R.string.SG), code));
                break;
            case 84:
                mCountryCodeTv.setText(String.format(Locale.US,
                        StringResolver.getInstance().getString(R.string.country_code_s), StringResolver.getInstance().getString(R.string.VN), code));
                break;
            case 86:
                mCountryCodeTv.setText(String.format(Locale.US,
                        StringResolver.getInstance().getString(R.string.country_code_s), StringResolver.getInstance().getString(R.string.CN), code));
                break;
            case 852:
                mCountryCodeTv.setText(String.format(Locale.US,
                        StringResolver.getInstance().getString(R.string.country_code_s), StringResolver.getInstance().getString(R.string.HK), code));
                break;
            case 853:
                mCountryCodeTv.setText(String.format(Locale.US,
                        StringResolver.getInstance().getString(R.string.country_code_s), StringResolver.getInstance().getString(R.string.MO), code));
                break;
            case 886:
                mCountryCodeTv.setText(String.format(Locale.US,
                        StringResolver.getInstance().getString(R.string.country_code_s), StringResolver.getInstance().getString(R.string.TW), code));
                break;
        }
        mCountryCodeTv.setTextColor(HSingApplication.getResColor(R.color.color_111111));

    }

    /**
     * 读取上次登录的国家码
     */
    private void restoreCountryCode() {
        countryCode = SettingsStore.getInstance().getCountryCode();
        // A phone number from the intent takes priority over the last saved account. Its code
        // replaces and persists the saved one, so an intent with a number but no "phone_code"
        // leaves countryCode at 0 and the label reads "please select".
        if (phoneNum == null) {
            autoFillAccount();
        } else {
            countryCode = phoneCode;
            SettingsStore.getInstance().setCountryCode(countryCode);
            // Makes doLogin read the number and password from the fields, not from a stored
            // account.
            usePhoneFromIntent = true;
            mPhoneEt.setText(phoneNum);
            phoneLength = mPhoneEt.length();
        }
    }

    private void checkKicked() {
        Intent it = getIntent();
        // A missing intent or extra counts as not kicked.
        boolean kicked = it != null && it.getBooleanExtra("kicked", false);
        if (kicked) {
            AppToast.show(this, StringResolver.getInstance().getString(R.string.forced_logout_prompt));
            LogUtil.info("TEST", "EXIT_KROOM accountlogin");
            // Posts event 6602 with payload true; what it triggers is up to the subscribers of
            // that code.
            EventBus.BusEvent bus = new EventBus.BusEvent(6602);
            bus.payload = true;
            EventBus.getInstance().post(bus);
        }
    }

    private void clearPassword() {
        mPasswdEt.setText("");
        // Moves focus to the cleared field so the user can type straight away.
        if (mPhoneEt.isFocused()) {
            mPhoneEt.clearFocus();
        }
        mPasswdEt.requestFocus();

    }

    private void clearPhone() {
        mPhoneEt.setText("");
        if (mPasswdEt.isFocused()) {
            mPasswdEt.clearFocus();
        }
        mPhoneEt.requestFocus();
    }


    private TipDialog createNotRegisterDialog() {
        // Built once and cached; later calls return the same dialog, so its buttons are wired only
        // once.
        if (this.notRegisterDialog == null) {
            this.notRegisterDialog = new TipDialog(this);
            this.notRegisterDialog.setGravity(17);
            this.notRegisterDialog.setMessage(StringResolver.getInstance().getString(R.string.phone_not_register));
            notRegisterDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.forward_to_register),
                    new UnregisteredDialogClickListener(this));
            notRegisterDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel),
                    (dialog, which) -> {
                        dialog.cancel();
                        mPhoneEt.setText("");
                    });

        }
        return this.notRegisterDialog;
    }

    private void setupLoginByOther() {
        // The app name decides the extra login icon: Line for "hsing" on API 17 and up, Zalo for
        // "singnow", hidden for "wekara" and "gosing"; any other name leaves the view as the
        // layout defines it.
        switch (AppUrls.appName) {
            case "hsing":
                mLoginByOther.setVisibility(Build.VERSION.SDK_INT >= 17 ? View.VISIBLE : View.GONE);
                mLoginByOther.setImageDrawable(getResources().getDrawable(R.drawable.icon_line));
                break;
            case "wekara":
            case "gosing":
                mLoginByOther.setVisibility(View.GONE);
                break;
            case "singnow":
                mLoginByOther.setVisibility(View.VISIBLE);
                mLoginByOther.setImageDrawable(getResources().getDrawable(R.drawable.icon_zalo));
                break;
        }
    }

    /**
     * 读取意图extras数据
     */
    private void readIntentExtras() {
        Intent i = getIntent();
        if (i != null) {
            // Both stay at their defaults (null and 0) when the intent is null.
            phoneNum = i.getStringExtra("phone_num");
            phoneCode = i.getIntExtra("phone_code", 0);
        }
    }

    private void setupListeners() {
        mPhoneEt.addTextChangedListener(new PhoneTextWatcher(this));
        // The delete button appears only when the field has focus and is not empty; losing focus
        // always hides it.
        mPhoneEt.setOnFocusChangeListener((v, hasFocus) -> {
            phoneFocused = hasFocus;
            if (hasFocus && mPhoneEt.getText().toString().length() > 0) {
                mDeletePhoneBtn.setVisibility(View.VISIBLE);
            } else {
                mDeletePhoneBtn.setVisibility(View.GONE);
            }
        });

        // Password watcher with no length limit; what it does with the text is decided inside
        // AccountLoginWatcher.
        mPasswdEt.addTextChangedListener(new AccountLoginWatcher(this, mPasswdEt, Integer.MAX_VALUE, true));
        mPasswdEt.setOnFocusChangeListener((v, hasFocus) -> {
            passwordFocused = hasFocus;
            if (hasFocus && mPasswdEt.getText().toString().length() > 0) {
                mDeletePasswdBtn.setVisibility(View.VISIBLE);
            } else {
                mDeletePasswdBtn.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 自动填充上次登录的帐号
     */
    private void autoFillAccount() {
        // Does nothing visible when no account is stored, apart from dropping focus from the
        // password field.
        account = AccountDao.getInstance(getApplicationContext()).getLastAccount();
        if (account != null) {
            LogUtil.info(TAG, "try to login " + account.toString());
            String number = account.number;
            // Only numbers that start with "+" are restored; for any other number only focus
            // handling happens.
            if (number != null && number.startsWith("+")) {
                if (account.number.contains("-")) {
                    // Splits a "+code-number" string. For "+852-12345678": plus is 0 and minus is
                    // 4, so the label gets 852 and the field gets "12345678". Only the label
                    // changes here; countryCode keeps the value read from settings.
                    int plus = number.indexOf("+");
                    int minus = number.indexOf("-");
                    setCountryCodeLabel(Integer.parseInt(number.substring(plus + 1, minus)));
                    // Setting phoneNum here makes onCreate start in the password step, because
                    // showNextStep is derived from phoneNum being empty.
                    phoneNum = number.substring(minus + 1);
                    mPhoneEt.setText(phoneNum);
                    mPhoneEt.setSelection(phoneNum.length());
                } else {
                    // Without a dash, the prefix length of "+" plus the current countryCode is cut
                    // off; phoneNum stays null, so the first step is shown.
                    setPhoneFromNumber(fixPhoneNumber(account.number));
                }

                if (TextUtils.isEmpty(account.password)) {
                    mPasswdEt.setText("");
                } else {
                    // When a stored hash exists, the field gets a fixed six-character text with
                    // the caret at its end. doLogin sends account.password, not this text, because
                    // usePhoneFromIntent is set false below.
                    mPasswdEt.setText("123456");
                    mPasswdEt.setSelection(6);
                }
                usePhoneFromIntent = false;
                phoneLength = mPhoneEt.getText().toString().length();
                passwordLength = mPasswdEt.getText().toString().length();

                // The delete buttons are only ever shown here if their field already has focus;
                // empty fields always hide them.
                if (phoneLength > 0) {
                    if (phoneFocused) {
                        mDeletePhoneBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    mDeletePhoneBtn.setVisibility(View.GONE);
                }
                if (passwordLength > 0) {
                    if (passwordFocused) {
                        mDeletePasswdBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    mDeletePasswdBtn.setVisibility(View.GONE);
                }
                // The button is enabled only when both a number and a password are present.
                if (isValidPhone(countryCode, phoneLength) && passwordLength > 0) {
                    setLoginButtonEnabled(true);
                } else {
                    setLoginButtonEnabled(false);
                }
                if (mPhoneEt.isFocused()) mPhoneEt.clearFocus();
            } else {
                if (mPasswdEt.isFocused()) mPasswdEt.clearFocus();
            }
        } else {
            if (mPasswdEt.isFocused()) mPasswdEt.clearFocus();
        }
    }

    private void initViews() {
        // init toolbar
        ToolbarHelper.initToolbar(getToolbar(), this, R.string.phone_login, super.retryListener);
        ToolbarHelper.setStatusBarColor(this, HSingApplication.getResColor(R.color.transparent));

        showCountryCode(countryCode);
        mPhoneEt.setHint(StringResolver.getInstance().getString(R.string.please_input_number));
        mPasswdEt.setHint(StringResolver.getInstance().getString(R.string.please_input_pwd));
        mPasswdEt.setTypeface(mPhoneEt.getTypeface());
        mFindPasswordTv.setText(StringResolver.getInstance().getString(R.string.forget_pwd));
        ((TextView) findViewById(R.id.or)).setText(HSingApplication.getResString(R.string.or_upper_case_word));

        setupLoginByOther();
        // Both the password group and the button label follow showNextStep, so that field must be
        // set before this call.
        mGroupPassword.setVisibility(showNextStep ? View.GONE : View.VISIBLE);
        mLoginBtn.setText(StringResolver.getInstance().getString(showNextStep ? R.string.next_step1 : R.string.login));
        BackgroundBuilder.Companion.with(mClPhone)
                .setSolid(HSingApplication.getResColor(R.color.color_0F777777), DimenUtil.dp2px(26.0f));
        BackgroundBuilder.Companion.with(mClPassword)
                .setSolid(HSingApplication.getResColor(R.color.color_0F777777), DimenUtil.dp2px(26.0f));
        // Starts disabled; later state changes turn it back on.
        setLoginButtonEnabled(false);
    }

    private void doLogin() {
        String phone;
        String password;
        // Builds the "+code-number" format that autoFillAccount parses, e.g. code 86 and
        // "13812345678" give "+86-13812345678". The typed password is trimmed and hashed with
        // SHA-1 before sending.
        if (usePhoneFromIntent) {
            phone = "+" + countryCode + "-" + mPhoneEt.getText().toString().trim();
            password = HashUtils.hash(mPasswdEt.getText().toString().trim(), "SHA-1");
        } else {
            phone = account.number;
            password = account.password;
        }
        // Without a connection only a toast is shown and no request or loading dialog is started.
        if (NetworkUtils.isConnected()) {

            // In the first step only the phone is sent, to check it. In the password step
            // SessionUtils.login answers through onLoginResult.
            if (showNextStep) {
                requestSmsCode(phone);
            } else {
                showDefaultLoading();
                SessionUtils.login(this, this, 1, phone, password);
            }
        } else {
            AppToast.show(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
        }

    }

    private void requestSmsCode(String phone) {
        // The loading dialog stays up until bindFooter handles event 803.
        showDefaultLoading();
        AccountPhoneApi.getInstance().checkPhone(phone, false);
    }

    private void setPhoneFromNumber(String phone) {
        if (TextUtils.isEmpty(phone)) return;
        // Cuts the "+code" prefix by length. With countryCode 65, "+6591234567" becomes
        // "91234567". An empty or null number leaves the field unchanged.
        int len = ("+" + countryCode).length();
        phone = phone.substring(len);
        mPhoneEt.setText(phone);
    }

    private void loginWithFacebook() {
        // Each helper below is created on first use and kept, so onActivityResult can hand the
        // sign-in result to the same instance; the null checks there cover flows that were never
        // started.
        if (facebookHelper == null) {
            facebookHelper = new FacebookLoginHelper();
            facebookHelper.setListener(new FacebookLoginListener(this));
        }
        facebookHelper.login(this);
        ReportUtil.logEvent("register_fb_btn_click", "", true);
        ReportUtil.reportById(100211);
    }

    private void loginWithGoogle() {
        if (googleHelper == null) {
            googleHelper = new GoogleLoginHolder(this);
        }
        googleHelper.login(new AccountLoginGoogleCallback(this));
        ReportUtil.reportById(100209);
    }

    private void loginWithLine() {
        if (lineHelper == null) {
            lineHelper = new LineLoginHolder(this);
        }
        lineHelper.login(new AccountLoginLineCallback(this));
        ReportUtil.reportById(100210);
    }

    private void onLoginByOtherClicked() {
        // Only "hsing" (Line) and "singnow" (Zalo) start a flow; for other app names the click
        // does nothing here.
        switch (AppUrls.appName) {
            case "hsing":
                loginWithLine();
                Map<String, Object> paramsLine = new HashMap<>();
                paramsLine.put("button_type", "Line");
                paramsLine.put("login_entrance", "手机登录");
                ReportUtil.track("registerButtonClick", paramsLine);
                break;
            case "singnow":
                loginWithZalo();
                break;
        }
    }

    private void loginWithZalo() {
        if (zaloHelper == null) {
            zaloHelper = new ZaloLoginHolder(this);
        }
        zaloHelper.login(new AccountLoginCallback(this));
    }

    /**
     * Enabled gets the theme gradient and disabled gets a grey solid fill, both with the same 21dp
     * corner radius.
     */
    final void setLoginButtonEnabled(boolean flag) {
        mLoginBtn.setEnabled(flag);
        if (flag) {
            BackgroundBuilder.Companion.with(mLoginBtn)
                    .setGradient(new int[]{HSingApplication.getResColor(R.color.zhuti_jianbian_start),
                            HSingApplication.getResColor(R.color.zhuti_jianbian_end)},
                            GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dp2px(21.0f), 0, 0);
        } else {
            BackgroundBuilder.Companion.with(mLoginBtn)
                    .setSolid(HSingApplication.getResColor(R.color.color_dedede), DimenUtil.dp2px(21.0f));
        }
    }

    /**
     * Accepts any positive length; the code argument is not consulted.
     */
    final boolean isValidPhone(int code, int length) {
        return length > 0;
    }

    /**
     * Reports login_ret "0", opens MainActivity with the ad flag, sets the global logged-in flag
     * and finishes this screen, so back navigation cannot return to it.
     */
    private void onLoginSuccess() {
        HashMap<String, String> pa = new HashMap<>();
        pa.put("click_content", "手机登入页-点击登入");
        pa.put("login_ret", "0");
        ReportUtil.trackClick(pa);
        Intent it = new Intent(this, MainActivity.class);
        it.putExtra(EXTRA_IS_SHOW_AD, true);
        ActivityLauncher.start(this, it);
        dismissLoadingDialog();
        HSingApplication.isLoggedIn = true;
        this.finish();
        ReportUtil.onEvent("login_result", "login_success", StringResolver.getInstance().getString(R.string.umeng_login_result_success));
    }

    private void onNextClicked() {
        // Country code 0 blocks both steps and only shows a toast. Otherwise the global logged-in
        // flag is cleared before the request starts.
        if (countryCode == 0) {
            AppToast.show(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.please_select_country_zone));
        } else {
            HSingApplication.isLoggedIn = false;
            doLogin();
            ReportUtil.trackById(100011);
        }
    }

    private void openCountryCodePicker() {
        Intent it = new Intent(this, CountryCodeAct.class);
        it.putExtra("extra_allow_privacy", false);
        // Returns through onActivityResult under SSO_REQ.
        startActivityForResult(it, SSO_REQ);
    }

    private void showPasswordMode() {
        showNextStep = false;
        mGroupPassword.setVisibility(View.VISIBLE);
        mLoginBtn.setText(StringResolver.getInstance().getString(R.string.login));
        setLoginButtonEnabled(false);
        // Posted to the main handler rather than called directly, so the keyboard request runs
        // after the password group has been made visible.
        ThreadManager.getInstance().getMainHandler().post(() -> KeyboardUtils.showSoftInput(mPasswdEt));
    }

    /**
     * Returns to the first step: hides and empties the password field and disables the button
     * until the input is valid again.
     */
    final void showPhoneMode() {
        showNextStep = true;
        mGroupPassword.setVisibility(View.GONE);
        mPasswdEt.setText("");
        mLoginBtn.setText(StringResolver.getInstance().getString(R.string.next_step1));
        setLoginButtonEnabled(false);
    }

    private void showRegisterDialog() {
        // The dialog is reused, but its register listener is replaced on every show.
        if (null == this.registerDialog) {
            this.registerDialog = new PhoneRegisterDialog(this);
        }
        this.registerDialog.setRegisterListener(new UnregisteredDialogListener(this));
        registerDialog.show();
        ReportUtil.reportById(100217);

        HashMap<String, String> ma = new HashMap<>();
        ma.put("$screen_name", "手机登入页-触发未注册弹窗");
        ReportUtil.trackScreen(ma);
    }

    @Override
    protected void canFinish() {
        ReportUtil.trackById(100008);
    }

    @Override
    protected void unregisterLogoutReceiver() {
        ReportUtil.trackById(100009);
    }


    /**
     * Cancels only a dialog that exists and is showing, so it can be called at any time, including
     * from onDestroy.
     */
    public void dismissNotRegisterDialog() {
        if (this.notRegisterDialog != null && this.notRegisterDialog.isShowing()) {
            this.notRegisterDialog.cancel();
        }

    }

    public void showNotRegisterDialog() {
        // Checks isShowing so a repeated 404 does not show the same dialog twice, while analytics
        // are still reported each time.
        notRegisterDialog = createNotRegisterDialog();
        if (!notRegisterDialog.isShowing()) {
            notRegisterDialog.show();
        }
        ReportUtil.trackById(100173);

        HashMap<String, String> ma = new HashMap<>();
        ma.put("$screen_name", "手机登入页-触发未注册弹窗");
        ReportUtil.trackScreen(ma);
    }

    @Override  // ActivityResultHandler
    public void onLoginResult(int subType, int reason) {
        // Called with the login outcome: subType 1 means success and 0 means failure with reason.
        // It is forwarded as message 1.
        HSingApplication.getInstance().loginResultTime = System.currentTimeMillis();
        LogUtil.info(TAG, "login res: sub_type=" + subType + ",reason=" + reason);
        ConnectionManager.getInstance().removeListener(this);
        if (this.handler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = subType;
            msg.arg2 = reason;
            // Drops any earlier result that is still queued, so only the newest one is handled.
            // After onDestroy the handler is null and late results are ignored.
            this.handler.removeMessages(1);
            this.handler.sendMessage(msg);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHONE_LOGIN_ACTION) {
            // Any result other than RESULT_OK is ignored, and a pendingAction other than the two
            // known values returns without leaving this screen.
            if (resultCode != RESULT_OK) return;
            String token = data.getStringExtra("result_sms_token");
            String mobile = data.getStringExtra("result_sms_mobile");
            String zoneCode = data.getStringExtra("result_sms_zone_code");
            Intent it = new Intent();
            it.putExtra("phone_num", mobile);
            it.putExtra("token", token);
            it.putExtra("code", zoneCode);
            switch (pendingAction) {
                case PENDING_ACTION_REGISTER:
                    it.setClass(this, RegisterActivity2.class);
                    break;
                case PENDING_ACTION_FIND_PSSWD:
                    it.setClass(this, FindPasswordActivity.class);
                    break;
                default:
                    return;
            }
            startActivity(it);
            finish();
        } else if (requestCode == SSO_REQ && resultCode == 2) {
            Country country = (Country) data.getSerializableExtra("country");
            if (country != null) {
                if (country.mobileCode != 0) {
                    countryCode = country.mobileCode;
                    SettingsStore.getInstance().setCountryCode(country.mobileCode);
                    mCountryCodeTv.setText(String.format(Locale.US,
                            StringResolver.getInstance().getString(R.string.country_code_s), country.name, country.mobileCode));
                    mCountryCodeTv.setTextColor(HSingApplication.getResColor(R.color.color_111111));
                }

                // Re-checks the button only when a number is already known; otherwise its state is
                // left alone.
                if (!TextUtils.isEmpty(phoneNum)) {
                    setLoginButtonEnabled(isValidPhone(countryCode, phoneNum.length()));
                }
            }
        } else if (requestCode == 102) {
            if (lineHelper != null)
                lineHelper.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 64725) {
            if (zaloHelper != null) {
                zaloHelper.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 101) {
            if (googleHelper != null)
                googleHelper.onActivityResult(requestCode, resultCode, data);
        } else if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            if (null != facebookHelper)
                facebookHelper.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar home button both open GuideActivity and finish, instead of
        // returning to the previous activity.
        ActivityLauncher.start(this, new Intent(this, GuideActivity.class));
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login2);
        // Views must be bound before anything below touches them.
        unbinder = ButterKnife.bind(this);
        // Subscribes only to event 803, the answer to the phone check.
        EventBus.getInstance().register(this, new int[]{803});
        // Created before any login can start, so onLoginResult always has a handler while the
        // activity is alive.
        this.handler = new LoginHandler(this);
        // Must run before restoreCountryCode, which chooses between the intent number and the
        // stored account by looking at phoneNum.
        readIntentExtras();
        restoreCountryCode();
        // Derived after restoring, since autoFillAccount may set phoneNum; initViews then reads
        // it.
        showNextStep = TextUtils.isEmpty(phoneNum);
        initViews();
        setupListeners();

        ReportUtil.logEvent("register_and_login_into", "", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes from the bus and the connection manager so neither calls back into a
        // destroyed activity.
        EventBus.getInstance().unregister(this);
        ConnectionManager.getInstance().removeListener(this);
        // Clearing the weak reference makes messages already queued in the handler find no
        // activity and do nothing.
        if (this.handler != null && this.handler.activityRef != null) {
            this.handler.activityRef.clear();
        }

        this.handler = null;
        // A dialog left showing on a destroyed activity would leak its window, so it is cancelled
        // here.
        this.dismissNotRegisterDialog();
        final Unbinder temp = this.unbinder;
        this.unbinder = null;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityLauncher.start(this, new Intent(this, GuideActivity.class));
            this.finish();
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the forced-logout toast and event repeat while the intent
        // still has "kicked" set.
        checkKicked();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ReportUtil.startPageTimer("registerPages");
    }

    @Override
    protected void onStop() {
        super.onStop();
        HashMap<String, Object> paramsLine = new HashMap<>();
        paramsLine.put("login_entrance", "手机登录");
        ReportUtil.endPageTimer("registerPages", paramsLine);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // hide soft keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            // Activity.onTouchEvent runs only for touches that no child view consumed, so tapping
            // empty space hides the keyboard.
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @OnClick({R.id.tv_choose_country_code, R.id.activity_account_login_btn_login, R.id.activity_account_login_forget_password_tv, R.id.activity_account_login_btn_delete_phone_number, R.id.login_by_other, R.id.login_by_google, R.id.login_by_fb, R.id.activity_account_login_btn_delete_password})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_choose_country_code:
                ReportUtil.trackViewClick(view, "手机登入页-点击切换国家");
                openCountryCodePicker();
                ReportUtil.trackById(100010);
                break;
            case R.id.activity_account_login_btn_delete_phone_number:
                clearPhone();
                break;
            case R.id.activity_account_login_btn_login:
                onNextClicked();
                Map<String, Object> params = new HashMap<>();
                params.put("button_type", "手机");
                params.put("login_entrance", "手机登录");
                ReportUtil.track("registerButtonClick", params);
                break;
            case R.id.activity_account_login_btn_delete_password:
                clearPassword();
                break;
            case R.id.activity_account_login_forget_password_tv:
                ReportUtil.trackViewClick(view, "手机登入页-点击忘记密码");
                // Set before launching the SMS flow so its result opens FindPasswordActivity.
                // countryCode is passed as text and is "0" when none was chosen.
                pendingAction = PENDING_ACTION_FIND_PSSWD;
                SmsLoginLauncher.launch(this, String.valueOf(countryCode), phoneNum, 2);
                ReportUtil.trackById(100014);
                break;
            case R.id.login_by_fb:
                ReportUtil.trackViewClick(view, "手机登入页-点击fb登入");
                loginWithFacebook();
                Map<String, Object> paramsFb = new HashMap<>();
                paramsFb.put("button_type", "FB");
                paramsFb.put("login_entrance", "手机登录");
                ReportUtil.track("registerButtonClick", paramsFb);
                break;
            case R.id.login_by_google:
                ReportUtil.trackViewClick(view, "手机登入页-点击google登入");
                loginWithGoogle();
                Map<String, Object> paramsGoogle = new HashMap<>();
                paramsGoogle.put("button_type", "Google");
                paramsGoogle.put("login_entrance", "手机登录");
                ReportUtil.track("registerButtonClick", paramsGoogle);
                break;
            case R.id.login_by_other:
                ReportUtil.trackViewClick(view, "手机登入页-点击line登入");
                onLoginByOtherClicked();
                break;
        }
    }

    private String fixPhoneNumber(String number) {
        // Only a number that starts with "%2b" is rewritten; every other number comes back
        // unchanged.
        if (number.startsWith("%2b")) {
            return number.replace("%2b", "+");
        }
        return number;
    }


    @Override  // EventBus.Subscriber
    public void bindFooter(EventBus.BusEvent bus) {
        // A 200 status opens the password step and any other status opens the register dialog.
        // When showToast is false, only the loading dialog is closed.
        if (bus.code == 803) {
            dismissLoadingDialog();
            if (bus.showToast) {
                if (((Integer) bus.extraB) == 200) {
                    // entering login mode
                    showPasswordMode();
                } else {
                    showRegisterDialog();
                }
            }
        }
    }

    /**
     * Static class holding only a weak reference, so queued messages do not keep the activity in
     * memory. Messages are ignored once the activity is gone or finishing.
     */
    private static class LoginHandler extends Handler {
        WeakReference<AccountLoginActivity> activityRef;

        LoginHandler(AccountLoginActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AccountLoginActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (msg.what == 1) {
                    // subType 1 leads to success and 0 to failure with the reason in arg2; other
                    // subType values are ignored.
                    if (msg.arg1 == 1) {
                        activity.onLoginSuccess();
                    } else if (msg.arg1 == 0) {
                        activity.handleLoginError(msg.arg2);
                    }
                    return;
                }
                throw new RuntimeException("eeee");
            }

        }
    }
}
