package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's credential (com.linecorp.linesdk, not served by any registry): the access token of
 * a signed-in user.
 */
public class LineCredential {
    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}
