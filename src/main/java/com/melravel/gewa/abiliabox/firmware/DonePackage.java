/*
 * Builds the two-byte done package: type 0x05, then checksum 0xFB, which sum to zero.
 */
package com.melravel.gewa.abiliabox.firmware;

public class DonePackage extends FwPackage {

    public DonePackage() {
        super(FwPackage.PACKAGE_DONE);
        add((byte) 0); // Placeholder for checksum
        getData().set(getData().size() - 1, calculateChecksum());
    }
}
