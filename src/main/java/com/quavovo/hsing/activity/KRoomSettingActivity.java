/*
 * Hosts one room setting page, chosen by the integer extra_setting_type read in onCreate. Types
 * 10, 11, 14 and 15 open AdminVipFragment with extra_type 0 to 3. Type 12 opens
 * EnterPermissionFragment, and type 13 opens MicLimitFragment. Back handling depends on the type:
 * the entry permission page sends a room type change to RoomFacade if the user switched types, and
 * the mic limit page asks for confirmation through a lazily built TipDialog when its setting
 * changed.
 */
package com.quavovo.hsing.activity;

import JNI.pack.RoomFacade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.fragment.AdminVipFragment;
import com.quavovo.hsing.fragment.EnterPermissionFragment;
import com.quavovo.hsing.fragment.MicLimitFragment;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;

public class KRoomSettingActivity extends BasicActivity {
	private AdminVipFragment adminVipFragment;
	private MicLimitFragment micLimitFragment;
	private EnterPermissionFragment permissionFragment;

	private TipDialog confirmDialog;
	/**
	 * List passed in through the intent and forwarded unchanged to the AdminVipFragment types; the
	 * permission and mic limit pages do not receive it.
	 */
	private ArrayList<KRoomUserInfo> lockUserList;

	/**
	 * Entry permission type the page was opened with. It defaults to 1 when the intent omits it,
	 * and onBackPressed compares the fragment's current type against it.
	 */
	private int permissionType;
	private String permissionPassword;

	/**
	 * Stays 0 when no intent is present. That value, like any unlisted type, adds no fragment.
	 */
	private int settingType = 0;

	/**
	 * Builds the dialog only once. It cannot be dismissed by back or by an outside touch, so the
	 * user must choose cancel or confirm.
	 */
	private TipDialog getConfirmDialog() {
		if (confirmDialog == null) {
			confirmDialog = new TipDialog(KRoomSettingActivity.this);
			confirmDialog.setGravity(Gravity.CENTER);
			confirmDialog.setCancelable(false);
			confirmDialog.setCanceledOnTouchOutside(false);
			confirmDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new KRoomSettingCancelListener(KRoomSettingActivity.this));
			confirmDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), new KRoomSettingCloseListener(KRoomSettingActivity.this));
			confirmDialog.setMessage(ResourceHelper.getInstance().getString(R.string.mic_permi_no_change_tip));
		}

		return confirmDialog;
	}

	private void loadSettingFragment() {
		boolean isRoomOwner = getIntent().getBooleanExtra("extra_is_room_owner", false);
		Bundle bundle = new Bundle();
		bundle.putBoolean("extra_is_room_owner", isRoomOwner);
		bundle.putSerializable("extra_admin_vip_lock_list", lockUserList);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Each case sets the toolbar title and adds exactly one fragment to frame_layout. The
		// default case leaves the transaction empty, but it is still committed.
		switch (settingType) {
			case 10:
				ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.kroom_admin, retryListener);
				adminVipFragment = new AdminVipFragment();
				bundle.putInt("extra_type", 0);
				adminVipFragment.setArguments(bundle);
				transaction.add(R.id.frame_layout, adminVipFragment, "AdminVipFragment");
				break;
			case 11:
				ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.kroom_vip, retryListener);
				adminVipFragment = new AdminVipFragment();
				bundle.putInt("extra_type", 1);
				adminVipFragment.setArguments(bundle);
				transaction.add(R.id.frame_layout, adminVipFragment, "AdminVipFragment");
				break;
			case 14:
				ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.black_users, retryListener);
				adminVipFragment = new AdminVipFragment();
				bundle.putInt("extra_type", 2);
				adminVipFragment.setArguments(bundle);
				transaction.add(R.id.frame_layout, adminVipFragment, "AdminVipFragment");
				break;
			case 15:
				ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.kroom_lock, retryListener);
				adminVipFragment = new AdminVipFragment();
				bundle.putInt("extra_type", 3);
				adminVipFragment.setArguments(bundle);
				transaction.add(R.id.frame_layout, adminVipFragment, "AdminVipFragment");
				break;
			// Uses its own bundle, so this page receives neither the owner flag nor the lock list.
			case 12: // enter permission
				ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.kroom_enter_permission, retryListener);
				permissionFragment = new EnterPermissionFragment();
				Bundle permissionBundle = new Bundle();
				permissionType = getIntent().getIntExtra("extra_permi_type", 1);
				permissionPassword = getIntent().getStringExtra("extra_password");
				permissionBundle.putInt("extra_permi_type", permissionType);
				permissionBundle.putString("extra_password", permissionPassword);
				permissionFragment.setArguments(permissionBundle);
				transaction.add(R.id.frame_layout, permissionFragment, "EnterPermissionFragment");
				break;
			case 13:
				ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.kroom_who_can_mic, retryListener);
				micLimitFragment = new MicLimitFragment();
				transaction.add(R.id.frame_layout, micLimitFragment, "WhoCanMicFragment");
				break;
			default:
				break;
		}
		// commitAllowingStateLoss does not throw if the activity's state was already saved; the
		// cost is that the transaction can be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	public void dismissConfirmDialog() {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
			// Clearing the reference makes the next showConfirmDialog build a new dialog through
			// getConfirmDialog.
			confirmDialog = null;
		}
	}

	public void showConfirmDialog() {
		confirmDialog = getConfirmDialog();
		if (!confirmDialog.isShowing()) {
			confirmDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		// Example: the page opened with type 1 and the fragment now reports 2, so
		// changeRoomType(2, password) is sent. If the types match, no call is made and result
		// stays true.
		if (settingType == 12) {
			int permissionTypeNow = permissionFragment.getPermissionType();
			boolean result = true;
			switch (permissionTypeNow) {
				case 1:
					if (permissionType == 2) {
						result = RoomFacade.changeRoomType(1, "");
					}
					break;
				case 2:
					if (permissionType == 1) {
						String password = permissionFragment.getPassword();
						result = RoomFacade.changeRoomType(2, password);
					}
					break;
				default:
					result = true;
					break;
			}
			// A failed change only shows a toast; the screen still closes through
			// super.onBackPressed below.
			if (!result) {
				Toast.makeText(this, ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
			}
		} else if (settingType == 13) {
			// The return skips super.onBackPressed, so a changed mic limit keeps the screen open
			// until the dialog's buttons decide.
			if (micLimitFragment.isChanged()) {
				showConfirmDialog();
			} else {
				finish();
			}
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		// With no intent, no fragment is loaded and settingType stays 0.
		if (getIntent() != null) {
			settingType = getIntent().getIntExtra("extra_setting_type", 0);
			lockUserList = (ArrayList<KRoomUserInfo>) getIntent().getSerializableExtra("extra_admin_vip_lock_list");
			loadSettingFragment();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissConfirmDialog();
	}

	@Override
	@SensorsDataInstrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		SensorsDataAutoTrackHelper.trackMenuItem(this, item);
		// Returning false after tracking reports the item as not consumed here.
		return false;
	}


}
