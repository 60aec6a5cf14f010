/*
 * Reply holding a 4-byte seqId followed by four ProtoUtils collections: hardcode, backup and
 * domainNames as strings, and ports as integers. unmarshall fills the four lists in place in that
 * order, marshall writes them in the same order, and size adds 4 to each collection's size. A
 * short buffer is logged and rethrown as InvalidProtocolData.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;
import sg.bigo.opensdk.proto.ProtoResponse;
import sg.bigo.opensdk.utils.Log;

public final class UpdateLbsInfoRes extends ProtoResponse {

    public int seqId;

    /**
     * All four lists start empty, so size and marshall can run before any decoding without null
     * checks.
     */
    public List<String> hardcode = new ArrayList<String>();
    public List<String> backup = new ArrayList<String>();
    public List<String> domainNames = new ArrayList<String>();
    public List<Integer> ports = new ArrayList<Integer>();

    @Override
    public int uri() {
        return 768655;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();

            ProtoUtils.readCollection(in, hardcode, String.class);

            ProtoUtils.readCollection(in, backup, String.class);

            ProtoUtils.readCollection(in, domainNames, String.class);

            // ports is read last and as Integer, so its element encoding differs from the three
            // string lists before it.
            ProtoUtils.readCollection(in, ports, Integer.class);

        } catch (BufferUnderflowException e) {
            Log.e("unmarshall", e.toString());
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 4 + ProtoUtils.sizeOfCollection(hardcode) + ProtoUtils.sizeOfCollection(backup)
                + ProtoUtils.sizeOfCollection(domainNames) + ProtoUtils.sizeOfCollection(ports);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);

        ProtoUtils.marshallCollection(out, hardcode, String.class);

        ProtoUtils.marshallCollection(out, backup, String.class);

        ProtoUtils.marshallCollection(out, domainNames, String.class);

        ProtoUtils.marshallCollection(out, ports, Integer.class);

        return out;
    }

    @Override
    public String toString() {
        return "PCS_SDKUpdateLbsInfoRes{" + "seqid=" + seqId + ", hardcode="
                + hardcode + ", backup=" + backup + ", domainNames="
                + domainNames + ", ports=" + ports + '}';
    }
}
