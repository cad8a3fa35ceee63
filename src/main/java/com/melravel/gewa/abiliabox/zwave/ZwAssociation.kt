/*
 * Serializable records of a device's association groups and configuration parameters, plus a
 * ByteArray serializer that stores command classes as a list of numbers.
 */
package com.melravel.gewa.abiliabox.zwave

import kotlinx.serialization.Serializable

/**
 * One association group of a device: the nodes it reports to and how many it takes.
 */
@Serializable
data class ZwAssociation(val group: Byte, var nodeIds: List<Byte> = emptyList(), var maxNodeIds: Int = 0) {

    fun addNodeId(nodeId: Byte) {
        // Builds a new list instead of changing the old one, so a list read earlier keeps its
        // content; duplicates are not checked.
        nodeIds = nodeIds + nodeId
    }
}

/**
 * One configuration parameter of a device: its number, value and size in bytes.
 */
@Serializable
data class ZwConfiguration(val number: Int, var value: Int, var size: Int)

/**
 * Stores a ByteArray (a device's command classes) as a list of numbers.
 */
object ByteArraySerializer : kotlinx.serialization.KSerializer<ByteArray> by kotlinx.serialization.builtins.ByteArraySerializer()
