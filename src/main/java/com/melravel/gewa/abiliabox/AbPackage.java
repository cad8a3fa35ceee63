/*
 * Holds one protocol package and turns it into the ASCII frame that is sent over the link.
 */
package com.melravel.gewa.abiliabox;

import com.melravel.gewa.abiliabox.util.AbUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One package of the box protocol: type, command, sequence number and data, guarded by a 16-bit
 * checksum. On the wire it is framed as AbPackageReader reads it: '<', the hex of type, command,
 * sequence, data and the checksum (low byte first), then '>'.
 */
public class AbPackage {

    private final byte mType;
    private final byte mCommand;
    private final byte mSequence;
    private final byte[] mData;

    public AbPackage(byte type, byte command, byte sequence, byte[] data) {
        mType = type;
        mCommand = command;
        mSequence = sequence;
        mData = data;
    }

    public byte getType() {
        return mType;
    }

    public byte getCommand() {
        return mCommand;
    }

    public byte[] getData() {
        return mData;
    }

    /**
     * The sum of the unsigned values of type, command, sequence and data, modulo 2^16.
     */
    public int getChecksum() {
        // The & 0xFF masks make each byte count from 0 to 255; without them, byte 0xFF would add
        // -1.
        int sum = (mType & 0xFF) + (mCommand & 0xFF) + (mSequence & 0xFF);
        for (byte b : mData) {
            sum += b & 0xFF;
        }
        // Example: type 1, command 2, sequence 3 and data {0xFF, 0x10} sum to 277, which is
        // 0x0115.
        return sum & 0xFFFF;
    }

    public byte[] toFrame() {
        // Five extra bytes: type, command and sequence before the data and two checksum bytes
        // after it, so two data bytes give a 7-byte body.
        final byte[] body = new byte[mData.length + 5];
        body[0] = mType;
        body[1] = mCommand;
        body[2] = mSequence;
        System.arraycopy(mData, 0, body, 3, mData.length);
        // With a checksum of 0x0115, the body ends 0x15, 0x01.
        body[body.length - 2] = AbUtil.leastSignificantByte(getChecksum());
        body[body.length - 1] = AbUtil.mostSignificantByte(getChecksum());
        return ("<" + AbUtil.byteArrayToHexString(body) + ">").getBytes(StandardCharsets.US_ASCII);
    }

    @Override
    public String toString() {
        // The sequence is printed unsigned, so byte -1 shows as #255.
        return AbUtil.getReadableType(mType) + " " + AbUtil.getReadableCommand(mCommand) + " #"
                + (mSequence & 0xFF) + " " + Arrays.toString(mData);
    }
}
