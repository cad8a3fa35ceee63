/*
 * Takes each call the telecom system hands over and makes it the shared OngoingCall before opening
 * CallActivity for it. For a bind intent with the app's own action it returns a local CallBinder,
 * which gives the bound component this service instance. Any other bind goes to InCallService's
 * own binding.
 */
package com.melravel.gewa.communication.phone

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.telecom.Call
import android.telecom.InCallService
import com.melravel.gewa.communication.CallActivity

/**
 * The app's in-call service, which telecom binds while Gewa is the default phone app: each call
 * it hands over becomes the ongoing call and opens the call screen. The call screen binds it with
 * the action "CallServiceBindAction" to pick the audio route.
 */
class CallService : InCallService() {

    inner class CallBinder : Binder() {
        val service: CallService
            get() = this@CallService
    }

    override fun onBind(intent: Intent): IBinder? =
        if (intent.action == "CallServiceBindAction") CallBinder() else super.onBind(intent)

    override fun onCallAdded(call: Call) {
        // Set before the screen starts, so CallActivity finds this call in OngoingCall.
        OngoingCall.call = call
        CallActivity.start(this, call)
    }

    override fun onCallRemoved(call: Call) {
        // Only the call that is current is cleared; a removed call that a later one has replaced
        // leaves the later one in place.
        if (OngoingCall.call == call) {
            OngoingCall.call = null
        }
    }
}
