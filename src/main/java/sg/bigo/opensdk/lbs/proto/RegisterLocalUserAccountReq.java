/*
 * Wire form of a request to register an account name for an app on a device: seqId, appId,
 * userAccount, deviceId, then sdkVersion. unmarshall reads and size counts in exactly that order.
 * It carries no result code and implements IProtocol directly.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class RegisterLocalUserAccountReq implements IProtocol {
  public int seqId;   // 序列号
  public String appId;       // APP账号信息
  public String userAccount;   // 用户名
  public String  deviceId;    // 设备ID
  public int sdkVersion;  // SDK版本
  
  public int seq() {
    return seqId;
  }
  
  public int uri() {
    return 25743;
  }
  
  public int size() {
    int size = 0;
    // The fixed bytes total 8, split between seqId before the three strings and sdkVersion after
    // them.
    size += 4;  // seqId
    size += ProtoUtils.stringSize(appId);
    size += ProtoUtils.stringSize(userAccount);
    size += ProtoUtils.stringSize(deviceId);
    size += 4;  // sdkVersion
    
    return size;
  }
  
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(seqId);
    ProtoUtils.writeString(out, appId);
    ProtoUtils.writeString(out, userAccount);
    ProtoUtils.writeString(out, deviceId);
    // sdkVersion sits after the variable-length strings, so a reader can only find it by reading
    // those strings first.
    out.putInt(sdkVersion);
    return out;
  }
  
  public void unmarshall(ByteBuffer in)
          throws InvalidProtocolData {
    try {
      seqId = in.getInt();
      appId = ProtoUtils.readString(in);
      userAccount = ProtoUtils.readString(in);
      deviceId = ProtoUtils.readString(in);
      sdkVersion = in.getInt();
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }
  
  public void setSeq(int seq) {
    seqId = seq;
  }
  
  public String toString() {
    StringBuilder ret = new StringBuilder();
    ret.append("PCS_RegisterLocalUserAccount");
    ret.append("{");
    ret.append("seqId=" + seqId);
    ret.append(",appId=" + appId);
    ret.append(",userAccount=" + userAccount);
    ret.append(",deviceId=" + deviceId);
    ret.append(",sdkVersion=" + sdkVersion);
    ret.append("}");
    return ret.toString();
  }
}
