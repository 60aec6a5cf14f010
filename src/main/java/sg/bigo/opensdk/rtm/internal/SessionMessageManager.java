package sg.bigo.opensdk.rtm.internal;

import java.nio.ByteBuffer;

/**
 * Takes the packets arriving on the selected link, by uri.
 */
public interface SessionMessageManager {
    void handleUriData(int uri, ByteBuffer data);
}
