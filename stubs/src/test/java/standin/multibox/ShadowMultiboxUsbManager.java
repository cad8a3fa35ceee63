// Part of a stand-in for the multibox hardware box, for tests only: a Robolectric shadow, not the
// platform's UsbManager.
package standin.multibox;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * Robolectric's UsbManager shadow, which opens the attached stand-in box as a connection the box
 * serves. Use with @Config(shadows = ShadowMultiboxUsbManager.class).
 */
@Implements(UsbManager.class)
public class ShadowMultiboxUsbManager extends ShadowUsbManager {

    @Implementation
    @Override
    protected UsbDeviceConnection openDevice(UsbDevice device) {
        StandInBox box = StandInBox.current();
        if (box != null && box.isAttachedUsbDevice(device)) {
            return box.openUsb(device);
        }
        return super.openDevice(device);
    }
}
