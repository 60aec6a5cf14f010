/*
 * Wire form of the reply that maps an app id and account name to a uid. The encoding is resCode,
 * seqId, appId, userAccount, then uid. Here the uid comes after the strings, unlike
 * GetUserInfoByUidRes, where it comes before them.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;
import sg.bigo.opensdk.proto.ProtoResponse;
import sg.bigo.opensdk.utils.Log;

public final class GetUserInfoByUserAccountRes extends ProtoResponse {
  public int  seqId;
  public String appId;  // 请求的APPID
  public String userAccount;  // 请求的用户名
  public long uid;  // 对应用户的UID
  
  public int seq() {
    return seqId;
  }
  
  public int uri() {
    return 28559;
  }
  
  public int size() {
    int size = 0;
    size += 4;  // resCode
    size += 4;  // seqId
    size += ProtoUtils.stringSize(appId);
    size += ProtoUtils.stringSize(userAccount);
    // The long uid is counted last to mirror its position in marshall; the fixed bytes total 4 + 4
    // + 8 = 16.
    size += 8;  // uid
    
    return size;
  }
  
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(resCode);
    out.putInt(seqId);
    ProtoUtils.writeString(out, appId);
    ProtoUtils.writeString(out, userAccount);
    out.putLong(uid);
    return out;
  }
  
  public void unmarshall(ByteBuffer in)
          throws InvalidProtocolData {
    try {
      resCode = in.getInt();
      seqId = in.getInt();
      appId = ProtoUtils.readString(in);
      userAccount = ProtoUtils.readString(in);
      // If either string read underflows, uid keeps its previous value.
      uid = in.getLong();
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
    ret.append("PCS_GetUserInfoByUserAccountRes");
    ret.append("{");
    ret.append("resCode=" + resCode);
    ret.append(",seqId=" + seqId);
    ret.append(",appId=" + appId);
    ret.append(",userAccount=" + userAccount);
    ret.append(",uid=" + uid);
    ret.append("}");
    return ret.toString();
  }
}
