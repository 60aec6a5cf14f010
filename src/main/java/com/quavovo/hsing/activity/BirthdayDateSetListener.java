/*
 * Turns a date picked for the birthday field into a year-month-day string and asks the user info
 * screen to save it, unless nothing meaningful changed.
 */
package com.quavovo.hsing.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ResourceHelper;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
	final UserInfoActivity activity;
	final String initialBirthday;
	BirthdayDateSetListener(UserInfoActivity activity, String initialBirthday) {
		this.activity = activity;
		this.initialBirthday = initialBirthday;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The picker's month is zero-based, so picking March 5, 2000 gives "2000-3-5", with no
		// zero padding.
		String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
		// Skips saving when the picker is not on screen, when the date equals the starting
		// birthday, or when it equals the placeholder prompt text.
		if (!view.isShown() || date.equals(initialBirthday) || date.equals(ResourceHelper.getInstance().getString(R.string.select_birthday_date))) {
			return;
		}
		activity.saveBirthday(date);
	}
}
