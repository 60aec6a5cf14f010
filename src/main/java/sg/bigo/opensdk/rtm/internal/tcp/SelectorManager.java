package sg.bigo.opensdk.rtm.internal.tcp;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.utils.Log;

/**
 * One selector thread for all connections: a registered connection is told when its channel
 * connects, is readable or is writable. Registrations are applied on the selector thread.
 */
public final class SelectorManager implements Runnable {
    private static final String TAG = "tobsdk-net-selector";
    private static SelectorManager instance;

    private final Selector selector;
    private final List<Object[]> pending = new ArrayList<>();

    private SelectorManager() throws IOException {
        selector = Selector.open();
        Thread thread = new Thread(this, "tobsdk-net-selector");
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized SelectorManager getInstance() {
        if (instance == null) {
            try {
                instance = new SelectorManager();
            } catch (IOException e) {
                throw new IllegalStateException("no selector", e);
            }
        }
        return instance;
    }

    public void register(Connection connection, int ops) {
        synchronized (pending) {
            pending.add(new Object[]{connection, ops});
        }
        selector.wakeup();
    }

    public void unregister(SocketChannel channel) {
        synchronized (pending) {
            pending.add(new Object[]{channel, -1});
        }
        selector.wakeup();
    }

    private void applyPending() {
        synchronized (pending) {
            for (Object[] p : pending) {
                int ops = (Integer) p[1];
                try {
                    if (ops < 0) {
                        SelectableChannel channel = (SelectableChannel) p[0];
                        SelectionKey key = channel.keyFor(selector);
                        if (key != null) {
                            key.cancel();
                        }
                        channel.close();
                    } else {
                        Connection c = (Connection) p[0];
                        SelectableChannel channel = c.getChannel();
                        if (channel != null && channel.isOpen()) {
                            channel.register(selector, ops, c);
                        }
                    }
                } catch (ClosedChannelException e) {
                    Log.w(TAG, "register on closed channel");
                } catch (IOException e) {
                    Log.w(TAG, "close failed", e);
                }
            }
            pending.clear();
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                selector.select(1000);
                applyPending();
                for (SelectionKey key : selector.selectedKeys()) {
                    Connection c = (Connection) key.attachment();
                    if (!key.isValid() || c == null) {
                        continue;
                    }
                    if (key.isConnectable()) {
                        if (c.onConnected() && key.isValid()) {
                            key.interestOps(SelectionKey.OP_READ);
                        }
                    } else {
                        if (key.isReadable()) {
                            c.onRead();
                        }
                        if (key.isValid() && key.isWritable()) {
                            key.interestOps(SelectionKey.OP_READ);
                            c.onWrite();
                        }
                    }
                }
                selector.selectedKeys().clear();
            } catch (Exception e) {
                Log.e(TAG, "selector loop", e);
            }
        }
    }
}
