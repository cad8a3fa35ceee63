/*
 * Opens an RFCOMM socket to one device on a background thread, reports the open link to
 * SerialWorker, then passes every read to onBytesReceived until the stream ends or fails. Writing
 * and closing come from other threads, so the socket and output stream are volatile and are read
 * once into locals.
 */
package com.melravel.gewa.abiliabox;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The box link over a Bluetooth serial port (RFCOMM). It connects and reads on a thread of its
 * own.
 */
class BluetoothSerialWorker extends SerialWorker {

    private static final UUID SERIAL_PORT_PROFILE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice mDevice;
    private volatile BluetoothSocket mSocket;
    private volatile OutputStream mOutputStream;

    BluetoothSerialWorker(DeviceStatusProvider statusProvider, SerialListener listener, BluetoothDevice device) {
        super(statusProvider, listener, false);
        mDevice = device;
    }

    void start() {
        new Thread(this::connectAndRead, "BluetoothSerialWorker").start();
    }

    private void connectAndRead() {
        try {
            mSocket = mDevice.createRfcommSocketToServiceRecord(SERIAL_PORT_PROFILE);
            mSocket.connect();
            mOutputStream = mSocket.getOutputStream();
            onLinkOpened();
            final InputStream inputStream = mSocket.getInputStream();
            final byte[] buffer = new byte[256];
            int count;
            // read returns -1 at end of stream and throws once the socket is closed; either ends
            // the loop. The buffer can be reused because onBytesReceived handles the bytes before
            // it returns.
            while ((count = inputStream.read(buffer)) > 0) {
                onBytesReceived(buffer, count);
            }
        } catch (IOException | SecurityException e) {
            Log.d("BluetoothSerialWorker", "Link ended: " + e);
        }
        // A link ended by cancel or close is already marked closed and is not reported again; any
        // other ending goes to close on the main thread.
        if (!isClosed()) {
            onLinkFailed();
        }
    }

    @Override
    protected void write(byte[] frame) throws IOException {
        final OutputStream outputStream = mOutputStream;
        if (outputStream == null) {
            // A write before the connection is up becomes an IOException, and sendPackage answers
            // that by closing the link.
            throw new IOException("Not connected");
        }
        outputStream.write(frame);
        outputStream.flush();
    }

    @Override
    protected void closeLink() {
        final BluetoothSocket socket = mSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.d("BluetoothSerialWorker", "Close failed: " + e);
            }
        }
    }

    @Override
    public boolean isConnected() {
        final BluetoothSocket socket = mSocket;
        return !isClosed() && socket != null && socket.isConnected();
    }
}
