/*
 * Starts an album photo upload by posting UploadAlbumPhoto with uid, token and the file
 * crop_photo.jpg from the photos directory. AlbumPhotoListener and AlbumPhotoResult then fill in
 * and post the event held in task, code 107.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AlbumPhotoUploader {

	/**
	 * Each reply on this instance reuses this one event, so parseFailed or netInvalid set by an
	 * earlier reply is never cleared.
	 */
	BusEvent task;
    public AlbumPhotoUploader() {
        task = new BusEvent(107);
    }

	public void upload() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", "UploadAlbumPhoto");
		params.put("uid", "" + HSingApplication.getInstance().getUid());
		params.put("token", "" + HSingApplication.getInstance().getToken());
		File iconFile = new File(StorageUtil.getPhotosDir(), "crop_photo.jpg");
		try {
			params.put("photo", iconFile);
		} catch (Exception e) {
			e.printStackTrace();
			task.parseFailed = true;
			EventBus.getDefault().post(task);
			return;
		}
		HttpRequest.request(AppUrls.indexPhpUrl, "UploadAlbumPhoto", HttpRequest.HttpMethod.POST, params, new AlbumPhotoListener(this), 0, null);
	}
}
