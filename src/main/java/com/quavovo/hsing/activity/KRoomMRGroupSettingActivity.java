/*
 * Lets the user pick a seat grouping mode for the multi-radio room from three radio buttons with a
 * preview image, then saves it as the seat_group_mode room property. setupViews reads the current
 * mode from RoomModuleHub.getRadioSeats and checks the matching button. That check fires
 * onCheckedChanged, which writes groupMode and swaps the preview. onViewClicked sends groupMode
 * through KRoomJNI.changeRoomProper and, on success, closes the screen and shows a toast with the
 * group size. ButterKnife.bind supplies the views and has to run before setupViews.
 */
package com.quavovo.hsing.activity;

import JNI.pack.KRoomJNI;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.HSingTextXView;

import java.util.Locale;

public class KRoomMRGroupSettingActivity extends BasicActivity implements RadioGroup.OnCheckedChangeListener {

    HSingTextXView mTitle;
    ImageView mStyleImg;
    RadioButton mNoGroup;
    RadioButton mTwoGroup;
    RadioButton mFourGroup;
    RadioGroup mRadioGroup;
    HSingTextXView mDescription;
    HSingTextXView mConfirm;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucent(getWindow(), true);
        setContentView(R.layout.activity_kroom_mrgroup_setting);
        unbinder = ButterKnife.bind(this);
        ToolbarHelper.setTitleWithNavigation(
                getToolbar(),
                this,
                HSingApplication.getResString(R.string.setting_group_pk),
                getResources().getDrawable(R.drawable.activity_toolbar_back_icon),
                retryListener,
                R.style.BlackTitleStyle4);
        getToolbar().setBackgroundColor(Color.TRANSPARENT);
        hideToolbarLine();
        setupViews();
    }

    private void setupViews() {
        mTitle.setText(HSingApplication.getResString(R.string.style_preview));
        mNoGroup.setText(HSingApplication.getResString(R.string.no_group));
        mTwoGroup.setText(HSingApplication.getResString(R.string.two_person_group));
        mFourGroup.setText(HSingApplication.getResString(R.string.four_person_group));
        mDescription.setText(HSingApplication.getResString(R.string.group_setting_description));
        mConfirm.setText(HSingApplication.getResString(R.string.confirm));

        // The listener is set before the initial check below, so onCheckedChanged sets groupMode
        // and the preview image for the current mode.
        mRadioGroup.setOnCheckedChangeListener(this);

        // groupMode is assigned here and again by onCheckedChanged; for a value outside 0 to 2, no
        // button is checked and no preview image is set here.
        groupMode = RoomModuleHub.getRadioSeats().getGroupMode();
        switch (groupMode) {
            case 0:
                mRadioGroup.check(R.id.no_group);
                break;
            case 1:
                mRadioGroup.check(R.id.two_group);
                break;
            case 2:
                mRadioGroup.check(R.id.four_group);
                break;
        }
    }

    /**
     * 0: 不分组
     * 1: 两人一组
     * 2: 四人一组
     */
    private int groupMode;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder = null;
    }

    public void onViewClicked(View view) {
        // The mode goes to the native layer as a decimal string under the seat_group_mode key; a
        // false result keeps the screen open with no toast.
        boolean result = KRoomJNI.changeRoomProper("seat_group_mode", String.valueOf(groupMode));
        if (result) {
            finish();
            switch (groupMode) {
                case 0:
                    AppToast.showText(HSingApplication.getAppContext(), HSingApplication.getResString(R.string.seat_group_mode_no_group_success));
                    break;
                case 1:
                    AppToast.showText(HSingApplication.getAppContext(),
                            String.format(Locale.US, HSingApplication.getResString(R.string.seat_group_mode_success), 2));
                    break;
                case 2:
                    AppToast.showText(HSingApplication.getAppContext(),
                            String.format(Locale.US, HSingApplication.getResString(R.string.seat_group_mode_success), 4));
                    break;
            }
            // After the result toast, the tip is added only when the Agora service reports
            // multi-radio as not open.
            if (!RoomModuleHub.getAgoraService().isMultiRadioOpen()) {
                AppToast.showText(HSingApplication.getAppContext(), HSingApplication.getResString(R.string.kroom_open_multi_radio_setting_tip));
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Each branch updates groupMode and the preview together, so the saved value matches what
        // is shown; an unknown id changes neither.
        switch (checkedId) {
            case R.id.no_group:
                groupMode = 0;
                mStyleImg.setImageResource(R.drawable.kroom_mr_no_group);
                break;
            case R.id.two_group:
                groupMode = 1;
                mStyleImg.setImageResource(R.drawable.kroom_mr_group_two);
                break;
            case R.id.four_group:
                groupMode = 2;
                mStyleImg.setImageResource(R.drawable.kroom_mr_group_four);
                break;
        }
        // The click is tracked after the state update, for every checked id.
        SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, checkedId);
    }
}
