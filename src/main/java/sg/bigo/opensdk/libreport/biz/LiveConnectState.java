/*
 * Connection states, each with a fixed numeric code stored as a byte: the MS_ group uses 0 to 4
 * and the VS_ group 10 to 16, read back through getState.
 */
package sg.bigo.opensdk.libreport.biz;

public enum LiveConnectState {
    MS_DISCONNECTED(0),
    MS_CONNECTING(1),
    MS_CONNECTED(2),
    MS_RECONNECTING(3),
    MS_FAILED(4),
    VS_CONNECTING(10),
    VS_CONNECTED(11),
    VS_RECONNECTING(12),
    VS_DISCONNECTED(13),
    VS_P2PCONNECTED(14),
    VS_P2PDISCONNECTED(15),
    VS_CONNECTFAILED(16);

    private final byte state;

    LiveConnectState(int state) {
        this.state = (byte) state;
    }

    public final byte getState() {
        return state;
    }

}
