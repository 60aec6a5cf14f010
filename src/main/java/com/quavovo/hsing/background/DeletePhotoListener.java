/*
 * Handles the reply to one photo delete request. When response_data is true, the photo is added to
 * the owning deleter's deleted list and removed from PhotoDao for the current user. Parse failures
 * set parseFailed and non-200 statuses set netInvalid on the deleter's shared event.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.PhotoDao;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

class DeletePhotoListener implements HttpRequest.ResponseListener2 {
	
	final Photo photo;
	final AlbumPhotoDeleter owner;
	
	DeletePhotoListener(AlbumPhotoDeleter owner, Photo photo) {
		this.owner = owner;
		this.photo = photo;
	}

	@Override
	public void onResponse(int statusCode, String response, int requestType,
			Object tag) {

		if (statusCode == 200) {
			String result = new String(response);
			try {
				JSONObject jo = new JSONObject(result);
				// A false response_data leaves the photo out of deleted without setting any flag.
				boolean success = jo.getBoolean("response_data");
				if (success) {
					owner.deleted.add(photo);
					PhotoDao.getInstance(HSingApplication.getInstance()).deletePhoto(HSingApplication.getInstance().getUid(), photo.id);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				owner.task.parseFailed = true;
			}						
		} else {
			owner.task.netInvalid = true;					
		}			
	}
	
}
