/*
 * SDK-side events under source 2, each stamped with the current time as a Long under "time".
 * Factory's static methods pick a type from TypeIds and add their own keys. TypeIds exposes each
 * code through a static getter, an instance method reached through INSTANCE and, for some codes, a
 * named constant. All three read the same private fields.
 */
package sg.bigo.opensdk.stat.event;

import kotlin.jvm.internal.Intrinsics;

import sg.bigo.opensdk.utils.CommonUtils;

public final class SDKEvent extends BaseEvent {


  public final int type;

  /**
   * The type is kept only in the field; data holds just "time" until a factory method adds more.
   */
  public SDKEvent(int i) {
    super(Sources.getCode2());
    this.type = i;
    Long now = CommonUtils.getNow();
    Intrinsics.checkNotNullExpressionValue((Object) now, "Utils.getNow()");
    put("time", now);
  }

  @Override
  public final String toString() {
    return "SDKEvent(type=" + this.type + ")" + super.toString();
  }

  /**
   * Factory's methods are static, so this instance is only another route to them.
   */
  public static final Factory FACTORY = new Factory();

  public static final class Factory {


    private Factory() {
    }

    /**
     * Type 19; stat is boxed as Integer, so it is read with getInt, while getLong returns 0.
     */
    public static BaseEvent createStatEvent(int stat) {
      SDKEvent sDKEvent = new SDKEvent(TypeIds.INSTANCE.getCode19());
      sDKEvent.put("stat", stat);
      return sDKEvent;
    }

    /**
     * Type 21; isConnected is a Boolean and ip a Long, so getBoolean and getLong read them, while
     * getInt("ip") returns 0.
     */
    public static BaseEvent createConnectionEvent(boolean isConnected, long ip) {
      SDKEvent sDKEvent = new SDKEvent(TypeIds.INSTANCE.getCode21());
      sDKEvent.put("isConnected", isConnected);
      sDKEvent.put("ip", ip);
      return sDKEvent;
    }

    /**
     * Type 18 with the same keys as createConnectionEvent(false, ip); only the type tells the two
     * apart, since isConnected is always false here.
     */
    public static BaseEvent createDisconnectedIpEvent(long ip) {
      SDKEvent sDKEvent = new SDKEvent(TypeIds.INSTANCE.getCode18());
      sDKEvent.put("isConnected", Boolean.valueOf(false));
      sDKEvent.put("ip", ip);
      return sDKEvent;
    }
  }

  public static final class TypeIds {


    public static final TypeIds INSTANCE = new TypeIds();

    public static int getCode13() {
      return code13;
    }

    public static int getCode14() {
      return code14;
    }

    public static int getCode15() {
      return code15;
    }

    public static int getCode16() {
      return code16;
    }

    public static int getCode17() {
      return code17;
    }

    public static int getCode18() {
      return code18;
    }

    public static int getCode19() {
      return code19;
    }

    public static int getCode20() {
      return code20;
    }

    public static int getCode21() {
      return code21;
    }

    public static int getCode0() {
      return code0;
    }

    public static int getCode1() {
      return code1;
    }

    public static int getCode2() {
      return code2;
    }

    public static int getCode3() {
      return code3;
    }

    public static int getCode4() {
      return code4;
    }

    public static int getCode5() {
      return code5;
    }

    public static int getCode6() {
      return code6;
    }

    public static int getCode7() {
      return code7;
    }

    public static int getCode8() {
      return code8;
    }

    public static int getCode9() {
      return code9;
    }

    public static int getCode10() {
      return code10;
    }

    public static int getCode11() {
      return code11;
    }

    public static int getCode12() {
      return code12;
    }

    public static int getCode22() {
      return code22;
    }

    public static int getCode23() {
      return code23;
    }

    public static int getCode24() {
      return code24;
    }

    public static int getCode25() {
      return code25;
    }

    public static int getCode26() {
      return code26;
    }

    private TypeIds() {
    }

    /**
     * The type each engine callback reports under. code18, code19 and code21 are the Factory
     * events, code20 the video service's stat event and code26 the LBS link report.
     */
    public final int typeConnectionStateChanged() {
      return code0;
    }

    public final int typeKicked() {
      return code1;
    }

    public final int typeUserJoined() {
      return code2;
    }

    public final int typeUserOffline() {
      return code3;
    }

    public final int typeUserMuteAudio() {
      return code4;
    }

    public final int typeUserMuteVideo() {
      return code5;
    }

    public final int typeNetworkTypeChanged() {
      return code6;
    }

    public final int typeFirstRemoteVideoFrame() {
      return code7;
    }

    public final int typeFirstRemoteAudioFrame() {
      return code8;
    }

    public final int typeFirstRemoteAudioPkgReceived() {
      return code9;
    }

    public final int typeFirstRemoteVideoPkgReceived() {
      return code10;
    }

    public final int typeFirstRemoteAudioDecoded() {
      return code11;
    }

    public final int typeFirstRemoteVideoDecoded() {
      return code12;
    }

    public final int typeTokenPrivilegeWillExpire() {
      return code13;
    }

    public final int typeRequestToken() {
      return code14;
    }

    public final int typeFirstLocalVideoPkgSend() {
      return code15;
    }

    public final int typeFirstLocalAudioFrame() {
      return code16;
    }

    public final int typeFirstLocalAudioPkgSend() {
      return code17;
    }

    public final int typeClientRoleChanged() {
      return code22;
    }

    public final int typeTranscodingUpdated() {
      return code23;
    }

    public final int typeError() {
      return code24;
    }

    public final int typeRtmpStreamingStateChanged() {
      return code25;
    }

    static {
      // code0 is a final constant and is not set here; the field initializers below run afterwards
      // with identical values, so their order among themselves does not matter.
      code1 = 1;
      code2 = 2;
      code3 = 3;
      code4 = 4;
      code5 = 5;
      code6 = 6;
      code7 = 7;
      code8 = 8;
      code9 = 9;
      code10 = 10;
      code11 = 11;
      code12 = 12;
      code13 = 13;
      code14 = 14;
      code15 = 15;
      code16 = 16;
      code17 = 17;
      code18 = 18;
      code19 = 19;
      code20 = 20;
      code21 = 21;
      code22 = 22;
      code23 = 23;
      code24 = 24;
      code25 = 25;
      code26 = 26;
    }

    private static int code21 = 21;
    private static final int code0 = 0;
    private static int code1 = 1;
    private static int code2 = 2;
    private static int code3 = 3;
    private static int code4 = 4;
    private static int code5 = 5;
    private static int code6 = 6;
    private static int code7 = 7;
    private static int code8 = 8;
    private static int code9 = 9;
    private static int code10 = 10;
    private static int code11 = 11;
    private static int code12 = 12;
    private static int code13 = 13;
    private static int code14 = 14;
    private static int code15 = 15;


    private static int code16 = 16;

    private static int code20 = 20;

    private static int code22 = 22;
    private static int code23 = 23;
    private static int code24 = 24;
    private static int code25 = 25;
    private static int code26 = 26;

    private static int code19 = 19;
    private static int code17 = 17;
    private static int code18 = 18;

    /**
     * The same codes by the names the statistics handler compares against.
     */
    public static final int NETWORK_CONNECTED = code0;
    /**
     * Several names differ from the matching type methods: MIC_UP and MIC_DOWN equal
     * typeUserJoined and typeUserOffline, FIRST_VIDEO_RENDER equals typeFirstRemoteVideoFrame,
     * FIRST_VIDEO_PACKAGE equals typeFirstRemoteVideoPkgReceived and FIRST_AUDIO_DECODE equals
     * typeFirstRemoteAudioDecoded. Codes 4 to 6, 9 and 12 to 21 have no name and are reached
     * through getters or type methods.
     */
    public static final int KICKED = code1;
    public static final int MIC_UP = code2;
    public static final int MIC_DOWN = code3;
    public static final int FIRST_VIDEO_RENDER = code7;
    public static final int FIRST_AUDIO_FRAME = code8;
    public static final int FIRST_VIDEO_PACKAGE = code10;
    public static final int FIRST_AUDIO_DECODE = code11;
    public static final int CLIENT_ROLE_CHANGED = code22;
    public static final int TRANSCODING_UPDATED = code23;
    public static final int SDK_ERROR = code24;
    public static final int RTMP_STREAMING_STATE_CHANGED = code25;
    public static final int LBS_LINK = code26;
  }
}
