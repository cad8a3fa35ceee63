package com.melravel.gewa.settings.zwdevice.setup.show

import com.melravel.gewa.abiliabox.eventbus.AbEventBus
import com.melravel.gewa.abiliabox.zwave.ZwDevice

/**
 * The screen of one Z-Wave device: syncs it from the box's controller and leads to its
 * associations, configuration, name, removal and replacement.
 */
interface ZwShowDevice {

    interface Presenter {
        fun setView(view: View)
        fun onStart()
        fun onStop()
        fun setEventBus(bus: AbEventBus)
        fun getDeviceId(): Int
        fun associateDevice()
        fun configureDevice()
        fun renameDevice()
        fun removeDevice()
        fun replaceDevice()
        fun handleRemoveRequest(nodeId: Int)
        fun handleRemoveBeforeAddRequest(nodeId: Int)
        fun handleRemoveFailedRequest()
        fun handleSetNameRequest()
        fun handleAddRequest()
        fun synchronizeDevice()
    }

    interface View {
        fun close()
        fun syncDone()
        fun openAssociateActivity()
        fun openConfigureActivity()
        fun openSetNameActivity()
        fun openRemoveFailedNodeActivity(node: Byte)
        fun openRemoveNodeActivity()
        fun openRemoveFailedNodeBeforeAddActivity(node: Byte)
        fun openRemoveNodeBeforeAddActivity()
        fun openErrorActivity()
        fun openAddNodeActivity()
        fun openSynchronizationActivity()
        fun refreshView(device: ZwDevice, isFailed: Boolean)
        fun refreshViewDeviceDoesNotExist()
    }
}
