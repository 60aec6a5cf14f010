package sg.bigo.opensdk.rtm.rtmexchangekey;

import java.nio.ByteBuffer;

import sg.bigo.opensdk.rtm.codec.BufferCodec;

/**
 * The codec of a link for key type 0: no key exchange packet (newBuffer gives null, so the link is
 * usable as soon as it connects) and the data passes unchanged.
 */
public class TcpNativeExchangeKeyImpl implements BufferCodec {
    @Override
    public ByteBuffer newBuffer() {
        return null;
    }

    @Override
    public ByteBuffer encode(ByteBuffer buffer) {
        return buffer;
    }

    @Override
    public ByteBuffer decode(ByteBuffer buffer) {
        return buffer;
    }

    /**
     * 0: the key is ready.
     */
    @Override
    public int size(ByteBuffer buffer) {
        return 0;
    }
}
