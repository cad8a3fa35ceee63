/*
 * Sends events to a bound client as Messages whose Bundle holds the event type and the data under
 * AbService's keys, filtered by the types given at construction.
 */
package com.melravel.gewa.abiliabox.eventbus;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.melravel.gewa.abiliabox.AbService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A client bound to AbService, reached through its Messenger. As an outgoing bus it sends the
 * client the events of the types it registered for. A client's own events reach the service
 * through the service's Messenger, so as an incoming bus it holds no listeners.
 */
public class ClientEventBus implements AbEventBus {

    private final Messenger mMessenger;
    private final List<EventType> mEventTypes;

    public ClientEventBus(Messenger messenger) {
        // With an empty list of types, postAbEvent sends nothing to this client.
        this(messenger, new ArrayList<>());
    }

    public ClientEventBus(Messenger messenger, List<EventType> eventTypes) {
        mMessenger = messenger;
        mEventTypes = eventTypes;
    }

    @Override
    public void register(EventListener listener, EventType... eventTypes) {
    }

    @Override
    public void unregister() {
    }

    @Override
    public void postAbEvent(EventType eventType) {
        postAbEvent(eventType, null);
    }

    @Override
    public void postAbEvent(EventType eventType, Serializable data) {
        if (!mEventTypes.contains(eventType)) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putSerializable(AbService.EVENT_TYPE, eventType);
        // data may be null, as postAbEvent without data passes it.
        bundle.putSerializable(AbService.DATA, data);
        final Message message = Message.obtain();
        message.setData(bundle);
        try {
            mMessenger.send(message);
        } catch (RemoteException e) {
            // A client that has gone away loses the event; this bus stays registered until
            // something unregisters it.
            Log.d("ClientEventBus", "Client is gone: " + e);
        }
    }

    /**
     * Equality by Messenger and types lets AbConnection's contains and remove find a bus made anew
     * for the same client; the same Messenger with other types counts as a different bus.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClientEventBus)) {
            return false;
        }
        final ClientEventBus that = (ClientEventBus) o;
        return mMessenger.equals(that.mMessenger) && mEventTypes.equals(that.mEventTypes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mMessenger, mEventTypes);
    }
}
