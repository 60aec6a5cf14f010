/*
 * Wire form of a request that looks up a user by app id and account name. It carries no result
 * code, so the encoding is seqId followed by the two strings, and unmarshall and size follow that
 * same order.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class GetUserInfoByUserAccountReq implements IProtocol {
  public int    seqId;  // 序列号
  public String appId;  // APP ID
  public String userAccount;  // 用户名
  
  public int seq() {
    return seqId;
  }
  
  public int uri() {
    return 28303;
  }
  
  public int size() {
    int size = 0;
    // Only 4 bytes are fixed; the rest depends on the string lengths, so size must be recomputed
    // after either string changes.
    size += 4;  // seqId
    size += ProtoUtils.stringSize(appId);
    size += ProtoUtils.stringSize(userAccount);
    
    return size;
  }
  
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(seqId);
    ProtoUtils.writeString(out, appId);
    ProtoUtils.writeString(out, userAccount);
    return out;
  }
  
  public void unmarshall(ByteBuffer in)
          throws InvalidProtocolData {
    try {
      seqId = in.getInt();
      appId = ProtoUtils.readString(in);
      userAccount = ProtoUtils.readString(in);
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }
  
  public void setSeq(int seq) {
    seqId = seq;
  }
  
  public String toString() {
    StringBuilder ret = new StringBuilder();
    ret.append("PCS_GetUserInfoByUserAccount");
    ret.append("{");
    ret.append("seqId=" + seqId);
    ret.append(",appId=" + appId);
    ret.append(",userAccount=" + userAccount);
    ret.append("}");
    return ret.toString();
  }
}
