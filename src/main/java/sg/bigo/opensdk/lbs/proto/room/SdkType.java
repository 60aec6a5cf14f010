package sg.bigo.opensdk.lbs.proto.room;

public enum SdkType {
    // 直播 cdn
    LIVE_CDN(0x01),
    // 音视频 sdk
    AV_SDK(0x02),
    // 短信sdk
    SMS(0x03),
    // 语音房 sdk
    VOICE_ROOM_SDK(0x04),
    // rtc
    RTC(0x05),
    // rtm
    RTM(0x06);

    private final int value;

    SdkType(int value) {
        this.value = value;
    }

    /**
     * Values are set explicitly from 1 to 6, independent of declaration order. The byte cast would
     * wrap anything above 127.
     */
    public final byte val() {
        return (byte) value;
    }
}
