/*
 * Base for statistics events: a source code plus an insertion-ordered map of named values, filled
 * with put and read back through getters that fall back to false, 0, "" or an empty list when a
 * key is missing or holds another boxed type. Subclasses add their own type field and a "time"
 * entry, and Sources names the source codes.
 */
package sg.bigo.opensdk.stat.event;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseEvent {


  /**
   * CODE:
   * 1 : UserEvent
   * 2 : SDKEvent
   * 3 : DeviceEvent
   */
  public final int source;
  /**
   * LinkedHashMap keeps put order, so toString lists keys in the order they were first put;
   * putting a key again replaces its value in place.
   */
  public final Map<String, Object> data;

  /**
   * source is stored as given and is not checked against Sources; GenericEvent passes 0.
   */
  public BaseEvent(int source) {
    this.source = source;
    data = new LinkedHashMap<>();
  }

  public final boolean getBoolean(String key) {
    Intrinsics.checkNotNullParameter(key, "key");
    Object value = data.get(key);
    if (value != null && value instanceof Boolean) {
      return ((Boolean) value).booleanValue();
    } else {
      return false;
    }
  }

  public final byte getBooleanAsByte(String key) {
    Intrinsics.checkNotNullParameter(key, "key");
    Object value = data.get(key);
    if (value != null && value instanceof Boolean) {
      if (((Boolean) value).booleanValue()) {
        return (byte) 1;
      } else {
        return (byte) 0;
      }
    } else {
      return (byte) 0;
    }
  }

  public final byte getByte(String key) {
    Intrinsics.checkNotNullParameter(key, "key");
    Object value = data.get(key);
    if (value != null && value instanceof Byte) {
      return ((Number) value).byteValue();
    } else {
      return (byte) 0;
    }
  }

  /**
   * Matches only Long: a value put from an int, such as SDKEvent's "stat", returns 0 here and must
   * be read with getInt.
   */
  public final long getLong(String key) {
    Intrinsics.checkNotNullParameter(key, "key");
    Object value = data.get(key);
    if (value != null && value instanceof Long) {
      return ((Number) value).longValue();
    } else {
      return 0;
    }
  }

  public final String getString(String key) {
    Intrinsics.checkNotNullParameter(key, "key");
    Object value = data.get(key);
    if (value != null && value instanceof String) {
      return (String) value;
    } else {
      return "";
    }
  }

  public final int getInt(String key) {
    Intrinsics.checkNotNullParameter(key, "key");
    Object value = data.get(key);
    if (value != null && value instanceof Integer) {
      return ((Integer) value).intValue();
    } else {
      return 0;
    }
  }

  /**
   * Returns the live map, so writes through it change the event without put's null check.
   */
  public final Map<String, Object> getData() {
    return data;
  }

  /**
   * A null value throws before anything is stored, and a repeated key overwrites the earlier
   * value.
   */
  public final void put(String key, Object value) {
    Intrinsics.checkNotNullParameter(key, "key");
    Intrinsics.checkNotNullParameter(value, "value");
    data.put(key, value);
  }

  /**
   * Copies into a new list, so changing the result leaves data unchanged; elements are not checked
   * against T.
   */
  public final <T> List<T> getList(String key) {
    Intrinsics.checkNotNullParameter(key, "key");
    ArrayList arrayList = new ArrayList();
    Object value = data.get(key);
    if (value != null && value instanceof List) {
      arrayList.addAll((List<T>) value);
    }
    return arrayList;
  }

  @Override
  public String toString() {
    return "IEvent(source=" + source + ", data=" + data + ")";
  }

  public static final class Sources {

    public static final Sources INSTANCE = new Sources();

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

    private Sources() {
    }

    static {
      code1 = 1;
      code2 = 2;
      code3 = 3;
      code4 = 4;
    }

    /**
     * These initializers run after the static block and set the same values; the public names
     * below copy them once both have run, and would read 0 if moved above the static block.
     */
    private static int code1 = 1;
    private static int code2 = 2;
    private static int code3 = 3;
    private static int code4 = 4;

    /**
     * The source codes by name: 1 user, 2 SDK, 3 device, 4 statistic.
     */
    public static final int USER = code1;
    public static final int SDK = code2;
    public static final int DEVICE = code3;
    public static final int STATISTIC = code4;
  }


}
