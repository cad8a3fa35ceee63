/*
 * Codes dimming steps into signed item values and back, and turns a device and an item value into
 * the Z-Wave command to send, picking the command class from the device's command classes. The up
 * and down ranges derive from MAX_STEP, so changing it moves both.
 */
package com.melravel.gewa.abiliabox.zwave

import com.melravel.gewa.App
import com.melravel.gewa.R

/**
 * Values of a Z-Wave item: -1 on, 0 off, 1..99 a level, and dimming up or down by a step of
 * 1..30, coded as -2..-31 (up) and -32..-61 (down).
 */
object ZwUtil {
    private const val MAX_STEP = 30

    /**
     * Up covers -31..-2: step 1 is -2 and step 30 is -31.
     */
    @JvmStatic
    fun isUp(value: Byte) = value in -1 - MAX_STEP..-2

    /**
     * Down covers -61..-32: step 1 is -32 and step 30 is -61.
     */
    @JvmStatic
    fun isDown(value: Byte) = value in -1 - 2 * MAX_STEP..-2 - MAX_STEP

    /** The step of an up or down value. */
    @JvmStatic
    fun getUpOrDownValue(value: Byte): Int = if (isUp(value)) -1 - value else -1 - MAX_STEP - value

    /** Up by the step of value (an up or down value, or a level kept within 1..30). */
    @JvmStatic
    fun getUpValue(value: Byte): Byte = (-1 - step(value)).toByte()

    /**
     * For example, a level of 50 is clamped to step 30 and gives -61, and an up value of -5 (step
     * 4) gives -35.
     */
    @JvmStatic
    fun getDownValue(value: Byte): Byte = (-1 - MAX_STEP - step(value)).toByte()

    /**
     * Values that are neither up nor down, including on (-1) and off (0), are clamped to 1..30 and
     * used as the step.
     */
    private fun step(value: Byte): Int =
        if (isUp(value) || isDown(value)) getUpOrDownValue(value) else value.toInt().coerceIn(1, MAX_STEP)

    /** The device's generic type in words. */
    @JvmStatic
    fun getReadableType(device: ZwDevice): String = App.getContext().getString(when (device.type.toInt()) {
        0x01, 0x02 -> R.string.zw_type_controller
        0x10 -> R.string.zw_type_binary_switch
        0x11 -> R.string.zw_type_multilevel_switch
        0x20 -> R.string.zw_type_binary_sensor
        0x21 -> R.string.zw_type_multilevel_sensor
        else -> R.string.zw_type_unknown
    })

    /**
     * The command of an item: toggle, dim up or down (start level change, the step as seconds),
     * or set the value (-1 on, 0 off, a level) by the device's switch class, else BASIC; a
     * channel other than 0 wraps it for that end point (multi channel).
     */
    @JvmStatic
    fun createCommand(device: ZwDevice, channel: Byte, value: Byte, toggle: Boolean): ZwCommand {
        // 0x26 is the multilevel switch class. It picks the toggle class, allows dimming and
        // becomes the set class below.
        val multilevel = device.containsCommandClass(0x26)
        val command = when {
            // Toggle sends command 0x01 of class 0x29 on a multilevel device and of 0x28
            // otherwise, with no value.
            toggle -> intArrayOf(if (multilevel) 0x29 else 0x28, 0x01)
            // Direction byte 0x60 for down and 0x20 for up, start level 0, then the step. For
            // example, -5 on a dimmer gives 26 04 20 00 04; without 0x26, an up or down value
            // falls through to a plain set.
            multilevel && (isUp(value) || isDown(value)) -> intArrayOf(0x26, 0x04, if (isDown(value)) 0x60 else 0x20, 0, getUpOrDownValue(value))
            else -> intArrayOf(if (multilevel) 0x26 else if (device.containsCommandClass(0x25)) 0x25 else 0x20, 0x01, value.toInt() and 0xFF)
        }
        // A nonzero channel is wrapped as 60 0D with source 0 and the channel as destination. For
        // example, on (-1) to channel 2 of a binary switch gives 60 0D 00 02 25 01 FF.
        return if (channel.toInt() == 0) ZwCommand(*command) else ZwCommand(0x60, 0x0D, 0, channel.toInt() and 0xFF, *command)
    }
}
