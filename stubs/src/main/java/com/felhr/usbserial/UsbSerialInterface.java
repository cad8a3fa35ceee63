// Stand-in for felhr's usbserial library, which no registry here provides: a small replacement
// written from what the app calls, not the real library.
package com.felhr.usbserial;

/** Line settings and the read callback of a USB serial port (the members the app uses). */
public interface UsbSerialInterface {
    int DATA_BITS_8 = 8;
    int PARITY_NONE = 0;
    int FLOW_CONTROL_OFF = 0;
    int STOP_BITS_1 = 1;

    /** Receives the bytes read from the port, on the port's reading thread. */
    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }
}
