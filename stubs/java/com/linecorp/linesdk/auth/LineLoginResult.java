package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

/**
 * Stand-in for the LINE SDK's sign-in result (com.linecorp.linesdk.auth, not served by any registry): the result
 * code, and on success the credential and profile, else what went wrong.
 */
public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final LineCredential lineCredential;
    private final LineProfile lineProfile;
    private final LineApiError errorData;

    private LineLoginResult(LineApiResponseCode responseCode, LineCredential credential, LineProfile profile, LineApiError error) {
        this.responseCode = responseCode;
        this.lineCredential = credential;
        this.lineProfile = profile;
        this.errorData = error;
    }

    static LineLoginResult error(LineApiResponseCode code, String message) {
        return new LineLoginResult(code, null, null, new LineApiError(message));
    }

    /**
     * Callers must compare the response code themselves, because this stub has no isSuccess(),
     * which the LINE SDK's LineLoginResult offers.
     */
    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineCredential getLineCredential() {
        return lineCredential;
    }

    public LineProfile getLineProfile() {
        return lineProfile;
    }

    public LineApiError getErrorData() {
        return errorData;
    }

    @Override
    public String toString() {
        return "LineLoginResult{responseCode=" + responseCode + ", errorData=" + errorData + "}";
    }
}
