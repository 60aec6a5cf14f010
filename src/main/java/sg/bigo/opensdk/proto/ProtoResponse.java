package sg.bigo.opensdk.proto;

/**
 * A response message. resCode 200 is success; RequestWrapper sets -1 on a timeout.
 */
public abstract class ProtoResponse implements IProtocol {
    public int resCode;

    public boolean isResCode200() {
        return resCode == 200;
    }

    public boolean isSuccess() {
        return isResCode200();
    }
}
