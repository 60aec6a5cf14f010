/*
 * Final step of phone registration, where the user chooses a password. The phone number, zone code
 * and SMS token come from the intent, or from a later SMS result. submitRegistration checks the
 * network and password length. On the first pass it posts the mobile number, a SHA-1 hash of the
 * password and the token to the registration URL. When the server returns rescode 200,
 * registerStep becomes 1 and a phone login starts through SessionUtils. The login outcome comes
 * back in onLoginResult, which posts message 1 to WeakActivityHandler. That handler either moves
 * on to the next screen or shows an error. LINE, Zalo, Google and Facebook login holders receive
 * their activity results through onActivityResult.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.facebook.FacebookSdk;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.crypto.HashUtils;
import com.quavovo.hsing.event.ActivityResultHandler;
import com.quavovo.hsing.event.ConnectionManager;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.FacebookLoginHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.SmsLoginLauncher;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.login.GoogleLoginHolder;
import com.quavovo.hsing.utils.login.LineLoginHolder;
import com.quavovo.hsing.utils.login.ZaloLoginHolder;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoginConfirmDialog;
import com.quavovo.hsing.views.TipDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity2 extends BasicUmengReportActivity implements ActivityResultHandler {

    /**
     * abortDialog is shown by both the back button and the toolbar home button instead of leaving
     * the screen directly.
     */
    LoginConfirmDialog abortDialog;
    FacebookLoginHelper facebookLogin;
    GoogleLoginHolder platformLogin;
    private String phoneNum;
    private String token;
    private String zoneCode;
    private WeakActivityHandler handler;
    private LineLoginHolder lineLogin;
    private ZaloLoginHolder secondLogin;
    TextView mRegister;
    TextView mTitle;
    EditText mPasswordEdit;
    CheckBox mPasswordCanSee;
    private TipDialog loginDialog;
    private TipDialog recheckDialog;
    private boolean passwordVisible;
    /**
     * passwordHash holds the hash of the trimmed password once registerAccount has run, and stays
     * "" until then.
     */
    private String passwordHash = "";
    /**
     * registerStep is 0 until the server accepts the registration and 1 after that. At 1, pressing
     * register again only retries the login.
     */
    private int registerStep = 0;
    private Unbinder unbinder;
    /**
     * Set only by the register button. navigateNext reads it to choose the next screen.
     */
    boolean registerClicked;

    @Override
    protected void canFinish() {
        // Replaces the base behaviour with a single report of event 100015; super is not called.
        ReportUtil.reportEventNow(100015);
    }

    @Override
    protected void unregisterLogoutReceiver() {
        // Reports event 100016 only; super is not called.
        ReportUtil.reportEventNow(100016);
    }

    @Override
    public void onLoginResult(int result, int serverErrorCode) {
        HSingApplication.getInstance().loginResultTime = System.currentTimeMillis();
        // The listener is added on every login result.
        ConnectionManager.getInstance().addListener(this);
        // handler is null after onDestroy, so results that arrive after that are dropped.
        if (handler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = result;
            msg.arg2 = serverErrorCode;
            // Clears any result that has not been handled yet, so only the latest outcome reaches
            // handleMessage.
            handler.removeMessages(1);
            handler.sendMessage(msg);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 99: {
                // A cancelled SMS flow leaves the current phone, zone and token unchanged.
                if (resultCode != RESULT_OK) return;
                String token = data.getStringExtra("result_sms_token");
                String mobile = data.getStringExtra("result_sms_mobile");
                String code = data.getStringExtra("result_sms_zone_code");
                // A successful SMS result replaces all three credentials used by registerAccount
                // and startPhoneVerification.
                phoneNum = mobile;
                zoneCode = code;
                this.token = token;
                break;
            }
            case 102: {
                if (lineLogin != null) {
                    lineLogin.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            case 101: {
                if (platformLogin != null) {
                    platformLogin.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            // This request code goes to the Zalo holder, but only if startSecondLogin has created
            // it.
            case 64725: {
                if (secondLogin != null) {
                    secondLogin.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            default:
                // Any other code is forwarded only when the Facebook SDK recognises it as its own
                // request code.
                if (FacebookSdk.isFacebookRequestCode(requestCode)) {
                    facebookLogin.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the screen closes only through abortDialog's listener.
        abortDialog.show();
        ReportUtil.reportEventLater(100202);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);
        // Views must be bound before initViews uses them.
        unbinder = ButterKnife.bind(this);
        readIntentExtras();
        // The handler is created before any login can start, so onLoginResult always has a handler
        // to post to while the activity is alive.
        handler = new WeakActivityHandler(this);
        initViews();
        initDialogs();
        ReportUtil.reportEventIfLoggedIn("register_setpass_into", "", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending results, and nulling handler makes later onLoginResult calls do
            // nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        Unbinder unbinder = this.unbinder;
        this.unbinder = null;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button is consumed here and opens the same abort dialog as back. Both paths
            // still record the menu click.
            case android.R.id.home:
                abortDialog.show();
                ReportUtil.reportEventLater(100202);
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the soft keyboard when a touch reaches the activity and a view has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        if (this.getCurrentFocus() != null) {
            // 如果不为空，得到当前界面的焦点视图，focus is on screen.
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // 关闭软键盘
        }
        return super.onTouchEvent(event);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.password_can_see:
                togglePasswordVisibility();
                break;
            case R.id.register:
                // Flagging the click sends a later successful login to SetBriefInfoActivity rather
                // than MainActivity.
                registerClicked = true;
                submitRegistration();
                break;
        }
    }

    private void showError(int resId) {
        // The loading dialog is dismissed first so the toast is not hidden behind it.
        dismissLoadingDialog();
        AppToast.showWithIconRes(this, resId);
    }

    private void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        mPasswordCanSee.setChecked(passwordVisible);
        // Changing the input type moves the cursor, so the end of the selection is saved and put
        // back. For example, with the cursor after the 8th character it returns to position 8.
        int endPos = mPasswordEdit.getSelectionEnd();
        if (passwordVisible) {
            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        mPasswordEdit.setSelection(endPos);
    }

    private void initDialogs() {
        abortDialog = new LoginConfirmDialog(this);
        abortDialog.setTitleText(StringResolver.getInstance().getString(R.string.confirm_abort_login));
        abortDialog.setCancelText(StringResolver.getInstance().getString(R.string.i_think));
        abortDialog.setConfirmText(StringResolver.getInstance().getString(R.string.confirm2));
        abortDialog.setListener(new RegisterLoginConfirmListener(this));


        recheckDialog = new TipDialog(this);
        recheckDialog.setGravity(Gravity.CENTER);
        recheckDialog.setMessage(StringResolver.getInstance().getString(R.string.recheck_txt));
        recheckDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), (dialog, which) -> dialog.cancel());
        // Recheck starts the SMS flow again with argument 1.
        recheckDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.recheck), (dialog, which) -> SmsLoginLauncher.startSmsLogin(this, 1));
        loginDialog = new TipDialog(this);
        loginDialog.setGravity(Gravity.CENTER);
        loginDialog.setMessage(StringResolver.getInstance().getString(R.string.login2_txt));
        loginDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), (dialog, which) -> dialog.cancel());
        loginDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.login), (dialog, which) -> {
            Intent intent = new Intent(this, AccountLoginActivity.class);
            intent.putExtra("phone_num", phoneNum);
            // zoneCode must be a numeric string here. For example, "886" becomes the int 886; a
            // non-numeric value would make parseInt throw.
            intent.putExtra("phone_code", Integer.parseInt(zoneCode));
            ActivityLauncher.start(this, intent);
            finish();
        });

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Any missing extra leaves its field null.
        if (intent != null) {
            phoneNum = intent.getStringExtra("phone_num");
            token = intent.getStringExtra("token");
            zoneCode = intent.getStringExtra("code");
        }
    }


    private void initViews() {
        ToolbarHelper.showBackTitle(getToolbar(), this,
                StringResolver.getInstance().getString(R.string.register2), super.retryListener);
        ToolbarHelper.setBackgroundColor(this, HSingApplication.getResColor(R.color.transparent));
        mTitle.setText(StringResolver.getInstance().getString(R.string.set_pw));
        mPasswordEdit.setHint(StringResolver.getInstance().getString(R.string.set_password));
        mRegister.setText(StringResolver.getInstance().getString(R.string.finish_register));
        // The button starts disabled. PasswordChangeWatcher receives the activity, so it can
        // change the button as the user types.
        mRegister.setEnabled(false);
        mPasswordEdit.addTextChangedListener(new PasswordChangeWatcher(this));
    }

    private void startPhoneVerification() {
        // The account string has the form "+zone-phone". For example, zone "886" and phone
        // "912345678" give "+886-912345678". It is sent with passwordHash, so this must run after
        // registerAccount has set the hash. A retry at step 1 reuses that hash even if the
        // password field has been edited since.
        SessionUtils.startLogin(this, this, 1, "+" + zoneCode + "-" + phoneNum, passwordHash);
    }

    /*LINE登陆流程，授权*/
    void startLineLogin() {
        // The holder is created once and reused on later taps.
        if (lineLogin == null) {
            lineLogin = new LineLoginHolder(this);
        }
        lineLogin.login(new RegisterLineCallback(this));
        ReportUtil.reportEventLater(100214);
    }

    // The third-party login depends on the app flavour
    final void loginByChannel() {
        // The "hsing" app name uses LINE and "singnow" uses Zalo. Any other name starts no
        // third-party login.
        switch (AppUrls.appName) {
            case "hsing":
                startLineLogin();
                break;
            case "singnow":
                startSecondLogin();
                break;
        }
    }

    private void startSecondLogin() {
        if (secondLogin == null) {
            secondLogin = new ZaloLoginHolder(this);
        }
        secondLogin.login(new RegisterZaloCallback(this));
    }

    private void finishRegistration() {
        // navigateNext runs before finish, so the next screen is launched while this one is still
        // open.
        navigateNext();
        dismissLoadingDialog();
        finish();
    }

    private void submitRegistration() {
        // Registration stops with a toast when there is no network info or its selected flag is
        // false.
        if (NetworkUtils.getNetworkInfo() == null || !NetworkUtils.getNetworkInfo().selected) {
            Toast.makeText(this, StringResolver.getInstance().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        // The length is taken from the trimmed text, so surrounding spaces do not count. For
        // example, "  abc  " counts as "abc", which is under 6 and is rejected.
        int len = StringUtils.getGbkByteLength(mPasswordEdit.getText().toString().trim());
        if (len < 6) {
            Toast.makeText(this, StringResolver.getInstance().getString(R.string.pw_not_enough), Toast.LENGTH_SHORT).show();
            HashMap<String, String> params = new HashMap<>();
            params.put("click_content", "填写密码页-点击完成注册");
            params.put("register_done_ret", "1");
            ReportUtil.trackAppClick(params);
            return;
        }
        // Step 0 creates the account. Step 1 means the account already exists, so only the login
        // is retried.
        if (registerStep == 0) {

            registerAccount();
            ReportUtil.reportEventIfLoggedIn("register_finish_click", "", true);
            ReportUtil.reportEventNow(100017);
        } else if (registerStep == 1) {
            showDefaultLoading();
            startPhoneVerification();
        }
    }

    private void registerAccount() {
        showDefaultLoading();

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "+" + zoneCode + "-" + phoneNum);
        // The stored hash is kept for startPhoneVerification, so the login sends the same value
        // that was registered.
        passwordHash = HashUtils.hash(mPasswordEdit.getText().toString().trim(), "SHA-1");
        params.put("passwd", passwordHash);
        params.put("access_token", token);
        HttpRequest.request(AppUrls.registerByAccountKitUrl, "register_account_kit", HttpRequest.HttpMethod.POST, params, (httpStatus, response, callStr, extra) -> {
            // The response is ignored once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            // errInfo starts non-null and only rescode 200 sets it to null. Every other path
            // therefore reports register_fail below.
            String errInfo = "";
            if (httpStatus == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("rescode");
                    switch (result) {
                        // rescode 401 offers loginDialog, which opens AccountLoginActivity with
                        // the same phone number.
                        case 401:
                            dismissLoadingDialog();
                            loginDialog.show();
                            // The failure text ends with the HTTP status and rescode. For example,
                            // 403 gives "(http:200)(result:403)".
                            errInfo = StringResolver.getInstance().getString(R.string.register_failed) + "(http:" + httpStatus + ")(result:" + result + ")";
                            break;
                        // rescode 403 offers recheckDialog, which restarts SMS verification.
                        case 403:
                            dismissLoadingDialog();
                            recheckDialog.show();
                            errInfo = StringResolver.getInstance().getString(R.string.register_failed) + "(http:" + httpStatus + ")(result:" + result + ")";
                            break;
                        // The loading dialog stays up here because the login starts straight away.
                        // WeakActivityHandler closes it once the login result is handled.
                        case 200:
                            HashMap<String, String> params1 = new HashMap<>();
                            params1.put("click_content", "填写密码页-点击完成注册");
                            params1.put("register_done_ret", "0");
                            ReportUtil.trackAppClick(params1);
                            registerStep = 1;
                            errInfo = null;
                            HashMap<String, String> map = new HashMap<>();
                            map.put("uid", jsonObject.getString("uid"));
                            ReportUtil.trackAdjustEvent(HSingApplication.getResString(R.string.adjust_register_token), map);
                            startPhoneVerification();
                            break;
                        // 402, 404 and every other rescode are handled the same way: a toast of
                        // the code and the server's message.
                        case 402:
                        case 404:
                            dismissLoadingDialog();
                            Toast.makeText(this, result + ":" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            errInfo = StringResolver.getInstance().getString(R.string.register_failed) + "(http:" + httpStatus + ")(result:" + result + ")";
                            break;
                        default:
                            dismissLoadingDialog();
                            Toast.makeText(this, result + ":" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            errInfo = StringResolver.getInstance().getString(R.string.register_failed) + "(http:" + httpStatus + ")(result:" + result + ")";
                            break;
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    dismissLoadingDialog();
                    AppToast.showText(this, StringResolver.getInstance().getString(R.string.register_failed));
                    errInfo = StringResolver.getInstance().getString(R.string.register_failed) + "(http:" + httpStatus + ")(result:jsonex:" + response + ")";
                }
            } else {
                dismissLoadingDialog();
                AppToast.showText(this, StringResolver.getInstance().getString(R.string.register_failed));
                errInfo = StringResolver.getInstance().getString(R.string.register_failed) + "(http:" + httpStatus + ")(result:0)";
            }

            if (errInfo != null) {
                //错误
                ReportUtil.reportEventType("register_fail", errInfo);
                ReportUtil.logFacebookEvent(getApplicationContext(), "register_fail");
            }
        }, 0, null);
    }

    private void navigateNext() {
        Intent intent = new Intent();
        // A registration started from the register button goes to SetBriefInfoActivity. Any other
        // successful login goes to MainActivity with the ad flag set, both in the intent and in
        // HSingApplication.needShowAd.
        if (registerClicked) {
            intent.setClass(this, com.quavovo.hsing.activity.SetBriefInfoActivity.class);
            startActivity(intent);
        } else {
            intent.setClass(this, MainActivity.class);
            intent.putExtra("extra_is_show_ad", true);
            ActivityLauncher.start(this, intent);
            HSingApplication.needShowAd = true;
            finish();
        }
    }

    /**
     * Holds the activity through a WeakReference, so queued results do not keep a destroyed
     * activity alive. Results are ignored once the activity is gone or finishing.
     */
    private static class WeakActivityHandler extends Handler {
        WeakReference<RegisterActivity2> activityRef;

        WeakActivityHandler(RegisterActivity2 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity2 activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    int result = msg.arg1;
                    // Result 1 finishes registration and result 0 shows an error using arg2. Other
                    // results are ignored.
                    if (result == 1) {
                        activity.finishRegistration();
                    } else if (result == 0) {
                        activity.showError(msg.arg2);
                    }
                    break;
                }
                default: {
                    // Only message code 1 is ever posted here. Any other code throws.
                    throw new RuntimeException("eeee");
                }
            }
        }
    }
}
