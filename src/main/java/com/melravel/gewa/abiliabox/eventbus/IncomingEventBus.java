/*
 * Listeners register for chosen event types; unregister takes no listener and acts on the bus as a
 * whole.
 */
package com.melravel.gewa.abiliabox.eventbus;

import java.io.Serializable;

/**
 * A bus that a listener receives events from.
 */
public interface IncomingEventBus {

    void register(EventListener listener, EventType... eventTypes);

    void unregister();

    interface EventListener {
        void onAbEvent(EventType eventType, Serializable data);
    }
}
