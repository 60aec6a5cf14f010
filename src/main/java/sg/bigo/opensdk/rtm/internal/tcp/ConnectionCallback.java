package sg.bigo.opensdk.rtm.internal.tcp;

import java.nio.ByteBuffer;

/**
 * Events of a connection: the proxy handshake passed or failed, the connection is ready or
 * failed, and each complete packet received.
 */
public interface ConnectionCallback {
    void onProxyConnected();

    void onProxyFailed();

    void onConnected(BaseConnection connection);

    void onConnectFailed();

    void onData(ByteBuffer data);
}
