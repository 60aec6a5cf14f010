/*
 * Shows the sign-in choices and carries a login through to MainActivity. The choices are phone,
 * Facebook and Google, plus a LINE or Zalo button that AppUrls.appName selects. A click reaches
 * onViewClicked, which starts the chosen login through a helper created on first use and records
 * report events. Helpers that open another screen get their answer through onActivityResult, which
 * routes it by request code. The outcome arrives in onLoginResult, which posts it to
 * LoginResultHandler so it runs on the main thread: sub_type 1 enters MainActivity and 0 shows an
 * error. initLoginResult must run in onCreate, because onLoginResult posts nothing while the
 * handler is null.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.facebook.FacebookSdk;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.SignatureChecker;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.event.ActivityResultHandler;
import com.quavovo.hsing.event.ConnectionManager;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.FacebookLoginHelper;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.login.GoogleLoginHolder;
import com.quavovo.hsing.utils.login.LineLoginHolder;
import com.quavovo.hsing.utils.login.ZaloLoginHolder;
import com.quavovo.hsing.views.AppToast;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class GuideActivity extends BasicUmengReportActivity implements ActivityResultHandler {
    private static final String TAG = GuideActivity.class.getSimpleName();

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * destroyed screen alive. Results for a collected or finishing activity are dropped.
     */
    private static class LoginResultHandler extends Handler {
        WeakReference<GuideActivity> activity;

        LoginResultHandler(GuideActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GuideActivity activity = this.activity.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    // arg1 carries sub_type and arg2 the reason, packed by onLoginResult; sub_type
                    // values other than 1 and 0 are ignored.
                    case 1:
                        int sub_type = msg.arg1;
                        if (sub_type == 1) {
                            activity.enterMain();
                            return;
                        } else if (sub_type == 0) {
                            activity.handleLoginError(msg.arg2);
                            return;
                        } else {
                            return;
                        }
                    // onLoginResult only ever posts what 1, so any other code throws here.
                    default:
                        throw new RuntimeException("eeee");
                }
            }
        }
    }
    /**
     * Set by GuideActivity_ViewBinding during onCreate; its unbind sets them back to null.
     */
    TextView mFbText;
    TextView mUserProtocolTv;
    ImageView mLoginOtherBtn;

    /**
     * Each login helper is created the first time its login starts and is kept so onActivityResult
     * can route results to it. A helper whose login never started stays null.
     */
    private LineLoginHolder lineHelper;
    private GoogleLoginHolder googleHelper;
    /**
     * Created in initLoginResult and nulled in onDestroy; while it is null, onLoginResult posts
     * nothing.
     */
    private LoginResultHandler loginResultHandler;
    private ZaloLoginHolder zaloHelper;
    private FacebookLoginHelper facebookHelper;
    private Unbinder unbinder;

    /**
     * Gray for the plain protocol sentence and blue for the underlined part that follows it.
     */
    private ForegroundColorSpan protocolTextSpan = new ForegroundColorSpan(0xff999999);
    private ForegroundColorSpan protocolLinkSpan = new ForegroundColorSpan(0xff587bc5);

    /**
     * Closes the loading dialog, then shows the reason code from onLoginResult through AppToast.
     */
    private void handleLoginError(int result) {
        dismissLoadingDialog();
        AppToast.showWithIconRes(this, result);
    }

    private void setLoginButtons() {
        // "hsing" shows a LINE icon, but only from API 17. "singnow" shows a Zalo icon, and
        // "gosing" and "wekara" hide the button. Any other name leaves the layout's own setting in
        // place.
        switch (AppUrls.appName) {
            case "hsing":
                mLoginOtherBtn.setVisibility(Build.VERSION.SDK_INT >= 17 ? View.VISIBLE : View.GONE);
                mLoginOtherBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_line));
                break;
            case "gosing":
                mLoginOtherBtn.setVisibility(View.GONE);
                break;
            case "wekara":
                mLoginOtherBtn.setVisibility(View.GONE);
                break;
            case "singnow":
                mLoginOtherBtn.setVisibility(View.VISIBLE);
                mLoginOtherBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_zalo));
                break;
        }
    }

    private void setProtocolText(){
        String ps1 = StringResolver.getInstance().getString(R.string.user_protocol_one);
        String ps2 = StringResolver.getInstance().getString(R.string.user_protocol_two);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(ps1);
        // The length is read after appending ps1 alone, so the two spans meet at the boundary.
        // Example: a 12-character ps1 gets gray over 0–12, and the link colour runs from 12 to the
        // end.
        int ps1Length = sb.length();
        sb.setSpan(protocolTextSpan,
                0, ps1Length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ps2 is wrapped in u tags and parsed by Html.fromHtml so that it shows underlined.
        sb.append(Html.fromHtml("<u>" + ps2 + "</u>"));
        sb.setSpan(protocolLinkSpan,
                ps1Length, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUserProtocolTv.setText(sb);
    }

    /**
     * Called from onCreate so the handler exists before any login can report back; it also hands a
     * SignatureChecker to ThreadManager and logs the welcome event.
     */
    private void initLoginResult() {
        this.loginResultHandler = new LoginResultHandler(this);
        ThreadManager.getInstance().executeShort(new SignatureChecker());
        ReportUtil.reportEventIfLoggedIn("register_welcome_info", "", true);
    }
    private void initViews() {
        setLoginButtons();
        setProtocolText();
        mFbText.setText(StringResolver.getInstance().getString(R.string.facebook_login));
        ((TextView) findViewById(R.id.or)).setText(HSingApplication.getResString(R.string.or_upper_case_word));
    }

    private void loginWithFacebook() {
        // The helper and its callback are built once and reused on later taps.
        if (this.facebookHelper == null) {
            this.facebookHelper = new FacebookLoginHelper();
            this.facebookHelper.setCallback(new FacebookLoginCallback(this));
        }
        this.facebookHelper.login(this);
        ReportUtil.reportEventIfLoggedIn("register_fb_btn_click", "", true);
        ReportUtil.reportEventNow(100006);
    }

    private void loginWithGoogle() {
        if (this.googleHelper == null) {
            this.googleHelper = new GoogleLoginHolder(this);
        }
        this.googleHelper.signIn(new GuideLoginCallback(this));
        ReportUtil.reportEventLater(100192);
    }

    private void loginWithLine() {
        if (this.lineHelper == null) {
            this.lineHelper = new LineLoginHolder(this);
        }
        this.lineHelper.login(new LineLoginCallback(this));
        ReportUtil.reportEventLater(100194);
    }

    /** Shows the loading dialog while the LINE account logs in; the login result dismisses it. */
    void prepareLogin() {
        showDefaultLoading();
    }

    /**
     * Only "hsing" and "singnow" start a login here; for any other app name the tap does nothing.
     */
    private void onOtherLoginClicked(){
        switch (AppUrls.appName) {
            case "hsing":
                loginWithLine();
                break;
            case "singnow":
                loginWithZalo();
                break;
            default:
                break;
        }
    }

    /**
     * Finishes after opening AccountLoginActivity, so this screen leaves the back stack.
     */
    private void loginWithPhone() {
        ReportUtil.reportEventIfLoggedIn("umeng_custom_event_login_click", "", true);
        ReportUtil.reportEventNow(100005);
        startActivity(new Intent(this, AccountLoginActivity.class));
        finish();
    }

    private void loginWithZalo() {
        if (this.zaloHelper == null) {
            this.zaloHelper = new ZaloLoginHolder(this);
        }
        this.zaloHelper.login(new GuideZaloLoginCallback(this));
    }

    /**
     * Opens MainActivity with the ad extra set and closes the loading dialog. It then marks
     * HSingApplication.hasEnteredMain and finishes, so the guide does not stay underneath.
     */
    private void enterMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("extra_is_show_ad", true);
        ActivityLauncher.startActivity(this, intent);
        dismissLoadingDialog();
        HSingApplication.hasEnteredMain = true;
        finish();
    }

    private void openPrivacyPage() {
        Intent intent = new Intent(this, BaseWebViewActivity.class);
        intent.putExtra("actionbar_title", StringResolver.getInstance().getString(R.string.privacy_title));
        intent.putExtra("base_webview_url", AppUrls.serviceUrl);
        intent.putExtra("isJump2FirstPage", true);
        intent.putExtra("isNoShowBottomTool", true);
        intent.addFlags(268435456);
        startActivity(intent);
    }

    /**
     * Replaces the base hook with only an event report; the base implementation is not called.
     */
    @Override
    protected void canFinish() {
        ReportUtil.reportEventNow(100003);
    }

    /**
     * Like canFinish, only reports an event and skips the base implementation.
     */
    @Override
    protected void unregisterLogoutReceiver() {
        ReportUtil.reportEventNow(100004);
    }

    /**
     * Records the result time and stops listening to ConnectionManager, then packs sub_type and
     * reason into a what-1 message. The handler was created on the main thread in onCreate, so the
     * message is handled there.
     */
    @Override
    public void onLoginResult(int sub_type, int reason) {
        HSingApplication.getInstance().loginResultTime = System.currentTimeMillis();
        LogUtil.info(TAG, "login res: sub_type=" + sub_type + ",reason=" + reason);
        ConnectionManager.getInstance().removeListener(this);
        if (this.loginResultHandler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = sub_type;
            msg.arg2 = reason;
            // Any older undelivered result is removed first, so only the newest one is handled.
            this.loginResultHandler.removeMessages(1);
            this.loginResultHandler.sendMessage(msg);
        }
    }

    /**
     * Routes each known request code to the helper that started that login. A result is dropped
     * when its helper was never created. Codes not listed go to the Facebook helper only when
     * FacebookSdk recognises them as its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (this.googleHelper != null) {
                    this.googleHelper.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                return;
            case 102:
                if (this.lineHelper != null) {
                    this.lineHelper.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                return;
            case 64725:
                if (this.zaloHelper != null) {
                    this.zaloHelper.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                return;
            default:
                if (FacebookSdk.isFacebookRequestCode(requestCode) && this.facebookHelper != null) {
                    this.facebookHelper.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, SessionUtils.killApp runs instead of returning to an
        // earlier screen.
        super.onBackPressed();
        SessionUtils.killApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Views must be bound before initViews, which uses mFbText, mUserProtocolTv and
        // mLoginOtherBtn.
        unbinder = ButterKnife.bind(this);
        initViews();
        initLoginResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectionManager.getInstance().removeListener(this);
        // Clearing the weak reference makes a message still in the queue find no activity and do
        // nothing. Nulling the handler stops onLoginResult from posting new ones.
        if (this.loginResultHandler != null) {
            if (this.loginResultHandler.activity != null) {
                this.loginResultHandler.activity.clear();
            }
            this.loginResultHandler = null;
        }
        if (unbinder != null) {
            Unbinder unbinder = this.unbinder;
            this.unbinder = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // "registerPages" is timed from onStart to onStop, where it ends with the login_entrance
        // value.
        ReportUtil.startTimedEvent("registerPages");
    }

    @Override
    protected void onStop() {
        super.onStop();
        HashMap<String, Object> eventValue = new HashMap<>();
        eventValue.put("login_entrance", "多账号登录");
        ReportUtil.endTimedEvent("registerPages", eventValue);
    }

    /**
     * Each login button sets a click label, starts its login and then tracks registerButtonClick
     * with a button_type. The protocol text opens the privacy page without any click event.
     */
    public void onViewClicked(View view) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("login_entrance", "多账号登录");
        switch (view.getId()) {
            case R.id.login_by_phone:
                ReportUtil.setViewContent(view, "登录注册页-点击手机登入");
                loginWithPhone();
                eventValue.put("button_type", "手机");
                ReportUtil.trackEvent("registerButtonClick", eventValue);
                return;
            case R.id.login_by_fb:
                ReportUtil.setViewContent(view, "登录注册页-点击fb登入");
                loginWithFacebook();
                eventValue.put("button_type", "FB");
                ReportUtil.trackEvent("registerButtonClick", eventValue);
                return;
            case R.id.login_by_google:
                ReportUtil.setViewContent(view, "登录注册页-点击google登入");
                loginWithGoogle();
                eventValue.put("button_type", "Google");
                ReportUtil.trackEvent("registerButtonClick", eventValue);
                return;
            case R.id.login_by_other:
                ReportUtil.setViewContent(view, "登录注册页-点击line登入");
                onOtherLoginClicked();
                eventValue.put("button_type", "Line");
                ReportUtil.trackEvent("registerButtonClick", eventValue);
                return;
            case R.id.user_protocol_tv:
                openPrivacyPage();
            default:
                return;
        }
    }
}
