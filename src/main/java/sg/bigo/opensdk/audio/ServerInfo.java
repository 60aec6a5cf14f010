/*
 * Holds a server host given at construction; ip and port start at zero.
 */
package sg.bigo.opensdk.audio;

/**
 * ServerInfo
 *
 */
public final class ServerInfo {
    public long ip;
    public long port;
    public String host;
    public ServerInfo(String servHost) {
        host = servHost;
    }
}
