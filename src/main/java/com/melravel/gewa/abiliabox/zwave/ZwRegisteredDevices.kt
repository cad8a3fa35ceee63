/*
 * Typed frames for the controller's node-management functions. Each class pairs a createRequest,
 * which builds the outgoing REQ frame, with getters that read the controller's answer or callback
 * at fixed byte offsets, with the function's payload starting at byte 4. Getters that check the
 * frame type give an empty or false result for the other type.
 */
package com.melravel.gewa.abiliabox.zwave

/**
 * SERIAL_API_GET_INIT_DATA: the controller's answer holds a bit mask of the nodes in its network.
 */
class ZwRegisteredDevices(bytes: ByteArray) : ZwPackage(bytes) {

    /**
     * The node ids of the answer's node mask; the controller's own node (1) only when asked.
     */
    fun getRegisteredDevices(includeController: Boolean): List<Byte?> {
        val nodes = ArrayList<Byte?>()
        // Only the controller's answer carries the mask; a request frame gives an empty list.
        if (frameType != RES) return nodes
        // Byte 6 is the mask's length in bytes, and the mask starts at byte 7.
        val mask = range(7, at(6).toInt() and 0xFF)
        for (i in 0 until mask.size * 8) {
            // Bit i, least significant bit first, stands for node i + 1. A first mask byte of 0x05
            // yields nodes 1 and 3, and node 1 is dropped unless includeController is set.
            if ((mask[i / 8].toInt() shr (i % 8)) and 1 != 0 && (includeController || i != 0)) {
                nodes.add((i + 1).toByte())
            }
        }
        return nodes
    }

    companion object {
        const val FUNC_ID: Byte = 0x02

        /**
         * No payload, so the frame is 01 03 00 02 FE.
         */
        fun createRequest() = ZwRegisteredDevices(frame(REQ.toInt(), FUNC_ID.toInt()))
    }
}

/**
 * IS_FAILED_NODE: whether the controller holds a node as failed.
 */
class ZwIsFailedNode(bytes: ByteArray) : ZwPackage(bytes) {

    /**
     * A nonzero byte 4 in the answer means failed; a request frame always gives false.
     */
    val isFailedNode: Boolean
        get() = frameType == RES && at(4).toInt() != 0

    companion object {
        const val FUNC_ID: Byte = 0x62

        fun createRequest(node: Byte) = ZwIsFailedNode(frame(REQ.toInt(), FUNC_ID.toInt(), node))
    }
}

/**
 * ZW_GET_NODE_PROTOCOL_INFO: whether a node listens, and its basic, generic and specific type.
 */
class ZwGetNodeProtocolInfo(bytes: ByteArray) : ZwPackage(bytes) {

    /**
     * Bit 7 of the first capability byte flags a listening node.
     */
    val isListening: Boolean
        get() = at(4).toInt() and 0x80 != 0

    val basicType: Byte
        get() = at(7)

    /** The generic device type. */
    val type: Byte
        get() = at(8)

    val specificType: Byte
        get() = at(9)

    companion object {
        const val FUNC_ID: Byte = 0x41

        fun createRequest(node: Byte) = ZwGetNodeProtocolInfo(frame(REQ.toInt(), FUNC_ID.toInt(), node))
    }
}

/**
 * ZW_REQUEST_NODE_INFO: asks a node for its node information; it comes as ZwApplicationSlaveUpdate.
 */
class ZwRequestNodeInfo(bytes: ByteArray) : ZwPackage(bytes) {

    companion object {
        const val FUNC_ID: Byte = 0x60

        fun createRequest(node: Byte) = ZwRequestNodeInfo(frame(REQ.toInt(), FUNC_ID.toInt(), node))
    }
}

/**
 * ZW_APPLICATION_UPDATE: node information a node sent (status 0x84), or that it did not (0x81).
 */
class ZwApplicationSlaveUpdate(bytes: ByteArray) : ZwPackage(bytes) {

    /**
     * Byte 5 is the node the update is about.
     */
    val node: Byte
        get() = at(5)

    /** The command classes that follow the basic, generic and specific type. */
    val commandClasses: ByteArray?
        get() = if (containsCommandClasses()) range(10, (at(6).toInt() and 0xFF) - 3) else null

    /**
     * Byte 6 counts basic, generic and specific type plus the command classes, so more than 3
     * means at least one class. For example, a length of 6 gives the three bytes from byte 10 on.
     */
    fun containsCommandClasses() = at(4) == NODE_INFO_RECEIVED && (at(6).toInt() and 0xFF) > 3

    companion object {
        const val FUNC_ID: Byte = 0x49
        /**
         * Any other status gives no command classes.
         */
        private const val NODE_INFO_RECEIVED = 0x84.toByte()
    }
}
