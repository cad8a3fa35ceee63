package com.melravel.gewa.abiliabox.zwave;

/**
 * Builds a ZwPackage from the bytes of a whole Z-Wave frame, as a push carries it.
 */
public class ZwPackageBuilder {

    private final byte[] mBytes;

    public ZwPackageBuilder(byte[] bytes) {
        mBytes = bytes;
    }

    public ZwPackage build() {
        return new ZwPackage(mBytes);
    }
}
