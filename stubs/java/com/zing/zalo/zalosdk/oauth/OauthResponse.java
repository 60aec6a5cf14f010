package com.zing.zalo.zalosdk.oauth;

/**
 * Stand-in for the Zalo SDK's sign-in result (com.zing.zalo.zalosdk.oauth, not served by any registry): the
 * user's Zalo id and the one-time code the app's server exchanges for a token.
 */
public class OauthResponse {
    private final long uId;
    private final String oauthCode;

    public OauthResponse(long uId, String oauthCode) {
        this.uId = uId;
        this.oauthCode = oauthCode;
    }

    public long getuId() {
        return uId;
    }

    public String getOauthCode() {
        return oauthCode;
    }
}
