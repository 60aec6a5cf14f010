/*
 * Binds a phone number and password to the account through AccountPhoneApi requests whose replies
 * arrive as EventBus events 803 to 806. submit shows a progress dialog and asks for the number's
 * registration status. bindFooter reacts to 803 by reporting an already-registered number, sending
 * a code or checking the typed code; to 806 by sending the bind request once the code passes; and
 * to 804 by saving the number and closing with RESULT_OK. Sending a code starts a one-second Timer
 * countdown that posts to the UI thread, and a failed send (805) cancels it and re-enables the
 * button. A chosen country returns through onActivityResult.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.utils.AccountPhoneApi;
import com.quavovo.hsing.utils.CountryManager;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.TopToast;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActivity extends BasicActivity implements View.OnFocusChangeListener, EventBus.Subscriber {
	/**
	 * Set by onFocusChange whenever the phone field gains or loses focus.
	 */
	boolean phoneFocused;
    private RelativeLayout countryLayout;
    private TextView countryNameView;
    private TextView countryHintView;
    Button loginButton;
    private View anchorView;
    /**
     * One Timer per activity, cancelled in onDestroy; a cancelled Timer cannot schedule again, so
     * every countdown must start before destruction.
     */
    private Timer countdownTimer = new Timer();
    TextView countryCodeView;
    TextView sendCodeButton;
    EditText phoneEdit;
    EditText passwordEdit;
    EditText codeEdit;
    Button clearPhoneButton;
    Button clearPasswordButton;
    Button clearCodeButton;
    int unusedIntA;
    /**
     * password and phoneNumber are the values that bindPhone and checkMsgCode send; submit and
     * sendVerifyCode overwrite them.
     */
    String password;
    String phoneNumber;
    boolean unusedFlagJ;
    boolean passwordFocused;
    boolean codeFocused;
    /**
     * Set true on each countdown tick and set back to false when a send fails in the 805 handler.
     */
    boolean sendingCode;
    int unusedIntY;
    int unusedIntZ;
    /**
     * The countdown most recently scheduled by sendVerifyCode; the 805 failure paths and onDestroy
     * cancel it.
     */
    TimerTask countdownTask;
    /**
     * 0 means no country has been chosen, and initViews then shows the hint instead of a code;
     * onCreate loads the saved value before initViews reads it.
     */
    int countryCode = 0;
    /**
     * Starts at 30, but sendVerifyCode sets 60 before each countdown is scheduled.
     */
    int countdownSeconds = 30;
    /** Trimmed input lengths and states kept by the field watchers and click listeners. */
    int phoneLength, passwordLength, codeLength, inputLength;
    boolean passwordVisible, codeCountingDown;
    boolean phoneClearEnabled = true, passwordClearEnabled = true, showClearIcon = true;
    View submitButton, submitBtn, clearPhoneView, clearPasswordView, clearIcon, passwordToggle;
    TextView countryText;
    String phoneAccount, passwordHash;

    public BindPhoneActivity() {
        sendingCode = false;
    }

    // 发送验证码并开始重发倒计时
    private void sendVerifyCode() {
        // The dialog opened here is closed by DialogHelper.dismissCurrent when the 805 reply
        // arrives.
        DialogHelper.showMessage(this, ResourceHelper.getInstance().getString(R.string.send_verify_code), true);
        String mobileStr = phoneEdit.getText().toString().trim();
        // Rebuilds the full number from the current country code and the trimmed input, e.g.
        // countryCode 1 and " 5550100 " give "+1-5550100", replacing whatever submit copied in.
        phoneNumber = "+" + countryCode + "-" + mobileStr;
        AccountPhoneApi.getInstance().sendMsgCode(phoneNumber);
        // The button is disabled before the countdown starts, so a second tap cannot send another
        // code in the meantime; the 805 failure paths re-enable it.
        disableSendButton();
        countdownSeconds = 60;
        ResendCountdownHolder holder = new ResendCountdownHolder();
        countdownTask = holder;
        // A delay of 0 fires the first tick at once, then one tick every 1000 ms on the Timer's
        // own thread.
        countdownTimer.schedule(holder, 0L, 1000L);
    }

	class ResendCountdownHolder extends TimerTask {
		final BindPhoneActivity activity = BindPhoneActivity.this;

		@Override
		public void run() {
			// This runs on the Timer thread, so only the flag is set here and the UI work is
			// handed to runOnUiThread.
			sendingCode = true;
			BindPhoneActivity.this.runOnUiThread(new ResendCodeTask(this));
		}
	}

//    绑定电话，校验验证码
    private void verifyActivationCode() {
        // The typed code is trimmed before it is checked against phoneNumber, which holds whatever
        // submit or sendVerifyCode last set.
        String s = codeEdit.getText().toString().trim();
        DialogHelper.showMessage(this, ResourceHelper.getInstance().getString(R.string.verifying), true);
        AccountPhoneApi.getInstance().checkMsgCode(phoneNumber, s);
    }

//    绑定电话
    private void submitBindRequest() {
        DialogHelper.showMessage(this, ResourceHelper.getInstance().getString(R.string.verifying_phone_number), true);
        // Reached only from the 806 handler after the code is accepted; the reply arrives as 804.
        AccountPhoneApi.getInstance().bindPhone(phoneNumber, password);
    }

	private void initViews() {
        TextView label = (TextView) findViewById(R.id.tv_country_and_zone);
        label.setText(ResourceHelper.getInstance().getString(R.string.country_and_zone));
        countryLayout = (RelativeLayout) findViewById(R.id.country_and_zone_rlayout);
        countryCodeView = (TextView) findViewById(R.id.country_code_tv);
        countryNameView = (TextView) findViewById(R.id.country_name_tv);
        countryHintView = (TextView) findViewById(R.id.country_hint_tv);
        countryHintView.setText(ResourceHelper.getInstance().getString(R.string.please_select_country_zone));
        phoneEdit = (EditText) findViewById(R.id.activity_bind_phone_phone_number);
        phoneEdit.setHint(ResourceHelper.getInstance().getString(R.string.please_input_number));
        passwordEdit = (EditText) findViewById(R.id.activity_bind_phone_password);
        passwordEdit.setHint(ResourceHelper.getInstance().getString(R.string.setting_password));
        codeEdit = (EditText) findViewById(R.id.activity_bind_phone_activation_code_et);
        codeEdit.setHint(ResourceHelper.getInstance().getString(R.string.please_input_verify_code));
        clearPhoneButton = (Button) findViewById(R.id.activity_bind_phone_btn_delete_number);
        clearPasswordButton = (Button) findViewById(R.id.activity_bind_phone_btn_delete_password);
        clearCodeButton = (Button) findViewById(R.id.activity_bind_phone_btn_delete_activation_code);
		sendCodeButton = (TextView) findViewById(R.id.activity_bind_phone_send_atcode_btn);
		sendCodeButton.setText(ResourceHelper.getInstance().getString(R.string.send_verify_code));
		loginButton = (Button) findViewById(R.id.activity_bind_phone_btn_login);
        loginButton.setText(R.string.bind);
        anchorView = findViewById(R.id.activity_bind_phone_anchor_view);
        submitButton = submitBtn = loginButton;
        clearPhoneView = clearPhoneButton;
        clearPasswordView = clearPasswordButton;
        clearIcon = clearCodeButton;
        countryText = countryCodeView;
        // A non-zero saved code fills in the code and hides the hint, and the country name is set
        // only when CountryManager returns a non-empty one.
        if (countryCode != 0) {
            countryHintView.setVisibility(View.GONE);
            // Locale.US keeps the digits in ASCII whatever the device locale is.
            countryCodeView.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.country_code_s), countryCode));
            String countryName = CountryManager.getInstance().getCountryName(countryCode);
            if (!TextUtils.isEmpty(countryName)) {
                countryNameView.setText(countryName);
            }
        } else {
            countryHintView.setVisibility(View.VISIBLE);
        }
        setEditText(phoneEdit);
	}

    final void enableSendButton() {
		// Enabled state: orange and clickable; disableSendButton reverses the colour, size and
		// clickability.
		sendCodeButton.setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.orange));
        sendCodeButton.setTextSize(15.33f);
		sendCodeButton.setClickable(true);
	}

    // 查询手机号的注册状态，结果通过事件 803 返回
	final void checkPhoneNumber(boolean flag) {
        // Sends phoneNumber as it stands, so submit must copy the account in first; flag is passed
        // on to the API unchanged.
        AccountPhoneApi accountPhoneApi = AccountPhoneApi.getInstance();
        String pn = phoneNumber;
        accountPhoneApi.checkPhoneNumber(pn, flag);
	}

    /** Binds with the entered account: check the number, verify the code, then bind (803, 806, 804). */
    final void submit(boolean sendCode) {
        // These copies must happen before checkPhoneNumber, which reads phoneNumber, and
        // phoneAccount and passwordHash must already be filled when submit runs.
        phoneNumber = phoneAccount;
        password = passwordHash;
        DialogHelper.showMessage(this, ResourceHelper.getInstance().getString(R.string.check_phone_number), true);
        checkPhoneNumber(sendCode);
    }

    private void bindListeners() {
        // Each listener receives this activity so it can reach its fields, and the three edits
        // share the activity as their focus listener, which onFocusChange tells apart by view id.
        countryLayout.setOnClickListener(new BindPhoneCountryCodeClickListener(this));
		loginButton.setOnClickListener(new BindPhoneSubmitClickListener(this));
        phoneEdit.addTextChangedListener(new BindPhonePhoneTextWatcher(this));
        phoneEdit.setOnFocusChangeListener(this);
        passwordEdit.addTextChangedListener(new BindPhonePasswordTextWatcher(this));
        passwordEdit.setOnFocusChangeListener(this);
        codeEdit.addTextChangedListener(new BindPhoneCodeWatcher(this));
        codeEdit.setOnFocusChangeListener(this);
        clearPhoneButton.setOnClickListener(new BindPhoneClearPhoneClickListener(this));
        clearPasswordButton.setOnClickListener(new BindPhoneClearPasswordListener(this));
        clearCodeButton.setOnClickListener(new BindPhoneConfirmClearListener(this));
        sendCodeButton.setOnClickListener(new BindPhoneSendCodeClickListener(this));
    }

    final void disableSendButton() {
		sendCodeButton.setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.gray));
        sendCodeButton.setTextSize(14.67f);
		sendCodeButton.setClickable(false);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with result code 2 carries a country, and other results are ignored.
        // A mobileCode of 0 leaves the previous code and hint in place, though a non-empty name is
        // still shown.
        switch(requestCode) {
            case 2:
                if (requestCode != 2 || resultCode != 2) {
                    return;
                } else {
                    Country country = (Country) data.getSerializableExtra("country");
                    if (country != null) {
						if (country.mobileCode != 0) {
							countryHintView.setVisibility(View.GONE);
							countryCode = country.mobileCode;
							// Saved so that the next onCreate of this screen starts with the same
							// country.
							SettingsStore.getInstance().setCountryCode(country.mobileCode);
                            countryCodeView.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.country_code_s), country.mobileCode));
						}
						if (!TextUtils.isEmpty(country.name)) {
							countryNameView.setText(country.name);
						}
                    }
                }
                break;
        }
    }

	@Override
	public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
		setContentView(R.layout.activity_bind_phone);
		// Subscribes to exactly the four codes that bindFooter switches on; onDestroy
		// unsubscribes.
		EventBus.getDefault().subscribe(this, new int[] { 803, 806, 805, 804});
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.bind_phone, retryListener);
        // Loaded before initViews because initViews uses countryCode to decide whether to show the
        // hint.
        countryCode = SettingsStore.getInstance().getCountryCode();
		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
        // Both the task and the timer are cancelled so that no further ticks are scheduled, and
        // then the bus subscription is dropped before super.onDestroy.
        TimerTask holder = countdownTask;
        if (holder != null) {
            holder.cancel();
        }
        Timer timer = countdownTimer;
        if (timer != null) {
            timer.cancel();
        }
		EventBus.getDefault().unsubscribe(this);
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View view, boolean flag) {
		switch(view.getId()) {
            case R.id.activity_bind_phone_activation_code_et:
                codeFocused = flag;
                // The clear button shows only while its field is focused and non-empty; for
                // example, focus on an empty code field keeps it hidden.
                if (flag && codeEdit.getText().toString().length() > 0) {
                    clearCodeButton.setVisibility(View.VISIBLE);
                }
                else {
                    clearCodeButton.setVisibility(View.GONE);
                }
                break;
            case R.id.activity_bind_phone_password:
                passwordFocused = flag;
                if (flag && passwordEdit.getText().toString().length() > 0) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                }
                else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
                break;
            case R.id.activity_bind_phone_phone_number:
                phoneFocused = flag;
                if (flag && phoneEdit.getText().toString().length() > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }
                else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
                break;
        }
	}

	@Override
	protected void onStop() {
        super.onStop();
	}

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Touches that reach the activity itself hide the soft keyboard when a view holds focus;
        // flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(focusedView.getApplicationWindowToken(), 2);
        }
        return super.onTouchEvent(motionEvent);
    }

	@Override
	public void bindFooter(EventBus.BusEvent busEvent) {
        switch(busEvent.code) {
            case 803:
                // Closes the progress dialog opened by submit. When showToast is false the reply
                // counts as a network failure; code 200 means already registered, 401 continues
                // the flow, and any other code only closes the dialog.
                DialogHelper.dismissCurrent();
                if (busEvent.showToast) {
                    switch((Integer)busEvent.extraB) {
                        case 200:
                            TopToast.showToast(this, anchorView, ResourceHelper.getInstance().getString(R.string.this_phone_had_registered));
                            break;
                        case 401:
                            // extraE chooses the branch: true sends a new code, false checks the
                            // code already typed.
                            if ((Boolean)busEvent.extraE) {
                                sendVerifyCode();
                            } else {
                                verifyActivationCode();
                            }
                            break;
                    }
                }
                else {
                    AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
                }
                break;
            case 804:
                DialogHelper.dismissCurrent();
                if (busEvent.showToast) {
                    switch((Integer)busEvent.extraB) {
                        case 200:
                            // Stores the bound number, then returns RESULT_OK (-1) to the caller
                            // and closes.
                            UserPrefs.getInstance().setBindMobile(phoneNumber);
                            AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.bind_success));
                            setResult(-1);
                            finish();
                            break;
                        case 404:
                            AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.this_phone_had_binded));
                            break;
                        default:
                            AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.error));
                            break;
                    }
                }
                else {
                    AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
                }
                break;
            case 805:
                DialogHelper.dismissCurrent();
                if (busEvent.showToast) {
                    // On success the countdown keeps running; on failure it is cancelled and the
                    // button re-enabled so the user can resend at once.
                    if ((Integer)busEvent.extraB == 200) {
                        AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.send_success));
                    }
                    else {
                        AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.send_fail_please_resend));
                        countdownTask.cancel();
                        sendingCode = false;
                        enableSendButton();
                    }
                }
                else {
                    AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.send_fail_please_resend));
                    countdownTask.cancel();
                    sendingCode = false;
                    enableSendButton();
                }
                break;
            case 806:
                DialogHelper.dismissCurrent();
                if (busEvent.showToast) {
                    // Only an accepted code (200) moves on to the bind request, whose reply is
                    // 804.
                    if ((Integer)busEvent.extraB == 200) {
                        submitBindRequest();
                    }
                    else {
                        AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.verify_code_error));
                    }
                }
                else {
                    AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
                }
                break;
        }
	}
}
