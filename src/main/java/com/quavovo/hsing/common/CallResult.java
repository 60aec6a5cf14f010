/*
 * Holds the HTTP status code and body text of one call as an immutable value, with equality and
 * hashing over both fields.
 */
package com.quavovo.hsing.common;

public final class CallResult {
    private final String content;
    private final int resCode;

    public CallResult(int resCode, String content) {
        this.resCode = resCode;
        this.content = content;
    }

    public final String getContent() {
        return this.content;
    }

    public final int getResCode() {
        return this.resCode;
    }

    /**
     * Only exactly 200 counts as success. Other 2xx codes, such as 201 or 204, return false.
     */
    public final boolean isSuccess() {
        return this.resCode == 200;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CallResult) {
                CallResult that = (CallResult) other;
                if (this.resCode == that.resCode && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.content, (Object) that.content)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The usual 31-based combination: code 200 with a null body hashes to 200 * 31 + 0 = 6200.
        int hash = this.resCode * 31;
        String content = this.content;
        return hash + (content != null ? content.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CallResult(resCode=" + this.resCode + ", content=" + this.content + ")";
    }
}
