/*
 * Parses an album upload reply and posts the owning uploader's event. A 200 reply yields a Photo
 * built from response_data's url and id and stamped with the current uid and time; it is attached
 * to the event and inserted through PhotoDao. Any other status sets netInvalid.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.PhotoDao;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Photo;

import org.json.JSONException;
import org.json.JSONObject;

class AlbumPhotoResult implements Runnable {

	final AlbumPhotoListener owner;
	final int statusCode;
	final String response;

	AlbumPhotoResult(AlbumPhotoListener owner, int statusCode, String response) {
		this.owner = owner;
		this.statusCode = statusCode;
		this.response = response;
	}

	@Override
	public void run() {
		if (statusCode == 200) {
			owner.owner.task.showToast = false;
			try {
				JSONObject jo = new JSONObject(response);
				JSONObject data = jo.getJSONObject("response_data");
				String path = data.getString("url");
				int pid = data.getInt("id");
				Photo result = new Photo();
				result.id = pid;
				result.path = path;
				result.uid = HSingApplication.getInstance().getUid();
				result.delete_at = 0;
				result.create_at = System.currentTimeMillis();

				// If url or id is missing, getString or getInt throws before this point, so
				// showToast stays false and parseFailed is set.
				owner.owner.task.showToast = true;
				owner.owner.task.extraB = result;

				PhotoDao.getInstance(HSingApplication.getInstance()).insertPhoto(result);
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
