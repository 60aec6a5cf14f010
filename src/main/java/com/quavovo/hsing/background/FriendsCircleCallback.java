/*
 * Passes a ranking request's HTTP status and body to FriendsCircleResponse on a ThreadManager
 * short task; responseType and extra are ignored.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.utils.http.HttpRequest;

class FriendsCircleCallback implements HttpRequest.ResponseListener2 {
    final RankingRequest request;

    FriendsCircleCallback(RankingRequest request) {
        this.request = request;
    }

    @Override
    public void onResponse(int statusCode, String body, int responseType, Object extra) {
        ThreadManager.getInstance().executeShort(new FriendsCircleResponse(this, statusCode, body));
    }
}
