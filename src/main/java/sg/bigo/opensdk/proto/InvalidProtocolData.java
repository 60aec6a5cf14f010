package sg.bigo.opensdk.proto;

/**
 * Thrown by unmarshall when the data ends early or does not match the expected layout.
 */
public class InvalidProtocolData extends Exception {
    public InvalidProtocolData(String message) {
        super(message);
    }

    public InvalidProtocolData(Throwable cause) {
        super(cause);
    }
}
