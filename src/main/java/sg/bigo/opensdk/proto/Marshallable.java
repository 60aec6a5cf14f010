package sg.bigo.opensdk.proto;

import java.nio.ByteBuffer;

/**
 * An object with a binary wire form: marshall writes exactly size() bytes, unmarshall reads them
 * back in the same order.
 */
public interface Marshallable {
    ByteBuffer marshall(ByteBuffer out);

    void unmarshall(ByteBuffer in) throws InvalidProtocolData;

    int size();
}
