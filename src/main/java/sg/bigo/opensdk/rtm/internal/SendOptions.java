package sg.bigo.opensdk.rtm.internal;

/**
 * How a message is sent: its timeout in ms, how often it is resent within it, whether an ack is
 * required, whether it jumps the queue and whether it is sent only once.
 */
public final class SendOptions {
    public final int timeout;
    public final int resendCount;
    public final boolean ackRequired;
    public final boolean highPriority;
    public final boolean oneShot;

    public SendOptions(int timeout, int resendCount, boolean ackRequired, boolean highPriority,
            boolean oneShot) {
        this.timeout = timeout;
        this.resendCount = resendCount;
        this.ackRequired = ackRequired;
        this.highPriority = highPriority;
        this.oneShot = oneShot;
    }

    public static final class Builder {
        public int timeout = ConnectTimeouts.getDefaultTimeout();
        public int resendCount = 2;
        public boolean ackRequired = true;
        public boolean highPriority;
        public boolean oneShot;
    }
}
