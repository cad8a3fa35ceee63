/*
 * Recognizes the box among the attached USB devices by the vendor and product id of its serial
 * chip.
 */
package com.melravel.gewa.abiliabox.usb

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager

/** USB ids of the box's serial chip. */
const val MULTIBOX_VENDOR_ID = 0x10C4
const val MULTIBOX_PRODUCT_ID = 0xEA60

/** The box when it is attached on the USB cable, else null. */
fun UsbManager.getMultibox(): UsbDevice? =
    deviceList.values.firstOrNull { it.isMultibox() }

/**
 * Both ids must match; a device with only one of them is not the box.
 */
fun UsbDevice.isMultibox(): Boolean =
    vendorId == MULTIBOX_VENDOR_ID && productId == MULTIBOX_PRODUCT_ID
