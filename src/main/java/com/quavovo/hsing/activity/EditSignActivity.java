/*
 * Edits the user's signature. It fills the field from the current user, shows a live byte count
 * out of 60, and on Save sends the text as type 4 through UpdateBaseInfoRequest. A 401 result
 * event closes the screen on success or shows a network tip.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.background.UpdateBaseInfoRequest;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.TopToast;

public class EditSignActivity extends BasicActivity implements
		EventBus.Subscriber, TextWatcher {
	private LinearLayout signLayout;
	private EditText signEdit;
	private TextView limitText;
	private MenuItem doneMenuItem;
	private int signLength;
	private View anchorView;

	private void initViews() {
		anchorView = findViewById(R.id.activity_edit_sign_anchor_view);
		signLayout = (LinearLayout) findViewById(R.id.activity_edit_sign_view_1);
		signEdit = (EditText) signLayout.findViewById(R.id.layout_edit_content_et);

		String sign = UserInfoManager.getInstance().getCurrentUser().sign;
		// A null, empty or literal "null" sign all leave the field empty.
		if (TextUtils.isEmpty(sign)) {
			signEdit.setText("");
		} else {
			if (sign.equals("null")) {
				signEdit.setText("");
			} else {
				signEdit.setText(sign);
				signEdit.setSelection(sign.length());
			}
		}

		limitText = (TextView) signLayout.findViewById(R.id.layout_edit_limit_tv);
		// The counter starts at 0/60 and changes only in onTextChanged, which is attached after
		// the field is filled.
		limitText.setText("0/60");
		signEdit.addTextChangedListener(this);
		setEditText(signEdit);

	}

	@Override
	public void bindFooter(EventBus.BusEvent event) {
		if (isFinishing()) {
			return;
		}

		switch (event.code) {
			// base info update result
			case 401: {
				DialogHelper.dismissCurrent();
				if (event.showErrorIfAny()) {
					return;
				}

				int type = (Integer) event.payload;
				// Only type 4 results are handled; other types fall through to default and do
				// nothing.
				if (type == 4) {
					if (event.showToast) {
						AppToast.showTextRes(this, R.string.modify_success);
						finish();
					} else {
						AppToast.showTextRes(this, R.string.net_is_invalid_tip);
					}
					break;
				}
			}
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_sign);
		ToolbarHelper.showBackTitleRes(getToolbar(),
									   this,
									   R.string.sign,
									   retryListener);
		initViews();
		EventBus.getDefault().subscribe(this,
										new int[]{401});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		doneMenuItem = menu.add(0,
								R.id.done_menu_id,
								0,
								ResourceHelper.getInstance().getString(R.string.save));
		// Unlike the nickname screen, Save is never disabled, so an empty sign can be sent.
		MenuItemCompat.setShowAsAction(doneMenuItem,
									   MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Unsubscribes and closes any saving dialog before the activity is torn down.
		EventBus.getDefault().unsubscribe(this);
		DialogHelper.dismissCurrent();
		super.onDestroy();
	}

	@Override
	@SensorsDataInstrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.done_menu_id:
				// Only an upper limit applies: a measured length of 61 shows the too-long tip,
				// while 0 to 60 sends the untrimmed field text.
				if (signLength > 60) {
					TopToast.showToast(this, anchorView, R.string.sign_too_long);
				} else {
					DialogHelper.showWithCancelable(this, R.string.saving, false);
					UpdateBaseInfoRequest request = new UpdateBaseInfoRequest(4,
																			  "sign",
																			  signEdit.getText().toString(),
																			  null);
					request.updateBaseInfo();
				}
				SensorsDataAutoTrackHelper.trackMenuItem(this, item);
				return true;
		}
		boolean isTracked = super.onOptionsItemSelected(item);
		SensorsDataAutoTrackHelper.trackMenuItem(this, item);
		return isTracked;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Length is measured on trimmed text, so leading and trailing spaces do not count toward
		// 60.
		signLength = StringUtils.getGbkByteLength(s.toString().trim());
		limitText.setText(signLength + "/60");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
