package sg.bigo.opensdk.rtm.internal;

import java.nio.ByteBuffer;

/**
 * Puts a framed packet on the wire; false when there is no connected link.
 */
public interface SendChannel {
    boolean send(ByteBuffer packet);
}
