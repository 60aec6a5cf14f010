package sg.bigo.opensdk.rtm.internal.tcp;

import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;

/**
 * A non-blocking connection driven by the SelectorManager: it is told when its channel connects,
 * can be read or can be written.
 */
public interface Connection {
    boolean connect();

    void close();

    boolean write(ByteBuffer buffer);

    /**
     * False when the connection could not be finished.
     */
    boolean onConnected();

    void onRead();

    void onWrite();

    SelectableChannel getChannel();
}
