/*
 * Resolves the MultiBox Bluetooth address stored in GewaConfigSettings against the adapter's
 * bonded devices. It uses that lookup to report whether the box is paired and what name to show.
 * It then combines the name with a DeviceStatus to build a localized status string.
 */
package com.melravel.gewa.abiliabox.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.melravel.gewa.App;
import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.eventbus.DeviceStatus;
import com.melravel.gewa.preferences.GewaConfigSettings;
import com.melravel.gewa.preferences.GewaSettings;

import java.util.Set;

public class MultiBoxUtil {

    /**
     * Returns false when no address is configured, when the device has no Bluetooth adapter, or
     * when no bonded device has that address. A SecurityException from reading the bonded devices
     * is passed on to the caller.
     */
    public static boolean isMultiBoxPaired() throws SecurityException {
        String multiBoxAddress = GewaConfigSettings.MULTIBOX_ADDRESS.get();
        if (TextUtils.isEmpty(multiBoxAddress)) return false;


        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return false;

        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        for (BluetoothDevice device : devices) {
            if (device.getAddress().equals(multiBoxAddress)) return true;
        }
        return false;
    }

    /**
     * Returns the bonded device's own name when the address matches. If an address is configured
     * but not bonded, it returns a "not paired" message that contains the address. Null is
     * returned only when there is no adapter, or when no address is configured and nothing
     * matches.
     */
    public static String getMultiBoxName() throws SecurityException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return null;

        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        for (BluetoothDevice device : devices) {
            if (device.getAddress().equals(GewaConfigSettings.MULTIBOX_ADDRESS.get())) return device.getName();
        }
        if (!TextUtils.isEmpty(GewaConfigSettings.MULTIBOX_ADDRESS.get()))
            return App.getContext().getString(R.string.device_not_paired, GewaConfigSettings.MULTIBOX_ADDRESS.get());
        return null;
    }

    public static String getMultiBoxStatusAsString(DeviceStatus deviceStatus, boolean showBatteryLevel) {
        final Context context = App.getContext();
        String name = getMultiBoxName();

        // USB is checked first, so a USB connection is reported even when no paired name exists.
        if(deviceStatus != null && deviceStatus.isConnectedThroughUsb()) return context.getString(R.string.device_multibox_connected_usb);
        // Because getMultiBoxName returns a message for a configured but unbonded address, this
        // branch is reached only when there is no adapter or no stored address.
        if (name == null) return context.getString(R.string.device_multibox_not_paired);

        if (deviceStatus != null && deviceStatus.isConnected()) {
            final String connected = context.getString(R.string.device_multibox_connected);
            // A negative battery value is not shown, so only the plain "connected" text is
            // returned.
            if (showBatteryLevel && deviceStatus.getBattery() >= 0) {
                return connected + " : " + context.getString(R.string.value_percent, deviceStatus.getBattery());
            }
            return connected;
        } else if (deviceStatus != null && deviceStatus.isTryingToConnect()) {
            return context.getString(R.string.device_multibox_connecting);
        }
        return context.getString(R.string.device_multibox_disconnected);
    }

    public static boolean isAlertEnabled() {
        return GewaSettings.ALERT_ENABLED.get();
    }
}
