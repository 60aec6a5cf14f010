/*
 * Drives the room creation form: cover image, name, and entry by anyone or by a generated
 * password. onActivityCreated registers with KRoomManager and the event bus, then finds the views
 * and attaches listeners. A cover chosen through PhotoPickerHelper comes back as event 108 in
 * bindFooter. Confirm sends the name, password and cover to KRoomManager.createRoom and shows a
 * progress message. onRoomCreated dismisses that message, then either finishes the activity or
 * shows the error in a toast.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.PhotoPickerHelper;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.TipDialog;

import java.io.File;
import java.security.SecureRandom;
import java.util.Locale;

public class EditKRoomFragment extends BasicKRoomFragment implements View.OnClickListener, KRoomManager.RoomListener, EventBus.Subscriber {
    private RelativeLayout coverLayout;
    private RelativeLayout anyoneLayout;
    private RelativeLayout pwdLayout;
    private RadioButton anyoneRadio;
    private RadioButton pwdRadio;
    EditText nameEdit;
    TextView confirmText;
    private TextView pwdText;
    private TextView changePhotoText;
    private ImageView coverImage;

    private TipDialog pwdDialog;

    /**
     * Null until event 108 delivers a file; it is assigned even when that file does not exist.
     */
    File coverFile;           // 房间封面
    /**
     * Null while anyone may enter; otherwise the four-digit code generated when password entry was
     * chosen.
     */
    private String password;  // 密码


    private void setListeners() {
        coverLayout.setOnClickListener(this);
        anyoneLayout.setOnClickListener(this);
        pwdLayout.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        
        // Word limiting is on only for builds that are not multi-region; the watcher receives that
        // flag with a limit of 20.
        boolean limitWord = !AppUrls.isMultiRegionBuild();
        nameEdit.addTextChangedListener(new EditKRoomTextWatcher(this, nameEdit, 20, limitWord));
    }

    /**
     * Uses findViewById through getView, so it must run after onCreateView has returned the
     * layout.
     */
    private void initViews() {
        ((TextView)getView().findViewById(R.id.tv_add_kroom_cover)).setText(StringResolver.getInstance().getString(R.string.add_kroom_cover));
        ((TextView)getView().findViewById(R.id.tv_kroom_name)).setText(StringResolver.getInstance().getString(R.string.kroom_name));
        ((TextView)getView().findViewById(R.id.tv_who_can_enter_kroom)).setText(StringResolver.getInstance().getString(R.string.who_can_enter_kroom));
        ((TextView)getView().findViewById(R.id.tv_anyone)).setText(StringResolver.getInstance().getString(R.string.anyone));
        ((TextView)getView().findViewById(R.id.tv_follow_setting_can_change_anytime)).setText(StringResolver.getInstance().getString(R.string.follow_setting_can_change_anytime));
        ((TextView)getView().findViewById(R.id.edit_kroom_confirm_tv)).setText(StringResolver.getInstance().getString(R.string.confirm_create_kroom));

        coverLayout = (RelativeLayout)getView().findViewById(R.id.edit_kroom_add_cover);
        anyoneLayout = (RelativeLayout)getView().findViewById(R.id.edit_kroom_anyone_rlayout);
        pwdLayout = (RelativeLayout)getView().findViewById(R.id.edit_kroom_pwd_rlayout);
        coverImage = (ImageView)getView().findViewById(R.id.edit_kroom_cover_iv);
        changePhotoText = (TextView)getView().findViewById(R.id.change_photo_tv);
        changePhotoText.setText(StringResolver.getInstance().getString(R.string.change_photo));
        anyoneRadio = (RadioButton)getView().findViewById(R.id.edit_kroom_anyone_rb);
        pwdRadio = (RadioButton)getView().findViewById(R.id.edit_kroom_pwd_rb);
        nameEdit = (EditText)getView().findViewById(R.id.edit_kroom_name_et);
        nameEdit.setHint(StringResolver.getInstance().getString(R.string.no_over_ten_word));
        confirmText = (TextView)getView().findViewById(R.id.edit_kroom_confirm_tv);
        pwdText = (TextView)getView().findViewById(R.id.edit_kroom_pwd_tv);
        pwdText.setText(StringResolver.getInstance().getString(R.string.enter_by_passward));
    }

    private TipDialog createPwdDialog(String pwd) {
        // Each call replaces pwdDialog with a fresh dialog that shows the given password in the
        // localized template, hides the check box and adds only a confirm button.
        pwdDialog = new TipDialog(getActivity());
        pwdDialog.setGravity(Gravity.CENTER);
        pwdDialog.setMessage(String.format(Locale.US, StringResolver.getInstance().getString(R.string.create_kroom_pwd_tip_s), pwd));
        pwdDialog.setCheckBoxHidden();
        pwdDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.confirm), new EditKRoomDialogListener(this));
        return pwdDialog;
    }

    public void dismissPwdDialog(){
        if(pwdDialog != null)
            pwdDialog.dismiss();
    }

    /**
     * The dialog shown is always the one just built for this password.
     */
    public void showPwdDialog(String pwd) {
        pwdDialog = createPwdDialog(pwd);
        if (!pwdDialog.isShowing())
            pwdDialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registration comes first so room callbacks and event 108 reach this fragment;
        // setListeners needs the views that initViews finds.
        KRoomManager.getInstance().addListener(this);
        EventBus.getDefault().subscribe(this, new int[]{108});
        initViews();
        setListeners();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A new SecureRandom is made on every click, though only the password branch uses it.
        SecureRandom rand = new SecureRandom();
        switch (view.getId()) {
            case R.id.edit_kroom_add_cover:      // 添加封面
                PhotoPickerHelper.cropImage(getActivity(), "room_cover.jpg");
                break;

            case R.id.edit_kroom_anyone_rlayout: // 所有人
                // Does nothing when already selected; otherwise it clears the password so the room
                // is created without one.
                if (!anyoneRadio.isChecked()) {
                    anyoneRadio.setChecked(true);
                    pwdRadio.setChecked(false);
                    this.password = null;
                    pwdText.setText(StringResolver.getInstance().getString(R.string.enter_by_passward));
                }
                break;
            case R.id.edit_kroom_pwd_rlayout:   // 密码
                // A code is generated only when switching into password mode, so tapping again
                // keeps it. Each of the four digits comes from nextInt(10), giving 0 to 9, and the
                // result is a string such as "0371", so leading zeros survive.
                if (!pwdRadio.isChecked()) {
                    anyoneRadio.setChecked(false);
                    pwdRadio.setChecked(true);
                    // 随机生成密码
                    StringBuffer sb = new StringBuffer();
                    for (int i=0; i<4; i++) {
                        sb.append(rand.nextInt(10));
                    }
                    this.password = sb.toString();
                    // The dialog tells the user the code, and the label then shows it too.
                    showPwdDialog(password);
                    pwdText.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.enter_by_passward_s), this.password));
                }
                break;
            case R.id.edit_kroom_confirm_tv: { // 确认

                // The name is trimmed; coverFile and password may be null here if no cover was
                // picked or anyone mode is on.
                String roomName = nameEdit.getText().toString().trim();
                KRoomManager.getInstance().createRoom(roomName, password, coverFile, false);
                // The progress message stays until onRoomCreated calls dismissCurrent.
                DialogHelper.showMessage(getActivity(), StringResolver.getInstance().getString(R.string.creating_ktv_room), false);
                break;
            }
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(HSingApplication.getAppContext()).inflate(R.layout.fragment_edit_kroom, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the progress message, unregisters from KRoomManager and the event bus, and
        // dismisses the password dialog so none outlive the fragment.
        DialogHelper.dismissCurrent();
        KRoomManager.getInstance().removeListener(this);
        EventBus.getDefault().unsubscribe(this);
        dismissPwdDialog();
        KRoomManager.getInstance().removeListener(this);
    }

    @Override
    public void onRoomCreated(boolean ok, String error, final KRoom room) {
        // Dismisses the progress message in both outcomes.
        DialogHelper.dismissCurrent();

        if (ok) {
            // On success the activity closes and event 6601 is posted with the room as payload and
            // a bundle holding the room and a share flag set to true.
            getActivity().finish();

            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_kroom_info", room);
            bundle.putBoolean("extra_kroom_share", true);
            EventBus.BusEvent event = new EventBus.BusEvent(6601);
            event.payload = room;
            event.extraA = bundle;
            EventBus.getDefault().post(event);
        } else {
            // An empty or null error falls back to the generic deal_error string.
            String tip = StringResolver.getInstance().getString(R.string.deal_error);
            if (!TextUtils.isEmpty(error))
                tip = error;

            AppToast.showText(HSingApplication.getAppContext(), tip);
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Skips events that arrive once the fragment has no live activity.
        if (getActivity() == null || getActivity().isFinishing() || isDetached())
            return;

        switch (event.code) {
            case 108:
                // Event 108 carries the cover as a File in extraB.
                coverFile = (File) event.extraB;
                // With an existing file, the cover is decoded and shown, and confirm is enabled
                // only if the trimmed name is non-empty. A missing file disables confirm and hides
                // the change-photo label.
                if (coverFile != null && coverFile.exists()) {
                    Bitmap bitmap = BitmapUtils.decodeFile(coverFile);
                    coverImage.setImageBitmap(bitmap);
                    changePhotoText.setVisibility(View.VISIBLE);
                    String roomName = nameEdit.getText().toString().trim();
                    if(TextUtils.isEmpty(roomName))
                        confirmText.setEnabled(false);
                    else
                        confirmText.setEnabled(true);

                } else {
                    confirmText.setEnabled(false);
                    changePhotoText.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
    }
}
