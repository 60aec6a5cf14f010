/*
 * Forwards a ClanPortraitUploader reply's status and body to a ClanPortraitResult run on the short
 * pool, ignoring request type and tag.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.utils.http.HttpRequest;

class ClanPortraitListener implements HttpRequest.ResponseListener2 {

	final ClanPortraitUploader owner;
	ClanPortraitListener(ClanPortraitUploader owner) {
		this.owner = owner;	
	}
	
	@Override
	public void onResponse(int statusCode, String response, int requestType, Object tag) {		
		ThreadManager.getInstance().executeShort(new ClanPortraitResult(this, statusCode, response));
	}
}
