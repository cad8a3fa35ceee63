/*
 * Holds one device's stored record (identity, node info bytes, supported command classes,
 * association groups and configuration parameters) in a serializable data class. Its helpers merge
 * updates into the association and configuration lists, keyed by group or parameter number, and
 * answer whether a command class is supported.
 */
package com.melravel.gewa.abiliabox.zwave

import kotlinx.serialization.Serializable

@Serializable
data class ZwDevice(
    var id: Int,
    var title: String? = null,
    var node: Byte = 0x00,
    var type: Byte = 0x00,
    @Serializable(with = ByteArraySerializer::class)
    var commandClasses: ByteArray? = null,

    // node info
    var basicType: Byte = 0x00,
    var specificType: Byte = 0x00,

    var listening : Boolean = false,
    var associations : List<ZwAssociation> = ArrayList(),
    var supportedAssociationGroups : Int = 0,
    var configurations : List<ZwConfiguration> = ArrayList(),
){

    /**
     * An entry with the same number is changed in place (value and size). Otherwise the list is
     * reassigned with the new entry appended, so this method never adds a second entry for one
     * number.
     */
    fun addOrUpdateConfiguration(newOrUpdated: ZwConfiguration){
        val configuration = configurations.firstOrNull { it.number == newOrUpdated.number }
        if (configuration != null) {
            configuration.value =newOrUpdated.value
            configuration.size = newOrUpdated.size
        } else {
            configurations += newOrUpdated
        }
    }

    /**
     * Merging keeps existing IDs first, then new ones, and drops repeats: [1,2] plus [2,3] gives
     * [1,2,3]. A new group takes the given IDs without deduplication.
     */
    fun addNodesToAssociation(groupingIdentifier: Byte, nodeIds: List<Byte>) {
        val association = associations.firstOrNull { it.group == groupingIdentifier }
        if (association != null) {
            association.nodeIds = (association.nodeIds + nodeIds).distinct()
        }else {
            associations += ZwAssociation(groupingIdentifier, nodeIds)
        }
    }

    /**
     * An unknown group is ignored, and a group stays in the list even after its last node is
     * removed.
     */
    fun removeNodesFromAssociation(groupingIdentifier: Byte, nodeIds: List<Byte>) {
        val association = associations.firstOrNull { it.group == groupingIdentifier }
        if (association != null) {
            association.nodeIds = association.nodeIds.filterNot { it in nodeIds }
        }
    }

    /**
     * The limit is only stored if the group already exists, so add the group first.
     */
    fun setMaxNodesInAssociationGroup(groupingIdentifier: Byte, maxNodeIds: Int) {
        associations.firstOrNull { it.group == groupingIdentifier }?.maxNodeIds = maxNodeIds
    }

    /**
     * A group that is not present reports 0.
     */
    fun getMaxNodesInAssociationGroup(groupingIdentifier: Byte): Int =
        associations.firstOrNull { it.group == groupingIdentifier }?.maxNodeIds ?: 0;


    /**
     * Scanning stops at the first 0xEF, so [0x25, 0xEF, 0x26] reports 0x26 as unsupported. An
     * empty list gives false.
     */
    fun containsCommandClass(commandClass: Byte): Boolean {
        val commandClasses = commandClasses;
        if (commandClasses != null) {
            for (cc in commandClasses) {
                // 0xEF ends the list of supported command classes
                if (cc == 0xEF.toByte()) {
                    return false
                }
                if (cc == commandClass) {
                    return true
                }
            }
            return false
        }

        // Without a command class list, fall back to what the device type implies
        if (type == 0x10.toByte()) {
            return commandClass == 0x25.toByte() || commandClass == 0x20.toByte()
        }

        if (type == 0x11.toByte()) {
            return commandClass == 0x26.toByte() || commandClass == 0x20.toByte()
        }

        // Types other than 0x10 and 0x11 with no list support nothing.
        return false
    }
}
