package com.melravel.gewa.abiliabox.firmware;

import java.util.ArrayList;
import java.util.List;

/*
Serves as a base for all packages used to communicate with the multibox
 */
public class FwPackage {

    /*
    First byte in a package sent over usb basically defines what type of package it is.
     */
    public static final byte PACKAGE_PREABLE = 0x00;
    public static final byte PACKAGE_INIT = 0x01;
    public static final byte PACKAGE_INFO = 0x02;
    public static final byte PACKAGE_DATA = 0x03;
    public static final byte PACKAGE_ACK = 0x04;
    public static final byte PACKAGE_DONE = 0x05;

    private final List<Byte> mData = new ArrayList<>();

    public FwPackage(byte type) {
        add(type);
    }

    public void add(Byte data) {
        mData.add(data);
    }

    /**
     * Sums every byte except the last with byte wraparound and negates the total, so the whole
     * package sums to zero. Example: 0x03, 0x10, 0x20 sum to 0x33, giving checksum 0xCD.
     */
    public byte calculateChecksum() {
        byte total = 0;
        for (int i = 0; i < mData.size() - 1; i++ ) {
            total += mData.get(i);
        }
        return (byte) (0 - total);
    }

    public boolean isValidaPackage() {
        // The last byte must equal the checksum of all bytes before it.
        return calculateChecksum() == mData.get(mData.size() - 1);
    }

    public List<Byte> getData() {
        return mData;
    }

    /**
     * The base limit is the current size, so this is only true where a subclass overrides
     * maxPackageLength.
     */
    public boolean containsTooMuchData() {
        return mData.size() > maxPackageLength();
    }

    public int maxPackageLength() {
        return getData().size();
    }
}
