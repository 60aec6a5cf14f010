package sg.bigo.opensdk.proto;

/**
 * A protocol message: a marshallable body with its uri and sequence number.
 */
public interface IProtocol extends Marshallable {
    int uri();

    int seq();

    void setSeq(int seq);
}
