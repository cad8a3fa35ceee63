package com.melravel.gewa.abiliabox.eventbus;

/**
 * A bus that both delivers and takes events.
 */
public interface AbEventBus extends IncomingEventBus, OutgoingEventBus {
}
