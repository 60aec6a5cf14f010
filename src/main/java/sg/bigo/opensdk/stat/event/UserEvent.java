/*
 * User-action events under source 1, each stamped with the current time. Factory's static methods
 * build the role, account-result, token and local-flag events, converting booleans with toByte
 * where a byte is stored. TypeIds holds the type codes as private fields behind static getters,
 * plus named constants copied from them at class initialization.
 */
package sg.bigo.opensdk.stat.event;

import kotlin.jvm.internal.Intrinsics;

import sg.bigo.opensdk.api.struct.UserInfo;
import sg.bigo.opensdk.utils.CommonUtils;

public final class UserEvent extends BaseEvent {


  /**
   * The Factory-chosen type code; BaseEvent itself keeps only the source.
   */
  public final int type;

  /**
   * The type is kept only in the type field and is never put in data.
   */
  public UserEvent(int type) {
    super(Sources.getCode1());
    this.type = type;
    // If CommonUtils.getNow returns null the check below throws, so every UserEvent carries a
    // "time" Long.
    Long now = CommonUtils.getNow();
    Intrinsics.checkNotNullExpressionValue((Object) now, "Utils.getNow()");
    put("time", now);
  }

  @Override
  public final String toString() {
    // Prints the type and then BaseEvent's form, e.g. UserEvent(type=20)IEvent(source=1,
    // data={time=..., role=..., isInChannel=...}), with keys in put order.
    return "UserEvent(type=" + this.type + ")" + super.toString();
  }

  /**
   * toByte and toInt map true to 1 and false to 0; createRoleEvent uses toByte, so isInChannel is
   * stored as a Byte.
   */
  public static final byte toByte(boolean value) {
    return value ? (byte) 1 : (byte) 0;
  }

  public static final int toInt(boolean value) {
    return value ? 1 : 0;
  }

  /**
   * Factory's methods are static, so this instance is only another route to them.
   */
  public static final Factory FACTORY = new Factory();

  public static final class Factory {


    private Factory() {
    }

    /**
     * role is boxed as Integer. isInChannel is a Byte, so getByte reads it, while getBooleanAsByte
     * and getBoolean return 0 and false because they match only Boolean.
     */
    public static BaseEvent createRoleEvent(int role, boolean inChannel) {
      UserEvent userEvent = new UserEvent(TypeIds.INSTANCE.getCode20());
      userEvent.put("role", role);
      userEvent.put("isInChannel", toByte(inChannel));
      return userEvent;
    }

    /**
     * info is checked first, so it must be non-null even when resCode is not 200. resCode and
     * regTime are Integers and useLocal is a Boolean. Only resCode 200 adds uid and userAccount;
     * for any other code those keys are absent, so getString("userAccount") gives "".
     */
    public static BaseEvent createResultEvent(int resCode, UserInfo info, int regTime, boolean useLocal) {
      Intrinsics.checkNotNullParameter(info, "info");
      UserEvent userEvent = new UserEvent(TypeIds.INSTANCE.getCode22());
      userEvent.put("resCode", resCode);
      userEvent.put("regTime", regTime);
      userEvent.put("useLocal", useLocal);
      if (resCode == 200) {
        userEvent.put("uid", info.uid);
        String userAccount = info.userAccount;
        // With resCode 200, a null userAccount throws here, after resCode, regTime and useLocal
        // are already in the event but before it is returned.
        Intrinsics.checkNotNullExpressionValue((Object) userAccount, "info.userAccount");
        userEvent.put("userAccount", userAccount);
      }
      return userEvent;
    }


    /**
     * tokenAction is boxed as Short, which none of BaseEvent's getters match, so getInt returns 0
     * for it and only getData reaches the value; tokenLeftTs is an Integer. A null token throws
     * before the event is built.
     */
    public static BaseEvent createTokenEvent(String token, short tokenAction, int tokenLeftTs) {
      Intrinsics.checkNotNullParameter(token, "token");
      UserEvent userEvent = new UserEvent(TypeIds.INSTANCE.getCode26());
      userEvent.put("token", token);
      userEvent.put("tokenAction", tokenAction);
      userEvent.put("tokenLeftTs", tokenLeftTs);
      return userEvent;
    }

    /**
     * Type 33, which none of the named constants below equals; isLocal is a Boolean, so getBoolean
     * reads it.
     */
    public static BaseEvent createLocalEvent(boolean isLocal) {
      UserEvent userEvent = new UserEvent(TypeIds.INSTANCE.getCode33());
      userEvent.put("isLocal", isLocal);
      return userEvent;
    }
  }

  public static final class TypeIds {


    public static final TypeIds INSTANCE = new TypeIds();

    /**
     * code10 and code15 have no getter and are reachable only as SET_BEAUTIFY_WHITE_SKIN and
     * START_LIVE_TRANSCODING; no field holds 21, so the codes run 0 to 20 and 22 to 47.
     */
    public static int getCode1() {
      return code1;
    }

    public static int getCode0() {
      return code0;
    }

    public static int getCode20() {
      return code20;
    }

    public static int getCode19() {
      return code19;
    }

    public static int getCode18() {
      return code18;
    }

    public static int getCode17() {
      return code17;
    }

    public static int getCode16() {
      return code16;
    }

    public static int getCode14() {
      return code14;
    }

    public static int getCode13() {
      return code13;
    }

    public static int getCode12() {
      return code12;
    }

    public static int getCode11() {
      return code11;
    }

    public static int getCode9() {
      return code9;
    }

    public static int getCode8() {
      return code8;
    }

    public static int getCode7() {
      return code7;
    }

    public static int getCode6() {
      return code6;
    }

    public static int getCode5() {
      return code5;
    }

    public static int getCode4() {
      return code4;
    }

    public static int getCode3() {
      return code3;
    }

    public static int getCode2() {
      return code2;
    }

    public static int getCode41() {
      return code41;
    }

    public static int getCode40() {
      return code40;
    }

    public static int getCode39() {
      return code39;
    }

    public static int getCode38() {
      return code38;
    }

    public static int getCode37() {
      return code37;
    }

    public static int getCode36() {
      return code36;
    }

    public static int getCode35() {
      return code35;
    }

    public static int getCode34() {
      return code34;
    }

    public static int getCode33() {
      return code33;
    }

    public static int getCode32() {
      return code32;
    }

    public static int getCode31() {
      return code31;
    }

    public static int getCode30() {
      return code30;
    }

    public static int getCode29() {
      return code29;
    }

    public static int getCode28() {
      return code28;
    }

    public static int getCode27() {
      return code27;
    }

    public static int getCode26() {
      return code26;
    }

    public static int getCode25() {
      return code25;
    }

    public static int getCode24() {
      return code24;
    }

    public static int getCode23() {
      return code23;
    }

    public static int getCode22() {
      return code22;
    }

    public static int getCode42() {
      return code42;
    }

    public static int getCode43() {
      return code43;
    }

    public static int getCode44() {
      return code44;
    }

    public static int getCode45() {
      return code45;
    }

    public static int getCode46() {
      return code46;
    }

    public static int getCode47() {
      return code47;
    }

    private TypeIds() {
    }

    static {
      // code0, code10 and code15 are final constants and so are not set here; the field
      // initializers below run afterwards and repeat the same values.
      code1 = 1;
      code2 = 2;
      code3 = 3;
      code4 = 4;
      code5 = 5;
      code6 = 6;
      code7 = 7;
      code8 = 8;
      code9 = 9;
      code11 = 11;
      code12 = 12;
      code13 = 13;
      code14 = 14;
      code16 = 16;
      code17 = 17;
      code18 = 18;
      code19 = 19;
      code20 = 20;          //role
      code22 = 22;
      code23 = 23;
      code24 = 24;
      code25 = 25;
      code26 = 26;
      code27 = 27;
      code28 = 28;
      code29 = 29;
      code30 = 30;
      code31 = 31;
      code32 = 32;

      code33 = 33;
      code34 = 34;
      code35 = 35;
      code36 = 36;
      code37 = 37;
      code38 = 38;
      code39 = 39;
      code40 = 40;
      code41 = 41;
      code42 = 42;
      code43 = 43;
      code44 = 44;
      code45 = 45;
      code46 = 46;
      code47 = 47;
    }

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
    private static final int code10 = 10;
    private static int code11 = 11;
    private static int code12 = 12;
    private static int code13 = 13;
    private static int code14 = 14;
    private static final int code15 = 15;
    private static int code16 = 16;
    private static int code17 = 17;
    private static int code18 = 18;
    private static int code19 = 19;
    private static int code20 = 20;
    private static int code22 = 22;
    private static int code23 = 23;
    private static int code24 = 24;
    private static int code25 = 25;
    private static int code26 = 26;
    private static int code27 = 27;
    private static int code28 = 28;
    private static int code29 = 29;
    private static int code30 = 30;
    private static int code31 = 31;
    private static int code32 = 32;
    private static int code33 = 33;
    private static int code34 = 34;
    private static int code35 = 35;
    private static int code36 = 36;
    private static int code37 = 37;
    private static int code38 = 38;
    private static int code39 = 39;
    private static int code40 = 40;
    private static int code41 = 41;
    private static int code42 = 42;
    private static int code43 = 43;
    private static int code44 = 44;
    private static int code45 = 45;
    private static int code46 = 46;
    private static int code47 = 47;

    /**
     * The same codes by the names the statistics handler compares against. Factory's role event
     * is SET_CLIENT_ROLE, its result event REGISTER_ACCOUNT and its token event RENEW_TOKEN.
     */
    public static final int JOIN_CHANNEL = code0;
    /**
     * Each name copies its field at class initialization, after the static block and field
     * initializers, so these must stay below them. Codes 33 and 36 to 47 have no name and are
     * reached only through getters.
     */
    public static final int JOIN_CHANNEL_RESULT = code1;
    public static final int LEAVE_CHANNEL = code2;
    public static final int LEAVE_PK_CHANNEL = code3;
    public static final int SWITCH_ROOM_TYPE = code4;
    public static final int SET_AUDIO_STREAM_MODE = code5;
    public static final int ATTACH_RENDERER_VIEW = code6;
    public static final int ENABLE_CUSTOM_VIDEO_CAPTURE = code7;
    public static final int SET_APP_CONFIG = code8;
    public static final int SET_BEAUTIFY_BIG_EYE = code9;
    public static final int SET_BEAUTIFY_WHITE_SKIN = code10;
    public static final int SET_BEAUTIFY_SMOOTH_SKIN = code11;
    public static final int SET_BEAUTIFY_THIN_FACE = code12;
    public static final int ENABLE_SPEAKERPHONE = code13;
    public static final int SWITCH_CAMERA = code14;
    public static final int START_LIVE_TRANSCODING = code15;
    public static final int STOP_LIVE_TRANSCODING = code16;
    public static final int ADD_PUBLISH_STREAM_URL = code17;
    public static final int REMOVE_PUBLISH_STREAM_URL = code18;
    public static final int KICK_USER = code19;
    public static final int SET_CLIENT_ROLE = code20;
    public static final int REGISTER_ACCOUNT = code22;
    public static final int ENABLE_ROOM_TYPE_SWITCH = code23;
    public static final int ADJUST_PLAYBACK_SIGNAL_VOLUME = code24;
    public static final int ENABLE_LOCAL_AUDIO = code25;
    public static final int RENEW_TOKEN = code26;
    public static final int MUTE_LOCAL_AUDIO_STREAM = code27;
    public static final int SET_ALL_VIDEO_MAX_ENCODE_PARAMS = code28;
    public static final int START_AUDIO_MIXING = code29;
    public static final int STOP_AUDIO_MIXING = code30;
    public static final int PAUSE_AUDIO_MIXING = code31;
    public static final int RESUME_AUDIO_MIXING = code32;
    public static final int SET_MEDIA_SIDE_FLAGS = code34;
    public static final int ENABLE_IN_EAR_MONITORING = code35;
  }
}
