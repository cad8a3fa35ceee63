// Stand-in for felhr's usbserial library, which no registry here provides: a small replacement
// written from what the app calls, not the real library.
package com.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A USB serial port driven as a plain CDC-ACM device: the first interface with a bulk IN and a bulk
 * OUT endpoint carries the data, the line settings go out as SET_LINE_CODING. Writes are sent by
 * one long-lived writing thread (in order); reads are delivered to the callback from one reading
 * thread. Flow control is accepted and ignored (CDC line coding has no field for it).
 */
public class UsbSerialDevice implements UsbSerialInterface {
    private static final int TIMEOUT_MS = 1000;
    private static final int SET_LINE_CODING_TYPE = 0x21;
    private static final int SET_LINE_CODING = 0x20;
    private static final byte[] STOP_WRITING = new byte[0];

    private final UsbDeviceConnection connection;
    private final UsbInterface usbInterface;
    private final UsbEndpoint inEndpoint;
    private final UsbEndpoint outEndpoint;
    private final BlockingQueue<byte[]> writes = new LinkedBlockingQueue<>();

    private int baudRate = 9600;
    private int dataBits = DATA_BITS_8;
    private int parity = PARITY_NONE;
    private int stopBits = STOP_BITS_1;
    private volatile boolean opened;
    private volatile boolean closed;
    private Thread readThread;
    private Thread writeThread;

    protected UsbSerialDevice(UsbDeviceConnection connection, UsbInterface usbInterface,
            UsbEndpoint inEndpoint, UsbEndpoint outEndpoint) {
        this.connection = connection;
        this.usbInterface = usbInterface;
        this.inEndpoint = inEndpoint;
        this.outEndpoint = outEndpoint;
    }

    /** A port on the device's first interface with bulk IN and OUT endpoints, or null if none. */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        if (device == null || connection == null) {
            return null;
        }
        // In this stub every device with a bulk IN and OUT pair on one interface gets the same
        // CDC-ACM handling, whereas the real library picks a chip-specific driver, such as FTDI,
        // CP210x, CH34x or PL2303, by vendor and product ID.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface candidate = device.getInterface(i);
            UsbEndpoint in = bulkEndpoint(candidate, UsbConstants.USB_DIR_IN);
            UsbEndpoint out = bulkEndpoint(candidate, UsbConstants.USB_DIR_OUT);
            if (in != null && out != null) {
                return new UsbSerialDevice(connection, candidate, in, out);
            }
        }
        return null;
    }

    private static UsbEndpoint bulkEndpoint(UsbInterface usbInterface, int direction) {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                    && endpoint.getDirection() == direction) {
                return endpoint;
            }
        }
        return null;
    }

    /** Claims the interface, sends the line settings and starts the writing thread. */
    public synchronized boolean open() {
        if (opened || closed || !connection.claimInterface(usbInterface, true)) {
            return opened;
        }
        opened = true;
        sendLineCoding();
        writeThread = new Thread(this::writeLoop, "UsbSerialDevice-write");
        writeThread.setDaemon(true);
        writeThread.start();
        return true;
    }

    public synchronized void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
        sendLineCoding();
    }

    public synchronized void setDataBits(int dataBits) {
        this.dataBits = dataBits;
        sendLineCoding();
    }

    public synchronized void setParity(int parity) {
        this.parity = parity;
        sendLineCoding();
    }

    public void setFlowControl(int flowControl) {
        // CDC-ACM line coding has no flow control setting.
    }

    public synchronized void setStopBits(int stopBits) {
        this.stopBits = stopBits;
        sendLineCoding();
    }

    private void sendLineCoding() {
        if (!opened || closed) {
            return;
        }
        // Line coding: baud rate (4 bytes, little-endian), stop bits (0 = one, 2 = two),
        // parity (0 = none, 1 = odd, 2 = even, 3 = mark, 4 = space), data bits.
        byte[] coding = {
            (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
            (byte) (stopBits == STOP_BITS_1 ? 0 : 2), (byte) parity, (byte) dataBits
        };
        connection.controlTransfer(SET_LINE_CODING_TYPE, SET_LINE_CODING, 0, usbInterface.getId(),
                coding, coding.length, TIMEOUT_MS);
    }

    /** Starts delivering received bytes to the callback from a background thread (once). */
    public synchronized int read(UsbReadCallback callback) {
        if (!opened || closed || readThread != null) {
            return -1;
        }
        readThread = new Thread(() -> readLoop(callback), "UsbSerialDevice-read");
        readThread.setDaemon(true);
        readThread.start();
        return 0;
    }

    private void readLoop(UsbReadCallback callback) {
        // Each bulk read brings what the device has sent, up to one packet.
        byte[] buffer = new byte[inEndpoint.getMaxPacketSize()];
        while (!closed) {
            int count = connection.bulkTransfer(inEndpoint, buffer, buffer.length, TIMEOUT_MS);
            if (count > 0 && !closed) {
                callback.onReceivedData(Arrays.copyOf(buffer, count));
            }
        }
    }

    /** Queues the bytes for the writing thread, which sends them as a bulk OUT transfer. */
    public void write(byte[] data) {
        if (opened && !closed && data != null && data.length > 0) {
            writes.add(data.clone());
        }
    }

    private void writeLoop() {
        try {
            while (true) {
                byte[] data = writes.take();
                if (data == STOP_WRITING) {
                    return;
                }
                connection.bulkTransfer(outEndpoint, data, data.length, TIMEOUT_MS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Stops both threads, releases the interface and closes the connection. */
    public void close() {
        Thread reader;
        Thread writer;
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            reader = readThread;
            writer = writeThread;
        }
        writes.add(STOP_WRITING);
        stop(writer, 200);
        stop(reader, 0);
        if (opened) {
            connection.releaseInterface(usbInterface);
        }
        connection.close();
    }

    /** Lets the thread finish for up to graceMillis, then interrupts it and waits briefly. */
    private static void stop(Thread thread, long graceMillis) {
        if (thread == null || thread == Thread.currentThread()) {
            return;
        }
        try {
            if (graceMillis > 0) {
                thread.join(graceMillis);
            }
            thread.interrupt();
            thread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
