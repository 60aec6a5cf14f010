package com.quavovo.hsing.event;

import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

// 类型标记：List<KRoomUserInfo>
class UserListTypeTokenC extends com.google.gson.reflect.TypeToken<List<KRoomUserInfo>> {}
