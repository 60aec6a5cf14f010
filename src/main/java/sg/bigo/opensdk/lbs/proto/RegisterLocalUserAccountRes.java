/*
 * Wire form of the reply to account registration, returning the uid for the account. marshall,
 * unmarshall and size all use the order resCode, seqId, uid, userAccount.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;
import sg.bigo.opensdk.proto.ProtoResponse;
import sg.bigo.opensdk.utils.Log;

public final class RegisterLocalUserAccountRes extends ProtoResponse {
  public int  seqId;
  public long uid;
  public String userAccount;

  public int seq() {
    return seqId;
  }
  
  public int uri() {
    return 25999;
  }
  
  public int size() {
    int size = 0;
    // The fixed part is 4 + 4 + 8 = 16 bytes, followed by one string.
    size += 4;  // resCode
    size += 4;  // seqId
    size += 8;  // uid
    size += ProtoUtils.stringSize(userAccount);
    
    return size;
  }
  
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(resCode);
    out.putInt(seqId);
    out.putLong(uid);
    ProtoUtils.writeString(out, userAccount);
    return out;
  }
  
  public void unmarshall(ByteBuffer in)
          throws InvalidProtocolData {
    try {
      resCode = in.getInt();
      seqId = in.getInt();
      uid = in.getLong();
      userAccount = ProtoUtils.readString(in);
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
    ret.append("PCS_RegisterLocalUserAccountRes");
    ret.append("{");
    ret.append("resCode=" + resCode);
    ret.append(",seqId=" + seqId);
    ret.append(",uid=" + uid);
    ret.append(",userAccount=" + userAccount);
    ret.append("}");
    return ret.toString();
  }
}
