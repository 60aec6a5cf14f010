package com.quavovo.hsing.task;

import com.quavovo.hsing.background.RecommendLoader;

/**
 * One recommendation request of the home page: its type is the bus code the result comes back
 * with (512 modules from the network, 513 from the cache, see RecommendLoader).
 */
public class RequestTask {
    private final int type;

    public RequestTask(int type) {
        this.type = type;
    }

    public void start() {
        new RecommendLoader(type).load();
    }
}
