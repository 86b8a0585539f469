/*
 * One shared dispatcher keeps a copy-on-write listener list. Dispatch iterates a snapshot, so a
 * listener added or removed during a callback takes effect from the next message.
 */
package com.cyvofen.framework.push.router;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each message a push channel received to every registered listener, with the channel's tag.
 */
public class PushDispatcher {

    private static final PushDispatcher instance = new PushDispatcher();

    private final List<PushListener> listeners = new CopyOnWriteArrayList<>();

    public static PushDispatcher getInstance() {
        return instance;
    }

    public void dispatch(String message, String from) {
        for (PushListener listener : listeners) {
            listener.onMessage(message, from);
        }
    }

    public void addListener(PushListener pushListener) {
        // Registering the same listener (by equals) a second time is ignored, so each listener
        // gets each message once.
        if (!listeners.contains(pushListener)) {
            listeners.add(pushListener);
        }
    }

    public void removeListener(PushListener pushListener) {
        listeners.remove(pushListener);
    }

    public void clearListeners() {
        listeners.clear();
    }
}
