/*
 * The posting side of the box's event bus, which takes an event type alone or with serializable
 * data attached.
 */
package com.melravel.gewa.abiliabox.eventbus;

import java.io.Serializable;

/**
 * A bus that events are posted to.
 */
public interface OutgoingEventBus {

    void postAbEvent(EventType eventType);

    void postAbEvent(EventType eventType, Serializable data);
}
