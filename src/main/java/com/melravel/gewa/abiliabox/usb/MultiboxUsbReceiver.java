/*
 * Turns the system's USB attach and detach broadcasts into box events. createIntentFilter gives
 * the filter to register this receiver with, and onReceive ignores every device but the box. On
 * attach it first starts the box service and then posts UsbAttached; on detach it only posts
 * UsbDetached.
 */
package com.melravel.gewa.abiliabox.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.melravel.gewa.App;
import com.melravel.gewa.abiliabox.eventbus.BroadcastEventBus;
import com.melravel.gewa.abiliabox.eventbus.EventType;

/**
 * Tells the box link when the box is plugged in or out on the USB cable.
 */
public class MultiboxUsbReceiver extends BroadcastReceiver {

    public static IntentFilter createIntentFilter() {
        final IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        // Intents without a device extra, and every other USB device, end here with no event.
        if (device == null || !UsbManagerKt.isMultibox(device)) {
            return;
        }
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
            App.startAbService();
            new BroadcastEventBus().postAbEvent(EventType.UsbAttached);
        } else {
            // Any action other than attach counts as a detach, which holds as long as the receiver
            // is registered with createIntentFilter's two actions.
            new BroadcastEventBus().postAbEvent(EventType.UsbDetached);
        }
    }
}
