package io.agora.capture.video.camera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.agora.capture.framework.modules.consumers.IVideoConsumer;

/**
 * Stand-in for the Agora capture framework's module (io.agora.capture, not served by any registry): keeps which
 * consumers are connected to which channel, telling each consumer when it is connected or disconnected.
 */
public final class VideoModule {
    private static final VideoModule INSTANCE = new VideoModule();

    private final Map<Integer, List<IVideoConsumer>> consumers = new HashMap<>();

    private VideoModule() {
    }

    public static VideoModule instance() {
        return INSTANCE;
    }

    /** Connects the consumer to the channel; type says what the consumer draws on (unused here). */
    public synchronized void connectConsumer(IVideoConsumer consumer, int channelId, int type) {
        List<IVideoConsumer> list = consumers.computeIfAbsent(channelId, k -> new ArrayList<>());
        if (!list.contains(consumer)) {
            list.add(consumer);
            consumer.connectChannel(channelId);
        }
    }

    public synchronized void disconnectConsumer(IVideoConsumer consumer, int channelId) {
        List<IVideoConsumer> list = consumers.get(channelId);
        if (list != null && list.remove(consumer)) {
            consumer.disconnectChannel(channelId);
        }
    }
}
