/*
 * Wraps one serial frame's bytes and gives the typed frame classes lenient access to them. frame
 * builds an outgoing frame with the length and checksum filled in. at and range treat the last
 * byte as the checksum and never return it, so reads past the payload of a short frame give 0 from
 * at or a shortened array from range.
 */
package com.melravel.gewa.abiliabox.zwave;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One Z-Wave serial frame (start of frame, length, type, function and payload, checksum) as it
 * travels between the app and the box's Z-Wave controller.
 */
public class ZwPackage implements Serializable {

    public static final byte SOF = 0x01;
    public static final byte REQ = 0x00;
    public static final byte RES = 0x01;

    /**
     * Held as given, not copied; getPackage hands out this same array.
     */
    private final byte[] mPackage;

    public ZwPackage(byte[] zwPackage) {
        mPackage = zwPackage;
    }

    public byte[] getPackage() {
        return mPackage;
    }

    /**
     * A whole frame: start of frame, length (itself, type, function and payload), type, function,
     * payload and the checksum (0xFF xor every byte from the length on).
     */
    public static byte[] frame(int type, int funcId, byte... payload) {
        final byte[] frame = new byte[payload.length + 5];
        frame[0] = SOF;
        // For example, one payload byte gives a length of 4 and a frame of 6 bytes.
        frame[1] = (byte) (payload.length + 3);
        frame[2] = (byte) type;
        frame[3] = (byte) funcId;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        byte checksum = (byte) 0xFF;
        // Worked example: frame 01 04 00 41 05 gives 0xFF ^ 0x04 ^ 0x00 ^ 0x41 ^ 0x05 = 0xBF as
        // its last byte.
        for (int i = 1; i < frame.length - 1; i++) {
            checksum ^= frame[i];
        }
        frame[frame.length - 1] = checksum;
        return frame;
    }

    public byte getFrameType() {
        return at(2);
    }

    /**
     * The byte at index (0 is the start of frame), or 0 past the checksum.
     */
    public byte at(int index) {
        return index < mPackage.length - 1 ? mPackage[index] : 0;
    }

    /**
     * The bytes from index on, up to the checksum or count bytes.
     */
    public byte[] range(int index, int count) {
        // The end is clamped to before the checksum and never before index, so a count past the
        // end shortens the copy, and an index at the checksum gives an empty array.
        return Arrays.copyOfRange(mPackage, index, Math.max(index, Math.min(index + count, mPackage.length - 1)));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + Arrays.toString(mPackage);
    }
}
