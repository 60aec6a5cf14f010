/*
 * Callback passing a position with the KRoomUserInfo found there.
 */
package com.quavovo.hsing.callback;

import com.quavovo.hsing.model.KRoomUserInfo;

public interface OnRoomUserListener {

    void onRoomUser(int position, KRoomUserInfo roomUserInfo);
}
