package com.quavovo.hsing.event;

/**
 * A screen waiting for the result of a login: sub_type 1 success, 0 failure with reason, 2 with
 * reason 1 kicked (see ProtoInterface).
 */
public interface ActivityResultHandler {
    void onLoginResult(int subType, int reason);
}
