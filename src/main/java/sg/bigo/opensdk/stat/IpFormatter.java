/*
 * Turns IpInfo lists into dotted four-part address strings, either one string per entry or all
 * joined by "|", with formatIp doing the per-address conversion.
 */
package sg.bigo.opensdk.stat;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.rtm.IpInfo;

public final class IpFormatter {
  public static List<String> formatIps(List<IpInfo> ips) {
    List<String> strings = new ArrayList<>();
    if (ips == null) {
      return strings;
    }
    for (IpInfo ipInfo : ips) {
      strings.add(formatIp(ipInfo.ip));
    }
    return strings;
  }

  // Writes the lowest byte of the int first.
  private static String formatIp(int ip) {
    ByteBuffer buffer = ByteBuffer.allocate(4);
    byte[] bytes = buffer.putInt(ip).array();
    // The & 0xFF masks turn signed bytes into 0..255, so a byte 0xC0 prints 192 rather than -64.
    return String.format("%d.%d.%d.%d",
      bytes[3] & 0xFF,
      bytes[2] & 0xFF,
      bytes[1] & 0xFF,
      bytes[0] & 0xFF);
  }

  public static String joinIps(List<IpInfo> ips) {
    String s = "";
    if (ips == null) {
      return s;
    }
    for (IpInfo ipInfo : ips) {
      // s is empty only before the first address, because formatIp never returns an empty string,
      // so every later address gets a leading "|". Null or empty input gives "".
      if (TextUtils.isEmpty(s)) {
        s = s + formatIp(ipInfo.ip);
      } else {
        s = s + "|" + formatIp(ipInfo.ip);
      }
    }
    return s;
  }
}
