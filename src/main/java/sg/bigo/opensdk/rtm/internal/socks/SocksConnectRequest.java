package sg.bigo.opensdk.rtm.internal.socks;

import java.nio.ByteBuffer;

/**
 * Socks 5 connect to an IPv4 address: VER CMD RSV ATYP ADDR(4) PORT(2).
 */
public class SocksConnectRequest {
    public byte version;
    public byte command;
    public byte reserved;
    public byte addressType;
    public int ip;
    public short port;

    /**
     * The request as a buffer ready to be written.
     */
    public ByteBuffer marshall() {
        ByteBuffer buffer = ByteBuffer.allocate(10);
        buffer.order(SocksConstants.BYTE_ORDER);
        buffer.put(version);
        buffer.put(command);
        buffer.put(reserved);
        buffer.put(addressType);
        buffer.putInt(ip);
        buffer.putShort(port);
        buffer.flip();
        return buffer;
    }
}
