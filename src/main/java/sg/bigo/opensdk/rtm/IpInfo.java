/*
 * Carries one server address with its TCP and UDP port lists, written and read field by field in
 * the same order through ProtoUtils.
 */
package sg.bigo.opensdk.rtm;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.Marshallable;
import sg.bigo.opensdk.proto.ProtoUtils;
import sg.bigo.opensdk.utils.CommonUtils;

/**
 * A media or video server address as the LBS sends it: the IPv4 address as an int, then its TCP and
 * UDP ports.
 */
public class IpInfo implements Marshallable {
    public int ip;
    public List<Short> tcpPorts = new ArrayList<>();
    public List<Short> udpPorts = new ArrayList<>();

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // This order must match unmarshall and size.
        out.putInt(ip);
        ProtoUtils.marshallCollection(out, tcpPorts, Short.class);
        ProtoUtils.marshallCollection(out, udpPorts, Short.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Ports are appended to the existing lists.
        ip = in.getInt();
        ProtoUtils.readCollection(in, tcpPorts, Short.class);
        ProtoUtils.readCollection(in, udpPorts, Short.class);
    }

    @Override
    public int size() {
        // 4 address bytes plus each list's 4-byte count and 2 bytes per port: one TCP and two UDP
        // ports give 4 + 6 + 8 = 18.
        return 4 + ProtoUtils.sizeOfCollection(tcpPorts) + ProtoUtils.sizeOfCollection(udpPorts);
    }

    @Override
    public String toString() {
        return "IpInfo{ip=" + CommonUtils.intToIp(ip) + ", tcpPorts=" + tcpPorts + ", udpPorts="
                + udpPorts + "}";
    }
}
