/*
 * A four-digit room password dialog. An EditText takes numeric input, and onTextChanged copies
 * each character into one of four digit boxes. Once a fourth character is present, it sends
 * message 1 to a MessageHandler 200 ms later. onCreate must run before any other method touches
 * the views, since initViews binds them there. Closing through back or the close button dismisses
 * the dialog, finishes the host activity when there is one, and leaves the room.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.callback.OnTextListener;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.ResourceHelper;

/**
 * 输入四位房间密码的对话框
 */
public class RoomPasswordDialog extends CountdownDialog implements View.OnClickListener, TextWatcher {
    private EditText inputEdit;
    private TextView firstDigit,secondDigit,thirdDigit,fourthDigit;
    private RelativeLayout closeLayout;
    private LinearLayout inputLayout;
    public Context context;
    public Resources resources;
    private Activity activity;
    private String activityName;
    private final String tag = "PwdDialog";
    private TextView tipText;
    private Handler handler;
    String pwdText;
    OnTextListener listener;

    public RoomPasswordDialog(Context context) {
        this(context, R.style.dialog);
    }

    public RoomPasswordDialog(Context context, int theme) {
        super(context, theme);
        // The host activity is kept only when the context is one, so onBackPressed can finish it.
        if (context instanceof Activity) {
            activity = (Activity) context;
            activityName = activity.getClass().getCanonicalName();
        }
        handler = new MessageHandler(this);
        this.context = context;
        resources = context.getResources();
        // Outside touches do not cancel the dialog; leaving goes through onBackPressed.
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        tipText = (TextView) findViewById(R.id.pwd_dialog_tip_tv);
        tipText.setText(ResourceHelper.getInstance().getString(R.string.please_input_room_pwd));

        inputLayout = (LinearLayout) findViewById(R.id.pwd_llayout);
        closeLayout = (RelativeLayout) findViewById(R.id.kroom_card_close_rlayout);
        inputEdit = (EditText) findViewById(R.id.temp_et);
        firstDigit = (TextView) findViewById(R.id.pwd_first);
        secondDigit = (TextView) findViewById(R.id.pwd_second);
        thirdDigit = (TextView) findViewById(R.id.pwd_third);
        fourthDigit = (TextView) findViewById(R.id.pwd_forth);

        inputEdit.addTextChangedListener(this);
        inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // All four boxes are cleared first, so deleting a digit also clears its box: going from
        // 123 to 12 empties the third box.
        firstDigit.setText("");
        secondDigit.setText("");
        thirdDigit.setText("");
        fourthDigit.setText("");
        // Trimming drops spaces, so the boxes follow the trimmed text rather than the raw length.
        pwdText = inputEdit.getText().toString().trim();
        int length = pwdText.length();
        for (int index = 0; index < length; index++) {
            switch (index) {
                case 0:
                    char firstChar =pwdText.charAt(0);
                    firstDigit.setText(String.valueOf(firstChar));
                    break;
                case 1:
                    char secondChar =pwdText.charAt(1);
                    secondDigit.setText(String.valueOf(secondChar));
                    break;
                case 2:
                    char thirdChar =pwdText.charAt(2);
                    thirdDigit.setText(String.valueOf(thirdChar));
                    break;
                case 3:
                    char fourthChar =pwdText.charAt(3);
                    fourthDigit.setText(String.valueOf(fourthChar));
                    // This message is sent on every change while four or more characters are
                    // present; characters past the fourth have no box and are ignored.
                    handler.sendMessageDelayed(Message.obtain(handler, 1), 200);
                    break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public void setListener(OnTextListener listener) {
        this.listener = listener;
    }

    /**
     * Dismissing first clears the input; then the host activity is finished and the room left, so
     * cancelling the password exits the room entirely.
     */
    @Override
    public void onBackPressed() {
        dismiss();
        if (activity != null) {
            activity.finish();
        }
        KRoomHandler.getInstance().leaveRoom(true);
    }

    @Override
    public void dismiss() {
        // Clearing inputEdit last fires onTextChanged once more, which empties the boxes again
        // and, with fewer than four characters, sends no message.
        super.dismiss();
        firstDigit.setText("");
        secondDigit.setText("");
        thirdDigit.setText("");
        fourthDigit.setText("");
        inputEdit.setText("");
    }

    @Override
    public void show() {
        super.show();
        // Opens the keyboard each time the dialog appears, since the digit boxes themselves take
        // no typing.
        KeyboardUtils.showKeyboardDelayed(inputEdit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        setContentView(R.layout.kroom_pwd_dialog);
        initViews();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // The close button follows the back path; tapping the digit row reopens the keyboard for
        // the EditText.
        switch (view.getId()) {
            case R.id.kroom_card_close_rlayout:
                this.onBackPressed();
                break;
            case R.id.pwd_llayout:
                KeyboardUtils.showKeyboardDelayed(inputEdit);
                break;
        }
        // Reports the click to the Sensors Data analytics helper after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
