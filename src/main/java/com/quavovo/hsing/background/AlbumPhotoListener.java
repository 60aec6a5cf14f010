/*
 * Forwards an AlbumPhotoUploader reply's status and body to an AlbumPhotoResult run on the short
 * pool, ignoring request type and tag.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.utils.http.HttpRequest;

class AlbumPhotoListener implements HttpRequest.ResponseListener2 {

	final AlbumPhotoUploader owner;
	AlbumPhotoListener(AlbumPhotoUploader owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(int statusCode, String response, int requestType, Object tag) {
		ThreadManager.getInstance().executeShort(new AlbumPhotoResult(this, statusCode, response));
	}
}
