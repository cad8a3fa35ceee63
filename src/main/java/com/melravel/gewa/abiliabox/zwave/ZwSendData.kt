/*
 * Typed frames for sending commands to nodes and for adding and removing nodes. A request carries
 * a callback id the caller picks. The controller first sends a RES answer and later sends REQ
 * callbacks that carry the same id at byte 4, so a callback can be matched to its request. The add
 * and remove classes read the callback's status at byte 5 and the node at byte 6, and a stop
 * request with mode 0x05 ends either mode.
 */
package com.melravel.gewa.abiliabox.zwave

/**
 * ZW_SEND_DATA: a command to a node. The controller answers at once whether it took the request,
 * then reports the transmission to the request's callback (function) id.
 */
class ZwSendData(bytes: ByteArray) : ZwPackage(bytes) {

    /**
     * Any nonzero byte 4 in the answer counts as SUCCESS.
     */
    enum class ResponseRetval { FAILED, SUCCESS }

    /** The spec's transmit statuses, in the order of their values. */
    enum class RequestRetTxStatus {
        TRANSMIT_COMPLETE_OK, TRANSMIT_COMPLETE_NO_ACK, TRANSMIT_COMPLETE_FAIL, TRANSMIT_ROUTING_NOT_IDLE, TRANSMIT_COMPLETE_NOROUTE
    }

    /**
     * funcId is the callback id at byte 4, and txStatus is byte 5 taken as an ordinal, so 0x01 is
     * TRANSMIT_COMPLETE_NO_ACK and any value past the last entry reads as TRANSMIT_COMPLETE_FAIL.
     */
    class RequestReturn(val funcId: Byte, val txStatus: RequestRetTxStatus)

    /** Whether the controller took the request; null for a callback. */
    val responseRetval: ResponseRetval?
        get() = if (frameType == RES) (if (at(4).toInt() != 0) ResponseRetval.SUCCESS else ResponseRetval.FAILED) else null

    /** The transmission report (callback); null for the controller's answer. */
    val requestReturn: RequestReturn?
        get() = if (frameType == REQ) RequestReturn(at(4), RequestRetTxStatus.entries.getOrElse(at(5).toInt() and 0xFF) { RequestRetTxStatus.TRANSMIT_COMPLETE_FAIL }) else null

    companion object {
        const val FUNC_ID: Byte = 0x13
        // TRANSMIT_OPTION_ACK | TRANSMIT_OPTION_AUTO_ROUTE | TRANSMIT_OPTION_EXPLORE
        private const val TRANSMIT_OPTIONS: Byte = 0x25

        /**
         * The payload is node, command length, command bytes, transmit options and callback id.
         * For example, ZwAssociationGroupingsGet to node 5 with id 7 gives 05 02 85 05 25 07.
         */
        fun createRequest(node: Byte, cmd: ZwCommand, funcId: Byte) =
            ZwSendData(frame(REQ.toInt(), FUNC_ID.toInt(), node, cmd.bytes.size.toByte(), *cmd.bytes, TRANSMIT_OPTIONS, funcId))
    }
}

/**
 * ZW_ADD_NODE_TO_NETWORK: the controller's inclusion; its callbacks tell each step of an add.
 */
class ZwAddNodeToNetwork(bytes: ByteArray) : ZwPackage(bytes) {

    val funcId: Byte
        get() = at(4)

    val status: Int
        get() = at(5).toInt()

    /**
     * An index into STATUSES: 0 gives an empty name, and anything outside 0..7, negative too,
     * gives UNKNOWN with the number.
     */
    val readableStatus: String
        get() = STATUSES.getOrElse(status) { "UNKNOWN $status" }

    /** The add has ended (protocol part done, or all done): the controller waits for a stop. */
    val isNodeAddDone: Boolean
        get() = status == 5 || status == 6

    val isNodeAddFailed: Boolean
        get() = status == 7

    /**
     * Statuses 3 and 4, ADDING_SLAVE and ADDING_CONTROLLER in STATUSES.
     */
    val isAddingSlaveOrController: Boolean
        get() = status == 3 || status == 4

    val nodeId: Byte
        get() = at(6)

    val basicType: Byte
        get() = at(8)

    val genericType: Byte
        get() = at(9)

    val specificType: Byte
        get() = at(10)

    /**
     * Byte 7 counts basic, generic and specific type plus the classes, which start at byte 11; a
     * count of 3 or less gives null.
     */
    val commandClasses: ByteArray?
        get() = if (containsCommandClasses()) range(11, (at(7).toInt() and 0xFF) - 3) else null

    fun containsCommandClasses() = (at(7).toInt() and 0xFF) > 3

    companion object {
        const val FUNC_ID: Byte = 0x4A
        /**
         * Listed by status value, so the index equals the status byte: 5 is PROTOCOL_DONE and 7 is
         * FAILED.
         */
        private val STATUSES = listOf("", "LEARN_READY", "NODE_FOUND", "ADDING_SLAVE", "ADDING_CONTROLLER", "PROTOCOL_DONE", "DONE", "FAILED")

        // ADD_NODE_ANY with ADD_NODE_OPTION_HIGH_POWER
        fun createAddRequest(funcId: Byte) = ZwAddNodeToNetwork(frame(REQ.toInt(), FUNC_ID.toInt(), 0x81.toByte(), funcId))

        /**
         * Mode 0x05 ends the add; the id lets the stop's callbacks be matched as well.
         */
        fun createStopRequest(funcId: Byte) = ZwAddNodeToNetwork(frame(REQ.toInt(), FUNC_ID.toInt(), 0x05, funcId))
    }
}

/**
 * ZW_REMOVE_NODE_FROM_NETWORK: the controller's exclusion; its callbacks tell each step.
 */
class ZwRemoveNodeFromNetwork(bytes: ByteArray) : ZwPackage(bytes) {

    val funcId: Byte
        get() = at(4)

    /** The node has been removed (REMOVE_NODE_STATUS_DONE). */
    val isDone: Boolean
        get() = at(5).toInt() == 6

    /**
     * Status 7 in the same byte as isDone; like isDone, it is read whatever the frame type.
     */
    val isFailed: Boolean
        get() = at(5).toInt() == 7

    val nodeId: Byte
        get() = at(6)

    companion object {
        const val FUNC_ID: Byte = 0x4B

        // Mode 0x81, the same mode byte createAddRequest sends, then the callback id.
        fun createRemoveRequest(funcId: Byte) = ZwRemoveNodeFromNetwork(frame(REQ.toInt(), FUNC_ID.toInt(), 0x81.toByte(), funcId))

        fun createStopRequest(funcId: Byte) = ZwRemoveNodeFromNetwork(frame(REQ.toInt(), FUNC_ID.toInt(), 0x05, funcId))
    }
}

/**
 * ZW_REMOVE_FAILED_NODE_ID: drops a node the controller holds as failed.
 */
class ZwRemoveFailedNode(bytes: ByteArray) : ZwPackage(bytes) {

    /** Whether the controller started the removal (answer), or ended it (callback). */
    val isRemoved: Boolean
        get() = frameType == REQ && at(5).toInt() == 1

    /**
     * A callback is either removed or refused, depending on whether byte 5 is 1. An answer is
     * refused when byte 4 is nonzero, so an answer of 0 is neither.
     */
    val isRefused: Boolean
        get() = (frameType == RES && at(4).toInt() != 0) || (frameType == REQ && at(5).toInt() != 1)

    companion object {
        const val FUNC_ID: Byte = 0x61

        // The payload is the failed node, then the callback id.
        fun createRequest(node: Byte, funcId: Byte) = ZwRemoveFailedNode(frame(REQ.toInt(), FUNC_ID.toInt(), node, funcId))
    }
}
