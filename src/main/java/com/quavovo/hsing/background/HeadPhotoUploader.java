/*
 * Uploads the user's cropped head photo with action UploadHeadPhoto and the current uid and token.
 * HeadUploadListener and HeadUploadResult handle the reply and post task with code 104.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HeadPhotoUploader implements Runnable {	
	
	BusEvent task;
	
	public HeadPhotoUploader() {
		task = new BusEvent(104);
	}

	@Override
	public void run() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		File iconFile = new File(StorageUtil.getPhotosDir(), getFileName()); //compress
		// If compress returns another File, its contents are copied over the crop file. The upload
		// and HeadUploadResult, which decodes the file named by getFileName, then see the same
		// image.
		File result = BitmapUtils.compress(iconFile, 51200);
		if (iconFile != result) {
			StorageUtil.copyFile(result.getPath(), iconFile.getPath());
		}
		params.put("photo", iconFile);
		params.put("action", "UploadHeadPhoto");
		HttpRequest.request(AppUrls.indexPhpUrl, "UploadHeadPhoto", HttpRequest.HttpMethod.POST,
				params, new HeadUploadListener(this), 0, null);
	}
	
	public String getFileName() {
		return "crop_portrait.jpg";
	}
}
