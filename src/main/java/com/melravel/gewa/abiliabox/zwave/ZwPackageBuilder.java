/*
 * Turns raw frame bytes into the typed ZwPackage subclass that matches the function id at byte 3,
 * so callers can test the class and use its getters. Unknown ids, and frames of three bytes or
 * fewer, become a plain ZwPackage with only the raw accessors.
 */
package com.melravel.gewa.abiliabox.zwave;

/**
 * Builds a ZwPackage from the bytes of a whole Z-Wave frame, as a push carries it or the box
 * answers: the kind follows the frame's function id.
 */
public class ZwPackageBuilder {

    /**
     * Not copied: the built package shares this array.
     */
    private final byte[] mBytes;

    public ZwPackageBuilder(byte[] bytes) {
        mBytes = bytes;
    }

    public ZwPackage build() {
        // A frame too short to hold a function id is switched on 0, which matches no case here and
        // goes to the default.
        switch (mBytes.length > 3 ? mBytes[3] : 0) {
            case ZwRegisteredDevices.FUNC_ID:
                return new ZwRegisteredDevices(mBytes);
            case ZwApplicationCommandHandlerPackage.FUNC_ID:
                return new ZwApplicationCommandHandlerPackage(mBytes);
            case ZwSendData.FUNC_ID:
                return new ZwSendData(mBytes);
            case ZwGetNodeProtocolInfo.FUNC_ID:
                return new ZwGetNodeProtocolInfo(mBytes);
            case ZwApplicationSlaveUpdate.FUNC_ID:
                return new ZwApplicationSlaveUpdate(mBytes);
            case ZwAddNodeToNetwork.FUNC_ID:
                return new ZwAddNodeToNetwork(mBytes);
            case ZwRemoveNodeFromNetwork.FUNC_ID:
                return new ZwRemoveNodeFromNetwork(mBytes);
            case ZwRequestNodeInfo.FUNC_ID:
                return new ZwRequestNodeInfo(mBytes);
            case ZwRemoveFailedNode.FUNC_ID:
                return new ZwRemoveFailedNode(mBytes);
            case ZwIsFailedNode.FUNC_ID:
                return new ZwIsFailedNode(mBytes);
            default:
                return new ZwPackage(mBytes);
        }
    }
}
