/*
 * Declares ByteBuffer creation, encoding, decoding and sizing for implementing codecs to supply.
 */
package sg.bigo.opensdk.rtm.codec;

import java.nio.ByteBuffer;

public interface BufferCodec {
  ByteBuffer newBuffer();

  ByteBuffer encode(ByteBuffer buffer);

  ByteBuffer decode(ByteBuffer buffer);

  int size(ByteBuffer buffer);
}
