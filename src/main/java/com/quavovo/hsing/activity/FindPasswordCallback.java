/*
 * Handles the HTTP response of a password-reset request made by FindPasswordActivity, writing
 * straight into that activity's fields. It ignores the response once the activity is finishing,
 * then dismisses the loading dialog before branching. It branches first on the HTTP code, then on
 * the JSON "rescode".
 */
package com.quavovo.hsing.activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.AppToast;

import org.json.JSONObject;

class FindPasswordCallback implements HttpRequest.ResponseListener2 {
    final FindPasswordActivity activity;

    FindPasswordCallback(FindPasswordActivity findpasswordactivity) {
        activity = findpasswordactivity;
    }

    @Override
    public void onResponse(int code, String body, int useless, Object user) {
        JSONObject jsonObject;
        int res;
        if (activity.isFinishing()) {
            return;
        }
        activity.dismissLoadingDialog();
        if(code==200){
            try {
                jsonObject=  new JSONObject(body);
                // A 200 body without "rescode" gives no message, only the dismissed loading
                // dialog.
                if(jsonObject.has("rescode")){
                    res = jsonObject.getInt("rescode");
                    switch (res) {
                        case 200:
                            // On success, returnToMain is set and mode becomes 1. Loading is shown
                            // again and sendVerifyCode is called at once, chaining a second
                            // request.
                            activity.returnToMain = true;
                            AppToast.showText(activity, ResourceHelper.getInstance().getString(R.string.reset_password_success));
                            activity.mode = 1;
                            activity.showDefaultLoading();
                            activity.sendVerifyCode();
                            break;
                        case 409:
                            // rescode 409 clears returnToMain and opens notRegisteredDialog. Any
                            // other rescode, or a JSON parse failure, shows the reset-failed
                            // toast.
                            activity.returnToMain = false;
                            activity.notRegisteredDialog.show();
                            break;
                        default:
                            AppToast.showText(activity, ResourceHelper.getInstance().getString(R.string.reset_password_fail));
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppToast.showText(activity, ResourceHelper.getInstance().getString(R.string.reset_password_fail));
            }
        } else {
            // Any HTTP code other than 200 shows the network-invalid tip.
            AppToast.showText(activity, ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
        }
    }
}
