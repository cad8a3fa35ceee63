/*
 * Builds a data package: the type byte, the given line bytes, then a checksum byte chosen so all
 * bytes sum to zero.
 */
package com.melravel.gewa.abiliabox.firmware;

public class DataPackage extends FwPackage {

    public DataPackage(byte[] data) {
        super(FwPackage.PACKAGE_DATA);
        for (byte b : data) {
            add(b);
        }
        add((byte) 0); // Placeholder for checksum
        getData().set(getData().size() - 1, calculateChecksum());
    }
}
