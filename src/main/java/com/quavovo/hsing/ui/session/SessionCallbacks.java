/*
 * Holds static no-op handlers, one per SessionPresenterCallback event. Each takes the callback and
 * the event's data and does nothing with them, so an implementation can route an event here and
 * leave it without effect. The private constructor keeps the class from being instantiated.
 */
package com.quavovo.hsing.ui.session;

import com.quavovo.hsing.model.MessageItem;
import com.quavovo.hsing.model.SessionItem;

import java.util.ArrayList;

/**
 * The default reactions of a SessionListManager.SessionPresenterCallback, for a listener that
 * hands an event on without reacting to it itself: none of these events needs anything from it.
 */
public final class SessionCallbacks {

    private SessionCallbacks() {
    }

    public static void onAttached(SessionListManager.SessionPresenterCallback callback) {
    }

    public static void onMessageAdded(SessionListManager.SessionPresenterCallback callback, MessageItem message) {
    }

    public static void onMessageFailed(SessionListManager.SessionPresenterCallback callback, MessageItem message) {
    }

    public static void onMessageRemoved(SessionListManager.SessionPresenterCallback callback, MessageItem message) {
    }

    public static void onMessageSent(SessionListManager.SessionPresenterCallback callback, MessageItem message) {
    }

    public static void onMessageUpdated(SessionListManager.SessionPresenterCallback callback, MessageItem message) {
    }

    /**
     * Receives the cleared messages as a list, and reads nothing from it.
     */
    public static void onMessagesCleared(SessionListManager.SessionPresenterCallback callback, ArrayList<MessageItem> messages) {
    }

    public static void onMessagesFailed(SessionListManager.SessionPresenterCallback callback, ArrayList<MessageItem> messages) {
    }

    /**
     * Unlike its neighbours, this one carries SessionItems rather than MessageItems.
     */
    public static void onMessagesSent(SessionListManager.SessionPresenterCallback callback, ArrayList<SessionItem> sessions) {
    }

    public static void onMessagesUpdated(SessionListManager.SessionPresenterCallback callback, ArrayList<MessageItem> messages) {
    }

    public static void onSessionAdded(SessionListManager.SessionPresenterCallback callback, SessionItem session) {
    }

    public static void onSessionRemoved(SessionListManager.SessionPresenterCallback callback, SessionItem session) {
    }

    /**
     * Takes a list of MessageItems, as onSessionsRefreshed below does.
     */
    public static void onSessionsAdded(SessionListManager.SessionPresenterCallback callback, ArrayList<MessageItem> messages) {
    }

    public static void onSessionsRefreshed(SessionListManager.SessionPresenterCallback callback, ArrayList<MessageItem> messages) {
    }
}
