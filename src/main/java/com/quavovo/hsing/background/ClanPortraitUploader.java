/*
 * Uploads the cropped clan portrait for clan fid with action family.uploadPicture, type 0, and the
 * current uid and token. ClanPortraitListener and ClanPortraitResult handle the reply.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ClanPortraitUploader implements Runnable {

	private int fid;

	public ClanPortraitUploader(int fid) {
		this.fid = fid;
	}

	@Override
	public void run() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		File iconFile = new File(StorageUtil.getPhotosDir(), "crop_clan_portrait.jpg"); // compress
		// When compress returns a different File, its contents are copied over
		// crop_clan_portrait.jpg. The upload and ClanPortraitResult, which decodes that name, then
		// use the same data.
		File result = BitmapUtils.compress(iconFile, 51200);
		if (iconFile != result) {
			StorageUtil.copyFile(result.getPath(), iconFile.getPath());
		}
		params.put("fid", fid);
		params.put("type", 0);
		params.put("img", iconFile);
		params.put("action", "family.uploadPicture");
		HttpRequest.request(AppUrls.indexPhpUrl, "family.uploadPicture", HttpRequest.HttpMethod.POST, params, new ClanPortraitListener(this), 0, null);
	}
}
