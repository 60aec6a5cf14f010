/*
 * Device-level event under source 3, stamped with the current time when built; its Factory builds
 * the background-change event and TypeIds names the type codes.
 */
package sg.bigo.opensdk.stat.event;

import kotlin.jvm.internal.Intrinsics;

import sg.bigo.opensdk.utils.CommonUtils;

public final class DeviceEvent extends BaseEvent {


  public final int type;

  public DeviceEvent(int i) {
    super(Sources.getCode3());
    this.type = i;
    // If CommonUtils.getNow returns null the check below throws, so no DeviceEvent is built
    // without a "time" Long.
    Long now = CommonUtils.getNow();
    Intrinsics.checkNotNullExpressionValue((Object) now, "Utils.getNow()");
    put("time", now);
  }

  @Override
  public final String toString() {
    return "DeviceEvent(type=" + this.type + ")" + super.toString();
  }

  public static final class Factory {

    private Factory() {
    }

    /**
     * 创建前后台切换事件.
     */
    public static BaseEvent createBackgroundEvent(boolean background) {
      DeviceEvent deviceEvent = new DeviceEvent(TypeIds.INSTANCE.getCode1());
      // Stored as Integer 1 or 0 rather than Boolean, so readers must use getInt; getBoolean would
      // return false.
      deviceEvent.put("isBackground", Integer.valueOf(background ? 1 : 0));
      return deviceEvent;
    }
  }

  public static final class TypeIds {


    public static final TypeIds INSTANCE = new TypeIds();

    public static int getCode0() {
      return code0;
    }

    public static int getCode1() {
      return code1;
    }

    public static int getCode2() {
      return code2;
    }

    private TypeIds() {
    }

    static {
      // code0 is a final constant, so only code1 and code2 are set here.
      code1 = 1;
      code2 = 2;
    }

    private static final int code0 = 0;
    private static int code1 = 1;
    private static int code2 = 2;

    /**
     * The type codes by name; BACKGROUND_CHANGE is the one Factory.createBackgroundEvent uses.
     */
    public static final int NETWORK_CHANGE = code0;
    public static final int BACKGROUND_CHANGE = code1;
    public static final int AUDIO_FOCUS_CHANGE = code2;
  }
}
