/*
 * Lets a user set a new password for a phone number whose number, zone code and access token
 * arrive as intent extras or later from onActivityResult. Submitting hashes the typed password
 * with SHA-1 and posts it, with the number in "+zone-phone" form and the token, to the reset or
 * register endpoint. A successful reset sets mode to 1 and logs in through SessionUtils.startLogin
 * with the same hash. Outcomes, including HTTP failures, are posted as message 1 to
 * ActivityHandler, which runs onResetSuccess or shows an error toast on the main thread. Back and
 * home both lead to GuideActivity.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.crypto.HashUtils;
import com.quavovo.hsing.event.ActivityResultHandler;
import com.quavovo.hsing.event.ConnectionManager;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.TipDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BasicActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ActivityResultHandler {
    private TextView checkPhoneText;
    private TextView phoneNumText;
    private EditText passwordEdit;
    private ImageView clearButton;
    private CheckBox showPasswordBox;
    Button registerButton;
    TextView hintText;
    private TipDialog giveUpDialog;
    private TipDialog recheckDialog;
    private String phoneNum;
    private String accessToken;
    private String zoneCode;
    /**
     * Hash of the trimmed password, set only by submitRegister and submitResetPassword;
     * sendVerifyCode sends whatever it holds at the time of the call.
     */
    private String encryptedPassword = "";
    // 0: reset password, 1: register
    int mode = 0;
    TipDialog notRegisteredDialog;
    private ActivityHandler handler2;
    /**
     * Chooses where onResetSuccess goes: true opens MainActivity, false opens
     * SetBriefInfoActivity.
     */
    boolean returnToMain;

    /**
     * 初始化自定义Dialog
     */
    private void initDialogs() {
        // Builds three dialogs up front: give up, recheck and not registered. Buttons given empty
        // listeners do nothing beyond TipDialog's own handling.
        giveUpDialog = new TipDialog(this);
        giveUpDialog.setGravity(Gravity.CENTER);
        giveUpDialog.setMessage(StringResolver.getInstance().getString(R.string.give_up_txt));
        giveUpDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.give_up), new TipDialog.OnDialogNegativeButtonListener() {
            @Override
            public void onNegativeButtonClick(View view) {
                // Giving up leaves the flow entirely and lands on GuideActivity, the same as the
                // back key.
                ActivityLauncher.launch(FindPasswordActivity.this, new Intent(FindPasswordActivity.this, GuideActivity.class));
                finish();
            }
        });

        giveUpDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.keep_on), new TipDialog.OnDialogPositiveButtonListener() {
            @Override
            public void onPositiveButtonClick(View view) {
            }
        });

        recheckDialog = new TipDialog(this);
        recheckDialog.setGravity(Gravity.CENTER);
        recheckDialog.setMessage(StringResolver.getInstance().getString(R.string.recheck_txt));
        recheckDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), new TipDialog.OnDialogNegativeButtonListener() {
            @Override
            public void onNegativeButtonClick(View view) {
            }
        });
        recheckDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.recheck), new TipDialog.OnDialogPositiveButtonListener() {
            @Override
            public void onPositiveButtonClick(View view) {
                // Retries the login with the stored number, zone code and hash.
                sendVerifyCode();
            }
        });

        notRegisteredDialog = new TipDialog(this);
        notRegisteredDialog.setGravity(Gravity.CENTER);
        notRegisteredDialog.setMessage(StringResolver.getInstance().getString(R.string.your_phone_not_register));
        notRegisteredDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), new TipDialog.OnDialogNegativeButtonListener() {
            @Override
            public void onNegativeButtonClick(View view) {
            }
        });

        notRegisteredDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.go_register), new TipDialog.OnDialogPositiveButtonListener() {
            @Override
            public void onPositiveButtonClick(View view) {
                // Passes on the same number, token and zone extras this screen holds, so
                // SetPasswordActivity starts from the same values.
                Intent intent = new Intent(FindPasswordActivity.this, SetPasswordActivity.class);
                intent.putExtra("phone_num", phoneNum);
                intent.putExtra("token", accessToken);
                intent.putExtra("code", zoneCode);
                ActivityLauncher.launch(FindPasswordActivity.this, intent);
                finish();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back always opens GuideActivity and closes this screen instead of returning to the
        // previous one.
        ActivityLauncher.launch(this, new Intent(this, GuideActivity.class));
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changing the input type can move the caret, so its end position is saved here and
        // restored after the switch.
        int cursor = passwordEdit.getSelectionEnd();
        if (isChecked) {
            // Checked shows the password as plain text; unchecked masks it again.
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        passwordEdit.setSelection(cursor);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * Receives outcomes as message 1, with arg1 as the result type and arg2 as a string resource
     * id. It holds the activity weakly so a queued message does not keep a closed screen alive.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<FindPasswordActivity> activityRef;

        ActivityHandler(FindPasswordActivity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            FindPasswordActivity context = activityRef.get();
            // Drops messages that arrive after the activity has been collected or while it is
            // finishing, so no toast or navigation touches a dead screen.
            if (context == null || context.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    int errorType = msg.arg1;
                    // arg1 1 means success; arg1 0 shows the toast resource in arg2, e.g.
                    // network_invalid after a non-200 response. Other arg1 values are ignored.
                    if(errorType == 1 ) {
                        context.onResetSuccess();
                    } else if(errorType == 0) {
                        context.showResultError(msg.arg2);
                    }
                    break;
                default:
                    throw new RuntimeException("eeee");
            }
        }
    }

    /**
     * Closes the loading dialog opened by onClick before showing the icon toast for the given
     * string resource.
     */
    private void showResultError(int error) {
        dismissLoadingDialog();
        AppToast.showWithIconRes(this, error);
    }

    /**
     * Starts a login with the stored number in "+zone-phone" form and the stored hash, passing
     * this activity for both leading arguments; for zone 86 and phone 12345 the account string is
     * "+86-12345".
     */
    final void sendVerifyCode() {
        SessionUtils.startLogin(this, this, 1, "+" + zoneCode + "-" + phoneNum, encryptedPassword);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every branch reaches the tracking call at the end, because each break only leaves the
        // switch.
        switch (v.getId()) {
            case R.id.activity_register2_edit_del:
                passwordEdit.setText("");
                break;
            case R.id.register:
                // Stops with a toast when there is no network info or the info is not marked
                // selected.
                if (NetworkUtils.getNetworkInfo() == null || !NetworkUtils.getNetworkInfo().selected) {
                    Toast.makeText(this, StringResolver.getInstance().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    break;
                }
                // This check uses the trimmed text, while the TextWatcher enables the button from
                // the untrimmed text, so the two checks can disagree when the text has leading or
                // trailing spaces.
                if (StringUtils.getLength(passwordEdit.getText().toString().trim()) < 6) {
                    Toast.makeText(this, StringResolver.getInstance().getString(R.string.pw_not_enough), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Mode 0 posts the new password to the reset endpoint; mode 1 only repeats the
                // login with the hash already stored.
                if (mode == 0) {
                    showLoadingMessage(StringResolver.getInstance().getString(R.string.in_set_pw));
                    submitResetPassword();
                } else if (mode == 1) {
                    showDefaultLoading();
                    sendVerifyCode();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpw);
        ToolbarHelper.showBackTitle(getToolbar(), this, StringResolver.getInstance().getString(R.string.reset_pw), retryListener);
        // The handler is created here on the main thread, so messages posted from the HTTP
        // callbacks are handled there.
        handler2 = new ActivityHandler(this);
        // Number, token and zone code come from the launching intent; onActivityResult can replace
        // all three later.
        phoneNum = getIntent().getStringExtra("phone_num");
        accessToken = getIntent().getStringExtra("token");
        zoneCode = getIntent().getStringExtra("code");

        phoneNumText = (TextView) findViewById(R.id.activity_register2_phonenum);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        clearButton = (ImageView) findViewById(R.id.activity_register2_edit_del);
        showPasswordBox = (CheckBox) findViewById(R.id.password_can_see);
        registerButton = (Button) findViewById(R.id.register);
        hintText = (TextView) findViewById(R.id.activity_register2_et_hint);
        checkPhoneText = (TextView) findViewById(R.id.tv_check_phone);

        phoneNumText.setText(phoneNum);
        checkPhoneText.setText(StringResolver.getInstance().getString(R.string.check_phone));
        hintText.setText(StringResolver.getInstance().getString(R.string.set_password2));
        registerButton.setText(StringResolver.getInstance().getString(R.string.reset_pw));

        showPasswordBox.setOnCheckedChangeListener(this);
        clearButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // Stays disabled until the TextWatcher measures at least six characters with
        // StringUtils.getLength.
        registerButton.setEnabled(false);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (registerButton == null) {
                    return;
                }

                boolean enable = StringUtils.getLength(s.toString()) >= 6;
                registerButton.setEnabled(enable);

                // Emptying the field hides the clear icon and unchecks the eye box, which through
                // onCheckedChanged switches back to masked input.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    showPasswordBox.setChecked(false);
                }
            }
        });

        // The dialog listeners read phoneNum, accessToken and zoneCode only when a button is
        // pressed, so they see any later update from onActivityResult.
        initDialogs();
    }

    /**
     * 注册
     */
    @SuppressWarnings("unchecked")
    final void submitRegister() {
        // Sends the mobile, the SHA-1 hash and the access token to the register endpoint, and
        // keeps the hash in encryptedPassword for the login that follows.
        HashMap<String, String> values = new HashMap<>();
        values.put("mobile", "+" + zoneCode + "-" + phoneNum);
        encryptedPassword = HashUtils.digest(passwordEdit.getText().toString().trim(), "SHA-1");
        values.put("passwd", encryptedPassword);
        values.put("access_token", accessToken);

        HttpRequest.request(AppUrls.registerByAccountKitUrl, "register", HttpRequest.HttpMethod.POST, values, new AppHttpListener<UserKey>(UserKey.class) {
            @Override
            public void onResults(int i, String s, Exception exception, UserKey result) {
                // A non-200 status posts arg1 0 with network_invalid so the handler shows that
                // toast.
                if (i != 200) {
                    Message switchFailed = new Message();
                    switchFailed.what = 1;
                    switchFailed.arg1 = 0;
                    switchFailed.arg2 = R.string.network_invalid;
                    handler2.sendMessage(switchFailed);
                    return;
                }
                try {
                    // Only errno 0 together with isVtoken true continues. That path stores the
                    // returned token through setVerifyToken and wraps the user in a successful
                    // AuthResponse for sendAuthMessage.
                    if (result.getErrno() != 0) {
                        return;
                    }

                    if (!result.isVtoken()) {
                        return;
                    }
                    SessionUtils.setVerifyToken(result.getMe().getMmToken());
                    AuthResponse response = new AuthResponse();
                    response.setResultOk(1);
                    response.setResultInfo(BackedUserFactory.getBackedUser(AuthType.Phone, result));
                    sendAuthMessage(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }

    /** A registration that passed verification logs in with the new password (see onLoginResult). */
    final void sendAuthMessage(AuthResponse response) {
        // Logs in only when the response is marked ok and carries user info; otherwise nothing
        // happens.
        if (response.isResultOk() && response.getResultInfo() != null) {
            sendVerifyCode();
        }
    }

    private void onResetSuccess() {
        // Closes the loading dialog, then moves to MainActivity or SetBriefInfoActivity depending
        // on returnToMain, and finishes in both cases so back does not return here.
        dismissLoadingDialog();
        Intent guideIntent;
        if (returnToMain) {
            Intent mainActivity = new Intent(this, MainActivity.class);
            ActivityLauncher.launch(this, mainActivity);
        } else {
            guideIntent = new Intent(this, SetBriefInfoActivity.class);
            startActivity(guideIntent);
        }
        finish();
    }

    private void submitResetPassword() {
        // Hashes the trimmed password before the request is built, so the later login in
        // sendVerifyCode uses this same hash.
        encryptedPassword = HashUtils.digest(passwordEdit.getText().toString().trim(), "SHA-1");
        HashMap<String, String> values = new HashMap<>();
        values.put("mobile", "+" + zoneCode + "-" + phoneNum);
        values.put("passwd", encryptedPassword);
        values.put("access_token", accessToken);
        HttpRequest.request(
                AppUrls.resetPasswordUrl, "reset_pwd",
                HttpRequest.HttpMethod.POST, values,
                new AppHttpListener<ApiBaseJson>(ApiBaseJson.class) {
                    @Override
                    public void onResults(int respCode, String content, Exception e, ApiBaseJson json) {
                        // An HTTP failure posts arg1 0 with network_invalid.
                        if (respCode != 200) {
                            Message switchFailed = new Message();
                            switchFailed.what = 1;
                            switchFailed.arg1 = 0;
                            switchFailed.arg2 = R.string.network_invalid;
                            handler2.sendMessage(switchFailed);
                            return;
                        }
                        try {
                            // A nonzero error code from the server posts arg1 0 with arg2 0 to the
                            // handler.
                            if (json.getErrorCode() != 0) {
                                Message failedMsg = new Message();
                                failedMsg.what = 1;
                                failedMsg.arg1 = 0;
                                failedMsg.arg2 = 0;
                                handler2.sendMessage(failedMsg);
                                return;
                            }
                            // The new password logs in; onLoginResult then moves on (onResetSuccess).
                            mode = 1;
                            sendVerifyCode();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 0, null);
    }

    @SensorsDataInstrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow behaves like the back key, opening GuideActivity, and is tracked
        // before returning true.
        if (id == android.R.id.home) {
            ActivityLauncher.launch(this, new Intent(this, GuideActivity.class));
            finish();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }

        boolean b = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return b;
    }


    @Override
    public void onLoginResult(int errorType, int msgId) {
        // Records the login time and unregisters from ConnectionManager before forwarding the
        // outcome.
        HSingApplication.getInstance().lastLoginTime = System.currentTimeMillis();
        ConnectionManager.getInstance().removeListener(this);
        if (handler2 != null) {
            Message switchFailed = new Message();
            switchFailed.what = 1;
            switchFailed.arg1 = errorType;
            switchFailed.arg2 = msgId;
            // Removes any queued message 1 first, so the handler sees only this latest result.
            handler2.removeMessages(1);
            handler2.sendMessage(switchFailed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces number, zone code and token with the result's extras; the local zoneCode
        // shadows the field, hence this.zoneCode. Later submits and logins use these values.
        String token = data.getStringExtra("result_sms_token");
        String num = data.getStringExtra("result_sms_mobile");
        String zoneCode = data.getStringExtra("result_sms_zone_code");
        phoneNumText.setText(num);
        phoneNum = num;
        this.zoneCode = zoneCode;
        accessToken = token;
    }
}
