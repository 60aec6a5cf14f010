/*
 * Handles a clan portrait upload reply and posts a fresh bus event with code 109. When the status
 * is 200 and ResponseParser reports success, the cropped portrait file is decoded from disk and
 * attached. A failed parse sets parseFailed, and any other status sets netInvalid.
 */
package com.quavovo.hsing.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.StorageUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class ClanPortraitResult implements Runnable {

	final ClanPortraitListener owner;	
	final int statusCode;
	final String response;
	
	ClanPortraitResult(ClanPortraitListener owner, int statusCode, String response) {
		this.owner = owner;
		this.statusCode = statusCode;
		this.response = response;
	}

	@Override
	public void run() {
		BusEvent task = new BusEvent(109);
		if (statusCode == 200) {
			try {
				JSONObject jo = new JSONObject(response);
				// An unsuccessful reply posts the event with showToast false, no bitmap and no
				// error flag.
				if (ResponseParser.isSuccess(jo)) {
					task.showToast = true;
					Bitmap bitmap = BitmapFactory.decodeFile(
							new File(StorageUtil.getPhotosDir(), "crop_clan_portrait.jpg").getAbsolutePath());
					task.extraB = bitmap;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				task.parseFailed = true;
			}
		} else {
			task.netInvalid = true;
		}
		EventBus.getDefault().post(task);
		
	}
	
}
