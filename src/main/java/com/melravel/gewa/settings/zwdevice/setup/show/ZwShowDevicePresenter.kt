/*
 * Drives a Z-Wave synchronization screen for one device, walking SyncState from START to DONE. At
 * each step it either posts one request on the event bus or skips ahead when the answer is already
 * known or the device cannot answer. Replies arrive through onAbEvent, whose handlers store what
 * they learn in the device kept by ZwDeviceHandler and call setupNextState() with no argument,
 * which re-enters the current state and so advances it. A Handler timer resends every 2000 ms
 * until the try budget runs out, and then the step is skipped. mView and mBus are nullable and
 * calls through them do nothing while unset, so setView and setEventBus must come before onStart
 * or the first requests and view updates are lost.
 */
package com.melravel.gewa.settings.zwdevice.setup.show

import android.os.Handler
import android.util.Log
import com.melravel.gewa.abiliabox.eventbus.AbEventBus
import com.melravel.gewa.abiliabox.eventbus.EventType
import com.melravel.gewa.abiliabox.eventbus.IncomingEventBus
import com.melravel.gewa.abiliabox.zwave.ZwAddNodeToNetwork
import com.melravel.gewa.abiliabox.zwave.ZwApplicationCommandHandlerPackage
import com.melravel.gewa.abiliabox.zwave.ZwApplicationSlaveUpdate
import com.melravel.gewa.abiliabox.zwave.ZwAssociation
import com.melravel.gewa.abiliabox.zwave.ZwAssociationGet
import com.melravel.gewa.abiliabox.zwave.ZwAssociationGroupingsGet
import com.melravel.gewa.abiliabox.zwave.ZwConfiguration
import com.melravel.gewa.abiliabox.zwave.ZwConfigurationGet
import com.melravel.gewa.abiliabox.zwave.ZwGetNodeProtocolInfo
import com.melravel.gewa.abiliabox.zwave.ZwIsFailedNode
import com.melravel.gewa.abiliabox.zwave.ZwRegisteredDevices
import com.melravel.gewa.abiliabox.zwave.ZwRequestNodeInfo
import com.melravel.gewa.abiliabox.zwave.ZwSendData
import com.melravel.gewa.settings.zwdevice.ZwDeviceHandler
import com.melravel.gewa.settings.zwdevice.ZwFuncIdUtil
import java.io.Serializable

/**
 * Holds sync progress for one device id; the flags below outlive each sync run, while onStart
 * replaces mSync with a fresh one.
 */
class ZwShowDevicePresenter(private val mDeviceId: Int) : ZwShowDevice.Presenter, IncomingEventBus.EventListener {

    private var mView: ZwShowDevice.View? = null
    private var mBus: AbEventBus? = null
    /**
     * True from the add request in synchronizeDevice until the controller reports a fail, a wrong
     * node or completion, or until onStop sends the stop request.
     */
    private var mIsAddingNode: Boolean = false
    /**
     * Collects the node ids of the group being read; sendExecuteState makes a fresh one on every
     * send, so nodes gathered during an earlier attempt are dropped on resend.
     */
    private var mTemporaryAssociation: ZwAssociation? = null

    /**
     * These two flags are never reset, so once protocol info and node info have arrived, later
     * sync runs from START skip those steps.
     */
    private var mReadProtocolInfo: Boolean = false
    private var mReceivedNodeInfo: Boolean = false
    /**
     * Null until the controller's registered list has been read, then whether that list holds this
     * device's node; removeDevice, handleRemoveBeforeAddRequest and refresh branch on it.
     */
    private var mDeviceExists: Boolean? = null
    /**
     * Null until an is-failed reply arrives; GET_FAILED_NODES keeps asking while it is not false.
     */
    private var mDeviceIsFailed: Boolean? = null

    private var mSync: SyncClass = SyncClass()

    /**
     * Set when a re-add completes, so the association and configuration steps also run for a
     * device that is not listening; cleared whenever a step runs out of tries.
     */
    private var mDeviceAwake = false
    private var mTimerHandler: Handler? = null
    /**
     * The single pending retry; setupNextState and each new send cancel it before anything else is
     * scheduled.
     */
    private var mTimer: Runnable? = null

    override fun setView(view: ZwShowDevice.View) {
        mView = view
    }

    override fun onStart() {
        if (mTimerHandler == null) {
            // Created once, on the thread that calls onStart; without it no retry is ever
            // scheduled.
            mTimerHandler = Handler()
        }

        val device = ZwDeviceHandler.getDevice(mDeviceId)

        if (device != null) {
            // A fresh SyncClass restarts at START with no func id pending, discarding the index
            // and tries of any earlier run.
            mSync = SyncClass()
            setupNextState(SyncState.START)
        } else {
            mView?.close()
        }
    }

    /**
     * Takes the controller out of add mode if synchronizeDevice put it there; the stop request
     * takes a new func id.
     */
    override fun onStop() {
        if (mIsAddingNode) {
            mIsAddingNode = false
            mBus?.postAbEvent(EventType.OutgoingZwavePackage, ZwAddNodeToNetwork.createStopRequest(mSync.nextFuncId))
        }
    }

    /**
     * The default argument is read at call time, so a call without an argument re-enters the
     * current state with mPreviousState equal to it. Each branch treats that re-entry as finished
     * and moves on, while a first entry sends the request. Calls recurse straight through skipped
     * states, so one call can pass several steps.
     */
    private fun setupNextState(newState: SyncState = mSync.mSyncState) {
        mSync.mPreviousState = mSync.mSyncState
        mSync.mSyncState = newState
        mSync.mTries = SyncClass.MAX_TRIES

        // A state change cancels the pending retry so that it cannot resend the old state's
        // request.
        if (mTimerHandler != null && mTimer != null) {
            mTimerHandler?.removeCallbacks(mTimer!!)
            mTimer = null
        }

        Log.d(TAG, String.format("setupState previous: %s, new: %s", mSync.mPreviousState, mSync.mSyncState))

        // Prepare device:
        val device = ZwDeviceHandler.getDevice(mDeviceId)
        mSync.mTries = SyncClass.MAX_TRIES

        when (mSync.mSyncState) {
            SyncState.START -> {
                setupNextState(SyncState.GET_REGISTERED_DEVICES)
            }

            SyncState.GET_REGISTERED_DEVICES -> {
                // Asks only on first entry and only while existence is unknown; a later run with
                // mDeviceExists already set passes straight on.
                if (mSync.mPreviousState != SyncState.GET_REGISTERED_DEVICES && mDeviceExists == null ) {
                    sendExecuteState()
                } else {
                    setupNextState(SyncState.GET_FAILED_NODES)
                }
            }

            SyncState.GET_FAILED_NODES -> {
                // Asks while the failed status is unknown or true, so a node seen as failed is
                // checked again on every run.
                if (mSync.mPreviousState != SyncState.GET_FAILED_NODES && mDeviceIsFailed != false ) {
                    sendExecuteState()
                } else {
                    setupNextState(SyncState.GET_PROTOCOL_INFO)
                }
            }

            SyncState.GET_PROTOCOL_INFO -> {
                if (mSync.mPreviousState != SyncState.GET_PROTOCOL_INFO && !mReadProtocolInfo) {
                    sendExecuteState()
                } else {
                    setupNextState(SyncState.GET_NODE_INFO)
                }
            }

            SyncState.GET_NODE_INFO -> {
                if (mSync.mPreviousState != SyncState.GET_NODE_INFO && !mReceivedNodeInfo) {
                    sendExecuteState()
                } else {
                    setupNextState(SyncState.GET_ASSOCIATION_GROUPINGS_REPORT)
                }
            }

            SyncState.GET_ASSOCIATION_GROUPINGS_REPORT -> {
                // First entry sends the groupings request only to a device that supports the
                // association class and can answer now. Re-entry, after the reply or after tries
                // run out, uses the stored group count to choose between reading groups and going
                // to configuration.
                if (mSync.mPreviousState != SyncState.GET_ASSOCIATION_GROUPINGS_REPORT) {
                    // 0x85: association command class
                    if (device != null &&
                            device.containsCommandClass((-123).toByte()) &&
                            (device.listening || mDeviceAwake)) {
                        sendExecuteState()
                    } else {
                        setupNextState(SyncState.GET_CONFIGURATION)
                    }
                } else {
                    if (device != null && device.supportedAssociationGroups > 0 ) {
                        setupNextState(SyncState.GET_ASSOCIATION_REPORT)
                    } else {
                        setupNextState(SyncState.GET_CONFIGURATION)
                    }
                }
            }

            SyncState.GET_ASSOCIATION_REPORT -> {
                if (device != null &&
                        device.containsCommandClass((-123).toByte()) &&
                        (device.listening || mDeviceAwake) ) {
                    // Group numbers start at 1, and each re-entry moves on to the next group.
                    if (mSync.mPreviousState != SyncState.GET_ASSOCIATION_REPORT) {
                        mSync.mIndex = 1
                    } else {
                        mSync.mIndex = (mSync.mIndex + 1).toByte()
                    }

                    // Example with 3 groups where group 2 has a nonzero maximum: group 1 is
                    // requested, and its reply re-enters at 2. Group 2 is passed by re-entering at
                    // once, group 3 is requested, and then index 4 exceeds 3, so configuration
                    // follows.
                    if (mSync.mIndex > device.supportedAssociationGroups) {
                        setupNextState(SyncState.GET_CONFIGURATION)
                    } else if (device.getMaxNodesInAssociationGroup(mSync.mIndex) == 0) {
                        sendExecuteState()
                    } else {
                        setupNextState(SyncState.GET_ASSOCIATION_REPORT)
                    }
                } else {
                    setupNextState(SyncState.GET_CONFIGURATION)
                }
            }

            SyncState.GET_CONFIGURATION -> {
                // A sleeping device that was not just woken by a re-add cannot answer, so
                // configuration reading is skipped entirely.
                if (device != null &&
                        !device.listening && !mDeviceAwake ) {
                    setupNextState(SyncState.DONE)
                } else {
                    if (mSync.mPreviousState != SyncState.GET_CONFIGURATION) {
                        // Unlike the association groups, mIndex here is a 0-based position in the
                        // device's configurations list, with one Get per entry.
                        mSync.mIndex = 0
                    } else {
                        mSync.mIndex = (mSync.mIndex + 1).toByte()
                    }

                    val configurations = device?.configurations
                    if ( configurations != null ) {
                        // Example: with 2 configurations, indexes 0 and 1 are requested and index
                        // 2 ends in DONE; an empty list goes straight to DONE.
                        if (mSync.mIndex < configurations.size) {
                            sendExecuteState()
                        } else {
                            setupNextState(SyncState.DONE)
                        }
                    }
                }
            }

            SyncState.DONE -> {

                refresh()

                mView?.syncDone()
            }
        }
    }

    /**
     * Sends the current state's request and arms a 2000 ms timer that calls this method again, so
     * every send repeats until a reply advances the state. setupNextState sets mTries to 5 and
     * each call spends one before sending. A step therefore gets four sends, at about 0, 2, 4 and
     * 6 seconds, and the fifth call gives up by re-entering the state, which skips ahead.
     */
    private fun sendExecuteState() {
        Log.d(TAG, String.format("sendExecuteState tries remaining %d", mSync.mTries))

        // With no stored device nothing is sent and no retry is armed.
        val device = ZwDeviceHandler.getDevice(mDeviceId) ?: return

        val node = device.node
        val configurations = device.configurations

        mSync.mTries--
        if (mSync.mTries <= 0) {
            // Running out of tries marks the device as not awake, which makes the association and
            // configuration steps pass a non-listening device by.
            mDeviceAwake = false
            setupNextState()
            return
        }

        if (mTimerHandler != null) {
            if (mTimer != null && mTimerHandler != null) {
                mTimerHandler?.removeCallbacks(mTimer!!)
            }

            mTimer = Runnable { sendExecuteState() }

            mTimerHandler?.postDelayed(mTimer!!, 2000)
        }

        when (mSync.mSyncState) {
            SyncState.START -> {
                Log.d(TAG, "sendExecuteState START")
                // This state should never be reached
            }

            SyncState.GET_REGISTERED_DEVICES -> {
                Log.d(TAG, "sendExecuteState GET_REGISTERED_DEVICES")
                mBus?.postAbEvent(EventType.OutgoingZwavePackage, ZwRegisteredDevices.createRequest())
            }

            SyncState.GET_FAILED_NODES -> {
                Log.d(TAG, "sendExecuteState GET_FAILED_NODES")
                mBus?.postAbEvent(EventType.OutgoingZwavePackage, ZwIsFailedNode.createRequest(node))
            }

            SyncState.GET_PROTOCOL_INFO -> {
                Log.d(TAG, "sendExecuteState GET_PROTOCOL_INFO")
                mBus?.postAbEvent(EventType.OutgoingZwavePackage, ZwGetNodeProtocolInfo.createRequest(node))
            }

            SyncState.GET_NODE_INFO -> {
                Log.d(TAG, "sendExecuteState GET_NODE_INFO")
                mBus?.postAbEvent(EventType.OutgoingZwavePackage, ZwRequestNodeInfo.createRequest(node))
            }

            SyncState.GET_ASSOCIATION_GROUPINGS_REPORT -> {
                // Every SendData request reads nextFuncId, so currentFuncId names the latest
                // request, and transmit reports for earlier attempts fail the func id match in
                // handleReceiveZwSendData.
                val zp = ZwSendData.createRequest(node, ZwAssociationGroupingsGet(), mSync.nextFuncId)
                Log.d(TAG, String.format("sendExecuteState GET_GROUPINGS_REPORT\n%s",zp.toString()))
                mBus?.postAbEvent(EventType.OutgoingZwavePackage, zp)
            }

            SyncState.GET_ASSOCIATION_REPORT -> {
                // Generate Group:
                mTemporaryAssociation = ZwAssociation(mSync.mIndex)

                val zp =  ZwSendData.createRequest(node, ZwAssociationGet(mSync.mIndex), mSync.nextFuncId)
                Log.d(TAG, String.format("sendExecuteState GET_ASSOCIATION_REPORT\n%s",zp.toString()))
                mBus?.postAbEvent(EventType.OutgoingZwavePackage, zp)
            }

            SyncState.GET_CONFIGURATION -> {
                // mIndex was checked against configurations.size in setupNextState before the
                // first send, and retries keep the same index.
                val zp =  ZwSendData.createRequest(node, ZwConfigurationGet(configurations!![mSync.mIndex.toInt()].number), mSync.nextFuncId)
                Log.d(TAG, String.format("sendExecuteState GET_CONFIGURATION\n%s",zp.toString()))
                mBus?.postAbEvent(EventType.OutgoingZwavePackage, zp)
            }

            else -> throw IllegalStateException("Unexpected value: " + mSync.mSyncState)
        }
    }

    override fun setEventBus(bus: AbEventBus) {
        mBus = bus
        // Registers for incoming Z-Wave packages only; all replies reach onAbEvent.
        mBus!!.register(this, EventType.IncomingZwavePackage)
    }

    override fun getDeviceId(): Int {
        return mDeviceId
    }

    /**
     * Handles the add-mode progress started by synchronizeDevice; packages arriving while no add
     * is running are ignored.
     */
    private fun handleAddNodeToNetworkEvent(incomingPackage: ZwAddNodeToNetwork) {
        Log.d(TAG, String.format("handleAddNodeToNetworkEvent:\n%s", incomingPackage))

        Log.d(TAG, "handleAddNodeToNetworkEvent " + incomingPackage.readableStatus)

        if (mIsAddingNode) {
            val d = ZwDeviceHandler.getDevice(mDeviceId)

            // A package from another add session stops add mode, unless it only reports
            // completion.
            if (incomingPackage.funcId != mSync.currentFuncId) {
                if (!incomingPackage.isNodeAddDone) {
                    // Not for this device, stop:
                    mBus?.postAbEvent(EventType.OutgoingZwavePackage, ZwAddNodeToNetwork.createStopRequest(mSync.nextFuncId))
                    mIsAddingNode = false
                }
                return
            }

            if (incomingPackage.isNodeAddFailed) {
                // Fail, stop:
                mBus?.postAbEvent(EventType.OutgoingZwavePackage, ZwAddNodeToNetwork.createStopRequest(mSync.nextFuncId))
                mIsAddingNode = false

            } else if (incomingPackage.isAddingSlaveOrController) {
                var correctSlave = false
                if (d != null) {
                    // Only the node that already belongs to this device may be re-added; its types
                    // and command classes are then copied into the stored device.
                    correctSlave = incomingPackage.nodeId == d.node
                }

                if (!correctSlave) {
                    // Wrong slave, stop:
                    Log.w(TAG, "handleAddNodeToNetworkEvent got readd from wrong device!")
                    mBus?.postAbEvent(EventType.OutgoingZwavePackage, ZwAddNodeToNetwork.createStopRequest(mSync.nextFuncId))
                    mIsAddingNode = false
                } else {
                    d!!.basicType = incomingPackage.basicType
                    d.type = incomingPackage.genericType
                    d.specificType = incomingPackage.specificType

                    if (incomingPackage.containsCommandClasses()) {
                        d.commandClasses = incomingPackage.commandClasses
                    }
                    ZwDeviceHandler.addOrUpdateDevice(d)
                }
            } else if (incomingPackage.isNodeAddDone) {
                mIsAddingNode = false
                // The stop uses func id 0, so currentFuncId is left unchanged.
                mBus?.postAbEvent(EventType.OutgoingZwavePackage, ZwAddNodeToNetwork.createStopRequest(0.toByte()))
                // The device has just been re-added and so was reachable. It is marked awake and
                // not failed, which makes the sync that follows skip the failed-node step and read
                // associations and configuration.
                mDeviceAwake = true
                mDeviceIsFailed = false

                setupNextState(SyncState.START)

                mIsAddingNode = false
            }

            refresh()
        }
    }

    /**
     * Dispatches by package class; each handler checks for itself whether the package concerns
     * this device or the current state.
     */
    override fun onAbEvent(type: EventType, obj: Serializable) {
        if (type == EventType.IncomingZwavePackage) {
            if (obj is ZwRegisteredDevices) {
                handleRegisteredDevicePackage(obj)
            } else if (obj is ZwIsFailedNode) {
                handleFailedNodePackage(obj)
            } else if (obj is ZwGetNodeProtocolInfo) {
                handleGetNodeProtocolInfoPackage(obj)
            } else if (obj is ZwApplicationSlaveUpdate) {
                handleZwApplicationSlaveUpdatePackage(obj)
            } else if (obj is ZwAddNodeToNetwork) {
                handleAddNodeToNetworkEvent(obj)
            } else if (obj is ZwApplicationCommandHandlerPackage) {
                handleReceiveApplicationCommandHandler(obj)
            } else if (obj is ZwSendData) {
                handleReceiveZwSendData(obj)
            }
        }
    }

    /**
     * Handles acknowledgements for SendData requests. A non-SUCCESS response, or a non-OK transmit
     * status for the awaited func id, triggers an immediate resend, which spends a try and rearms
     * the timer. Success does nothing here; the step advances only when the device's own report
     * arrives.
     */
    private fun handleReceiveZwSendData(data: ZwSendData) {
        Log.d(TAG, String.format("handleReceiveZwSendData:\n %s", data.toString()))

        when (mSync.mSyncState) {
            SyncState.START -> {
                Log.d(TAG, "handleReceiveAssociate START")
            }

            SyncState.DONE -> {
                Log.d(TAG, "handleReceiveAssociate START")
            }
        else -> {
            Log.d(TAG, "handleReceiveZwSendData")

            // Check response on send data:
            val responseRetval = data.responseRetval
            // This check compares no func id, unlike the transmit status check below.
            if (responseRetval != null) {
                Log.d(TAG, String.format("handleReceiveZwSendData responseRetval: %s", responseRetval.name))

                when (responseRetval) {
                    ZwSendData.ResponseRetval.SUCCESS -> {
                    }

                    else -> {
                        Log.d(TAG, "handleReceiveAssociate resend")
                        sendExecuteState()
                    }
                }
            }

            val requestReturn = data.requestReturn
            if (requestReturn != null) {
                Log.d(
                    TAG,
                    String.format(
                        "handleReceiveZwSendData from funcId: %d, awaiting: %d",
                        requestReturn.funcId,
                        mSync.currentFuncId
                    )
                )

                if (requestReturn.funcId == mSync.currentFuncId) {
                    Log.d(TAG, String.format("handleReceiveZwSendData txStatus: %s", requestReturn.txStatus.name))

                    when (requestReturn.txStatus) {
                        ZwSendData.RequestRetTxStatus.TRANSMIT_COMPLETE_OK -> {
                        }

                        else -> {
                            Log.d(TAG, "handleReceiveZwSendData resend on txStatus")
                            sendExecuteState()
                        }
                    }
                }
            }
        }
        }
    }

    /**
     * Handles reports sent by the device itself. Each kind is accepted only in the state that
     * requested it, so late or unsolicited reports change nothing.
     */
    private fun handleReceiveApplicationCommandHandler(data: ZwApplicationCommandHandlerPackage) {
        Log.d(TAG, String.format("handleReceiveApplicationCommandHandler: \n %s", data.toString()))

        // Verify synchronizing node:
        val device = ZwDeviceHandler.getDevice(mDeviceId)
        if (device == null || device.node != data.node) {
            Log.w(TAG, "handleReceiveApplicationCommandHandler from non synchronizing node \n$data")
            return
        }

        // Handle config report:
        val configurationReport = data.configurationReport
        if (configurationReport != null) {
            if (mSync.mSyncState == SyncState.GET_CONFIGURATION) {
                Log.d(TAG, "handleReceiveApplicationCommandHandler config report")

                val configurations = device.configurations
                // The report must be for the parameter at the current index; a report for any
                // other parameter is ignored and the timer keeps retrying.
                if (mSync.mIndex < configurations.size && configurations[mSync.mIndex.toInt()].number == configurationReport.configParamNumber) {
                    // Valid parameter
                    Log.w(TAG, String.format("handleReceive, got valid config parmeter. Index: %d, parameter: %d, value: %d", mSync.mIndex, configurationReport.configParamNumber, configurationReport.configValue))
                    device.addOrUpdateConfiguration(ZwConfiguration(configurationReport.configParamNumber, configurationReport.configValue, configurationReport.configSize.ordinal))

                    setupNextState()

                    ZwDeviceHandler.addOrUpdateDevice(device)
                }
            }
        }

        val associationGroupingsReport = data.associationGroupingsReport

        if (associationGroupingsReport != null) {
            if (mSync.mSyncState == SyncState.GET_ASSOCIATION_GROUPINGS_REPORT) {
                Log.d(TAG, String.format("handleReceiveAssociate grouping report %d groups", associationGroupingsReport.supportedGroupings))
                // Saved before advancing, because re-entry reads supportedAssociationGroups from
                // the device fetched anew from ZwDeviceHandler.
                device.supportedAssociationGroups = associationGroupingsReport.supportedGroupings

                ZwDeviceHandler.addOrUpdateDevice(device)
                setupNextState()
            }
        }

        val associationReport = data.associationReport
        if (associationReport != null) {
            if (mSync.mSyncState == SyncState.GET_ASSOCIATION_REPORT) {
                Log.d(TAG, String.format("handleReceiveAssociate association report for group: %d", associationReport.groupingIdentifier))

                if (mSync.mIndex != associationReport.groupingIdentifier) {
                    // Unexpected group, ignore:
                    Log.w(TAG, String.format("handleReceiveAssociate, got invalid group. Group expected: %d, group received: %d", mSync.mIndex, associationReport.groupingIdentifier))
                } else {
                    // One group's answer can span several reports, and nodes from each are
                    // collected until reportsToFollow reaches 0. Example: reports listing nodes 2
                    // and 3, then node 4, with reportsToFollow 1 then 0, give the group nodes 2, 3
                    // and 4.
                    if (mTemporaryAssociation != null && mTemporaryAssociation!!.group == associationReport.groupingIdentifier) {
                        for (node in associationReport.nodes) {
                            Log.d(TAG, String.format("handleReceiveAssociate association report handle node: %d", node))
                            mTemporaryAssociation?.addNodeId(node)
                        }
                    }

                    if (associationReport.reportsToFollow.toInt() == 0) {
                        Log.i(TAG, String.format("handleReceiveAssociate reports to follow zero"))
                        if (mTemporaryAssociation != null && mTemporaryAssociation!!.group == associationReport.groupingIdentifier) {
                            if (mTemporaryAssociation != null) {
                                device.addNodesToAssociation(mTemporaryAssociation!!.group, mTemporaryAssociation!!.nodeIds)
                            }
                        }

                        ZwDeviceHandler.addOrUpdateDevice(device)
                        // Re-entering moves on to the next association group.
                        setupNextState()
                    }
                }
            }
        }
    }

    /**
     * Answers both the sync step and handleAddRequest, so it must not assume which one asked.
     */
    private fun handleRegisteredDevicePackage(incomingPackage: ZwRegisteredDevices) {
        Log.d(TAG, String.format("handleRegisteredDevicePackage: %s", incomingPackage))
        // Reset before scanning, so an empty or unrelated list, or a missing stored device, leaves
        // the device marked as absent.
        mDeviceExists = false
        val device = ZwDeviceHandler.getDevice(mDeviceId)
        if ( device != null ) {
            for (node in incomingPackage.getRegisteredDevices(false)) {
                if (node == null)
                    continue
                if (device.node == node) {
                    mDeviceExists = true
                    break
                }
            }

            // A reply to handleAddRequest can come in another step, which it must not advance.
            if (mDeviceExists == true && mSync.mSyncState == SyncState.GET_REGISTERED_DEVICES) {
                // An unlisted node does not advance the step here; the timer keeps asking until
                // tries run out, while mDeviceExists stays false for removeDevice and the view.
                setupNextState()
            }
        }

        refresh()
    }

    private fun handleFailedNodePackage(incomingPackage: ZwIsFailedNode) {
        Log.d(TAG, String.format("handleFailedNodePackage: %s", incomingPackage))

        val device = ZwDeviceHandler.getDevice(mDeviceId)
        if (device != null) {
            // Re-enters whatever state is current, not only GET_FAILED_NODES.
            mDeviceIsFailed = incomingPackage.isFailedNode
            setupNextState()
        }

        refresh()
    }

    private fun handleGetNodeProtocolInfoPackage(incomingPackage: ZwGetNodeProtocolInfo) {
        Log.d(TAG, String.format("handleGetNodeProtocolInfoPackage: %s", incomingPackage))

        val device = ZwDeviceHandler.getDevice(mDeviceId)
        if (device != null) {
            device.listening = incomingPackage.isListening

            // Zero is treated as no value, which keeps the stored type.
            if (incomingPackage.type > 0) // Check valid value
                device.type = incomingPackage.type

            if (incomingPackage.basicType > 0) // Check valid value
                device.basicType = incomingPackage.basicType

            if (incomingPackage.specificType > 0) // Check valid value
                device.specificType = incomingPackage.specificType

            ZwDeviceHandler.addOrUpdateDevice(device)

            setupNextState()

            // Set only after advancing, so it affects later sync runs; this run has already moved
            // on by re-entry.
            mReadProtocolInfo = true
        }

        refresh()
    }

    private fun handleZwApplicationSlaveUpdatePackage(incomingPackage: ZwApplicationSlaveUpdate) {
        Log.d(TAG, String.format("handleZwApplicationSlaveUpdatePackage: %s", incomingPackage))

        val device = ZwDeviceHandler.getDevice(mDeviceId)
        // Node information from another node is not this device's. A failed request names no
        // node (0).
        if (device != null && (incomingPackage.node == device.node || incomingPackage.node.toInt() == 0)) {
            if (incomingPackage.containsCommandClasses()) {
                device.commandClasses = incomingPackage.commandClasses
                ZwDeviceHandler.addOrUpdateDevice(device)
            }

            // Counted as received even without command classes, including the node-0 answer, so
            // the step advances either way.
            mReceivedNodeInfo = true

            setupNextState()
        }

        refresh()
    }

    override fun associateDevice() {
        mView?.openAssociateActivity()
    }

    override fun configureDevice() {
        mView?.openConfigureActivity()
    }

    override fun renameDevice() {
        mView?.openSetNameActivity()
    }

    /**
     * A failed node goes through the controller's failed-node removal. A node the controller does
     * not list is only dropped locally. Any other node, including one whose existence is still
     * unknown, goes through normal removal.
     */
    override fun removeDevice() {
        if (mDeviceIsFailed != null && java.lang.Boolean.TRUE == mDeviceIsFailed) {
            val d = ZwDeviceHandler.getDevice(mDeviceId)
            if (d != null) {
                mView?.openRemoveFailedNodeActivity(d.node)
            }
        } else if (mDeviceExists == false) {
            ZwDeviceHandler.removeDevice(mDeviceId)
            mView?.close()
        } else {
            mView?.openRemoveNodeActivity()
        }
    }

    override fun replaceDevice() {
        // Replacement first removes the old node, using the failed-node removal when the node is
        // known to be failed.
        if (mDeviceIsFailed == true) {
            val d = ZwDeviceHandler.getDevice(mDeviceId)
            if (d != null) {
                mView?.openRemoveFailedNodeBeforeAddActivity(d.node)
            }
        } else {
            mView?.openRemoveNodeBeforeAddActivity()
        }
    }

    override fun handleRemoveRequest(nodeId: Int) {
        // Remove node:
        val d = ZwDeviceHandler.getDevice(mDeviceId)

        // Only a removed node id that matches this device's node removes the stored device; any
        // other id opens the error screen.
        if (d != null && d.node.toInt() == nodeId) {
            ZwDeviceHandler.removeDevice(mDeviceId)

            mView?.close()
            refresh()
        } else {
            mView?.openErrorActivity()
        }
    }

    override fun handleRemoveBeforeAddRequest(nodeId: Int) {
        // Check node:
        val d = ZwDeviceHandler.getDevice(mDeviceId)

        // A differing node id is an error only while the controller may still hold this device;
        // once the device is known to be absent, any removed node lets the add go ahead. Example:
        // device node 5 and removed node 7 give an error when mDeviceExists is null or true, and
        // the add when it is false.
        if ( d == null || (mDeviceExists != false && d.node.toInt() != nodeId)) {
            mView?.openErrorActivity()
        } else {
            mView?.openAddNodeActivity()
        }
    }

    /**
     * Only removes the device locally; no request goes out on the bus.
     */
    override fun handleRemoveFailedRequest() {

        // Remove device from node id list:
        ZwDeviceHandler.removeDevice(mDeviceId)

        mView?.close()
    }

    override fun handleSetNameRequest() {
        refresh()
    }

    /**
     * The reply goes to handleRegisteredDevicePackage, which updates mDeviceExists and refreshes
     * the view.
     */
    override fun handleAddRequest() {
        mBus?.postAbEvent(EventType.OutgoingZwavePackage, ZwRegisteredDevices.createRequest())
    }

    /**
     * A sleeping device cannot answer. The controller therefore enters add mode and the device is
     * re-added, and completion restarts the sync with mDeviceAwake set. A listening device, or a
     * missing one, restarts the sync at once.
     */
    override fun synchronizeDevice() {
        val device = ZwDeviceHandler.getDevice(mDeviceId)

        if (device != null && !device.listening) {
            mIsAddingNode = true
            val zp = ZwAddNodeToNetwork.createAddRequest(mSync.nextFuncId)
            mBus?.postAbEvent(EventType.OutgoingZwavePackage, zp)
            mView?.openSynchronizationActivity()
        } else {
            setupNextState(SyncState.START)
        }
    }

    /**
     * Does nothing without a stored device; the does-not-exist view is applied after the general
     * refresh and only when the controller list lacked the node.
     */
    private fun refresh() {
        val device = ZwDeviceHandler.getDevice(mDeviceId)

        if (device != null) {
            mView?.refreshView(device, mDeviceIsFailed == true)
        } else {
            return
        }

        if (mDeviceExists == false) {
            mView?.refreshViewDeviceDoesNotExist()
        }
    }

    enum class SyncState {
        START,
        GET_REGISTERED_DEVICES,
        GET_FAILED_NODES,
        GET_PROTOCOL_INFO,
        GET_NODE_INFO,
        GET_ASSOCIATION_GROUPINGS_REPORT,
        GET_ASSOCIATION_REPORT,
        GET_CONFIGURATION,
        DONE
    }

    /**
     * Holds the progress of one sync run. mIndex is a 1-based group number in
     * GET_ASSOCIATION_REPORT and a 0-based list position in GET_CONFIGURATION.
     */
    class SyncClass {
        var mSyncState: SyncState = SyncState.START
        /**
         * Compared with mSyncState to tell a first entry from a re-entry.
         */
        var mPreviousState: SyncState = SyncState.START
        var mTries: Int = 0
        var mIndex: Byte = 1

        var currentFuncId: Byte = 0
            private set

        // Fetches a new func id and remembers it as the current one
        val nextFuncId: Byte
            get() {
                currentFuncId = ZwFuncIdUtil.getNextFuncId()
                return currentFuncId
            }

        companion object {
            const val MAX_TRIES = 5
        }
    }

    companion object {
        private const val TAG: String = "ZwShowDevicePresenter"
    }
}
