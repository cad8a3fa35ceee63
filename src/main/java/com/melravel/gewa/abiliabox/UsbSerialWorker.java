/*
 * Opens the attached box on the calling thread and receives its bytes through the serial library's
 * read callback; unlike the Bluetooth link, it has no thread of its own.
 */
package com.melravel.gewa.abiliabox;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;
import com.melravel.gewa.abiliabox.usb.UsbManagerKt;

/**
 * The box link over the USB cable, as a serial port.
 */
class UsbSerialWorker extends SerialWorker implements UsbSerialInterface.UsbReadCallback {

    private static final int BAUD_RATE = 115200;

    private UsbSerialDevice mSerial;

    UsbSerialWorker(DeviceStatusProvider statusProvider, SerialListener listener) {
        super(statusProvider, listener, true);
    }

    /**
     * Opens the attached box; false when there is none or it cannot be opened.
     */
    boolean open(UsbManager manager) {
        final UsbDevice device = UsbManagerKt.getMultibox(manager);
        // openDevice returns null when the device cannot be opened, which is handled the same as
        // no box at all.
        final UsbDeviceConnection connection = device == null ? null : manager.openDevice(device);
        if (connection == null) {
            return false;
        }
        mSerial = UsbSerialDevice.createUsbSerialDevice(device, connection);
        if (mSerial == null || !mSerial.open()) {
            // The opened connection is released when the serial port cannot be set up on it.
            connection.close();
            mSerial = null;
            return false;
        }
        mSerial.setBaudRate(BAUD_RATE);
        mSerial.setDataBits(UsbSerialInterface.DATA_BITS_8);
        mSerial.setParity(UsbSerialInterface.PARITY_NONE);
        mSerial.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);
        mSerial.setStopBits(UsbSerialInterface.STOP_BITS_1);
        mSerial.read(this);
        // Reached only once the port is configured and reading, so nothing is sent before the link
        // can answer.
        onLinkOpened();
        return true;
    }

    @Override
    public void onReceivedData(byte[] bytes) {
        onBytesReceived(bytes, bytes.length);
    }

    @Override
    protected void write(byte[] frame) {
        // Write errors are not reported here, so a USB link never closes through the catch in
        // sendPackage.
        mSerial.write(frame);
    }

    @Override
    protected void closeLink() {
        if (mSerial != null) {
            mSerial.close();
        }
    }

    @Override
    public boolean isConnected() {
        // Says nothing about the cable: the link counts as up from a successful open until close
        // or cancel.
        return !isClosed() && mSerial != null;
    }
}
