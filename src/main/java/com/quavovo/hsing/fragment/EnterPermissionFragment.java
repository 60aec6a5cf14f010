/*
 * Lets the user choose who may enter a room: anyone (type 1) or holders of a password (type 2).
 * Arguments set before the view exists supply the starting choice and password, initViews marks
 * the matching row once the view is ready, and onClick switches the selection, records the type
 * and either leaves the screen or generates a four-digit password and shows it in a confirm
 * dialog. The host reads the outcome through getPermissionType and getPassword.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.TipDialog;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

public class EnterPermissionFragment extends Fragment implements View.OnClickListener {
    private View anyoneLayout;
    private View passwordLayout;
    private ImageView anyoneIv,passwordIv;
    /**
     * permissionType starts at 0 and only becomes 1 or 2 after a row is tapped;
     * initialPermissionType, default 1, comes from the arguments and only drives the first
     * display.
     */
    private int permissionType,initialPermissionType = 1;
    /**
     * Package-visible rather than private; inside this class only setArguments assigns it.
     */
    String password = "";
    TextView passwordTv;

    /**
     * Both rows use the same item layout, so the label and icon are looked up inside each row by
     * the shared permission_tv and permission_iv ids. Needs getView(), hence it runs from
     * onActivityCreated after onCreateView.
     */
    private void initViews(){
        anyoneLayout = getView().findViewById(R.id.anyone_layout);
        passwordLayout = getView().findViewById(R.id.password_layout);

        anyoneLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);

        TextView anyoneTv = (TextView) anyoneLayout.findViewById(R.id.permission_tv);
        anyoneTv.setText(StringResolver.getInstance().getString(R.string.anyone));
        anyoneIv = (ImageView) anyoneLayout.findViewById(R.id.permission_iv);

        passwordTv = (TextView) passwordLayout.findViewById(R.id.permission_tv);
        passwordTv.setText(StringResolver.getInstance().getString(R.string.enter_by_passward));
        passwordIv = (ImageView) passwordLayout.findViewById(R.id.permission_iv);

        // A starting type other than 1 or 2 leaves both icons unselected; type 2 shows the label
        // with the argument password filled in.
        if (initialPermissionType == 1) {
            anyoneIv.setSelected(true);
        } else if (initialPermissionType == 2) {
            passwordTv.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.enter_by_passward_s), password));
            passwordIv.setSelected(true);
        }
    }

    /**
     * The dialog cannot be closed by back or an outside tap; the confirm button, handled by
     * PasswordDialogListener with this pwd, is the only button set here.
     */
    private void showPasswordDialog(final String pwd) {
        TipDialog tipDialog = new TipDialog(getActivity());
        tipDialog.setGravity(Gravity.CENTER);
        tipDialog.setMessage(String.format(Locale.US, StringResolver.getInstance().getString(R.string.create_kroom_pwd_tip_s), pwd));
        tipDialog.applyLayout();
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.confirm), new PasswordDialogListener(this,pwd));

        tipDialog.show();
    }

    public String getPassword() {
        return password;
    }

    /**
     * Returns 0 if no row has been tapped in this instance, even when the arguments set a starting
     * type.
     */
    public int getPermissionType() {
        return permissionType;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.anyone_layout:
                // Tapping the already selected row does nothing; otherwise the password label
                // loses any shown password, anyone becomes selected and the screen closes at once
                // through onBackPressed.
                if (!anyoneIv.isSelected()) {
                    passwordTv.setText(StringResolver.getInstance().getString(R.string.enter_by_passward));
                    passwordIv.setSelected(false);

                    anyoneIv.setSelected(true);

                    permissionType = 1;
                    getActivity().onBackPressed();
                }
                break;
            case R.id.password_layout:
                if (!passwordIv.isSelected()) {
                    anyoneIv.setSelected(false);

                    passwordIv.setSelected(true);

                    permissionType = 2;

                    // four-digit room password
                    Random random = new SecureRandom();
                    StringBuffer buffer = new StringBuffer();
                    for (int i=0;i<4;i++){
                        buffer.append(random.nextInt(10));
                    }

                    showPasswordDialog(buffer.toString());
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enter_permission, container, false);
    }

    /**
     * Reads the arguments as soon as they are set, before any view exists; missing keys fall back
     * to type 1 and an empty password, and null args keep the field defaults.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            initialPermissionType = args.getInt("extra_permi_type", 1);
            password = args.getString("extra_password","");
        }
    }

    /**
     * This and the lifecycle overrides below call super first and then report the event to the
     * Sensors analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
