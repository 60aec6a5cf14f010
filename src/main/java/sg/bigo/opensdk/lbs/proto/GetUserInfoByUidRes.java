/*
 * Wire form of the reply that resolves a uid to its account. marshall writes resCode, seqId, uid,
 * appId and then the two strings, and unmarshall reads them in the same order. size sums the same
 * fields, so a buffer can be sized before marshall is called. seq and setSeq expose seqId so a
 * reply can be matched to its request.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;
import sg.bigo.opensdk.proto.ProtoResponse;
import sg.bigo.opensdk.utils.Log;

public final class GetUserInfoByUidRes extends ProtoResponse {
  public int  seqId;
  public long uid;  // 请求的用户
  public int  appId;
  public String userAccount;  // 请求用户的账号
  public String appIdStr;  // 请求用户的account的appid
  
  public int seq() {
    return seqId;
  }
  
  public int uri() {
    return 29071;
  }
  
  public int size() {
    int size = 0;
    // The fixed part is 4 + 4 + 8 + 4 = 20 bytes; the two strings add whatever
    // ProtoUtils.stringSize reports.
    size += 4;  // resCode
    size += 4;  // seqId
    size += 8;  // uid
    size += 4;  // appId
    size += ProtoUtils.stringSize(userAccount);
    size += ProtoUtils.stringSize(appIdStr);
    
    return size;
  }
  
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(resCode);
    out.putInt(seqId);
    out.putLong(uid);
    out.putInt(appId);
    ProtoUtils.writeString(out, userAccount);
    ProtoUtils.writeString(out, appIdStr);
    return out;
  }
  
  public void unmarshall(ByteBuffer in)
          throws InvalidProtocolData {
    try {
      resCode = in.getInt();
      seqId = in.getInt();
      uid = in.getLong();
      appId = in.getInt();
      userAccount = ProtoUtils.readString(in);
      appIdStr = ProtoUtils.readString(in);
    } catch (BufferUnderflowException e) {
      Log.e("unmarshall", e.toString());
      throw new InvalidProtocolData(e);
    }
  }
  
  public void setSeq(int seq) {
    seqId = seq;
  }
  
  public String toString() {
    StringBuilder ret = new StringBuilder();
    ret.append("PCS_GetUserInfoByUidRes");
    ret.append("{");
    ret.append("resCode=" + resCode);
    ret.append(",seqId=" + seqId);
    ret.append(",uid=" + uid);
    ret.append(",appId=" + appId);
    ret.append(",userAccount=" + userAccount);
    ret.append(",appIdStr=" + appIdStr);
    ret.append("}");
    return ret.toString();
  }
}
