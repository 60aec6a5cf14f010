/*
 * Final step of binding a phone number: the user sets a password for a number already verified by
 * SMS, the password is hashed and submitted, and the result arrives later through the event bus.
 * onCreate reads the phone number, token and zone code from the launching intent, subscribes to
 * event 807, then builds the views and the three dialogs. The finish button is enabled only once
 * the trimmed password has six or more characters. A tap checks the network and the length again,
 * shows a progress dialog and calls bindPhone. bindFooter then closes that dialog and either
 * returns the bound number as the activity result or shows a dialog or toast.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.crypto.HashUtils;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.AccountHelper;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.TipDialog;

import org.json.JSONObject;

public class BindPhoneActivity2 extends BasicActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EventBus.Subscriber {
    private TextView titleView;
    private EditText passwordEdit;
    private CheckBox passwordCanSee;
    TextView registerButton;
    private TipDialog giveUpDialog;
    private TipDialog isBindDialog;
    private TipDialog recheckDialog;
    /**
     * phoneNum, token and zoneCode come from the launching intent and can be replaced in
     * onActivityResult. They build the "+zone-number" string that is sent and stored, and are
     * returned in the success result intent.
     */
    String phoneNum;
    String token;
    String zoneCode;
    /**
     * Holds the SHA-1 digest of the most recently submitted password as HashUtils returns it. It
     * stays empty until bindPhone runs.
     */
    private String passwordHash = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request code, the SMS verification extras overwrite all three identity
        // fields. A later bind therefore uses the newest verified number and token.
        String token = data.getStringExtra("result_sms_token");
        String mobile = data.getStringExtra("result_sms_mobile");
        String zoneCode = data.getStringExtra("result_sms_zone_code");
        this.phoneNum = mobile;
        this.zoneCode = zoneCode;
        this.token = token;
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. Only the give-up button in this dialog finishes
        // the activity.
        giveUpDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);
        // Only code 807 is subscribed, so bindFooter receives the bind response. onDestroy must
        // unsubscribe again, because the bus holds this activity as a subscriber.
        EventBus.getDefault().subscribe(this, new int[]{807});
        ToolbarHelper.showBackTitle(getToolbar(), this, ResourceHelper.getInstance().getString(R.string.set_pw), retryListener);
        phoneNum = getIntent().getStringExtra("phone_num");
        token = getIntent().getStringExtra("token");
        zoneCode = getIntent().getStringExtra("code");
        initViews();
        initDialogs();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(ResourceHelper.getInstance().getString(R.string.set_pw));
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        passwordEdit.setHint(ResourceHelper.getInstance().getString(R.string.set_password));
        passwordCanSee = (CheckBox) findViewById(R.id.password_can_see);
        passwordCanSee.setOnCheckedChangeListener(this);
        registerButton = (TextView) findViewById(R.id.register);
        registerButton.setText(ResourceHelper.getInstance().getString(R.string.finish_bind));
        registerButton.setOnClickListener(this);
        // Starts disabled because the field is empty. The text watcher below is the only thing
        // that enables it.
        registerButton.setEnabled(false);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only typing into the focused field updates the button. Length is measured after
                // trim, so " abc12 " counts as 5 characters and keeps the button off, while
                // "abc123" turns it on.
                if (passwordEdit.isFocused()) {
                    registerButton.setEnabled(passwordEdit.getText().toString().trim().length() >= 6);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initDialogs() {
        giveUpDialog = new TipDialog(this);
        giveUpDialog.setGravity(Gravity.CENTER);
        giveUpDialog.setMessage(ResourceHelper.getInstance().getString(R.string.give_up_bing_txt));
        // Give up finishes the activity without setting a result. Keep on bind only closes the
        // dialog.
        giveUpDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.give_up), new TipDialog.OnClickListener2() {
            @Override
            public void onClick(View tipDialog) {
                BindPhoneActivity2.this.finish();
            }
        });
        giveUpDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.keep_on_bind), new TipDialog.OnClickListener2() {
            @Override
            public void onClick(View tipDialog) {
                giveUpDialog.dismiss();
            }
        });

        recheckDialog = new TipDialog(this);
        recheckDialog.setGravity(Gravity.CENTER);
        recheckDialog.setMessage(ResourceHelper.getInstance().getString(R.string.recheck_txt));
        recheckDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new TipDialog.OnClickListener2() {
            @Override
            public void onClick(View tipDialog) {
                recheckDialog.dismiss();
            }
        });
        // Both buttons of the recheck dialog just close it, leaving the user on this screen to
        // change the password and retry.
        recheckDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.recheck), new TipDialog.OnClickListener2() {
            @Override
            public void onClick(View tipDialog) {
                recheckDialog.dismiss();
            }
        });

        isBindDialog = new TipDialog(this);
        isBindDialog.setGravity(Gravity.CENTER);
        isBindDialog.setMessage(ResourceHelper.getInstance().getString(R.string.is_bind));
        isBindDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.i_know), new TipDialog.OnClickListener2() {
            @Override
            public void onClick(View tipDialog) {
                // Sets RESULT_OK (-1) with no data intent before finishing, so the caller cannot
                // tell this case from success by result code alone.
                setResult(-1);
                finish();
                isBindDialog.dismiss();
            }
        });
        isBindDialog.setSingleButton();
    }

    private void bindPhone() {
        // The same trimmed value that passed the length check is hashed. The phone is sent as "+"
        // zone "-" number, so zone "44" and number "7000123" become "+44-7000123".
        String password = passwordEdit.getText().toString().trim();
        passwordHash = HashUtils.hash(password, "SHA-1");
        AccountHelper.getInstance().bindPhoneByAccountKit("+" + zoneCode + "-" + phoneNum, passwordHash, token);
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changing the input type resets the cursor, so the selection end is saved first and
        // restored afterwards.
        int selectionEnd = passwordEdit.getSelectionEnd();
        if (isChecked) {
            //显示密码
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            //隐藏密码
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        passwordEdit.setSelection(selectionEnd);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button opens the give-up confirmation instead of the default up
        // navigation. Both branches report the menu item to analytics before returning.
        if (item.getItemId() == android.R.id.home) {
            giveUpDialog.show();
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        } else {
            boolean handled = super.onOptionsItemSelected(item);
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return handled;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register:
                // A null network state, or one whose selected flag is false, counts as offline,
                // and nothing is sent.
                if (NetworkUtils.getNetworkState() == null || !NetworkUtils.getNetworkState().selected) {
                    Toast.makeText(this, ResourceHelper.getInstance().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                } else {
                    String password = passwordEdit.getText().toString().trim();
                    // The length is checked again here because the button's enabled state only
                    // follows typing while the field has focus.
                    if (StringUtils.getLength(password) < 6) {
                        Toast.makeText(this, ResourceHelper.getInstance().getString(R.string.pw_not_enough), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // This progress dialog stays up until bindFooter receives event 807 and
                        // dismisses it.
                        DialogHelper.show(this, ResourceHelper.getInstance().getString(R.string.in_binding), true);
                        bindPhone();
                    }
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        switch (event.code) {
            //绑定手机 返回
            case 807:
                // The dialog is dismissed before any branching, so a success, a server error, a
                // parse failure or a network failure all clear it.
                DialogHelper.dismissCurrent();
                // When showToast is false, the event is treated as a network failure and extraB is
                // not read. Only when it is true is extraB cast to the response JSON.
                if (event.showToast) {
                    try {
                        JSONObject obj = (JSONObject) event.extraB;
                        int resCode = obj.getInt("rescode");
                        switch (resCode) {
                            case 200:
                                // On rescode 200, the number is stored in the same "+zone-number"
                                // form that was sent. The activity then returns RESULT_OK with the
                                // number, token, zone code and status 1, finishes, and resets the
                                // red dots.
                                UserPrefs.getInstance().setBindMobile("+" + zoneCode + "-" + phoneNum);
                                AppToast.showText(this,
                                        ResourceHelper.getInstance().getString(R.string.bind_success));
                                Intent intent = new Intent();
                                intent.putExtra("phone_num", phoneNum);
                                intent.putExtra("token", token);
                                intent.putExtra("code", zoneCode);
                                intent.putExtra("status", 1);
                                BindPhoneActivity2.this.setResult(-1, intent);
                                finish();
                                UserPrefs.getInstance().resetRedDots();
                                break;
                            case 403:
                                recheckDialog.show();
                                break;
                            case 405:
                                isBindDialog.show();
                                break;
                            default:
                                // Any other rescode is shown as "code:message", for example 500
                                // with message "busy" becomes "500:busy".
                                String message = resCode + ":" + obj.getString("message");
                                AppToast.showText(this, message);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
    }
}
