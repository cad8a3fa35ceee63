/*
 * Owns at most one SerialWorker at a time and routes events between it and the rest of the app.
 * Sends to the box arrive through onAbEvent, both from buses registered here and from the
 * process-wide bus. The worker's decoded packages come back over the process-wide bus and go out
 * to every registered outgoing bus, as do the status changes the worker makes through
 * setDeviceStatus. Each connect call first tears down the previous worker and its bus
 * registrations.
 */
package com.melravel.gewa.abiliabox;

import android.bluetooth.BluetoothAdapter;

import com.melravel.gewa.App;
import com.melravel.gewa.abiliabox.eventbus.BroadcastEventBus;
import com.melravel.gewa.abiliabox.eventbus.DeviceStatus;
import com.melravel.gewa.abiliabox.eventbus.EventType;
import com.melravel.gewa.abiliabox.eventbus.IncomingEventBus;
import com.melravel.gewa.abiliabox.eventbus.IrData;
import com.melravel.gewa.abiliabox.eventbus.OutgoingEventBus;
import com.melravel.gewa.abiliabox.util.AbUtil;
import com.melravel.gewa.abiliabox.zwave.ZwPackage;
import com.melravel.gewa.extensions.ContextKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's end of the box link. It opens a SerialWorker over USB or Bluetooth, sends the events
 * of the registered incoming buses (and of the process-wide bus) to the box, and posts status
 * changes and the box's events (as they reach the process-wide bus) to the registered outgoing buses.
 */
public class AbConnection implements IncomingEventBus.EventListener, DeviceStatusProvider {

    /**
     * The events that are sent on to the box.
     */
    private static final EventType[] BOX_EVENTS = { EventType.OutgoingZwavePackage, EventType.OutgoingIrData,
            EventType.OutgoingRecordIr, EventType.OutgoingGetRecordedIr };

    /**
     * The events from the box, which the SerialWorker posts on the process-wide bus.
     */
    private static final EventType[] FROM_BOX_EVENTS = { EventType.IncomingZwavePackage,
            EventType.IncomingRecordIrStatus, EventType.IncomingRecordedIr };

    /**
     * The status is stored here; this class only forwards to it and adds the broadcast.
     */
    private final DeviceStatusProvider mStatusProvider;
    private final List<IncomingEventBus> mIncomingEventBuses = new ArrayList<>();
    private final List<OutgoingEventBus> mOutgoingEventBuses = new ArrayList<>();
    /**
     * This connection's own instance of the process-wide bus, so its unregister drops only the
     * registrations this connection made.
     */
    private final BroadcastEventBus mBroadcastEventBus = new BroadcastEventBus();
    private SerialWorker mWorker;

    public AbConnection(DeviceStatusProvider statusProvider) {
        mStatusProvider = statusProvider;
    }

    /**
     * Connects to the box on the USB cable; a box that cannot be opened ends the attempt at once.
     */
    public void connectToDevice(SerialListener listener) {
        final UsbSerialWorker worker = new UsbSerialWorker(this, listener);
        startWorker(worker);
        // On failure, close (unlike cancel) sets the status to disconnected and calls
        // notifyOnCompleted, so the listener hears of the failed attempt.
        if (!worker.open(ContextKt.getUsbManager(App.getContext()))) {
            worker.close();
        }
    }

    /**
     * Starts connecting to the box over Bluetooth; false when that cannot even start.
     */
    public boolean connectToDevice(String macAddress, SerialListener listener) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A phone without Bluetooth, or a malformed address, returns before the current worker is
        // touched, so an existing link survives.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            return false;
        }
        final BluetoothSerialWorker worker = new BluetoothSerialWorker(this, listener, adapter.getRemoteDevice(macAddress));
        startWorker(worker);
        // Returns at once; connecting and reading happen on the worker's thread and reach the
        // listener later.
        worker.start();
        return true;
    }

    private void startWorker(SerialWorker worker) {
        // Without this, a second connect would leave the old link open and register this
        // connection twice, so every event would be sent twice.
        closeSocket();
        mWorker = worker;
        mBroadcastEventBus.register(this, BOX_EVENTS);
        mBroadcastEventBus.register(this::postToOutgoingEventBuses, FROM_BOX_EVENTS);
    }

    public boolean isConnected() {
        return mWorker != null && mWorker.isConnected();
    }

    public void closeSocket() {
        mBroadcastEventBus.unregister();
        if (mWorker != null) {
            // cancel rather than close, so a requested shutdown neither changes the status nor
            // calls the listener.
            mWorker.cancel();
            mWorker = null;
        }
    }

    public void registerIncomingEventBus(IncomingEventBus eventBus) {
        // The contains check stops a bus from registering this connection twice, which would
        // deliver each event twice.
        if (!mIncomingEventBuses.contains(eventBus)) {
            mIncomingEventBuses.add(eventBus);
            eventBus.register(this, BOX_EVENTS);
        }
    }

    public void unregisterIcomingEventBus(IncomingEventBus eventBus) {
        if (mIncomingEventBuses.remove(eventBus)) {
            eventBus.unregister();
        }
    }

    public void registerOutgoingEventBus(OutgoingEventBus eventBus) {
        if (!mOutgoingEventBuses.contains(eventBus)) {
            mOutgoingEventBuses.add(eventBus);
        }
    }

    public void unregisterOutgoingEventBus(OutgoingEventBus eventBus) {
        mOutgoingEventBuses.remove(eventBus);
    }

    /**
     * Sends an event to the box; events are dropped while the link is down.
     */
    @Override
    public void onAbEvent(EventType eventType, Serializable data) {
        // Checks that a worker exists and that its link is up, so mWorker is non-null in the
        // branches below.
        if (!isConnected()) {
            return;
        }
        if (eventType == EventType.OutgoingZwavePackage) {
            // Each send takes a fresh sequence number from the worker; Z-Wave and IR sends also
            // call KeepAliveRunnable.delayNextKeepAlive, but record requests do not.
            mWorker.sendPackage(AbUtil.convertZwPackageToAbPackage(mWorker.nextSequence(), (ZwPackage) data));
            KeepAliveRunnable.delayNextKeepAlive();
        } else if (eventType == EventType.OutgoingIrData) {
            mWorker.sendPackage(AbUtil.createSendIrPackage((IrData) data, mWorker.nextSequence()));
            KeepAliveRunnable.delayNextKeepAlive();
        } else if (eventType == EventType.OutgoingRecordIr) {
            mWorker.sendPackage(AbUtil.createRecordIrPackage(mWorker.nextSequence()));
        } else if (eventType == EventType.OutgoingGetRecordedIr) {
            mWorker.sendPackage(AbUtil.createGetRecordedIrPackage(mWorker.nextSequence()));
        }
    }

    @Override
    public DeviceStatus getDeviceStatus() {
        return mStatusProvider.getDeviceStatus();
    }

    @Override
    public void setDeviceStatus(DeviceStatus status) {
        mStatusProvider.setDeviceStatus(status);
        // Worker status changes reach clients this way, because each worker is built with this
        // object as its status provider.
        postToOutgoingEventBuses(EventType.StatusUpdate, status);
    }

    private void postToOutgoingEventBuses(EventType eventType, Serializable data) {
        // Iterates over a copy, so a bus can be added or removed during delivery without a
        // ConcurrentModificationException.
        for (OutgoingEventBus eventBus : new ArrayList<>(mOutgoingEventBuses)) {
            eventBus.postAbEvent(eventType, data);
        }
    }
}
