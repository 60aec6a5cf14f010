/*
 * Forwards a HeadPhotoUploader reply's status and body to a HeadUploadResult run on the short
 * pool, ignoring request type and tag.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.utils.http.HttpRequest;

class HeadUploadListener implements HttpRequest.ResponseListener2 {

	final HeadPhotoUploader owner;
	HeadUploadListener(HeadPhotoUploader owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResponse(int statusCode, String response, int requestType, Object tag) {		
		ThreadManager.getInstance().executeShort(new HeadUploadResult(this, statusCode, response));
	}
}
