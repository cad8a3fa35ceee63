/*
 * Keeps all registrations in one static list guarded by its own lock, and delivers every post
 * later on the main looper, so listeners run one at a time even when the post comes from a link
 * thread.
 */
package com.melravel.gewa.abiliabox.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The process-wide bus: an event posted on any instance reaches the listeners registered on every
 * instance, on the main thread. unregister removes the registrations made through this instance.
 */
public class BroadcastEventBus implements AbEventBus {

    private static final List<Registration> sRegistrations = new ArrayList<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    @Override
    public void register(EventListener listener, EventType... eventTypes) {
        synchronized (sRegistrations) {
            // Each call adds a new entry, so registering the same listener twice delivers each
            // event twice.
            sRegistrations.add(new Registration(this, listener, Arrays.asList(eventTypes)));
        }
    }

    @Override
    public void unregister() {
        synchronized (sRegistrations) {
            // Matches by bus identity, so entries made through other instances stay, even for the
            // same listener objects.
            sRegistrations.removeIf(registration -> registration.mBus == this);
        }
    }

    @Override
    public void postAbEvent(EventType eventType) {
        postAbEvent(eventType, null);
    }

    @Override
    public void postAbEvent(EventType eventType, Serializable data) {
        sHandler.post(() -> {
            final List<Registration> registrations;
            synchronized (sRegistrations) {
                // Delivers over a snapshot, so listeners can register or unregister while being
                // called without breaking the loop.
                registrations = new ArrayList<>(sRegistrations);
            }
            for (Registration registration : registrations) {
                // A listener removed by an earlier one in this round gets nothing.
                if (registration.mEventTypes.contains(eventType) && isRegistered(registration)) {
                    registration.mListener.onAbEvent(eventType, data);
                }
            }
        });
    }

    /**
     * Registration has no equals of its own, so this finds that exact entry rather than an equal
     * one.
     */
    private static boolean isRegistered(Registration registration) {
        synchronized (sRegistrations) {
            return sRegistrations.contains(registration);
        }
    }

    private static class Registration {
        final BroadcastEventBus mBus;
        final EventListener mListener;
        final List<EventType> mEventTypes;

        Registration(BroadcastEventBus bus, EventListener listener, List<EventType> eventTypes) {
            mBus = bus;
            mListener = listener;
            mEventTypes = eventTypes;
        }
    }
}
