package JNI.pack;

/**
 * Constants are declared in this order. If events are ever matched by ordinal or position,
 * inserting a constant shifts every later value, so new ones should be appended at the end.
 */
public enum RoomEvent {
	// 进房相关
	OnJoinSuccess,
	// 进入房间失败
	OnJoinFailed,
	// 用户进入房间
	OnUserAdd,
	// 用户从房间离开
	OnUserLeave,
	// 用户发消息
	OnUserText,
	// 用户被踢
	OnUserKick,

	// 房间错误
	OnRoomError,
	// 非法操作
	OnOpFailed,
	// 收到系统发来的消息
	OnSystemMsg,
	// 操作超时
	OnOpTimeout,
	// 房间通知
	OnRoomNotify,
	// 房间专属礼物
	OnRoomGift,
	// 礼物
	OnSendGiftResult,
	// 直播结束通知
	OnFinishLiveNotify,
	// 用户列表
	OnUserListMore,
	// 房间信息改变
	OnRoomInfoChanged,
	// 房间角色改变
	OnRoleChanged,
	// 礼物排行榜
	OnGiftRecords,
	// 贡献榜单
	OnContribUInfo,

	OnInviteJoin,
	// 麦序相关
	OnAddMicQueueItemNotify, OnRemoveMicQueueItemNotify, OnPlayMicQueueItemNotify, OnTurnMicQueueItemNotify, OnSyncMicQueueInfo,
	// 动态key
	OnDynamicKeyRsp,
	// 宝箱
	OnOpenBoxRsp,
	OnContribTopNotify,
	// 表情包
	OnEmojiResult, OnEmojiNotify,

	// 房间聊天
	OnCommMsg,
	// 幸运礼物
	OnLuckyBoxRsp,

	// 连麦
	OnGetCurrentCallInfoRsp, OnGetCallListRsp,
	OnOpenCallListNotify, OnCloseCallListNotify, OnClearCallListNotify, OnConfirmApplyCallNotify,
	OnCancelApplyCallNotify, OnApplyCallNotify,
	OnCloseCallNotify,
	//红包
	OnSendRedPacketResult, OnRedPacketNotify, OnRedPacketList, OnRedPacketFinish,
	//主播红包
	OnSendAnchorGiftPacketResult, OnAnchorGiftPacketNotify, OnAnchorGiftPacketList, OnAnchorGiftPacketFinish
}
