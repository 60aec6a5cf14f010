/*
 * Collects a new user's profile (nickname, gender, hometown zone, birthday and avatar) and submits
 * it before the main screen opens. Views are bound by SetBriefInfoActivity_ViewBinding, and clicks
 * funnel into onViewClicked. That method sets the gender, opens the zone picker, the birthday
 * dialog or the photo cropper, or submits. submitProfile hands the values to ProfileUploadManager
 * and shows a progress dialog; the outcome returns through onProfileUploaded, which either opens
 * MainActivity and finishes or shows a failure toast. The back key is intercepted, and entered
 * values survive recreation through onSaveInstanceState and restoreState.
 */
package com.quavovo.hsing.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.Country;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.model.Zone;
import com.quavovo.hsing.utils.AccountUtils;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.CountryManager;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.PhotoPickerHelper;
import com.quavovo.hsing.utils.ProfileUploadManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.utils.http.ActivityUtils;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.TopToast;

import java.io.File;
import java.util.HashMap;

public class SetBriefInfoActivity extends BasicUmengReportActivity implements ProfileUploadManager.ProfileUploadListener {

    TextView mWelcomeTv;
    TextView mFillTv;
    RoundImageView1 mHeadPortraitRiv;
    TextView mNick;
    EditText mNickEdit;
    TextView mSexTv;
    ImageView mSexManOption;
    TextView mSexManTv;
    ImageView mSexWomanOption;
    TextView mSexWomanTv;
    TextView mDoneTv;
    View mAnchorView;
    TextView mZoneTv;
    TextView mBirthdayTv;
    Group mGroupZoneAndBirthday;


    /**
     * Current gender choice, set only through setGender, which also updates the views. It is sent
     * as sex 0 when true and 1 when false.
     */
    private boolean isMale;
    /**
     * Filled from the signed-in account's country zone code in initViews, and passed to the upload
     * alongside selectedZone.
     */
    private Country selectedCountry;
    /**
     * Set by the zone picker result or from saved state; null until one of those happens.
     */
    private Zone selectedZone;

    private Unbinder unbinder;
    /**
     * Created once by createDatePickerDialog and reused for every later birthday tap.
     */
    private DatePickerDialog datePickerDialog;

    boolean unusedFlag;
    int pendingState;
    /**
     * Non-null means the user picked an avatar. It drives the avatar report flag, the saved
     * portrait path and the need_upload_portrait extra.
     */
    Drawable portraitDrawable;

    /**
     * Request code for SelectZoneActivity2; the result is read in onActivityResult.
     */
    private static final int REQUEST_SELECT_ZONE = 1;

    /**
     * Empty, so the back action does nothing here; onKeyDown shows a prompt instead.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view handles reach this method. Hiding the keyboard from the focused
        // view's window lets a tap on blank space dismiss it before normal handling continues.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        return super.onTouchEvent(event);
    }

    public void onViewClicked(View view) {
        // Each gender has three tappable ids (row, icon and label), and all three lead to the same
        // setGender call.
        switch (view.getId()) {
            case R.id.sex_man:
            case R.id.sex_man_option:
            case R.id.sex_man_text:
                setGender(true);
                break;
            case R.id.sex_woman:
            case R.id.sex_woman_option:
            case R.id.sex_woman_text:
                setGender(false);
                break;
            case R.id.profile_done_tv:
                submitProfile();
                break;
            case R.id.profile_camera_riv:
            case R.id.profile_avatar_riv:
                ReportUtil.setViewContent(view, "填写资料页-点击设置头像");
                PhotoPickerHelper.cropImage(this, "portrait.jpg");
                ReportUtil.reportEventNow(100023);
                break;
            case R.id.zone_tv:
                // The current zone text is passed to the picker under extra_name, and the answer
                // returns with REQUEST_SELECT_ZONE.
                String zone = mZoneTv.getText().toString().trim();
                Intent intent = new Intent(this, SelectZoneActivity2.class);
                intent.putExtra("extra_name", zone);
                startActivityForResult(intent, REQUEST_SELECT_ZONE);
                ReportUtil.reportEventNow(100021);
                break;
            case R.id.birthday_tv:
                showBirthdayPicker();
                ReportUtil.reportEventNow(100022);
                break;

        }
    }

    private void submitProfile() {

        String nick = mNickEdit.getText().toString().trim();

        // Gender is encoded as 0 for male and 1 for female, the same encoding the
        // register_profile_gender report uses.
        int sex = !isMale ? 1 : 0;
        String birthday = mBirthdayTv.getText().toString().trim();

        // Punctuation-heavy nicknames stop here with a toast, before any report or upload.
        if (StringUtils.isMostlyPunctuation(nick)) {
            AppToast.showTextRes(HSingApplication.getAppContext(), R.string.nick_cant_contain_expression);
            return;
        }
        HashMap<String, String> customInfo = new HashMap<>();
        customInfo.put("click_content", "填写资料页-点击完成");
        // Report flags are strings: avatar is 1 once portraitDrawable is set, and nick is 1 when
        // the trimmed nickname is not empty.
        customInfo.put("register_profile_avatar", (null == portraitDrawable) ? "0" : "1");
        customInfo.put("register_profile_gender", isMale ? "0" : "1");
        customInfo.put("register_profile_nick", (!TextUtils.isEmpty(nick)) ? "1" : "0");
        ReportUtil.trackAppClick(customInfo);

        // Without network only a toast is shown. With network, the non-cancelable progress dialog
        // stays up until onProfileUploaded dismisses it.
        if (NetworkUtils.isNetworkAvailable()) {
            DialogHelper.showWithCancelable(this, R.string.uploading, false);
            ProfileUploadManager.getInstance().uploadProfile(nick, sex, selectedZone, selectedCountry, birthday);
            ReportUtil.reportEventIfLoggedIn("register_complete_info_click", "", false);
            ReportUtil.reportEventNow(100024);
        } else {
            AppToast.showTextRes(HSingApplication.getAppContext(), R.string.net_is_invalid_tip);
        }

    }

    private void showBirthdayPicker() {

        String birthdayText = mBirthdayTv.getText().toString().trim();

        DatePickerDialog.OnDateSetListener ondate = (view, year, month, dayOfMonth) -> {
            // Written as year-month-day without zero padding and with a one-based month. For
            // example, picker values 2001, 2, 7 become 2001-3-7, which is the form parsed back
            // below.
            String pickedDate = year + "-" + (month + 1) + "-" + dayOfMonth;
            mBirthdayTv.setText(pickedDate);
        };
        String defaultDate = "1995-01-01";
        // Fallback date when no birthday is shown yet: year 1995, month 0 (January in the picker)
        // and day 1.
        int mYear = Integer.valueOf(defaultDate.split("-")[0]);
        // the picker expects a zero-based month
        int mMonth = Integer.valueOf(defaultDate.split("-")[1]) - 1;
        int mDay = Integer.valueOf(defaultDate.split("-")[2]);
        // Text with fewer than three dash-separated parts keeps the fallback date.
        if (TextUtils.isEmpty(birthdayText) || birthdayText.split("-").length < 3) {
            datePickerDialog = createDatePickerDialog(ondate, mYear, mMonth, mDay);
        } else {
            String[] split = birthdayText.split("-");
            // Parts are parsed in turn, so a bad part keeps the values already set before it. For
            // 2000-x-5, the year becomes 2000 while month and day stay 0 and 1.
            try {
                mYear = Integer.parseInt(split[0]);
                mMonth = Integer.parseInt(split[1]) - 1;
                mDay = Integer.parseInt(split[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            datePickerDialog = createDatePickerDialog(ondate, mYear, mMonth, mDay);
        }
        datePickerDialog.show();

    }

    /**
     * Keeps isMale and both gender options in step. The chosen side is selected and gets a tinted
     * rounded background (12 dp radius) on its parent view plus a coloured label. The other side
     * gets a grey background and font_gray text.
     */
    private void setGender(boolean man) {
        isMale = man;
        mSexManOption.setSelected(man);
        mSexWomanOption.setSelected(!man);
        if (man) {
            BackgroundBuilder.Companion.with((View) mSexManOption.getParent()).setSolidBackground(Color.parseColor("#1a22A1FF"), DimenUtil.dpToPx(12.0F));
            BackgroundBuilder.Companion.with((View) mSexWomanOption.getParent()).setSolidBackground(Color.parseColor("#F2F2F2"), DimenUtil.dpToPx(12.0F));
            mSexManTv.setTextColor(Color.parseColor("#22A1FF"));
            mSexWomanTv.setTextColor(HSingApplication.getResColor(R.color.font_gray));
        } else {
            BackgroundBuilder.Companion.with((View) mSexManOption.getParent()).setSolidBackground(Color.parseColor("#F2F2F2"), DimenUtil.dpToPx(12.0F));
            BackgroundBuilder.Companion.with((View) mSexWomanOption.getParent()).setSolidBackground(Color.parseColor("#1aFF607B"), DimenUtil.dpToPx(12.0F));
            mSexManTv.setTextColor(HSingApplication.getResColor(R.color.font_gray));
            mSexWomanTv.setTextColor(Color.parseColor("#FF607B"));
        }
    }

    /**
     * Neither this override nor unregisterLogoutReceiver calls super; each only sends its report
     * event.
     */
    @Override
    protected void canFinish() {
        ReportUtil.reportEventNow(100019);
    }

    @Override
    protected void unregisterLogoutReceiver() {
        ReportUtil.reportEventNow(100020);
    }

    @Override
    public void onProfileUploaded(boolean success) {
        // Dismisses the progress dialog from submitProfile whether the upload succeeded or not.
        DialogHelper.dismissCurrent();
        if (success) {
            Intent intent = new Intent(this, MainActivity.class);
            // Tells MainActivity whether an avatar was chosen on this screen.
            intent.putExtra("need_upload_portrait", portraitDrawable != null);
            startActivity(intent);
            finish();
            // Clears the flag that onCreate set to true when this screen opened.
            UserPrefs.getInstance().setShowRecomFocus(false);
        } else {
            AppToast.showTextRes(HSingApplication.getAppContext(), R.string.upload_fail);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from the zone picker is read here. A zone request with any other
        // result falls through to PhotoPickerHelper.onResult, as does every other code except 3.
        if (requestCode == REQUEST_SELECT_ZONE && resultCode == 2) {
            selectedZone = (Zone) data.getSerializableExtra("zone_data");
            mZoneTv.setText(selectedZone.name);
        } else if (requestCode == 3) {
            // Request 3 loads the cropped image from crop_portrait.jpg in the photos directory,
            // the same path that onSaveInstanceState stores.
            portraitDrawable = Drawable.createFromPath(StorageUtil.getPhotosDir() + File.separator + "crop_portrait.jpg");
            mHeadPortraitRiv.setImageDrawable(portraitDrawable);
        } else {
            PhotoPickerHelper.onResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_profile);
        // Binding must come before initViews, because every view field used there is assigned by
        // SetBriefInfoActivity_ViewBinding.
        unbinder = ButterKnife.bind(this);
        ProfileUploadManager.getInstance().addListener(this);

        initViews();
        hideZoneAndBirthdayIfNeeded();

        UserPrefs.getInstance().setShowRecomFocus(true);

        // Restoring last lets saved values replace the defaults and account prefill that initViews
        // just applied.
        restoreState(savedInstanceState);
    }

    private void initViews() {
        mWelcomeTv.setText(HSingApplication.getResString(R.string.finish_info));
        mFillTv.setText(HSingApplication.getResString(R.string.fill_brief));
        mNick.setText(StringResolver.getInstance().getString(R.string.nick));

        mNickEdit.setHint(StringResolver.getInstance().getString(R.string.Please_enter_your_nickname_in_words_between_1_and_20));
        mNickEdit.setSelection(0);

        mSexTv.setText(StringResolver.getInstance().getString(R.string.gender));
        mSexManTv.setText(StringResolver.getInstance().getString(R.string.male));
        mSexWomanTv.setText(StringResolver.getInstance().getString(R.string.female));
        // Female is the default selection until the user or restored state changes it.
        setGender(false);

        mDoneTv.setText(StringResolver.getInstance().getString(R.string.done));
        BackgroundBuilder.Companion.with(mDoneTv).setGradientBackground(new int[]{Color.parseColor("#FC5228"), Color.parseColor("#FC0274")}, GradientDrawable.Orientation.TL_BR, 0, DimenUtil.dpToPx(19.0F), 0, 0);

        mZoneTv.setHint(StringResolver.getInstance().getString(R.string.fill_hometown));
        mBirthdayTv.setHint(StringResolver.getInstance().getString(R.string.fill_birthday));

        setEditText(mNickEdit);
        // Limits the nickname to 20, matching the 1 to 20 hint.
        mNickEdit.addTextChangedListener(new BriefInfoLengthWatcher(this, mNickEdit, 20, true));

        // For an existing account, the zone, nickname and avatar are prefilled; the avatar is
        // loaded asynchronously through BriefInfoAvatarCallback.
        if (AccountUtils.hasAccountInfo()) {

            UserInfo user = UserInfoManager.getInstance().getCurrentUser();
            if (user != null) {
                Country country = CountryManager.getInstance().getCountryByZoneCode(user.countryZoneCode);
                if (country != null) {
                    selectedCountry = country;
                    mZoneTv.setText(selectedCountry.name);
                }
                mNickEdit.setText(user.nick);

                ImageLoader.getInstance().loadBitmapAsync(user.getSmallHeadImg(), new BriefInfoAvatarCallback(this));

            }
        }
    }

    private void hideZoneAndBirthdayIfNeeded() {
        // The zone and birthday group is hidden for these three app names and left visible for any
        // other.
        switch (AppUrls.appName) {
            case "hsing":
            case "singnow":
            case "wekara":
                mGroupZoneAndBirthday.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProfileUploadManager.release();
        // Removing the listener stops upload results from reaching this finished screen.
        ProfileUploadManager.getInstance().removeListener(this);
        unbinder = null;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK. Every other key gets default handling, while back is
        // consumed and shows a prompt anchored to mAnchorView.
        if (i != 4) {
            return super.onKeyDown(i, keyEvent);
        }
        TopToast.showToast(this, this.mAnchorView, R.string.please_complete_info);
        return true;
    }

    @SensorsDataInstrumented
    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Only request 101 is forwarded to the photo picker; the screen view event is tracked
        // after every permission result.
        if (i == 101) {
            PhotoPickerHelper.onPermissionResult(iArr, this);
        }
        SensorsDataAutoTrackHelper.track("$AppViewScreen", "{\"$screen_name\":\"填写资料页-完成设置头像\"}");
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Marker that restoreState checks to tell recreation apart from a first launch.
        bundle.putBoolean("save", true);

        String nick = mNickEdit.getText().toString().trim();
        String zone = mZoneTv.getText().toString().trim();

        String birthday = mBirthdayTv.getText().toString().trim();

        boolean checkedMan = isMale;
        bundle.putString("nick", nick);
        bundle.putString("zone", zone);
        bundle.putString("birthday", birthday);
        bundle.putBoolean("checkedMan", checkedMan);
        // Both gender booleans are stored, always opposite, and restoreState applies each one to
        // its option view.
        bundle.putBoolean("checkedWoman", !checkedMan);
        bundle.putSerializable("mZone", this.selectedZone);

        // Only the file path is saved, and only when an avatar was chosen; restoreState reloads
        // the drawable from it.
        if (portraitDrawable != null) {
            bundle.putString("portraitPath", StorageUtil.getPhotosDir() + File.separator + "crop_portrait.jpg");
        }
    }

    @Override
    protected void onUserLeaveHint() {
    }

    private void restoreState(Bundle bundle) {
        boolean save = false;
        // A null bundle, or one without the save marker, means a first entry; that sends the
        // into-page report instead of restoring.
        if (bundle != null) {
            save = bundle.getBoolean("save");
        }
        if (save) {
            String nick = bundle.getString("nick");
            if (nick != null) {
                mNickEdit.setText(nick);
            }
            String zone = bundle.getString("zone");
            if (zone != null) {
                mZoneTv.setText(zone);
            }
            String birthday = bundle.getString("birthday");
            if (birthday != null) {
                mBirthdayTv.setText(birthday);
            }
            boolean flag = bundle.getBoolean("checkedMan");
            // setGender restores isMale and the colours; the two setSelected calls then reapply
            // the stored selection states.
            setGender(flag);
            mSexManOption.setSelected(flag);
            flag = bundle.getBoolean("checkedWoman");
            mSexWomanOption.setSelected(flag);
            selectedZone = (Zone) bundle.getSerializable("mZone");
            String portraitPath = bundle.getString("portraitPath");
            if (!TextUtils.isEmpty(portraitPath)) {
                portraitDrawable = Drawable.createFromPath(portraitPath);
                mHeadPortraitRiv.setImageDrawable(portraitDrawable);
            }
        } else {
            ReportUtil.reportEventIfLoggedIn("register_complete_info_into", "", false);
        }
    }

    /**
     * Only the first call builds a dialog. Later calls return the existing dialog with its
     * original listener and date, and their arguments are not applied. The dialog is cancelable
     * and uses the context from ActivityUtils.getActivityContext.
     */
    private DatePickerDialog createDatePickerDialog(DatePickerDialog.OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(ActivityUtils.getActivityContext(this), listener, year, monthOfYear, dayOfMonth);
            datePickerDialog.setCancelable(true);
        }
        return datePickerDialog;
    }


}
