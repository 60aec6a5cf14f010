package sg.bigo.opensdk.lbs.proto.room;

public enum RoomType {
    //普通房间
    COMMOM_ROOM,
    //验证码房间
    ACCESSCODE_ROOM,
    //私有房间
    PRIVATE_ROOM,
    //PK房间
    MIC_PK_ROOM,
    //多麦模式
    MULTI_MIC_ROOM,
    //抢麦模式
    CONTENTION_MIC_ROOM;

    /**
     * The value is the ordinal, so reordering or inserting constants changes it. COMMOM_ROOM is 0
     * and CONTENTION_MIC_ROOM is 5.
     */
    public final int val() {
        return ordinal();
    }
}
