/*
 * Wire form of the batch user-info reply: seqId, resCode, uid and a list of UserInfo records, each
 * of which is itself Marshallable. Unlike the other responses here, seqId comes before resCode,
 * and marshall, unmarshall and size must all keep that order.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.api.struct.UserInfo;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;
import sg.bigo.opensdk.proto.ProtoResponse;
import sg.bigo.opensdk.utils.Log;

public final class GetUserListInfoRes extends ProtoResponse {

  public int  seqId;
  public long uid;  // user's uid
  
  /**
   * Filled in place by unmarshall through readCollection, so it must stay non-null.
   */
  public List<UserInfo> userList = new ArrayList<UserInfo>();
  
  public int seq() {
    return seqId;
  }
  
  public int uri() {
    return 56719;
  }
  
  public int size() {
    int size = 0;
    // The fixed part is 4 + 4 + 8 = 16 bytes; collectionSize covers the UserInfo entries.
    size += 4;  // seqId
    size += 4;  // resCode
    size += 8;  // uid
    size += ProtoUtils.collectionSize(userList);
    
    return size;
  }
  
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(seqId);
    out.putInt(resCode);
    out.putLong(uid);
    ProtoUtils.writeCollection(out, userList, UserInfo.class);
    return out;
  }
  
  public void unmarshall(ByteBuffer in)
          throws InvalidProtocolData {
    try {
      seqId = in.getInt();
      resCode = in.getInt();
      uid = in.getLong();
      ProtoUtils.readCollection(in, userList, UserInfo.class);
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
    ret.append("PCS_GetUserListInfoRes");
    ret.append("{");
    ret.append("seqId=" + seqId);
    ret.append(",resCode=" + resCode);
    ret.append(",uid=" + uid);
    ret.append(",userList=" + userList);
    ret.append("}");
    return ret.toString();
  }
}
