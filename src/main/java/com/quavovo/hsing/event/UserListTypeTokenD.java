package com.quavovo.hsing.event;

import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

// 类型标记：List<KRoomUserInfo>
class UserListTypeTokenD extends d.g.b.c.a_2<List<KRoomUserInfo>> {}
