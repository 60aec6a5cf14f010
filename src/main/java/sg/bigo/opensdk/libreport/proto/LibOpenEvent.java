/*
 * A single report event with a timestamp, a node type, an event id and a list of ParamInfo
 * entries, written to and read from a ByteBuffer as a Marshallable. marshall and unmarshall use
 * the same field order, so they must change together. size must also match the bytes that marshall
 * writes.
 */
package sg.bigo.opensdk.libreport.proto;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.Marshallable;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class LibOpenEvent implements Marshallable {
    private int timestamp = 0;
    private byte nodeType = 0;
    private short eventId = 0;
    private List<ParamInfo> params = new ArrayList();

    public LibOpenEvent() {
    }

    public LibOpenEvent(byte nodeType, short eventId, int timestamp) {
        this.nodeType = nodeType;
        this.eventId = eventId;
        this.timestamp = timestamp;
    }

    public final short getEventId() {
        return this.eventId;
    }

    public final byte getNodeType() {
        return this.nodeType;
    }

    public final List<ParamInfo> getParams() {
        return this.params;
    }

    public final int getTimestamp() {
        return this.timestamp;
    }

    public final void setEventId(short eventId) {
        this.eventId = eventId;
    }

    public final void setNodeType(byte nodeType) {
        this.nodeType = nodeType;
    }

    public final void setParams(List<ParamInfo> params) {
        this.params = params;
    }

    public final void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The fixed header is 4 + 1 + 2 = 7 bytes (int timestamp, byte nodeType, short eventId),
     * followed by the params collection as ProtoUtils encodes it.
     */
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.timestamp);
        out.put(this.nodeType);
        out.putShort(this.eventId);
        ProtoUtils.marshallCollection(out, this.params, ParamInfo.class);
        return out;
    }

    /**
     * The 7 is that fixed header; the rest of the count comes from ProtoUtils for the params list.
     */
    public final int size() {
        return ProtoUtils.sizeOfCollection(this.params) + 7;
    }

    /**
     * A null buffer leaves every field unchanged. readCollection gets the current params list as
     * its target, not a new list.
     */
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        if (in != null) {
            this.timestamp = in.getInt();
            this.nodeType = in.get();
            this.eventId = in.getShort();
            ProtoUtils.readCollection(in, this.params, ParamInfo.class);
        }
    }

    public String toString() {
        return "ClientEvent(timestamp=" + this.timestamp + ", nodeType=" + this.nodeType + ", eventId=" + this.eventId + ", params=" + this.params + ")";
    }
}
