package sg.bigo.opensdk.rtm.internal.stats.tcp;

/**
 * Codes a TcpConnection reports when a link fails (101 is the connect timeout).
 */
public final class ErrorCode {
    public static final byte eror_connect_ex = 1;
    public static final byte connect_assertion_err = 2;
    public static final byte not_in_connection_pending_state = 3;
    public static final byte socket_closed_remote = 4;
    public static final byte on_read_exception = 5;
    public static final byte send_ret_error = 6;
    public static final byte send_buff_over_limit = 7;
    public static final byte socks_connect_failed = 8;
    public static final byte socks_auth_failed = 9;
    public static final byte socks_conn_failed = 10;
    public static final byte get_crypt_key_fail = 11;
    public static final byte read_crypt_key_fail = 12;

    private ErrorCode() {
    }
}
