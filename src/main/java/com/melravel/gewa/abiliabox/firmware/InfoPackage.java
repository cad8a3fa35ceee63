/*
 * Holds an info package from the box: the type byte, then bootloader version, product id and
 * hardware version at indexes 1 to 3, then a checksum.
 */
package com.melravel.gewa.abiliabox.firmware;

/*
The info package, sent by the multibox
 */
public class InfoPackage extends FwPackage {

    public InfoPackage() {
        super(FwPackage.PACKAGE_INFO);
    }

    public byte getBootloaderVersion() {
        return getData().get(1);
    }

    public byte getProductId() {
        return getData().get(2);
    }

    public byte getHardwareVersion() {
        return getData().get(3);
    }

    @Override
    public int maxPackageLength() {
        return 4;
    }
}
