/*
 * Reads the reports a node sends inside an application command frame. Byte 5 is the source node
 * and byte 6 the command's length, and the command starts at byte 7 with its class and then its
 * command id. Each report getter checks class and command first and gives null for any other
 * command, so a caller can try them one after another on one frame.
 */
package com.melravel.gewa.abiliabox.zwave

/**
 * APPLICATION_COMMAND_HANDLER: a command a node sent the controller, e.g. a report to a get.
 */
class ZwApplicationCommandHandlerPackage(bytes: ByteArray) : ZwPackage(bytes) {

    /** The size of a configuration value; the ordinal is its byte count. */
    enum class ConfigSize { NONE, ONE, TWO, THREE, FOUR }

    class ConfigurationReport(val configParamNumber: Int, val configValue: Int, val configSize: ConfigSize)

    class AssociationGroupingsReport(val supportedGroupings: Int)

    class AssociationReport(val groupingIdentifier: Byte, val reportsToFollow: Byte, val nodes: List<Byte>)

    /** The node that sent the command. */
    val node: Byte
        get() = at(5)

    /**
     * The command's bytes from its class on, cut to the length in byte 6 and never past the
     * checksum.
     */
    private val command: ByteArray
        get() = range(7, at(6).toInt() and 0xFF)

    private fun isCommand(commandClass: Int, command: Int) =
        (at(7).toInt() and 0xFF) == commandClass && (at(8).toInt() and 0xFF) == command

    val configurationReport: ConfigurationReport?
        get() {
            if (!isCommand(0x70, 0x06)) return null
            // Only the low three bits of the level byte give the size, so a size byte of 0 gives
            // value 0 and ConfigSize.NONE.
            val size = at(10).toInt() and 0x07
            // The first byte keeps its sign and the following ones are added unsigned. For
            // example, size 2 with bytes 0x01 0x2C gives 0x012C, which is 300, and size 1 with
            // 0xFF gives -1.
            var value = if (size > 0) at(11).toInt() else 0
            for (i in 1 until size) value = (value shl 8) or (at(11 + i).toInt() and 0xFF)
            return ConfigurationReport(at(9).toInt() and 0xFF, value, ConfigSize.entries.getOrElse(size) { ConfigSize.NONE })
        }

    val associationGroupingsReport: AssociationGroupingsReport?
        get() = if (isCommand(0x85, 0x06)) AssociationGroupingsReport(at(9).toInt() and 0xFF) else null

    /**
     * The node list starts after class, command, group, maximum nodes and reports to follow, hence
     * the first five command bytes are dropped.
     */
    val associationReport: AssociationReport?
        get() = if (isCommand(0x85, 0x03)) AssociationReport(at(9), at(11), command.drop(5)) else null

    companion object {
        const val FUNC_ID: Byte = 0x04
    }
}
