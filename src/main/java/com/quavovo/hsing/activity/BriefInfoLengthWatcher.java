/*
 * Warns when the trimmed nickname reaches 20 bytes, as counted by StringUtils.getGbkByteLength,
 * and shows the toast once per crossing. The byte count is also left in the activity's
 * pendingState.
 */
package com.quavovo.hsing.activity;

import android.widget.EditText;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.MaxLengthTextWatcher;

/**
 * 【类 描 述】： 输入长度限制
 */
class BriefInfoLengthWatcher extends MaxLengthTextWatcher {
    final SetBriefInfoActivity activity;

    BriefInfoLengthWatcher(SetBriefInfoActivity activity, EditText editText, int maxLen, boolean overSpace) {
        super(editText, maxLen, overSpace);
        this.activity = activity;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = s.toString().trim();
        activity.pendingState = StringUtils.getGbkByteLength(content);
        // The flag makes the toast fire only once. Counts of 19, 20 and 21 give a single toast at
        // 20. Dropping to 5 clears the flag, so reaching 20 again shows the toast again.
        if (activity.pendingState >= 20) {
            if (!activity.unusedFlag) {
                AppToast.showTextRes(HSingApplication.getContext(), R.string.nick_over_20_byte);
                activity.unusedFlag = true;
            }
        } else {
            activity.unusedFlag = false;
        }
    }
}
