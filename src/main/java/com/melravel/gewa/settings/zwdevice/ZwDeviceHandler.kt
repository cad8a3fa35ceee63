/*
 * Keeps the Z-Wave device list as a JSON array in GewaConfigSettings.ZW_DEVICES, with a parsed
 * copy cached in memory. Every call goes through devices(), which reparses only when the stored
 * text differs from the last text seen. Changes edit the cached list, and save() then writes all
 * of it back.
 */
package com.melravel.gewa.settings.zwdevice

import com.melravel.gewa.abiliabox.zwave.ZwDevice
import com.melravel.gewa.preferences.GewaConfigSettings
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The Z-Wave devices the user has set up, kept as JSON in the settings. Callers share the loaded
 * instances until the stored list changes.
 */
object ZwDeviceHandler {
    private var mJson: String? = null
    private var mDevices: MutableList<ZwDevice> = ArrayList()

    private fun devices(): MutableList<ZwDevice> {
        val json = GewaConfigSettings.ZW_DEVICES.get()
        // Comparing the text catches writes made elsewhere. save() stores its own output in mJson,
        // so the next call does not reparse it.
        if (json != mJson) {
            mDevices = Json.decodeFromString<List<ZwDevice>>(json).toMutableList()
            mJson = json
        }
        return mDevices
    }

    private fun save() {
        mJson = Json.encodeToString(mDevices.toList())
        GewaConfigSettings.ZW_DEVICES.set(mJson)
    }

    /**
     * The returned list is a copy, but its devices are the cached objects.
     */
    fun getDevices(): List<ZwDevice> = devices().toList()

    fun getDevice(id: Int): ZwDevice? = devices().firstOrNull { it.id == id }

    /** An id no device has. */
    fun getNextId(): Int = (devices().maxOfOrNull { it.id } ?: 0) + 1

    fun addOrUpdateDevice(device: ZwDevice) {
        val devices = devices()
        val index = devices.indexOfFirst { it.id == device.id }
        if (index >= 0) devices[index] = device else devices.add(device)
        save()
    }

    fun removeDevice(id: Int) {
        devices().removeAll { it.id == id }
        save()
    }
}
