package com.melravel.gewa.abiliabox.firmware;

/*
The initiator package that is sent to indicate that we have data to transmit.
 */
public class InitPackage extends FwPackage {

    public InitPackage() {
        super(FwPackage.PACKAGE_INIT);
        add((byte) 0); // Placeholder for checksum, the correct checksum is set last
        // The result is two bytes, 0x01 followed by its negation -1 (0xFF).
        getData().set(getData().size() - 1, calculateChecksum());
    }
}
