/*
 * Wire form of a batch request for user info on a list of uids. seqId, the requester's uid, the
 * uid list and the app id are written in that order, and unmarshall and size follow the same
 * sequence.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class GetUserListInfoReq implements IProtocol {
  
  public int       seqId;
  public long      uid;
  /**
   * Initialised here and never reassigned, because unmarshall passes this list object to
   * ProtoUtils.readCollection instead of assigning a result.
   */
  public List<Long> uidList = new ArrayList<Long>();  // 需要查询的UID数组
  public String appId;  // APP ID
  
  public int seq() {
    return seqId;
  }
  
  public int uri() {
    return 56463;
  }
  
  public int size() {
    int size = 0;
    // 4 bytes for seqId and 8 for uid; the sizes of the list and the string come from ProtoUtils.
    size += 4;
    size += 8;
    size += ProtoUtils.collectionSize(uidList);
    size += ProtoUtils.stringSize(appId);
    
    return size;
  }
  
  public ByteBuffer marshall(ByteBuffer out) {
    out.putInt(seqId);
    out.putLong(uid);
    // Long.class tells the collection writer the element type.
    ProtoUtils.writeCollection(out, uidList, Long.class);
    ProtoUtils.writeString(out, appId);
    return out;
  }
  
  public void unmarshall(ByteBuffer in)
          throws InvalidProtocolData {
    try {
      seqId = in.getInt();
      uid = in.getLong();
      ProtoUtils.readCollection(in, uidList, Long.class);
      appId = ProtoUtils.readString(in);
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }
  
  public void setSeq(int seq) {
    seqId = seq;
  }
  
  public String toString() {
    StringBuilder ret = new StringBuilder();
    ret.append("PCS_GetUserListInfoReq");
    ret.append("{");
    ret.append("seqId=" + seqId);
    ret.append(",uid=" + uid);
    ret.append(",uidList=" + uidList);
    ret.append(",appId=" + appId);
    ret.append("}");
    return ret.toString();
  }
}
