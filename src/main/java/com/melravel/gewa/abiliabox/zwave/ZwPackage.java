package com.melravel.gewa.abiliabox.zwave;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One Z-Wave serial frame (start of frame, length, type, function and payload, checksum) as it
 * travels between the app and the box's Z-Wave controller.
 */
public class ZwPackage implements Serializable {

    private final byte[] mPackage;

    public ZwPackage(byte[] zwPackage) {
        mPackage = zwPackage;
    }

    public byte[] getPackage() {
        return mPackage;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + Arrays.toString(mPackage);
    }
}
