/*
 * Handles a head photo upload reply. On status 200, a non-empty response_data string is taken as
 * the new head image URL. It is stored on the current user through UserInfoManager, and the local
 * crop file is decoded into the event's extraB. Other statuses set netInvalid, and then the
 * uploader's event is posted.
 */
package com.quavovo.hsing.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.UserInfoManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class HeadUploadResult implements Runnable {

	final HeadUploadListener owner;
	final int statusCode;
	final String response;
	
	HeadUploadResult(HeadUploadListener owner, int statusCode, String response) {
		this.owner = owner;
		this.statusCode = statusCode;
		this.response = response;
	}
	
	@Override
	public void run() {
		if (statusCode == 200) {
			owner.owner.task.showToast = false;
			UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
			try {
				JSONObject jo = new JSONObject(response);
				if (jo.has("response_data")) {
					String url = jo.getString("response_data");
					// A missing or empty response_data posts the event with showToast false and no
					// error flag.
					if (!TextUtils.isEmpty(url)) {
						owner.owner.task.showToast = true;
						userInfo.headImg = url;
						UserInfoManager.getInstance().updateUserInfo(userInfo);
						Bitmap bitmap = BitmapFactory.decodeFile(
								new File(StorageUtil.getPhotosDir(), owner.owner.getFileName()).getAbsolutePath());
						owner.owner.task.extraB = bitmap;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				owner.owner.task.parseFailed = true;
			}
		} else {
			owner.owner.task.netInvalid = true;
		}
		EventBus.getDefault().post(owner.owner.task);
	}
}
