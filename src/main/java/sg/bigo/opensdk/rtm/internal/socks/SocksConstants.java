package sg.bigo.opensdk.rtm.internal.socks;

import java.nio.ByteOrder;

/**
 * The socks messages are assembled little endian: the address int keeps its first octet in the low
 * byte and the port is byte-swapped beforehand, which puts both in network order on the wire.
 */
public final class SocksConstants {
    public static final ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

    private SocksConstants() {
    }
}
