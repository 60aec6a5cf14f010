/*
 * Shows a bind-success screen for the phone number passed as "phone_num", with its middle digits
 * hidden. onCreate first has ButterKnife fill mContent and mTip, then reads the number, then sets
 * the texts. That order matters because showContent writes into both views. canFinish and
 * unregisterLogoutReceiver are overridden to do nothing.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;

import java.util.Locale;

public class BindPhoneResultActivity extends BasicUmengReportActivity {

    TextView mContent;
    TextView mTip;

    private String phoneNum;
    private Unbinder unbinder;

    @Override
    protected void canFinish() {

    }

    @Override
    protected void unregisterLogoutReceiver() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_result);
        unbinder = ButterKnife.bind(this);
        readPhoneNum();
        showContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Unbinder unbinder = this.unbinder;
        this.unbinder = null;
    }

    private void readPhoneNum() {
        Intent intent = getIntent();
        if (intent != null) {
            phoneNum = intent.getStringExtra("phone_num");
        }
    }

    private String getMaskedPhone() {
        // e.g. 12345678901 -> 123****8901
        if (TextUtils.isEmpty(phoneNum)) {
            return "";
        }
        int length = phoneNum.length();
        if (length < 8) {
            return phoneNum;
        }else{
            return phoneNum.substring(0, 3) + "****" + phoneNum.substring(length-4, length);
        }
    }

    private void showContent() {
        ToolbarHelper.showBackTitle(getToolbar(), this, ResourceHelper.getInstance().getString(R.string.bind_succeed), retryListener);
        // Locale.US fixes the formatting rules regardless of the device locale. The masked number
        // fills the placeholder in the bind_phone_content string.
        mContent.setText(String.format(Locale.US, HSingApplication.getResString(R.string.bind_phone_content), getMaskedPhone()));
        mTip.setText(HSingApplication.getResString(R.string.bind_phone_tip));
    }
}
