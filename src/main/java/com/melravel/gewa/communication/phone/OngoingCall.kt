/*
 * Holds the single current telecom Call and turns its state changes into an Observable of
 * Call.STATE_* ints. Setting call moves the callback from the old call to the new one and starts a
 * new BehaviorSubject seeded with the new call's state. answer, hangup and playDtmf act on
 * whichever call is set.
 */
package com.melravel.gewa.communication.phone

import android.telecom.Call
import android.telecom.VideoProfile
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The call on the call screen. Each new call gets a fresh state, so a screen sees only its own
 * call's states (Call.STATE_*), the current one first; after the call is removed the last state
 * stays and the actions do nothing.
 */
object OngoingCall {
    private var subject = BehaviorSubject.create<Int>()

    /**
     * Each read returns the subject as it is at that moment, so a subscription made before a new
     * call was set keeps following the old subject.
     */
    val state: Observable<Int>
        get() = subject

    private val callback = object : Call.Callback() {
        override fun onStateChanged(call: Call, state: Int) = subject.onNext(state)
    }

    @Suppress("DEPRECATION")
    var call: Call? = null
        set(value) {
            // The old call is unregistered first, so its later state changes no longer reach the
            // subject.
            field?.unregisterCallback(callback)
            field = value
            value?.also {
                // A new subject, seeded with the call's present state, is made before the callback
                // is registered; setting null keeps the old subject.
                subject = BehaviorSubject.createDefault(it.state)
                it.registerCallback(callback)
            }
        }

    fun answer() {
        call?.answer(VideoProfile.STATE_AUDIO_ONLY)
    }

    /**
     * Declines a ringing call, ends any other.
     */
    fun hangup() {
        call?.disconnect()
    }

    fun playDtmf(key: Char) {
        call?.apply {
            playDtmfTone(key)
            // Stopped at once after starting, so each key press gives one tone.
            stopDtmfTone()
        }
    }
}
