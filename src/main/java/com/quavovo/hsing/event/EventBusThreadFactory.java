/*
 * Names every thread it creates EventBus, so the bus thread appears under that name in
 * DispatchLoop's interrupt log message.
 */
package com.quavovo.hsing.event;

import java.util.concurrent.ThreadFactory;

class EventBusThreadFactory implements ThreadFactory {
    final EventBus owner;

    EventBusThreadFactory(EventBus owner) {
        super();
        this.owner = owner;
    }

    @Override  // java.util.concurrent.ThreadFactory
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "EventBus");
    }
}
