/*
 * Builds Z-Wave commands from int bytes, so callers can write 0x85 or a masked value without
 * casts; the subclasses are ready-made gets for association groups and configuration parameters.
 */
package com.melravel.gewa.abiliabox.zwave

import java.io.Serializable

/**
 * A command of a Z-Wave command class (class, command, parameters), as ZwSendData carries it to
 * a node.
 */
open class ZwCommand(vararg bytes: Int) : Serializable {
    /**
     * Each int is cut to its low byte, so 0x85 is stored as the Byte -123.
     */
    val bytes: ByteArray = ByteArray(bytes.size) { bytes[it].toByte() }
}

/** ASSOCIATION_GROUPINGS_GET: how many association groups the node has. */
class ZwAssociationGroupingsGet : ZwCommand(0x85, 0x05)

/** ASSOCIATION_GET: the nodes in one association group. */
class ZwAssociationGet(group: Byte) : ZwCommand(0x85, 0x02, group.toInt() and 0xFF)

/** CONFIGURATION_GET: the value of one configuration parameter. */
class ZwConfigurationGet(number: Int) : ZwCommand(0x70, 0x05, number and 0xFF)
