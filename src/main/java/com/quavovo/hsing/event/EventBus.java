/*
 * Delivers BusEvent objects to registered Subscriber callbacks on the main thread through one
 * shared static instance. Building a BusEvent records the subscriptions that match its code. post
 * puts that record on a blocking queue. A single background thread, started by startDispatcher,
 * takes each post and sends a DeliverRunnable for every still-active subscription to a main-looper
 * Handler, which calls bindFooter. Subscriptions are held strongly in the subscriptions queue and
 * weakly by events, so unsubscribing both deactivates and releases them. Posts wait in the queue
 * until startDispatcher has run.
 */
package com.quavovo.hsing.event;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.KRoomFragment;
import com.quavovo.hsing.views.AppToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventBus {
    public interface Subscriber {
        void bindFooter(BusEvent event);
    }

    /**
     * A mutable result carrier identified by code. Its recipients are fixed when it is
     * constructed, so a subscription added later reaches it only through subscribeWithList.
     */
    public static class BusEvent {
        public final int code;
        /**
         * Weak references to the Subscriptions whose types contained code when the event was
         * built; never null once the constructor has run.
         */
        private ArrayList<WeakReference<Subscription>> subscribers;
        public boolean netInvalid;
        public boolean parseFailed;
        public Object payload;
        public int resultCode;
        public Object extraA;
        public Object extraB;
        public Object extraC;
        public Object extraD;
        public Object extraE;
        public boolean showDialog;
        public boolean showToast;

        public String errorMessage;

        public int kind;

        /** Whether the event answers a request of the receiver (a follow made from the room). */
        public boolean request;

        /** Fields of the clan events (ClanPageFragment, ClanRankFragment). */
        public boolean success;
        public Object data;
        public Object extra;
        public Object arg1;
        public Object arg2;

        /** The room info an admin or VIP change concerns. */
        public Object extraObject;

        /** A support-gift request: the singer, the gift key, count and value. */
        public Object user;
        public Object key;
        public Object count;
        public Object value;

        public BusEvent(int code) {
            super();
            this.code = code;
            // Goes through getDefault, so constructing any event creates the bus if needed. A
            // subscription made after this line but before post is not added.
            EventBus.getDefault().collectSubscribers(this);
        }

        /**
         * Shows at most one toast and returns true exactly when it showed one. It checks in a
         * fixed order: parse failure, then network failure, then resultCode. The codes 0, 20000,
         * 30000 and 30001 pass. Any other code shows errorMessage, or the deal_error text when
         * errorMessage is null or empty. For example, parseFailed and netInvalid both true shows
         * only the parse error.
         */
        public boolean showErrorIfAny() {
            if(parseFailed) {
                AppToast.showTextRes(HSingApplication.getContext(), R.string.parse_error);
                return true;
            }

            if(netInvalid) {
                AppToast.showTextRes(HSingApplication.getContext(), R.string.net_is_invalid_tip);
                return true;
            }

            if(resultCode != 0 && resultCode != 20000 && resultCode != 30001 && resultCode != 30000) {
                if(!TextUtils.isEmpty(errorMessage)) {
                    AppToast.showText(HSingApplication.getContext(), errorMessage);
                } else {
                    AppToast.showTextRes(HSingApplication.getContext(), R.string.deal_error);
                }

                return true;
            }

            return false;
        }
    }

    /**
     * Delivers one event to one subscriber on the main thread. It skips delivery if the
     * subscription was deactivated after queuing or the screen is finishing.
     */
    private static class DeliverRunnable implements Runnable {
        private BusEvent event;
        Subscriber subscriber;
        Subscription subscription;

        DeliverRunnable(Subscriber subscriber, BusEvent event) {
            super();
            this.subscriber = subscriber;
            this.event = event;
        }

        @Override
        public void run() {
            // active is read again here on the main thread, so an unsubscribe made between queuing
            // and running still stops delivery.
            if(this.subscriber == null || (this.subscription != null && !this.subscription.active)) {
                return;
            }

            if(this.subscriber instanceof Activity && ((Activity)this.subscriber).isFinishing()) {
                return;
            }

            // A Fragment is skipped when it is detached or its activity is null or finishing.
            // KRoomFragment is exempt and receives the event in any of those states.
            if(this.subscriber instanceof Fragment && !(this.subscriber instanceof KRoomFragment) && (((Fragment)this.subscriber).getActivity() == null || ((Fragment)this.subscriber).getActivity().isFinishing() || ((Fragment)this.subscriber).isDetached())) {
                return;
            }

            this.subscriber.bindFooter(this.event);
            // Clearing the subscriber makes a second run of the same runnable return at the first
            // check.
            this.subscriber = null;
        }
    }

    /**
     * eventTypes is a set, so duplicate codes collapse. Empty varargs give an empty set that
     * matches nothing, and a null array leaves eventTypes null, which collectSubscribers and
     * subscribeWithList also treat as no match.
     */
    private static class Subscription {
        boolean active;
        HashSet<Integer> eventTypes;
        Subscriber subscriber;

        public Subscription(Subscriber subscriber, boolean active, int... eventTypes) {
            super();
            this.subscriber = subscriber;
            this.active = active;
            if(eventTypes != null) {
                this.eventTypes = new HashSet();
                int i;
                for(i = 0; i < eventTypes.length; ++i) {
                    this.eventTypes.add(eventTypes[i]);
                }
            }
        }
    }

    private static class PendingPost {
        BusEvent event;
        ArrayList<WeakReference<Subscription>> subscribers;

        private PendingPost() {
            super();
        }
    }

    /**
     * Runs on the bus thread until interrupted. take blocks while the queue is empty, so an idle
     * loop just waits.
     */
    class DispatchLoop implements Runnable {
        @Override
        public void run() {
            try {
                do {
                    PendingPost eventHolder = EventBus.this.pendingPosts.take();
                    for(WeakReference<Subscription> sub: eventHolder.subscribers){
                        Subscription subscription = sub.get();
                        if(subscription != null && subscription.active == true){
                            DeliverRunnable deliver = new DeliverRunnable(subscription.subscriber, eventHolder.event);
                            deliver.subscription = subscription;
                            // Each subscriber gets its own runnable, so each bindFooter call runs
                            // as a separate main-thread message.
                            EventBus.this.mainHandler.post(deliver);
                        }
                    }
                } while(true);
            }
            catch(InterruptedException e) {
                Log.w("EventDispatcher", Thread.currentThread().getName() + " was interruppted", e);
            }
            finally{
                // Resetting the flag lets startDispatcher launch a new loop after an interrupt
                // ends this one.
                EventBus.this.dispatching = false;
            }
        }
    }

    private static volatile EventBus instance;
    /**
     * Prevents a second DispatchLoop from starting; it is set in startDispatcher and cleared when
     * the loop exits.
     */
    private volatile boolean dispatching;
    private final ExecutorService executor;
    private final LinkedBlockingQueue<PendingPost> pendingPosts;
    private final ConcurrentLinkedQueue<Subscription> subscriptions;
    private final Handler mainHandler;

    protected EventBus() {
        super();
        this.dispatching = false;
        // One thread, an unbounded work queue, and threads from EventBusThreadFactory; the single
        // DispatchLoop occupies that thread for as long as it runs.
        this.executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new EventBusThreadFactory(this));
        this.subscriptions = new ConcurrentLinkedQueue();
        this.pendingPosts = new LinkedBlockingQueue();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    private void enqueue(BusEvent event) {
        PendingPost post = new PendingPost();
        post.event = event;
        post.subscribers = event.subscribers;
        // An event that no subscription matched is dropped here instead of being queued.
        if(post.subscribers != null && post.subscribers.size() > 0) {
            try {
                // The queue is unbounded, so put does not wait for space.
                this.pendingPosts.put(post);
            }
            catch(InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Being synchronized around the flag check keeps two concurrent callers from both submitting a
     * loop.
     */
    public synchronized void startDispatcher() {
        if(!this.dispatching) {
            this.dispatching = true;
            this.executor.execute(new DispatchLoop());
        }
    }

    public static EventBus getDefault() {
        // Double-checked locking; instance is volatile so other threads see a fully built bus.
        if(EventBus.instance == null) {
            synchronized(EventBus.class) {
                if(EventBus.instance == null) {
                    EventBus.instance = new EventBus();
                }
            }
        }

        return EventBus.instance;
    }

    public static EventBus getInstance() {
        return getDefault();
    }

    private void collectSubscribers(BusEvent event) {
        event.subscribers = new ArrayList();
        for(Subscription subscription: this.subscriptions) {
            if(subscription.eventTypes != null && subscription.eventTypes.contains(event.code)) {
                event.subscribers.add(new WeakReference(subscription));
            }
        }
    }

    /**
     * Registers like subscribe, and also appends the new subscription to already-built events in
     * events whose code it matches, so they reach it when posted. For example, subscribing for
     * code 7 adds one more weak reference to an earlier event of code 7. Null entries are skipped,
     * but events itself must not be null.
     */
    public void subscribeWithList(Subscriber subscriber, ArrayList<BusEvent> events, int... eventTypes) {
        Subscription subscription = new Subscription(subscriber, true, eventTypes);
        this.subscriptions.add(subscription);

        for(BusEvent event: events){
            if(event != null){
                if(subscription.eventTypes != null && subscription.eventTypes.contains(event.code)){
                    event.subscribers.add(new WeakReference(subscription));
                }
            }
        }
    }

    public void subscribe(Subscriber subscriber, int... eventTypes) {
        Subscription subscription = new Subscription(subscriber, true, eventTypes);
        this.subscriptions.add(subscription);
    }

    public void register(Subscriber subscriber, int... eventTypes) {
        subscribe(subscriber, eventTypes);
    }

    public void unregister(Subscriber subscriber) {
        unsubscribe(subscriber);
    }

    /**
     * Deactivates and removes only the first subscription found for this subscriber, compared by
     * identity. Setting active false first stops deliveries that are already queued or posted to
     * the main thread.
     */
    public void unsubscribe(Subscriber subscriber) {
        ConcurrentLinkedQueue<Subscription> queue = this.subscriptions;
        for (Subscription subscription : queue) {
            if (subscription.subscriber == subscriber) {
                subscription.active = false;
                this.subscriptions.remove(subscription);
                break;
            }
        }
    }

    /**
     * Example: after subscribe(s, 5, 7), new BusEvent(7) holds one reference to s's subscription.
     * post queues it, the loop posts a DeliverRunnable, and s.bindFooter runs on the main thread.
     */
    public void post(BusEvent event) {
        this.enqueue(event);
    }
}
