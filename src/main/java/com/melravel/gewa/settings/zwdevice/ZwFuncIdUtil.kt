/*
 * Hands out Z-Wave callback ids 1 to 255 in turn.
 */
package com.melravel.gewa.settings.zwdevice

/**
 * Callback (function) ids for Z-Wave requests: 1..255 in turn, as 0 asks for no callback.
 */
object ZwFuncIdUtil {
    private var mFuncId = 0

    @JvmStatic
    fun getNextFuncId(): Byte {
        // After 255 the next id is 1; an id of 255 becomes the byte -1.
        mFuncId = mFuncId % 255 + 1
        return mFuncId.toByte()
    }
}
