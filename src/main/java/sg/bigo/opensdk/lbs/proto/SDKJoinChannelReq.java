/*
 * Wire form of the request to join a channel. It carries the token, channel name, uid, a short
 * flag, app and device identity, SDK version, room type, country code and an integer-keyed string
 * map of channel settings. marshall writes these in declaration order and unmarshall reads them in
 * the same order. size must add a matching term for each field, so adding or moving a field means
 * changing all three methods together.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class SDKJoinChannelReq implements IProtocol {
  public int seqId;  // 序列号
  public String token;    // 令牌
  public String  channelName;  // 直播房间ID
  public long    uid;    // 用户ID
  /**
   * A short, the same width as ChannelFlag values, written as 2 bytes.
   */
  public short   flag;   // 登陆的频道的标识
  public String appId;       // APP账号信息
  public String  deviceId;    // 设备ID
  public int sdkVersion;  // SDK版本
  public int roomType;  // Room type
  public String countryCode;  // 国家代码
  /**
   * Initialised non-null because unmarshall fills this map object through ProtoUtils.readMap
   * rather than assigning a new one.
   */
  public Map<Integer, String> channelConfigs = new HashMap<Integer, String>();
  
  public int seq() {
    return seqId;
  }
  
  public int uri() {
    return 26767;
  }
  
  public int size() {
    int size = 0;
    size += 4;  // seqId
    size += ProtoUtils.stringSize(token);
    size += ProtoUtils.stringSize(channelName);
    // 8 bytes for uid and, on the next line, 2 for flag; the fixed parts total 4 + 8 + 2 + 4 + 4 =
    // 22 bytes, alongside five strings and the map.
    size += 8;
    size += 2;
    size += ProtoUtils.stringSize(appId);
    size += ProtoUtils.stringSize(deviceId);
    size += 4;  // sdkVersion
    size += 4;  // roomType
    size += ProtoUtils.stringSize(countryCode);
    size += ProtoUtils.mapSize(channelConfigs);
    return size;
  }
  
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(seqId);
    ProtoUtils.writeString(out, token);
    ProtoUtils.writeString(out, channelName);
    out.putLong(uid);
    out.putShort(flag);
    ProtoUtils.writeString(out, appId);
    ProtoUtils.writeString(out, deviceId);
    out.putInt(sdkVersion);
    out.putInt(roomType);
    ProtoUtils.writeString(out, countryCode);
    // The writer gets only the value class, while readMap below is given Integer.class and
    // String.class for keys and values.
    ProtoUtils.writeMap(out, channelConfigs, String.class);
    return out;
  }
  
  public void unmarshall(ByteBuffer in)
          throws InvalidProtocolData {
    try {
      seqId = in.getInt();
      token = ProtoUtils.readString(in);
      channelName = ProtoUtils.readString(in);
      uid = in.getLong();
      flag = in.getShort();
      appId = ProtoUtils.readString(in);
      deviceId = ProtoUtils.readString(in);
      sdkVersion = in.getInt();
      roomType = in.getInt();
      countryCode = ProtoUtils.readString(in);
      ProtoUtils.readMap(in, channelConfigs, Integer.class, String.class);
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }
  
  public void setSeq(int seq) {
    seqId = seq;
  }
  
  public String toString() {
    StringBuilder ret = new StringBuilder();
    ret.append("PCS_SDKJoinChannel");
    ret.append("{");
    ret.append("seqId=" + seqId);
    ret.append(",token=" + token);
    ret.append(",channelName=" + channelName);
    ret.append(",uid=" + uid);
    ret.append(",flag=" + flag);
    ret.append(",appId=" + appId);
    ret.append(",deviceId=" + deviceId);
    ret.append(",sdkVersion=" + sdkVersion);
    ret.append(",roomType=" + roomType);
    ret.append(",countryCode=" + countryCode);
    ret.append(",channelConfigs=" + channelConfigs);
    ret.append("}");
    return ret.toString();
  }
}
