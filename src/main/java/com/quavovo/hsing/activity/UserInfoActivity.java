/*
 * Shows the signed-in user's profile (portrait, nick, uid, gender, zone, birthday and sign) and
 * lets each row start an edit. Nick and sign open EditActivity with a save listener, zone opens
 * SwitchZoneActivity for a result, birthday uses a DatePickerDialog, gender uses GenderDialog, and
 * the portrait goes through PhotoPickerHelper. Nick, sign, zone and birthday changes are sent as
 * UpdateBaseInfoRequest calls with a numeric field type. Results arrive as EventBus codes 401, 104
 * and 108, which bindFooter turns into row updates, dialog dismissal and toasts. The activity
 * subscribes in onCreate after its views are bound and unsubscribes in onDestroy.
 */
package com.quavovo.hsing.activity;

import JNI.pack.LocateInterface;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.background.HeadPhotoUploader;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.background.UpdateBaseInfoRequest;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.EditParam;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.GenderDialog;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.PhotoPickerHelper;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.ActivityUtils;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;

/**
 * @description 个人基本信息
 */

public class UserInfoActivity extends BasicActivity implements View.OnClickListener, EventBus.Subscriber {
    private ImageView portraitIv;
    private LinearLayout portraitLayout, nickLayout, sexLayout, zoneLayout, birthdayLayout, signLayout;
    private TextView nickTv, roomIdTv, sexTv, zoneTv, birthdayTv, signTv;

    /**
     * Reference to the current user taken in initViews. The gender branch of bindFooter writes sex
     * into it, and the zone branch replaces it with the current user again.
     */
    private UserInfo userInfo;
    /**
     * Replaced by a new dialog on each showBirthdayPicker call.
     */
    private DatePickerDialog datePickerDialog;

    /**
     * Opens EditActivity for the nick with a 1 to 20 byte limit. Spaces are filtered only when the
     * build is not multi-region, and extra_allow_enter false is passed for this edit alone.
     * NickSaveListener sends the text as type 1, the same number that bindFooter's 401 branch uses
     * to refresh the nick row.
     */
    private void startNickEdit() {
        Intent intent = new Intent(this, EditActivity.class);
        EditParam param = new EditParam();
        param.mContent = UserInfoManager.getInstance().getCurrentUser().nick;
        param.mHint = StringResolver.getInstance().getString(R.string.please_input_nick);
        param.mMaxByteLength = 20;
        param.mMinByteLength = 1;
        param.mFilterSpace = !AppUrls.isMultiRegionBuild();
        param.mTitle = StringResolver.getInstance().getString(R.string.nick);
        param.mOnSaveListener = new NickSaveListener();
        param.mEventId = 401;
        intent.putExtra("edit_param", param);
        intent.putExtra("extra_allow_enter", false);
        ActivityLauncher.launch(this, intent);
    }

    /**
     * Same flow for the sign, except that it may be empty (0 to 60 bytes), no extra_allow_enter is
     * passed, and it is saved as type 4.
     */
    private void startSignEdit() {
        Intent intent = new Intent(this, EditActivity.class);
        EditParam param = new EditParam();
        param.mContent = UserInfoManager.getInstance().getCurrentUser().sign;
        param.mHint = StringResolver.getInstance().getString(R.string.no_sign);
        param.mMaxByteLength = 60;
        param.mMinByteLength = 0;
        param.mTitle = StringResolver.getInstance().getString(R.string.sign);
        param.mOnSaveListener = new SignSaveListener();
        param.mEventId = 401;
        intent.putExtra("edit_param", param);
        ActivityLauncher.launch(this, intent);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        ((TextView) findViewById(R.id.tv_portrait)).setText(StringResolver.getInstance().getString(R.string.portrait));
        ((TextView) findViewById(R.id.tv_nick)).setText(StringResolver.getInstance().getString(R.string.nick));
        ((TextView) findViewById(R.id.tv_uid)).setText(StringResolver.getInstance().getString(R.string.uid));
        ((TextView) findViewById(R.id.tv_gender)).setText(StringResolver.getInstance().getString(R.string.gender));
        ((TextView) findViewById(R.id.tv_zone)).setText(StringResolver.getInstance().getString(R.string.zone));
        ((TextView) findViewById(R.id.tv_birthday)).setText(StringResolver.getInstance().getString(R.string.birthday));
        ((TextView) findViewById(R.id.tv_sign)).setText(StringResolver.getInstance().getString(R.string.sign));
        
        // userInfo is read once here and feeds most rows; the birthday row below reads the current
        // user again.
        userInfo = UserInfoManager.getInstance().getCurrentUser();
        portraitIv = findViewById(R.id.activity_user_info_portrait_iv);
        ImageLoader.getInstance().displayUrl(portraitIv, userInfo.headImg, ImageOptions.loginAvatarOptions);
        portraitLayout = findViewById(R.id.activity_user_info_portrait_layout);
        nickLayout = findViewById(R.id.activity_user_info_nick_layout);
        sexLayout = findViewById(R.id.activity_user_info_sex_layout);
        zoneLayout = findViewById(R.id.activity_user_info_zone_layout);
        birthdayLayout = findViewById(R.id.activity_user_info_birthday_layout);
        signLayout = findViewById(R.id.activity_user_info_sign_layout);

        nickTv = findViewById(R.id.activity_user_info_nick_tv);
        roomIdTv = findViewById(R.id.activity_user_info_room_id_tv);
        sexTv = findViewById(R.id.activity_user_info_sex_tv);
        zoneTv = findViewById(R.id.activity_user_info_zone_tv);
        birthdayTv = findViewById(R.id.activity_user_info_birthday_tv);
        signTv = findViewById(R.id.activity_user_info_sign_tv);
        nickTv.setText(userInfo.nick);
        roomIdTv.setText("" + userInfo.uid);
        // Sex 0 shows boy; every other value shows girl.
        sexTv.setText(userInfo.sex == 0 ? StringResolver.getInstance().getString(R.string.boy) : StringResolver.getInstance().getString(R.string.girl));
        // An empty zone and the literal text "null" both show the no_fill_in string; sign is
        // treated the same way below.
        if (TextUtils.isEmpty(userInfo.zone)) {
            zoneTv.setText(StringResolver.getInstance().getString(R.string.no_fill_in));
        } else if (userInfo.zone.equals("null")) {
            zoneTv.setText(StringResolver.getInstance().getString(R.string.no_fill_in));
        } else {
            zoneTv.setText(userInfo.zone);
        }
        if (TextUtils.isEmpty(userInfo.sign)) {
            signTv.setText(StringResolver.getInstance().getString(R.string.no_fill_in));
        } else if (userInfo.sign.equals("null")) {
            signTv.setText(StringResolver.getInstance().getString(R.string.no_fill_in));
        } else {
            signTv.setText(userInfo.sign);
        }

        // All six rows share this activity as listener, and onClick tells them apart by view id.
        portraitLayout.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        zoneLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);

        String birthday = UserInfoManager.getInstance().getCurrentUser().birthday;
        // The value 0000-00-00 counts as unset, like an empty one, and shows the
        // select_birthday_date prompt, which showBirthdayPicker later recognizes as "no date".
        if (TextUtils.isEmpty(birthday) || birthday.equals("0000-00-00")) {
            birthdayTv.setText(StringResolver.getInstance().getString(R.string.select_birthday_date));
        } else {
            birthdayTv.setText(birthday);
        }
    }

    /**
     * 显示日期选择对话框
     */
    private void showBirthdayPicker() {

        // The date is read back from the row text, so either the prompt string or a shown
        // yyyy-mm-dd value can reach here.
        String birthday = birthdayTv.getText().toString().trim();
        LogUtil.debug("UserInfoActivty", "showDatePicker:" + birthday);

        DatePickerDialog.OnDateSetListener listener = new BirthdayDateSetListener(this, birthday);
        //初始化默认的日期为1995-01-01
        String initDate = "1995-01-01";
        // The default parses to year 1995, month 0 and day 1, because DatePickerDialog counts
        // months from 0.
        int year = Integer.valueOf(initDate.split("-")[0]);
        int month = Integer.valueOf(initDate.split("-")[1]) - 1;
        int day = Integer.valueOf(initDate.split("-")[2]);
        // Falls back to the default when the text is empty, equals the prompt, or splits on dashes
        // into fewer than three parts.
        if (TextUtils.isEmpty(birthday) || birthday.equals(StringResolver.getInstance().getString(R.string.select_birthday_date)) || birthday.split("-").length < 3) {
            datePickerDialog = new DatePickerDialog(ActivityUtils.getContext(this), listener, year, month, day);
            datePickerDialog.setCancelable(true);
        } else {
            String[] ss = birthday.split("-");
            // The fields parse in order, so a failure keeps the earlier parsed values and the
            // defaults for the rest. For example, "2001-x-05" opens on year 2001, month 0, day 1.
            try {
                year = Integer.parseInt(ss[0]);
                month = Integer.parseInt(ss[1]) - 1;
                day = Integer.parseInt(ss[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            datePickerDialog = new DatePickerDialog(ActivityUtils.getContext(this), listener, year,
                    month, day);
            datePickerDialog.setCancelable(true);
        }

        datePickerDialog.show();
    }

    /**
     * 保存生日
     *
     * @param birthday 需要保存的生日。
     */
    final void saveBirthday(String birthday) {
        // A null birthday does nothing, and offline only a toast appears. Online, the saving
        // message stays up until bindFooter's 401 branch dismisses it, either on a failed save or
        // on a type 5 success.
        if (birthday != null) {
            if (NetworkUtils.isConnected()) {
                DialogHelper.showMessage(this, StringResolver.getInstance().getString(R.string.saving), false);
                UpdateBaseInfoRequest request = new UpdateBaseInfoRequest(5, "birthday", birthday, null);
                request.updateBaseInfo();
            } else {
                AppToast.showText(this, StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 is the zone picker started from onClick; every other code goes to
        // PhotoPickerHelper for the portrait flow.
        if (requestCode == 101) {
            if (data != null) {
                int id = data.getIntExtra("extra_id", 0);
                String name = data.getStringExtra("extra_name");
                // Picking the zone that is already set returns here, with no dialog and no
                // request; a null name still sends a request.
                if (name != null && name.equals(UserInfoManager.getInstance().getCurrentUser().zone))
                    return;
                DialogHelper.showDefault(this);
                // Zone updates are type 3 and carry both the picked id and the name.
                UpdateBaseInfoRequest request = new UpdateBaseInfoRequest(3, "zone", id, name);
                request.updateBaseInfo();
            }
        } else {
            PhotoPickerHelper.onResult(this, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_user_info_portrait_layout:
                PhotoPickerHelper.cropImage(this, "portrait.jpg");
                break;
            case R.id.activity_user_info_nick_layout:
                startNickEdit();
                break;
            case R.id.activity_user_info_sex_layout:
                GenderDialog.showGenderDialog(this, userInfo.sex);
                break;
            case R.id.activity_user_info_zone_layout:
                // The current zone goes along as extra_name, and the picked one returns to
                // onActivityResult under 101.
                Intent intent = new Intent(this, SwitchZoneActivity.class);
                intent.putExtra("extra_name", userInfo.zone);
                startActivityForResult(intent, 101);
                break;
            case R.id.activity_user_info_birthday_layout:
                showBirthdayPicker();
                break;
            case R.id.activity_user_info_sign_layout:
                startSignEdit();
                break;
        }
        // Tracking runs after the switch, so every click is reported, including ids with no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_user_info);
        ToolbarHelper.showBackTitle(getToolbar(), this,
                StringResolver.getInstance().getString(R.string.edit_info), retryListener);
        hideToolbarLine();
        initViews();
        // Subscribing after initViews means any delivered event finds the row views already
        // assigned.
        EventBus.getDefault().subscribe(this, new int[]{401, 104, 108});
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops bindFooter from being called for a destroyed activity;
        // GenderDialog's held dialog is cleared as well.
        EventBus.getDefault().unsubscribe(this);
        GenderDialog.clearDialog();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results for code 101 go to PhotoPickerHelper. Permission codes and
        // activity-result codes are separate channels, so this 101 does not clash with the zone
        // picker's.
        if (requestCode == 101) {
            PhotoPickerHelper.onPermissionResult(grantResults, this);
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent evt) {
        // Events that arrive while the activity is finishing are dropped before any view is
        // touched.
        if (isFinishing()) {
            return;
        }
        LogUtil.debug("UserInfoActivty", "onEvent:" + evt.code);
        switch (evt.code) {
            case 104:  //上传头像
                DialogHelper.dismissCurrent();
                // When showErrorIfAny returns true the upload failed. Otherwise showToast marks
                // success, and extraB carries the new Bitmap. Any other case also counts as a
                // failure.
                if (evt.showErrorIfAny()) {
                    AppToast.showText(this, StringResolver.getInstance().getString(R.string.upload_portrait_fail));
                } else if (evt.showToast) {
                    portraitIv.setImageBitmap((Bitmap) evt.extraB);
                    AppToast.showText(this, StringResolver.getInstance().getString(R.string.modify_success));
                } else {
                    AppToast.showText(this, StringResolver.getInstance().getString(R.string.upload_portrait_fail));
                }
                break;
            case 108:   //开始上传头像
                DialogHelper.showMessage(this, StringResolver.getInstance().getString(R.string.saving), false);
                // The upload runs as a long task on ThreadManager, and the saving message stays up
                // meanwhile.
                ThreadManager.getInstance().executeLong(new HeadPhotoUploader());
                break;
            case 401:  //基本信息修改
                // showToast false means a failed save for any field, so the dialog is dismissed
                // before the retry toast and no row changes.
                if (!evt.showToast) {
                    DialogHelper.dismissCurrent();
                    AppToast.showText(this, StringResolver.getInstance().getString(R.string.modify_fail_retry));
                    return;
                }
                // extraC carries the field type: 1, 3, 4 and 5 match the types this class gives
                // UpdateBaseInfoRequest for nick, zone, sign and birthday, and 2 is handled as
                // gender.
                switch ((int) (evt.extraC)) {
                    // Types 1 and 4 dismiss no dialog, because this activity opens none before the
                    // nick or sign edits.
                    case 1: //更新昵称
                        nickTv.setText(evt.extraB.toString());
                        break;
                    case 2: //更新性别
                        DialogHelper.dismissCurrent();
                        AppToast.showText(this, StringResolver.getInstance().getString(R.string.modify_success));
                        int sex = (int) evt.extraB;
                        // App sex 0 maps to locate value 1 and anything else to 2. For example,
                        // sex 1 shows girl and calls PosLocateSetSex(2).
                        if (sex == 0) {
                            sexTv.setText(StringResolver.getInstance().getString(R.string.boy));
                            LocateInterface.PosLocateSetSex(1);
                            LogUtil.info("location=======", "LocateInterface.PosLocateSetSex1");
                        } else {
                            sexTv.setText(StringResolver.getInstance().getString(R.string.girl));
                            LocateInterface.PosLocateSetSex(2);
                            LogUtil.info("location=======", "LocateInterface.PosLocateSetSex2");
                        }
                        // Keeping userInfo.sex current means the next GenderDialog opens on the
                        // new value.
                        userInfo.sex = sex;
                        break;
                    case 3: //更新地区
                        DialogHelper.dismissCurrent();
                        AppToast.showText(this, StringResolver.getInstance().getString(R.string.modify_success));
                        // Zone and birthday are read from UserInfoManager rather than from the
                        // event, and userInfo is refreshed to that user.
                        zoneTv.setText(UserInfoManager.getInstance().getCurrentUser().zone);
                        userInfo = UserInfoManager.getInstance().getCurrentUser();
                        break;
                    case 4: //更新签名
                        // An emptied sign shows the no_fill_in text, as in initViews.
                        if (TextUtils.isEmpty(evt.extraB.toString())) {
                            signTv.setText(StringResolver.getInstance().getString(R.string.no_fill_in));
                        } else {
                            signTv.setText(evt.extraB.toString());
                        }
                        break;
                    case 5: //更新生日
                        DialogHelper.dismissCurrent();
                        AppToast.showText(this, StringResolver.getInstance().getString(R.string.modify_success));
                        String birthday = UserInfoManager.getInstance().getCurrentUser().birthday;
                        birthdayTv.setText(birthday);
                        break;
                }
                break;
        }
    }

    /**
     * Static, so the listener stored in EditParam holds no reference to this activity.
     */
    private static class NickSaveListener extends EditActivity.OnSaveListener {
        @Override
        public void onSave(String content) {
            UpdateBaseInfoRequest request = new UpdateBaseInfoRequest(1, "nick", content, null);
            request.updateBaseInfo();
        }
    }

    private static class SignSaveListener extends EditActivity.OnSaveListener {
        @Override
        public void onSave(String content) {
            // Line breaks are removed before sending, so the saved sign never contains them.
            content = StringUtils.removeLineBreaks(content);
            UpdateBaseInfoRequest request = new UpdateBaseInfoRequest(4, "sign", content,
                    null);
            request.updateBaseInfo();
        }
    }
}
