/*
 * Drives one non-blocking TCP link through a numbered state machine: connect, optionally a SOCKS5
 * proxy handshake (method choice, optional username/password auth, CONNECT), optionally a key
 * exchange through the BufferCodec, then framed data transfer. The SelectorManager invokes
 * onConnected, onRead and onWrite; each handles the current state, writes the next handshake
 * message, advances state and re-arms the single timeout task on the daemon handler. In state 6,
 * received bytes pass through the codec, are accumulated and split into length-prefixed
 * little-endian packets for ConnectionCallback.onData. Outgoing data goes through doSend, which
 * keeps an unsent tail in pendingSendBuffer and waits for write readiness. doSend fails the link
 * instead when that tail exceeds 10 KB, and failures are routed to handleError, which closes the
 * channel and reports to the callbacks.
 */
package sg.bigo.opensdk.rtm.internal.tcp;

import android.os.Handler;
import android.os.SystemClock;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.NoConnectionPendingException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.opensdk.proto.ProtoUtils;
import sg.bigo.opensdk.rtm.codec.BufferCodec;
import sg.bigo.opensdk.rtm.internal.ConnectTimeouts;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyInfo;
import sg.bigo.opensdk.rtm.internal.socks.SocksAuthReply;
import sg.bigo.opensdk.rtm.internal.socks.SocksAuthRequest;
import sg.bigo.opensdk.rtm.internal.socks.SocksConnectReply;
import sg.bigo.opensdk.rtm.internal.socks.SocksConnectRequest;
import sg.bigo.opensdk.rtm.internal.socks.SocksConstants;
import sg.bigo.opensdk.rtm.internal.socks.SocksMethodReply;
import sg.bigo.opensdk.rtm.internal.socks.SocksMethodRequest;
import sg.bigo.opensdk.rtm.internal.stats.tcp.ErrorCode;
import sg.bigo.opensdk.rtm.internal.stat.session.TcpCallback;
import sg.bigo.opensdk.rtm.rtmexchangekey.ExchangeKeyManager;
import sg.bigo.opensdk.rtm.util.IpUtils;
import sg.bigo.opensdk.utils.HandlerUtils;
import sg.bigo.opensdk.utils.Log;

/**
 * 1. tcp connect and send/read packet<br/>
 * 2. proxy: socks5 exchange, authentication and connect<br/>
 * 3. key exchange and encryption of sent/received data<br/>
 */
public final class TcpConnection extends BaseConnection implements Connection {
    private static final String TAG = "tobsdk-net-tcp";

    /**
     * Identifies this link in every TcpCallback report and in the log lines.
     */
    String linkKey;
    private TcpCallback callback;

    private SocketChannel channel;
    /**
     * Holds the bytes of one channel read, at most 8 KB. It is cleared at the start of each
     * onRead, so its contents only matter during that call.
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(8 * 1024);
    /**
     * Accumulates bytes that have passed through the codec until a whole packet is present.
     * handleReceived replaces it with a larger buffer when incoming data does not fit.
     */
    private ByteBuffer receiveBuffer = ByteBuffer.allocate(4 * 8 * 1024);

    /**
     * Guards pendingSendBuffer and sendItems between doSend and onWrite.
     */
    private final Object bufferLock = new Object();

    // 1 connecting, 2 socks method exchange, 3 socks auth, 4 socks connect,
    // 5 key exchange, 6 connected, 7 closed
    int state = 0;
    /**
     * Unsent tail of earlier writes, or null when nothing is waiting. connect and close both reset
     * it to null.
     */
    private ByteBuffer pendingSendBuffer;

    /**
     * Diagnostic record of one outgoing packet: when it was queued, the uri peeked from its
     * header, its length, and whether it had to wait behind unsent data.
     */
    public static final class SendItem {
        public long time;

        public int uri;
        public int len;
        public boolean blocked;

        @Override
        public final String toString() {
            // The uri is printed as an unsigned 32-bit value, so -1 appears as 4294967295.
            return "SendItem{"
                    + "time=" + time
                    + ", uri=" + (uri & 0xffffffffL)
                    + ", len=" + len
                    + ", blocked=" + blocked
                    + "}";
        }
    }

    /**
     * Bounded history of sends. The unblocked path evicts the oldest entry once 128 are held and
     * the blocked path once 256 are held, so the list never exceeds 256 entries.
     */
    private LinkedList<SendItem> sendItems = new LinkedList<SendItem>();

    /**
     * Runs timeoutTask. scheduleTimeout replaces any pending run, so each connection has at most
     * one deadline at a time.
     */
    private Handler handler = HandlerUtils.getDaemonHandler();
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // A deadline hit during key exchange counts toward the shared failure counter. On the
            // third such timeout, counted across all connections, the ExchangeKeyManager flag is
            // set and the count starts again from zero.
            if (state == 5) {
                if (exchangeKeyFailures.incrementAndGet() >= 3) {
                    // too many key exchange timeouts
                    ExchangeKeyManager.setExchangeKeyTimeout(true);
                    exchangeKeyFailures.set(0);
                }
            }
            // Only states before 6 time out. Once connected (6) or closed (7), a late run does
            // nothing.
            if (state < 6) {
                Log.e(TAG, "TCP connecting timeout " + address);
                if (callback != null) {
                    callback.reportError(linkKey, (byte) 101);
                }
                handleError();
            }
        }
    };

    /**
     * Set when the peer closed the link or a read failed. No code in this class reads it back.
     */
    private AtomicBoolean closing = new AtomicBoolean(false);
    /**
     * Both timeouts are read once, when the connection is constructed.
     */
    private final int connectTimeout = ConnectTimeouts.getConnectTimeout();
    private final int readTimeout = ConnectTimeouts.getReadTimeout();

    /**
     * Static and shared by all connections. This class only ever sets it to true, when some
     * connection's unsent tail exceeds 10 KB.
     */
    public static boolean overLimit = false;
    // send item lists of connections whose unsent data exceeded the limit, max size=4
    public static LinkedList<LinkedList<SendItem>> overLimitQueues = new LinkedList<LinkedList<SendItem>>();

    // timeout counter for exchangekey
    private static final AtomicInteger exchangeKeyFailures = new AtomicInteger(0);

    /**
     * Only stores its arguments; nothing is opened until connect() is called.
     */
    public TcpConnection(InetSocketAddress address, ProxyInfo proxy,
                         ConnectionCallback connectionCallback, BufferCodec bufferCodec, String linkKey, TcpCallback callback) {
        super(address, proxy, connectionCallback, bufferCodec);
        this.linkKey = linkKey;
        this.callback = callback;
    }

    private void cancelTimeout() {
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Removing the task first keeps a single pending deadline. Each handshake step therefore gets
     * a fresh window of delayMs, rather than sharing the one set by connect.
     */
    private void scheduleTimeout(long delayMs) {
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, delayMs);
    }

    private void markClosing() {
        closing.set(true);
    }


    /**
     * Builds a SOCKS5 CONNECT request (version 5, command 1, IPv4 address type 1) for the target
     * address and writes it to the proxy.
     */
    private void sendSocksConnect() {
        SocksConnectRequest request = new SocksConnectRequest();

        int ip = address.getAddress().getAddress()[0] & 0xff;
        ip |= ((address.getAddress().getAddress()[1] << 8) & 0xff00);
        ip |= ((address.getAddress().getAddress()[2] << 16) & 0xff0000);
        ip |= (address.getAddress().getAddress()[3] << 24) & 0xff000000;

        // swap the two bytes of the port
        int port = ((address.getPort() << 8) & 0xff00) | ((address.getPort() >> 8) & 0xff);
        request.version = 0x05;
        request.command = 0x01;
        request.reserved = 0x00;
        request.addressType = 0x01;
        request.ip = ip;
        request.port = (short)port;
        // A failed write is only logged. The caller still advances the state, so a missing reply
        // surfaces through the read timeout.
        try {
            channel.write(request.marshall());
        } catch (IOException e) {
            Log.w(TAG, "send socks connect failed", e);
        }
    }

    /**
     * dispatch data to callbacks
     *
     * @param crypted decrypted data received
     */
    private void handleReceived(ByteBuffer crypted) {
        // The growth size rounds the buffered plus incoming byte count up to the next multiple of
        // 8 KB. For example, position 30000 plus 5000 incoming gives 35000 / 8192 = 4, so the new
        // capacity is (4 + 1) * 8192 = 40960. The old contents are copied to the front.
        if (receiveBuffer.remaining() < crypted.limit()) {
            ByteBuffer old = receiveBuffer;
            int s = ((receiveBuffer.position() + crypted.limit()) / (8 * 1024) + 1) * (8 * 1024);
            receiveBuffer = ByteBuffer.allocate(s);
            old.flip();
            receiveBuffer.put(old);
        }
        receiveBuffer.put(crypted);
        // Clearing the input leaves it ready for reuse by the caller.
        crypted.clear();

        // The 4-byte length prefix is read as little-endian.
        receiveBuffer.order(ByteOrder.LITTLE_ENDIAN);

        int len = 0;
        int pkgLen = 0;
        // Each pass peels off one complete packet while at least a full length header is buffered.
        while (receiveBuffer.position() >= 4) {
            len = receiveBuffer.position();
            pkgLen = receiveBuffer.getInt(0);

            // The length counts its own 4 header bytes, so a value below 4 cannot frame a packet.
            // All buffered bytes are discarded and the connection is failed.
            if (pkgLen < 4) {
                Log.e(TAG, "TCP invalid packet length " + pkgLen + " @" + address + " proxy=" + this.proxy + ", linkkey=" + this.linkKey);
                receiveBuffer.clear();
                handleError();
                return;
            }

            // Incomplete packet: its bytes stay buffered until later reads supply the rest.
            if (len < pkgLen) {
                break;
            }

            ++packetCount;
            // After the flip, the limit is narrowed to exactly one packet, so the copy below takes
            // only that packet.
            receiveBuffer.flip(); // limit=pos,pos=0
            receiveBuffer.limit(pkgLen);

            if (connectionCallback != null) {
                // The packet is copied into its own buffer because receiveBuffer is compacted
                // right after. Without a callback, the packet is still consumed and dropped.
                ByteBuffer p = ByteBuffer.allocate(pkgLen);
                p.order(ByteOrder.LITTLE_ENDIAN);
                p.put(receiveBuffer);
                p.flip();

                connectionCallback.onData(p);
            }

            // Skips past the packet and restores the limit to all buffered bytes. compact then
            // moves the remainder to the front with position at its end. For example, with 10
            // bytes buffered and pkgLen 6, 4 bytes remain and position becomes 4.
            receiveBuffer.position(pkgLen);
            receiveBuffer.limit(len);
            receiveBuffer.compact();
        }
    }

    /**
     * Writes data to the channel; an unsent remainder is buffered and written on the next write event.
     *
     * @param data to be sent
     * @return positive if some data sent, negative if error, 0 if nothing was written
     */
    private int doSend(ByteBuffer data) {
        int len = 0;
        // -2 means there was neither new nor pending data. This happens when onWrite runs after
        // the tail was already flushed.
        if (data == null && pendingSendBuffer == null) {
            Log.e(TAG, "buf mSendBuf all empty ");
            return -2;
        }


        try {
            // A closed or not-yet-connected channel returns -1 without calling handleError.
            if (channel == null || !channel.isConnected()) {
                Log.e(TAG, "TCP trying to write null or not connected channel " + address + " connId = " + this.connId + ", linkkey=" + this.linkKey);
                return -1;
            }


            SendItem item = null;
            synchronized (bufferLock) {
                ByteBuffer sendBuffer = null;
                // With a tail pending, new data is not written directly. It is appended behind the
                // tail and recorded as blocked, and the combined buffer becomes the new pending
                // tail at the branch below, returning 0.
                if (pendingSendBuffer != null) { // some data buffered -> combine with new data
                    Log.w(TAG, "send buffer data len: " + pendingSendBuffer.capacity());
                    if (data == null) { // no new data to be sent -> just send buffered
                        sendBuffer = pendingSendBuffer;
                    } else {
                        // Sizes come from capacity(), so both buffers are treated as filled to
                        // capacity. put consumes the old tail from its current position.
                        sendBuffer = ByteBuffer.allocate(pendingSendBuffer.capacity() + data.capacity());
                        sendBuffer.put(pendingSendBuffer);
                        sendBuffer.put(data);
                        sendBuffer.flip();
                        item = new SendItem();
                        item.time = System.currentTimeMillis();
                        item.uri = ProtoUtils.peekUri(data);
                        item.len = data.capacity();
                        item.blocked = true;
                        if (sendItems.size() >= 256) {
                            sendItems.removeFirst();
                        }
                        sendItems.addLast(item);
                    }
                    pendingSendBuffer = null;

                } else { // nothing buffered
                    sendBuffer = null;
                }

                // Nothing was pending, so the new data is recorded as an unblocked send and
                // written directly below.
                if (sendBuffer == null) { // record the new data
                    if (data != null) {
                        item = new SendItem();
                        item.time = System.currentTimeMillis();
                        item.uri = ProtoUtils.peekUri(data);
                        item.len = data.capacity();
                        item.blocked = false;

                        if (sendItems.size() >= 128) {
                            Log.w(TAG, "remove first sendItem, exceed 128 items");
                            sendItems.removeFirst();
                        }
                        sendItems.addLast(item);

                    }
                } else {
                    // This branch is reached only from the combine case above. The data waits for
                    // onWrite, which calls doSend(null) and takes the else branch to write the
                    // whole combined buffer.
                    if (data != null) { // new data stays buffered behind the old data until the next write event
                        pendingSendBuffer = sendBuffer;
                        return 0;
                    } else { // have remains of previous unsent data
                        data = sendBuffer; // schedule for sending
                    }
                }

                if (data != null) {
                    // A non-blocking write may accept fewer bytes than offered, or none.
                    len = channel.write(data);

                    Log.d(TAG, "write to server " + len);
                    if (len < 0) {
                        return len;
                    }

                    // The remainder is measured against capacity. For example, capacity 20000 with
                    // 4000 written leaves 16000, over the 10240 limit, so the link fails. A
                    // remainder of 3000 is kept as the pending tail instead.
                    if (len != data.capacity()) {
                        Log.w(TAG, "send data partly: " + len + "/" + data.capacity());
                        int remain = data.capacity() - len;

                        if (remain > 10 * 1024) {
                            Log.e(TAG, "send buffer over limit");

                            // The live sendItems list of this connection is stored, not a copy. At
                            // most 4 lists are kept, and the oldest is evicted first.
                            if (!overLimitQueues.contains(sendItems)) {
                                if (overLimitQueues.size() >= 4) {
                                    overLimitQueues.removeFirst();
                                }
                                overLimitQueues.addLast(sendItems);
                            }

                            overLimit = true;
                            if (callback != null) {
                                callback.reportError(linkKey, ErrorCode.send_buff_over_limit);
                            }
                            handleError();
                            return -1;
                        } else {
                            // Copies the unsent tail out of the backing array, starting at offset
                            // len.
                            pendingSendBuffer = ByteBuffer.allocate(remain);
                            pendingSendBuffer.put(data.array(), len, remain);
                            pendingSendBuffer.flip();

                            // Write interest makes the selector call onWrite, which flushes the
                            // tail. Read interest is kept so incoming data is still delivered.
                            SelectorManager.getInstance().register(this, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                            if (item != null) {
                                item.blocked = true;
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "TCP doSend crypt failed");
                }
            }

        } catch (IOException e) {
            // An I/O failure on write reports send_ret_error, fails the connection and returns -1.
            Log.e(TAG, "TCP doSend exception, " + address + " proxy=" + this.proxy + ", linkkey=" + this.linkKey, e);
            len = -1;
            if (callback != null) {
                callback.reportError(linkKey, ErrorCode.send_ret_error);
            }

            e.getMessage();
            handleError();
        } catch (NullPointerException e) {
            len = -1;
            Log.e(TAG, "TCP doSend exception, " + address + " proxy=" + this.proxy + ", linkkey=" + this.linkKey, e);
        }

        return len;
    }

    /**
     * Runs data through codec.decode when a codec is set. Null data passes through unchanged, so
     * doSend can flush the pending tail.
     */
    private int encryptAndSend(ByteBuffer data) {
        return doSend(codec != null && data != null ? codec.decode(data) : data);
    }

    public void handleError() {
        Log.e(TAG, "TCP error happens: " + address + " proxy=" + this.proxy + " connId= " + this.connId + ", linkkey=" + this.linkKey);
        // Proxy failure is reported only before the SOCKS CONNECT stage (state below 4). A failure
        // at or after that stage is treated as a connect failure only.
        if (connectionCallback != null && proxy != null && state < 4) {
            connectionCallback.onProxyFailed();
        }
        // close() does nothing on an already closed connection, but onConnectFailed below is still
        // invoked on every call.
        close();

        if (connectionCallback != null) {
            connectionCallback.onConnectFailed();
        }
    }

    @Override
    public void onRead() {
        // The channel is null after close, so a late read event is ignored.
        if (channel == null) {
            Log.e(TAG, "TCP trying to read null channel " + address + " proxy=" + this.proxy + " connId = " + this.connId + ", linkkey=" + this.linkKey);
            return;
        }

        readEntryTime = SystemClock.elapsedRealtime();
        try {
            readBuffer.clear();
            int rc = channel.read(readBuffer);

            // A return of 0 is handled the same way as end of stream: the link is reported as
            // closed by the remote side and failed.
            if (rc <= 0) {
                Log.e(TAG, "TCP read -1, server close conn: " + address + " proxy=" + this.proxy + ", linkkey=" + this.linkKey);
                markClosing();

                if (callback != null) {
                    callback.reportError(linkKey, ErrorCode.socket_closed_remote);
                }
                handleError();
                return;
            } else {
                lastReadTime = SystemClock.elapsedRealtime();
                bytesRead += rc;

                readBuffer.flip();
                ByteBuffer data = readBuffer;

                // SOCKS5 method reply: a version byte and the chosen method, both expected within
                // this read. Method 0xff means the proxy accepted none of the offered methods.
                if (state == 2) {
                    cancelTimeout();

                    SocksMethodReply socksReply = new SocksMethodReply();
                    socksReply.version = data.get();
                    socksReply.method = data.get();

                    boolean ok = true;
                    if (socksReply.method == (byte) 0xff) {
                        Log.e(TAG, "TCP socks5 exchange cmd failed connId = " + this.connId);
                        ok = false;

                        if (callback != null) {
                            callback.reportError(linkKey, ErrorCode.socks_connect_failed);
                        }
                        handleError();

                    }

                    // With auth enabled, the next step is the username/password exchange (state
                    // 3). Otherwise the proxy is considered connected and CONNECT is sent right
                    // away (state 4).
                    if (ok) {
                        if (proxy.isAuthEnabled()) {
                            SocksAuthRequest socksAuth = new SocksAuthRequest();
                            socksAuth.version = 0x01;
                            socksAuth.userName = proxy.getUserName();
                            socksAuth.password = proxy.getPassword();

                            try {
                                SocketChannel socksChannel = channel;

                                // Username/password request layout: version 1, username length,
                                // username, password length, password.
                                ByteBuffer buf = ByteBuffer.allocate(2 + socksAuth.userName.length() + 1 + socksAuth.password.length());
                                buf.order(SocksConstants.BYTE_ORDER);
                                buf.put(socksAuth.version);
                                buf.put((byte) socksAuth.userName.length());
                                buf.put(socksAuth.userName.getBytes());
                                buf.put((byte) socksAuth.password.length());
                                buf.put(socksAuth.password.getBytes());
                                buf.flip();
                                socksChannel.write(buf);
                            } catch (IOException e) {
                                Log.w(TAG, "send socks auth failed", e);
                            }

                            // The state advances even if the write failed, and the read timeout
                            // then ends the attempt.
                            state = 3;
                            scheduleTimeout(readTimeout);
                        } else {
                            handshakeTime = SystemClock.elapsedRealtime();
                            if (connectionCallback != null) {
                                connectionCallback.onProxyConnected();
                            }

                            sendSocksConnect();

                            state = 4;
                            scheduleTimeout(readTimeout);
                        }
                    }

                } else if (state == 3) {
                    cancelTimeout();

                    SocksAuthReply socksReply = new SocksAuthReply();
                    socksReply.version = data.get();
                    socksReply.status = data.get();
                    boolean ok = true;

                    // Any non-zero status rejects the credentials.
                    if (socksReply.status != 0) {
                        Log.e(TAG, "TCP socks5 auth failed connId = " + this.connId + " , status = " + (socksReply.status & 0xFF));
                        ok = false;

                        if (callback != null) {
                            callback.reportError(linkKey, ErrorCode.socks_auth_failed);
                        }
                        handleError();
                    }

                    if (ok) {
                        handshakeTime = SystemClock.elapsedRealtime();
                        if (connectionCallback != null) {
                            connectionCallback.onProxyConnected();
                        }

                        sendSocksConnect();

                        state = 4;
                        scheduleTimeout(readTimeout);
                    }

                } else if (state == 4) {
                    cancelTimeout();

                    // CONNECT reply: version, reply code, reserved byte, address type, then the
                    // bound address. Type 1 fills socksReply.address; type 3 reads a length byte
                    // and then that many bytes as a domain name. The port that follows is read as
                    // an unsigned 16-bit value.
                    SocksConnectReply socksReply = new SocksConnectReply();
                    socksReply.version = data.get();
                    socksReply.reply = data.get();
                    socksReply.reserved = data.get();
                    socksReply.addressType = data.get();

                    if (socksReply.addressType == 0x01) {
                        data.get(socksReply.address);
                    } else if (socksReply.addressType == 0x03) {
                        byte len = data.get();
                        byte[] buf = new byte[len];
                        data.get(buf);
                        socksReply.domainName = new String(buf);
                    }
                    socksReply.port = data.getShort() & 0xffff;
                    boolean ok = true;

                    if (socksReply.reply != 0) {
                        Log.e(TAG, "TCP socks5 connect failed connId = " + this.connId + ", reply = " + socksReply.reply);
                        ok = false;

                        if (callback != null) {
                            callback.reportError(linkKey, ErrorCode.socks_conn_failed);
                        }
                        handleError();
                    } else {
                    	    // The bound address reported by the proxy is kept as redirectIp only
                    	    // when it is non-zero, not a local address, and different from the
                    	    // proxy's own IP.
                    	    int proxyIp = proxy.getProxyIp();
                    	    int redirectIp = IpUtils.ipToInt(socksReply.address);
                    	    boolean islocalIp = IpUtils.isLocalIp(socksReply.address);
                    	    if (redirectIp != 0 && !islocalIp
                    		    	&& redirectIp != proxyIp) {
                    	        	        	        this.redirectIp= redirectIp;
                    	    }
                    }

                    // After a successful CONNECT, the same codec choice as a direct connection
                    // applies. With no codec, or when newBuffer returns null, the link is
                    // connected at once; otherwise a key exchange begins in state 5.
                    if (ok) {
                        if (codec == null) {
                            state = 6;

                            if (connectionCallback != null) {
                                this.stateChangeTime = SystemClock.elapsedRealtime();
                                connectionCallback.onConnected(this);
                            }
                        } else {
                            ByteBuffer pingsvr;
                            try {
                                pingsvr = codec.newBuffer();
                            } catch (Exception e) {
                                Log.e(TAG, "TCP getCryptKey failed connId = " + this.connId + ", linkkey=" + this.linkKey, e);

                                if (callback != null) {
                                    callback.reportError(linkKey, ErrorCode.get_crypt_key_fail);
                                }
                                e.getMessage();
                                handleError();
                                return;
                            }
                            // The first key-exchange message goes through encryptAndSend. Its
                            // reply is handled by the state 5 branch on a later read.
                            if (pingsvr != null) {
                                state = 5;
                                scheduleTimeout(readTimeout);
                                if (callback != null) {
                                    callback.reportEvent(linkKey, (byte) 4);
                                }
                                encryptAndSend(pingsvr);
                            } else {
                                state = 6;

                                if (connectionCallback != null) {
                                    this.stateChangeTime = SystemClock.elapsedRealtime();
                                    connectionCallback.onConnected(this);
                                }
                            }
                        }
                    }

                } else if (this.state == 5) { // key exchange response
                    // The deadline is cancelled only on success (res 0). The retry branches
                    // reschedule it instead.
                    exchangeKeyFailures.set(0);
                    boolean ok = true;

                    if (codec == null) {
                        Log.w(TAG, "onExchangeKey not have mExchangeKeyHandler, should not call onExchangeKey connId= "
                                + this.connId);
                        ok = false;
                    } else {
                        boolean createNewEncryptKey = false;
                        // The result code decides the next step: 0 means the key is ready, 2
                        // retries after a timestamp error, 3 or 4 sends a fresh exchange message,
                        // and any other value fails.
                        int res = codec.size(data);
                        Log.i(TAG, "readCryptKey result res " + res + " connId = " + this.connId);

                        if (res == 0) { // encryption key ready
                            state = 6;
                            cancelTimeout();
                            if (connectionCallback != null) {
                                this.stateChangeTime = SystemClock.elapsedRealtime();
                                connectionCallback.onConnected(this);
                            }
                        } else if (res == 2) {
                            createNewEncryptKey = true;
                            Log.w(TAG,
                                    "TCP readCryptKey time stamp error, will retry " + this.connId + ", data.len="
                                            + data.limit());
                        } else if (res == 3 || res == 4) {
                            Log.w(TAG, "TCP readCryptKey gen fail(3) or demotion(4), error = " + res
                                    + ", will switch proto , connId=" + this.connId);
                            // This retry sends the new buffer with doSend directly, bypassing
                            // codec.decode and the event report used by the res 2 path.
                            try {
                                ByteBuffer pingsvr = codec.newBuffer();
                                if (pingsvr != null) {
                                    state = 5;
                                    scheduleTimeout(readTimeout);
                                    doSend(pingsvr);
                                } else {
                                    ok = false;
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "TCP getCryptKey failed " + res + " connId = " + this.connId, e);
                                ok = false;
                            }
                        } else {
                            ok = false;
                        }
                        if (createNewEncryptKey) {
                            try {
                                ByteBuffer pingsvr = codec.newBuffer();
                                if (pingsvr != null) {
                                    state = 5;
                                    if (callback != null) {
                                        callback.reportEvent(linkKey, (byte) 4);
                                    }
                                    scheduleTimeout(readTimeout);
                                    encryptAndSend(pingsvr);
                                } else {
                                    ok = false;
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "TCP getCryptKey failed 2 connId = " + this.connId, e);
                                ok = false;
                            }
                        }
                    }
                    // Failure covers a missing codec, an unknown result code, and a retry whose
                    // buffer was null or threw.
                    if (!ok) {
                        Log.e(TAG, "TCP readCryptKey failed connId = " + this.connId + ", data.len=" + data.limit());
                        if (callback != null) {
                            callback.reportError(linkKey, ErrorCode.read_crypt_key_fail);
                        }
                        handleError();
                    }
                } else if (state == 6) {

                    // In the connected state, codec.encode is applied to incoming bytes before
                    // packet framing. A null result drops this read with a warning and leaves the
                    // connection open.
                    if (codec != null) {
                        data = codec.encode (data); // decrypt incoming data
                    }
                    if (data != null) {
                        handleReceived(data);
                    } else {
                        Log.w(TAG, "TCP receive data decrypt error");
                    }
                } else {
                    Log.w(TAG, "TCP receive data in invalid conn");
                }
            }

        } catch (IOException e) {
            Log.e(TAG, "TCP onRead exception @" + address + " proxy=" + this.proxy + ", linkkey=" + this.linkKey, e);
            markClosing();
            if (callback != null) {
                callback.reportError(linkKey, ErrorCode.on_read_exception);
            }
            e.getMessage();
            handleError();
        } catch (NullPointerException e) {
            Log.e(TAG, "TCP onRead exception @" + address + " proxy=" + this.proxy + ", linkkey=" + this.linkKey, e);
        }
    }

    @Override
    public void onWrite() {
        int bufSize = 0;
        // Only the size is read under the lock. doSend takes the lock again to write the tail.
        synchronized (bufferLock) {
            if (pendingSendBuffer != null) {
                bufSize = pendingSendBuffer.capacity();
            } else {
                return;
            }
        }
        Log.i(TAG, "onWrite send buffer, len:" + bufSize);
        doSend(null); // send left data if have
    }

    @Override
    public boolean onConnected() {
        try {
            if (!channel.isConnectionPending()) {
                Log.e(TAG, "TCP is not in connection pending state.");
                cancelTimeout();
                handleError();

                if (callback != null) {
                    callback.reportError(linkKey, ErrorCode.not_in_connection_pending_state);
                }
                return false;
            }

            // false means the TCP connect is still in progress. Nothing changes, and a later
            // readiness event retries.
            if (channel.finishConnect()) {
                Log.i(TAG, "TCP Connected to: " + address + " proxy=" + this.proxy + " connId = " + this.connId + ", linkkey=" + this.linkKey);

                cancelTimeout();
                connectedTime = SystemClock.elapsedRealtime();

                // Through a proxy, the SOCKS5 greeting offers exactly one method: 0x02
                // (username/password) when auth is enabled, otherwise 0x00 (no auth).
                if (proxy != null) {
                    if (callback != null) {
                        callback.reportEvent(linkKey, (byte) 3);
                    }

                    SocksMethodRequest socksReq2 = new SocksMethodRequest();
                    socksReq2.version = 0x05;
                    if (proxy.isAuthEnabled()) {
                        socksReq2.methods = new byte[1];
                        socksReq2.methods[0] = 0x02;
                    } else {
                        socksReq2.methods = new byte[1];
                        socksReq2.methods[0] = 0x00;
                    }
                    try {
                        SocketChannel socksChannel = channel;
                        // Greeting layout: version, method count, then the methods.
                        ByteBuffer b2 = ByteBuffer.allocate(1 + 1 + socksReq2.methods.length);
                        b2.order(SocksConstants.BYTE_ORDER);
                        b2.put(socksReq2.version);
                        b2.put((byte) (socksReq2.methods.length & 0xff));
                        b2.put(socksReq2.methods);
                        b2.flip();
                        socksChannel.write(b2);
                    } catch (IOException e) {
                        Log.w(TAG, "send socks exchange failed", e);
                    }

                    state = 2;
                    scheduleTimeout(readTimeout);
                } else {
                    // Direct link: with no codec, or when newBuffer returns null, the link is
                    // usable at once (state 6). Otherwise key exchange starts in state 5.
                    if (codec == null) {
                        state = 6;

                        if (connectionCallback != null) {
                            this.stateChangeTime = SystemClock.elapsedRealtime();
                            connectionCallback.onConnected(this);
                        }
                    } else {
                        ByteBuffer pingsvr;
                        try {
                            pingsvr = codec.newBuffer();
                        } catch (Exception e) {
                            Log.e(TAG, "TCP getCryptKey failed connId = " + this.connId + ", linkkey=" + this.linkKey, e);

                            e.getMessage();
                            handleError();

                            if (callback != null) {
                                callback.reportError(linkKey, ErrorCode.get_crypt_key_fail);
                            }
                            return false;
                        }

                        if (pingsvr != null) {
                            state = 5;

                            scheduleTimeout(readTimeout);

                            if (callback != null) {
                                callback.reportEvent(linkKey, (byte) 4);
                            }

                            Log.i(TAG, "send exchangekey to server, connId = " + connId + " kReadTimeout is " + readTimeout);
                            encryptAndSend(pingsvr);
                        } else {
                            state = 6;

                            if (connectionCallback != null) {
                                this.stateChangeTime = SystemClock.elapsedRealtime();
                                connectionCallback.onConnected(this);
                            }
                        }
                    }
                }
            } else {
                Log.e(TAG, "TCP still connecting..." + address + " proxy=" + this.proxy + " connId = " + this.connId + ", linkkey=" + this.linkKey);
                return false;
            }
        } catch (IOException e) {
            Log.e(TAG, "TCP onConnected exception " + " connId = " + this.connId + ", linkkey=" + this.linkKey, e);
            cancelTimeout();

            e.getMessage();
            handleError();
            return false;
        } catch (NoConnectionPendingException e) {
            Log.e(TAG, "TCP onConnected exception " + " connId = " + this.connId + ", linkkey=" + this.linkKey, e);
            cancelTimeout();

            e.getMessage();
            handleError();
            return false;
        } catch (NullPointerException e) {
            Log.e(TAG, "TCP onConnected exception " + " connId = " + this.connId + ", linkkey=" + this.linkKey, e);
            cancelTimeout();

            e.getMessage();
            handleError();
            return false;
        }

        return true;
    }

    @Override
    public void close() {
        // State 7 makes repeated calls no-ops. Close does not notify any callback; handleError
        // does that.
        if (state != 7) {
            Log.i(TAG, "TCP close channel: " + address + " proxy=" + this.proxy + " connId= " + this.connId + ", linkkey=" +
                    this.linkKey);
            if (channel != null) {
                // The channel is unregistered and nulled, so later onRead, doSend and getChannel
                // calls see a closed link. Any pending tail is dropped.
                SelectorManager.getInstance().unregister(channel);
                channel = null;
            }

            cancelTimeout();

            state = 7;
            pendingSendBuffer = null;
            closeTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public boolean connect() {
        Log.i(TAG, "TCP Connecting to: " + address + " proxy=" + this.proxy + " connId = " + this.connId + ", linkkey=" + this.linkKey);
        // The deadline is armed before opening the socket, so a connect that never completes is
        // still ended by timeoutTask.
        scheduleTimeout(connectTimeout);

        connectStartTime = SystemClock.elapsedRealtime();
        try {
            channel = SocketChannel.open();
            channel.configureBlocking(false);
            channel.socket().setSoTimeout(readTimeout);
            channel.socket().setTcpNoDelay(true);
            // When a proxy is used, the socket connects to the proxy; the target address is only
            // sent later in the SOCKS CONNECT request.
            channel.connect(proxy != null ? proxy.getSocketAddress() : address);

            state = 1;
            pendingSendBuffer = null;
            // Completion arrives through the selector as a call to onConnected.
            SelectorManager.getInstance().register(this, SelectionKey.OP_CONNECT);

            return true;
        } catch (Exception e) {
            int time = (int) (SystemClock.elapsedRealtime() - connectStartTime);
            Log.e(TAG, "TCP connect to " + address + " proxy=" + this.proxy + " failed, time use " + time);

            cancelTimeout();
            if (callback != null) {
                callback.reportError(linkKey, ErrorCode.eror_connect_ex);
            }

            e.getMessage();
            handleError();
        } catch (AssertionError e) {
            int time = (int) (SystemClock.elapsedRealtime() - connectStartTime);
            Log.e(TAG, "TCP connect to " + address + " proxy=" + this.proxy + " failed, time use " + time);

            cancelTimeout();
            if (callback != null) {
                callback.reportError(linkKey, ErrorCode.connect_assertion_err);
            }

            e.getMessage();
            handleError();
        }
        return false;
    }

    @Override
    public boolean write(ByteBuffer buffer) {
        int ret = encryptAndSend(buffer);
        if (ret > 0) {
            bytesWritten += ret;
            ++writeCount;
        }

        return ret > 0;
    }

    @Override
    public SelectableChannel getChannel() {
        return channel;
    }

}
