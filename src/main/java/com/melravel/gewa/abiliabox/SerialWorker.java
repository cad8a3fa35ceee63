/*
 * Base of the USB and Bluetooth links: subclasses only open, write to and close the transport, and
 * call onLinkOpened, onBytesReceived and onLinkFailed. Bytes are parsed into packages on the
 * reading thread, and each package is then handled on the main thread. There, version and battery
 * answers update the device status, and other answers are posted on the process-wide bus for
 * AbConnection to pass on. close and cancel both mark the worker closed for good; after that,
 * sends are dropped and queued tasks do nothing.
 */
package com.melravel.gewa.abiliabox;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melravel.gewa.abiliabox.eventbus.BroadcastEventBus;
import com.melravel.gewa.abiliabox.eventbus.DeviceStatus;
import com.melravel.gewa.abiliabox.eventbus.EventType;
import com.melravel.gewa.abiliabox.util.AbUtil;
import com.melravel.gewa.abiliabox.zwave.ZwPackage;
import com.melravel.gewa.abiliabox.zwave.ZwPackageBuilder;

import java.io.IOException;
import java.util.Arrays;

/**
 * Speaks the box protocol over one serial link (USB or Bluetooth): frames outgoing packages,
 * reads incoming ones, runs the version handshake and keep-alive, and turns the box's answers into
 * the device status. Callbacks and status changes happen on the main thread.
 */
public abstract class SerialWorker {

    private static final String TAG = "SerialWorker";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AbPackageReader mReader = new AbPackageReader();
    /**
     * A separate instance of the process-wide bus; events posted here reach listeners registered
     * through any instance, including AbConnection's.
     */
    private final BroadcastEventBus mBus = new BroadcastEventBus();
    private final DeviceStatusProvider mStatusProvider;
    private final SerialListener mListener;
    private final boolean mUsb;
    /**
     * A byte, so numbering wraps after 256 packages, from -1 (shown as 255) back to 0.
     */
    private byte mSequence;
    private volatile boolean mClosed;

    SerialWorker(DeviceStatusProvider statusProvider, SerialListener listener, boolean usb) {
        mStatusProvider = statusProvider;
        mListener = listener;
        mUsb = usb;
    }

    /**
     * Writes a framed package to the link.
     */
    protected abstract void write(byte[] frame) throws IOException;

    protected abstract void closeLink();

    /**
     * The state of the link itself; the device status says whether the box has answered.
     */
    public abstract boolean isConnected();

    public DeviceStatus getDeviceStatus() {
        return mStatusProvider.getDeviceStatus();
    }

    public void sendRequestVersionPackage() {
        sendPackage(AbUtil.createRequestVersionPackage(nextSequence()));
    }

    public void sendRequestBatteryPackage() {
        sendPackage(AbUtil.createBatteryRequestPackage(nextSequence()));
    }

    public void sendPingPackage() {
        sendPackage(AbUtil.createPingPackage(nextSequence()));
    }

    public void sendRequestHeadsetStatusPackage() {
        sendPackage(AbUtil.createSendHeadsetConnectionRequest(nextSequence()));
    }

    byte nextSequence() {
        // Returns the current value and then advances it, so the first package goes out as 0.
        return mSequence++;
    }

    void sendPackage(AbPackage abPackage) {
        if (mClosed) {
            return;
        }
        Log.d(TAG, "send: " + abPackage);
        try {
            write(abPackage.toFrame());
        } catch (IOException e) {
            Log.d(TAG, "Write failed: " + e);
            // A failed write ends the whole link through close, so the status turns disconnected
            // and the listener is told.
            close();
        }
    }

    /**
     * Ends the link because it failed: the status turns disconnected and the listener is told.
     */
    public void close() {
        // Only the first call does anything, so when both a failed write and a failed read end the
        // link, the listener is told once.
        if (mClosed) {
            return;
        }
        mClosed = true;
        closeLink();
        mStatusProvider.setDeviceStatus(DeviceStatus.createDisconnected());
        mListener.notifyOnCompleted();
    }

    /**
     * Ends the link on request, telling no one.
     */
    void cancel() {
        // Leaves the status as it is; AbConnection uses this when it replaces or closes the link.
        mClosed = true;
        closeLink();
    }

    boolean isClosed() {
        return mClosed;
    }

    /**
     * Called by the link, on any thread, once it is open.
     */
    protected void onLinkOpened() {
        mHandler.post(() -> {
            // The link may have been cancelled between opening and this posted task; if so, the
            // listener is not told it connected.
            if (!mClosed) {
                mListener.notifyOnConnected();
                RequestVersionRunnable.init(this);
            }
        });
    }

    /**
     * Called by the link, on any thread, when it could not open or broke off.
     */
    protected void onLinkFailed() {
        mHandler.post(this::close);
    }

    /**
     * Called by the link's reading thread with the bytes it received.
     */
    protected void onBytesReceived(byte[] bytes, int count) {
        for (int i = 0; i < count; i++) {
            // Checked after every byte, so each package completed inside one read is handed on,
            // not only the last one.
            mReader.readByte(bytes[i]);
            if (mReader.hasPackage()) {
                final AbPackage abPackage = mReader.getPackage();
                mHandler.post(() -> handlePackage(abPackage));
            }
        }
    }

    private void handlePackage(AbPackage abPackage) {
        if (mClosed) {
            return;
        }
        Log.d(TAG, "received: " + abPackage);
        final byte[] data = abPackage.getData();
        // The length checks guard the array reads; a shorter answer falls through and is ignored.
        if (abPackage.getCommand() == AbUtil.HDLC_COMMAND_ID_SOFTWARE_VERSION && data.length >= 3) {
            // Example: data {2, 1, 7} gives version 2.1.7; the battery level already known is
            // carried over, since createConnected starts with none.
            final DeviceStatus status = DeviceStatus.createConnected(mUsb, data[0] & 0xFF, data[1] & 0xFF, data[2] & 0xFF);
            mStatusProvider.setDeviceStatus(status.withBattery(getDeviceStatus().getBattery()));
        } else if (abPackage.getCommand() == AbUtil.HDLC_COMMAND_ID_BATTERY_STATUS && data.length >= 1) {
            // & 0xFF reads the byte unsigned, so 0xC8 gives 200, not -56.
            mStatusProvider.setDeviceStatus(getDeviceStatus().withBattery(data[0] & 0xFF));
        } else if (abPackage.getCommand() == AbUtil.HDLC_COMMAND_ID_RECORD_IR && data.length >= 1) {
            // How a recording goes: HDLC_RECORD_IR_PRESS, _RELEASE, then _SUCCESS or _FAIL.
            mBus.postAbEvent(EventType.IncomingRecordIrStatus, data[0]);
        } else if (abPackage.getCommand() == AbUtil.HDLC_COMMAND_ID_GET_CODE && abPackage.getType() == AbUtil.HDLC_PACKAGE_TYPE_RES) {
            // Only responses become a recorded code, sent as a hex string so it can travel as
            // Serializable.
            mBus.postAbEvent(EventType.IncomingRecordedIr, AbUtil.byteArrayToHexString(data));
        } else if (abPackage.getCommand() == AbUtil.HDLC_COMMAND_ID_ZWAVE_MESSAGE && data.length >= 2) {
            // The box sends the frame without start, length and checksum (as convertZwPackageToAbPackage).
            final byte[] frame = ZwPackage.frame(data[0], data[1], Arrays.copyOfRange(data, 2, data.length));
            // At least two bytes are needed for the two leading values; the rest, which may be
            // empty, is the payload.
            mBus.postAbEvent(EventType.IncomingZwavePackage, new ZwPackageBuilder(frame).build());
        }
    }
}
